/*
 * Shows a finished ID photo at the pixel size given by the PhotoInfoBean passed through
 * launchActivity, and saves it. onCreate reads the intent extras. initView then binds views and
 * sizes the main image, initData decodes the photo on a worker thread and pushes it to nine image
 * views on the UI thread, and the spec labels are filled in. Tapping save shows a blocking dialog
 * and runs MyAsyncTask, which renders the displayed image into a two-row print sheet and into
 * single-photo files through OpenCV imwrite, then opens ConserveSuccessActivity. The decoded
 * bitmap sits in a field shared by the worker thread, the UI and onDestroy.
 */
package com.mellario.idphotomaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cysano.common.BaseActivity;
import com.cysano.common.rate.AppRateButton;
import com.cysano.paycommon.PayCommonConfig;
import com.mellario.idphotomaker.R;
import com.mellario.idphotomaker.model.PhotoInfoBean;
import com.mellario.idphotomaker.util.BitmapUtil;
import com.mellario.idphotomaker.util.FileUtil;
import com.mellario.idphotomaker.util.StringUtil;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.File;
import java.io.IOException;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class PreviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 界面名称
     */
    private static final String TAG = PreviewActivity.class.getName();

    /**
     * Main preview, resized to the target pixel size; it is the view captured into every saved
     * file.
     */
    private ImageView mImageView;
    /**
     * mImageView1 to mImageView8 all show the same bitmap in the grid held by allImageViewLayout.
     */
    private ImageView mImageView1;
    private ImageView mImageView2;
    private ImageView mImageView3;
    private ImageView mImageView4;
    private ImageView mImageView5;
    private ImageView mImageView6;
    private ImageView mImageView7;
    private ImageView mImageView8;
    private ImageView mSaveIv;
    private Uri mPhotoUri;
    private PhotoInfoBean mPhotoInfoBean;
    /**
     * Decoded source photo, written on the worker thread in initData and recycled in onDestroy;
     * the local variables named bitmap in the save methods shadow it.
     */
    private Bitmap bitmap;
    private String mPhotoName;
    private TextView mSaveTv;
    private TextView sizeNameTv;
    private TextView sizeTv;
    private TextView pixelTv;
    private TextView dpiTv;
    private LinearLayout saveFl;
    private LinearLayout bannerViewContainer;
    private MaterialDialog materialDialog;
    private LinearLayout allImageViewLayout;
    private LinearLayout floating_ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        ZhugeSDK.getInstance().track(getApplicationContext(), "完成展示界面-onCreate");
        // Extras must be read before initView, which dereferences mPhotoInfoBean to size the
        // preview; the keys match those written by launchActivity.
        if (getIntent() != null) {
            mPhotoUri = getIntent().getParcelableExtra("PHOTO_URI");
            mPhotoInfoBean = getIntent().getParcelableExtra("PHOTO_INFO_BEAN");
            mPhotoName = getIntent().getStringExtra("PHOTO_NAME");
        }
        initView();
        initData();
        showBannerAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the banner is hidden as soon as the pay config
        // reports the product valid; the container is non-null only after getBannerView has
        // located it.
        if (PayCommonConfig.sharedCommonConfig.getProductIsValid(this)) {
            if (bannerViewContainer != null) {
                bannerViewContainer.setVisibility(View.GONE);
            }
        }
    }

    private void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String filePath;
                    // A Uri whose string starts with /storage was built from a bare file path, so
                    // it is decoded from that path; if it is shorter than the target height,
                    // setImgSize is given the target width and height.
                    if (mPhotoUri != null && mPhotoUri.toString().startsWith("/storage")) {
                        bitmap = BitmapUtil.getBitmap(PreviewActivity.this, mPhotoUri.getPath());
                        if (bitmap.getHeight() < mPhotoInfoBean.getPixelH()) {
                            bitmap = BitmapUtil.setImgSize(bitmap, mPhotoInfoBean.getPixelW(), mPhotoInfoBean.getPixelH());
                        }
                    } else {
                        //拍照 图片的角度自动旋转问题
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mPhotoUri);
                        // Other URIs are read through the content resolver; the file path behind
                        // the URI supplies a rotation angle, and the bitmap is turned by that
                        // angle before display.
                        filePath = FileUtil.parseFilePath(PreviewActivity.this, mPhotoUri);
                        int degree = BitmapUtil.getBitmapDegree(filePath);
                        bitmap = BitmapUtil.rotateBitmapByDegree(bitmap, degree);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    // Image views may only be touched on the UI thread, hence the hop back before
                    // setting all nine.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mImageView.setImageBitmap(bitmap);
                            mImageView1.setImageBitmap(bitmap);
                            mImageView2.setImageBitmap(bitmap);
                            mImageView3.setImageBitmap(bitmap);
                            mImageView4.setImageBitmap(bitmap);
                            mImageView5.setImageBitmap(bitmap);
                            mImageView6.setImageBitmap(bitmap);
                            mImageView7.setImageBitmap(bitmap);
                            mImageView8.setImageBitmap(bitmap);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PreviewActivity.this,
                                    getResources().getString(R.string.toast_read_picture_fail), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
        // Runs at once on the UI thread while the decode may still be in progress; it needs only
        // mPhotoInfoBean.
        initPhotoInfo();
    }

    /**
     * Builds a file Uri for imageName inside the public Pictures directory; returns null when no
     * such file exists.
     */
    public static Uri getImageStreamFromExternal(String imageName) {
        File externalPubPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File picPath = new File(externalPubPath, imageName);
        Uri uri = null;
        if (picPath.exists()) {
            uri = Uri.fromFile(picPath);
        }
        Log.d(TAG, "getImageStreamFromExternal: ===========" + uri);
        return uri;
    }

    private void initPhotoInfo() {
        String name = mPhotoInfoBean.getName();
        // A bean with a null or empty name gets a fixed fallback label.
        if (TextUtils.isEmpty(name)) {
            name = "自定义尺寸 ";
        }
        sizeNameTv.setText(name);
        String size = mPhotoInfoBean.getSizeString();
        sizeTv.setText(size);
        String pixel = mPhotoInfoBean.getPixelString();
        pixelTv.setText(pixel);
        String ppi = mPhotoInfoBean.getPpiString();
        dpiTv.setText(ppi);
    }

    private void initView() {
        ImageButton backButton = (ImageButton) findViewById(R.id.back_ib);
        backButton.setOnClickListener(this);
        ImageButton doneButton = (ImageButton) findViewById(R.id.share_ib);
        doneButton.setOnClickListener(this);
        saveFl = (LinearLayout) findViewById(R.id.save_to_photo_ll);
        saveFl.setOnClickListener(this);
        mSaveTv = (TextView) findViewById(R.id.save_to_photo_tv);
        LinearLayout remakeRl = (LinearLayout) findViewById(R.id.remake_ll);
        remakeRl.setOnClickListener(this);
        mImageView = (ImageView) findViewById(R.id.photo_iv);
        mImageView1 = (ImageView) findViewById(R.id.photo_iv1);
        mImageView2 = (ImageView) findViewById(R.id.photo_iv2);
        mImageView3 = (ImageView) findViewById(R.id.photo_iv3);
        mImageView4 = (ImageView) findViewById(R.id.photo_iv4);
        mImageView5 = (ImageView) findViewById(R.id.photo_iv5);
        mImageView6 = (ImageView) findViewById(R.id.photo_iv6);
        mImageView7 = (ImageView) findViewById(R.id.photo_iv7);
        mImageView8 = (ImageView) findViewById(R.id.photo_iv8);
        allImageViewLayout = (LinearLayout) findViewById(R.id.all_imageView);
        Log.e("SSS-->", mPhotoInfoBean.getPixelH() + "");
        // When the pixel height is above 1050 the eight-photo grid is hidden and only the main
        // preview stays.
        if (mPhotoInfoBean.getPixelH() > 1050) {
            allImageViewLayout.setVisibility(View.GONE);
        }

        sizeNameTv = (TextView) findViewById(R.id.photo_size_tv);
        sizeTv = (TextView) findViewById(R.id.photo_size_number_tv);
        pixelTv = (TextView) findViewById(R.id.photo_pixel_size);
        dpiTv = (TextView) findViewById(R.id.photo_pixel_dpi);
        // Prompt the user to rate
        AppRateButton promptToRateButton = (AppRateButton) findViewById(R.id.prompt_to_rate_button);
        promptToRateButton.setAttachedActivity(this);
        resizeImageView();
    }

    private void resizeImageView() {
        Log.e("SOS-->", mPhotoInfoBean.getPixelW() + "-->" + mPhotoInfoBean.getPixelH());
        // The cast requires the preview's parent to be a FrameLayout. Width and height are set in
        // raw pixels, so a 295 × 413 spec gives a 295 × 413 px view whatever the screen density,
        // and that is the size getBitmapFromView later captures.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mImageView.getLayoutParams();
        layoutParams.width = mPhotoInfoBean.getPixelW();
        layoutParams.height = mPhotoInfoBean.getPixelH();
        mImageView.setLayoutParams(layoutParams);
    }

    /**
     * Captures the main preview and tiles it four across and two down. With pixelW 295 and pixelH
     * 413 the sheet is 1180 × 826, and copies start at x = 0, 295, 590, 885 on rows y = 0 and 413.
     * The sheet becomes a Mat, has red and blue swapped for imwrite, and is written under a fresh
     * name; on success the media scanner is told so galleries list the file.
     */
    private void eightImageView() {
        Bitmap imageViewBitmap = BitmapUtil.getBitmapFromView(mImageView, Bitmap.Config.ARGB_8888);
        // A failed capture writes no sheet.
        if (imageViewBitmap == null) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(mPhotoInfoBean.getPixelW() * 4, mPhotoInfoBean.getPixelH() * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // An identity matrix puts the first copy at the origin, matching the (0, 0) offset used by
        // the other copies.
        canvas.drawBitmap(imageViewBitmap, new Matrix(), null);
        //第一行
        canvas.drawBitmap(imageViewBitmap, mPhotoInfoBean.getPixelW(), 0, null);
        canvas.drawBitmap(imageViewBitmap, mPhotoInfoBean.getPixelW() * 2, 0, null);
        canvas.drawBitmap(imageViewBitmap, mPhotoInfoBean.getPixelW() * 3, 0, null);
        //第二行
        canvas.drawBitmap(imageViewBitmap, 0, mPhotoInfoBean.getPixelH(), null);
        canvas.drawBitmap(imageViewBitmap, mPhotoInfoBean.getPixelW(), mPhotoInfoBean.getPixelH(), null);
        canvas.drawBitmap(imageViewBitmap, mPhotoInfoBean.getPixelW() * 2, mPhotoInfoBean.getPixelH(), null);
        canvas.drawBitmap(imageViewBitmap, mPhotoInfoBean.getPixelW() * 3, mPhotoInfoBean.getPixelH(), null);

        Mat mat = new Mat();
        Utils.bitmapToMat(bitmap, mat);
        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2RGBA);
        // The Mat holds its own copy of the pixels, so the sheet bitmap can be recycled before
        // imwrite.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }

        String fileName = StringUtil.makeFileName();
        boolean success = Imgcodecs.imwrite(fileName, mat);
        if (success) {
            Uri uri = Uri.parse("file://" + fileName);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        }
    }

    /**
     * Non-cancelable so the user cannot dismiss it mid-save; it is kept in materialDialog for
     * onPostExecute to close.
     */
    private void showWaitDialog(@StringRes int content) {
        materialDialog = new MaterialDialog.Builder(this)
                .content(content)
                .progressIndeterminateStyle(false)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ib:
                onBackPressed();
                break;
            case R.id.save_to_photo_ll:
                // The dialog is shown before the task starts so it covers the whole background
                // save.
                showWaitDialog(R.string.dealing_save);
                MyAsyncTask asyncTask = new MyAsyncTask();
                asyncTask.execute();
                break;
            // Opens MainActivity and finishes this screen so Back does not return to the old
            // preview.
            case R.id.remake_ll:
                Intent intent1 = new Intent(this, MainActivity.class);
                startActivity(intent1);
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * 保存到相册
     */
    private void saveToPhoto() {
        // Captures the preview as rendered and saves it twice: through StringUtil.saveFile, and as
        // a Mat written by imwrite under a name from makeFileName. The Mat conversion and saveFile
        // must come before recycle, since a recycled bitmap cannot be read.
        Bitmap bitmap = BitmapUtil.getBitmapFromView(mImageView, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            // saveToPhoto runs on the save task's worker thread, so the toast is posted to the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PreviewActivity.this, getResources().getString(R.string.toast_read_picture_fail), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Mat mat = new Mat();
            Utils.bitmapToMat(bitmap, mat);
            Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2RGBA);
            try {
                StringUtil.saveFile(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            String fileName = StringUtil.makeFileName();
            boolean success = Imgcodecs.imwrite(fileName, mat);
            if (success) {
                Uri uri = Uri.parse("file://" + fileName);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }
        }
    }

    /**
     * Entry point for other screens; photoInfoBean must not be null because initView uses it at
     * once.
     */
    public static void launchActivity(Activity activity, Uri uri, String name, PhotoInfoBean photoInfoBean) {
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putExtra("PHOTO_URI", uri);
        intent.putExtra("PHOTO_INFO_BEAN", photoInfoBean);
        intent.putExtra("PHOTO_NAME", name);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the decoded photo's pixel memory; the image views still reference it, so this
        // waits until the activity is destroyed.
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
        }
    }

    @Override
    public ViewGroup getBannerView() {
        // Looked up once and cached; onResume relies on this field being set in order to hide the
        // banner.
        if (bannerViewContainer == null) {
            bannerViewContainer = (LinearLayout) findViewById(R.id.preview_banner_ll);
        }
        return bannerViewContainer;
    }

    @Override
    public ViewGroup getFloatView() {
        if (floating_ad == null) {
            floating_ad = (LinearLayout) findViewById(R.id.floating_ad);
        }
        return floating_ad;
    }

    @Override
    public ViewGroup getNativeLView() {
        // Returning null offers no container for this ad kind, as do the other null-returning
        // hooks below.
        return null;
    }

    @Override
    public ViewGroup getNativeMView() {
        return null;
    }

    @Override
    public ViewGroup getNativeSView() {
        return null;
    }

    @Override
    public ViewGroup getVedioView() {
        return null;
    }

    @Override
    public ViewGroup getInterstitalView() {
        return null;
    }

    @Override
    public String[] getAdType() {
        // An empty array lists no ad types.
        return new String[0];
    }

    /**
     * Runs the save sequence off the UI thread: the print sheet, the single photo via saveToPhoto,
     * then one more single-photo file at filePath whose imwrite result becomes the task result.
     */
    class MyAsyncTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * Chosen when the task is created on the UI thread, so the same path is written in
         * doInBackground and handed to ConserveSuccessActivity.
         */
        String filePath = StringUtil.makeFinalFileName();

        @Override
        protected Boolean doInBackground(String... strings) {
            eightImageView();
            saveToPhoto();
            Bitmap bitmap = BitmapUtil.getBitmapFromView(mImageView, Bitmap.Config.ARGB_8888);
            // A failed capture ends the task with false and skips the final write.
            if (bitmap == null) {
                return false;
            }
            Mat mat = new Mat();
            Utils.bitmapToMat(bitmap, mat);
            try {
                StringUtil.saveFile(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            // The channel swap after recycle works because bitmapToMat already copied the pixels
            // into the Mat.
            Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2RGBA);
            return Imgcodecs.imwrite(filePath, mat);
        }


        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // The dialog is dismissed either way. On true ConserveSuccessActivity receives the path
            // under filePath; on false a read-failure toast appears.
            materialDialog.dismiss();
            if (success) {
                Intent intent = new Intent(PreviewActivity.this, ConserveSuccessActivity.class);
                intent.putExtra("filePath", filePath);
                startActivity(intent);
            } else {
                Toast.makeText(PreviewActivity.this, getResources().getString(R.string.toast_read_picture_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
