/*
 * Stand-in for a GPU image renderer that does not run on the JVM: the filter is not applied,
 * getBitmapWithFilterApplied returns a copy of the image.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    private Bitmap image;
    private GPUImageFilter filter;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public Bitmap getBitmapWithFilterApplied() {
        return image.copy(Bitmap.Config.ARGB_8888, true);
    }
}
