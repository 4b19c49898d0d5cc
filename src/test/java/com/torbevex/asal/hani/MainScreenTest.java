/*
 * Checks the screens around the main BottomNavigation activity. These are the About text, the
 * splash that hands over after two seconds, and the routing of the bottom bar and options menu,
 * which leads to Login until a user is stored. It also covers the bar sliding away on a downward
 * scroll and coming back, and Arabic category names under an Arabic default locale. drag() builds
 * the touch stream for the scrolling test.
 */
package com.torbevex.asal.hani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.torbevex.asal.hani.Activity.About;
import com.torbevex.asal.hani.Activity.BottomNavigation;
import com.torbevex.asal.hani.Activity.Login;
import com.torbevex.asal.hani.Activity.Search;
import com.torbevex.asal.hani.Activity.SplashScreenActivity;
import com.torbevex.asal.hani.Activity.User_Profile;
import com.torbevex.asal.hani.PopMenu.Feedback;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends AppTest {

    @Test
    public void aboutShowsItsText() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertTrue(shows(about.getWindow().getDecorView(), about.getString(R.string.about_text)));
    }

    @Test
    public void splashLeadsToTheCategories() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Robolectric's main looper is paused, so advancing it 2000 ms runs whatever the splash
        // scheduled in that span. Only after that is there a started activity to read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BottomNavigation.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        BottomNavigation main = Robolectric.buildActivity(BottomNavigation.class, next).setup().get();
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
        waitFor(() -> shows(grid, "Medicine"));
        // assertSame checks reference identity. Equal string literals are interned, so this passes
        // only if Login.Lan holds the literal "en" itself, not an equal string built at run time.
        assertSame("en", Login.Lan);
    }

    @Test
    public void barAndMenuReachTheOtherScreens() throws Exception {
        BottomNavigation main = Robolectric.buildActivity(BottomNavigation.class).setup().get();
        BottomNavigationView bar = main.findViewById(R.id.navigation);

        bar.setSelectedItemId(R.id.navigation_search);
        assertEquals(Search.class.getName(), opened(main));
        bar.setSelectedItemId(R.id.navigation_profile);
        // With no user stored yet, both profile and ask lead to Login. After storeUser, profile
        // opens User_Profile instead.
        assertEquals(Login.class.getName(), opened(main));
        bar.setSelectedItemId(R.id.navigation_ask);
        assertEquals(Login.class.getName(), opened(main));
        storeUser(1, 1, "sara");
        bar.setSelectedItemId(R.id.navigation_profile);
        assertEquals(User_Profile.class.getName(), opened(main));

        shadowOf(main).clickMenuItem(R.id.action_about);
        assertEquals(About.class.getName(), opened(main));
        shadowOf(main).clickMenuItem(R.id.action_feedback);
        assertTrue(ShadowDialog.getLatestDialog() instanceof Feedback);
    }

    @Test
    public void barHidesWhileScrollingDown() throws Exception {
        BottomNavigation main = Robolectric.buildActivity(BottomNavigation.class).setup().get();
        BottomNavigationView bar = main.findViewById(R.id.navigation);
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);

        // Moving the finger from y 300 up to 120 scrolls the content down, and the bar should end
        // translated by its full height.
        drag(main, 300, 120);
        // Requiring a height above zero keeps the next check meaningful, since a zero-height bar
        // would pass it at a translation of 0.
        assertTrue(bar.getHeight() > 0);
        assertEquals(bar.getHeight(), bar.getTranslationY(), 0.5);
        // The reverse drag, from 120 down to 300, should bring the bar back to a translation of 0.
        drag(main, 120, 300);
        assertEquals(0, bar.getTranslationY(), 0.5);
    }

    /** A finger drag over the grid, sent to the activity's window as touch events. */
    private static void drag(Activity activity, float fromY, float toY) {
        // Every event shares the same downTime. Ten MOVE events step the finger evenly, 10 ms
        // apart: from 300 to 120 each step is 18 px, giving 282 at i = 1 and 120 at i = 10. UP
        // follows at 110 ms.
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 160, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 160, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, 160, toY, 0));
        // Moving the main looper a second forward lets work posted by the gesture finish before
        // the bar's translation is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void arabicDeviceGetsArabicNames() throws Exception {
        // The default locale is set before the activity is built. The finally block restores both
        // the US locale and the static Login.Lan; otherwise they would carry into later tests
        // running in the same JVM.
        Locale.setDefault(new Locale("ar"));
        try {
            BottomNavigation main = Robolectric.buildActivity(BottomNavigation.class).setup().get();
            assertSame("ar", Login.Lan);
            RecyclerView grid = main.findViewById(R.id.recycler_view);
            waitFor(() -> shows(grid, "الطب"));
        } finally {
            Locale.setDefault(Locale.US);
            Login.Lan = "en";
        }
    }
}
