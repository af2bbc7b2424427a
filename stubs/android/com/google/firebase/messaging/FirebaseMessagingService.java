// Stand-in for FirebaseMessagingService of Firebase Cloud Messaging (com.google.firebase.messaging),
// which needs Google Play services and the push service, neither of which runs here. A push is
// delivered by calling onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
