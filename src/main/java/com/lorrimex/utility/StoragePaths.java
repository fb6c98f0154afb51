package com.lorrimex.utility;

import android.os.Environment;

/**
 * Public folders the app writes to, outside its own storage.
 */
public class StoragePaths {

    /** Public picture folder of the app (no trailing "/"); images saved to the gallery go here. */
    public static String boloFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            .getAbsolutePath() + "/Chat";
}
