/*
 * Shows the splash layout with the app font applied, then after 2000 ms opens BottomNavigation and
 * closes itself.
 */
package com.torbevex.asal.hani.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.torbevex.asal.hani.Fonts.FontChangeCrawler;
import com.torbevex.asal.hani.R;

public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);


        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(),"fonts/droid_kufi_regular.ttf");
        fontChanger.replaceFonts(this.findViewById(android.R.id.content));

        // The Handler is made on the main thread, so run executes there once the 2000 ms delay has
        // passed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //start main activity
                Intent i = new Intent(SplashScreenActivity.this, BottomNavigation.class);
                startActivity(i);
                // Removes the splash from the back stack, so Back from BottomNavigation does not
                // return here.
                finish();
            }
        }, 2000);
    }
}
