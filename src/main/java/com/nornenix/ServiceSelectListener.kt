/*
 * Reacts to a spinner selection on NPEditeProfile by looking up the chosen label in map. It stores
 * the value in profile.rdServicePackage and saves it to the activity's private preferences under
 * the np_selectedservies string key.
 */
package com.nornenix

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import kotlin.jvm.internal.Ref.ObjectRef
import java.util.HashMap

class ServiceSelectListener(
    private val spinnerRef: ObjectRef<Spinner>,
    private val profile: NPEditeProfile,
    private val map: HashMap<String, String>
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Position 0 is ignored. map[selected]!! throws NullPointerException for an unmapped
        // label, and the field changes even when no editor is obtained.
        if (position > 0) {
            val selected = spinnerRef.element.selectedItem.toString()
            profile.rdServicePackage = map[selected]!!
            val prefs: SharedPreferences? = profile.getPreferences(Context.MODE_PRIVATE)
            val editor = prefs?.edit() ?: return
            editor.putString(profile.getString(com.nornenix.R.string.np_selectedservies), profile.rdServicePackage)
            editor.apply()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
