package com.elvovia.ad;

import android.util.Log;

// The error reporter handed to the storage classes.
public class p {
    // It logs |message| under |tag|.
    public void c(String tag, String message) {
        Log.e(tag, message);
    }
}
