/*
 * Wraps a MaterialDialog that shows a spinning CubeGrid progress indicator. Users cannot cancel
 * it, so the caller has to call dismiss when its work ends.
 */
package com.mellario.idphotomaker.dialog;

import android.content.Context;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.ybq.android.spinkit.style.CubeGrid;
import com.mellario.idphotomaker.R;

public class FilmProgressDialog {
    private Context context;
    private MaterialDialog mMaterialDialog;

    public FilmProgressDialog(Context context) {
        this.context = context;
        mMaterialDialog = new MaterialDialog.Builder(context).customView(R.layout.dialog_filmprogress, false)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .build();

        ProgressBar progressBar = ( ProgressBar ) mMaterialDialog.getCustomView().findViewById(R.id.progress_CubeGrid);
        CubeGrid cubeGrid = new CubeGrid();
        // The CubeGrid drawable replaces the progress bar's own indeterminate animation.
        progressBar.setIndeterminateDrawable(cubeGrid);
    }

    public void show() {
        if (mMaterialDialog != null) {
            mMaterialDialog.show();
        }
    }

    /**
     * Does nothing when the dialog is not showing, so calling it twice has no further effect.
     */
    public void dismiss() {
        if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
            mMaterialDialog.dismiss();
        }
    }
}
