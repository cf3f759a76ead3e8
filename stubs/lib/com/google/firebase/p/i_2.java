// Stand-in for firebase-common's platforminfo.UserAgentPublisher (the name its own files use).
package com.google.firebase.p;

public interface i_2 {

    String a();
}
