package com.mellario.idphotomaker.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.mellario.idphotomaker.activity.ChooseSizeActivity;
import com.mellario.idphotomaker.activity.FilmPreviewActivity;

import java.io.File;

/**
 * Takes a photo with the device camera into a new file of the public Pictures folder and sends it
 * on: type "FilmPreviewActivity" to FilmPreviewActivity, any other type to ChooseSizeActivity.
 * The result comes back to a headless fragment, so the calling activity needs no code for it.
 */
public class CameraUtil {
    private static final String TAG = CameraUtil.class.getName();
    private static final String FRAGMENT_TAG = "CameraUtil.CameraFragment";
    private static final int REQUEST_TAKE_PHOTO = 901;
    private static CameraUtil instance;

    public static synchronized CameraUtil getInstance() {
        if (instance == null) {
            instance = new CameraUtil();
        }
        return instance;
    }

    public void camera(Activity activity, String type) {
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        CameraFragment fragment = (CameraFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new CameraFragment();
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        fragment.takePhoto(type);
    }

    /**
     * Starts the camera and receives its result; the type and the photo path survive a recreated
     * activity.
     */
    public static class CameraFragment extends Fragment {
        private static final String KEY_TYPE = "type";
        private static final String KEY_PATH = "path";
        private String mType;
        private String mPhotoPath;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                mType = savedInstanceState.getString(KEY_TYPE);
                mPhotoPath = savedInstanceState.getString(KEY_PATH);
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putString(KEY_TYPE, mType);
            outState.putString(KEY_PATH, mPhotoPath);
        }

        void takePhoto(String type) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.exists() && !dir.mkdirs()) {
                Log.d(TAG, "takePhoto: 创建文件夹失败");
            }
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            mType = type;
            mPhotoPath = file.getAbsolutePath();
            // the camera app writes through the FileProvider uri
            Uri outputUri = FileProvider.getUriForFile(requireContext(),
                    requireContext().getPackageName() + ".my.package.name.provider", file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                startActivityForResult(intent, REQUEST_TAKE_PHOTO);
            } catch (ActivityNotFoundException e) {
                Log.d(TAG, "takePhoto: 没有相机应用", e);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_TAKE_PHOTO || mPhotoPath == null) {
                return;
            }
            File file = new File(mPhotoPath);
            if (resultCode != Activity.RESULT_OK || file.length() == 0) {
                // cancelled: drop the empty file
                file.delete();
                return;
            }
            // the next screens take the plain path as uri and look the name up in Pictures
            Uri uri = Uri.parse(file.getAbsolutePath());
            if ("FilmPreviewActivity".equals(mType)) {
                FilmPreviewActivity.launchActivity(getActivity(), uri, file.getName());
            } else {
                ChooseSizeActivity.launchActivity(getActivity(), uri, file.getName(), mType);
            }
        }
    }
}
