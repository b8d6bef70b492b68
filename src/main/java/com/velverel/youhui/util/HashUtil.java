/*
 * Hashes a string with the named MessageDigest algorithm, MD5 when none is given, and returns
 * lowercase hex.
 */
package com.velverel.youhui.util;

import java.security.MessageDigest;

public class HashUtil {
    public static final String hexDigest(String source, String type) {
        MessageDigest digest;
        // Null or empty input returns null, as does any failure such as an unknown algorithm.
        if ((source == null) || (source.length() == 0)) return null;
        char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            if ((type == null) || "".equals(type)) {
                digest = MessageDigest.getInstance("MD5");
            } else {
                digest = MessageDigest.getInstance(type);
            }
            digest.update(source.getBytes());
            byte[] bytes = digest.digest();
            int len = bytes.length;
            char cs[] = new char[len * 2];
            int k = 0;
            for (int i = 0; i < len; i++) {
                byte b = bytes[i];
                // Writes two hex digits per byte, high nibble first. The mask drops the sign bits
                // added by int promotion, so byte -81 becomes "af".
                cs[(k++)] = HEX_DIGITS[(b >>> 4 & 0xF)];
                cs[(k++)] = HEX_DIGITS[(b & 0xF)];
            }
            return new String(cs);
        } catch (Exception e) {
            return null;
        }
    }
}
