// Stand-in for firebase-common's heartbeatinfo.HeartBeatConsumer (the name its own files use): a library that takes part in heartbeats.
package com.google.firebase.m;

public interface e_2 {
}
