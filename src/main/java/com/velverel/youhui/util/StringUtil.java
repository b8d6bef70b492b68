/*
 * Formats counts in units of ten thousand, builds random lowercase-alphanumeric strings, and
 * checks nicknames against an allowed character set.
 */
package com.velverel.youhui.util;

import java.util.Random;
import java.util.regex.Pattern;

public class StringUtil {

    public static String formatCount(String likeCount) {
        int count = 0;
        try {
            count = Integer.parseInt(likeCount);
        } catch (NumberFormatException e) {
            //捕获到了说明count就是0。
        }

        // Above 9999 the digits are cut by position, so "123456" becomes "12.34万". Text that fails
        // to parse counts as 0 and is returned as given.
        if (count > 9999) {
            String wan = likeCount.substring(0, likeCount.length() - 4);
            String qian = likeCount.substring(likeCount.length() - 4, likeCount.length() - 2);
            return wan + "." + qian + "万";
        }
        return likeCount;
    }

    public static String randomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; ++i) {
            int number = random.nextInt(str.length());
            char charAt = str.charAt(number);
            sb.append(charAt);
        }
        return sb.toString();
    }

    /**
     * 判断获取的昵称是否合法
     * @param nickname
     * @return boolean
     */
    public static boolean isValidName(String nickname) {
        // Allows CJK ideographs in the range shown, digits, ASCII letters and the listed symbols;
        // an empty name fails since at least one character is required.
        Pattern pattern = Pattern.compile("^[\u4e00-\u9fa50-9a-zA-Z_!@#$&*+=.|]+$");
        return pattern.matcher(nickname).matches();
    }
}
