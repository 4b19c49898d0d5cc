/*
 * Registers an account: the user enters a nickname and phone, picks a country code and picks a
 * college from a spinner loaded from the server. Both fields are checked against the server as
 * they are typed. The button posts the data only when a network is active and no check reply has
 * flagged either field. If saving fails, the nickname and phone are stored in private preferences
 * and restored into the fields at the next onCreate, and a successful save removes them.
 * PresPostMsg must run before SaveData, because every save callback dismisses its dialog.
 */
package com.torbevex.asal.hani.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rilixtech.Country;
import com.rilixtech.CountryCodePicker;
import com.torbevex.asal.hani.Adapter.MySpinnerAdapter;
import com.torbevex.asal.hani.Fonts.FontChangeCrawler;
import com.torbevex.asal.hani.List.College_list;
import com.torbevex.asal.hani.Msg.Error_msg;
import com.torbevex.asal.hani.Msg.Sucess_msg;
import com.torbevex.asal.hani.MySingleton;
import com.torbevex.asal.hani.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Expert_user extends AppCompatActivity {

    EditText nickname, phone;
    Button bnt;
    /**
     * True while the last accepted check reply marked the nickname or phone as unavailable, and
     * the click handler refuses to save while either is set. A failed or ignored check leaves the
     * flag as it was.
     */
    boolean valdite_nickname, valdite_phone;
    ArrayList<College_list> categories;
    MySpinnerAdapter collegeAdapter;
    CountryCodePicker ccp;
    /**
     * Sent as phone_code, separately from the phone number. It starts at the value shown and is
     * replaced whenever the picker reports a selected country.
     */
    String phone_code = "249";
    String special,txtnickname,txtphone;
    Spinner spinner;
    /**
     * Id of the college chosen in the spinner, which stays 0 until the spinner reports a
     * selection.
     */
    int college_id;
    ProgressDialog progressDialog;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor DataEditor;
    Boolean flags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_user);
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "fonts/droid_kufi_regular.ttf");
        fontChanger.replaceFonts(this.findViewById(android.R.id.content));

        // Drafts kept after a failed registration live under Ex_USERNAME and Ex_PHONE in this
        // preferences file. When there is no draft, the fields are set to empty text.
        sharedPreferences = getSharedPreferences("PREFERENCES_USER_DATA", Context.MODE_PRIVATE);
        DataEditor = sharedPreferences.edit();
        nickname = findViewById(R.id.nickname);
        phone = findViewById(R.id.ac_ex_phone);
        bnt = findViewById(R.id.Create_Account);
        ccp = findViewById(R.id.ac_ex_ccp);
        spinner= findViewById(R.id.ac_ex_spinner);



        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected(Country selectedCountry) {
                phone_code = selectedCountry.getPhoneCode();
            }
        });
        // Starts the asynchronous college request, and the spinner stays empty until its reply is
        // parsed.
        GetCollege();

        // The draft is restored before the text watchers are attached below, so restored values
        // are not checked until the user edits them.
        if (sharedPreferences.getString("Ex_USERNAME", "")!=null) {
            nickname.setText(sharedPreferences.getString("Ex_USERNAME", ""));
        }

        if (sharedPreferences.getString("Ex_PHONE", "")!=null) {
            phone.setText(sharedPreferences.getString("Ex_PHONE", ""));
        }

        bnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an active network, no request is sent and a bottom sheet is shown
                // instead.
                if (checkNetworkConnection()) {
                    // The nickname is lowercased and trimmed just as in its watcher, so the saved
                    // name is the one that was checked. For example, " Ab " is both checked and
                    // saved as "ab".
                    txtnickname = nickname.getText().toString().toLowerCase().trim();
                    txtphone = phone.getText().toString().trim();

                    if (txtnickname.isEmpty())
                        nickname.setError(getResources().getString(R.string.enter_nickname));
                    else if (txtphone.isEmpty())
                        phone.setError(getResources().getString(R.string.enter_phone));
                    else if (valdite_phone)
                        phone.setError(getResources().getString(R.string.checkphone));
                    else if (valdite_nickname)
                        nickname.setError(getResources().getString(R.string.checkstats));
                    else {
                        // PresPostMsg must come before SaveData, because the save callbacks
                        // dismiss its dialog. ClearText runs right after the request is queued,
                        // before any reply, since the request already holds the values. On
                        // failure, the values come back from preferences at the next onCreate.
                        // Clearing also fires both watchers, which send checks for the empty text.
                        PresPostMsg();
                        SaveData(txtnickname, phone_code, txtphone, college_id);
                        ClearText();
                    }

                } else {
                    View view1 =getLayoutInflater().inflate(R.layout.bottom_sheet_dialog, null);
                    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(Expert_user.this);
                    bottomSheetDialog.setContentView(view1);
                    bottomSheetDialog.show();
                }


            }
        });

        nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // CheckName's stale-reply test normalizes the field text the same way, so a
                // trailing space alone does not make a reply look stale.
                txtnickname = nickname.getText().toString().toLowerCase().trim();
                CheckName(txtnickname);
            }
        });

        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The phone is checked as typed, without trimming, while the click handler trims
                // it before saving.
                txtphone = phone.getText().toString();
                CheckPhone(txtphone);
            }
        });



    }

    /**
     * Posts the normalized nickname to Check_user.php. A reply with success true shows the field
     * error and sets valdite_nickname, and false clears it. Network errors and unparsable replies
     * are ignored.
     */
    public void CheckName(final String user) {


        final StringRequest request = new StringRequest(Request.Method.POST, BottomNavigation.Url + "Check_user.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // the reply to an older value of the field is stale
                if (!user.equals(nickname.getText().toString().toLowerCase().trim())) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");

                    if (success){
                        nickname.setError(getResources().getString(R.string.checkstats));
                        valdite_nickname = true;
                        flags = true;
                    } else {
                        flags = false;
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
                parms.put("username", user);
                return parms;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Works like CheckName but for the phone, using Check_phone.php. Only the number is sent, not
     * the country code.
     */
    public void CheckPhone(final String phones) {


        final StringRequest request = new StringRequest(Request.Method.POST, BottomNavigation.Url + "Check_phone.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // the reply to an older value of the field is stale
                if (!phones.equals(phone.getText().toString())) {
                    return;
                }

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("success");

                        if (success){
                          phone.setError(getResources().getString(R.string.checkphone));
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
                return parms;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(request);
    }



    /**
     * Opens Login and finishes this activity, so it does not stay on the back stack.
     */
    public void login(View view) {
        startActivity(new Intent(this, Login.class));
        finish();
    }

    public void ClearText(){

        nickname.setText("");
        phone.setText("");
    }

    public void PresPostMsg(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.saving_data)); // Setting Message
        progressDialog.setIndeterminate(true); // Progress Dialog Style Spinner
        progressDialog.setCancelable(false);
        // Display Progress Dialog
        progressDialog.show();
    }



    /**
     * Posts the registration to Expert_user.php with register=USERS, sending the college id as
     * special_id. The reply must contain both success and message, and a reply missing either one
     * takes the failure path. Success true shows the success message and removes the stored draft.
     * Success false dismisses the dialog and shows a specific error only for Existing_phone or
     * Existing_user, while any other message just closes the dialog. An unparsable reply or a
     * network error stores the nickname and phone as a draft and shows the generic error.
     */
    public void SaveData(final String nicknames, final String phone_code, final String phones, final int specials_id) {
        final StringRequest Ureg = new StringRequest(Request.Method.POST, BottomNavigation.Url + "Expert_user.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");

                    if (success){
                        progressDialog.dismiss();

                        String msg = getResources().getString(R.string.register_msg);
                        String title_msg =getResources().getString(R.string.register_titl_msg);
                        new Sucess_msg(Expert_user.this,msg,title_msg, Login.class).AlertDialogMsg();
                        DataEditor.remove("Ex_USERNAME");
                        DataEditor.remove("Ex_PHONE");
                        DataEditor.commit();
                        }else {
                        progressDialog.dismiss();
                        if (message.equals("Existing_phone")) {
                            String msg = getResources().getString(R.string.Existing_phone);
                            String title_msg = getResources().getString(R.string.checkphone);
                            new Error_msg(Expert_user.this, msg, title_msg).Msg();
                        } else if (message.equals("Existing_user")) {
                            String msg = getResources().getString(R.string.Existing_user);
                            String title_msg = getResources().getString(R.string.checkstats);
                            new Error_msg(Expert_user.this, msg, title_msg).Msg();
                        }
                    }

                } catch (JSONException e) {

                    progressDialog.dismiss();
                    DataEditor.putString("Ex_USERNAME", nicknames);
                    DataEditor.putString("Ex_PHONE", phones);
                    DataEditor.commit();
                    String msg = getResources().getString(R.string.error_message_wrong);
                    String title_msg = getResources().getString(R.string.InternetProblem);
                    new Error_msg(Expert_user.this, msg, title_msg).Msg();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                DataEditor.putString("Ex_USERNAME", nicknames);
                DataEditor.putString("Ex_PHONE", phones);
                DataEditor.commit();

                new Error_msg(Expert_user.this, getResources().getString(R.string.error_message_wrong), getResources().getString(R.string.InternetProblem)).Msg();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parms = new HashMap<>();
                parms.put("register", "USERS");
                parms.put("username", nicknames);
                parms.put("phone_code", phone_code);
                parms.put("phone", phones);
                parms.put("special_id", String.valueOf(specials_id));
                return parms;
            }
        };

        MySingleton.getInstance(this).addToRequestQueue(Ureg);
    }



    /**
     * Fetches the college list by GET from get_college.php, expecting a JSON array of objects with
     * id, name and name_ar. Each call rebuilds categories. Login.Lan selects whether name or
     * name_ar is shown.
     */
    public void GetCollege() {
        categories = new ArrayList<>();
        String url = BottomNavigation.Url + "get_college.php";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (Login.Lan == "en") {
                            special = jsonObject.getString("name");

                        }else {
                            special = jsonObject.getString("name_ar");
                        }
                        categories.add(new College_list(special, jsonObject.getInt("id")));
                    }
                    // The adapter and the selection listener are set only after the whole array
                    // has parsed. A parse error part way through shows an error and leaves the
                    // spinner without an adapter.
                    collegeAdapter = new MySpinnerAdapter(Expert_user.this, categories);
                    spinner.setAdapter(collegeAdapter);
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            College_list college_list = (College_list) parent.getItemAtPosition(position);
                            // Stores the id of the picked entry, which SaveData later sends as
                            // special_id.
                            college_id = college_list.getId();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                } catch (JSONException e) {
                    Log.e("User", "Error in Catch");
                    new Error_msg(Expert_user.this, getResources().getString(R.string.error_message_wrong), getResources().getString(R.string.InternetProblem)).Msg();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("User", "Erorrrr");
                new Error_msg(Expert_user.this, getResources().getString(R.string.error_message_wrong), getResources().getString(R.string.InternetProblem)).Msg();
            }
        });

        MySingleton.getInstance(Expert_user.this).addToRequestQueue(stringRequest);

    }


    /**
     * Returns true only when an active network exists and reports itself as connected.
     * getActiveNetworkInfo returns null when there is no active network.
     */
    public boolean checkNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
