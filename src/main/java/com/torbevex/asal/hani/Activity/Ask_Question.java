/*
 * Lets a signed-in user type a question, pick a college from a spinner filled from the server, and
 * send both with the stored user id. onCreate reads the user id from the PREFERENCES_USER_DATA
 * preferences and calls GetCollege. The Volley response in GetCollege builds the spinner list and
 * installs the selection listener that sets college_id. The submit button reads the text field
 * only when tapped, and college_id holds whatever the spinner last reported, staying 0 if no
 * selection has arrived yet. Network failures and parse failures end in the same error dialog.
 */
package com.torbevex.asal.hani.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torbevex.asal.hani.Adapter.MySpinnerAdapter;
import com.torbevex.asal.hani.DB.set.Question;
import com.torbevex.asal.hani.Fonts.FontChangeCrawler;
import com.torbevex.asal.hani.List.College_list;
import com.torbevex.asal.hani.Msg.Error_msg;
import com.torbevex.asal.hani.MySingleton;
import com.torbevex.asal.hani.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ask_Question extends AppCompatActivity{
    MultiAutoCompleteTextView txtquestion;
    MySpinnerAdapter collegeAdapter;
    Spinner spinner;
    ImageView imglogin;
    String  special;
    /**
     * Rebuilt from scratch on every GetCollege call and filled only inside the response callback,
     * so it stays empty until the server answers.
     */
    ArrayList<College_list> categories;
    private static final String TAG = "Colleage_Error";
    String question;
    int userid;
    /**
     * Defaults to 0 and is set only by the spinner listener, which is installed after the college
     * list loads.
     */
    int college_id;
    SharedPreferences check_UserData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_ask__question);

        Toolbar toolbar = findViewById(R.id.area_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "fonts/droid_kufi_regular.ttf");
        fontChanger.replaceFonts(this.findViewById(android.R.id.content));


        txtquestion = findViewById(R.id.question);
        spinner=findViewById(R.id.spinner);
        check_UserData=getSharedPreferences("PREFERENCES_USER_DATA", MODE_PRIVATE);
        // 0 is the fallback when no user id has been saved under EXPERT_USER_ID, which Authen
        // writes after a successful verification.
        userid= check_UserData.getInt("EXPERT_USER_ID",0);


        GetCollege();
        // Restores draft text saved under the Ask_Question key; the empty-string default leaves
        // the field blank.
        String Ask_Question=check_UserData.getString("Ask_Question","");
        if(Ask_Question!=null){
            txtquestion.setText(Ask_Question);
        }

       imglogin=findViewById(R.id.imglogin);
        imglogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read on each tap, not in onCreate, so edits made after the screen opens are
                // included.
                question = txtquestion.getText().toString();
                if(question.isEmpty()){
                    txtquestion.setError(getResources().getString(R.string.error_message_ask));
                }else{
                    // send and ClearForm Question
                    new Question(Ask_Question.this,question,college_id,userid).execute();
                    // Clears the field right after handing the text to Question, so a second tap
                    // finds it empty and hits the error branch instead of sending again.
                    ClearForm(txtquestion);
                }
            }
        });

    }


    /**
     * Fetches the college list asynchronously through the shared request queue; the spinner has no
     * adapter until onResponse runs.
     */
    public void GetCollege(){
        categories= new ArrayList<>();
        String url = BottomNavigation.Url+"get_college.php";
        StringRequest stringRequest=new StringRequest(Request.Method.GET,url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // The body must be a JSON array of objects that each carry id, name
                            // and name_ar; anything else lands in the catch below.
                            JSONArray object=new JSONArray(response);
                            for(int i=0;i<object.length();i++){
                                JSONObject jsonObject=object.getJSONObject(i);
                                // Uses the English name when the check against "en" passes,
                                // otherwise the Arabic name_ar field.
                                if(Login.Lan=="en"){
                                    special=jsonObject.getString("name");
                                }else{
                                    special=jsonObject.getString("name_ar");
                                }
                                categories.add(new College_list(special,jsonObject.getInt("id")));
                            }
                              // The adapter is created only after the whole loop has run, so one
                              // bad entry midway leaves the spinner with no colleges rather than a
                              // partial list.
                              collegeAdapter=new MySpinnerAdapter(Ask_Question.this,categories);
                                spinner.setAdapter(collegeAdapter);

                                // Spinner

                                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> myspinner, View view, int i, long l) {
                                        College_list valueTags = (College_list) myspinner.getItemAtPosition(i);
                                        // The item at the spinner position is a College_list, and
                                        // its server id is the value sent with the question.
                                        college_id =valueTags.getId();
                                    }
                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                    }
                                });

                        } catch (JSONException e) {
                            Log.e(TAG, "Error in Catch");
                            new Error_msg(Ask_Question.this, getResources().getString(R.string.error_message_wrong), getResources().getString(R.string.InternetProblem)).Msg();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG,"Erorrrr");
                        new Error_msg(Ask_Question.this, getResources().getString(R.string.error_message_wrong), getResources().getString(R.string.InternetProblem)).Msg();
                    }
                });



        MySingleton.getInstance(Ask_Question.this).addToRequestQueue(stringRequest);

    }

    public void ClearForm(MultiAutoCompleteTextView txtquestion){
        txtquestion.setText("");
    }



}
