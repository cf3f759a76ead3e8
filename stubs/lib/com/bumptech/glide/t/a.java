// Stand-in for Glide's util.ByteBufferUtil (the name Glide's own files use).
package com.bumptech.glide.t;

import java.nio.ByteBuffer;

public final class a {

    private a() {
    }

    public static ByteBuffer d(ByteBuffer buffer) {
        buffer.position(0);
        return buffer;
    }
}
