// Stand-in for RemoteMessage of Firebase Cloud Messaging (com.google.firebase.messaging), which
// needs Google Play services and is not served here. It carries a data-only message, built from
// its data map (as a test delivering a push does).
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** A data-only message has no notification part: always null here. */
    public Notification getNotification() {
        return null;
    }

    public static class Notification {
        private Notification() {
        }
    }
}
