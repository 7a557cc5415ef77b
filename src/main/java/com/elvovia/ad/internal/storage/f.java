package com.elvovia.ad.internal.storage;

import java.io.IOException;

// The start task of a reader: it puts the stream of |a| at |b|.
public class f implements Runnable {
    public final g a;
    public final int b;

    public f(g r, int offset) {
        a = r;
        b = offset;
    }

    @Override
    public void run() {
        try {
            long skipped = a.a.skip(b);
            if (skipped != b) {
                g.a(a, new com.elvovia.ad.internal.i(com.elvovia.ad.internal.j.FILE_READER_SKIP_INPUT_STREAM_ERROR, "skipped " + skipped + " of " + b + " bytes", null));
            }
        } catch (IOException e) {
            g.a(a, new com.elvovia.ad.internal.i(com.elvovia.ad.internal.j.FILE_READER_SKIP_INPUT_STREAM_ERROR, e));
        }
    }
}
