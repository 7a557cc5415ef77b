package com.elvovia.ad.internal.storage;

import android.os.Handler;

import com.elvovia.ad.p;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

// This class opens a file input stream and posts its start task to the given Handler.
public class g {
    public static final byte[] d_3 = {};

    public interface a {
    }

    public final Handler b;
    public final a c;

    public FileInputStream a;

    // It opens a reader to |file|, with the start task posted to |h|.
    public static com.elvovia.ad.internal.util.d<g> a(
            File file,
            int offset,
            Handler h,
            a l,
            p errorReporter) {
        // If the file cannot be opened, a failure result is returned and nothing is posted.
        FileInputStream stream;
        try {
            stream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return com.elvovia.ad.internal.util.d.a(new com.elvovia.ad.internal.i(com.elvovia.ad.internal.j.FILE_READER_FILE_INPUT_STREAM_CONSTRUCT_ERROR, e));
        }

        g r = new g(stream, h, l, errorReporter);
        // The reader is returned before the start task f runs on the handler's thread.
        h.post(new f(r, offset));
        return com.elvovia.ad.internal.util.d.a(r);
    }

    public g(
            FileInputStream stream,
            Handler h,
            a l,
            p errorReporter) {
        this.a = stream;
        b = h;
        c = l;
    }

    // Closes the stream; a close failure is reported to the listener.
    public final void a() {
        // Closing twice is harmless, because the stream is nulled after a successful close.
        if (a == null) {
            return;
        }
        // The listener must be a partialcache.e, or reporting a close failure throws
        // ClassCastException.
        try {
            a.close();
        } catch (IOException e) {
            ((com.elvovia.ad.internal.movie.partialcache.e) c).d.a(
                    new com.elvovia.ad.internal.i(
                            com.elvovia.ad.internal.j.FILE_READER_CLOSE_INPUT_STREAM_ERROR,
                            "fail to close file input stream",
                            e));
            // On failure the stream stays set, so a later call tries to close it again.
            return;
        }
        a = null;
    }

    // Reports |e| to the listener of |r| and closes |r|.
    public static void a(g r, com.elvovia.ad.internal.i e) {
        // The error reaches the listener before the stream is closed.
        ((com.elvovia.ad.internal.movie.partialcache.e) r.c).d.a(e);
        r.a();
    }

    public static void a(g r) {
        r.a();
    }
}
