/*
 * Shows a feedback dialog that keeps unsent text in the PREFERENCES_USER_DATA preferences between
 * openings. On submit it posts the text with the stored user id through the shared Volley queue.
 * onCreate must run before cancel, because it sets up the editor and the text field that cancel
 * uses. Submitting shows a progress dialog, queues the request and closes this dialog at once; the
 * later response replaces the progress dialog with a success or error alert on the activity.
 */
package com.torbevex.asal.hani.PopMenu;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torbevex.asal.hani.Activity.BottomNavigation;
import com.torbevex.asal.hani.Activity.Login;
import com.torbevex.asal.hani.Msg.Error_msg;
import com.torbevex.asal.hani.Msg.Sucess_msg;
import com.torbevex.asal.hani.MySingleton;
import com.torbevex.asal.hani.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Feedback extends Dialog{

    Context context;
    Activity activity;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor DataEditor;
    TextView title;
    MultiAutoCompleteTextView txtfeedback;
    String feedback;
    /**
     * Read from EXPERT_USER_ID in onCreate; it is 0 when that key has never been stored.
     */
    int userid;
    ProgressDialog progressDialog;
    AlertDialog dialog;


    public Feedback(Context context){
        super(context);
        this.context=context;
        // The cast throws ClassCastException if the context is not an Activity. The activity is
        // needed for the preferences, the strings and the later alerts.
        activity=(Activity)context;
    }


    /**
     * Saves whatever is in the field as the draft after cancelling, so Back or an outside tap
     * keeps the text for next time; commit writes synchronously.
     */
    @Override
    public void cancel() {
        super.cancel();
        DataEditor.putString("Dialog_Feedback",(txtfeedback.getText().toString()));
        DataEditor.commit();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView(R.layout.activity_feedback);

        sharedPreferences=activity.getSharedPreferences("PREFERENCES_USER_DATA", Context.MODE_PRIVATE);
        DataEditor=sharedPreferences.edit();
        userid=sharedPreferences.getInt("EXPERT_USER_ID",0);
        // Built once and reused as the progress dialog's centred custom title on each submit.
        title=new TextView(activity);
        txtfeedback=this.findViewById(R.id.txtfeedback);
        Button bntfeedback = this.findViewById(R.id.bntfeedback);




        // restore the feedback text saved when the dialog was last cancelled
        String u=sharedPreferences.getString("Dialog_Feedback","");
        if ((u!=null)){

            txtfeedback.setText(sharedPreferences.getString("Dialog_Feedback",""));

        }





        bntfeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                feedback=txtfeedback.getText().toString();



                // Empty text only marks the field with an error and sends nothing. Whitespace-only
                // text counts as non-empty.
                if (txtfeedback.getText().toString().isEmpty()) {

                    txtfeedback.setError(activity.getResources().getString(R.string.error_message));
                } else {

                    title.setText(activity.getString(R.string.please_Wait));
                    title.setGravity(Gravity.CENTER);

                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setCustomTitle(title);
                    progressDialog.setMessage(activity.getString(R.string.saving_data));
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    //HERE WE SEND DATA TO FEEDBACK FILE TO SAVE IT IN SERVER
                    SendFeedback(feedback,userid);
                    // Clearing first means the cancel below saves an empty string as the draft, so
                    // the next opening starts blank.
                    ClearFiled();

                    DataEditor.remove("Dialog_Feedback");
                    DataEditor.apply();

                   cancel();
                }
            }
        });


    }



    /**
     * Sends the text and user_id as POST form fields to Feedback.php under BottomNavigation.Url.
     * progressDialog must already be shown, since every outcome dismisses it.
     */
    public  void SendFeedback(final String feedback, final int user_id){

        StringRequest request = new StringRequest(Request.Method.POST, BottomNavigation.Url + "Feedback.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // The body must be a JSON object with a boolean success. A missing key or a
                    // non-JSON body throws JSONException and is handled like a failure.
                    boolean success = jsonObject.getBoolean("success");

                    if (success){


                        progressDialog.dismiss();

                        // Uses the activity rather than this dialog, which has already been
                        // cancelled when the response arrives. The success alert's button opens
                        // Login and finishes the activity.
                        new Sucess_msg(activity,activity.getResources().getString(R.string.feedback_msg),activity.getResources().getString(R.string.register_titl_msg),Login.class).AlertDialogMsg();

                    } else {
                        progressDialog.dismiss();
                        // error_message_wrong goes in as the alert title and InternetProblem as
                        // its message, matching Error_msg's title-then-message order.
                        new Error_msg(activity,activity.getResources().getString(R.string.error_message_wrong),activity.getResources().getString(R.string.InternetProblem)).Msg();
                    }

                    } catch (JSONException e) {
                        progressDialog.dismiss();

                    new Error_msg(activity,activity.getResources().getString(R.string.error_message_wrong),activity.getResources().getString(R.string.InternetProblem)).Msg();


                }


            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network failures, timeouts and error HTTP statuses all land here and show the
                // same alert.
                progressDialog.dismiss();

                new Error_msg(activity,activity.getResources().getString(R.string.error_message_wrong),activity.getResources().getString(R.string.InternetProblem)).Msg();


                }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map as the POST body, and the int id is sent as its
                // decimal text.
                Map<String, String> map = new HashMap<>();
                map.put("problem",feedback);
                map.put("user_id",user_id+"");


                return map;
            }
        };
        // The app's one queue.
        MySingleton.getInstance(activity).addToRequestQueue(request);

    }


    public void ClearFiled(){

        txtfeedback.setText("");

    }

}
