/*
 * Resolves sound URIs to file paths or titles. A file-scheme URI is read from its own path. Any
 * other URI is answered by the first row of a one-column ContentResolver query. A query that
 * returns no cursor or no row gives null.
 */
package com.lordavia.timerhelper.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 铃声文件的路径与名称
 */
public class StorageUtils {

    /**
     * The file of the device's default alarm sound, or "" when it has none.
     */
    public static String getDefaultAlarmPath(Context context) {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
        String path = uri == null ? null : getPathFromContentUri(context, uri);
        return path == null ? "" : path;
    }

    /**
     * "alarm.ogg" gives "alarm".
     */
    public static String getFileNameNoExe(String filename) {
        if (filename != null) {
            int dot = filename.lastIndexOf('.');
            // dot > 0 leaves names like ".ogg" and names without a dot unchanged. Only the last
            // dot counts, so "a.b.ogg" gives "a.b".
            if (dot > 0) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }

    public static String getTitleFromContentUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // For file URIs, the title is the file name with its extension.
            return new File(uri.getPath()).getName();
        }
        return queryColumn(context, uri, MediaStore.MediaColumns.TITLE);
    }

    public static String getPathFromContentUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        return queryColumn(context, uri, MediaStore.MediaColumns.DATA);
    }

    private static String queryColumn(Context context, Uri uri, String column) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // The cursor is closed on both the found path and the empty path.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
