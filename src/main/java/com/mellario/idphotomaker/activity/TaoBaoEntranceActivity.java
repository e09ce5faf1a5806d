/*
 * Shows a list of five service labels, an animated GIF banner and a clickable entry row, with a
 * back button. The labels are built first and handed to StoreAdapter once the ListView is bound.
 * Each of the two entries logs an analytics event and then opens BaseWebViewActivity with a fixed
 * web address and a page title.
 */
package com.mellario.idphotomaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.talkingdata.TalkingData;
import com.mellario.idphotomaker.R;
import com.mellario.idphotomaker.adapter.StoreAdapter;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;

public class TaoBaoEntranceActivity extends Activity implements View.OnClickListener {


    private ImageView iv_back;
    private RelativeLayout rl_click_come_in;
    private ListView lv_list;
    /**
     * Labels shown through StoreAdapter; filled by initListData before the adapter is created.
     */
    private ArrayList<String> listData;
    private StoreAdapter storeAdapter;
    private ImageView iv_gif_red;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taobao_entrance);
        ZhugeSDK.getInstance().track(getApplicationContext(), "淘宝界面-onCreate");
        // Order matters: listData must exist and lv_list must be bound before initListView creates
        // and attaches the adapter.
        initListData();
        initView();
        initListView();
    }

    private void initView() {
        lv_list = (ListView) findViewById(R.id.lv_list);
        rl_click_come_in = (RelativeLayout) findViewById(R.id.rl_click_come_in);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_gif_red = (ImageView) findViewById(R.id.iv_gif_red);

        // Plays the drawable as an animated GIF and keeps its source data in the disk cache; the
        // same image is also set up below as a click target.
        Glide.with(this).load(R.drawable.red).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().centerCrop().into(iv_gif_red);


        rl_click_come_in.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_gif_red.setOnClickListener(this);
    }

    private void initListData() {
        listData = new ArrayList<>();
        listData.add("p图抠图");
        listData.add("人像精修");
        listData.add("换底色");
        listData.add("调整尺寸、分辨率");
        listData.add("服务满意为止");
    }

    private void initListView() {
        storeAdapter = new StoreAdapter(this, listData);
        lv_list.setAdapter(storeAdapter);
    }

    /**
     * Every handled tap records an analytics event before acting; the web entries pass the address
     * under webUrl and the page title under title, and clicks from any other view do nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                TalkingData.onEvent(this, "淘宝入口界面-返回按钮");
                finish();
                break;
            case R.id.rl_click_come_in:
                TalkingData.onEvent(this, "淘宝入口界面-点击进入按钮");

                intent = new Intent(this, BaseWebViewActivity.class);
                intent.putExtra("webUrl", "https://s.click.taobao.com/OgB7ALw");
                intent.putExtra("title", "商城");
                startActivity(intent);
                break;
            case R.id.iv_gif_red:
                TalkingData.onEvent(this, "淘宝入口界面-天猫双十一按钮");

                intent = new Intent(this, BaseWebViewActivity.class);
                intent.putExtra("webUrl", "https://s.click.taobao.com/gTYV2Lw");
                intent.putExtra("title", "双十一抢红包");
                startActivity(intent);
                break;
        }
    }
}
