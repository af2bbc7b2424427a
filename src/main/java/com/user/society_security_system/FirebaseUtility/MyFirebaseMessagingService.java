/*
 * Receives Firebase Cloud Messaging messages and turns the data payload into one of three local
 * notifications, chosen by its "title" value: a visitor arrival for the owner, an Allow or Not
 * Allow answer for the society side, or an emergency alert. Visitor pictures are downloaded by
 * getBitmapfromUrl before NotificationHelper builds the notification. The three data branches test
 * distinct titles, so at most one of them runs for a message.
 */
package com.user.society_security_system.FirebaseUtility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);

        if (remoteMessage.getData().size() > 0) {
            String title=remoteMessage.getData().get("title");
            // Each branch reads its own key names: the visitor branch uses "name" and "image", the
            // answer branch "visitor_name" and "visitor_picture", and the emergency branch
            // "ownername", "block" and "flat".
            if(title.equals("New visitor arrived")) {
                System.out.println("Inside Owner notification");
                title = remoteMessage.getData().get("title");
                String name = remoteMessage.getData().get("name");
                String mobile = remoteMessage.getData().get("mobile");
                String purpose = remoteMessage.getData().get("purpose");
                String image = remoteMessage.getData().get("image");
                String society_token = remoteMessage.getData().get("society_token");
                String visitorId = remoteMessage.getData().get("v_id");

                // Spaces are replaced so the path is a valid URL, e.g. "visitor 1.jpg" becomes
                // "visitor%201.jpg". The download finishes before the notification is posted, so
                // the notification waits until the image arrives or fails.
                Bitmap bitmap = getBitmapfromUrl(image.replaceAll(" ", "%20"));
                NotificationHelper.displayNotification(getApplicationContext(), title, name, mobile, purpose, bitmap, society_token, visitorId);
            }
            if(title.equals("Allow") || title.equals("Not Allow")) {
                System.out.println("Inside Society notification");
                title = remoteMessage.getData().get("title");
                String name = remoteMessage.getData().get("visitor_name");
                String image = remoteMessage.getData().get("visitor_picture");
                String ownername = remoteMessage.getData().get("owner_name");
                String blockno = remoteMessage.getData().get("block_no");
                String flatno = remoteMessage.getData().get("flat_no");
                Bitmap bitmap = getBitmapfromUrl(image.replaceAll(" ", "%20"));
                NotificationHelper.displaySocietyNotification(getApplicationContext(),title, name,bitmap,ownername,blockno,flatno);
            }
            // Emergency alerts carry no picture, so nothing is downloaded on this path.
            if(title.equals("Emergency Comming")) {
                System.out.println("Inside Society notification");
                title = remoteMessage.getData().get("title");
                String ownername = remoteMessage.getData().get("ownername");
                String blockno = remoteMessage.getData().get("block");
                String flatno = remoteMessage.getData().get("flat");
                String f_id=remoteMessage.getData().get("f_id");
                NotificationHelper.displayEmergencyNotification(getApplicationContext(), title,ownername,blockno,flatno,f_id);
            }

        }

        // A message that also has a notification part and carries a visitor's "image" builds a
        // visitor notification here too. It uses notification id 1, so it replaces anything posted
        // just above. Spaces in the image URL are not replaced on this path.
        if (remoteMessage.getNotification() != null && remoteMessage.getData().get("image") != null)
        {
            System.out.println("simple notification : " + remoteMessage.getNotification().toString());
            String title = remoteMessage.getData().get("title");
            String name = remoteMessage.getData().get("name");
            String mobile = remoteMessage.getData().get("mobile");
            String purpose = remoteMessage.getData().get("purpose");
            String image = remoteMessage.getData().get("image");
            String society_token = remoteMessage.getData().get("society_token");
            String visitorId = remoteMessage.getData().get("v_id");
            Bitmap bitmap = getBitmapfromUrl(image);
            NotificationHelper.displayNotification(getApplicationContext(), title, name, mobile, purpose, bitmap, society_token, visitorId);

        }
    }
  /**
   * Opens an HTTP connection, decodes the body with BitmapFactory and returns the result. Any
   * exception, such as a malformed or null URL or a network error, is printed and gives null, and
   * a body that is not a decodable image also gives null from decodeStream. Callers pass that null
   * on to NotificationHelper. The call blocks until the download ends, so it must not run on the
   * main thread.
   */
  public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
             URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();

            Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
            connection.disconnect();
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
             return null;

        }

    }
}
