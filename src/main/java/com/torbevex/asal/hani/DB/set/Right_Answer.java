/*
 * Marks an answer on the server and then reloads the answer list. onPreExecute shows a blocking
 * progress dialog. doInBackground POSTs six integer fields to right_Answer.php and reads "success"
 * and "message" from the JSON reply. On success onPostExecute starts a new AllAnswer for the same
 * ask_id; otherwise it shows an error dialog.
 */
package com.torbevex.asal.hani.DB.set;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.torbevex.asal.hani.Activity.BottomNavigation;
import com.torbevex.asal.hani.DB.get.AllAnswer;
import com.torbevex.asal.hani.Msg.Error_msg;
import com.torbevex.asal.hani.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class Right_Answer extends AsyncTask<Void, Void, Void> {
    Context context;
    Activity activity;
    ProgressDialog progressDialog;
    /**
     * Defaults to false and stays false if the request, the read or the JSON parse throws.
     */
    boolean success;
    String message;

    int user_id;
    int an_id;
    int answer_id;
    int ask_id;
    int rightnumber;
    int number;

    AlertDialog.Builder builder;


    /**
     * Note the parameter order: an_id comes first and user_id second, unlike the order in which
     * the fields are declared.
     */
    public Right_Answer(Context context, int an_id, int user_id,int answer_id,int rightnumber,
                        int ask_id,int number) {

        this.context=context;
        activity= (Activity) context;
        this.user_id=user_id;
        this.an_id=an_id;
        this.answer_id=answer_id;
        this.ask_id=ask_id;
        this.rightnumber=rightnumber;
        this.number=number;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getResources().getString(R.string.saving_data));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    @Override
    protected Void doInBackground(Void... voids) {

        HttpURLConnection connection = null;
        try{
        URL url = new URL(BottomNavigation.Url+"right_Answer.php");

        connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("charset", "UTF-8");




        // All values are ints, so no encoding is needed. For example an_id=3, user_id=7,
        // answer_id=12, rightnumber=1, ask_id=5, number=2 gives
        // an_id=3&user_id=7&answer_id=12&right_number=1&ask_id=5&numbers=2.
        String data="an_id="+an_id+"&user_id="+user_id+"&answer_id="+answer_id+"&right_number="+rightnumber+"&ask_id="+ask_id+"&numbers="+number;

        connection.setDoOutput(true);
        // Send request
        DataOutputStream wr = new DataOutputStream(
                connection.getOutputStream());

        // Write Data
        BufferedWriter localBufferedWriter = new BufferedWriter(
                new OutputStreamWriter(wr, "UTF-8"));
        // Closing the writer completes the body before getInputStream sends the request.
        localBufferedWriter.write(data);
        localBufferedWriter.close();
        wr.close();


        // Get the server response
        InputStream inputStream=connection.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder builder = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            // Append server response in string
            builder.append(line + "\n");
        }

        // disconnect the connection for clear resources.
        connection.disconnect();

        String josn=builder.toString().trim();

        Log.d("josn string",josn);


        JSONObject jsonobject= new JSONObject(josn);
        // success is set before message is read, so a missing "message" key still leaves the
        // parsed success value in place.
        success =jsonobject.getBoolean("success");
        message=jsonobject.getString("message");


        }
        catch (Exception e){
        }
        finally {
            // Covers the paths where an exception skipped the earlier disconnect.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;

    }

    @Override
    protected void onPostExecute(Void aVoid) {

        super.onPostExecute(aVoid);

        builder=new AlertDialog.Builder(context);

        if (success) {
            progressDialog.dismiss();

            // The reload uses this task's Activity, so it must host the answer list views
            // AllAnswer looks up. It passes 0 as the expert id (sent as expert_userid=0) and 0 as
            // the college id stored in each item.
            new AllAnswer(context,ask_id,0,0).execute();


        }

        else {

            // The dialog is dismissed before the error message is shown, in the same way as in the
            // success branch.
            progressDialog.dismiss();

            new Error_msg(activity,
                    activity.getResources().getString(R.string.InternetProblem),
                    activity.getResources().getString(R.string.error_message_wrong)).Msg();
        }

    }
}
