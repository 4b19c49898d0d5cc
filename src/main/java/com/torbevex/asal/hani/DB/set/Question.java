/*
 * Sends a new question to the server and reports the result to the user. onPreExecute shows a
 * blocking progress dialog. doInBackground POSTs the question text, specialization and user id to
 * Ask_Qustion.php and reads "success" and "message" from the JSON reply. onPostExecute then
 * dismisses the dialog. On success it shows a success dialog and removes the "Ask_Question" entry
 * from PREFERENCES_USER_DATA; on failure it keeps the question text under that key and shows an
 * error dialog.
 */
package com.torbevex.asal.hani.DB.set;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.torbevex.asal.hani.Activity.BottomNavigation;
import com.torbevex.asal.hani.Msg.Error_msg;
import com.torbevex.asal.hani.Msg.Sucess_msg;
import com.torbevex.asal.hani.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class Question extends AsyncTask<Void, Void, Void> {
    Context context;
    Activity activity;
    ProgressDialog progressDialog;

    String question;
    int special_id;
    int userid;
    /**
     * Starts false and stays false when any step of the request throws, so every exception leads
     * to the failure branch.
     */
    boolean success;
    String message;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor DataEditor;
    AlertDialog.Builder builder;

    /**
     * The context is cast to Activity, so it must be one; onPostExecute uses it for preferences,
     * strings and dialogs.
     */
    public Question(Context context, String question, int special_id, int userid) {

        this.context=context;
        activity= (Activity) context;

        this.question=question;
        this.special_id=special_id;
        this.userid=userid;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(context);

        progressDialog.setMessage(context.getResources().getString(R.string.saving_data));
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the dialog stays up until onPostExecute dismisses it in either
        // branch.
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    @Override
    protected Void doInBackground(Void... voids) {

        HttpURLConnection connection = null;
        try{


            URL url = new URL(BottomNavigation.Url+"Ask_Qustion.php");

            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("charset", "UTF-8");



            String data;
            // Only the question text is URL-encoded; the ids are ints and need none. A null
            // question is concatenated as the text "null", giving for example
            // question=null&specialization=2&user_id=9.
            data = "question="+ (question != null ? URLEncoder.encode(question, "UTF-8") : question)
                    +"&specialization="+ special_id+ "&user_id="+ userid;

            connection.setDoOutput(true);
            // Send request
            DataOutputStream wr = new DataOutputStream(
                    connection.getOutputStream());

            // Write Data
            BufferedWriter localBufferedWriter = new BufferedWriter(
                    new OutputStreamWriter(wr, "UTF-8"));
            // Closing the writer flushes the whole body before getInputStream below sends the
            // request and waits for the reply.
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

            // Each line had "\n" appended; trim removes the trailing one before parsing.
            String josn=builder.toString().trim();

            Log.d("josn string",josn);


            JSONObject jsonobject= new JSONObject(josn);
            // success is assigned before message is read, so a reply with "success" but no
            // "message" still keeps the parsed success value even though getString throws.
            success =jsonobject.getBoolean("success");
            message=jsonobject.getString("message");

        }
        catch (Exception e){
        }
        finally {
            // Also runs when an exception skipped the disconnect above, so the connection is
            // released on every path.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;

    }

    @Override
    protected void onPostExecute(Void aVoid) {

       super.onPostExecute(aVoid);

        sharedPreferences=activity.getSharedPreferences("PREFERENCES_USER_DATA", Context.MODE_PRIVATE);
        DataEditor=sharedPreferences.edit();
        builder=new AlertDialog.Builder(context);

        if (success) {
            progressDialog.dismiss();

            new Sucess_msg(activity, activity.getResources().getString(R.string.sucess_message),
                    activity.getResources().getString(R.string.alert_message_scuess),BottomNavigation.class).AlertDialogMsg();
            // apply writes in the background; the failure branch uses commit, which writes before
            // returning.
            DataEditor.remove("Ask_Question");
            DataEditor.apply();
        }

        else {

            // The question text is kept under "Ask_Question" whenever the request fails, including
            // when parsing or the network step threw.
            DataEditor.putString("Ask_Question",question);
            DataEditor.commit();
            progressDialog.dismiss();

            new Error_msg(activity,
                    activity.getResources().getString(R.string.error_message_wrong),
                    activity.getResources().getString(R.string.InternetProblem)).Msg();
        }
    }
}
