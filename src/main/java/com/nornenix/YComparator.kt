/*
 * Sorts Point objects by ascending y; any other argument type throws ClassCastException.
 */
package com.nornenix

import android.graphics.Point
import java.util.Comparator

class YComparator : Comparator<Any> {

    override fun compare(left: Any, right: Any): Int {
        return (left as Point).y.compareTo((right as Point).y)
    }
}
