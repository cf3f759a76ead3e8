package com.nornenix;

// Screen transitions of the payments module, as the generated R holds them.
public final class AnimIds {

  public static final int pull_in_left = R.anim.pull_in_left;

  public static final int push_out_right = R.anim.push_out_right;
}
