/*
 * Shows a subscription purchase screen. The user picks one of three options (jiashu, jishu,
 * putong), one of two jinxiu options and an amount, and each change is written into one shared
 * DingYue instance whose selectProduct() string is shown in shuzhi. Pressing jieshuan parses that
 * same string as a Double, stores it in PayCommonConfig.LIFETIME_PRICE and starts an Alipay
 * payment under the "lifeTime" key, and payCallBack handles the outcome. initView must run after
 * setContentView and before setOnClick, because setOnClick uses iv_back, which initView looks up.
 */
package com.mellario.idphotomaker.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cysano.paycommon.PayCommonConfig;
import com.cysano.paycommon.aliPay.PayCallBack;
import com.mellario.idphotomaker.R;
import com.mellario.idphotomaker.model.DingYue;
import com.mellario.idphotomaker.view.AmountView;

/**
 * The annotation silences lint's warning about an activity that is not declared in the manifest.
 */
@SuppressLint("Registered")
public class DingyueActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout oneMonth_pay, oneWeek_pay, oneYear_pay;
    ImageButton iv_back;
    private TextView jieshuan, jinxiuf, jinxius, shuzhi;
    /**
     * These are selection markers. After any option click, onClick leaves exactly one of them
     * visible, the one that matches the type last set on dingYue.
     */
    private ImageView jiashu, jishu, putong, jasxuanzong, jisxuanzong, putxuanzong;
    TextView shijianduan;
    LinearLayout dingyueshuoming;
    /**
     * Holds the current choices (type, jinxiu, pos). Every handler that changes it reads
     * selectProduct() again so that shuzhi stays in step.
     */
    private DingYue dingYue;
    private AmountView mAmountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is hidden through window flags before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_dingyue);
        initView();
        setOnClick();
        // This needs shijianduan, which initView assigns at its very end. Moving this line above
        // initView() would throw a NullPointerException.
        shijianduan.setText("VIP订阅服务说明");

    }

    private void setOnClick() {
        iv_back.setOnClickListener(this);
    }

    private void initView() {
        // Created before shuzhi is first filled, so the text shown at start comes from the DingYue
        // defaults.
        dingYue = new DingYue();
        jiashu = findViewById(R.id.jiashu);
        jiashu.setOnClickListener(this);
        jishu = findViewById(R.id.jishu);
        jishu.setOnClickListener(this);
        putong = findViewById(R.id.putong);
        putong.setOnClickListener(this);
        jinxiuf = findViewById(R.id.jinxiuf);
        jinxiuf.setOnClickListener(this);
        jinxius = findViewById(R.id.jinxius);
        jinxius.setOnClickListener(this);
        jieshuan = findViewById(R.id.jieshuan);
        jieshuan.setOnClickListener(this);
        shuzhi = findViewById(R.id.shuzhi);
        shuzhi.setText(dingYue.selectProduct());

        jasxuanzong = findViewById(R.id.jasaxuanzong);
        jisxuanzong = findViewById(R.id.jisxuanzong);
        jisxuanzong.setVisibility(View.GONE);
        putxuanzong = findViewById(R.id.putxuanzong);
        putxuanzong.setVisibility(View.GONE);
        mAmountView = findViewById(R.id.amount_view);
        mAmountView.setGoods_storage(50);
        mAmountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                // The new amount becomes dingYue's pos, and the price text is worked out again at
                // once.
                dingYue.setPos(amount);
                shuzhi.setText(dingYue.selectProduct());
            }
        });
        // iv_back and shijianduan are looked up last. They are used only after initView returns,
        // by setOnClick and onCreate.
        iv_back = findViewById(R.id.iv_back);
        shijianduan = findViewById(R.id.shijianduan);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.jiashu:
                // Type 0 belongs to the jiashu button, 1 to jishu and 2 to putong. Each option
                // case sets the type, shows its own marker, hides the other two and refreshes the
                // price.
                dingYue.setType(0);
                jasxuanzong.setVisibility(View.VISIBLE);
                jisxuanzong.setVisibility(View.GONE);
                putxuanzong.setVisibility(View.GONE);
                shuzhi.setText(dingYue.selectProduct());
                break;
            case R.id.jishu:
                dingYue.setType(1);
                jasxuanzong.setVisibility(View.GONE);
                jisxuanzong.setVisibility(View.VISIBLE);
                putxuanzong.setVisibility(View.GONE);
                shuzhi.setText(dingYue.selectProduct());
                break;
            case R.id.putong:
                dingYue.setType(2);
                jasxuanzong.setVisibility(View.GONE);
                jisxuanzong.setVisibility(View.GONE);
                putxuanzong.setVisibility(View.VISIBLE);
                shuzhi.setText(dingYue.selectProduct());
                break;
            case R.id.jinxiuf:
                // The jinxiu values are 0 and 2. The chosen button gets an xhong background with
                // white text, and the other gets xhui with zihui text.
                dingYue.setJinxiu(0);
                jinxiuf.setBackgroundColor(getResources().getColor(R.color.xhong));
                jinxiuf.setTextColor(getResources().getColor(R.color.whiteColor));
                jinxius.setBackgroundColor(getResources().getColor(R.color.xhui));
                jinxius.setTextColor(getResources().getColor(R.color.zihui));
                shuzhi.setText(dingYue.selectProduct());
                break;
            case R.id.jinxius:
                dingYue.setJinxiu(2);
                jinxiuf.setBackgroundColor(getResources().getColor(R.color.xhui));
                jinxiuf.setTextColor(getResources().getColor(R.color.zihui));
                jinxius.setBackgroundColor(getResources().getColor(R.color.xhong));
                jinxius.setTextColor(getResources().getColor(R.color.whiteColor));
                shuzhi.setText(dingYue.selectProduct());
                break;
            case R.id.jieshuan:
                // selectProduct() must return a numeric string here, for example "12.5" becomes
                // 12.5. A non-numeric string makes Double.valueOf throw NumberFormatException.
                Double jishuazhi = Double.valueOf(dingYue.selectProduct());
                shuzhi.setText(dingYue.selectProduct());
                // The price reaches the payment code only through this static field, so it must be
                // set before alipay() is called.
                PayCommonConfig.LIFETIME_PRICE = jishuazhi;
                PayCommonConfig.sharedCommonConfig.alipay("lifeTime", this, payCallBack);
                break;
            default:
                break;
        }
    }

    private PayCallBack payCallBack = new PayCallBack() {
        @Override
        public void paySuccess() {
            Toast.makeText(DingyueActivity.this, "购买成功", Toast.LENGTH_SHORT).show();
            // RESULT_OK reports the purchase to the caller when the screen was started for a
            // result.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void payFailure(String error) {
            // On failure the screen stays open so the user can try again. The error text is not
            // shown.
            Toast.makeText(DingyueActivity.this, "购买失败", Toast.LENGTH_SHORT).show();
        }
    };
}
