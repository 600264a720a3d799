/*
 * ByteArrayOutputStream whose backing arrays come from a ByteArrayPool and go back to it. The
 * constructor asks for at least 256 bytes, growth swaps in a larger pooled array and returns the
 * old one, and close hands the buffer back.
 */
package com.talsatra.market.j.cache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class PooledByteArrayOutputStream extends ByteArrayOutputStream {
    private final ByteArrayPool pool;

    public PooledByteArrayOutputStream(ByteArrayPool pool, int i) {
        this.pool = pool;
        buf = this.pool.getBuf(Math.max(i, 256));
    }

    @Override
    public final void close() throws IOException {
        pool.returnBuf(buf);
        buf = null;
        super.close();
    }

    @Override
    public final void finalize() {
        pool.returnBuf(buf);
    }

    private void ensureCapacity(int size) {
        if (count + size > buf.length) {
            // Asks for double the needed size, e.g. a count of 200 plus a 100 byte write against
            // 256 bytes requests 600; only the count valid bytes are copied.
            byte[] newBuffer = pool.getBuf((count + size) * 2);
            System.arraycopy(buf, 0, newBuffer, 0, count);
            pool.returnBuf(buf);
            buf = newBuffer;
        }
    }

    @Override
    public final synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    @Override
    public final synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }
}
