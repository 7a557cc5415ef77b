package com.elvovia.ad.internal.storage;

import android.os.Handler;
import android.util.Log;

import com.elvovia.ad.p;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

// This class opens a file for appending and closes it with the given Handler, without blocking caller's thread.
public class j {
    public final Handler b;
    public final b c;
    public final p d_3;

    public FileOutputStream a;

    public interface b {
        // It is called on error occurs inside writer.
        void b(com.elvovia.ad.internal.i error);

        void c();
    }

    // It opens a writer to |file|, with the start task posted to the |h|.
    public static com.elvovia.ad.internal.util.d<j> a(
            File file,
            int offset,
            Handler h,
            b l,
            p errorReporter) {
        FileOutputStream stream;
        try {
            // Append mode keeps the existing contents; writes go to the end of the file.
            stream = new FileOutputStream(file, /* append */ true);
        } catch (FileNotFoundException e) {
            return com.elvovia.ad.internal.util.d.a(new com.elvovia.ad.internal.i(com.elvovia.ad.internal.j.FILE_WRITER_FILE_OUTPUT_STREAM_CONSTRUCT_ERROR, e));
        }

        j w = new j(stream, h, l, errorReporter);
        // The writer is returned before the start task k runs on the handler's thread.
        w.b.post(new k(w, offset));
        return com.elvovia.ad.internal.util.d.a(w);
    }

    public j(
            FileOutputStream s,
            Handler h,
            b l,
            p errorReporter) {
        a = s;
        b = h;
        c = l;
        this.d_3 = errorReporter;
    }

    // It asynchronously closes the writer on the handler's thread.
    public void a() {
        // Queued behind tasks already posted to the handler, so those run before the close.
        b.post(
                new Runnable() {
                    @Override
                    public void run() {
                        j.a(j.this);
                    }
        });
    }

    // Closes the stream; a close failure is only logged.
    public final void b() {
        if (a == null) {
            return;
        }
        try {
            a.close();
        } catch (IOException e) {
            d_3.c("com.elvovia.ad.internal.storage.j", Log.getStackTraceString(e));
        }
        // Cleared even when close fails, so a failed close is never retried, unlike g.a().
        a = null;
    }

    // Reports |e| to the listener of |w| and closes |w|.
    public static void a(j w, com.elvovia.ad.internal.i e) {
        // The listener is told of the error before the stream is closed.
        w.c.b(e);
        w.b();
    }

    public static void a(j w) {
        w.b();
    }
}
