/*
 * Loads, orients, resizes, filters and saves Bitmaps. Loading goes through BitmapFactory, retrying
 * at half size when memory runs out, and getBitmapDegree reads the EXIF orientation that
 * rotateBitmapByDegree undoes. Saving goes through OpenCV: the bitmap becomes a Mat, its channel
 * order is swapped, and imwrite encodes it by file extension, with createFileName supplying a
 * timestamped path under the external Pictures folder. Filtering renders the bitmap through
 * GPUImage and returns the result.
 */
package com.mellario.idphotomaker.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class BitmapUtil {
    private static final String TAG = BitmapUtil.class.getName();


    /**
     * Resolves the uri to a filesystem path through FileUtil, then decodes that path; an empty or
     * null path gives a null bitmap.
     */
    public static Bitmap getBitmap(Context context, Uri uri) {
        String path = FileUtil.parseFilePath(context, uri);
        return getBitmap(context, path);
    }

    @Nullable
    public static Bitmap getBitmap(Context context, String path) {
        Bitmap bitmap = null;
        // context is only checked here, not used; an empty path or a null context returns null
        // without decoding.
        if (!TextUtils.isEmpty(path) && context != null) {
            try {
                bitmap = BitmapFactory.decodeFile(path);
            } catch (OutOfMemoryError e) {
                // Retries after running out of memory: inSampleSize 2 halves both dimensions, so a
                // 4000x3000 image decodes as 2000x1500 at about a quarter of the memory. An
                // exception during the retry is printed and null is returned.
                try {
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    bitmap = BitmapFactory.decodeFile(path, options);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    public static Uri saveToPhoto(Bitmap bitmap, Context context) {
        if (bitmap == null) {
            return null;
        }
        //使用opencv保存到本地
        Mat mat = new Mat();
        // bitmapToMat fills a four-channel Mat in RGBA order, while imwrite treats channels as
        // BGR(A), so the conversion below swaps red and blue before the write.
        Utils.bitmapToMat(bitmap, mat);
        //颜色的转换
        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2RGBA);
        String path = createFileName();
        Log.d(TAG, "saveToPhoto: " + path);
        // imwrite picks the encoder from the .png extension and returns false when the file can't
        // be written, for example when the Pictures folder could not be created.
        boolean succ = Imgcodecs.imwrite(path, mat);
        if (succ) {
            // The returned uri is the plain file path, as callers expect; the scan broadcast gets
            // the file uri.
            Uri uri = Uri.parse(path);
            // Asks the media scanner to index the new file so that the gallery lists it.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
            Log.d(TAG, "saveToPhoto: ===拍摄成功===");
            return uri;
        } else {
            Log.d(TAG, "saveToPhoto: ===拍摄失败===");
            return null;
        }
    }

    /**
     * The path is root/Pictures/ followed by the current milliseconds and .png. Two calls in the
     * same millisecond get the same path, so the later write replaces the earlier file.
     */
    public static String createFileName() {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        Log.d(TAG, "onResult: root: " + root);
        String basePath = root + "/Pictures";
        File file = new File(basePath);
        if (!file.exists()) {
            // A failed mkdirs is only logged; the path is still returned, and the later write
            // fails instead.
            boolean isSucceed = file.mkdirs();
            if (!isSucceed) {
                Log.d(TAG, "createFileName: 创建文件失败");
            }
        }
        String name = System.currentTimeMillis() + ".png";
        String path = basePath + "/" + name;
        Log.d(TAG, "createFileName: path: " + path);
        return path;
    }

    public static Bitmap getBitmapFromView(ImageView v, Bitmap.Config config) {
        if (null == v) {
            return null;
        }

        // The drawing cache must be on for getDrawingCache to render the view. Switching it off
        // again releases the cache, so the bitmap is copied before that.
        v.setDrawingCacheEnabled(true);

        Bitmap bitmap = null;
        if (null != v.getDrawingCache()) {
            // A copy with isMutable false is an immutable bitmap in the requested config,
            // independent of the cache.
            bitmap = v.getDrawingCache().copy(config, false);
            Log.d(TAG, "getBitmapFromView: width: " + bitmap.getWidth() + " height: " + bitmap.getHeight());
        }

        v.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Writes lossless PNG; returns false when the file can't be opened or written, and the stream
     * is closed either way.
     */
    public static boolean savePic(Bitmap bitmap, String strFileName) {
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(strFileName);
            if (null != fos) {
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns 0 for an empty path, an unreadable file, a missing orientation tag and the mirrored
     * orientations; only the three plain rotations give 90, 180 or 270.
     */
    public static int getBitmapDegree(String path) {
        int degree = 0;
        if (TextUtils.isEmpty(path)) {
            return degree;
        }
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);// 获取图片的旋转角度
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 将图片按照某个角度进行旋转
     *
     * @param bm     需要旋转的图片
     * @param degree 旋转的角度
     * @return 旋转后的图片
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        Bitmap returnBm = null;
        if (degree != 0) {
            // 根据旋转角度，生成旋转矩阵
            Matrix matrix = new Matrix();
            // postRotate turns clockwise by the given degrees, and createBitmap sizes its output
            // to the rotated bounds, so 90 turns a 3000x4000 bitmap into 4000x3000.
            matrix.postRotate(degree);
            try {
                // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
                returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            } catch (OutOfMemoryError e) {
            }
            // When memory runs out, the input is returned unrotated.
            if (returnBm == null) {
                returnBm = bm;
            }
            // Once a new bitmap exists, the input is recycled, so callers must use only the
            // returned bitmap. When createBitmap hands back the same object, nothing is recycled.
            if (bm != returnBm) {
                bm.recycle();
            }
            return returnBm;
        } else {
            return bm;
        }


    }

    /**
     * 将bitmap写入本地相册
     *
     * @param bitmap 需要写入的bitmap
     * @return 是否写入成功
     */
    public static boolean writeToLocal(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }

        // Writes to StringUtil.makeFinalFileName() rather than createFileName, and sends no
        // media-scan broadcast.
        Mat mat = new Mat();
        Utils.bitmapToMat(bitmap, mat);
        // Drops alpha, leaving three channels in RGB order. The next conversion swaps red and blue
        // into imwrite's BGR order and adds an opaque alpha channel, so the written file keeps no
        // transparency from the source.
        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGRA2BGR);

        //颜色的转换
        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2RGBA);
        String path = StringUtil.makeFinalFileName();
        return Imgcodecs.imwrite(path, mat);
    }

    public static Bitmap setMagicFilter(Context context, Bitmap bitmap) {
        // The group holds a single filter; GPUImage renders the bitmap through it and returns the
        // filtered result as a new bitmap.
        GPUImageFilterGroup magicFilterGroup = new GPUImageFilterGroup();
        magicFilterGroup.addFilter(new GPUImageBeautyFilter());

        GPUImage mGPUImage = new GPUImage(context);
        mGPUImage.setImage(bitmap);
        mGPUImage.setFilter(magicFilterGroup);

        return mGPUImage.getBitmapWithFilterApplied();
    }


    // 将图片缩放到指定的宽度和高度
    public static Bitmap setImgSize(Bitmap bm, final int newWidth, final int newHeight) {
        // Width and height scale independently, so the aspect ratio can change: 600x800 to 295x413
        // gives factors 0.4917 and 0.5163. Passing filter true turns on bilinear smoothing.
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
                true);
        return newbm;

    }


}
