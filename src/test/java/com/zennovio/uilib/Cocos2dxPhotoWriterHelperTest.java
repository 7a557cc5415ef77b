/*
 * Exercises the photo writer. save reads a PNG from a path, writes it as a JPEG into an album
 * under the public Pictures directory, scans it, and reports the tag, path, URI and the given
 * width and height. del removes a file named by a file URI. Each step calls TestHost.await with
 * the number of entries TestHost.calls holds when it is next checked.
 */
package com.zennovio.uilib;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.zennovio.TestHost;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxPhotoWriterHelperTest {
    @Test
    public void photoIsSavedAsJpegScannedAndDeleted() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        TestHost.calls.clear();
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int tag = Cocos2dxPhotoWriterHelper.createPhotoWriter();
        // A source path that does not exist leaves no entry: only the scan and the saved report of
        // the next call appear.
        Cocos2dxPhotoWriterHelper.save(tag, new File(png.getParent(), "missing.png").getPath(), 40, 30);
        Cocos2dxPhotoWriterHelper.save(tag, png.getPath(), 40, 30);

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "HappyStork");
        TestHost.await(2);
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        File jpeg = saved[0];
        // Saved names are sixteen digits plus .jpg, and the file starts with the JPEG marker bytes
        // FF D8.
        assertTrue(jpeg.getName(), jpeg.getName().matches("\\d{16}\\.jpg"));
        byte[] bytes = Files.readAllBytes(jpeg.toPath());
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        String uri = Uri.fromFile(jpeg).toString();
        assertEquals("[scan " + jpeg.getPath() + ", saved " + tag + " " + jpeg.getPath() + " " + uri + " 40.0 30.0]",
                TestHost.calls.toString());

        // A URI that names no file is passed over without stopping the app.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> TestHost.calls.add("crash " + e));
        Cocos2dxPhotoWriterHelper.del(tag, "http://host/a.jpg");
        Cocos2dxPhotoWriterHelper.del(tag, uri);
        TestHost.await(3);
        assertFalse(jpeg.exists());
        // With await(3), index 2 being the scan shows the http URI added no crash entry.
        assertEquals("scan " + jpeg.getPath(), TestHost.calls.get(2));

        // A copy that cannot be written (HappyStork is a file), and a scan that fails, are
        // reported as errors.
        assertTrue(dir.delete() && dir.createNewFile());
        Cocos2dxPhotoWriterHelper.save(tag, png.getPath(), 40, 30);
        TestHost.await(4);
        assertTrue(dir.delete());
        TestHost.scanFails = true;
        Cocos2dxPhotoWriterHelper.save(tag, png.getPath(), 40, 30);
        // Six entries in all: the blocked copy adds one saveError, and the failed scan adds its
        // scan entry and then another saveError.
        TestHost.await(6);
        TestHost.scanFails = false;
        String rest = TestHost.calls.subList(3, TestHost.calls.size()).toString();
        assertTrue(rest, rest.matches("\\[saveError " + tag + ", scan \\S+, saveError " + tag + "\\]"));
    }
}
