// Stand-in for FastAndroidNetworking's Priority (the stand-in sends every request at once, whatever its priority).
package com.androidnetworking.common;

public enum Priority {
    MEDIUM,
    HIGH
}
