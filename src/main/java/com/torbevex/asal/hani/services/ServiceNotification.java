/*
 * Runs one poll per start: it reads the stored user id, posts it to Answer_notification.php
 * through the shared Volley queue, and turns each element of the JSON array reply into a broadcast
 * carrying the question, answer id, name, ids, answer count and rating. Every shown path ends in
 * finish, which stops the service and clears ServiceIsRun: no stored user, a reply that parses,
 * one that doesn't, and a failed request. START_NOT_STICKY keeps the system from recreating the
 * service after it is killed.
 */
package com.torbevex.asal.hani.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torbevex.asal.hani.Activity.BottomNavigation;
import com.torbevex.asal.hani.MySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server once for the answers to the stored user's questions that were not announced
 * yet, broadcasts each one to Answer_Receiver, then stops so that TimerCounter starts it again.
 */
public class ServiceNotification extends Service {
    /**
     * Set back to false by finish on each exit path shown here.
     */
    public static boolean ServiceIsRun = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 0 is the default when no user id is stored, so no request is sent for a user who has not
        // logged in.
        final int userid = getSharedPreferences("PREFERENCES_USER_DATA", Context.MODE_PRIVATE).getInt("EXPERT_USER_ID", 0);
        if (userid == 0) {
            finish();
            return START_NOT_STICKY;
        }

        StringRequest request = new StringRequest(Request.Method.POST, BottomNavigation.Url + "Answer_notification.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Volley delivers this on the main thread. A reply that is not an
                            // array throws before any broadcast; a bad element stops the loop
                            // after the earlier elements were already broadcast.
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                Intent answer = new Intent("torbevex.hani.Answer_notifiy");
                                // setPackage limits the broadcast to receivers inside this app.
                                answer.setPackage(getPackageName());
                                answer.putExtra("msg", obj.getString("question"));
                                // Some extra keys differ from the JSON keys: answer_id is sent as
                                // "x" and num_answer as "nummber", so a receiver has to read these
                                // names.
                                answer.putExtra("x", obj.getInt("answer_id"));
                                answer.putExtra("full_name", obj.getString("full_name"));
                                answer.putExtra("ask_id", obj.getInt("ask_id"));
                                answer.putExtra("user_id", obj.getInt("user_id"));
                                answer.putExtra("nummber", obj.getInt("num_answer"));
                                answer.putExtra("rating", obj.getInt("rating"));
                                sendBroadcast(answer);
                            }
                        } catch (JSONException e) {
                        }
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        finish();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(userid));
                return params;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(request);
        // Returns at once; the request finishes later and its callback calls finish, so the
        // service stays started until then.
        return START_NOT_STICKY;
    }

    private void finish() {
        stopSelf();
        ServiceIsRun = false;
    }
}
