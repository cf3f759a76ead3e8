package com.nornenix

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import kotlin.jvm.internal.Ref.ObjectRef

// Shows the referenced spinner only while the first item is selected
class SpinnerVisibilityListener(
    private val spinnerRef: ObjectRef<Spinner>
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // spinnerRef.element must be non-null by the first selection event, or the !! throws.
        spinnerRef.element!!.visibility = if (position == 0) View.VISIBLE else View.GONE
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
