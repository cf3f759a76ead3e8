// Stand-in for Glide's ImageHeaderParser: reads an image's type and EXIF orientation from its first bytes.
package com.bumptech.glide.load;

import com.bumptech.glide.load.n.a0.b_2;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public interface ImageHeaderParser {

    enum ImageType {
        UNKNOWN
    }

    ImageType a(ByteBuffer byteBuffer) throws IOException;

    int b(InputStream inputStream, b_2 arrayPool) throws IOException;

    int c(ByteBuffer byteBuffer, b_2 arrayPool) throws IOException;

    ImageType d(InputStream inputStream) throws IOException;
}
