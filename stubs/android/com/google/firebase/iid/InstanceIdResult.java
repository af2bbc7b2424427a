// Stand-in for InstanceIdResult of Firebase Instance ID (com.google.firebase.iid), which needs
// Google Play services and is not served here.
package com.google.firebase.iid;

public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
