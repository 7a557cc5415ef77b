package com.elvovia.ad.internal.storage;

import java.io.IOException;

// The start task of a writer: it cuts the file of |a| to |b| bytes, so that appends continue there.
public class k implements Runnable {
    public final j a;
    public final int b;

    public k(j w, int offset) {
        a = w;
        b = offset;
    }

    @Override
    public void run() {
        try {
            a.a.getChannel().truncate(b);
        } catch (IOException e) {
            j.a(a, new com.elvovia.ad.internal.i(com.elvovia.ad.internal.j.FILE_WRITER_TRUNCATE_OUTPUT_STREAM_ERROR, e));
            return;
        }
        a.c.c();
    }
}
