/*
 * Lets the user refine a cut-out photo by erasing or restoring brush strokes over a chosen
 * background color, then renders the view to a file and passes it to ChangeClothesActivity. The
 * source and destination paths and the PhotoInfoBean arrive through the extras set by
 * launchActivity, and onCreate finishes at once if either path is empty. initView and
 * setupBottomView route the bottom toolbar's color, mode, brush width and undo/redo events to
 * ImageHandlerView. Bitmaps are loaded in onStart on a worker thread and recycled in onStop, so
 * they are reloaded each time the screen becomes visible again. Pressing back deletes both input
 * files.
 */
package com.mellario.idphotomaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.cysano.common.BaseActivity;
import com.cysano.paycommon.PayCommonConfig;
import com.mellario.idphotomaker.R;
import com.mellario.idphotomaker.model.PhotoInfoBean;
import com.mellario.idphotomaker.util.BitmapUtil;
import com.mellario.idphotomaker.util.FileUtil;
import com.mellario.idphotomaker.util.StatusBarUtils;
import com.mellario.idphotomaker.util.StringUtil;
import com.mellario.idphotomaker.util.UIUtil;
import com.mellario.idphotomaker.view.ColorChooseView;
import com.mellario.idphotomaker.view.FineTuningBottomView;
import com.mellario.idphotomaker.view.FineTuningView;
import com.mellario.idphotomaker.view.ImageHandlerView;

import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class HandleImageActivity extends BaseActivity implements View.OnClickListener, ColorChooserDialog.ColorCallback {


    private static final String TAG = HandleImageActivity.class.getName();
    /**
     * Extra keys shared by launchActivity and onCreate; both sides must use these same constants.
     */
    public static final String PHOTO_SRC_URI = "PHOTO_SRC_URI";
    public static final String PHOTO_DST_URI = "PHOTO_DST_URI";
    public static final String PHOTO_INFO_BEAN = "PHOTO_INFO_BEAN";
    // 图片操作view
    private ImageHandlerView mImageHandlerView;

    // 选取的IDPhoto的BEAN
    private PhotoInfoBean mPhotoInfoBean;
    /**
     * File paths of the two images handed to ImageHandlerView.setBitmap as source and destination;
     * both files are deleted when the user backs out.
     */
    private String mSrcFilePath;
    private String mDstFilePath;

    // 底部view
    private FineTuningBottomView mFineTuningBottomView;
    // a simple waiting dialog
    private MaterialDialog materialDialog;
    // banner ad container
    private LinearLayout bannerViewContainer;
    private LinearLayout floating_ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handle_image);
        StatusBarUtils.setFullScreen(this, true);

        mSrcFilePath = getIntent().getStringExtra(PHOTO_SRC_URI);
        mDstFilePath = getIntent().getStringExtra(PHOTO_DST_URI);
        mPhotoInfoBean = getIntent().getParcelableExtra(PHOTO_INFO_BEAN);
        // mPhotoInfoBean is dereferenced here, before the path check, so the intent must carry
        // PHOTO_INFO_BEAN.
        Log.e("SBI-->",mPhotoInfoBean.getPixelW()+TAG+mPhotoInfoBean.getPixelH());
        Log.d(TAG, "onCreate: "+mPhotoInfoBean.toString());
        // Without both paths there is nothing to edit, so the screen closes instead of building
        // its views.
        if (TextUtils.isEmpty(mSrcFilePath) || TextUtils.isEmpty(mDstFilePath)) {
            Toast.makeText(this, "mBitmap CANNOT BE NULL", Toast.LENGTH_SHORT).show();

            Log.d(TAG, "onCreate: mPhotoUri不能为空");
            finish();
            return;
        } else {
            initView();
            showBannerAd();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the banner once PayCommonConfig reports the product as valid; the container field
        // stays null until getBannerView has looked it up, and then nothing is hidden.
        if (PayCommonConfig.sharedCommonConfig.getProductIsValid(this)&&bannerViewContainer !=null){
            bannerViewContainer.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initData();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Frees the view's bitmaps while the screen is hidden; onStart loads them again through
        // initData.
        mImageHandlerView.recycle();
    }

    private void initData() {
        // Both files are decoded off the UI thread. The view is updated back on the UI thread, and
        // only when both decodes succeed; otherwise it is left as it was.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 获取图片
                final Bitmap srcBitmap = BitmapUtil.getBitmap(HandleImageActivity.this, mSrcFilePath);
                final Bitmap dstBitmap = BitmapUtil.getBitmap(HandleImageActivity.this, mDstFilePath);

                if (srcBitmap != null && dstBitmap != null) {
                    // 显示图片
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mImageHandlerView.setBitmap(srcBitmap, dstBitmap);
                        }
                    });
                }
            }
        }).start();
    }

    private View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            Log.d(TAG, "onLayoutChange: " + v.getWidth() + " height: " + v.getHeight());
        }
    };

    private void initView() {
        ImageButton backButton = (ImageButton) findViewById(R.id.back_ib);
        backButton.setOnClickListener(this);
        ImageButton doneButton = (ImageButton) findViewById(R.id.done_ib);
        doneButton.setOnClickListener(this);
        mImageHandlerView = (ImageHandlerView) findViewById(R.id.image_handler_view);
        mImageHandlerView.setOperationChangeListener(new ImageHandlerView.OperationChangeListener() {
            @Override
            public void onLinesAdd() {
                // 更新撤销/重做按钮状态
                mFineTuningBottomView.setState(mImageHandlerView.canUndo(), mImageHandlerView.canRedo());
            }

            @Override
            public void onLinesRemove() {
            }
        });
        // Editing starts in erase mode; the bottom view can switch it to recover later.
        mImageHandlerView.setMode(ImageHandlerView.MODE_ERASE);

        // The starting background is the bean's first listed color, or ColorChooseView.COLOR_BLUE
        // when there is none.
        mImageHandlerView.setBackGroundColor(getSupportedColor());

        setupBottomView();
        resizeImageView();
    }

    @Override
    public String[] getAdType() {
        return new String[0];
    }

    private void resizeImageView() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);

        // Width is the screen width minus 48 dp, and the height keeps the bean's pixel aspect
        // ratio. For example, on a 1080 px screen where 48 dp is 144 px, the width is 936; with
        // pixelW 295 and pixelH 413 the height is 936 * 413 / 295 = 1310 after integer division.
        // Multiplying before dividing keeps that precision; pixelW must not be 0.
        int width = wm.getDefaultDisplay().getWidth() - UIUtil.dip2px(this, 48);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mImageHandlerView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width * mPhotoInfoBean.getPixelH() / mPhotoInfoBean.getPixelW();
        mImageHandlerView.setLayoutParams(layoutParams);
    }

    /**
     * 初始化底部view
     */
    private void setupBottomView() {
        mFineTuningBottomView = (FineTuningBottomView) findViewById(R.id.bottom_view);
        mFineTuningBottomView.setColorChangeClickListener(colorChangeListener);
        mFineTuningBottomView.setOnStateChangeListener(stateChangeListener);
        // The same starting width goes to both the view and the bottom slider so they agree until
        // the user changes it.
        int brushWidth = 25;
        mImageHandlerView.setStrokeWidth(brushWidth);
        mFineTuningBottomView.setBrushWidth(brushWidth);
    }

    /**
     * get the first color of the photo info's color list, or a default color
     *
     * @return int
     */
    private int getSupportedColor() {
        if (mPhotoInfoBean != null) {
            List<String> colorList = mPhotoInfoBean.getColorList();
            // Color.parseColor throws IllegalArgumentException if this first entry is not a color
            // string it recognizes.
            if (colorList.size() > 0) {
                String colorString = colorList.get(0);
                Log.d(TAG, "getSupportedColor: " + colorString);
                return Color.parseColor(colorString);
            }
        }

        return ColorChooseView.COLOR_BLUE;
    }

    /**
     * Preset picks go straight to the view. The custom option opens the ColorChooserDialog, whose
     * result arrives in onColorSelection, and the gradient option does nothing.
     */
    private ColorChooseView.ColorChangeListener colorChangeListener = new ColorChooseView.ColorChangeListener() {
        @Override
        public void onColorChange(int color) {
            mImageHandlerView.setBackGroundColor(color);
        }

        @Override
        public void onPickGradientColor() {

        }

        @Override
        public void onPickCustomColor() {
            showColorChooserPrimary();
        }
    };

    /**
     * show a color choose dialog to pick a custom color
     */
    public void showColorChooserPrimary() {
        // The picked color comes back through this activity's ColorCallback methods, because the
        // activity itself is passed to show.
        new ColorChooserDialog.Builder(this, R.string.pre_select)
                .doneButton(R.string.done)
                .presetsButton(R.string.pre_select)
                .cancelButton(android.R.string.cancel)
                .customButton(R.string.custom)
                .backButton(R.string.back)
                .accentMode(true)
                .preselect(Color.BLUE)
                .show(this);
    }

    @Override
    public void onColorSelection(@NonNull ColorChooserDialog colorChooserDialog, @ColorInt int color) {
        Log.d(TAG, "onColorSelection: " + color);
        mImageHandlerView.setBackGroundColor(color);
    }

    @Override
    public void onColorChooserDismissed(@NonNull ColorChooserDialog colorChooserDialog) {
    }


    private FineTuningView.OnStateChangeListener stateChangeListener = new FineTuningView.OnStateChangeListener() {
        @Override
        public void onEditModeChange(int mode) {
            // Only the erase and recover modes are passed to the view; any other value is ignored.
            if (mode == FineTuningView.EDIT_MODE_ERASE) {
                mImageHandlerView.setMode(ImageHandlerView.MODE_ERASE);
            } else if (mode == FineTuningView.EDIT_MODE_RECOVER) {
                mImageHandlerView.setMode(ImageHandlerView.MODE_RECOVER);
            }
        }

        @Override
        public void onBrushWidthChange(int width) {
            mImageHandlerView.setStrokeWidth(width);
        }

        @Override
        public boolean onUndoClick() {
            // An undo can make redo possible, so the redo button is refreshed; onRedoClick does
            // the same for undo. The returned flag tells the bottom view whether anything changed.
            boolean undone = mImageHandlerView.undoOperation();
            mFineTuningBottomView.setRedoEnable(mImageHandlerView.canRedo());
            return undone;
        }

        @Override
        public boolean onRedoClick() {
            boolean redone = mImageHandlerView.redoOperation();
            mFineTuningBottomView.setUndoEnable(mImageHandlerView.canUndo());
            return redone;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ib:
                onBackPressed();
                break;
            case R.id.done_ib:
                // Shows the wait dialog, renders the view to an ARGB_8888 bitmap and writes it
                // with OpenCV. On success it records the background color in the bean and opens
                // ChangeClothesActivity. All of this runs on the UI thread.
                showWaitDialog();
                if (mImageHandlerView != null) {
                    mImageHandlerView.reset();
                }

                Bitmap bitmap = BitmapUtil.getBitmapFromView(mImageHandlerView, Bitmap.Config.ARGB_8888);
                if (bitmap == null) {
                    dismissWaitDialog();
                    Toast.makeText(this, getResources().getString(R.string.toast_read_picture_fail),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                Mat finalMat = new Mat();
                // bitmapToMat yields RGBA channel order, while imwrite expects blue first, so red
                // and blue are swapped before writing; without this the saved file would have
                // those two channels exchanged.
                Utils.bitmapToMat(bitmap, finalMat);
                Imgproc.cvtColor(finalMat, finalMat, Imgproc.COLOR_RGB2BGRA);

                final String finalPath = StringUtil.makeFinalFileName();
                boolean isSave = Imgcodecs.imwrite(finalPath, finalMat);
                // The Mat's native memory is released right after writing, whether or not the
                // write succeeded.
                finalMat.release();

                // save file failed
                if (!isSave) {
                    dismissWaitDialog();
                    Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
                } else {
                    // 保存成功，进入下一步
                    dismissWaitDialog();
                    Uri uri = Uri.parse(finalPath);
                    if (mImageHandlerView != null) {
                        // Stores the color the user ended on, so the next screen receives it with
                        // the bean.
                        mPhotoInfoBean.setCurrentBgColor(mImageHandlerView.getBgColor());
                    }
                    ChangeClothesActivity.launchActivity(this, uri, mPhotoInfoBean);
                    Log.d(TAG, "onClick: 成功");
                }
                // The capture is recycled in both outcomes, since only the written file is passed
                // on.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                Log.e("SVV-->",bitmap.getWidth() + "-->"+bitmap.getHeight());
                break;
        }
    }

    /**
     * 显示处理中的等待dialog
     */
    private void showWaitDialog() {
        // The dialog cannot be dismissed by the back key or by touching outside it; only its
        // cancel button or dismissWaitDialog closes it.
        materialDialog = new MaterialDialog.Builder(this)
                .content(R.string.dealing_with_the_photo)
                .progressIndeterminateStyle(false)
                .negativeText(android.R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();

    }

    /**
     * dismiss dialog
     */
    private void dismissWaitDialog() {
        // The field is cleared only when the dialog was showing, so a second call does nothing.
        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
            materialDialog = null;
        }
    }

    /**
     * launch HandleImageActivity
     */
    public static void launchActivity(Activity activity, String srcPath, String dstPath, PhotoInfoBean photoInfoBean) {
        // The paths are put as strings and the bean as a Parcelable, matching the reads in
        // onCreate.
        Intent intent = new Intent(activity, HandleImageActivity.class);
        intent.putExtra(PHOTO_SRC_URI, srcPath);
        intent.putExtra(PHOTO_DST_URI, dstPath);
        intent.putExtra(PHOTO_INFO_BEAN, photoInfoBean);

        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The input files are deleted only when leaving through back; the done path leaves them in
        // place for as long as this screen remains.
        deleteTempFiles();
    }

    /**
     * The ad slots below, except banner and float, have no container here.
     */
    @Override
    public ViewGroup getVedioView() {
        return null;
    }

    @Override
    public ViewGroup getNativeLView() {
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
    public ViewGroup getInterstitalView() {
        return null;
    }

    @Override
    public ViewGroup getBannerView() {
        // Looks up the container once and caches it, and onResume relies on that cached field to
        // hide the banner; getFloatView caches its container the same way.
        if (bannerViewContainer == null) {
            bannerViewContainer = (LinearLayout) findViewById(R.id.handle_banner_ll);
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


    private void deleteTempFiles() {
        FileUtil.deleteFile(mDstFilePath);
        FileUtil.deleteFile(mSrcFilePath);
    }
}
