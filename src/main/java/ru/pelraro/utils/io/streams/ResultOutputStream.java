/*
 * Collects into the given ByteArrayOutputStream; getBytes returns a fresh copy of everything
 * written so far.
 */
package ru.pelraro.utils.io.streams;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;

/**
 * An output stream that collects what is written into memory; {@link #getBytes()} gives the
 * bytes written so far.
 */
public class ResultOutputStream extends FilterOutputStream {

    private final ByteArrayOutputStream target;

    public ResultOutputStream(ByteArrayOutputStream target) {
        super(target);
        this.target = target;
    }

    /**
     * FilterOutputStream's own array write sends bytes one at a time through write(int); this
     * override passes the whole slice to the target in one call.
     */
    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    public byte[] getBytes() {
        return target.toByteArray();
    }
}
