package com.lorrimex.ui.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import java.io.File;

/**
 * Done on the camera screen: the photo in Temp/ProfileTemp.png is handed to the media scanner and
 * the caller gets RESULT_OK (it reads the same fixed file).
 */
class SaveImageTask extends AsyncTask<Void, Void, Void> {
    final CameraOnlyActivity activity;

    SaveImageTask(CameraOnlyActivity cameraOnlyActivity) {
        this.activity = cameraOnlyActivity;
    }

    protected void onPreExecute() {
        this.activity.busy = true;
        this.activity.progressBar.setVisibility(View.VISIBLE);
    }

    protected Void doInBackground(Void... params) {
        File file = this.activity.getProfileTempFile(1);
        if (file != null && file.exists()) {
            this.activity.scanMediaFile(file);
        }
        return null;
    }

    protected void onPostExecute(Void result) {
        this.activity.progressBar.setVisibility(View.GONE);
        this.activity.busy = false;
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }
}
