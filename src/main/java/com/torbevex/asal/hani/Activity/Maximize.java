/*
 * Shows a full text on its own screen. After applying the bundled font to the layout, it puts the
 * starting intent's "User" extra into the name view and its "Answer" extra into the body view;
 * QuestionDetails opens it with the whole question as "Answer".
 */
package com.torbevex.asal.hani.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.torbevex.asal.hani.Fonts.FontChangeCrawler;
import com.torbevex.asal.hani.R;

public class Maximize extends AppCompatActivity {
    Intent i;
    TextView txtname,txtanswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maximize);

        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "fonts/droid_kufi_regular.ttf");
        fontChanger.replaceFonts(this.findViewById(android.R.id.content));

        txtname = findViewById(R.id.m_expert_user);
        txtanswer = findViewById(R.id.m_the_answer);
        i = getIntent();
        txtname.setText(i.getStringExtra("User"));
        txtanswer.setText(i.getStringExtra("Answer"));

    }

}
