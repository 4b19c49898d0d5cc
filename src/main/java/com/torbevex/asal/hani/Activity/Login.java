/*
 * Signs a user in by phone number. On a button press it makes a four-digit code on the device,
 * shows a blocking progress dialog, and posts the calling code, the number and that code to
 * login_api.php through the app's shared Volley queue. A successful JSON reply carries user_id,
 * special, username and phone; these are passed with the code to Authen, and this screen finishes.
 * A reply without success, an unparsable reply or a network error dismisses the dialog and shows
 * an Error_msg instead. The country picker's listener writes the calling code into a field that
 * the click handler reads, and a stored non-empty USERNAME sends the user straight to
 * BottomNavigation.
 */
package com.torbevex.asal.hani.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rilixtech.Country;
import com.rilixtech.CountryCodePicker;
import com.torbevex.asal.hani.Fonts.FontChangeCrawler;
import com.torbevex.asal.hani.Msg.Error_msg;
import com.torbevex.asal.hani.MySingleton;
import com.torbevex.asal.hani.R;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {

    EditText phoneET;

    Button loginButton;

    /**
     * phone_code starts as "249" and is replaced only when the picker reports a selection, so a
     * user who never touches the picker sends that initial value.
     */
    String username, phone_number,code,phone,phone_code = "249";
    /**
     * Both ids are filled from the login reply and forwarded to Authen; spcial_id travels under
     * the extra key "spcial".
     */
    int spcial_id,  user_id;
    SharedPreferences sharedPreferences;
    ProgressDialog progressDialog;

    CountryCodePicker ccp;
    /**
     * Static, and read by QuestionAreaFrag to choose between the specialization_en and
     * specialization_ar fields of each question.
     */
    public static String Lan ="en";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "fonts/droid_kufi_regular.ttf");
        fontChanger.replaceFonts(this.findViewById(android.R.id.content));

        phoneET = findViewById(R.id.ac_lo_userphone);
        loginButton = findViewById(R.id.loginButton);
        ccp = findViewById(R.id.ac_lo_ccp);

        // The same private preferences file is read by QuestionDetails for EXPERT_USER_ID.
        sharedPreferences = getSharedPreferences("PREFERENCES_USER_DATA", Context.MODE_PRIVATE);

        if (!sharedPreferences.getString("USERNAME", "").isEmpty()) {
            // already logged in, open the main screen
            startActivity(new Intent(this, BottomNavigation.class));
            finish();
        }

        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected(Country selectedCountry) {
                phone_code = selectedCountry.getPhoneCode();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty field only marks the error on the input; no code is made and no request
                // is sent.
                if (phoneET.getText().toString().isEmpty()) {
                    phoneET.setError(getResources().getString(R.string.enter_phone));
                } else {
                    phone_number = phoneET.getText().toString();

                    // A fresh code is made on every press, so a retry posts a different code than
                    // the one before.
                    code = GenerateNumber();
                    // The dialog must exist before TaskLogin runs, because every response path
                    // calls dismiss() on this field.
                    PresPostMsg();
                    TaskLogin(phone_code,phone_number,code);

                }
            }
        });

    }



    public void PresPostMsg() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.login_check));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    /**
     * The parameters are final so the anonymous listeners and getParams can read them. They shadow
     * the fields of the same names, so the request uses exactly the values passed at click time.
     */
    public void TaskLogin(final String phone_code,final String phone_number, final String code) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, BottomNavigation.Url+"login_api.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // new JSONObject throws JSONException on a non-JSON body, and
                            // getBoolean throws it when the key is missing or not a boolean; both
                            // cases land in the catch below.
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {

                                user_id = jsonObject.getInt("user_id");
                                spcial_id = jsonObject.getInt("special");
                                username = jsonObject.getString("username");
                                phone = jsonObject.getString("phone");
                                // The generated code goes to Authen in the intent, so the next
                                // screen has it alongside the server's user data.
                                final Intent intent = new Intent(Login.this, Authen.class);
                                intent.putExtra("user_id", user_id);
                                intent.putExtra("spcial", spcial_id);
                                intent.putExtra("username", username);
                                intent.putExtra("phone", phone);
                                intent.putExtra("code", code);
                                startActivity(intent);
                                finish();
                                progressDialog.dismiss();

                            } else if (!success){
                                progressDialog.dismiss();
                                String message = getResources().getString(R.string.error_message_wrong);
                                String description = getResources().getString(R.string.not_register);
                                new Error_msg(Login.this,message,description).Msg();

                            }


                        } catch (JSONException e) {
                            // A body that isn't the expected JSON gets the same internet-problem
                            // text as a transport failure.
                            progressDialog.dismiss();
                            String message = getResources().getString(R.string.error_message_wrong);
                            String description = getResources().getString(R.string.InternetProblem);
                            new Error_msg(Login.this,message,description).Msg();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley failures such as timeouts, no connection or non-2xx statuses end
                        // here.
                        progressDialog.dismiss();
                        new Error_msg(Login.this,getResources().getString(R.string.error_message_wrong),getResources().getString(R.string.InternetProblem)).Msg();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone_code", phone_code);
                params.put("phone_number", phone_number);
                params.put("code", code);

                return params;
            }
        };

        // The request runs on the queue that MySingleton supplies. This method returns at once,
        // and the result arrives through the listeners above.
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }
    /**
     * Takes a View so it can serve as a click handler. Finishing here keeps Login off the back
     * stack once Expert_user opens.
     */
    public void regiser_account(View view) {
        startActivity(new Intent(this,Expert_user.class));
        finish();
    }
    /**
     * Builds exactly four characters, each an independently picked digit, so results range over
     * 0000 to 9999 and may start with 0.
     */
    protected String GenerateNumber() {

        final StringBuilder sb = new StringBuilder();
        final Random random = new SecureRandom();
        while (sb.length() < 4) { // length of the random string.
            // nextFloat is in [0, 1), so multiplying by 10 and truncating gives an index from 0 to
            // 9. For example, 0.37 gives 3.7, index 3 and character '4', while index 9 gives '0'.
            sb.append("1234567890".charAt((int) (random.nextFloat() * 10)));
        }

        return sb.toString();
    }
}
