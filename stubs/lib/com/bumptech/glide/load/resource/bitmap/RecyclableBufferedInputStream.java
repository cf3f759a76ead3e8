// Stand-in for Glide's RecyclableBufferedInputStream: a buffered stream that supports mark and reset.
package com.bumptech.glide.load.resource.bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class RecyclableBufferedInputStream extends BufferedInputStream {

    public RecyclableBufferedInputStream(InputStream in, ArrayPool arrayPool) {
        super(in);
    }

    /** Gives the buffer back; with no pool to return it to, it is left to the garbage collector. */
    public void release() {
    }
}
