/*
 * getPath turns a picked file's Uri into a file-system path. KitKat document Uris are handled by
 * provider, plain content Uris are looked up directly, and file Uris return their own path.
 * getDataColumn does every lookup by querying the _data column. Any case that cannot be resolved
 * returns null.
 */
package com.zendetro.jxgj.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 由选择文件返回的 Uri 得到文件路径
 */
public class UriPathUtils {

    public static String getPath(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            // Only the primary volume is resolved. "primary:Download/a.jpg" becomes the external
            // storage directory plus "/Download/a.jpg"; ids on other volumes fall through to null.
            if ("com.android.externalstorage.documents".equals(authority)) {
                // primary:Download/a.jpg
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                if (docId.startsWith("raw:")) {
                    // Ids starting with "raw:" already hold a path. For example,
                    // "raw:/sdcard/a.pdf" returns "/sdcard/a.pdf".
                    return docId.substring(4);
                }
                // Other download ids must be numeric. Long.parseLong throws NumberFormatException
                // otherwise, and nothing here catches it.
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return getDataColumn(context, contentUri, null, null);
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // image:12
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // For "image:12" this queries the images table with _id = "12". An unknown type
                // leaves contentUri null, and getDataColumn turns that into null.
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        if (uri == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            // Only the _data column is requested, and only the first row is read.
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider returns no
                // _data column.
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } finally {
            // The cursor is closed in every case, including the early return above.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
