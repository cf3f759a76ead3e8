/*
 * Orders Point objects from smallest to largest x, and non-Point arguments throw
 * ClassCastException.
 */
package com.nornenix

import android.graphics.Point
import java.util.Comparator

class XOrderComparator : Comparator<Any> {

    override fun compare(p1: Any, p2: Any): Int {
        return (p1 as Point).x.compareTo((p2 as Point).x)
    }
}
