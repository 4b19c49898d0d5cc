/*
 * Checks the category grid on the main screen. Loaded online, it is written to the SQLite table
 * CATE as four rows, and a swipe refresh reloads it. Offline, it is rebuilt from that table. With
 * no server at all, the error layout replaces the list. One test binds the adapter directly to
 * check that a reused row does not keep the previous row's thumbnail.
 */
package com.torbevex.asal.hani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torbevex.asal.hani.Activity.BottomNavigation;
import com.torbevex.asal.hani.Adapter.QuestionsCategory;
import com.torbevex.asal.hani.List.Album;
import com.torbevex.asal.hani.LocalDB.DbHelperAsk;

import java.net.URI;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

public class CategoriesTest extends AppTest {

    /**
     * Counts the rows of CATE through the app's own DbHelperAsk. The cursor closes with the try
     * block and the helper in finally, so each call leaves no open database.
     */
    private static int savedRows() {
        DbHelperAsk db = new DbHelperAsk(context());
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT * FROM CATE", null)) {
            return c.getCount();
        } finally {
            db.close();
        }
    }

    /**
     * Calls onRefresh directly on the fragment in frame_container. The cast throws
     * ClassCastException if that fragment does not implement OnRefreshListener.
     */
    private static void swipe(BottomNavigation main) {
        // the swipe gesture ends in the fragment, the layout's refresh listener
        ((SwipeRefreshLayout.OnRefreshListener) main.getSupportFragmentManager()
                .findFragmentById(R.id.frame_container)).onRefresh();
    }

    private static BottomNavigation loadGrid() throws Exception {
        BottomNavigation main = Robolectric.buildActivity(BottomNavigation.class).setup().get();
        // Law is the last of the four categories, so seeing it means the whole grid has been
        // bound.
        waitFor(() -> shows(main.findViewById(R.id.recycler_view), "Law"));
        return main;
    }

    @Test
    public void onlineGridIsSavedAndSwipeReloadsIt() throws Exception {
        BottomNavigation main = loadGrid();
        assertEquals(4, savedRows());
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.img_txt_cate);
        // Waiting for the first thumbnail lets the image load settle before the table is emptied
        // below.
        waitFor(() -> thumbnail.getDrawable() != null);

        DbHelperAsk db = new DbHelperAsk(context());
        // Emptying CATE first proves that the four rows counted after the swipe were written by
        // the reload, not left from the first load.
        db.DeletePreviousData(db.getWritableDatabase());
        db.close();
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
        swipe(main);
        // Both conditions are needed, because the rows could be counted while the refresh
        // indicator is still running.
        waitFor(() -> savedRows() == 4 && !swipe.isRefreshing());
    }

    @Test
    public void recycledRowLosesTheThumbnailOfTheLast() throws Exception {
        // The second album has an empty image name, so after the first bind loads a picture, the
        // test expects the second bind to leave the ImageView empty.
        QuestionsCategory adapter = new QuestionsCategory(context(), Arrays.asList(
                new Album("Medicine", 1, "medicine.png"), new Album("Law", 4, "")));
        QuestionsCategory.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context()), 0);
        adapter.onBindViewHolder(row, 0);
        waitFor(() -> row.images.getDrawable() != null);
        adapter.onBindViewHolder(row, 1);
        assertNull(row.images.getDrawable());
    }

    @Test
    public void offlineGridComesFromSQLite() throws Exception {
        loadGrid();
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back later; setting null makes the app see
        // no connection.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        server.stop();

        BottomNavigation main = Robolectric.buildActivity(BottomNavigation.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        waitFor(() -> shows(grid, "Computer Science"));
        assertEquals(4, grid.getAdapter().getItemCount());

        // back online, a swipe shows the server's grid with its thumbnails
        server = new StandInServer();
        // The new server listens on the port parsed from BottomNavigation.Url, which is where the
        // app sends its requests.
        server.start(URI.create(BottomNavigation.Url).getPort());
        shadowOf(cm).setActiveNetworkInfo(online);
        swipe(main);
        // The wait covers both the four rows and the first thumbnail's drawable, so the image load
        // has completed too.
        waitFor(() -> grid.getChildCount() == 4
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.img_txt_cate)).getDrawable() != null);
    }

    @Test
    public void failedLoadShowsTheErrorLayout() throws Exception {
        // The server is stopped before the activity is built, so the very first load fails:
        // CategLinearLayout should become visible and RecyclerLinearLayout gone.
        server.stop();
        BottomNavigation main = Robolectric.buildActivity(BottomNavigation.class).setup().get();
        View error = main.findViewById(R.id.CategLinearLayout);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.RecyclerLinearLayout).getVisibility());
    }
}
