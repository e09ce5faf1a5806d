/*
 * Cuts a subject out of a photo with OpenCV GrabCut on a background thread, using a same-sized
 * mask bitmap as the seed. cropBitmap turns the mask into a marker matrix through
 * createMatFromMask and runs five GrabCut iterations. It then keeps only the pixels still labeled
 * probable foreground and copies them onto a white canvas with zero alpha. The resulting Mat and
 * an ARGB_8888 bitmap are handed to the listener on the worker thread, not on the UI thread.
 */
package com.mellario.idphotomaker.util;

import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

public class OpenCVUtil {

    private static final String TAG = OpenCVUtil.class.getName();

    /**
     * Receives the cut-out result, and is called from the worker thread that cropBitmap starts.
     */
    public interface ResultListener {
        void onResult(Mat mat, Bitmap finalBitmap);
    }

    /**
     * Returns at once, because all the work runs on a new thread. Both bitmaps must be non-null
     * and equal in size, or that thread throws. The mask bitmap is recycled before the listener
     * runs, so callers must not use it afterward.
     */
    public static void cropBitmap(Bitmap bitmap, Bitmap maskBitmap, ResultListener resultListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (bitmap == null || maskBitmap == null) {
                    throw new NullPointerException("bitmap 或者 maskBitmap 对象不能为空");
                }
                if (bitmap.getWidth() != maskBitmap.getWidth() || bitmap.getHeight() != maskBitmap.getHeight()) {
                    throw new RuntimeException("bitmap.width != maskBitmap.width || bitmap.height != maskBitmap" +
                            ".height");
                }
                //mask图中像素值为0的位置标记为前景，其余为可能的背景
                Mat maskMat = createMatFromMask(maskBitmap, 0x94000000);
                Mat src = new Mat();
                Utils.bitmapToMat(bitmap, src);
                //BGRA格式转BGR
                Imgproc.cvtColor(src, src, Imgproc.COLOR_BGRA2BGR);
                //创建矩形范围
                Rect rect = new Rect(0, 0, bitmap.getHeight(), bitmap.getWidth());
                Mat bgModel = new Mat();
                Mat fgModel = new Mat();
                // After grabCut, only pixels still marked GC_PR_FGD (3) are kept, so pixels settled
                // as definite foreground (1) are dropped.
                Mat fgValue = new Mat(1, 1, CvType.CV_8U, new Scalar(Imgproc.GC_PR_FGD));
                //openCV自带算法
                Imgproc.grabCut(src, maskMat, rect, bgModel, fgModel, 5, Imgproc.GC_INIT_WITH_MASK);
                //得到所有标记为3的位置(c,r)作布尔值(true,false)
                Core.compare(maskMat, fgValue, maskMat, Core.CMP_EQ);
                // Every pixel starts as white with alpha 0, so pixels that the mask excludes stay
                // transparent.
                Mat result = new Mat(src.size(), CvType.CV_8UC4, new Scalar(255, 255, 255, 0));
                //Mat转换成另一个格式BGR转RGBA
                Imgproc.cvtColor(src, src, Imgproc.COLOR_BGR2RGBA);
                // The compare step left 255 where the marker was 3 and 0 elsewhere, so only
                // probable-foreground pixels are copied over the canvas.
                src.copyTo(result, maskMat);
                //转换回Bitmap
                Bitmap finalBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                //result的值传入finalBitmap; result is BGRA for imwrite, the bitmap takes RGBA
                Mat rgba = new Mat();
                Imgproc.cvtColor(result, rgba, Imgproc.COLOR_BGRA2RGBA);
                Utils.matToBitmap(rgba, finalBitmap);
                //回收内存
                maskBitmap.recycle();
                if (resultListener != null) {
                    resultListener.onResult(result, finalBitmap);
                }
            }
        }).start();
    }

    /**
     * @param mask       蒙板图
     * @param markPixel  标志像素（未使用，始终以像素值0作为标记）
     * @return 一个标记矩阵
     */
    private static Mat createMatFromMask(Bitmap mask, int markPixel) {
        //值为3
        double[] fgValue = {Imgproc.GC_PR_FGD};
        //获得图片宽（c）高（r）
        int c = mask.getWidth();
        int r = mask.getHeight();
        //创建矩阵r*c默认值为2
        Mat result = new Mat(r, c, CvType.CV_8U, new Scalar(Imgproc.GC_PR_BGD));

        // The loop walks columns, then rows. getPixel takes (x, y) while Mat.put takes (row, col),
        // hence put(j, i). For example, a 2x1 mask with pixels 0 and 0xFF000000 yields markers [3,
        // 2].
        for (int i = 0; i < c; i++) {
            for (int j = 0; j < r; j++) {
                //获取像素值
                int pixel = mask.getPixel(i, j);
                //如果像素值为0（全透明）
                if (pixel == 0) {
                    //result矩阵标记为3
                    result.put(j, i, fgValue);
                }
            }
        }
        return result;
    }

}
