/*
 * Receives a broadcast and, only when its action equals "torbevex.hani.Answer_notifiy" ignoring
 * letter case, hands the message, name, ids, count and rating from its extras to
 * AnswerMessageNotification.notify.
 */
package com.torbevex.asal.hani.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torbevex.asal.hani.notifi.AnswerMessageNotification;

public class Answer_Receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle extras=intent.getExtras();
        String action=intent.getAction();

        if (action.equalsIgnoreCase("torbevex.hani.Answer_notifiy")){
            // Absent int extras read as 0 and absent string extras as null, since those are the
            // Bundle getter defaults.
            AnswerMessageNotification.notify(context,extras.getString("msg"),
                    extras.getInt("x"),extras.getString("full_name"), extras.getInt("ask_id"),extras.getInt("user_id"),extras.getInt("nummber"),
                    extras.getInt("rating"));



        }
    }

}
