package com.elvovia.ad.internal.movie.partialcache;

import com.elvovia.ad.internal.i;

// It receives the errors of a partial cache's file reader.
public interface s {
    void a(i error);
}
