/*
 * Stand-in for the Kakao SDK's session (a sign-in service, not rebuilt here). It holds no token:
 * it is closed at first, opened by the login button, and reports each change to the callbacks
 * registered on it.
 */
package com.kakao;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session {
    private static final Session currentSession = new Session();

    private final List<SessionCallback> callbacks = new ArrayList<SessionCallback>();
    private boolean opened = false;

    public static Session getCurrentSession() {
        return currentSession;
    }

    public void addCallback(SessionCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(SessionCallback callback) {
        callbacks.remove(callback);
    }

    public boolean isClosed() {
        return !opened;
    }

    /**
     * Reopens a session that is still open; a closed one needs the login button.
     */
    public boolean implicitOpen() {
        if (opened) {
            open();
        }
        return opened;
    }

    /**
     * No activity of the stand-in returns a result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Called by the login button.
     */
    public void open() {
        for (SessionCallback callback : new ArrayList<SessionCallback>(callbacks)) {
            callback.onSessionOpening();
        }
        opened = true;
        for (SessionCallback callback : new ArrayList<SessionCallback>(callbacks)) {
            callback.onSessionOpened();
        }
    }

    /**
     * Called when the user unlinks the app.
     */
    public void close() {
        opened = false;
        for (SessionCallback callback : new ArrayList<SessionCallback>(callbacks)) {
            callback.onSessionClosed(null);
        }
    }
}
