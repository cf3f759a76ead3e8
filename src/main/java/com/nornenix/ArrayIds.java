package com.nornenix;

// String arrays of the payments module's report filters, as the generated R holds them.
public final class ArrayIds {

  public static final int np_statusOption = R.array.np_statusOption;

  public static final int np_statusID = R.array.np_statusID;

  public static final int np_statusttOption = R.array.np_statusttOption;

  public static final int np_statusttID = R.array.np_statusttID;
}
