/*
 * Writes the given files into one zip archive in the folder GlobalContants.LOCALFILE, each at the
 * archive root under its bare file name. The constructor only records the paths and the archive
 * name. zip() ensures the folder exists, opens the archive, copies each file through one 8 KB
 * buffer and closes the archive in finally.
 */
package com.peltator.suiyixue.utils;

import com.peltator.suiyixue.intentnat.GlobalContants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 把若干文件压缩到 GlobalContants.LOCALFILE + zipName（按文件名平铺）
 */
public class zipUtils {
    private List<String> filePaths;
    private String zipName;

    public zipUtils(List<String> filePaths, String zipName) {
        this.filePaths = filePaths;
        this.zipName = zipName;
    }

    public void zip() {
        SDCardUtils.makeRootDirectory(GlobalContants.LOCALFILE);
        byte[] buf = new byte[8192];
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(GlobalContants.LOCALFILE + zipName));
            for (String path : filePaths) {
                File file = new File(path);
                // Paths that do not exist or that name a folder are skipped without notice, so the
                // archive can hold fewer entries than there are paths.
                if (!file.isFile()) {
                    continue;
                }
                // Only the file name is used, so two paths with the same name in different folders
                // give a duplicate entry. ZipOutputStream rejects it with a ZipException, which
                // ends the loop in the catch.
                out.putNextEntry(new ZipEntry(file.getName()));
                FileInputStream in = new FileInputStream(file);
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.closeEntry();
            }
        } catch (IOException e) {
            // An IOException stops the work at the current file and leaves a partial archive. The
            // caller gets no return value or exception to tell it so.
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public String toString() {
        return "zipUtils{" + GlobalContants.LOCALFILE + zipName + ", files=" + filePaths + "}";
    }
}
