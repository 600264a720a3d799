/*
 * Keeps a pool of reusable byte arrays whose total size is capped by sizeLimit bytes. Each pooled
 * buffer sits in two lists: one in the order it was returned, and one sorted by length. getBuf
 * takes the smallest buffer that fits from the sorted list and removes it from both lists.
 * returnBuf adds a buffer to both lists, then evicts the oldest returned buffers until the total
 * fits the limit again. Every method synchronizes on the pool, so both lists and currentSize
 * change together.
 */
package com.talsatra.market.j.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public final class ByteArrayPool {
    protected static final Comparator<byte[]> bufferComparator = new BufferSizeComparator();
    private List<byte[]> recentBuffers = new LinkedList<byte[]>();
    private List<byte[]> buffersBySize = new ArrayList<byte[]>(64);
    private int currentSize = 0;
    private final int sizeLimit;

    public ByteArrayPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    // Returns the smallest pooled buffer of at least len bytes, or a new one
    public final synchronized byte[] getBuf(int len) {
        byte[] buf;
        for (int i = 0; i < buffersBySize.size(); i++) {
            buf = buffersBySize.get(i);
            if (buf.length >= len) {
                currentSize -= buf.length;
                buffersBySize.remove(i);
                recentBuffers.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }

    public final synchronized void returnBuf(byte[] buf) {
        if (buf != null) {
            // A buffer longer than the whole limit is not pooled at all.
            if (buf.length <= sizeLimit) {
                recentBuffers.add(buf);
                // A negative result encodes the insertion point, so buffersBySize stays sorted by
                // length.
                int i = Collections.binarySearch(buffersBySize, buf, bufferComparator);
                if (i < 0) {
                    i = -i - 1;
                }
                buffersBySize.add(i, buf);
                currentSize += buf.length;
                trimToSize();
            }
        }
    }

    private synchronized void trimToSize() {
        while ((currentSize > sizeLimit)) {
            // Evicts oldest first. For example, with limit 100, returning 60 and then 50 bytes
            // gives 110, so the 60-byte buffer is dropped.
            byte[] buf = recentBuffers.remove(0);
            buffersBySize.remove(buf);
            currentSize -= buf.length;
        }
    }
}
