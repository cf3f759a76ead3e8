// Stand-in for firebase-common's heartbeatinfo.HeartBeatConsumer: a library that takes part in heartbeats.
package com.google.firebase.heartbeatinfo;

public interface HeartBeatConsumer {
}
