// Stand-in for Glide's Key (the name Glide's own files use): the charset keys are written in.
package com.bumptech.glide.load;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public interface g_2 {

    Charset a = StandardCharsets.UTF_8;
}
