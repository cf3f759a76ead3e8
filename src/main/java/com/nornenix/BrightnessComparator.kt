/*
 * Ranks points by the integer mean of the red, green and blue channels of their pixel, read
 * row-major, so brighter points sort first.
 */
package com.nornenix

import android.graphics.Color
import android.graphics.Point
import java.util.Comparator

// Orders points by descending brightness of their pixel
class BrightnessComparator(private val pixels: IntArray, private val width: Int) :
    Comparator<Any> {

    override fun compare(o1: Any, o2: Any): Int {
        val p1 = o1 as Point
        // Index is row-major: point (3, 2) with width 10 reads pixels[23].
        val i01 = pixels[p1.y * width + p1.x]
        val br02 = (Color.red(i01) + Color.green(i01) + Color.blue(i01)) / 3

        val p2 = o2 as Point
        val i021 = pixels[p2.y * width + p2.x]
        val br022 = (Color.red(i021) + Color.green(i021) + Color.blue(i021)) / 3

        return br022.compareTo(br02)
    }
}
