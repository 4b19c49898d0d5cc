/*
 * Posts an answer to the server's Answer_Question.php script off the main thread, behind a
 * progress dialog that can't be dismissed. onPreExecute shows the dialog, doInBackground sends the
 * form and reads the success and message fields of the JSON reply, and onPostExecute dismisses the
 * dialog, then either starts AllAnswer for the same question, expert and college or shows an error
 * dialog. The fields that doInBackground sets are read only in onPostExecute, which AsyncTask runs
 * after it on the main thread.
 */
package com.torbevex.asal.hani.DB.set;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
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
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Posts an answer to a question. On success it reloads the answer list of that question.
 */
public class Answer extends AsyncTask<Void, Void, Void> {
    Context context;
    Activity activity;
    ProgressDialog progressDialog;
    /**
     * Stays false unless the reply parses and its success field is true.
     */
    boolean success;
    String message;

    String answer;
    int userid;
    int expert_user_id;
    int ask_id;
    int college_id;

    /**
     * userid is the asker of the question, expert_user_id the answering user.
     */
    public Answer(Activity activity, String answer, int userid, int expert_user_id, int ask_id, int college_id) {
        // Both fields hold the same activity: the progress dialog and AllAnswer take it as a
        // Context, Error_msg as an Activity.
        this.context = activity;
        this.activity = activity;
        this.answer = answer;
        this.userid = userid;
        this.expert_user_id = expert_user_id;
        this.ask_id = ask_id;
        this.college_id = college_id;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getResources().getString(R.string.saving_data));
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the user can't leave the dialog while the request runs; onPostExecute
        // dismisses it whatever the outcome.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... voids) {

        // Every failure is caught silently and leaves success false, which shows the error dialog.
        HttpURLConnection connection = null;
        try {
            URL url = new URL(BottomNavigation.Url + "Answer_Question.php");

            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("charset", "UTF-8");

            // Only the answer text needs URL encoding, since the ids are ints; "Too little iron."
            // goes out as "Too+little+iron.".
            String data = "answer=" + URLEncoder.encode(answer, "UTF-8") + "&user_id=" + userid
                    + "&expert_user_id=" + expert_user_id + "&ask_id=" + ask_id + "&college_id=" + college_id;

            connection.setDoOutput(true);
            // Send request
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            BufferedWriter localBufferedWriter = new BufferedWriter(new OutputStreamWriter(wr, "UTF-8"));
            localBufferedWriter.write(data);
            // Closing the writer flushes the form into the request body before the response is
            // read.
            localBufferedWriter.close();
            wr.close();

            // Get the server response
            InputStream inputStream = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // The trailing newline that this adds is removed by trim below, so it never
                // reaches the JSON parser.
                builder.append(line + "\n");
            }
            connection.disconnect();

            String josn = builder.toString().trim();
            Log.d("josn string", josn);

            // If the reply isn't a JSON object or has no boolean success field, this throws before
            // success is set, so success stays false and the error dialog follows.
            JSONObject jsonobject = new JSONObject(josn);
            success = jsonobject.getBoolean("success");
            message = jsonobject.getString("message");
        } catch (Exception e) {
        } finally {
            if (connection != null) {
                // Also releases the connection when any step above throws before the disconnect
                // inside the try.
                connection.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        progressDialog.dismiss();
        if (success) {
            // The list is reloaded with the answering user's id, not the asker's userid.
            new AllAnswer(context, ask_id, expert_user_id, college_id).execute();
        } else {
            new Error_msg(activity,
                    activity.getResources().getString(R.string.error_message_wrong),
                    activity.getResources().getString(R.string.InternetProblem)).Msg();
        }
    }
}
