/*
 * A BaseDialog with cancel and OK TextViews. Its width and height scale are set to 0.833 and 0.8
 * when the view is created. onCreateView inflates the layout and finds the buttons. setUiBeforShow
 * then wires each button to notify the OnClickCustomDialogListener, if one is set, and to close
 * the dialog.
 */
package com.mellario.idphotomaker.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BaseDialog;
import com.mellario.idphotomaker.R;

/**
 * 自定义对话框
 */


public class CustomDiaLog extends BaseDialog<CustomDiaLog> {
    private TextView cancleBtn, okBtn;
    private TextView tv_price;
    /**
     * This listener can be supplied to the constructor or assigned directly. When it is null, both
     * buttons only dismiss.
     */
    public OnClickCustomDialogListener onClickCustomDialogListener;
    //定义变量
    private Context context;
    // 定义监听事件的接口
    public interface OnClickCustomDialogListener {
        /**
         * 取消按钮点击事件
         * <p>
         * 需要实现取消按钮点击后需要做的方法
         */
        void onCancelClick();

        /**
         * 确认按钮点击事件
         * <p>
         * 需要实现确认按钮点击后需要做的方法
         */
        void onOkClick();
    }

    public CustomDiaLog(Context context) {
        super(context);
        this.context = context;
    }

    public CustomDiaLog(Context context, OnClickCustomDialogListener onClickCustomDialogListener) {
        this(context);
        this.onClickCustomDialogListener = onClickCustomDialogListener;
    }


    @Override
    public View onCreateView() {
        // The size scales are applied here, before the layout is returned, and use 0.8 for height
        // and 0.833 for width.
        heightScale(0.8f);
        widthScale(0.833f);
        View inflate = View.inflate(context, R.layout.custom_dialog_layout, null);
        cancleBtn = (TextView) inflate.findViewById(R.id.cancel_btn);
        okBtn = (TextView) inflate.findViewById(R.id.ok_btn);
        tv_price = (TextView) inflate.findViewById(R.id.tv_price);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
//给布局里的按钮设置点击事件
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消按钮点击需要自定义

                if (onClickCustomDialogListener != null) {
                    onClickCustomDialogListener.onCancelClick();
                }
                // Cancel notifies the listener first and then always dismisses.
                dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCustomDialogListener != null) {
                    onClickCustomDialogListener.onOkClick();
                }
                // OK follows the same order: the listener runs while the dialog is still showing,
                // then the dialog is closed whether or not a listener was set.
                dismiss();

            }
        });


    }
}
