/*
 * Lets native code create date pickers by integer tag and then show, hide, set or remove them,
 * with each action posted to the activity's UI thread. The constructor installs the static map, so
 * it must run before any static call. Creation returns the tag at once and fills the map later on
 * the UI thread. Because later calls post to the same thread in order, an open or setDate made
 * right after creation still finds the picker. _didChange forwards a tag and date to native code.
 */
package com.zennovio.uilib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.FrameLayout;

import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Cocos2dxDatePickerHelper {

    private static final String TAG = Cocos2dxDatePickerHelper.class.getSimpleName();

    private static FrameLayout layout;
    private static Handler handler;
    /**
     * Next tag to hand out. It starts at 0 and grows by one per createDatePicker call, and removal
     * never lowers it, so tags are not reused.
     */
    private static int viewTag = 0;
    /**
     * Maps tag to picker. It is read and written on the UI thread and read by isOpen on the
     * caller's thread, and puts and removes take the class lock, which is the same lock isOpen
     * holds.
     */
    private static SparseArray<Cocos2dxDatePicker> datePickers;

    /**
     * ネイティブ側への関数呼び出し
     * @param tag DatePicker Instanceを識別するID
     * @param year 日付の年、4桁
     * @param month 日付の月、2桁
     * @param day 日付の日、2桁
     */
    public static void _didChange(int tag, int year, int month, int day) {
        didChange(tag, year, month, day);
    }

    public Cocos2dxDatePickerHelper(FrameLayout layout) {
        Cocos2dxDatePickerHelper.layout = layout;
        handler = new Handler(Looper.myLooper());
        datePickers = new SparseArray<Cocos2dxDatePicker>();
    }

    public static int createDatePicker() {
        final int tag = viewTag;
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based (January is 0) and is passed on as is, so the
                // picker starts on today's date.
                int month = cal.get(Calendar.MONTH);
                int date = cal.get(Calendar.DAY_OF_MONTH);
                final Cocos2dxDatePicker dp = new Cocos2dxDatePicker(Cocos2dxHelper.getActivity(), tag, year, month, date);
                // isOpen reads the map on the native thread.
                synchronized (Cocos2dxDatePickerHelper.class) {
                    datePickers.put(tag, dp);
                }
            }
        });
        // The post-increment returns the tag captured above: the first call returns 0 and leaves
        // viewTag at 1.
        return viewTag++;
    }

    public static void removeDatePicker(final int tag) {
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxDatePicker dp = datePickers.get(tag);
                if(dp != null) {
                    synchronized (Cocos2dxDatePickerHelper.class) {
                        datePickers.remove(tag);
                    }
                    dp.hide();
                }
            }
        });
    }

    /**
     * Can return false right after createDatePicker or open, until the posted UI work has run.
     */
    public static synchronized boolean isOpen(final int tag) {
        Cocos2dxDatePicker dp = datePickers.get(tag);
        return dp != null && dp.isShowing();
    }

    public static void open(final int tag) {
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxDatePicker dp = datePickers.get(tag);
                if(dp != null) {
                    dp.show();
                }
            }
        });
    }

    public static void close(final int tag) {
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxDatePicker dp = datePickers.get(tag);
                if(dp != null) {
                    dp.hide();
                }
            }
        });
    }

    public static void setDate(final int tag, final int year, final int month, final int day) {
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxDatePicker dp = datePickers.get(tag);
                if(dp != null) {
                    // Native callers pass a 1-based month. For example, 3 (March) becomes 2, the
                    // Calendar value.
                    dp.updateDate(year, month - 1, day);
                }
            }
        });
    }


    // ネイティブとの接続
    // 日付の変更をC++側へ伝える
    private static native void didChange(int tag, int year,int month, int day);
}
