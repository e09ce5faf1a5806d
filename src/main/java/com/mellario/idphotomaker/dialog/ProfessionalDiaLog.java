/*
 * Opens a full-screen, untitled dialog whose layout holds a close button, a free option, a VIP
 * option and a fixed notice text. onClick sends the free option straight to
 * TaoBaoEntranceActivity. It sends the VIP option there only when PayCommonConfig reports a valid
 * product, and to DingyueActivity otherwise.
 */
package com.mellario.idphotomaker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cysano.paycommon.PayCommonConfig;
import com.mellario.idphotomaker.R;
import com.mellario.idphotomaker.activity.DingyueActivity;
import com.mellario.idphotomaker.activity.TaoBaoEntranceActivity;

/**
 * Full-screen dialog offering the free queue or the VIP route into TaoBaoEntranceActivity. Both
 * choices close the dialog.
 */
public class ProfessionalDiaLog extends Dialog implements View.OnClickListener {
    /**
     * Used to inflate the layout and to start the activities from onClick.
     */
    private Context context;
    private View contentView;
    private TextView mianfei;
    private TextView vipzhi;
    private ImageButton black_cacl;

    public ProfessionalDiaLog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, and initView can only find its
        // views after the content view is set, which fixes the order of these steps.
        super.onCreate(savedInstanceState);
        //设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置背景
        getWindow().setBackgroundDrawableResource(R.drawable.hui_selector_result_btn);
        //从布局中找到视图
        contentView = View.inflate(context, R.layout.passwroid_dialog_layout, null);
        //将视图显示
        setContentView(contentView);
        //设置大小
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        //初始化view
        initView();
        //初始化监听
        initListener();
    }

    /**
     * Passes touches to the default Dialog handling unchanged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private void initListener() {
    }

    private void initView() {
        black_cacl = ( ImageButton ) findViewById(R.id.black_cacl);
        black_cacl.setOnClickListener(this);
        // The two option views are looked up inside the button_item view rather than across the
        // whole dialog.
        View buttonItem = findViewById(R.id.button_item);
        mianfei = ( TextView ) buttonItem.findViewById(R.id.mianfei);
        mianfei.setOnClickListener(this);
        vipzhi = ( TextView ) buttonItem.findViewById(R.id.vip_zhi);
        vipzhi.setOnClickListener(this);
        TextView tishi = ( TextView ) findViewById(R.id.tishi);
        tishi.setText("　　当前，需要设计服务的用户较多，你需要排队等候，给你造成的不便，敬请谅解。我们后续会增加更多的设计人员及服务，值得期待。");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mianfei:
                Intent intent = new Intent();
                intent.setClass(context, TaoBaoEntranceActivity.class);
                context.startActivity(intent);
                dismiss();
                break;
            case R.id.vip_zhi:

                // Only a valid product leads the VIP option to TaoBaoEntranceActivity. Otherwise
                // DingyueActivity opens instead.
                if (PayCommonConfig.sharedCommonConfig.getProductIsValid(context)){
                    Intent intent1 = new Intent();
                    intent1.setClass(context, TaoBaoEntranceActivity.class);
                    context.startActivity(intent1);
                }else {
                    context.startActivity(new Intent(context,DingyueActivity.class));
                }

                dismiss();
               break;
            // The close button dismisses the dialog without starting any activity.
            case R.id.black_cacl:
                dismiss();
                break;
            default:
                break;

        }
    }
}
