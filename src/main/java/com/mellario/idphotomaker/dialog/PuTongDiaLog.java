/*
 * Builds a FlycoDialog BaseDialog from a layout that has an OK area and a cancel area. A tap on
 * either area reports to OnClickCustomDialogListener and then dismisses the dialog. setUiBeforShow
 * relies on the views that onCreateView stored, so onCreateView must run first.
 */
package com.mellario.idphotomaker.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flyco.dialog.widget.base.BaseDialog;
import com.mellario.idphotomaker.R;

public class PuTongDiaLog extends BaseDialog<PuTongDiaLog> {
    private RelativeLayout okBtn;
    private LinearLayout cancleBtn;
    /**
     * May be null. Each click checks it before calling, so the dialog still closes when no
     * listener is set.
     */
    public OnClickCustomDialogListener onClickCustomDialogListener;
    private Context context;

    public PuTongDiaLog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Chains to the one-argument constructor, then stores the listener.
     */
    public PuTongDiaLog(Context context, OnClickCustomDialogListener onClickCustomDialogListener) {
        this(context);
        this.onClickCustomDialogListener = onClickCustomDialogListener;
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(context, R.layout.putong_dialog_layout, null);
        okBtn = ( RelativeLayout ) inflate.findViewById(R.id.ok_btn);
        cancleBtn = ( LinearLayout ) inflate.findViewById(R.id.cancel_btn);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCustomDialogListener != null) {
                    onClickCustomDialogListener.onCancelClick();
                }
                // Dismissal comes after the callback, so the listener runs while the dialog is
                // still showing.
                dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCustomDialogListener != null) {
                    onClickCustomDialogListener.onOkClick();
                }
                dismiss();
            }
        });
    }

    public interface OnClickCustomDialogListener {
        void onCancelClick();

        void onOkClick();
    }
}
