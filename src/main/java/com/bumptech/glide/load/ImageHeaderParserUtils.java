package com.bumptech.glide.load;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Asks each parser in list order for orientation or image type and stops at the first definite
 * answer.
 */
public final class ImageHeaderParserUtils {

    /**
     * Each parser reads from a new stream over the rewinder's file descriptor. The finally block
     * calls release() and then rewinder.rewindAndGet() even when the parser throws.
     */
    public static int getOrientation(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder rewinder,
            final ArrayPool arrayPool) throws IOException {
        return getOrientationInternal(list, new OrientationReader() {
            @Override
            public int getOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream stream = null;
                try {
                    stream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    return imageHeaderParser.getOrientation(stream, arrayPool);
                } finally {
                    if (stream != null) {
                        stream.release();
                    }
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * A null stream gives -1 without asking any parser.
     */
    public static int getOrientation(List<ImageHeaderParser> list, InputStream is,
            final ArrayPool arrayPool) throws IOException {
        int orientation;
        if (is == null) {
            orientation = -1;
        } else {
            // mark needs mark support, so a stream without it is wrapped before marking.
            if (!is.markSupported()) {
                is = new RecyclableBufferedInputStream(is, arrayPool);
            }
            // After each parser, reset returns the stream to this mark so the next parser starts
            // at the same byte. Reading past 5,242,880 bytes (5 MiB) may invalidate the mark.
            is.mark(5242880);
            final InputStream inputStream = is;
            orientation = getOrientationInternal(list, new OrientationReader() {
                @Override
                public int getOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
                    try {
                        return imageHeaderParser.getOrientation(inputStream, arrayPool);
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
    public static int getOrientation(List<ImageHeaderParser> list, final ByteBuffer byteBuffer,
            final ArrayPool arrayPool) throws IOException {
        int orientation;
        if (byteBuffer == null) {
            orientation = -1;
        } else {
            orientation = getOrientationInternal(list, new OrientationReader() {
                @Override
                public int getOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
                    try {
                        return imageHeaderParser.getOrientation(byteBuffer, arrayPool);
                    } finally {
                        ByteBufferUtil.rewind(byteBuffer);
                    }
                }
            });
        }
        return orientation;
    }

    // Returns the first orientation that a parser recognises, or -1
    private static int getOrientationInternal(List<ImageHeaderParser> list, OrientationReader orientationCallback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int orientation = orientationCallback.getOrientation(list.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    public static ImageType getType(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder rewinder,
            final ArrayPool arrayPool) throws IOException {
        return getTypeInternal(list, new TypeReader() {
            @Override
            public ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream stream = null;
                try {
                    stream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    return imageHeaderParser.getType(stream);
                } finally {
                    if (stream != null) {
                        stream.release();
                    }
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * Same mark-and-reset scheme as the InputStream getOrientation, but a null stream gives UNKNOWN.
     */
    public static ImageType getType(List<ImageHeaderParser> list, InputStream is,
            ArrayPool arrayPool) throws IOException {
        if (is == null) {
            return ImageType.UNKNOWN;
        }
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, arrayPool);
        }
        is.mark(5242880);
        final InputStream inputStream = is;
        return getTypeInternal(list, new TypeReader() {
            @Override
            public ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(inputStream);
                } finally {
                    inputStream.reset();
                }
            }
        });
    }

    /**
     * A null buffer gives UNKNOWN without asking any parser.
     */
    public static ImageType getType(List<ImageHeaderParser> list, final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageType.UNKNOWN;
        }
        return getTypeInternal(list, new TypeReader() {
            @Override
            public ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(byteBuffer);
                } finally {
                    ByteBufferUtil.rewind(byteBuffer);
                }
            }
        });
    }

    // Returns the first type that a parser recognises, or UNKNOWN
    private static ImageType getTypeInternal(List<ImageHeaderParser> list, TypeReader typeCallback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageType type = typeCallback.getType(list.get(i));
            if (type != ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageType.UNKNOWN;
    }

    private interface TypeReader {
        ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    private interface OrientationReader {
        int getOrientation(ImageHeaderParser imageHeaderParser) throws IOException;
    }
}
