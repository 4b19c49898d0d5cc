/*
 * Loads every question from the server in a background task as soon as the screen opens, lists
 * them, and lets the toolbar search box filter that list as the user types. onCreate starts an
 * AllSearch task, and onCreateOptionsMenu blocks touches on the window and wires the SearchView to
 * the adapter. AllSearch posts to the server in doInBackground and fills the activity's shared
 * question_lists. Its onPostExecute then either builds the adapter and RecyclerView or shows the
 * retry panel. Both paths hide the progress bar and allow touches again, and the retry button
 * hides the panel and runs a fresh AllSearch.
 */
package com.torbevex.asal.hani.Activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.torbevex.asal.hani.Adapter.QuestionsRecyclerViewAdapter;
import com.torbevex.asal.hani.Fonts.FontChangeCrawler;
import com.torbevex.asal.hani.List.Question_list;
import com.torbevex.asal.hani.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Search extends AppCompatActivity {
    /**
     * Stays null until a load succeeds; onQueryTextChange checks for that before filtering.
     */
    QuestionsRecyclerViewAdapter questionsAdapter;
    /**
     * Specialization text of the item being parsed, shared across items and tasks: when neither
     * language branch matches, an item gets the value left by the item before it.
     */
    String special;
    /**
     * Replaced by each task's onPreExecute, filled in doInBackground, then handed to the adapter
     * in onPostExecute.
     */
    private ArrayList<Question_list> question_lists;
    ProgressBar progressBar;
    Button bnt;
    /**
     * Retry panel holding the search button, shown only after a failed load.
     */
    LinearLayout SearchLinearLayout;
    Toolbar mToolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(),"fonts/droid_kufi_regular.ttf");
        fontChanger.replaceFonts(this.findViewById(android.R.id.content));

        progressBar = findViewById(R.id.search_progress_bar);
        SearchLinearLayout = findViewById(R.id.SearchLinearLayout);

        bnt = findViewById(R.id.SearchBnt);
        bnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the retry panel and shows the progress bar before the new request starts.
                SearchLinearLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // A fresh task is needed per click because an AsyncTask instance can be executed
                // only once.
                AllSearch allSearch = new AllSearch(Search.this);
                allSearch.execute();
            }
        });
        //fetch Data
        AllSearch asyncTask = new AllSearch(Search.this);
        // The touch block set in onCreateOptionsMenu is lifted only by a task's onPostExecute.
        asyncTask.execute();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        // block touches until the questions are loaded
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The menu's action view must be the support-library SearchView, or this cast throws.
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setQueryHint(getResources().getString(R.string.action_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String s) {
                // Null and empty text both reach the filter as "". questionsAdapter is assigned
                // only after a successful load, so there is nothing to filter before one.
                if(questionsAdapter == null){
                    return true;
                }
                if(TextUtils.isEmpty(s)){
                    questionsAdapter.filter("");
                }else{
                    questionsAdapter.filter(s);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // already happens on every text change.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Inner class, so it reads and writes the activity's fields directly; each instance runs one
     * request.
     */
    public class AllSearch extends AsyncTask<Void, Void, Void> {
        /**
         * False by default, so any exception before the "success" key is read ends in the retry
         * panel.
         */
        boolean success ;
        String message;
        Context context;
        RecyclerView questionListView;
        /**
         * Index into AllQuestion; it starts at 0 per instance and is never reset.
         */
        int count = 0;
        Activity activity;

        public AllSearch(Context context)
        {
            this.context = context;
            // The cast needs the context to be an Activity; both callers pass Search.this.
            this.activity = (Activity)context;
        }

        @Override
        protected void onPreExecute()
        {
            // Runs on the UI thread before the background work, so a retry starts from an empty
            // list instead of appending to the last one.
            question_lists = new ArrayList<>();
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... voids)
        {
            HttpURLConnection httpURLConnection = null;
            try {

                // POST with no body; the endpoint returns all questions.
                URL url = new URL(BottomNavigation.Url+"get_AllQuestion.php");
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("charset", "UTF-8");
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();

                String json_string;
                // readLine drops line breaks and the lines are joined as they are, which does not
                // change the JSON.
                while ((json_string = bufferedReader.readLine()) != null) {
                    stringBuilder.append(json_string);
                }
                httpURLConnection.disconnect();
                String result = stringBuilder.toString().trim();
                Log.d("json_string",result);
                // Expected shape: an object with boolean "success", string "message" and array
                // "AllQuestion".
                JSONObject jsonObject = new JSONObject(result);
                success = jsonObject.getBoolean("success");
                message = jsonObject.getString("message");
                //array
                JSONArray jsonArray= jsonObject.getJSONArray("AllQuestion");
                // For an array of 3 items, count takes 0, 1 and 2 and the loop stops at 3.
                while (count<jsonArray.length())
                {
                    JSONObject obj=jsonArray.getJSONObject(count);
                    int ask_id = obj.getInt("ask_id");
                    int user_id = obj.getInt("user_id");
                    String question = obj.getString("question");
                    String time = obj.getString("time");
                    String img = obj.getString("img");
                    String fullname = obj.getString("fullname");
                    int num_answer = obj.getInt("num_answer");
                    int rating = obj.getInt("rating");
                    int college_id = obj.getInt("college_id");

                    if(Login.Lan == "en")
                    {
                        special = obj.getString("specialization_en");

                    }
                    else if(Login.Lan == "ar")
                    {
                        special = obj.getString("specialization_ar");
                    }
                    // The constructor takes user_id before ask_id, the reverse of the parse order
                    // above.
                    Question_list q = new Question_list(user_id,ask_id,question,special,time,img,num_answer,fullname,rating,college_id);
                    question_lists.add(q);

                    count++;

                }
            } catch (Exception e) {

            } finally {
                // Covers the exception paths where the disconnect inside the try was never
                // reached.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            //fetch Questions Data
            questionListView = activity.findViewById(R.id.list);
            // If an exception came after success was read as true, the list shows only the items
            // added before it.
            if(success)
            {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                questionListView.setLayoutManager(linearLayoutManager);
                // From here on the query listener filters this adapter.
                questionsAdapter = new QuestionsRecyclerViewAdapter(activity, question_lists);
                questionListView.setAdapter(questionsAdapter);
                progressBar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            else {
                progressBar.setVisibility(View.GONE);
                // Shows the retry panel so the user can run the request again.
                SearchLinearLayout.setVisibility(LinearLayout.VISIBLE);
                // let the retry button receive touches
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }
    }

}
