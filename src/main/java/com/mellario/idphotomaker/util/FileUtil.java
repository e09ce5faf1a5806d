package com.mellario.idphotomaker.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public class FileUtil {

    /**
     * Removes the folder of the src/dst temp files of StringUtil.
     */
    public static void deleteTempDirectory() {
        FileManager.deleteFolder(new File(StringUtil.getTempDirectory()));
    }

    /**
     * File path behind a content uri (MediaStore DATA column), a file uri or a plain path; null
     * when there is none.
     */
    public static String parseFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }

    /**
     * True when the path names an existing file.
     */
    public static boolean isValid(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
    }
}
