/*
 * Drives the text field helper against the ResizeLayout that AppActivity sets as its content. Each
 * createTextView adds one Cocos2dxTextView child and returns a tag, and text goes in and out as
 * UTF-8 bytes. Edits, focus and keyboard closing are reported to TestHost.calls with the tag and
 * the current length, while the other tests check that each setter changes the matching property
 * of the view.
 */
package com.zennovio.uilib;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zennovio.TestHost;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.ResizeLayout;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxTextViewHelperTest {
    private ResizeLayout layout;

    @Before
    public void setUp() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The engine layout is the first child of the content frame; every test builds a new
        // activity, so the layout starts empty.
        layout = (ResizeLayout) activity.<FrameLayout>findViewById(android.R.id.content).getChildAt(0);
        TestHost.calls.clear();
    }

    /**
     * Children are in creation order, so index i is the i-th text view made in this test.
     */
    private Cocos2dxTextView view(int i) {
        return (Cocos2dxTextView) layout.getChildAt(i);
    }

    @Test
    public void textFieldTakesAndReportsItsText() {
        int first = Cocos2dxTextViewHelper.createTextView();
        int tag = Cocos2dxTextViewHelper.createTextView();
        assertEquals(first + 1, tag);
        assertEquals(2, layout.getChildCount());

        byte[] utf8 = "こんにちは!".getBytes(StandardCharsets.UTF_8);
        Cocos2dxTextViewHelper.setText(tag, utf8);
        assertArrayEquals(utf8, Cocos2dxTextViewHelper.getText(tag));
        // Length counts characters, not bytes: the six characters take sixteen UTF-8 bytes, and
        // the change report carries 6.
        assertEquals(6, Cocos2dxTextViewHelper.getLength(tag));
        assertEquals("[change " + tag + " 6]", TestHost.calls.toString());

        TestHost.calls.clear();
        Cocos2dxTextViewHelper.setOnFocus(tag);
        assertTrue(view(1).hasFocus());
        view(1).append("x");
        // A deletion is reported once by the key listener, when the key is released.
        view(1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        view(1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        Cocos2dxTextViewHelper.closeKeyboard(tag);
        assertFalse(view(1).hasFocus());
        // Focus reports begin with length 6, the appended x raises it to 7, the delete brings it
        // back to 6, and closing the keyboard drops focus and reports end.
        assertEquals(Arrays.asList("begin " + tag + " 6", "change " + tag + " 7", "change " + tag + " 6", "end " + tag + " 6"), TestHost.calls.subList(0, 4));

        Cocos2dxTextViewHelper.removeTextView(tag);
        assertEquals(1, layout.getChildCount());
        // A removed tag answers like an unknown one, with length 0.
        assertEquals(0, Cocos2dxTextViewHelper.getLength(tag));
    }

    @Test
    public void unknownTagGivesAZeroByteAndNoLength() {
        // An unknown tag gives a one-byte array holding 0 rather than null.
        assertArrayEquals(new byte[] {0}, Cocos2dxTextViewHelper.getText(999));
        assertEquals(0, Cocos2dxTextViewHelper.getLength(999));
    }

    @Test
    public void settingsChangeTheView() {
        int tag = Cocos2dxTextViewHelper.createTextView();
        Cocos2dxTextView view = view(0);

        Cocos2dxTextViewHelper.setTextViewRect(tag, 100, 40, 300, 60);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Position and size come in as left, top, width, height; the margins end up 2 px past the
        // given left and top, while width and height stay as given.
        assertEquals(Arrays.asList(102, 42, 300, 60), Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));

        Cocos2dxTextViewHelper.setColor(tag, 255, 0, 0, 255);
        assertEquals(0xFFFF0000, view.getCurrentTextColor());
        Cocos2dxTextViewHelper.setBackgroundColor(tag, 0, 0, 255, 128);
        assertEquals(Color.argb(128, 0, 0, 255), ((android.graphics.drawable.ColorDrawable) view.getBackground()).getColor());

        Cocos2dxTextViewHelper.setMaxLength(tag, 3);
        Cocos2dxTextViewHelper.setText(tag, "abcdef".getBytes(StandardCharsets.UTF_8));
        // The max length of 3 clips later text, so abcdef is stored as abc.
        assertEquals("abc", view.getText().toString());

        Cocos2dxTextViewHelper.setInputType(tag, 4);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, view.getInputType());
        Cocos2dxTextViewHelper.setInputType(tag, 9);
        // An input type code the helper does not map, 9 here, leaves the previous email type in
        // place.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, view.getInputType());
        Cocos2dxTextViewHelper.setDisableMultiLine(tag);
        // Disabling multiple lines leaves the plain text class, dropping the email variation set
        // before.
        assertEquals(InputType.TYPE_CLASS_TEXT, view.getInputType());
        Cocos2dxTextViewHelper.setReadOnly(tag);
        assertNull(view.getKeyListener());

        Cocos2dxTextViewHelper.setAlignment(tag, 2, 1);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, view.getGravity());
        Cocos2dxTextViewHelper.setAlignment(tag, 3, 3);
        // The first alignment argument picks horizontal gravity (2 centre, 3 right), the second
        // vertical (1 top, 3 bottom).
        assertEquals(Gravity.RIGHT | Gravity.BOTTOM, view.getGravity());

        Cocos2dxTextViewHelper.hide(tag);
        assertEquals(View.INVISIBLE, view.getVisibility());
        Cocos2dxTextViewHelper.show(tag);
        assertEquals(View.VISIBLE, view.getVisibility());

        Typeface before = view.getTypeface();
        Cocos2dxTextViewHelper.setFont(tag, "missing.ttf", 30);
        assertSame(before, view.getTypeface());
        // A font asset that cannot be loaded keeps the current typeface, but the size is still
        // applied.
        assertEquals(30f, view.getTextSize(), 0f);
        Cocos2dxTextViewHelper.setFont(tag, "", -1);
        // A size of -1 leaves the 30 in place.
        assertEquals(30f, view.getTextSize(), 0f);
    }
}
