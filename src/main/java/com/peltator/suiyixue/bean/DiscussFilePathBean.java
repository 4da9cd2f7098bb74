/*
 * Read-only Gson target for an archive upload reply, keeping only the success flag and the
 * returned folder path.
 */
package com.peltator.suiyixue.bean;

/**
 * 上传压缩包的返回：{success, info, filepath}，filepath 为服务器上解压后的文件夹
 */
public class DiscussFilePathBean {
    private boolean success;
    private String filepath;

    public boolean isSuccess() {
        return success;
    }

    public String getFilepath() {
        return filepath;
    }
}
