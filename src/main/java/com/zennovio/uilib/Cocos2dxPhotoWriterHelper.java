/*
 * Keeps photo writers by integer tag for native code and relays their results back. save and del
 * are posted to the UI thread, where the writer is looked up, and the underscore-prefixed methods
 * forward outcomes to the matching native callbacks. The constructor sets up the static map and
 * must run before any static call. Unknown or removed tags are ignored.
 */
package com.zennovio.uilib;

import android.app.Activity;
import android.util.SparseArray;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Cocos2dxPhotoWriterHelper {

    private static final String TAG = Cocos2dxPhotoWriterHelper.class.getSimpleName();

    /**
     * Read and written only inside UI-thread runnables.
     */
    private static SparseArray<Cocos2dxPhotoWriter> photoWriters;
    private static int _writerTag = 0;
    /**
     * ネイティブ側への関数呼び出し
     */
    public static void _callback( int writerTag, String path, String url, float w, float h ) {
        callback( writerTag, path, url ,w, h);
    }
    public static void _errorCallback( int writerTag ){
        errorCallback(writerTag);
    }
    public static void _authErrorCallback( int writerTag ){
        authErrorCallback(writerTag);
    }

    public Cocos2dxPhotoWriterHelper() {
        photoWriters = new SparseArray<Cocos2dxPhotoWriter>();
    }

    public static int createPhotoWriter() {
        final int writerTag = _writerTag;
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxPhotoWriter writer = new Cocos2dxPhotoWriter();
                photoWriters.put(writerTag, writer);
            }
        });
        // Returns the captured tag and then advances it, so the first writer gets 0. The writer
        // itself is created later on the UI thread.
        return _writerTag++;
    }

    public static void removePhotoWriter(final int writerTag ) {
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxPhotoWriter writer = photoWriters.get(writerTag);
                if (writer != null) {
                    photoWriters.remove(writerTag);
                }
            }
        });
    }

    public static void save( final int writerTag, final String filePath, final float w, final float h ) {
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxPhotoWriter writer = photoWriters.get(writerTag);
                if( writer != null ) {
                    // Only the lookup happens on the UI thread; the writer moves the encoding onto
                    // its own background thread.
                    writer.save(writerTag, filePath, w, h);
                }
            }
        });
    }
    public static void del( final int writerTag, final String url ) {
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxPhotoWriter writer = photoWriters.get(writerTag);
                if( writer != null ) {
                    writer.del(writerTag, url);
                }
            }
        });
    }

    // ネイティブとの接続
    private static native void callback( int writerTag, String path, String url, float w, float h );
    private static native void errorCallback( int writerTag );
    private static native void authErrorCallback( int writerTag );
}
