/*
 * Turns a picked image's Uri into a file path by checking three cases in order. Where the Uri
 * holds no path itself, the content resolver is queried for the MediaStore data column.
 */
package com.zenbeno.nektarapps.CustomUtils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class SelectedFilePath {

    /**
     * File path of a picked image: a file Uri gives its own path; a media-provider document and any
     * other content Uri are looked up in MediaStore's data column. Null when no path is known.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Must be checked before the general content case: a media document Uri also has the
        // content scheme, but it is resolved by querying the images table with its row id.
        if (DocumentsContract.isDocumentUri(context, uri) && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // The document id is "image:<row id>".
            String id = DocumentsContract.getDocumentId(uri).split(":")[1];
            return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?", new String[]{id});
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // try-with-resources closes the cursor on every path, including the early return; a null
        // cursor from the query falls through to null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex gives -1 when the provider does not return the column, and that
                // yields null, as does a cursor with no rows.
                return index >= 0 ? cursor.getString(index) : null;
            }
        }
        return null;
    }
}
