// Stand-in for the game engine's Cocos2dxActivity: the engine is not rebuilt here. It only
// registers itself with Cocos2dxHelper and lays a ResizeLayout as its content.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    protected ResizeLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        mFrameLayout = new ResizeLayout(this);
        setContentView(mFrameLayout);
    }
}
