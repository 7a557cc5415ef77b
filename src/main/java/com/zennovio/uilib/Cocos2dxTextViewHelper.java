/*
 * Bridges native cocos2d-x code to Android text views placed in one shared FrameLayout. Native
 * code calls createTextView to get an integer index, then drives the view through static setters
 * keyed by that index. Each setter posts its work to the UI thread and does nothing if the index
 * has no registered view. getText and getLength instead run on the caller's thread, under the
 * class lock that also guards the index map. The _did* methods pass editing events and the current
 * text length back to native code.
 */
package com.zennovio.uilib;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxTypefaces;

public class Cocos2dxTextViewHelper
{
    private final static String TAG = Cocos2dxTextViewHelper.class.getSimpleName();
    private static FrameLayout layout;
    /**
     * Maps each index from createTextView to its view. It is written on the UI thread but read
     * from the native side, which is why writes take the class lock.
     */
    private static SparseArray<Cocos2dxTextView> textViews;
    /**
     * Next index to hand out. It only increases, so an index is never reused after removeTextView.
     */
    private static int viewTag = 0;
    private static Handler handler;

    /**
     * Sets the static layout and map shared by every method, so it must run before any of them.
     * Constructing again replaces the map, and views registered earlier can then no longer be
     * found by index.
     */
    public Cocos2dxTextViewHelper(FrameLayout layout)
    {
        Cocos2dxTextViewHelper.layout = layout;
        handler = new Handler(Looper.myLooper());
        textViews = new SparseArray<Cocos2dxTextView>();
    }

    /**
     * Implemented on the native side; each receives the view index and its text length in
     * characters.
     */
    private static native void didBeginEditing(int index, int length);
    private static native void didEndEditing(int index, int length);
    private static native void didChange(int index, int length);

    /**
     * Reads the length under the class lock before calling back, so native code gets 0 for an
     * index that is not, or no longer, registered.
     */
    public static void _didBeginEditing(final int index)
    {
        didBeginEditing(index, getLength(index));
    }
    public static void _didEndEditing(final int index)
    {
        didEndEditing(index, getLength(index));
    }
    public static void _didChange(final int index)
    {
        didChange(index, getLength(index));
    }

    public static int createTextView()
    {
        // Captured before viewTag is incremented so the runnable and the return value use the same
        // index.
        final int index = viewTag;

        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                final Cocos2dxTextView textView = new Cocos2dxTextView(Cocos2dxHelper.getActivity(),index);
                FrameLayout.LayoutParams lParam = new
                        FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);


                // Top-left is the default alignment until setAlignment replaces the whole gravity.
                textView.setGravity(Gravity.TOP|Gravity.LEFT);
                layout.addView(textView, lParam);

                // getText and getLength read the map on the native thread.
                synchronized (Cocos2dxTextViewHelper.class)
                {
                    textViews.put(index, textView);
                }

            }
        });

        // Returns before the view is registered. Setters called afterwards still find it, because
        // their runnables run on the UI thread after this one.
        return viewTag++;
    }

    public static void removeTextView(final int index)
    {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Cocos2dxTextView textView = textViews.get(index);
                if (textView != null)
                {
                    // After removal under the lock, getText and getLength return their empty
                    // results for this index.
                    synchronized (Cocos2dxTextViewHelper.class)
                    {
                        textViews.remove(index);
                    }
                    layout.removeView(textView);
                }
            }
        });
    }

    public static void setTextViewRect(final int index, final int x, final int y, final int width, final int height)
    {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Cocos2dxTextView textView = textViews.get(index);
                if (textView != null)
                {
                    textView.setTextViewRect(x, y, width, height);
                }
            }
        });
    }

    public static void closeKeyboard(final int index)
    {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Cocos2dxTextView textView = textViews.get(index);
                if (textView != null)
                {
                    // Removing focus is the only step this method takes to close the keyboard.
                    textView.clearFocus();
                }
            }
        });
    }


    public static void setText(final int index, final byte[] text)
    {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxTextView textView = textViews.get(index);
                if (textView != null)
                {
                    try
                    {
                        // The native side supplies UTF-8 bytes. The empty catch is harmless
                        // because every Java platform must support UTF-8.
                        String str = new String(text, "UTF-8");
                        textView.setText(str);
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        // UTF-8 is always available
                    }
                }
            }
        });
    }

    /**
     * Runs the callable on a new pool and blocks the caller until it finishes. shutdown still lets
     * the submitted task complete, and an exception thrown by the callable comes back wrapped in
     * ExecutionException from get.
     */
    public static <T> T executeCallable(Callable<T> callable) throws ExecutionException, InterruptedException {
        ExecutorService executorService = Executors.newFixedThreadPool(5);
        Future<T> future = executorService.submit(callable);
        executorService.shutdown();
        return future.get();
    }


    public static synchronized byte[] getText(final int index)
    {
        Cocos2dxTextView textField = textViews.get(index);
        // For an unknown index the result is a one-byte array holding only a zero.
        byte[] ret = new byte[1];
        ret[0] = '\0';
        if (textField != null)
        {
            // Encodes with the platform default charset, not the explicit UTF-8 that setText
            // decodes with.
            ret = textField.getText().toString().getBytes();
        }

        return ret;
    }

    public static void setFont(final int index, final String fontName, final float fontSize)
    {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxTextView textView = textViews.get(index);
                if (textView != null)
                {
                    // An empty name, or one not ending in ".ttf", leaves the current typeface
                    // unchanged. A failed load is logged and the default is kept.
                    if (fontName.length() > 0) {
                        if (fontName.endsWith(".ttf")) {
                            try {
                                Typeface typeFace = Cocos2dxTypefaces.get(Cocos2dxHelper.getActivity(), fontName);
                                textView.setTypeface(typeFace);
                            } catch (Exception e) {
                                Log.e("createTextView", "error to create ttf type face: "
                                        + fontName);
                                //don't set any typeface and use default
                            }
                        }
                    }
                    // -1 means keep the current size. Other values are raw pixels, so 24 gives 24
                    // px at any screen density.
                    if (fontSize != -1)
                    {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                    }
                }
            }
        });
    }


    public static void setColor(final int index, final int red, final int green, final int blue, final int alpha) {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxTextView textView= textViews.get(index);
                if (textView != null)
                {
                    // Color.argb takes alpha first, so the arguments are reordered from this
                    // method's red, green, blue, alpha order.
                    textView.setTextColor(Color.argb(alpha, red, green, blue));
                }
            }
        });
    }

    public static void setBackgroundColor(final int index, final int red, final int green, final int blue, final int alpha) {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                Cocos2dxTextView textView= textViews.get(index);
                if (textView != null)
                {
                    // Uses the same alpha-first reordering as setColor.
                    textView.setBackgroundColor(Color.argb(alpha, red, green, blue));
                }
            }
        });
    }


    public static void setMaxLength(final int index, final int maxLength) {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                 Cocos2dxTextView textView= textViews.get(index);
                if (textView != null)
                {
                    // Replaces every existing input filter with a single length limit.
                    textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                }
            }
        });
    }

    public static void setDisableMultiLine(final int index) {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                 Cocos2dxTextView textView= textViews.get(index);
                if (textView != null) {
                    // Plain text class without the multi-line flag keeps input on one line.
                    textView.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }
        });
    }

    public static void setReadOnly(final int index)
    {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Cocos2dxTextView textField = textViews.get(index);
                if (textField != null)
                {
                    // With a null key listener, key input can no longer edit the view.
                    textField.setKeyListener(null);
                }
            }
        });
    }

    public static void show(final int index)
    {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Cocos2dxTextView textView = textViews.get(index);
                if (textView != null)
                {
                    textView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public static void hide(final int index)
    {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Cocos2dxTextView textView = textViews.get(index);
                if (textView != null)
                {
                    // INVISIBLE hides the view but keeps its space in the layout.
                    textView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public static void setAlignment(final int index, final int horizontal, final int vertical)
    {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Cocos2dxTextView textView = textViews.get(index);
                if (textView != null)
                {
                    // Alignment flags:
                    //   1 - left / top
                    //   2 - center
                    //   3 - right / bottom
                    //   other - no gravity on that axis
                    int alignmentHorizontal = horizontal == 1 ? Gravity.LEFT : horizontal == 2 ? Gravity.CENTER_HORIZONTAL : horizontal == 3 ? Gravity.RIGHT : 0;
                    // For example, horizontal 2 and vertical 1 give CENTER_HORIZONTAL | TOP.
                    // Horizontal 0 with vertical 3 gives BOTTOM only.
                    int alignmentVertical = vertical == 1 ? Gravity.TOP : vertical == 2 ? Gravity.CENTER_VERTICAL : vertical == 3 ? Gravity.BOTTOM : 0;
                    textView.setGravity(alignmentHorizontal | alignmentVertical);
                }
            }
        });
    }

    public static void setInputType(final int index, final int keyboardType)
    {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Cocos2dxTextView textView = textViews.get(index);
                if (textView != null)
                {
                    // Code 1 and any unlisted code leave the current input type unchanged.
                    switch (keyboardType)
                    {
                    case 2:
                        textView.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                    case 3:
                        textView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        break;
                    case 4:
                        textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        break;
                    case 5:
                        textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                        break;
                    case 6:
                        // TYPE_CLASS_NUMBER is 2 and TYPE_CLASS_PHONE is 3, so the OR gives 3, the
                        // phone class.
                        textView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_CLASS_PHONE);
                        break;
                    default:
                        break;
                    }
                }
            }
        });
    }



    public static void setOnFocus(final int index)
    {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Cocos2dxTextView textView = textViews.get(index);
                if (textView != null)
                {
                    textView.requestFocus();
                }
            }
        });
    }

    /**
     * A static synchronized method locks the Cocos2dxTextViewHelper class object, the same lock
     * the map updates take. It returns 0 when no view is registered for the index.
     */
    public static synchronized int getLength(int index)
    {
        Cocos2dxTextView textView = textViews.get(index);
        int length = 0;
        if (textView != null)
        {
            length = textView.length();
        }
        return length;
    }

}
