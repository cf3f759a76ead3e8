/*
 * Handles incoming Firebase push messages that carry a notification payload. It pulls an optional
 * balance figure out of the body and hands it to the main thread, which saves it in Prefs and
 * refreshes the balance on screen. It then stores the title and body through DatabaseHelper and
 * shows a notification with a custom layout. Prefs.getBalanceType() picks which balance pattern is
 * used, and the extracted text sits in the static balanceText field until the main-thread handler
 * reads it. A new token only starts RegistrationIntentService; the token string itself is not
 * passed on.
 */
package com.quarirel.PushNotification;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.quarirel.R;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.AppSession.Prefs;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessagingService extends FirebaseMessagingService {

    /**
     * Used when the balance type is 2. It accepts an optional pipe and a second number, so "(BAL:
     * 120.50|30)" matches and becomes " 120.50|30" once the prefix and closing bracket are
     * stripped.
     */
    static  String balanceWithSuffixPattern = "\\(BAL:\\s?(([0-9]+)(\\.\\d+)?)\\|?([0-9]+)(\\.\\d+)?\\)";
    /**
     * Holds the last balance text found. It is reset to empty for each message and read later by
     * the main-thread handler; being static, it is shared by all instances.
     */
    static  String balanceText ="";
    /**
     * Default pattern, matching a single number such as "(BAL:75)" or "(BAL: 75.25)". A value with
     * a pipe, like "(BAL: 75|3)", does not match because ")" must follow the number.
     */
    static  String balancePattern = "\\(BAL:\\s?(([0-9]+)(\\.\\d+)?)\\)";
    /**
     * Recompiled on every message from one of the two pattern strings.
     */
    Pattern pattern;
    /**
     * Builds and posts the notification with the fixed id 101, so a later message replaces the
     * notification already shown instead of adding a second one.
     */
    private void showNotification(Context context, String msg, String title) {

        // The check ignores case: any body containing "scratch card" sets the scratch-card flag
        // before the notification is built, and a null body skips it.
        if(msg != null && msg.toLowerCase().contains("scratch card"))
        {
            AppController.settings.setScratchCardReceived(true);
        }
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0. The channel id here must match the one passed to
        // the builder below, and creating a channel that already exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("abc_recharge_channel_id", "ExampleApp Channel", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("send notification for the updates");
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        // The collapsed view uses the app's own layout, filled with title, body and icon;
        // DecoratedCustomViewStyle keeps the system header around it.
        RemoteViews collapsedView = new RemoteViews(getPackageName(), R.layout.layout_notification);
        collapsedView.setTextViewText(R.id.txtTitle, title);
        collapsedView.setTextViewText(R.id.txtMessage, msg);
        collapsedView.setImageViewResource(R.id.imgIcon, R.drawable.icon);
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(this, "abc_recharge_channel_id");
        notificationCompat.setSmallIcon(R.drawable.icon);
        notificationCompat.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        notificationCompat.setCustomContentView(collapsedView);
        notificationCompat.setAutoCancel(true);
        notificationCompat.setSound(uri);
        // Timings in milliseconds: no delay, vibrate 300, pause 200, vibrate 300.
        notificationCompat.setVibrate(new long[]{0, 300, 200, 300});
        notificationCompat.setPriority(NotificationCompat.PRIORITY_HIGH);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        // From Android 13, posting needs the POST_NOTIFICATIONS runtime permission; without it
        // only a toast appears. The toast is posted to the main looper because Firebase calls
        // onMessageReceived off the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "Notification permission not allowed, Please allow for updated", Toast.LENGTH_SHORT).show());
        } else {
            notificationManager.notify(101, notificationCompat.build());
        }
    }



    /**
     * Messages without a notification payload do nothing here. The order is balance extraction,
     * main-thread balance update, database insert, then the notification.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        try {
            if (remoteMessage.getNotification() != null) {

                RemoteMessage.Notification notification = remoteMessage.getNotification();

                // A balance type of 2 selects the pipe-suffixed pattern; every other value uses
                // the plain one.
                int is_dynamicBalance = Prefs.getBalanceType();
                if(is_dynamicBalance == 2)
                {
                    pattern = Pattern.compile(balanceWithSuffixPattern);}
                else
                {
                    pattern = Pattern.compile(balancePattern);}
                // Cleared first so that a body without a balance does not reuse the figure from an
                // earlier message.
                balanceText = "";
                // A null body is matched as an empty string, which never matches, so balanceText
                // stays empty.
                Matcher matcher = pattern.matcher(notification.getBody() != null ? notification.getBody() : "");
                if (matcher.find()) {
                    // group() is the whole match, e.g. "(BAL: 42.5)". Removing "(BAL:" and ")"
                    // leaves " 42.5", and the leading space is trimmed when the value is stored.
                    balanceText = matcher.group().replace("(BAL:", "").replace(")", "");
                }

                // Only a non-empty figure triggers the Prefs update and the balance refresh.
                if (!(balanceText == null || balanceText.isEmpty())) {

                    // Balance values are stored and shown on the main thread
                    new Handler(Looper.getMainLooper()) {
                        // sendEmptyMessage(1) queues one call of this method on the main looper;
                        // the message's what value is not read.
                        @Override
                        public void handleMessage(Message inputMessage) {

                            Prefs.getBalanceType();
                            Prefs.setMainBalance(balanceText.trim());
                            Prefs.setMainBalance(balanceText.trim());

                            // Runs after the value is saved in the same handler call, so the
                            // refresh sees the new balance.
                            BasePage.refreshBalance(getBaseContext());
                        }

                    }.sendEmptyMessage(1);

                }

                // The record is written before the notification step, so it is saved even when the
                // permission check only shows a toast.
                new DatabaseHelper(this).insertNotification(notification.getTitle(), notification.getBody(), BasePage.getCurrentDateTime());
                showNotification(getApplicationContext(), notification.getBody(), notification.getTitle());
            }
        }
        catch (IndexOutOfBoundsException e)
        {
            // Only IndexOutOfBoundsException is caught and reported to Crashlytics; any other
            // exception leaves this method.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Starts the registration service without handing it the new token.
     */
    @Override
    public void onNewToken(String s) {

        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
