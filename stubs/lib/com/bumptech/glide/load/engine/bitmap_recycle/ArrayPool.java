// Stand-in for Glide's bitmap_recycle.ArrayPool: only passed along here.
package com.bumptech.glide.load.engine.bitmap_recycle;

public interface ArrayPool {
}
