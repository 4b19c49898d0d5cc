package com.torbevex.asal.hani.Fragment;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.torbevex.asal.hani.Activity.BottomNavigation;
import com.torbevex.asal.hani.Activity.Login;
import com.torbevex.asal.hani.Adapter.QuestionsCategory;
import com.torbevex.asal.hani.GridSpacingItemDecoration;
import com.torbevex.asal.hani.List.Album;
import com.torbevex.asal.hani.LocalDB.DbHelperAsk;
import com.torbevex.asal.hani.LocalDB.Get.GetAllDoctorsSQLite;
import com.torbevex.asal.hani.MySingleton;
import com.torbevex.asal.hani.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows question categories as a two-column card grid. When online it loads them from the server
 * and mirrors names and ids into SQLite; when offline it runs GetAllDoctorsSQLite instead. Swiping
 * down calls onRefresh through this listener.
 */
public class QuestionsCategoryFrag extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView recyclerView;
    private QuestionsCategory mAdapter;
    private List<Album> itemsList;

    SwipeRefreshLayout mSwipeRefreshLayout; // SwipeRefreshLayout
    private LinearLayout RecyclerLinearLayout,CategLinearLayout; //LinearLayout to hold the RecyclerView and textview

    // json data source
    String URL = BottomNavigation.Url+"get_AllQuestionCate.php";

    //For get the current language using to string in db.
    String sp;

    /**
     * Tag for every Log.e call in this fragment.
     */
    String Tag ="QuestionCate";

    // Columns numbers.
    int column_number = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_questions_category, container, false);

        // Make linear layout.
        CategLinearLayout = rootView.findViewById(R.id.CategLinearLayout);

        //Make Recycler linear layout.
        RecyclerLinearLayout = rootView.findViewById(R.id.RecyclerLinearLayout);

        // Make the recycler view.
        recyclerView = rootView.findViewById(R.id.recycler_view);

        // onResponse clears and refills this same list object, then notifies mAdapter. Assigning a
        // new list here later would leave the adapter showing the old one.
        itemsList = new ArrayList<>();
        mAdapter = new QuestionsCategory(getActivity(), itemsList);

        // SwipeRefreshLayout
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_container);

        // Set on refresh listener to the swipe refresh layout.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Progress bar Colors.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_red_dark, R.color.ask_color, android.R.color.darker_gray, android.R.color.holo_green_dark, android.R.color.holo_orange_dark, R.color.ask_color, android.R.color.secondary_text_dark);

        // Check the Internet Connection.
        if (checkNetworkConnection()) {

            // Make RecyclerView with columns & grid layout.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), column_number);
            recyclerView.setLayoutManager(mLayoutManager);

            // Add Padding for each Card inside RecyclerView!
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(column_number, dpToPx(8), true));

            // Item Animator for each Card inside RecyclerView.
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            // Add Adapter to our RecyclerView.
            recyclerView.setAdapter(mAdapter);
            recyclerView.setNestedScrollingEnabled(false);

            // Progress bar start loading.
            mSwipeRefreshLayout.post(new Runnable() {
                   // Posted, so it runs on the main thread after onCreateView has returned and the
                   // views are attached.
                   @Override
                   public void run() {
                       RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), column_number);
                       recyclerView.setLayoutManager(mLayoutManager);
                       recyclerView.setAdapter(mAdapter);
                       recyclerView.setNestedScrollingEnabled(false);
                       mSwipeRefreshLayout.setRefreshing(true);
                       fetchStoreItems();
                   }

               }
            );

            // Start get Store Items
            fetchStoreItems();

            // When the Network is not available!
        }else {
            // When there is no Internet Connection get data from DB.
            mSwipeRefreshLayout.post(new Runnable() {
                // On this path the grid gets no layout manager or adapter here. Only the spinner
                // is stopped and the SQLite task is run; a swipe once online sets them.
                @Override
                public void run() {
                    // Stop refresh
                    mSwipeRefreshLayout.setRefreshing(false);

                    // Execute saved data from local database.
                    new GetAllDoctorsSQLite(getActivity()).execute();

                }
            });
        }return rootView;
    }

    /**
     * When offline, a swipe only stops the spinner. It does not reload anything from SQLite.
     */
    @Override
    public void onRefresh() {
        // Check the Internet Connection.
        if (checkNetworkConnection()) {

            // The grid may still show the saved categories of an offline start.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), column_number));
            recyclerView.setAdapter(mAdapter);

           // Refresh items
            fetchStoreItems();

        }else {
            // Stop refresh
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    // The main method that fetch the store Items.
    private void fetchStoreItems() {

        // Progress bar start refresh.
        mSwipeRefreshLayout.setRefreshing(true);

        // Calling the Local database to store the new data from the server
        final DbHelperAsk dbHelperAsk = new DbHelperAsk(getActivity());
        // The same helper and handle are used in onResponse for the delete and for every insert.
        final SQLiteDatabase database = dbHelperAsk.getWritableDatabase();

        // Create volley json array request
        // Get store Items
        JsonArrayRequest request = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {

                    // Order matters. The list and the stored rows are both wiped before parsing.
                    // If a JSONException stops the loop partway, both keep only the rows parsed so
                    // far, and the adapter is not notified.
                    @Override
                    public void onResponse(JSONArray response) {
                        // A null response returns before the spinner is stopped or the layouts are
                        // swapped.
                        if (response == null) {
                            return;
                        }

                        try {
                            // Clear the ArrayList.
                            itemsList.clear();

                            // Clear the previous data that already exist on the DB.
                            dbHelperAsk.DeletePreviousData(database);

                            // Get the ArrayList of Store Items
                            for (int i = 0; i < response.length(); i++) {

                                // Each element must have "name" or "name_ar", plus "id" and "img".
                                // A missing key throws JSONException.
                                JSONObject obj = response.getJSONObject(i);

                                // Converting JSON items to Album objects.
                                // Get the current language.
                                if ("en".equals(Login.Lan)) {
                                    // sp is a field and is not reset per item. If Login.Lan is
                                    // neither "en" nor "ar", an item reuses the previous item's
                                    // name, or null for the very first one.
                                    sp = obj.getString("name");
                                }

                                // The JSON "id" becomes the Album's specialization as an int, and
                                // it is saved to SQLite as a string next to the same name.
                                if ("ar".equals(Login.Lan)) {
                                    sp = obj.getString("name_ar");
                                }

                                // Add each card to the ArrayList.
                                Album item = new Album(sp, obj.getInt("id"), obj.getString("img"));

                                // Add the Item to the List.
                                itemsList.add(item);

                                // Store new data on the SQLite DB!
                                dbHelperAsk.SaveToLocalDB(sp, obj.getString("id"), database);
                            }

                            // Update Adapter Items.
                            mAdapter.notifyDataSetChanged();

                            // Close the Database!
                            dbHelperAsk.close();

                        } catch (JSONException e) {
                            // After a parse error, execution continues below, so the spinner stops
                            // and the grid is still shown.
                            Log.e(Tag, "Error in Catch");
                            dbHelperAsk.close();
                        }

                        // Stop refresh
                        mSwipeRefreshLayout.setRefreshing(false);

                        // Reached on any non-null response, including an empty array, so an empty
                        // grid replaces CategLinearLayout.
                        CategLinearLayout.setVisibility(View.GONE);
                        RecyclerLinearLayout.setVisibility(View.VISIBLE);
                    }
                }, new Response.ErrorListener() {

            // When the request fails.
            @Override
            public void onErrorResponse(VolleyError error) {
                dbHelperAsk.close();
                // Stop refresh
                mSwipeRefreshLayout.setRefreshing(false);
                // On a failed request the grid is hidden and CategLinearLayout is shown in its
                // place. itemsList keeps whatever it held before.
                RecyclerLinearLayout.setVisibility(View.GONE);
                CategLinearLayout.setVisibility(View.VISIBLE);
                Log.e(Tag, "Error in onErrorResponse");
            }
        });

        // Add the request to the queue.
        MySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    /* The padding works in px, so we should convert dp to px.
     */
    private int dpToPx(int dp) {
        // Converts dp to px and rounds to the nearest pixel. For example, 8 dp at density 2.0
        // gives 16 px, and at density 1.5 gives 12 px.
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    // Setup the check network Connection method!
    public boolean checkNetworkConnection() {
        // getActivity() must be non-null, so call this only while the fragment is attached.
        ConnectivityManager connectivity = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which is treated as offline. True means only that a
        // network is connected, not that the server answers.
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }
}
