package com.torbevex.asal.hani;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.torbevex.asal.hani.Activity.BottomNavigation;
import com.torbevex.asal.hani.LocalDB.DbHelperAsk;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CategoriesTest extends AppTest {

    private static int savedRows() {
        try (Cursor c = new DbHelperAsk(context()).getReadableDatabase().rawQuery("SELECT * FROM CATE", null)) {
            return c.getCount();
        }
    }

    private static BottomNavigation loadGrid() throws Exception {
        BottomNavigation main = Robolectric.buildActivity(BottomNavigation.class).setup().get();
        waitFor(() -> shows(main.findViewById(R.id.recycler_view), "Law"));
        return main;
    }

    @Test
    public void onlineGridIsSavedAndSwipeReloadsIt() throws Exception {
        BottomNavigation main = loadGrid();
        assertEquals(4, savedRows());
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.img_txt_cate);
        waitFor(() -> thumbnail.getDrawable() != null);

        new DbHelperAsk(context()).DeletePreviousData(new DbHelperAsk(context()).getWritableDatabase());
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
        // the swipe gesture ends in the fragment, the layout's refresh listener
        ((SwipeRefreshLayout.OnRefreshListener) main.getSupportFragmentManager()
                .findFragmentById(R.id.frame_container)).onRefresh();
        waitFor(() -> savedRows() == 4 && !swipe.isRefreshing());
    }

    @Test
    public void offlineGridComesFromSQLite() throws Exception {
        loadGrid();
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        server.stop();

        RecyclerView grid = Robolectric.buildActivity(BottomNavigation.class).setup().get().findViewById(R.id.recycler_view);
        waitFor(() -> shows(grid, "Computer Science"));
        assertEquals(4, grid.getAdapter().getItemCount());
    }

    @Test
    public void failedLoadShowsTheErrorLayout() throws Exception {
        server.stop();
        BottomNavigation main = Robolectric.buildActivity(BottomNavigation.class).setup().get();
        View error = main.findViewById(R.id.CategLinearLayout);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.RecyclerLinearLayout).getVisibility());
    }
}
