/*
 * Orders byte arrays by length, shortest first, by subtracting one length from the other.
 */
package com.talsatra.market.j.cache;

import java.util.Comparator;

final class BufferSizeComparator implements Comparator<byte[]> {
    @Override
    public final int compare(byte[] first, byte[] second) {
        return first.length - second.length;
    }
}
