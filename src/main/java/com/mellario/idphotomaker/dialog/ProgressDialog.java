/*
 * Shows a MaterialDialog with a CubeGrid spinner and a Cancel button, for the caller to show
 * during work and dismiss afterwards. Back presses and outside taps do not close it, and a cancel
 * listener can be attached with the chainable OnCancelListener method.
 */
package com.mellario.idphotomaker.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.ybq.android.spinkit.style.CubeGrid;
import com.mellario.idphotomaker.R;

public class ProgressDialog {
    private Context context;
    private MaterialDialog mMaterialDialog;
    private DialogInterface.OnCancelListener onCancelListener;
    /**
     * Hands the listener to the already built dialog at once and returns this, so it can be
     * chained after the constructor.
     */
    public ProgressDialog OnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        if (mMaterialDialog!=null) {
            mMaterialDialog.setOnCancelListener(onCancelListener);
        }
        return this;
    }

    public ProgressDialog(Context context)
    {
        this.context = context;
        mMaterialDialog = new MaterialDialog.Builder(context).customView(R.layout.dialog_progress,false)
                .negativeText(android.R.string.cancel)
                .cancelable(false)
                .canceledOnTouchOutside(false).build();


        // The layout needs a ProgressBar with id progress_CubeGrid, because the custom view is
        // used without a null check.
        ProgressBar progressBar = (ProgressBar) mMaterialDialog.getCustomView().findViewById(R.id.progress_CubeGrid);
        CubeGrid cubeGrid = new CubeGrid();
        progressBar.setIndeterminateDrawable(cubeGrid);
    }

    public void show()
    {
        if(mMaterialDialog!=null)
        {
            mMaterialDialog.show();
        }
    }
    public void dismiss()
    {
        // Does nothing unless the dialog is showing.
        if(mMaterialDialog!=null&&mMaterialDialog.isShowing())
        {
            mMaterialDialog.dismiss();
        }
    }
}
