/*
 * Shows the signed-in user's profile. It reads the user id from private preferences, posts it
 * through the shared Volley queue and fills the text views from the JSON reply. A progress dialog
 * that cannot be cancelled blocks the screen until the reply or an error arrives. The edit icon
 * passes the loaded values to Edit_profile as extras and closes this screen.
 */
package com.torbevex.asal.hani.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torbevex.asal.hani.Fonts.FontChangeCrawler;
import com.torbevex.asal.hani.Msg.Error_msg;
import com.torbevex.asal.hani.MySingleton;
import com.torbevex.asal.hani.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class User_Profile extends AppCompatActivity {
    TextView usernametxt,univertxt,specialtxt;
    TextView asktxt,righttxt,ratingtxt,phonetxt;
    ImageView edit;
    /**
     * Null until a reply arrives; fullname is never shown here and only goes to the editor.
     */
    String fullname,username,specialization,univer,phone;
    /**
     * Zero until a reply arrives, so tapping edit before the reply passes 0 for level and gender
     * and null for the text fields.
     */
    int level,gender,userid;
    /**
     * Counts are kept as strings and set directly on the text views.
     */
    String right,ask, rating;
    SharedPreferences sharedPreferences;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user__profile);

        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(),"fonts/droid_kufi_regular.ttf");
        fontChanger.replaceFonts(this.findViewById(android.R.id.content));


        progressDialog =new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.please_Wait));
        progressDialog.setMessage(getResources().getString(R.string.getdata));
        progressDialog.setIndeterminate(true);
        // Cannot be dismissed by the user; only the success, parse-error or request-error path
        // closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        sharedPreferences = getSharedPreferences("PREFERENCES_USER_DATA", Context.MODE_PRIVATE);

        // Defaults to 0 when the key is absent, and 0 is still sent to the server.
        userid = sharedPreferences.getInt("EXPERT_USER_ID", 0);
        // Safe before the findViewById calls below, because Volley delivers the response later on
        // the main thread, after onCreate has returned.
        fetchData(userid);
        usernametxt=findViewById(R.id.username);
        univertxt=findViewById(R.id.univer);
        specialtxt=findViewById(R.id.specilizationtxt);
        phonetxt=findViewById(R.id.phone);
        edit=findViewById(R.id.edit);
        righttxt=findViewById(R.id.righttxt);
        ratingtxt=findViewById(R.id.ratingtxt);
        asktxt=findViewById(R.id.asktxt);

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras keys FULLNAME, USERNAME, SPECIALIZATION, UNIVER, LEVEL, GENDER, PHONE and
                // USERID carry the values last loaded.
                Intent intent = new Intent(User_Profile.this,Edit_profile.class);
                intent.putExtra("FULLNAME",fullname);
                intent.putExtra("USERNAME",username);
                intent.putExtra("SPECIALIZATION",specialization);
                intent.putExtra("UNIVER",univer);
                intent.putExtra("LEVEL",level);
                intent.putExtra("GENDER",gender);
                intent.putExtra("PHONE",phone);
                intent.putExtra("USERID",userid);
                startActivity(intent);
                // Closes the profile, so it is not left on the back stack behind the editor.
                finish();
            }
        });
    }

    /**
     * Posts the id as form field "id" to GetUserData.php. A missing key throws JSONException,
     * which leaves the fields read before it set and the views unchanged, and shows the
     * internet-problem message as a failed request does.
     */
    public void fetchData(final int userid_){

        StringRequest request = new StringRequest(Request.Method.POST, BottomNavigation.Url + "GetUserData.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Every key below is required; getString and getInt throw on a missing key.
                    JSONObject jsonObject = new JSONObject(response);
                    fullname = jsonObject.getString("full_name");
                    username = jsonObject.getString("username");
                    specialization = jsonObject.getString("specialization");
                    univer = jsonObject.getString("univer");
                    level = jsonObject.getInt("user_levels");
                    gender = jsonObject.getInt("user_gender");
                    phone = jsonObject.getString("phone");

                    right=jsonObject.getString("rightAnswer");
                    ask=jsonObject.getString("ask");
                    rating=jsonObject.getString("rating");

                    // Views are set only after every key has parsed, so a failed parse leaves them
                    // unchanged.
                    righttxt.setText(right);
                    ratingtxt.setText(rating);
                    asktxt.setText(ask);

                    usernametxt.setText(username);
                    univertxt.setText(univer);
                    specialtxt.setText(specialization);
                    phonetxt.setText(phone);
                    // Dismissed only after the views are filled.
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    // A parse failure shows the same internet-problem message as a failed request.
                    new Error_msg(User_Profile.this, getResources().getString(R.string.error_message_wrong), getResources().getString(R.string.InternetProblem)).Msg();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                new Error_msg(User_Profile.this, getResources().getString(R.string.error_message_wrong), getResources().getString(R.string.InternetProblem)).Msg();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The int becomes its decimal string, e.g. 42 becomes "42".
                params.put("id", userid_ + "");

                return params;
            }
        };
        // The app's one queue.
        MySingleton.getInstance(this).addToRequestQueue(request);


    }

}
