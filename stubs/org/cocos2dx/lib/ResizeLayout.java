// Stand-in for the game engine's ResizeLayout: a plain FrameLayout.
package org.cocos2dx.lib;

import android.content.Context;
import android.widget.FrameLayout;

public class ResizeLayout extends FrameLayout {
    public ResizeLayout(Context context) {
        super(context);
    }
}
