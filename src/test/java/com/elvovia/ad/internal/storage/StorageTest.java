/*
 * Tests the storage reader g and writer j. Each factory returns a d holding the object or its
 * error, and a start task on the given handler skips or truncates to the offset. Listener codes
 * and the writer's start signal collect in heard. Tasks that must be held back go to the main
 * looper, which runs them only when the test idles it.
 */
package com.elvovia.ad.internal.storage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.elvovia.ad.internal.i;
import com.elvovia.ad.internal.movie.partialcache.e;
import com.elvovia.ad.internal.util.d;
import com.elvovia.ad.p;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private HandlerThread thread;
    private Handler handler;
    private File file;
    /**
     * Both listeners add to this list, so asserts on it check the order across all readers and
     * writers of one test.
     */
    private final List<Object> heard = new ArrayList<Object>();
    private final e readerListener = new e(error -> heard.add(error.a));
    private final j.b writerListener = new j.b() {
        public void b(i error) { heard.add(error.a); }
        public void c() { heard.add("started"); }
    };

    @Before
    public void setUp() throws Exception {
        thread = new HandlerThread("storage");
        thread.start();
        handler = new Handler(thread.getLooper());
        file = folder.newFile("movie");
        Files.write(file.toPath(), new byte[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9});
    }

    @After
    public void tearDown() {
        thread.quit();
    }

    /** Waits until the handler has run what was posted before. */
    private void drain(Handler h) throws InterruptedException {
        // A looper runs messages in order, so once this latch task runs, every task posted before
        // it has run; the five-second limit fails the test instead of hanging.
        CountDownLatch done = new CountDownLatch(1);
        h.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void readerStartsAtTheOffset() throws Exception {
        // The file holds bytes 0 to 9, so after the start task skips 4 the next read returns 4.
        d<g> result = g.a(file, 4, handler, readerListener, new p());
        drain(handler);
        assertEquals(4, result.a.a.read());
        // Closing sets the stream to null, and a second close finds none and must report nothing.
        result.a.a();
        assertNull(result.a.a);
        result.a.a();
        assertTrue(heard.isEmpty());
    }

    @Test
    public void readerErrors() throws Exception {
        Handler main = new Handler(Looper.getMainLooper());
        // A missing file fails while the stream is built, so the error comes back in the result
        // and no task is posted.
        d<g> missing = g.a(new File(folder.getRoot(), "none"), 0, main, readerListener, new p());
        assertEquals(com.elvovia.ad.internal.j.FILE_READER_FILE_INPUT_STREAM_CONSTRUCT_ERROR, missing.b.a);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());

        g reader = g.a(file, 0, handler, readerListener, new p()).a;
        drain(handler);
        g.a(reader, new i(com.elvovia.ad.internal.j.FILE_READER_CLOSE_INPUT_STREAM_ERROR, null));
        assertNull(reader.a);

        // The stream is closed before the idle runs the start task, so skip throws and the reader
        // reports the skip error and drops its stream.
        g unskippable = g.a(file, 4, main, readerListener, new p()).a;
        unskippable.a.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(unskippable.a);
        assertEquals(Arrays.asList(com.elvovia.ad.internal.j.FILE_READER_CLOSE_INPUT_STREAM_ERROR,
                com.elvovia.ad.internal.j.FILE_READER_SKIP_INPUT_STREAM_ERROR), heard);
    }

    @Test
    public void writerAppendsFromTheOffsetAndClosesOnTheHandler() throws Exception {
        j writer = j.a(file, 6, handler, writerListener, new p()).a;
        drain(handler);
        assertEquals(6, file.length());
        // The start task cut the file to bytes 0 to 5, so this byte becomes the seventh.
        writer.a.write(42);
        CountDownLatch hold = new CountDownLatch(1);
        // This blocks the handler thread, so the close queued by a() waits behind it and the
        // stream is still set until the hold is released.
        handler.post(() -> { try { hold.await(); } catch (InterruptedException ignored) { } });
        writer.a();
        assertNotNull(writer.a);
        hold.countDown();
        drain(handler);
        assertNull(writer.a);
        assertArrayEquals(new byte[] {0, 1, 2, 3, 4, 5, 42}, Files.readAllBytes(file.toPath()));
        assertEquals(Arrays.asList("started"), heard);
    }

    @Test
    public void writerErrors() throws Exception {
        d<j> directory = j.a(folder.getRoot(), 0, handler, writerListener, new p());
        assertEquals(com.elvovia.ad.internal.j.FILE_WRITER_FILE_OUTPUT_STREAM_CONSTRUCT_ERROR, directory.b.a);

        j writer = j.a(file, 0, handler, writerListener, new p()).a;
        drain(handler);
        j.a(writer, new i(com.elvovia.ad.internal.j.FILE_WRITER_TRUNCATE_OUTPUT_STREAM_ERROR, null));
        assertNull(writer.a);

        Handler main = new Handler(Looper.getMainLooper());
        j closed = j.a(file, 0, main, writerListener, new p()).a;
        closed.a.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(closed.a);
        // "started" comes from the second writer's truncate, the next code from the direct report,
        // and the last from a truncate on a stream already closed.
        assertEquals(Arrays.asList("started", com.elvovia.ad.internal.j.FILE_WRITER_TRUNCATE_OUTPUT_STREAM_ERROR,
                com.elvovia.ad.internal.j.FILE_WRITER_TRUNCATE_OUTPUT_STREAM_ERROR), heard);
    }
}
