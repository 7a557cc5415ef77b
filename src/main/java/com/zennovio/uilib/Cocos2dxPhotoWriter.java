/*
 * Saves an image file from a path as a full-quality JPEG in a folder under the public Pictures
 * directory and registers it with the media scanner. It then reports the outcome to native code
 * through Cocos2dxPhotoWriterHelper, passing the new file's path and content URI on success. del
 * reverses this: it turns a content or document URI back into a file path, deletes the file and
 * rescans so the media index drops it. Each save or del call runs its work on a fresh background
 * HandlerThread.
 */
package com.zennovio.uilib;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Cocos2dxPhotoWriter {

    /**
     * w and h are not used for the image; they are only handed back unchanged in the success
     * callback.
     */
    public void save( final int writerTag, final String filePath, final float w, final float h ) {
        // Each call gets its own thread, so concurrent saves do not queue behind each other.
        HandlerThread thread = new HandlerThread( "saveThread" );
        thread.start();
        Handler handler = new Handler( thread.getLooper() );
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = null;

                        try {
                            File srcFile = new File(filePath );
                            if( srcFile.exists() == false ){
                                // A missing source returns here without any callback, so native
                                // code hears nothing for this request.
                                return;
                            }
                            // A two-digit suffix from 10 to 99 that makes a clash between saves in
                            // the same second less likely. The file name is the 14-character
                            // timestamp, then this suffix, then .jpg.
                            int diff = 10 + new Random().nextInt( 90 );
                            String timestamp = getAppStoreDir() + "/" + DateFormat.format("yyyyMMddkkmmss", System.currentTimeMillis()).toString();
                            String destStamped = timestamp + diff;
                            String destName = destStamped + ".jpg";
                            bitmap = BitmapFactory.decodeFile(srcFile.getAbsolutePath() );
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream( destName );
                                // Quality 100 is the JPEG maximum, and the source is re-encoded
                                // whatever format it was decoded from.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos );
                                fos.flush();
                            } catch( Exception e ){
                                // An undecodable source or an unwritable file is reported as an
                                // error below, and nothing is scanned.
                                destName = null;
                            } finally {
                                if( fos != null ){
                                    try { fos.close(); } catch( Exception e ){}
                                }
                            }
                            if( destName != null ){
                                String array[] = { destName };
                                String mime[] = { "image/jpeg" };
                                MediaScannerConnection.scanFile(Cocos2dxHelper.getActivity(), array, mime, new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        // Runs on the scanner's thread once the file is indexed.
                                        // uri is the content URI native code can later pass to
                                        // del, or null when the scan failed.
                                        if( uri != null ){
                                            Cocos2dxPhotoWriterHelper._callback(writerTag, path, uri.toString(), w, h);
                                        }else{
                                            Cocos2dxPhotoWriterHelper._errorCallback(writerTag);
                                        }
                                    }
                                });
                            }else{
                                Cocos2dxPhotoWriterHelper._errorCallback(writerTag);
                            }
                        } catch (Exception e) {
                            // Any other exception, outside the write itself, also ends in the
                            // error callback.
                            Cocos2dxPhotoWriterHelper._errorCallback(writerTag);
                        } finally {
                            if(bitmap != null) {
                                // Frees the decoded pixels on every path once the JPEG has been
                                // written or has failed.
                                bitmap.recycle();
                            }
                        }
                    }
                }
        );
        // The thread ends once the posted work has run.
        thread.quitSafely();
    }
    /**
     * url must be one that getPathFromUri can resolve, such as the content URI passed back by
     * save; otherwise nothing happens. No callback is made on either outcome.
     */
    public void del( final int writerTag, final String url ) {
        HandlerThread thread = new HandlerThread( "deleteThread" );
        thread.start();
        Handler handler = new Handler( thread.getLooper() );
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        String delFilePath = getPathFromUri(Cocos2dxHelper.getActivity(), Uri.parse(url) );
                        if( delFilePath == null ){
                            return;
                        }
                        File delFile = new File( delFilePath );
                        // Scanning the now-missing path afterwards lets the media store remove its
                        // entry for it.
                        delFile.delete();
                        String array[] = { delFilePath };
                        String mime[] = { "image/jpeg" };
                        MediaScannerConnection.scanFile( Cocos2dxHelper.getActivity(), array, mime,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                    }
                                });
                    }
                }
        );
        // The thread ends once the posted work has run.
        thread.quitSafely();
    }



    // アプリのストレージパスを取得
    public static String getAppStoreDir(){
        // Returns an empty string when the public Pictures directory is unavailable; otherwise it
        // returns the folder's absolute path, creating the folder on first use.
        String path = "";
        File file = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES );
        if( file != null ){
            File dir = new File( file, "HappyStork" );
            // ディレクトリがなければ作る
            if( dir.exists() == false ) {
                dir.mkdirs();
            }
            path = dir.getAbsolutePath();
        }
        return path;
    }

    public static String getContentPath( String path ) {
        String url = "";
        ContentResolver cr = Cocos2dxHelper.getActivity().getContentResolver();
        Cursor cur = cr.query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", new String[]{ path }, null );
        if( cur.getCount() > 0 ){
            cur.moveToFirst();
            int id = cur.getInt( cur.getColumnIndex( "_id" ) );
            url = "content://media/external/images/media/" + id;
        }
        cur.close();
        return url;
    }

    public String getPathFromUri(final Context context, final Uri uri) {
        String selection = null;
        String[] selectionArgs = null;
        // Uri is different in versions after KITKAT (Android 4.4), we need to
        // deal with different Uris.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            // The document id has the form volume:relative path. For example, primary:DCIM/a.jpg
            // maps to the external storage root plus /DCIM/a.jpg, and any other volume name maps
            // under /storage.
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                   return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                else {
                   return "/storage/" + type + "/" + split[1];
                }
                }
                else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // This provider's document id is a numeric row id; it is appended to the public
                // downloads URI and resolved through its _data column.
                final String id = DocumentsContract.getDocumentId(uri);
                final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                return getDataColumn(context, contentUri, null, null);
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Here the id has the form type:number, such as image:42, and the number selects
                // the row by _id in the external files table.
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                Uri contentUri = MediaStore.Files.getContentUri("external");
                selection = "_id=?";
                selectionArgs = new String[]{
                        split[1]
                };
                return getDataColumn(context, contentUri, selection, selectionArgs);
            }
        }
        else
        {
            // Plain content URIs, such as the one save reports from the media scanner, are
            // resolved by querying their _data column, while file URIs already carry the path.
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                return getDataColumn(context, uri, null, null);
            }
            else if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }
        // Reached for document URIs of other providers and for schemes other than content and
        // file.
        return null;
    }
    /**
     * Returns the _data value of the first matching row, or null when the query gives no cursor or
     * no rows. The finally block closes the cursor even on the early return.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {
                column
        };
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        }
        finally {
            if (cursor != null)
            cursor.close();
        }
        return null;
    }

}
