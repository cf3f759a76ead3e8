// Stand-in for firebase-common's heartbeatinfo.HeartBeatInfo: which heartbeats are due for an SDK.
package com.google.firebase.heartbeatinfo;

public interface HeartBeatInfo {

    enum HeartBeat {
        NONE,
        SDK,
        GLOBAL,
        COMBINED
    }

    HeartBeat getHeartBeatCode(String sdkName);
}
