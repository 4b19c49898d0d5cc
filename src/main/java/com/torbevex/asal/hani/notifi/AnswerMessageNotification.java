/*
 * Posts one notification about an answer; tapping it opens QuestionDetails with the question text,
 * asker name, question id, user id, answer count and rating as extras. On Android O and later it
 * first creates the answers channel that the builder names. notification_id both identifies the
 * notification and is the PendingIntent request code, so a different id gets its own notification
 * with its own extras.
 */
package com.torbevex.asal.hani.notifi;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.torbevex.asal.hani.Activity.QuestionDetails;
import com.torbevex.asal.hani.R;

/**
 * Tells of a new answer to one of the user's questions; a tap opens that question.
 */
public class AnswerMessageNotification {
    private static final String CHANNEL_ID = "answers";

    public static void notify(Context context, String msg, int notification_id, String full_name, int ask_id,
                              int user_id, int nummber, int rating) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; on older versions the channel id passed to
        // the builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.answers), NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent intent = new Intent(context, QuestionDetails.class);
        intent.putExtra("Question", msg);
        intent.putExtra("Name", full_name);
        intent.putExtra("Ask_id", ask_id);
        intent.putExtra("user_id", user_id);
        intent.putExtra("Number", nummber);
        intent.putExtra("Rating", rating);
        // NEW_TASK is needed because the context passed in need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT makes a second call with the same id replace the extras of the
        // earlier PendingIntent instead of keeping the old ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notification_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_right)
                .setContentTitle(context.getString(R.string.answer_notification))
                .setContentText(full_name + ": " + msg)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Posting again with an id that is already showing replaces that notification.
        manager.notify(notification_id, builder.build());
    }
}
