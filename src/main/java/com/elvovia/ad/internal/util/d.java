package com.elvovia.ad.internal.util;

import com.elvovia.ad.internal.i;

// A result: either the value |a| or the error |b|.
public class d<T> {
    public final T a;
    public final i b;

    private d(T value, i error) {
        a = value;
        b = error;
    }

    public static <T> d<T> a(i error) {
        return new d<T>(null, error);
    }

    public static <T> d<T> a(T value) {
        return new d<T>(value, null);
    }
}
