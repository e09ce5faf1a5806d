package com.mellario.idphotomaker.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File names of the app: temp files of the cut-out, finished photos, gallery photos and films.
 * Every make* call gives a new path under external storage and creates its folder.
 */
public class StringUtil {
    private static final String TAG = StringUtil.class.getName();
    private static long lastTime;

    /**
     * The file name with its extension, e.g. "/storage/emulated/0/Pictures/1.png" gives "1.png".
     */
    public static String getBaseName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Folder of the src/dst temp files; FileUtil.deleteTempDirectory removes it.
     */
    public static String getTempDirectory() {
        return getAppDirectory() + "/temp";
    }

    public static String makeSrcFileName() {
        return makePath(getTempDirectory(), "src_");
    }

    public static String makeDstFileName() {
        return makePath(getTempDirectory(), "dst_");
    }

    /**
     * Finished photos that are handed between screens and shared.
     */
    public static String makeFinalFileName() {
        return makePath(getAppDirectory() + "/final", "");
    }

    /**
     * Photos saved to the gallery.
     */
    public static String makeFileName() {
        return makePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures", "photo_");
    }

    /**
     * Writes the bitmap as PNG to a new final file and returns its path.
     */
    public static String saveFile(Bitmap bitmap) throws IOException {
        String path = makeFinalFileName();
        writePng(bitmap, path);
        return path;
    }

    /**
     * Saves the cut-out film as <timestamp>.png in the folder that HistoryFlieManage reads.
     */
    public static void saveFilmFile(Bitmap bitmap) throws IOException {
        writePng(bitmap, makePath(getAppDirectory() + "/film", ""));
    }

    private static String getAppDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/cellphonealarm";
    }

    /**
     * Names by milliseconds, one later than the last name given, so that two calls never clash.
     */
    private static synchronized String makePath(String dir, String prefix) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            Log.d(TAG, "makePath: 创建文件夹失败 " + dir);
        }
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return dir + "/" + prefix + lastTime + ".png";
    }

    private static void writePng(Bitmap bitmap, String path) throws IOException {
        FileOutputStream fos = new FileOutputStream(path);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } finally {
            fos.close();
        }
    }
}
