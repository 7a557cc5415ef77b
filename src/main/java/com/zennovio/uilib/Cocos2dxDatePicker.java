package com.zennovio.uilib;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * Date picker dialog for native code. month is zero-based, as Calendar gives it; the date the user
 * sets is reported with a one-based month.
 */
public class Cocos2dxDatePicker extends DatePickerDialog {

    public Cocos2dxDatePicker(Context context, final int tag, int year, int month, int day) {
        super(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Cocos2dxDatePickerHelper._didChange(tag, year, month + 1, day);
            }
        }, year, month, day);
    }
}
