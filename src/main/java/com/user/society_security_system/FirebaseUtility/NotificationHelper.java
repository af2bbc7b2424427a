/*
 * Builds and posts the app's three kinds of notification: a visitor arrival that opens
 * Allow_NotAllowVisiter, an Allow or Not Allow answer that opens Society_Get_Permission, and an
 * emergency alert that opens EmergencyNotification. Each method first creates the shared channel,
 * packs its values into a Serializable pojo put on the launch Intent, wraps that Intent in a
 * PendingIntent and posts with notification id 1. Because all three use id 1, a new notification
 * replaces whichever one is showing.
 */
package com.user.society_security_system.FirebaseUtility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.user.society_security_system.Allow_NotAllowVisiter;
import com.user.society_security_system.R;
import com.user.society_security_system.Society_Get_Permission;

import java.io.ByteArrayOutputStream;

/**
 * Holds no state; every method is static and takes the Context to post with.
 */
public class NotificationHelper {
    /**
     * On Android 8.0 and later a notification posted to a channel that does not exist is not
     * shown, which is why each method creates the channel before posting.
     */
    public static final String CHANNEL_ID = "Society_Security_System";
    private static final String CHANNEL_NAME = "Society_Security_System";
    private static final String CHANNEL_DESC = "Society_Security_System Notifications";
    public static void
    displayNotification(Context context, String title, String name, String mobile, String purpose, Bitmap bitmap, String society_token,String visitorId) {

        // Creating a channel whose ID already exists leaves a single channel and cannot raise its
        // importance. On these versions the channel, not the builder, decides sound, vibration and
        // importance, so the builder's setSound, setVibrate and setPriority take effect only
        // before Android 8.0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(CHANNEL_DESC);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The picture is carried as PNG bytes because a Bitmap cannot go into a Serializable
        // object. A picture that could not be fetched is carried as null.
        byte[] bytesImg=convertBitmapToByte(bitmap);

        OwnerNotification_pojo object=new OwnerNotification_pojo();
        object.setName(name);
        object.setMobile(mobile);
        object.setPurpose(purpose);
        object.setBitmapImage(bytesImg);
        object.setSociety_token(society_token);
        object.setV_id(visitorId);

        Intent notification_intent=new Intent(context, Allow_NotAllowVisiter.class);
        // NEW_TASK is required to start an activity from a context that is not an activity, such
        // as the messaging service; CLEAR_TASK makes the opened screen the only one in its task.
        notification_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
        notification_intent.putExtra("owner_notification_obj",object);
        // Extras are not part of how Android matches PendingIntents, so with request code 0 an
        // earlier PendingIntent for the same activity would match; FLAG_CANCEL_CURRENT cancels it
        // and makes a new one, so a tap delivers this visitor's pojo rather than the previous one.
        PendingIntent pi = PendingIntent.getActivity(context, 0, notification_intent , PendingIntent.FLAG_CANCEL_CURRENT);

        // The vibration pattern means wait 1 s, vibrate 1 s, pause 1 s, vibrate 1 s, pause 1 s,
        // and the light blinks 3 s on and 3 s off. setAutoCancel removes the notification once it
        // is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(title)
                .setContentText("Visitor name : "+name)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.arrived))
                .setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 })
                .setLights(NotificationCompat.DEFAULT_LIGHTS,3000, 3000)
                .setPriority(NotificationCompat.PRIORITY_HIGH);



      NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        notificationManagerCompat.notify(1, builder.build());
    }
    public static void
    displaySocietyNotification(Context context, String title, String visitorName, Bitmap bitmap, String ownerName,String block_no,String flat_no) {

                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(CHANNEL_DESC);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Uri alarmSound;
        // MyFirebaseMessagingService calls this only with "Allow" or "Not Allow", so "Allow" plays
        // the sound resource and every other title, in practice "Not Allow", plays ding_sound.
        if(title.equals("Allow"))
        {
            alarmSound=Uri.parse("android.resource://"+ context.getPackageName()+"/"+R.raw.sound);
        }
        else
        {
            alarmSound=Uri.parse("android.resource://"+ context.getPackageName()+"/"+R.raw.ding_sound);
        }
        byte[] Visitorimage=convertBitmapToByte(bitmap);

        // Notification_pojo also serves the emergency path; here it carries the title, visitor
        // name, PNG bytes, owner, block and flat for Society_Get_Permission, and f_id stays unset.
        Notification_pojo object=new Notification_pojo();
        object.setTitle(title);
        object.setVisitor_name(visitorName);
        object.setByteImage(Visitorimage);
        object.setOwner_name(ownerName);
        object.setBlock_no(block_no);
        object.setFlat_no(flat_no);

        Intent notification_intent=new Intent(context, Society_Get_Permission.class);
        notification_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
        notification_intent.putExtra("notificationObj",object);
        PendingIntent pi = PendingIntent.getActivity(context, 0, notification_intent , PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(title)
                .setContentText("Visitor name : "+visitorName)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                .setSound(alarmSound)
                .setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 })
                .setLights(NotificationCompat.DEFAULT_LIGHTS,3000, 3000)
                .setPriority(NotificationCompat.PRIORITY_HIGH);



        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        notificationManagerCompat.notify(1, builder.build());
    }
    public static void
    displayEmergencyNotification(Context context, String title,String ownerName,String block_no,String flat_no,String fId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(CHANNEL_DESC);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
       Notification_pojo object=new Notification_pojo();
        object.setTitle(title);
        object.setOwner_name(ownerName);
        object.setBlock_no(block_no);
        object.setFlat_no(flat_no);
        object.setF_id(fId);

        Intent notification_intent=new Intent(context, EmergencyNotification.class);
        notification_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
        // No picture is set on this pojo; the "emergency" key must match the one
        // EmergencyNotification reads.
        notification_intent.putExtra("emergency",object );
        PendingIntent pi = PendingIntent.getActivity(context, 0, notification_intent , PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(title)
                .setContentText("Owner Name:"+ownerName)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.arrived))
                .setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 })
                .setLights(NotificationCompat.DEFAULT_LIGHTS,3000, 3000)
                .setPriority(NotificationCompat.PRIORITY_HIGH);



        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        notificationManagerCompat.notify(1, builder.build());
    }
    /**
     * PNG is lossless, so the quality value 100 has no effect. A null bitmap gives null.
     */
    public static byte[] convertBitmapToByte(Bitmap bm)
    {
        if(bm==null) return null;
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG,100,baos);
        return baos.toByteArray();

    }

}
