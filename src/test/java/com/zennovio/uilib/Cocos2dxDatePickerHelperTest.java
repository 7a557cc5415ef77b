/*
 * Drives the date picker helper end to end on a Robolectric-built AppActivity, with TestHost.calls
 * catching what the helper reports. A tag from createDatePicker addresses one picker through open,
 * setDate, close and removeDatePicker. The dialog shown by open starts on today's date, and
 * confirming it reports the tag and the chosen date.
 */
package com.zennovio.uilib;

import static org.junit.Assert.*;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.zennovio.TestHost;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxDatePickerHelperTest {
    @Test
    public void pickerOpensSetsAndReportsADate() {
        Robolectric.buildActivity(AppActivity.class).setup();
        TestHost.calls.clear();
        int tag = Cocos2dxDatePickerHelper.createDatePicker();
        Cocos2dxDatePickerHelper.open(tag);
        assertTrue(Cocos2dxDatePickerHelper.isOpen(tag));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR), picker.getYear());
        assertEquals(today.get(Calendar.MONTH), picker.getMonth());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), picker.getDayOfMonth());

        // Months are one-based on the way in: 12 lands on the widget as Calendar.DECEMBER, which
        // is 11.
        Cocos2dxDatePickerHelper.setDate(tag, 2024, 12, 25);
        assertEquals(2024, picker.getYear());
        assertEquals(Calendar.DECEMBER, picker.getMonth());
        assertEquals(25, picker.getDayOfMonth());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-thread work so the report from the OK button is in the list before
        // it is checked; the month comes back one-based as 12.
        ShadowLooper.idleMainLooper();
        assertEquals("[date " + tag + " 2024 12 25]", TestHost.calls.toString());

        Cocos2dxDatePickerHelper.open(tag);
        Cocos2dxDatePickerHelper.close(tag);
        assertFalse(Cocos2dxDatePickerHelper.isOpen(tag));
        Cocos2dxDatePickerHelper.open(tag);
        // Removing a picker that is still open also dismisses its dialog.
        Cocos2dxDatePickerHelper.removeDatePicker(tag);
        assertFalse(Cocos2dxDatePickerHelper.isOpen(tag));
        assertFalse(dialog.isShowing());
    }
}
