/*
 * Verifies a phone number by comparing a typed code with the code received in the launching
 * intent, then saves the user's identity to PREFERENCES_USER_DATA and opens Login. The intent
 * supplies user_id, spcial, phone, code and username, and these stay in fields until the verify
 * button uses them. A 70-second countdown shows the seconds left and, when it ends, reveals the
 * layout holding the resend button. Resending shows a blocking progress dialog, posts the phone
 * and the same code to resend_code.php, and restarts the countdown on success.
 */
package com.torbevex.asal.hani.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torbevex.asal.hani.Msg.Error_msg;
import com.torbevex.asal.hani.MySingleton;
import com.torbevex.asal.hani.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Authen extends AppCompatActivity{
    EditText verification;
    TextView phone,counter;
    Button bnt,resend_bnt;
    String enter_code,username;
    int userid,spcial;
    String phone_number,code;
    LinearLayout linearLayout;
    ProgressDialog progressDialog;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor DataEditor;//to Edit Data in SharedPreferences

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authen);
        phone=findViewById(R.id.ac_au_phone);
        counter=findViewById(R.id.ac_au_counter);
        verification=findViewById(R.id.ac_au_code);
        bnt=findViewById(R.id.ac_au_bnt);
        resend_bnt=findViewById(R.id.ac_au_resend);
        linearLayout=findViewById(R.id.ac_au_linear);
        // Started before the intent is read; it only touches counter and linearLayout, which are
        // already bound above.
        Timers();
        sharedPreferences = getSharedPreferences("PREFERENCES_USER_DATA", MODE_PRIVATE);
        DataEditor=  sharedPreferences.edit();

        Intent intent=getIntent();
        // 0 and null are the fallbacks when the launcher omits an extra; with a null code, equals
        // below never matches a typed entry.
        userid= intent.getIntExtra("user_id",0);
        spcial= intent.getIntExtra("spcial",0);
        phone_number= intent.getStringExtra("phone");
        code= intent.getStringExtra("code");
        username= intent.getStringExtra("username");

        // String.valueOf turns a missing phone into the text "null" instead of throwing.
        phone.setText(String.valueOf(phone_number));



        bnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enter_code=verification.getText().toString();
                if(enter_code.isEmpty()){
                    verification.setError(getResources().getString(R.string.enter_phone));
                }else{
                    // The comparison is purely local and makes no request, so the expected code
                    // must arrive in the intent.
                    if(enter_code.equals(code)){

                        DataEditor.putInt("EXPERT_USER_ID",userid);
                        DataEditor.putInt("SPCIAL",spcial);
                        DataEditor.putString("USERNAME",username);
                        DataEditor.putString("PHONE",phone_number);
                        // commit writes synchronously, so the values are stored before Login
                        // starts and can read them.
                        DataEditor.commit();

                        startActivity(new Intent(Authen.this,Login.class));
                        // finish removes this screen, so pressing back from Login does not return
                        // to verification.
                        finish();

                    }else {
                        new Error_msg(Authen.this,getResources().getString(R.string.error_message_wrong),getResources().getString(R.string.verification_code_msg)).Msg();
                    }
                }
            }
        });


        resend_bnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog must exist before the request, because every response path in
                // TaskReSend dismisses it.
                PresPostMsg();
                TaskReSend(phone_number,code);

            }
        });

    }

    public void PresPostMsg(){
        progressDialog = new ProgressDialog(Authen.this);
        progressDialog.setMessage(getResources().getString(R.string.please_Wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    /**
     * Posts phone and code as form fields; on success, on a false result and on a network error,
     * the progress dialog is dismissed first.
     */
    public void TaskReSend(final String post_phone,final String code){
        // Request for string response and response listener
        StringRequest stringRequest = new StringRequest(Request.Method.POST, BottomNavigation.Url+"resend_code.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // A missing success key throws JSONException and is reported as a connection
                    // problem, the same as a body that is not JSON.
                    boolean s = jsonObject.getBoolean("success");

                    if(s){

                        progressDialog.dismiss();
                        // Starts a fresh 70-second countdown; the resend layout, already visible
                        // since the previous finish, stays as it is.
                        Timers();

                    }else if(!s){
                        progressDialog.dismiss();
                        new Error_msg(Authen.this,getResources().getString(R.string.error_message_wrong),getResources().getString(R.string.error_message_wrong)).Msg();
                    }

                } catch (JSONException e) {
                    progressDialog.dismiss();
                    // "not json"
                    new Error_msg(Authen.this,getResources().getString(R.string.error_message_wrong),getResources().getString(R.string.InternetProblem)).Msg();

                }


            }
        },
                // Error when the request fails
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        new Error_msg(Authen.this,getResources().getString(R.string.error_message_wrong),getResources().getString(R.string.InternetProblem)).Msg();
                    }
                })


        {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Adding form parameters
                Map<String, String> params = new HashMap<>();
                // String.valueOf stores a null phone as the text "null", so the map never holds a
                // null value.
                params.put("phone", String.valueOf(post_phone));
                params.put("code", code);

                return params;
            }
        };

        //add request to queue
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }




    /**
     * Ticks every second for 70000 ms; with 45300 ms left the counter shows 45, because the
     * integer division truncates. Each call creates an independent timer, and earlier timers keep
     * running.
     */
    public void Timers(){
        new CountDownTimer(70000, 1000) {

            public void onTick(long millisUntilFinished) {

                counter.setText(String.valueOf(millisUntilFinished / 1000));
            }

            public void onFinish() {
                counter.setText("");
                // The resend section appears only here, so the user must wait out the countdown
                // before asking for a new code.
                linearLayout.setVisibility(View.VISIBLE);
            }
        }.start();
    }
}
