// Stand-in for firebase-common's heartbeatinfo.HeartBeatInfo (the name its own files use): which heartbeats are due for an SDK.
package com.google.firebase.m;

public interface f_2 {

    enum a {
        NONE,
        SDK,
        GLOBAL,
        COMBINED
    }

    a a(String sdkName);
}
