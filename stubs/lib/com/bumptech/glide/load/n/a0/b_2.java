// Stand-in for Glide's bitmap_recycle.ArrayPool (the name Glide's own files use): only passed along here.
package com.bumptech.glide.load.n.a0;

public interface b_2 {
}
