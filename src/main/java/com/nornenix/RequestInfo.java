/*
 * Holds a value and a label as two strings that start empty and can never be null, because the
 * setters reject null with an exception.
 */
package com.nornenix;

import kotlin.jvm.internal.Intrinsics;

public final class RequestInfo {

    private String value = "";

    private String label = "";

    public final String getValue() {
        return value;
    }

    public final String getLabel() {
        return label;
    }

    public final void setValue(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.value = value;
    }

    public final void setLabel(String label) {
        Intrinsics.checkNotNullParameter(label, "<set-?>");
        this.label = label;
    }

}
