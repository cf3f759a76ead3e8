// Stand-in for Glide's Key: the charset keys are written in.
package com.bumptech.glide.load;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public interface Key {

    Charset CHARSET = StandardCharsets.UTF_8;
}
