package com.elvovia.ad.internal;

// An error of the SDK: its code |a|, an optional message and its cause.
public class i extends Exception {
    public final j a;

    public i(j code, Throwable cause) {
        this(code, null, cause);
    }

    public i(j code, String message, Throwable cause) {
        super(message, cause);
        a = code;
    }
}
