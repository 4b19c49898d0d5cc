/*
 * Loads all answers to one question from the server and shows them in the host activity's answer
 * list. doInBackground only looks up the views and queues a Volley POST to get_AllAnswer.php
 * carrying ask_id and expert_userid; the real work happens later in the Volley listeners. On a
 * JSON array reply they build Answer_list items, attach a new adapter and hide the progress bar.
 * On a parse or network error they hide the progress bar and show the network layout instead.
 */
package com.torbevex.asal.hani.DB.get;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torbevex.asal.hani.Activity.BottomNavigation;
import com.torbevex.asal.hani.Adapter.AnswerRecyclerViewAdapter;
import com.torbevex.asal.hani.List.Answer_list;
import com.torbevex.asal.hani.MySingleton;
import com.torbevex.asal.hani.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllAnswer extends AsyncTask<Void,Void, Void> {
    Context context;
    Activity activity;

    LinearLayout networkLL;
    ProgressBar progressBar;
    ArrayList<Answer_list> answer_lists;
    RecyclerView answerListView;

    AnswerRecyclerViewAdapter answerAdapter;
    private int ask_id;
    private int college_id;
    private int expert_user_id;

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException;
     * Right_Answer calls this with 0 for both expert_user_id and college_id.
     */
    public AllAnswer(Context context, int ask_id, int expert_user_id, int college_id) {
        this.context=context;
        activity= (Activity) context;
        this.ask_id=ask_id;
        this.college_id=college_id;
        this.expert_user_id=expert_user_id;
    }

    @Override
    protected void onPreExecute() {


    }

    @Override
    protected Void doInBackground(Void... voids) {

        // The views are stored in fields here, before the request is queued, so that both
        // listeners can reach them when the reply arrives.
        networkLL=activity.findViewById(R.id.answerkLinearLayout);
        progressBar=activity.findViewById(R.id.answer_progress_bar);

        StringRequest request=new StringRequest(Request.Method.POST,
                BottomNavigation.Url+"get_AllAnswer.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A reply that is not a JSON array throws JSONException, which lands
                            // in the catch below and shows the network layout.
                            JSONArray jsonArray=new JSONArray(response);

                            if ( response!= null){
                                // A fresh list is built for every reply, so an empty array "[]"
                                // yields an empty list and an empty answer view.
                                answer_lists=new ArrayList<Answer_list>();
                                for (int i=0; i<jsonArray.length(); i++) {

                                    JSONObject jsonObject=jsonArray.getJSONObject(i);

                                    String answer=jsonObject.getString("answer");
                                    String number=jsonObject.getString("number");
                                    String expert_user=jsonObject.getString("expert_user");
                                    int rightt=jsonObject.getInt("right");
                                    int request_user_id=jsonObject.getInt("request_user_id");
                                    int answer_user_id=jsonObject.getInt("answer_user_id");
                                    int askId=jsonObject.getInt("ask_id");
                                    int rating=jsonObject.getInt("rating");
                                    int u_position=jsonObject.getInt("u_position");



                                     // college_id is not read from the reply; the constructor's
                                     // value is copied into every item, for example 0 when
                                     // Right_Answer starts the reload.
                                     Answer_list answer_list=new Answer_list(expert_user,answer,number,rightt,
                                            request_user_id, answer_user_id,askId,rating,u_position,college_id);
                                    answer_lists.add(answer_list);



                                }

                            }


                            // The layout manager and adapter are created anew on each reply,
                            // replacing whatever the list showed before.
                            answerListView=activity.findViewById(R.id.answerDListView);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                            answerListView.setLayoutManager(linearLayoutManager);

                            answerAdapter=new AnswerRecyclerViewAdapter(activity,answer_lists);

                            answerListView.setAdapter(answerAdapter);

                            // Only the progress bar is hidden on success; networkLL keeps its
                            // current visibility.
                            progressBar.setVisibility(View.GONE);



                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            networkLL.setVisibility(View.VISIBLE);

                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                            // Any Volley failure, such as a timeout or an HTTP error status, ends
                            // in the same network-problem state as a parse error.
                            networkLL.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);


                    }
                }) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes these into the POST body, for example
                // ask_id=5&expert_userid=0.
                Map<String, String> param=new HashMap<>();
                param.put("ask_id",String.valueOf(ask_id));
                param.put("expert_userid",String.valueOf(expert_user_id));


                return param;
            }
        };

        // The app's one queue.
        MySingleton.getInstance(context).addToRequestQueue(request);

        // Returns as soon as the request is queued, so finishing this task does not mean the
        // answers have loaded.
        return null;
    }
}
