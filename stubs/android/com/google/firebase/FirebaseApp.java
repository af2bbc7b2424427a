// Stand-in for FirebaseApp of Firebase (com.google.firebase), which needs Google Play services and
// is not served here. It only keeps the application context, for FirebaseInstanceId's token.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (instance == null || instance.applicationContext != applicationContext) {
            instance = new FirebaseApp(applicationContext);
        }
        return instance;
    }

    /**
     * The real library starts itself when the app's process starts, so screens may ask for the
     * token without calling initializeApp. This does the same on use, from the running
     * application; without one, the app last given to initializeApp (or null).
     */
    public static synchronized FirebaseApp getInstance() {
        try {
            Object application = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (application != null) {
                return initializeApp((Context) application);
            }
        } catch (ReflectiveOperationException e) {
            // no running application to start from
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
