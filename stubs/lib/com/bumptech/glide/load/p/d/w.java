// Stand-in for Glide's RecyclableBufferedInputStream (the name Glide's own files use): a buffered stream that supports mark and reset.
package com.bumptech.glide.load.p.d;

import com.bumptech.glide.load.n.a0.b_2;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class w extends BufferedInputStream {

    public w(InputStream in, b_2 arrayPool) {
        super(in);
    }

    /** Gives the buffer back; with no pool to return it to, it is left to the garbage collector. */
    public void o() {
    }
}
