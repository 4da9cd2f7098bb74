/*
 * Returns four random digits 0 to 9 as a string, keeping leading zeros, for example "0731".
 */
package com.peltator.suiyixue.login;

import java.util.Random;

/**
 * 生成随机的数字验证码
 */
public class RandomCode {
    public static String getCode() {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }
}
