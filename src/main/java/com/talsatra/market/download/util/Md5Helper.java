/*
 * Wraps HashUtils.hash for strings.
 */
package com.talsatra.market.download.util;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import com.talsatra.market.util.HashUtils;

public final class Md5Helper {
    /**
     * The MD5 of the string's UTF-8 bytes as lower-case hex.
     */
    public static String md5(String text) {
        try {
            // Both checked exceptions become IllegalStateException. The Java platform requires
            // UTF-8 and MD5, so neither is expected. A null text throws NullPointerException.
            return HashUtils.hash(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
