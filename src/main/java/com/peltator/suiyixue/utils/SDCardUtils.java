/*
 * Checks and locates external storage and creates folders and empty files on it. makeFilePath
 * first ensures the folder exists, then the file, and returns the File whether or not it was just
 * created.
 */
package com.peltator.suiyixue.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * SD卡工具类
 */
public class SDCardUtils {
    /**
     * 判断SDCard是否可用
     */
    public static boolean isSDCardEnable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SD卡路径（以分隔符结尾）
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * 生成文件夹
     */
    public static void makeRootDirectory(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 生成文件
     */
    public static File makeFilePath(String filePath, String fileName) throws IOException {
        makeRootDirectory(filePath);
        // The name is appended with no separator in between, so filePath must end with one, as the
        // result of getSDCardPath does.
        File file = new File(filePath + fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }
}
