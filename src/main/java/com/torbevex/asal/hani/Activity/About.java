/*
 * Shows the about screen from its layout, then passes the content root to FontChangeCrawler so the
 * inflated views get the bundled Droid Kufi font.
 */
package com.torbevex.asal.hani.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torbevex.asal.hani.Fonts.FontChangeCrawler;
import com.torbevex.asal.hani.R;

public class About extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "fonts/droid_kufi_regular.ttf");

        fontChanger.replaceFonts(this.findViewById(android.R.id.content));
    }
}
