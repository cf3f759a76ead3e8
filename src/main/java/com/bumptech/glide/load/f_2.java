package com.bumptech.glide.load;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.p.d.w;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Asks each parser in list order for orientation or image type and stops at the first definite
 * answer.
 */
public final class f_2 {

    /**
     * Each parser reads from a new stream over the rewinder's file descriptor. The finally block
     * calls o() and then rewinder.a() even when the parser throws.
     */
    public static int a(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder rewinder,
            final com.bumptech.glide.load.n.a0.b_2 arrayPool) throws IOException {
        return d(list, new g_2() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                w stream = null;
                try {
                    stream = new w(new FileInputStream(rewinder.a().getFileDescriptor()), arrayPool);
                    return imageHeaderParser.b(stream, arrayPool);
                } finally {
                    if (stream != null) {
                        stream.o();
                    }
                    rewinder.a();
                }
            }
        });
    }

    /**
     * A null stream gives -1 without asking any parser.
     */
    public static int b(List<ImageHeaderParser> list, InputStream is,
            final com.bumptech.glide.load.n.a0.b_2 arrayPool) throws IOException {
        int orientation;
        if (is == null) {
            orientation = -1;
        } else {
            // mark needs mark support, so a stream without it is wrapped before marking.
            if (!is.markSupported()) {
                is = new w(is, arrayPool);
            }
            // After each parser, reset returns the stream to this mark so the next parser starts
            // at the same byte. Reading past 5,242,880 bytes (5 MiB) may invalidate the mark.
            is.mark(5242880);
            final InputStream inputStream = is;
            orientation = d(list, new g_2() {
                @Override
                public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                    try {
                        return imageHeaderParser.b(inputStream, arrayPool);
                    } finally {
                        // Runs even when the parser throws, so the stream is rewound before the
                        // exception leaves.
                        inputStream.reset();
                    }
                }
            });
        }
        return orientation;
    }

    /**
     * A null buffer gives -1 without asking any parser.
     */
    public static int c(List<ImageHeaderParser> list, final ByteBuffer byteBuffer,
            final com.bumptech.glide.load.n.a0.b_2 arrayPool) throws IOException {
        int orientation;
        if (byteBuffer == null) {
            orientation = -1;
        } else {
            orientation = d(list, new g_2() {
                @Override
                public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                    try {
                        return imageHeaderParser.c(byteBuffer, arrayPool);
                    } finally {
                        com.bumptech.glide.t.a.d(byteBuffer);
                    }
                }
            });
        }
        return orientation;
    }

    // Returns the first orientation that a parser recognises, or -1
    private static int d(List<ImageHeaderParser> list, g_2 orientationCallback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int orientation = orientationCallback.a(list.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    public static ImageType e(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder rewinder,
            final com.bumptech.glide.load.n.a0.b_2 arrayPool) throws IOException {
        return h(list, new h_2() {
            @Override
            public ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                w stream = null;
                try {
                    stream = new w(new FileInputStream(rewinder.a().getFileDescriptor()), arrayPool);
                    return imageHeaderParser.d(stream);
                } finally {
                    if (stream != null) {
                        stream.o();
                    }
                    rewinder.a();
                }
            }
        });
    }

    /**
     * Same mark-and-reset scheme as b, but a null stream gives UNKNOWN.
     */
    public static ImageType f(List<ImageHeaderParser> list, InputStream is,
            com.bumptech.glide.load.n.a0.b_2 arrayPool) throws IOException {
        if (is == null) {
            return ImageType.UNKNOWN;
        }
        if (!is.markSupported()) {
            is = new w(is, arrayPool);
        }
        is.mark(5242880);
        final InputStream inputStream = is;
        return h(list, new h_2() {
            @Override
            public ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.d(inputStream);
                } finally {
                    inputStream.reset();
                }
            }
        });
    }

    /**
     * A null buffer gives UNKNOWN without asking any parser.
     */
    public static ImageType g(List<ImageHeaderParser> list, final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageType.UNKNOWN;
        }
        return h(list, new h_2() {
            @Override
            public ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.a(byteBuffer);
                } finally {
                    com.bumptech.glide.t.a.d(byteBuffer);
                }
            }
        });
    }

    // Returns the first type that a parser recognises, or UNKNOWN
    private static ImageType h(List<ImageHeaderParser> list, h_2 typeCallback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageType type = typeCallback.a(list.get(i));
            if (type != ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageType.UNKNOWN;
    }

    private interface h_2 {
        ImageType a(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    private interface g_2 {
        int a(ImageHeaderParser imageHeaderParser) throws IOException;
    }
}
