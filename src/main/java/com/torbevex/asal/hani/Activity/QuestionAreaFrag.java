/*
 * Lists the questions of one specialization, whose id comes from the "spcial" extra and defaults
 * to 0. The inner QuestionArea task posts that id to Question_area.php off the main thread and
 * parses the reply into Question_list items. Back on the main thread, it either installs a
 * QuestionsRecyclerViewAdapter in the outer questionsAdapter field or shows an error panel whose
 * retry button runs a fresh task. Window touches are disabled when the options menu is built and
 * re-enabled on both branches of onPostExecute. The search box filters through questionsAdapter
 * only once a load has set it.
 */
package com.torbevex.asal.hani.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbevex.asal.hani.Adapter.QuestionsRecyclerViewAdapter;
import com.torbevex.asal.hani.Fonts.FontChangeCrawler;
import com.torbevex.asal.hani.List.Question_list;
import com.torbevex.asal.hani.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionAreaFrag extends AppCompatActivity {
    LinearLayout CategLinearLayout;
    /**
     * Assigned by QuestionArea.onPostExecute on success and read by the search listener; it stays
     * null until then.
     */
    QuestionsRecyclerViewAdapter questionsAdapter;

    int spcial_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_question_area);


        Toolbar toolbar = findViewById(R.id.area_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "fonts/droid_kufi_regular.ttf");
        fontChanger.replaceFonts(this.findViewById(android.R.id.content));

        Intent getSpecial = getIntent();
        spcial_id = getSpecial.getIntExtra("spcial", 0);


        Button QuestionBnt = findViewById(R.id.QuestionBnt);


        CategLinearLayout = findViewById(R.id.AreaLinearLayout);

        final ProgressBar progressBar = findViewById(R.id.questionArea_progress_bar);

        QuestionBnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                CategLinearLayout.setVisibility(View.GONE);
                // Each press makes a new task instance, because an AsyncTask can execute only
                // once; its count and list therefore start empty.
                QuestionArea questionArea = new QuestionArea(QuestionAreaFrag.this, spcial_id);
                questionArea.execute();
            }
        });

        QuestionArea questionArea = new QuestionArea(this, spcial_id);
        questionArea.execute();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        // block touches until the question list has loaded
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        SearchView searchView = (SearchView) item.getActionView();

        String searchhint = getResources().getString(R.string.action_search);
        searchView.setQueryHint(searchhint);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the SearchView's default handling, since
                // filtering already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // no list to filter until a load has succeeded
                if (questionsAdapter == null) {
                    return true;
                }
                // TextUtils.isEmpty treats null and "" alike, so a cleared box always reaches the
                // adapter as the empty string.
                if (TextUtils.isEmpty(query)) {
                    questionsAdapter.filter("");

                } else {
                    questionsAdapter.filter(query);
                }
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * A non-static inner class, so onPostExecute can set the outer questionsAdapter and call the
     * activity's getWindow().
     */
    public class QuestionArea extends AsyncTask<Void, Void, Void> {

        Activity activity;
        Context context;

        ArrayList<Question_list> question_lists;
        RecyclerView questionListView;
        /**
         * Shadows the outer field of the same name. onPostExecute looks up its own views by id
         * through activity rather than using the outer references.
         */
        LinearLayout CategLinearLayout;
        String special;
        String TAG = "QuestionArea";
        /**
         * success stays false unless the reply's success field was parsed, so any failure before
         * that point leads to the error branch.
         */
        boolean success;
        String message;
        ProgressBar progressBar;
        /**
         * The loop index is kept as a field; it starts at 0 for each new task instance.
         */
        int count = 0;
        int special_id;

        public QuestionArea(Context context, int special_id) {
            this.context = context;
            // The context passed in must be an Activity, or this cast throws ClassCastException.
            this.activity = (Activity) context;
            this.special_id = special_id;
        }

        @Override
        protected void onPreExecute() {
            // A new empty list is created for each run, before the background work fills it.
            question_lists = new ArrayList<>();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL(BottomNavigation.Url+"Question_area.php");
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("charset", "UTF-8");

                // The body is form-encoded by hand; for a special_id of 7 it is exactly
                // special_id=7.
                String data = "special_id=" + special_id;
                //Enable sending data
                httpURLConnection.setDoOutput(true);
                //Then send post data here before using getInputStream method

                DataOutputStream dStream = new DataOutputStream(httpURLConnection.getOutputStream());
                // Closing the writer and the stream flushes the body. This must finish before
                // getInputStream is called, because the output can't be written after that.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(dStream, "UTF-8"));
                writer.write(data);

                writer.close();
                dStream .close();


                //Then start reading the response
                InputStream inputStream = httpURLConnection.getInputStream();
                // The reader uses the platform default charset. Lines are joined with "\n", and
                // trim() removes the trailing newline.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                httpURLConnection.disconnect();
                String json_string = sb.toString().trim();
                Log.d("json_string", json_string);

                // The expected reply is an object with a boolean success, a string message and an
                // array AllQuestion. A missing key throws into the catch, leaving whatever was
                // already parsed.
                JSONObject jsonObject = new JSONObject(json_string);
                success = jsonObject.getBoolean("success");
                message = jsonObject.getString("message");

                JSONArray jsonArray = jsonObject.getJSONArray("AllQuestion");

                // Each element needs every key read below. One missing or mistyped value ends the
                // loop through the exception, and the items added so far stay in the list.
                while (count < jsonArray.length()) {
                    JSONObject JO = jsonArray.getJSONObject(count);
                    int ask_id = JO.getInt("ask_id");
                    int user_id = JO.getInt("user_id");
                    String question = JO.getString("question");
                    String time = JO.getString("time");
                    String img = JO.getString("img");
                    String fullname = JO.getString("fullname");
                    int num_answer = JO.getInt("num_answer");
                    int rating = JO.getInt("rating");
                    int college_id = JO.getInt("college_id");
                    // Login.Lan picks which specialization column fills special. When neither
                    // branch matches, special keeps its value from the previous item, which is
                    // null for the first.
                    if(Login.Lan == "en"){
                        special = JO.getString("specialization_en");
                    }
                    else if(Login.Lan == "ar"){
                        special = JO.getString("specialization_ar");
                    }

                    Question_list questionList = new Question_list(user_id,ask_id, question, special, time, img, num_answer, fullname, rating, college_id);
                    question_lists.add(questionList);
                    count++;
                }

            } catch (Exception e) {
                // a failed load shows the internet-problem message
                message = "Error";
            } finally {
                // The finally releases the connection even when an exception skipped the
                // disconnect above.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                // Views are looked up when the task finishes, so the activity's layout must still
                // be in place.
                questionListView = activity.findViewById(R.id.questionAreaListView);
                progressBar = activity.findViewById(R.id.questionArea_progress_bar);
                CategLinearLayout = activity.findViewById(R.id.AreaLinearLayout);

                TextView t = new TextView(activity);
                t.setBackgroundColor(activity.getResources().getColor(R.color.colorEndBlue));
                t.setPadding(10, 10, 10, 10);
                t.setGravity(Gravity.CENTER);
                t.setTextColor(activity.getResources().getColor(R.color.colorAccent));
                t.setTextSize(20);
                if (success) {


                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                    questionListView.setLayoutManager(linearLayoutManager);
                    // A new adapter over this run's list replaces any earlier one, so the search
                    // listener filters the latest results.
                    questionsAdapter = new QuestionsRecyclerViewAdapter(activity, question_lists);
                    questionListView.setAdapter(questionsAdapter);

                    progressBar.setVisibility(View.GONE);
                    // Clears the touch block that onCreateOptionsMenu set.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                } else {
                    TextView errorMsg = activity.findViewById(R.id.Error_msg);
                    // The message "Error" comes from the catch in doInBackground, and "No" from
                    // the server's message field. Any other message leaves the error text as it
                    // was.
                    if (message.equals("Error")) {
                        errorMsg.setText(activity.getResources().getString(R.string.InternetProblem));
                    } else if (message.equals("No")) {
                        errorMsg.setText(activity.getResources().getString(R.string.NoQuestion));
                    }
                    // Makes the error panel visible; the retry listener hides it again when a new
                    // load starts.
                    CategLinearLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    // let the retry button receive touches
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

            } catch (Exception e) {
                // Any failure while updating views, such as a view id that isn't found, is only
                // logged.
                Log.d(TAG, "ERRooooR");
            }


        }
    }


}
