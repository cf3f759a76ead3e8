/*
 * Sorts Point objects by ascending x; any other argument type throws ClassCastException.
 */
package com.nornenix

import android.graphics.Point
import java.util.Comparator

class XComparator : Comparator<Any> {

    override fun compare(left: Any, right: Any): Int {
        return (left as Point).x.compareTo((right as Point).x)
    }
}
