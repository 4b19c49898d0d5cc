/*
 * Sets up the main screen: applies the bundled Kufi font to the inflated views, records the device
 * language in Login.Lan, and shows the question categories fragment in the frame container. The
 * bottom bar puts that fragment back for its questions item and starts Search, Ask_Question or
 * User_Profile for the others, sending the last two to Login while no username is stored. The
 * options menu opens About or the Feedback dialog, and every onCreate also starts a TimerCounter
 * with 0.
 */
package com.torbevex.asal.hani.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.torbevex.asal.hani.Fonts.FontChangeCrawler;
import com.torbevex.asal.hani.Fragment.QuestionsCategoryFrag;
import com.torbevex.asal.hani.PopMenu.Feedback;
import com.torbevex.asal.hani.R;
import com.torbevex.asal.hani.TimerCounter;

import java.util.Locale;

/**
 * The main screen: hosts the categories and leads to the other screens through its bottom bar
 * and its options menu.
 */
public class BottomNavigation extends AppCompatActivity {

    // The server's base address; every request appends its script name to it.
    public static String Url = "http://127.0.0.1:8089/";

    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_navigation);
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "fonts/droid_kufi_regular.ttf");
        // replaceFonts walks the content view's children, so it has to run after setContentView;
        // before it there would be no TextViews to change.
        fontChanger.replaceFonts(this.findViewById(android.R.id.content));

        // The code compares Lan with ==, so it takes the literals themselves.
        Login.Lan = "ar".equals(Locale.getDefault().getLanguage()) ? "ar" : "en";

        // loggedIn reads the USERNAME key from this file, the same file and key that a successful
        // code check stores the user in.
        sharedPreferences = getSharedPreferences("PREFERENCES_USER_DATA", Context.MODE_PRIVATE);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Only the questions item returns true, which marks it selected; the other items
                // start another screen and return false, so the bar stays on questions.
                switch (item.getItemId()) {
                    case R.id.navigation_questions:
                        loadFragment();
                        return true;
                    case R.id.navigation_search:
                        startActivity(new Intent(BottomNavigation.this, Search.class));
                        return false;
                    case R.id.navigation_ask:
                        // Asking a question needs a stored user; without one, Login opens instead
                        // of Ask_Question.
                        startActivity(new Intent(BottomNavigation.this, loggedIn() ? Ask_Question.class : Login.class));
                        return false;
                    case R.id.navigation_profile:
                        startActivity(new Intent(BottomNavigation.this, loggedIn() ? User_Profile.class : Login.class));
                        return false;
                }
                return false;
            }
        });

        // After a recreation the fragment manager restores the fragment itself, and loading again
        // would replace it with a fresh one and lose its state.
        if (savedInstanceState == null) {
            loadFragment();
        }

        new TimerCounter(this).startTimer(0);
    }

    // The same test that Login.onCreate makes.
    boolean loggedIn() {
        // A missing key yields "", so a user counts as logged in only once a non-empty username
        // has been stored.
        return !sharedPreferences.getString("USERNAME", "").isEmpty();
    }

    void loadFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, new QuestionsCategoryFrag())
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_about) {
            startActivity(new Intent(this, About.class));
            return true;
        } else if (item.getItemId() == R.id.action_feedback) {
            new Feedback(this).show();
            return true;
        }
        // Items other than about and feedback go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
