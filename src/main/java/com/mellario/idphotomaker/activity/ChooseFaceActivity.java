/*
 * Shows the cropped photo, lets the user draw a mask over it and optionally apply a beauty filter,
 * then cuts the figure out with OpenCV and hands both saved images to HandleImageActivity. The
 * photo URI, name and PhotoInfoBean arrive as intent extras written by launchActivity. onStart
 * decodes the bitmap on a worker thread each time the screen becomes visible, and onStop recycles
 * it, so mBitmap and whiteBitmap are only valid between those calls. onResume loads OpenCV and
 * sets isOpenCVLoadSuccessfully, which the done button requires before cutting out. cancelTimes is
 * shared between the progress dialog's cancel listener and the cut-out callback so that results of
 * cancelled runs are dropped.
 */
package com.mellario.idphotomaker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cysano.common.BaseActivity;
import com.cysano.paycommon.PayCommonConfig;
import com.mellario.idphotomaker.R;
import com.mellario.idphotomaker.dialog.ProgressDialog;
import com.mellario.idphotomaker.model.PhotoInfoBean;
import com.mellario.idphotomaker.util.BitmapUtil;
import com.mellario.idphotomaker.util.OpenCVUtil;
import com.mellario.idphotomaker.util.SharePreferenceUtil;
import com.mellario.idphotomaker.util.StatusBarUtils;
import com.mellario.idphotomaker.util.StringUtil;
import com.mellario.idphotomaker.util.UIUtil;
import com.mellario.idphotomaker.view.MaskView;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.File;
import java.io.InputStream;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

/**
 * 裁剪完成后进入处理图片界面
 */
public class ChooseFaceActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = ChooseFaceActivity.class.getName();
	private ImageButton                   doneButton;
	private Uri                           mPhotoUri;
	private String                        mPhotoName;
	/**
	 * Path of the saved filtered image. Once it is set, later whitening toggles reload this file
	 * instead of filtering again, and unlike the bitmaps it survives onStop.
	 */
	private String                        whiteBitmapPath;
	private Bitmap                        mBitmap;
	private MaskView                      mMaskView;//删除画框控件
	private PhotoInfoBean mPhotoInfoBean;
	private ProgressDialog progressDialog;
	/**
	 * Marks OpenCV as usable only on SUCCESS. Any other status goes to BaseLoaderCallback's
	 * default handling and leaves the flag false.
	 */
	private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
		@Override
		public void onManagerConnected(int status) {
			switch (status) {
				case LoaderCallbackInterface.SUCCESS:
					Log.i(TAG, "OpenCV loaded successfully");
					isOpenCVLoadSuccessfully = true;
					break;
				default:
					super.onManagerConnected(status);
					break;
			}
		}
	};
	/**
	 * Read by showDealingDialog. It is set both by the callback above and directly in onResume
	 * when the bundled library loads.
	 */
	private boolean                       isOpenCVLoadSuccessfully = false;//加载OpenCV库是否成功
	private Bitmap whiteBitmap;
	private MaterialDialog materialDialog;
	private ImageButton    whiteIb;
	/**
	 * Tracks the whitening toggle. onClick flips it as soon as the button is pressed, before the
	 * background filtering finishes.
	 */
	private boolean isWhite = false;
	private ImageView mImageView;
	private ImageView mTipIv;
	private RelativeLayout mTipContainer;
	private FrameLayout faceFrameLayout;
	/**
	 * Ensures the focus-triggered tip animation starts at most once per activity instance.
	 */
	private boolean isShowTip = false;
	private int cancelTimes = 0;//用于保存取消的次数, 因为dialog在某些手机上不能真正关闭线程, 所以每次获取结果时都要判断是否已经点击了取消
	private LinearLayout bannerViewContainer;//banner ad 容器
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_face);

        StatusBarUtils.setFullScreen(this, true );
		ZhugeSDK.getInstance().track(getApplicationContext(),"抠图界面-onCreate");
		// These extras keys must match those written in launchActivity. resizeImageView
		// dereferences mPhotoInfoBean, so PHOTO_INFO is required.
		if (getIntent() != null) {
			mPhotoUri = getIntent().getParcelableExtra( "PHOTO_URI");
			mPhotoName = getIntent().getStringExtra("PHOTO_NAME");
			mPhotoInfoBean = getIntent().getParcelableExtra("PHOTO_INFO");
		}
		// initView runs before showBannerAd, so the layout, including the banner container, is
		// already inflated.
		initView();
		showBannerAd();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public ViewGroup getBannerView() {
		// Looked up lazily so that repeated calls reuse one view. Only the banner slot gets a
		// container here; every other slot below returns null and getAdType returns an empty
		// array.
		if(bannerViewContainer == null)
		    bannerViewContainer = (LinearLayout) findViewById(R.id.face_banner_ll);
		return bannerViewContainer;
	}

	@Override
	public ViewGroup getFloatView() {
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
	public ViewGroup getVedioView() {
		return null;
	}

	@Override
	public ViewGroup getInterstitalView() {
		return null;
	}

	@Override
	public String[] getAdType() {
		return new String[0];
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads the source bitmap every time the activity becomes visible, because onStop
		// recycles it.
		initData();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Both bitmaps are recycled and the ImageView is cleared so no view keeps drawing a
		// recycled bitmap. initData in onStart restores the original image later, so the
		// whitening toggle goes back to off.
		if (null != mBitmap) {
			if (!mBitmap.isRecycled()) {
				mBitmap.recycle();
			}
			mBitmap = null;
		}
		if (whiteBitmap != null) {
			if (!whiteBitmap.isRecycled()) {
				whiteBitmap.recycle();
			}
			whiteBitmap = null;
		}
		mImageView.setImageBitmap(null);
		isWhite = false;
		whiteIb.setImageResource(R.drawable.ic_beauty_nor);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides the banner when PayCommonConfig reports the product as valid.
		if (PayCommonConfig.sharedCommonConfig.getProductIsValid(this) && bannerViewContainer != null) {
			bannerViewContainer.setVisibility(View.GONE);
		}

        // 以下代码用于加载OpenCv库
		if (!OpenCVLoader.initDebug()) {
			Log.d("OpenCV", "Internal OpenCV library not found. Using OpenCV Manager for initialization");
			OpenCVLoader.initAsync("3.3.1", this, mLoaderCallback);
		} else {
			Log.d("OpenCV", "OpenCV library found inside package. Using it!");
			mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
			isOpenCVLoadSuccessfully = true;
		}
	}

	private void initData() {
		showWaitDialog(R.string.dealing_with_the_photo);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A URI whose string starts with "/storage" is not opened directly; instead the
				// file is looked up by name in the public Pictures directory, and a name not found
				// there leaves mBitmap null. Every other URI goes through BitmapUtil.getBitmap.
				if (mPhotoUri != null && mPhotoName != null && mPhotoUri.toString().startsWith("/storage") ) {
					try (InputStream in = getContentResolver().openInputStream(getImageStreamFromExternal(mPhotoName))) {
						mBitmap = BitmapFactory.decodeStream(in);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					mBitmap = BitmapUtil.getBitmap(ChooseFaceActivity.this, mPhotoUri);
				}

				Log.d(TAG, "run: =========="+mPhotoUri);
				// A null result means decoding failed. The user gets a toast and the image view
				// stays empty.
				if (mBitmap != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissWaitDialog();
							mImageView.setImageBitmap(mBitmap);
						}
					});
				} else {
					dismissWaitDialog();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ChooseFaceActivity.this, getResources().getString(R.string.toast_read_picture_fail), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Returns a file URI for imageName inside the public Pictures directory, or null when no such
	 * file exists.
	 */
	public static Uri getImageStreamFromExternal(String imageName) {
		Uri uri = null;
		File externalPubPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File pathFile = new File(externalPubPath, imageName);
		if (pathFile.exists()) {
			uri = Uri.fromFile(pathFile);
		}
		Log.d(TAG, "getImageStreamFromExternal: ==========="+uri);
		return	uri;
	}

	private void initView() {
		ImageButton backButton = (ImageButton) findViewById(R.id.back_ib);
		backButton.setOnClickListener(this);


		//whiten_button
		whiteIb = (ImageButton) findViewById(R.id.whiting_ib);
		whiteIb.setOnClickListener(this);

		doneButton = (ImageButton) findViewById(R.id.done_ib);
		doneButton.setOnClickListener(this);

		mMaskView = (MaskView) findViewById(R.id.mask_iv);
		mImageView = (ImageView) findViewById(R.id.image_view);
		faceFrameLayout = (FrameLayout) findViewById(R.id.face_frameLayout);
		initTipView();
		resizeImageView();
	}

	/**
	 * 根据输出图片的比例调整imageview的大小,
	 * 如果不调整,裁剪下来的图片左右看起来还是有空隙的
     */

    private void resizeImageView() {
    	int uselessPadding = 48;
	    // 获取屏幕的宽
	    WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
	    int width = wm.getDefaultDisplay().getWidth();

	    // The usable width is the screen width minus 48 dp of padding, and the height follows the
	    // output photo's aspect ratio. Example: a 1080 px screen where 48 dp is 144 px gives width
	    // 936; with getPixelW 295 and getPixelH 413, the height is 936 * 413 / 295 = 1310 after
	    // integer division. Multiplying before dividing keeps that precision.
	    width = width - UIUtil.dip2px(this, uselessPadding);
	    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mImageView.getLayoutParams();
	    layoutParams.width = width;

	    layoutParams.height= width * mPhotoInfoBean.getPixelH() / mPhotoInfoBean.getPixelW();

	    mImageView.setLayoutParams(layoutParams);
	    mMaskView.setLayoutParams(new FrameLayout.LayoutParams(layoutParams));

    }

    private void initTipView() {
		mTipContainer = (RelativeLayout) findViewById(R.id.tip_container);
		mTipContainer.setOnClickListener(this);
		mTipContainer.setVisibility(View.GONE);
		mTipIv = (ImageView) findViewById(R.id.tip_image_view);
		// When the flag is true, the tip container is shown and animated immediately at creation.
		// When it is false, the animation waits for onWindowFocusChanged instead.
		boolean isNoNotice = SharePreferenceUtil.getBoolean("NO_NOT_NOTICE_DRAW_MASK_ANIMATION");
		if (isNoNotice) {
			startTipAnimation();
		}
	}

	private void startTipAnimation() {

		if (mTipIv != null) {
			mTipContainer.setVisibility(View.VISIBLE);
			// The tip image's background must be an AnimationDrawable, or this cast fails.
			AnimationDrawable mAnim = (AnimationDrawable) (mTipIv.getBackground());
			mAnim.start();

		}
	}



	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		boolean isNoNotice = SharePreferenceUtil.getBoolean("NO_NOT_NOTICE_DRAW_MASK_ANIMATION");
		// The animation only starts once the window has focus, and isShowTip keeps later focus
		// changes from restarting it.
		if (hasFocus && !isNoNotice && !isShowTip) {
			isShowTip = true;
			startTipAnimation();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.back_ib://返回上一个界面
				onBackPressed();
				break;

			case R.id.done_ib:// 完成
				// must Draw bitmap!!!!!!!
				if (mMaskView == null || mMaskView.isDrawMask()) {//如果已经画好了框或者没有画框控件

					showDealingDialog();
				} else {
					startTipAnimation();
				}
				break;
			case R.id.whiting_ib:
				// The toggle state changes immediately, even though setToWhitening finishes on a
				// background thread.
				if (!isWhite) {
					setToWhitening();

					isWhite = true;
				} else {
					setToOriginal();

					isWhite = false;
				}
				break;
			case R.id.tip_container:
				// Writing false hides the tip now. On later visits the stored value makes
				// initTipView skip its immediate start, and onWindowFocusChanged starts the
				// animation instead.
				SharePreferenceUtil.putBoolean("NO_NOT_NOTICE_DRAW_MASK_ANIMATION", false);
				mTipContainer.setVisibility(View.GONE);
				break;
		}
	}

	//======================================设置美化相关================================================//
	/**
	 * 将Bitmap滤镜美化后的bitmap,并保存到本地
	 */
	private void setToWhitening() {
		showWaitDialog(R.string.beauty_face);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// On this reuse path the saved file is decoded instead of running the filter
				// again.
				if(!TextUtils.isEmpty(whiteBitmapPath)){//如果美化后的图片路径还在,那么美化成功过
					whiteBitmap = BitmapUtil.getBitmap(ChooseFaceActivity.this, whiteBitmapPath);
				}else{
					//美化图片
					whiteBitmap = BitmapUtil.setMagicFilter(ChooseFaceActivity.this, mBitmap);
					//保存美化后的图片
					whiteBitmapPath = StringUtil.makeSrcFileName();
					// bitmapToMat yields RGBA channel order. The conversion swaps red and blue so
					// that imwrite, which expects BGR order, stores the colors as they are
					// displayed.
					Mat whiteMat = new Mat();
					Utils.bitmapToMat(whiteBitmap, whiteMat);
					Imgproc.cvtColor(whiteMat, whiteMat, Imgproc.COLOR_BGR2RGBA);
					Imgcodecs.imwrite(whiteBitmapPath, whiteMat);
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (whiteBitmap != null) {
							mImageView.setImageBitmap(whiteBitmap);

						} else {
							Toast.makeText(ChooseFaceActivity.this, R.string.toast_beauty_fail, Toast.LENGTH_SHORT).show();
						}
						dismissWaitDialog();
					}
				});
			}
		}).start();
		// The icon switches at once, whether or not filtering succeeds.
		whiteIb.setImageResource(R.drawable.ic_beauty_selected);
	}

	private void setToOriginal() {
		// Restores the unfiltered bitmap and frees the filtered one. The saved file at
		// whiteBitmapPath is kept for the next toggle.
		mImageView.setImageBitmap(mBitmap);
		whiteIb.setEnabled(true);
		whiteIb.setColorFilter(null);//清除滤镜
		if (whiteBitmap != null) {
			if (!whiteBitmap.isRecycled()) {
				whiteBitmap.recycle();
			}
			whiteBitmap = null;
		}
		whiteIb.setImageResource(R.drawable.ic_beauty_nor);

	}


	private void showDealingDialog() {


		// The photo spec and a loaded OpenCV are both required before cutting out. Otherwise only
		// a toast is shown.
		if(mPhotoInfoBean != null && isOpenCVLoadSuccessfully){
			progressDialog = new ProgressDialog(this).OnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Each cancel bumps the counter instead of stopping the work, and the next
					// result to arrive consumes one count and is discarded. Example: the user
					// cancels run A (count 1) and starts run B; A's result drops the count to 0
					// and returns, then B's result proceeds normally.
					cancelTimes++;
				}
			});
			progressDialog.show();

			grabCutBitmapWithMask();
		}else{
			Toast.makeText(this, getResources().getString(R.string.toast_opcv_fail), Toast.LENGTH_SHORT).show();
		}

	}

	private void showWaitDialog(@StringRes int contentRes) {
		// Neither the back button nor an outside touch can cancel this dialog, so it stays until
		// dismissWaitDialog.
		materialDialog = new MaterialDialog.Builder(this).content(contentRes)
		                                                 .progressIndeterminateStyle(false)
		                                                 .cancelable(false)
		                                                 .canceledOnTouchOutside(false)
		                                                 .show();

	}

	private void dismissWaitDialog() {
		if (materialDialog != null && materialDialog.isShowing()) {
			materialDialog.dismiss();
			// Nulling the reference makes a second dismiss call a no-op.
			materialDialog = null;
		}
	}

	//================================使用OpenCV去除背景相关================================================//

	private void grabCutBitmapWithMask() {
		// Takes a snapshot of what the ImageView displays, so the source has the view's own size
		// and matches the mask drawn over it pixel for pixel. The snapshot is kept apart from the
		// decoded mBitmap, which stays shown and usable for whitening after the snapshot is
		// recycled.
		Bitmap snapshot = BitmapUtil.getBitmapFromView(mImageView, Bitmap.Config.RGB_565);
		Log.e("mBitmap-->",""+snapshot.getHeight()+TAG+mImageView.getWidth());

		if (null == snapshot) {
			// not draw mask bitmap to draw
			Toast.makeText(this, getResources().getString(R.string.toast_read_picture_fail), Toast.LENGTH_SHORT).show();
		}
		// Tags the snapshot with the photo's ppi as its density.
		snapshot.setDensity(mPhotoInfoBean.getPpi());
		if (null != snapshot) {
			final Bitmap srcBitmap = snapshot;
			Bitmap maskBitmap = mMaskView.createBitmap();
			// The mask is scaled to the view's width and height so it lines up with the snapshot
			// taken above.
			maskBitmap = Bitmap.createScaledBitmap(maskBitmap, mImageView.getWidth(), mImageView.getHeight(), true);
			Log.e("SBI-->",""+srcBitmap.getHeight()+TAG+mImageView.getWidth());

			if (null != maskBitmap ) {
				// onResult receives the cut-out as both a Mat and a Bitmap. cancelTimes is
				// rechecked before dismissing, after saving the source, and after saving the
				// result, so a cancel that lands during the slow writes still stops navigation.
				OpenCVUtil.cropBitmap(srcBitmap, maskBitmap, new OpenCVUtil.ResultListener() {
					@Override
					public void onResult(Mat destination, Bitmap resultBitmap) {//在完成抠图后跳转到下一界面,并且在OnResult方法里面移除ProgressBar
						//此时有两种情况:1.抠图点击了取消,2.抠图没有点击取消
						if(cancelTimes != 0){//dialog被点击取消了,不进入下一界面
							--cancelTimes;
							Log.d(TAG, "onResult: 当前结果已经取消, 还剩余取消的次数"+cancelTimes);
							return;
						}else{
							progressDialog.dismiss();
							//统一采用png格式输出
							String srcBitmapFileName = StringUtil.makeSrcFileName();
							Mat srcToSave = new Mat();
							Utils.bitmapToMat(srcBitmap, srcToSave);
							Imgproc.cvtColor(srcToSave, srcToSave, Imgproc.COLOR_BGR2RGBA);
							boolean success = Imgcodecs.imwrite(srcBitmapFileName, srcToSave);
							srcBitmap.recycle();
							//在此之前,判断dialog是否被取消
							if(cancelTimes != 0){//dialog被点击取消了,不进入下一界面
								--cancelTimes;
								Log.d(TAG, "onResult: 当前结果已经取消, 还剩余取消的次数"+cancelTimes);
								return;
							}else{
								// The cut-out Mat is written as-is. HandleImageActivity gets the
								// two file names only when both writes succeed.
								String fileName = StringUtil.makeDstFileName();
								boolean saveResultBitmapSuccess = Imgcodecs.imwrite(fileName, destination);
								Log.e("SVV-->",""+resultBitmap.getWidth()+"-->"+resultBitmap.getHeight());

								if (success && saveResultBitmapSuccess ) {
									//在此之前,判断dialog是否被取消
									if(cancelTimes != 0){//dialog被点击取消了,不进入下一界面
										--cancelTimes;
										Log.d(TAG, "onResult: 当前结果已经取消, 还剩余取消的次数"+cancelTimes);
										return;
									}else {
										//跳转到处理结果界面
										HandleImageActivity.launchActivity(ChooseFaceActivity.this, srcBitmapFileName, fileName, mPhotoInfoBean);
									}

								}else {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(ChooseFaceActivity.this, R.string.dealing_failure, Toast.LENGTH_SHORT).show();
										}
									});
								}
							}


                        }
					}
				});
			}
		}
	}
	//================================================================================//

	public static void launchActivity(Activity from, Uri photoUri, String photpName, PhotoInfoBean photoInfoBean) {
		Intent intent = new Intent(from, ChooseFaceActivity.class);
		intent.putExtra( "PHOTO_URI", photoUri);
		intent.putExtra("PHOTO_NAME", photpName);
		intent.putExtra("PHOTO_INFO", photoInfoBean);
		from.startActivity(intent);
	}
}
