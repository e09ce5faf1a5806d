/*
 * A BaseDialog with two clickable rows: one for cancel and one for qupingfeng. onCreateView
 * inflates the layout and finds both rows. setUiBeforShow then attaches click handlers to those
 * rows, so it relies on onCreateView having run first. Each handler calls the matching listener
 * method, if a listener is set, and then dismisses the dialog.
 */
package com.mellario.idphotomaker.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.dialog.widget.base.BaseDialog;
import com.mellario.idphotomaker.R;

/**
 * 自定义对话框
 */


public class AttendanceDiaLog extends BaseDialog<AttendanceDiaLog> {
    private LinearLayout cancleBtn, qupingfeng;
    /**
     * This listener can be passed to the constructor or assigned directly. When it is null, either
     * row just closes the dialog.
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
         * 去评分按钮点击事件
         * <p>
         * 需要实现去评分按钮点击后需要做的方法
         */
        void onQupingfengClick();
    }

    public AttendanceDiaLog(Context context) {
        super(context);
        // The context is kept because onCreateView inflates the layout with it.
        this.context = context;
    }

    public AttendanceDiaLog(Context context, OnClickCustomDialogListener onClickCustomDialogListener) {
        this(context);
        this.onClickCustomDialogListener = onClickCustomDialogListener;
    }




    @Override
    public View onCreateView() {
        View inflate = View.inflate(context, R.layout.attendance_dialog_layout, null);
        cancleBtn = (LinearLayout) inflate.findViewById(R.id.cancel_btn);
        qupingfeng = (LinearLayout) inflate.findViewById(R.id.qupingfeng);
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
                // The dialog closes whether or not a listener was notified. The listener is called
                // first, while the dialog is still showing.
                dismiss();
            }
        });

        qupingfeng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickCustomDialogListener != null) {
                    onClickCustomDialogListener.onQupingfengClick();
                }
                // Same order as the cancel row: notify the listener, then close.
                dismiss();

            }
        });


    }
}
