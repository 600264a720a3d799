/*
 * Computes the MD5 digest of a byte array and returns it as a lower-case hex string, two digits
 * per digest byte.
 */
package com.talsatra.market.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {
    /**
     * The MD5 digest of the bytes as lower-case hex.
     */
    public static String hash(byte[] data) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(data);
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // The mask turns the signed byte into 0 to 255, so %02x always gives two digits: a
            // byte of -1 becomes "ff", and 10 becomes "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
