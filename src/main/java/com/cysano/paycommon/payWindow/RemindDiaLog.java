/*
 * Shows a popup built from a layout with a cancel button and starts a GIF drawable while building
 * it. Before showing, the cancel button is wired to notify the optional listener and then dismiss.
 */
package com.cysano.paycommon.payWindow;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.flyco.dialog.widget.base.BaseDialog;
import com.cysano.paycommon.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class RemindDiaLog extends BaseDialog<RemindDiaLog> {



    public interface  OnClickCustomDialogListener
    {
        public void  onOkClick();
        public void onCancelClick();
    }

    private Context context;
    private ImageView cancleBtn;

    public OnClickCustomDialogListener onClickCustomDialogListener;

    /**
     * The listener may be null; a cancel click then only dismisses.
     */
    public RemindDiaLog(Context context, OnClickCustomDialogListener listener) {
        this(context);
        this.onClickCustomDialogListener = listener;
    }


    public RemindDiaLog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View onCreateView() {

        heightScale(0.9f);
        widthScale(0.866f);

        View inflate = View.inflate(context, R.layout.remind_dialog_layout, null);
        // setUiBeforShow attaches its click handler to this field, so it must run after
        // onCreateView.
        cancleBtn = inflate.findViewById(R.id.cancel_btn);


        // An IOException while loading the GIF is only printed, and the inflated view is still
        // returned.
        try{
            GifDrawable gifFromResource = new GifDrawable(context.getResources(),R.drawable.weixin);
            gifFromResource.start();
        }catch (IOException e){
            e.printStackTrace();
        }

        return inflate;
    }

    @Override
    public void setUiBeforShow() {


        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCustomDialogListener != null)
                {
                    onClickCustomDialogListener.onCancelClick();
                }

                // Runs whether or not a listener was set.
                dismiss();
            }
        });
    }



}
