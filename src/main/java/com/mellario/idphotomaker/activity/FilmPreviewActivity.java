/*
 * Sends the chosen photo to a background-removal web service, decodes the returned image and lets
 * the user pick a blue, white or red backdrop for it. The composited picture is then passed on to
 * ChooseSizeActivity. onCreate shows a wait dialog and starts a TranslateTask; when the task ends,
 * onPostExecute either builds the gallery from the three copies placed in list or shows the
 * failure view. Saving depends on the integer VIP_FILM preference: at zero or below, a VIP dialog
 * leads to PayDialog. Both the Alipay callback and the WeChat result event store 3 in VIP_FILM and
 * then save.
 */
package com.mellario.idphotomaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cysano.common.BaseActivity;
import com.cysano.common.util.Preferences;
import com.cysano.paycommon.PayCommonConfig;
import com.cysano.paycommon.aliPay.PayCallBack;
import com.cysano.paycommon.payWindow.PayDialog;
import com.cysano.paycommon.weChat.WxPayEvent;
import com.mellario.idphotomaker.R;
import com.mellario.idphotomaker.dialog.FilmProgressDialog;
import com.mellario.idphotomaker.dialog.VipDiaLog;
import com.mellario.idphotomaker.model.PhotoInfoBean;
import com.mellario.idphotomaker.util.BitmapUtil;
import com.mellario.idphotomaker.util.StatusBarUtils;
import com.mellario.idphotomaker.util.StringUtil;
import com.mellario.idphotomaker.util.ViewSizeUtil;
import com.mellario.idphotomaker.view.GalleryRecyclerView;
import com.mellario.idphotomaker.view.OnRecyclerViewScrollListener;
import com.zhuge.analysis.stat.ZhugeSDK;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.opencv.android.OpenCVLoader;

public class FilmPreviewActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton back_ib, next_tv;
    private LinearLayout save_film_ll;
    private String TAG = FilmPreviewActivity.class.getName();
    private String photoName;
    private Uri mUri;
    private PhotoInfoBean mPhotoInfoBean;
    private String mPhotoName;
    /**
     * Filled only by TranslateTask with three bitmaps decoded from the same response, one per
     * backdrop. Every gallery item and every save reads list.get(0).
     */
    private ArrayList<Bitmap> list = new ArrayList<>();
    private ImageView profile_imageView;
    private FilmProgressDialog filmProgressDialog;
    private GalleryRecyclerView mGalleryRecyclerView;
    /**
     * Gallery position of the chosen backdrop: 0 is blue, 1 is white and anything else is red, the
     * same mapping in the adapter and in baocun. Only onSelected changes it.
     */
    private int selectedPosition = 0;
    /**
     * Every task this activity starts is kept here so onDestroy can cancel and clear them.
     */
    List<TranslateTask> mTasks = new ArrayList<>();
    /**
     * Set in onDestroy and read on the worker thread at the end of doInBackground.
     */
    boolean isDestroy = false;
    /**
     * One client, restricted to HTTP/1.1, is shared by every TranslateTask.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .protocols(Collections.singletonList(Protocol.HTTP_1_1)).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setFullScreen(this, true);
        setContentView(R.layout.activity_film_preview);
        ZhugeSDK.getInstance().track(getApplicationContext(), "Remove调用界面-onCreate");
        // Registration lets WxPayEvent reach Event(). onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // the chosen background is saved through OpenCV
        OpenCVLoader.initDebug();
        // launchActivity supplies PHOTO_URI and PHOTO_NAME but no PHOTO_INFO, so mPhotoInfoBean
        // stays null when the screen is started that way.
        if (getIntent() != null) {
            mUri = getIntent().getParcelableExtra("PHOTO_URI");
            mPhotoName = getIntent().getStringExtra("PHOTO_NAME");
            mPhotoInfoBean = getIntent().getParcelableExtra("PHOTO_INFO");
        }
        // The dialog stays up until TranslateTask's onPostExecute dismisses it.
        showWaitDialog();
        TranslateTask task = new TranslateTask();
        // mUri must be non-null; without a PHOTO_URI extra, toString() throws here.
        task.execute(mUri.toString());
        mTasks.add(task);
    }

    /**
     * 显示失败view
     */
    private void initfailureView() {
        // Replaces the content area with the failure layout. It is used when list is still empty
        // after the task.
        LinearLayout ll_failure = findViewById(R.id.ll_failure);
        LinearLayout ll_view = findViewById(R.id.ll_view);
        ll_view.setVisibility(View.GONE);
        ll_failure.setVisibility(View.VISIBLE);
    }

    private void initView() {
        mGalleryRecyclerView = findViewById(R.id.gallery);
        mGalleryRecyclerView.setCanAlpha(true);//开启透明
        mGalleryRecyclerView.setCanScale(true);//开启缩放
        mGalleryRecyclerView.setBaseScale(0.5f);
        mGalleryRecyclerView.setBaseAlpha(0.95f);
        mGalleryRecyclerView.setSelectPosition(1);//0-N:则默认哪个位置选中

        //正常使用Adapter
        mGalleryRecyclerView.setAdapter(new CommonAdapter<Bitmap>(this, R.layout.item_fancycoverflow, list) {
            @Override
            protected void convert(ViewHolder holder, Bitmap item, int position) {

                // Each item draws list.get(0), resized to 235 by 373 dp converted to pixels. Only
                // the background colour varies with position, so the three entries preview the
                // same cut-out on different backdrops.
                Bitmap bm=BitmapUtil.setImgSize(list.get(0),ViewSizeUtil.dp2px(FilmPreviewActivity.this,235),ViewSizeUtil.dp2px(FilmPreviewActivity.this,373));
                profile_imageView = holder.getView(R.id.profile_image);
                if(position==0) {
                    profile_imageView.setBackgroundColor(getResources().getColor(R.color.load_blue));
                }else  if(position==1){
                    profile_imageView.setBackgroundColor(getResources().getColor(R.color.whiteColor));
                }else{
                    profile_imageView.setBackgroundColor(getResources().getColor(R.color.red_color));
                }
                holder.setImageBitmap(R.id.profile_image,bm);
            }
        });
        //GalleryRecyclerView的选中事件
        mGalleryRecyclerView.setOnViewSelectedListener(new GalleryRecyclerView.OnViewSelectedListener() {
            @Override
            public void onSelected(View view, int position) {
                // This is the only place selectedPosition changes, and baocun reads it to choose
                // the colour.
                selectedPosition = position;
            }
        });
        //GalleryRecyclerView的滚动监听
        mGalleryRecyclerView.setOnScrollListener(new OnRecyclerViewScrollListener() {


            @Override
            public void onLastItemVisible() {
                super.onLastItemVisible();

            }
        });

        next_tv = findViewById(R.id.next_tv);
        next_tv.setOnClickListener(this);
        save_film_ll = findViewById(R.id.save_film);
        // Shown here because the save control appears only once a result exists and the gallery is
        // built.
        save_film_ll.setVisibility(View.VISIBLE);
        save_film_ll.setOnClickListener(this);
        back_ib = findViewById(R.id.back_ib);
        back_ib.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ib:
                // FIRST_TIME_ENTER is set to true on every exit path: back, save and onDestroy.
                Preferences.getSharedPreference().putValue("FIRST_TIME_ENTER", true);
                finish();
                break;
            case R.id.next_tv:
                baocun();
                break;
            case R.id.save_film:
                //保存底片
                //底片点击跳转
                ZhugeSDK.getInstance().track(getApplicationContext(), "Remove调用界面-跳转选择尺寸界面");
                Preferences.getSharedPreference().putValue("FIRST_TIME_ENTER", true);
                // Together the two tests send any VIP_FILM of 0 or less, including the default 0,
                // to the VIP dialog. A positive value saves straight away.
                if ((Integer) (Preferences.getSharedPreference().getValue("VIP_FILM", 0)) == 0 || ((Integer) (Preferences.getSharedPreference().getValue("VIP_FILM", 0)) <= 0)) {
                    showVipDialog();
                } else {
                    baocun();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Composites list.get(0) onto the chosen colour, saves the result with BitmapUtil.saveToPhoto
     * and opens ChooseSizeActivity with the returned uri. The three branches differ only in
     * colour. list must be non-empty, which holds once the gallery exists.
     */
    private void baocun(){
        //判断当前选择哪一个背景颜色

        if (selectedPosition == 0) {
            //蓝色
            Bitmap saveBitmap = drawBg4Bitmap(getResources().getColor(R.color.load_blue), list.get(0));
            //保存处理后图片
            Uri uri = BitmapUtil.saveToPhoto(saveBitmap, FilmPreviewActivity.this);
            //开启裁剪界面
            if (!saveBitmap.isRecycled()) {
                // The composite is recycled right after saving; only the Uri and the name go
                // forward.
                saveBitmap.recycle();
            }
            if (uri!=null){
                // photoName is the uri string from index 29 onward. When uri is null, photoName
                // keeps its earlier value and ChooseSizeActivity still receives the null uri.
                photoName = uri.toString().substring(29);
            }
            ChooseSizeActivity.launchActivity(FilmPreviewActivity.this, uri, photoName,"FilmPreviewActivity");
        } else if (selectedPosition==1) {
            //白色
            Bitmap saveBitmap = drawBg4Bitmap(getResources().getColor(R.color.whiteColor), list.get(0));
            Uri uri = BitmapUtil.saveToPhoto(saveBitmap, FilmPreviewActivity.this);
            //开启裁剪界面
            if (!saveBitmap.isRecycled()) {
                saveBitmap.recycle();
            }
            if (uri!=null){
                photoName = uri.toString().substring(29);
            }
            ChooseSizeActivity.launchActivity(FilmPreviewActivity.this, uri, photoName,"FilmPreviewActivity");
        } else {
            //红色
            Bitmap saveBitmap = drawBg4Bitmap(getResources().getColor(R.color.red_color), list.get(0));
            Uri uri = BitmapUtil.saveToPhoto(saveBitmap, FilmPreviewActivity.this);
            //开启裁剪界面
            if (!saveBitmap.isRecycled()) {
                saveBitmap.recycle();
            }
            if (uri!=null){
                photoName = uri.toString().substring(29);
            }
            ChooseSizeActivity.launchActivity(FilmPreviewActivity.this, uri, photoName,"FilmPreviewActivity");
        }

    }

    /**
     * The OK button opens the pay dialog for the "oneMonth" product. The result comes back either
     * through payCallBack or as a WxPayEvent.
     */
    private void showVipDialog() {
        VipDiaLog vipDiaLog = new VipDiaLog(FilmPreviewActivity.this, new VipDiaLog.OnClickCustomDialogListener() {

            @Override
            public void onOkClick() {
                //跳转到支付界面
                PayDialog.sharedPayDialog.showPayDialog(FilmPreviewActivity.this, getSupportFragmentManager(), "oneMonth", payCallBack);
                ZhugeSDK.getInstance().track(getApplicationContext(), "Remove调用界面-点击购买");
            }
        });
        vipDiaLog.show();
    }


    private PayCallBack payCallBack = new PayCallBack() {
        @Override
        public void paySuccess() {
            Toast.makeText(FilmPreviewActivity.this, "购买成功", Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            // Storing 3 raises VIP_FILM above the zero threshold checked in onClick and
            // doInBackground, and baocun then saves without another tap.
            Preferences.getSharedPreference().putValue("VIP_FILM", 3);
            baocun();
            ZhugeSDK.getInstance().track(getApplicationContext(), "Remove调用界面-购买成功");
        }

        @Override
        public void payFailure(String error) {
            Toast.makeText(FilmPreviewActivity.this, "购买失败", Toast.LENGTH_SHORT).show();
            ZhugeSDK.getInstance().track(getApplicationContext(), "Remove调用界面-购买失败" +  error);
        }
    };

    /**
     * Delivered on the main thread, so baocun can draw and start an activity directly. Code 0 is
     * handled as success, -1 as error and -2 as cancel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(WxPayEvent messageEvent) {
        // The config's dialog is dismissed for every result code, before the branch.
        PayCommonConfig.sharedCommonConfig.dissmissDialog();
        switch (messageEvent.getWxResultCode()) {
            case -1:
                ZhugeSDK.getInstance().track(getApplicationContext(), "Remove调用界面-支付错误");
                break;
            case 0:
                PayDialog.sharedPayDialog.dismissDialog();
                Preferences.getSharedPreference().putValue("VIP_FILM", 3);
                //支付成功
                baocun();
                ZhugeSDK.getInstance().track(getApplicationContext(), "Remove调用界面-购买成功");

                break;
            case -2:
                ZhugeSDK.getInstance().track(getApplicationContext(), "Remove调用界面-用户取消支付");
                break;
            default:
                break;
        }
    }


    //绘制纯色背景
    public static Bitmap drawBg4Bitmap(int color, Bitmap orginBitmap) {

        // Builds a new bitmap with the source's size and config, fills it with color, then draws
        // the source on top, so the colour shows only where the source is transparent. The source
        // bitmap is not changed, and the caller owns the returned bitmap.
        Paint paint = new Paint();

        paint.setColor(color);

        Bitmap bitmap = Bitmap.createBitmap(orginBitmap.getWidth(), orginBitmap.getHeight(), orginBitmap.getConfig());

        Canvas canvas = new Canvas(bitmap);

        canvas.drawRect(0, 0, orginBitmap.getWidth(), orginBitmap.getHeight(), paint);

        canvas.drawBitmap(orginBitmap, 0, 0, paint);

        return bitmap;

    }

    /**
     * Sets the two extras onCreate reads; PHOTO_INFO is not set here.
     */
    public static void launchActivity(Activity context, Uri uri, String name) {
        Intent intent = new Intent(context, FilmPreviewActivity.class);
        intent.putExtra("PHOTO_URI", uri);
        intent.putExtra("PHOTO_NAME", name);
        context.startActivity(intent);
    }

    /**
     * Returns a file Uri for imageName in the public Pictures directory, or null when no such file
     * exists.
     */
    public static Uri getImageStreamFromExternal(String imageName) {
        Uri uri = null;
        File pubPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(pubPath, imageName);
        if (file.exists()) {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * 解码字符串得到图片
     *
     * @param base64Code base64
     */
    public static Bitmap decoderBase64File(String base64Code) {
        // Base64.DEFAULT decoding. decodeByteArray returns null if the bytes are not an image.
        byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
    }


    private void showWaitDialog() {
        filmProgressDialog = new FilmProgressDialog(this);
        filmProgressDialog.show();
    }

    private void dismissWaitDialog() {
        // Assumes showWaitDialog ran first, which onCreate ensures.
        filmProgressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Preferences.getSharedPreference().putValue("FIRST_TIME_ENTER", true);
        // A running doInBackground reads this flag; cancel(true) also interrupts the worker
        // thread.
        isDestroy = true;
        for (TranslateTask task : mTasks) {
            task.cancel(true);
        }
        mTasks.clear();
    }

    /**
     * Each of these BaseActivity hooks returns null, and getAdType returns an empty array.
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


    /**
     * Uploads the photo off the main thread and fills list with the decoded result. The task has
     * no return value, so onPostExecute judges success only by whether list gained items.
     */
    class TranslateTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... paths) {

            //图片要上传的路径
            String requestUrl = System.getProperty("removebg.url", "https://api.remove.bg/v1.0/removebg");
            // paths[0] is the uri string from onCreate. It serves as both the file path and the
            // multipart filename.
            File file = new File(paths[0]);
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), file);
            // The form carries the image under image_file and a size field set to regular.
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("image_file", paths[0], fileBody)
                    .addFormDataPart("size", "regular")
                    .build();
            // requestUrl comes from the removebg.url system property when that is set, otherwise
            // from the default endpoint. The X-Api-Key header carries the service key.
            Request request = new Request.Builder()
                    .url(requestUrl)
                    .addHeader("X-Api-Key", "YOUR_REMOVE_BG_API_KEY")
                    .addHeader("accept", "application/json")
                    .addHeader("Content-Type", "application/json")
                    .post(requestBody).build();

            try {
                Response response = client.newCall(request).execute();
                // A non-success status only closes the response and records the event. list stays
                // empty, so the failure view follows.
                if (!response.isSuccessful()) {
                    response.close();
                    ZhugeSDK.getInstance().track(getApplicationContext(), "Remove调用界面-识别失败");
                } else {
                    // Expects a JSON body holding data.result_b64. A missing key throws
                    // JSONException before anything is added, so list stays empty.
                    JSONObject json = new JSONObject(response.body().string());
                    JSONObject content = json.getJSONObject("data");
                    String resultBtoA = content.getString("result_b64");
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    // Three entries, one per backdrop, all decoded from the same string.
                    list.add(decoderBase64File(resultBtoA));
                    list.add(decoderBase64File(resultBtoA));
                    list.add(decoderBase64File(resultBtoA));
                    // A positive VIP_FILM also saves one more decoded copy through
                    // StringUtil.saveFilmFile.
                    if( (Integer) (Preferences.getSharedPreference().getValue("VIP_FILM",0))>0){
                        StringUtil.saveFilmFile(decoderBase64File(resultBtoA));
                        ZhugeSDK.getInstance().track(getApplicationContext(), "Remove调用界面-保存底片");
                    }
                }
            } catch (IOException e) {
                // Every failure is only logged. The method still returns normally, and
                // onPostExecute decides by list size.
                Log.d(TAG, "upload IOException ", e);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isCancelled() || isDestroy) {
                // This call runs only super.onCancelled. When the task really was cancelled,
                // AsyncTask calls onCancelled itself instead of onPostExecute.
                onCancelled();
            }
            return null;
        }


        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread and dismisses the dialog in both outcomes.
            dismissWaitDialog();
            // After a good response list.size() is 3 and the gallery is built; after any failure
            // it is 0.
            if (list.size() > 0) {
                initView();
            } else {
                initfailureView();
            }
        }
    }
}
