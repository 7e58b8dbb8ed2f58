package com.apps.wamr;

import android.content.Context;
import android.os.Environment;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Saves status files into the app's own folder on external storage.
 */
public class HelperMethods {

    public HelperMethods(Context context) {
    }

    /**
     * Copies the file into the WAMER folder on external storage, created when missing, keeping its
     * name.
     */
    public static void transfer(File file) throws IOException {
        FileUtils.copyFileToDirectory(file, new File(Environment.getExternalStorageDirectory(), "WAMER"));
    }
}
