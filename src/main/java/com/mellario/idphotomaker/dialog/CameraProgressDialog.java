/*
 * Wraps a MaterialDialog that shows an indeterminate progress bar drawn with a CubeGrid animation.
 * The dialog cannot be cancelled with back or by touching outside, so it stays up until dismiss is
 * called.
 */
package com.mellario.idphotomaker.dialog;

import android.content.Context;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.ybq.android.spinkit.style.CubeGrid;
import com.mellario.idphotomaker.R;

public class CameraProgressDialog {
    private MaterialDialog mMaterialDialog;
    private Context context;

    public CameraProgressDialog(Context context) {
        this.context = context;
        mMaterialDialog = new MaterialDialog.Builder(context)
                .customView(R.layout.dialog_cameraprogress, false)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .build();
        // The progress bar comes from the dialog's custom view, and its indeterminate drawable is
        // replaced with the CubeGrid animation.
        ProgressBar progressBar =(ProgressBar)mMaterialDialog.getCustomView().findViewById(R.id.progress_CubeGrid);
        CubeGrid cubeGrid = new CubeGrid();
        progressBar.setIndeterminateDrawable(cubeGrid);
    }

    public void show(){
        if (mMaterialDialog!=null){
            mMaterialDialog.show();
        }
    }

    public void dismiss(){
        // Checking isShowing makes dismiss a no-op when the dialog is already hidden, so calling
        // it twice is harmless.
        if (mMaterialDialog!=null && mMaterialDialog.isShowing()){
            mMaterialDialog.dismiss();
        }
    }

}
