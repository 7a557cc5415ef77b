package com.elvovia.ad.internal.movie.partialcache;

import com.elvovia.ad.internal.storage.g;

// The listener of a partial cache's file reader; its errors go to |d|.
public class e implements g.a {
    public final s d;

    public e(s d) {
        this.d = d;
    }
}
