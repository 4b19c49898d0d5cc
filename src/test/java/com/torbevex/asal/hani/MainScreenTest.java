package com.torbevex.asal.hani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.torbevex.asal.hani.Activity.About;
import com.torbevex.asal.hani.Activity.BottomNavigation;
import com.torbevex.asal.hani.Activity.SplashScreenActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainScreenTest extends AppTest {

    @Test
    public void aboutShowsItsText() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertTrue(shows(about.getWindow().getDecorView(), about.getString(R.string.about_text)));
    }

    @Test
    public void splashLeadsToTheCategories() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BottomNavigation.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        BottomNavigation main = Robolectric.buildActivity(BottomNavigation.class, next).setup().get();
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
    }
}
