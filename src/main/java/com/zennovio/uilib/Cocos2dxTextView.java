/*
 * An EditText that native code places over the game view and that reports editing to
 * Cocos2dxTextViewHelper under its view tag. Focus changes show or hide the keyboard and signal
 * the beginning or end of editing. Edits that keep or grow the length are reported from
 * afterTextChanged once no IME composition is pending, while deletions are reported from the key
 * listener. The back key moves focus away instead of being passed on.
 */
package com.zennovio.uilib;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Cocos2dxTextView extends EditText implements View.OnKeyListener, TextWatcher {

    /**
     * Added to both margins in fixSize, shifting the view right and down by this many pixels.
     */
    private static int adjustOffset=2;

    /**
     * Set to -1 by the one-argument constructor; otherwise it holds the tag native code uses to
     * tell views apart.
     */
    private int _viewTag = 0;
    /**
     * Length just before an edit, saved by beforeTextChanged so afterTextChanged can tell whether
     * the text shrank.
     */
    private int _currentLength = 0;

    public Cocos2dxTextView(Context context)
    {
        this(context,-1);
    }
    public Cocos2dxTextView(Context context, int viewTag)
    {
        super(context);
        _viewTag = viewTag;
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // let the overlay scroll bar not over the cocos2dx surface
        this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        this.setOnKeyListener(this);
        this.addTextChangedListener(this);
        this.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (! hasFocus) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    Cocos2dxTextViewHelper._didEndEditing(_viewTag);
                } else {
                    imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                    Cocos2dxTextViewHelper._didBeginEditing(_viewTag);
                }
            }
        });

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Deletions are reported here, because afterTextChanged ignores any change that shortens
        // the text. Only the key's release is reported, once the character is gone.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
            Cocos2dxTextViewHelper._didChange(_viewTag);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            Activity activity = Cocos2dxHelper.getActivity();
            // When the root view takes focus, this view loses it, so the focus listener hides the
            // keyboard and reports the end of editing. Returning true keeps the key from reaching
            // the activity.
            activity.getWindow().getDecorView().requestFocus();
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        _currentLength = s.toString().length();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // nothing
    }

    @Override
    public void afterTextChanged(Editable e) {
        int textLength = e.toString().length();
        // For example, going from abc to ab returns here, while ab to abc, or a same-length
        // replacement, goes on to the span check.
        if (textLength < _currentLength) {
            return;
        }
        int len = e.length();
        Object[] whatSpans = e.getSpans(0, len, Object.class);
        // an underline span marks text still being composed by the IME
        boolean containsComposition = false;
        if (whatSpans != null) {
            for (Object ob : whatSpans) {
                if (ob instanceof UnderlineSpan) {
                    containsComposition = true;
                }
            }
        }
        if (!containsComposition) {
            Cocos2dxTextViewHelper._didChange(_viewTag);
        }
    }

    public void setTextViewRect (int left, int top, int width, int height) {
        fixSize(left,top,width,height);
    }

    private void fixSize(int left , int top , int width , int height) {

        FrameLayout.LayoutParams lParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Margins are measured from the parent's top-left corner, so for example a left of 100
        // gives a left margin of 102.
        lParam.gravity = Gravity.TOP | Gravity.LEFT;

        lParam.leftMargin = left + adjustOffset;
        lParam.topMargin = top + adjustOffset;
        lParam.width = width;
        lParam.height = height;

        setLayoutParams(lParam);
    }
}
