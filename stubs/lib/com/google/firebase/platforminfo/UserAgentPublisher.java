// Stand-in for firebase-common's platforminfo.UserAgentPublisher.
package com.google.firebase.platforminfo;

public interface UserAgentPublisher {

    String getUserAgent();
}
