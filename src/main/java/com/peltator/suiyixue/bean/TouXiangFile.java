package com.peltator.suiyixue.bean;

/**
 * 上传头像返回的数据
 * {"success": true, "info": "", "filepath": "服务器上的相对路径"}
 */
public class TouXiangFile {

    private String filepath;

    public String getFilepath() {
        return filepath;
    }
}
