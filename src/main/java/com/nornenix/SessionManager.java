/*
 * Gives access to one shared SessionManager through getInstance or Companion.getInstance. It holds
 * a session reference that getSession returns. session is private and no method here assigns it,
 * so getSession returns null.
 */
package com.nornenix;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SessionManager {
    public static final Companion Companion = new Companion(null);

    private static final SessionManager INSTANCE = new SessionManager();

    public static final SessionManager getInstance() {
        return INSTANCE;
    }

    private SessionManager() {
    }

    private CropImageBaseActivity session;

    public static final class Companion {
        private Companion() {
        }

        /**
         * The DefaultConstructorMarker argument is ignored; it just delegates to the private
         * constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final SessionManager getInstance() {
            return SessionManager.getInstance();
        }
    }

    public final CropImageBaseActivity getSession() {
        return session;
    }
}
