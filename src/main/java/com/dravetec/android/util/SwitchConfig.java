package com.dravetec.android.util;

import android.util.Log;

import com.dravetec.android.pay.PayManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 开关配置文件, in the app's files: one line holding the answer's status and the six switches,
 * separated by commas.
 */
public class SwitchConfig {

    public static final String configFile = "you2switch.cfg";

    /** The status and six switches, all off. */
    private static final String DEFAULT_VALUES = "0,0,0,0,0,0,0";

    /**
     * This checks any name in the files directory, while read and write always use configFile.
     */
    public boolean exists(String name) {
        return file(name).exists();
    }

    /**
     * This overwrites whatever the file holds with the status and all switches off.
     */
    public void create() {
        write(DEFAULT_VALUES);
    }

    /**
     * The values kept in the file, or null when it can't be read.
     */
    public String[] read() {
        try {
            // trim drops a trailing newline before the split. An empty file gives one empty
            // element, not null.
            return StreamUtil.readString(new FileInputStream(file(configFile))).trim().split(",");
        } catch (IOException e) {
            return null;
        }
    }

    public void write(String values) {
        try {
            FileOutputStream out = new FileOutputStream(file(configFile));
            try {
                out.write(values.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Failures are only logged; the caller cannot tell that a write failed.
            Log.i(PayManager.LOG_TAG, "写入开关配置失败: " + e);
        }
    }

    private File file(String name) {
        // PayManager.activity must be set before any call.
        return new File(PayManager.activity.getFilesDir(), name);
    }
}
