/*
 * Lets a user edit an existing profile, taking the current values from Intent extras and posting
 * the edited values to the server. Watchers on the phone and username fields send a check request
 * on every edit, and each reply sets a flag that the save button reads before it allows saving.
 * PresPostMsg must run before EditData_Save, because every callback of the save request dismisses
 * the dialog that PresPostMsg creates. The two radio handlers keep user_level and user_gender in
 * step with the checked buttons, and both values go into the save request.
 */
package com.torbevex.asal.hani.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torbevex.asal.hani.Fonts.FontChangeCrawler;
import com.torbevex.asal.hani.Msg.Error_msg;
import com.torbevex.asal.hani.Msg.Sucess_msg;
import com.torbevex.asal.hani.MySingleton;
import com.torbevex.asal.hani.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Edit_profile extends AppCompatActivity {
     EditText txtfull_name,txtuser_name,txtphone,txtuniver;
     String phone;
    Button EditBnt;
    ProgressDialog progressDialog;
    /**
     * Each flag is true while the last accepted server reply marked that field's value as
     * unavailable, and onClick refuses to save while either one is set. Both start false, so
     * saving is allowed before any reply arrives. A failed check leaves the flag unchanged.
     */
    Boolean valdite_phone=false,valdite_nickname=false;
    RadioButton stu,male,gradute,female;
    /**
     * Both default to 0 and are set to 1 only for a LEVEL or GENDER extra of 1, matching the radio
     * button checked in onCreate. A LEVEL of 2 checks no button and leaves user_level at 0.
     * GetStatus and GetGender update these values afterwards.
     */
    int user_level,user_gender;
    TextView title;
    /**
     * Read from the USERID extra, with 0 when that extra is missing, and sent with both check
     * requests and with the update request.
     */
    int userid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_edit_profile);
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "fonts/droid_kufi_regular.ttf");
        fontChanger.replaceFonts(this.findViewById(android.R.id.content));

        title = new TextView(Edit_profile.this);

        txtfull_name = findViewById(R.id.edi_fullname);
        txtuser_name = findViewById(R.id.edi_username);
        txtphone = findViewById(R.id.edit_phone);
        txtuniver = findViewById(R.id.edit_univer);

        EditBnt = findViewById(R.id.modifiydata);

        stu = findViewById(R.id.student);
        gradute = findViewById(R.id.gradute);

        male = findViewById(R.id.male);
        female = findViewById(R.id.female);


        // The text fields are filled before the watchers below are attached, so the prefilled
        // phone and username are not checked until the user edits them.
        Intent intent = getIntent();

        txtfull_name.setText(intent.getStringExtra("FULLNAME"));
        txtuser_name.setText(intent.getStringExtra("USERNAME"));
        txtuniver.setText(intent.getStringExtra("UNIVER"));
        txtphone.setText(intent.getStringExtra("PHONE"));
        if (intent.getIntExtra("LEVEL", 0) == 1){
            stu.setChecked(true);
            user_level = 1;
        } else if (intent.getIntExtra("LEVEL", 0) == 0){
            gradute.setChecked(true);
        }

        if (intent.getIntExtra("GENDER", 0) == 0){
            male.setChecked(true);
        } else if (intent.getIntExtra("GENDER", 0 ) == 1){
            female.setChecked(true);
            user_gender = 1;
        }
        userid =intent.getIntExtra("USERID",0);

        // Each later edit of the phone, down to a single typed character, queues its own check
        // request. Replies can arrive out of order, which is why CheckPhone compares a reply with
        // the current text.
        txtphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                phone = txtphone.getText().toString();
                CheckPhone(phone,userid);
            }
        });

        txtuser_name.addTextChangedListener(new TextWatcher() {
            String txtnickname;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                txtnickname = txtuser_name.getText().toString();
                CheckName(txtnickname,userid);
            }
        });

        EditBnt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String full_name = txtfull_name.getText().toString();
                String username = txtuser_name.getText().toString();
                String univer = txtuniver.getText().toString();
                String phone = txtphone.getText().toString();

                // The checks run in order, and only the first failing one marks its field. For
                // example, an empty full name and an empty phone show just the full-name error.
                if(full_name.isEmpty()){
                    txtfull_name.setError(getResources().getString(R.string.enter_name));
                }else if(username.isEmpty()){
                    txtuser_name.setError(getResources().getString(R.string.enter_nickname));
                }else if(univer.isEmpty()){
                    txtuniver.setError(getResources().getString(R.string.enter_university));
                }else if (phone.isEmpty()){
                    txtphone.setError(getResources().getString(R.string.enter_phone));
                }else if (valdite_phone){
                    txtphone.setError(getResources().getString(R.string.checkphone));
                }else if (valdite_nickname){
                    txtuser_name.setError(getResources().getString(R.string.checkstats));
                }else {

                    // PresPostMsg must come first, because the save callbacks dismiss
                    // progressDialog. Without it, that field would be null or an older dialog.
                    PresPostMsg();
                    EditData_Save(full_name,username,univer,phone,user_level,user_gender,userid);
                }
            }

        });

    }

    /**
     * Sends the phone with userid to Check_phone_Edit.php. A JSON reply with success true marks
     * the phone as unavailable, shows the field error and sets valdite_phone, while false clears
     * the flag. Network errors and unparsable replies are ignored, so valdite_phone keeps its
     * previous value.
     */
    public void CheckPhone(final String phones, final int userid) {


        final StringRequest CheckPhone = new StringRequest(Request.Method.POST, BottomNavigation.Url + "Check_phone_Edit.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // the reply to an older value of the field is stale
                if (!phones.equals(txtphone.getText().toString())) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");

                    if (success){
                        txtphone.setError(getResources().getString(R.string.checkphone));
                        valdite_phone = true;
                    } else {
                        valdite_phone = false;
                    }

                } catch (JSONException e) {
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parms = new HashMap<>();
                parms.put("phone", phones);
                parms.put("userid", String.valueOf(userid));
                return parms;
            }
        };

        MySingleton.getInstance(this).addToRequestQueue(CheckPhone);
    }

    /**
     * Works like CheckPhone, but sends the username to Check_user_Edit.php and sets
     * valdite_nickname. Both the sent value and the stale-reply comparison use the untrimmed field
     * text.
     */
    public void CheckName(final String username, final int userid) {


        final StringRequest CheckName = new StringRequest(Request.Method.POST, BottomNavigation.Url + "Check_user_Edit.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // the reply to an older value of the field is stale
                if (!username.equals(txtuser_name.getText().toString())) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");

                    if (success){
                        txtuser_name.setError(getResources().getString(R.string.checkstats));
                        valdite_nickname = true;
                    } else {
                        valdite_nickname = false;
                    }

                } catch (JSONException e) {
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parms = new HashMap<>();
                parms.put("username", username);
                parms.put("userid", String.valueOf(userid));
                return parms;
            }
        };

        MySingleton.getInstance(this).addToRequestQueue(CheckName);
    }

    /**
     * Creates a new dialog on each call and stores it in progressDialog. Because it cannot be
     * cancelled, it stays on screen until a save callback dismisses it.
     */
    public void PresPostMsg(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.saving_data)); // Setting Message
        progressDialog.setIndeterminate(true); // Progress Dialog Style Spinner
        progressDialog.setCancelable(false);
        // Display Progress Dialog
        progressDialog.show();
    }


    /**
     * Posts all profile fields to Update_user.php, trimming only the username. Level, gender and
     * id are sent as decimal strings, so user_level 1 becomes "1". A reply with success true
     * dismisses the dialog and shows the success message. Success false only dismisses the dialog.
     * An unparsable reply or a network error dismisses it and shows the generic error message.
     */
    public void EditData_Save(final String full_name, final String username, final String univer, final String phone,final int user_level,final int user_gender,final int userid){

        final StringRequest Ureg = new StringRequest(Request.Method.POST, BottomNavigation.Url + "Update_user.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");

                    if (success){
                        progressDialog.dismiss();

                        String msg = getResources().getString(R.string.modifiy_msg);
                        String title_msg = getResources().getString(R.string.register_titl_msg);
                        new Sucess_msg(Edit_profile.this,msg,title_msg, BottomNavigation.class).AlertDialogMsg();

                    }else {
                        progressDialog.dismiss();
                    }

                } catch (JSONException e) {


                    progressDialog.dismiss();
                    String msg = getResources().getString(R.string.error_message_wrong);
                    String title_msg = getResources().getString(R.string.InternetProblem);
                    new Error_msg(Edit_profile.this, msg, title_msg).Msg();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();
                new Error_msg(Edit_profile.this, getResources().getString(R.string.error_message_wrong), getResources().getString(R.string.InternetProblem)).Msg();    }
        }) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parms = new HashMap<>();
                parms.put("fullname",full_name);
                parms.put("username",username.trim());
                parms.put("univer",univer);
                parms.put("phone",phone);
                parms.put("user_levels",String.valueOf(user_level));
                parms.put("user_gender",String.valueOf(user_gender));
                parms.put("userid",String.valueOf(userid));

                return parms;
            }
        };

        MySingleton.getInstance(this).addToRequestQueue(Ureg);

    }

    /**
     * Maps the clicked view's id to user_level: gradute gives 0 and student gives 1. Any other
     * view leaves the value unchanged.
     */
    public void GetStatus(View view) {
        if (view.getId() == R.id.gradute)
            user_level = 0;

        if (view.getId()== R.id.student)
            user_level = 1;
    }

    /**
     * Maps the clicked view's id to user_gender: male gives 0 and female gives 1. Any other view
     * leaves the value unchanged.
     */
    public void GetGender(View view) {
        if (view.getId() == R.id.male )
            user_gender = 0;

        if (view.getId() == R.id.female)
            user_gender = 1;
    }
}
