/*
 * Loads every CATE row into Album objects on a background thread. Then, on the UI thread, it shows
 * them in the activity's recycler_view as a two-column grid. doInBackground fills the
 * albumArrayList and cursor fields that onPostExecute reads afterwards. Any exception while
 * loading is swallowed, so a failed read shows only as a null cursor or a shorter list.
 */
package com.torbevex.asal.hani.LocalDB.Get;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torbevex.asal.hani.Adapter.QuestionsCategory;
import com.torbevex.asal.hani.GridSpacingItemDecoration;
import com.torbevex.asal.hani.List.Album;
import com.torbevex.asal.hani.LocalDB.DBContactAsk;
import com.torbevex.asal.hani.LocalDB.DbHelperAsk;
import com.torbevex.asal.hani.R;

import java.util.ArrayList;

public class GetAllDoctorsSQLite extends AsyncTask<Void , Void ,Void>{

    Context context;
    Activity activity;
    /**
     * Stays null unless the query ran; onPostExecute uses that to choose between the grid and the
     * toast.
     */
    Cursor cursor;
    ArrayList<Album> albumArrayList;
    ProgressBar progressBar;


    public GetAllDoctorsSQLite(Context context){

        this.context=context;
        // The cast throws ClassCastException at construction if the context is not an Activity.
        activity=(Activity)context;

    }




    @Override
    protected void onPreExecute() {
        super.onPreExecute();


    }

    @Override
    protected Void doInBackground(Void... voids) {


        try{

            albumArrayList=new ArrayList<>();



            SQLiteDatabase db;
            DbHelperAsk dbHelper=new DbHelperAsk(context);
            db=dbHelper.getReadableDatabase();
            // Each value is read by column name, so the column order returned by SELECT * does not
            // matter.
            cursor=db.rawQuery("SELECT * FROM CATE",null);



                while (cursor.moveToNext()) {
                    // The TEXT column is read through getInt, so the cursor converts the stored
                    // text to an int.
                    int c_time = cursor.getInt(cursor.getColumnIndex(DBContactAsk.c_time));
                    String c_name = cursor.getString(cursor.getColumnIndex(DBContactAsk.c_name));



                    Album album = new Album(c_name, c_time, "");
                    albumArrayList.add(album);
                }
                cursor.close();
                dbHelper.close();


        }catch (Exception e){

        }




        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        RecyclerView recyclerView = activity.findViewById(R.id.recycler_view);




        // Non-null means the query ran, even if it returned zero rows, so an empty table still
        // installs an adapter with an empty list.
        if (cursor != null) {
            QuestionsCategory adapter = new QuestionsCategory(activity, albumArrayList);
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(context, 2);
            recyclerView.setLayoutManager(mLayoutManager);
            // The spacing is 10dp converted to pixels across 2 columns. Each run adds another
            // decoration, so running this task twice on the same view stacks the spacing.
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(10), true));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        } else {

            Toast.makeText(context, "You need  Connect to Internet First Time", Toast.LENGTH_SHORT).show();
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Converts dp to pixels with the display density and rounds the result. For example, 10dp at
     * density 2.0 gives 20px, and at density 1.5 gives 15px.
     */
    private int dpToPx(int dp) {
        Resources r = activity.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

}
