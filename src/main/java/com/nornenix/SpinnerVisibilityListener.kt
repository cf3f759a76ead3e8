package com.nornenix

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import g.y.c.p

// Shows the referenced spinner only while the first item is selected
class SpinnerVisibilityListener(
    private val spinnerRef: p<Spinner>
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // spinnerRef.d must be non-null by the first selection event, or the !! throws.
        spinnerRef.d!!.visibility = if (position == 0) View.VISIBLE else View.GONE
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
