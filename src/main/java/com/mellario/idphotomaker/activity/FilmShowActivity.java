/*
 * Shows the photo at the passed path as three gallery cards, one per background color (load_blue,
 * whiteColor, red_color), and on save draws the image over the chosen color and hands the saved
 * file to ChooseSizeActivity. onCreate decodes the file once and fills the list, and initView
 * binds the gallery and buttons. The gallery's selection listener writes selectPosition, which
 * baocun reads to pick the color. onResume initializes OpenCV each time the screen resumes and
 * sets isOpenCVLoadSuccessfully, which the save_film button checks before saving.
 */
package com.mellario.idphotomaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cysano.common.BaseActivity;
import com.mellario.idphotomaker.R;
import com.mellario.idphotomaker.model.PhotoInfoBean;
import com.mellario.idphotomaker.util.BitmapUtil;
import com.mellario.idphotomaker.util.StatusBarUtils;
import com.mellario.idphotomaker.util.ViewSizeUtil;
import com.mellario.idphotomaker.view.GalleryRecyclerView;
import com.mellario.idphotomaker.view.OnRecyclerViewScrollListener;
import com.zhuge.analysis.stat.ZhugeSDK;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

public class FilmShowActivity extends BaseActivity implements View.OnClickListener{

    private ImageView profile_imageView;
    /**
     * Holds the decoded photo three times, one entry per gallery card; only index 0 is ever read,
     * by the adapter and by baocun.
     */
    private ArrayList<Bitmap> list;
    private String photoName;
    private String TAG = FilmShowActivity.class.getName();
    private String mUriStr;//选取照片的路径
    private String mPhotoName;
    // 最后选取的IDPhoto的BEAN
    private PhotoInfoBean mPhotoInfoBean;

    private GalleryRecyclerView mGalleryRecyclerView;
    /**
     * Index of the card the gallery reports as selected: 0 is load_blue, 1 is whiteColor, anything
     * else is red_color. It starts at 0 and changes only through the OnViewSelectedListener.
     */
    private int  selectPosition=0;
    private TextView save_film_text;
    private LinearLayout save_film_ll;
    private ImageButton back_ib,next_tv;
    /**
     * Set to true either from the loader callback or directly in onResume; the save_film button
     * refuses to save while it is false.
     */
    private boolean isOpenCVLoadSuccessfully = false;
    /**
     * Callback for the OpenCV load; any status other than SUCCESS is handed to the base handler,
     * and the flag stays false.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch(status) {
                case LoaderCallbackInterface.SUCCESS: {
                    Log.i(TAG, "OpenCV loaded successfully");
                    isOpenCVLoadSuccessfully = true;
                } break;
                default: {
                    super.onManagerConnected(status);
                } break;
            }
        }
    };




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setFullScreen(this, true);
        setContentView(R.layout.activity_film_preview);
        ZhugeSDK.getInstance().track(getApplicationContext(), "底片展示界面-onCreate");
        // getParcelableExtra returns null when the extra is absent, and launchActivity below sets
        // no PHOTO_INFO, so screens started that way leave mPhotoInfoBean null.
        if (getIntent()!= null){
            mUriStr = getIntent().getStringExtra("PHOTO_URI");
            mPhotoName = getIntent().getStringExtra("PHOTO_NAME");
            mPhotoInfoBean = getIntent().getParcelableExtra("PHOTO_INFO");
        }


        // mUriStr is used as a plain file path, not parsed as a Uri. If the file cannot be opened
        // the exception is only printed and fis stays null.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(mUriStr);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(fis);
        // The stream is closed right after decoding because the bitmap no longer needs it.
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The same bitmap instance fills all three entries, so only one decoded copy is held in
        // memory.
        list = new ArrayList<>();
        list.add(bitmap);
        list.add(bitmap);
        list.add(bitmap);
        initView();
    }

    private void initView() {
        mGalleryRecyclerView = (GalleryRecyclerView) findViewById(R.id.gallery);
        mGalleryRecyclerView.setCanAlpha(true);
        mGalleryRecyclerView.setCanScale(true);
        // Cards outside the selection are drawn at 0.5 scale and 0.95 alpha; position 1 (the white
        // card) is requested as the initial selection.
        mGalleryRecyclerView.setBaseScale(0.5f);
        mGalleryRecyclerView.setBaseAlpha(0.95f);
        mGalleryRecyclerView.setSelectPosition(1);

        mGalleryRecyclerView.setAdapter(new CommonAdapter<Bitmap>(this, R.layout.item_fancycoverflow, list) {
            @Override
            protected void convert(ViewHolder holder, Bitmap bitmap, int position) {
                // Every card scales list.get(0) to 235 x 373 dp converted to pixels, ignoring the
                // bitmap passed in; only the background color differs by position. A new scaled
                // copy is made each time a card is bound.
                Bitmap bm=BitmapUtil.setImgSize(list.get(0), ViewSizeUtil.dp2px(FilmShowActivity.this,235),ViewSizeUtil.dp2px(FilmShowActivity.this,373));
                profile_imageView = holder.getView(R.id.profile_image);
                // These position-to-color pairs must stay in step with baocun, or the saved image
                // would not match the card the user picked.
                if (position==0){
                    profile_imageView.setBackgroundColor( getResources().getColor(R.color.load_blue));
                }else if (position==1){
                    profile_imageView.setBackgroundColor( getResources().getColor(R.color.whiteColor));
                }
                else{ profile_imageView.setBackgroundColor( getResources().getColor(R.color.red_color));}
                holder.setImageBitmap(R.id.profile_image, bm);
            }
        });

        mGalleryRecyclerView.setOnViewSelectedListener(new GalleryRecyclerView.OnViewSelectedListener() {
            @Override
            public void onSelected(View view, int position) {
                selectPosition=position;
            }
        });
        mGalleryRecyclerView.setOnScrollListener(new OnRecyclerViewScrollListener() {
            @Override
            public void onLastItemVisible() {
                super.onLastItemVisible();
            }
        });
        next_tv= (ImageButton) findViewById(R.id.next_tv);
        next_tv.setOnClickListener(this);
        save_film_ll= (LinearLayout) findViewById(R.id.save_film);
        save_film_ll.setVisibility(View.VISIBLE);
        save_film_ll.setOnClickListener(this);
        back_ib= (ImageButton) findViewById(R.id.back_ib);
        back_ib.setOnClickListener(this);
        save_film_text= (TextView) findViewById(R.id.save_film_text);
        save_film_text.setText("证件制作");
    }



    @Override
    public void onClick(View v) {
    switch (v.getId()){
        case R.id.save_film:
            // Only this button checks the OpenCV flag; next_tv goes straight to baocun.
            if (!isOpenCVLoadSuccessfully) {
                Toast.makeText(this, getResources().getString(R.string.toast_opcv_fail),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            baocun();
            break;
        case R.id.back_ib:
            finish();
            break;
        case R.id.next_tv:
            baocun();
            break;
    }
    }

    /**
     * Draws list.get(0) over the color for selectPosition, saves it with BitmapUtil.saveToPhoto,
     * recycles the composite and opens ChooseSizeActivity with the saved Uri. The three branches
     * differ only in the color resource.
     */
    private void baocun() {
        if (selectPosition==0){
            Bitmap saveBitmap = drawBg4Bitmap(getResources().getColor(R.color.load_blue), list.get(0));
            Uri uri = BitmapUtil.saveToPhoto(saveBitmap, FilmShowActivity.this);
            Log.e("SBI-->",String.valueOf(uri));
            if (!saveBitmap.isRecycled()) {
                saveBitmap.recycle();
            }
            if (uri != null) {
                // The name is the Uri string from index 29 on; substring throws if the string is
                // shorter than 29 characters. If uri is null, photoName keeps its earlier value
                // (null on the first save) and the null uri is still passed on.
                photoName = uri.toString().substring(29);
            }
            ChooseSizeActivity.launchActivity(this,uri,photoName,"FilmPreviewActivity");
        }else if (selectPosition==1){
            Bitmap saveBitmap = drawBg4Bitmap(getResources().getColor(R.color.whiteColor), list.get(0));
            Uri uri = BitmapUtil.saveToPhoto(saveBitmap, FilmShowActivity.this);
            Log.e("SBI-->",String.valueOf(uri));
            if (!saveBitmap.isRecycled()) {
                saveBitmap.recycle();
            }
            if (uri != null) {
                photoName = uri.toString().substring(29);
            }
            ChooseSizeActivity.launchActivity(this,uri,photoName,"FilmPreviewActivity");
        }else{
            Bitmap saveBitmap = drawBg4Bitmap(getResources().getColor(R.color.red_color), list.get(0));
            Uri uri = BitmapUtil.saveToPhoto(saveBitmap, FilmShowActivity.this);
            Log.e("SBI-->",String.valueOf(uri));
            if (!saveBitmap.isRecycled()) {
                saveBitmap.recycle();
            }
            if (uri != null) {
                photoName = uri.toString().substring(29);
            }
            ChooseSizeActivity.launchActivity(this,uri,photoName,"FilmPreviewActivity");
        }
    }

    /**
     * 生成新的带背景色的图片
     *
     * @return Bitmap
     */
    public static Bitmap drawBg4Bitmap(int color, Bitmap orginBitmap) {
        // Makes a blank bitmap of the same size and config, fills it with color, then draws the
        // original at the origin on top, so the color shows only through the original's
        // transparent or translucent pixels. For example, a 600x800 cutout with a transparent
        // background comes back as 600x800 with that background filled by color. The input bitmap
        // is neither changed nor recycled.
        Paint paint = new Paint();
        paint.setColor(color);
        // 创建一张空白图片
        Bitmap bitmap = Bitmap.createBitmap(orginBitmap.getWidth(),
                orginBitmap.getHeight(), orginBitmap.getConfig());
        // 创建画布
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(0, 0, orginBitmap.getWidth(), orginBitmap.getHeight(), paint);
        canvas.drawBitmap(orginBitmap, 0, 0, paint);
        return bitmap;
    }
    /**
     * launch FilmShowActivity
     */
    public static void launchActivity(Activity activity, String uri, String photoName) {
        // Passes only the path and the name; no PHOTO_INFO extra is set.
        Intent intent = new Intent(activity, FilmShowActivity.class);
        intent.putExtra("PHOTO_URI", uri);
        intent.putExtra("PHOTO_NAME", photoName);
        activity.startActivity(intent);
    }
    /**
     * 从外部存储获取图片Uri
     */
    public static Uri getImageStreamFromExternal(String imageName) {
        // Looks up imageName in the public Pictures directory and returns a file Uri only if that
        // file exists, otherwise null.
        File externalPubPath = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File picPath = new File(externalPubPath, imageName);
        Uri uri = null;
        if (picPath.exists()) {
            uri = Uri.fromFile(picPath);
        }
        return uri;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // initDebug tries the OpenCV library packaged with the app. If it is missing, initAsync
        // loads version 3.3.1 through the OpenCV Manager and reports later through
        // mLoaderCallback, so saving stays blocked until that callback succeeds.
        if (!OpenCVLoader.initDebug()) {
            Log.d("OpenCV", "Internal OpenCV library not found. Using OpenCV Manager for initialization");

            OpenCVLoader.initAsync("3.3.1", this, mLoaderCallback);
        } else {
            Log.d("OpenCV", "OpenCV library found inside package. Using it!");
            // The callback already sets the flag on SUCCESS; the assignment after it sets the same
            // value.
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
            isOpenCVLoadSuccessfully = true;
        }

    }
    /**
     * These overrides report no ad container for any slot and an empty ad type list.
     */
    @Override
    public ViewGroup getBannerView() {
        return null;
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
}
