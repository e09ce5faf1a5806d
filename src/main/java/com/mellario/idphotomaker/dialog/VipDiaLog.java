/*
 * Shows a dialog inflated from vip_dialog_layout whose single OK button, when tapped, notifies an
 * optional OnClickCustomDialogListener and then dismisses the dialog.
 */
package com.mellario.idphotomaker.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.flyco.dialog.widget.base.BaseDialog;
import com.mellario.idphotomaker.R;

public class VipDiaLog extends BaseDialog<VipDiaLog> {

    private Context context;
    private RelativeLayout okBtn;
    public OnClickCustomDialogListener onClickCustomDialogListener;


    public VipDiaLog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Chains to the single-argument constructor so the context is stored before the listener is
     * attached.
     */
    public VipDiaLog(Context context, OnClickCustomDialogListener onClickCustomDialogListener) {
        this(context);
        this.onClickCustomDialogListener = onClickCustomDialogListener;
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(context, R.layout.vip_dialog_layout, null);
        okBtn = (RelativeLayout) inflate.findViewById(R.id.ok_btn);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // okBtn is assigned only in onCreateView, so this method depends on the view having been
        // created before it runs.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCustomDialogListener != null) {
                    onClickCustomDialogListener.onOkClick();
                }
                // The callback runs first and then the dialog closes; with no listener, a tap only
                // dismisses.
                dismiss();
            }
        });
    }

    /**
     * 接口回调
     */
    public interface OnClickCustomDialogListener {
        void onOkClick();
    }
}
