/*
 * Shows one question taken from the intent extras (Question, Name, Rating, College_id, Ask_id and
 * user_id). It starts AllAnswer with the ask id, the EXPERT_USER_ID stored in preferences and the
 * college id. Tapping the question text or its image opens Maximize with the full question and the
 * name. popanswer opens MyDialog with the same ids plus user_id.
 */
package com.torbevex.asal.hani.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbevex.asal.hani.DB.get.AllAnswer;
import com.torbevex.asal.hani.PopMenu.MyDialog;
import com.torbevex.asal.hani.R;

public class QuestionDetails extends AppCompatActivity {
    TextView txtname,txtquestion,txtnumber;
    ImageView imageView;
    ImageView maximize_details_img;
    Intent i;

    String question,text,name;
    /**
     * expert_user_id comes from preferences and defaults to 0 when none is stored; the others come
     * from extras and also default to 0.
     */
    int expert_user_id,college_id,ask_id;
    int userid;

    SharedPreferences sharedPreferences;

    @Override
    public boolean onSupportNavigateUp() {
        // Called when the up button is pressed; goes back.
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_question_details);

        // This font is applied only to the toolbar title, because no FontChangeCrawler pass runs
        // on this screen.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/droid_kufi_regular.ttf");

        Toolbar toolbar = findViewById(R.id.details_toolbar);
        TextView textView = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        textView.setTypeface(tf);

        sharedPreferences = getSharedPreferences("PREFERENCES_USER_DATA", Context.MODE_PRIVATE);
        expert_user_id = sharedPreferences.getInt("EXPERT_USER_ID", 0);

         i = getIntent();

        txtname = findViewById(R.id.the_user_name);
        txtquestion = findViewById(R.id.the_question);
        txtnumber = findViewById(R.id.number_of_answer);
        imageView = findViewById(R.id.answer_id);
        maximize_details_img = findViewById(R.id.fqd_question_img);
        question = i.getStringExtra("Question");
        name = i.getStringExtra("Name");
        // A question over 200 characters shows its first 100 plus " ... ". For example, a
        // 250-character question shows 100 characters and the marker, while one of exactly 200 is
        // shown whole. The full text stays in question for Maximize.
        if (question.length() > 200){
            text = question.substring(0,100) + " ... ";
            txtquestion.setText(text);
        }
        else {
            txtquestion.setText(question );
        }


        txtname.setText(name);
        // txtnumber shows the Rating extra as text, or 0 when it is absent.
        txtnumber.setText(String.valueOf(i.getIntExtra("Rating",0)));

        college_id = i.getIntExtra("College_id",0);
        ask_id = i.getIntExtra("Ask_id",0);

        userid = i.getIntExtra("user_id",0);

        // Both listeners send the untruncated question, so Maximize always shows the full text.
        maximize_details_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(QuestionDetails.this,Maximize.class);
                i.putExtra("Answer",question);
                i.putExtra("User",name);
                startActivity(i);
            }
        });

        txtquestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(QuestionDetails.this,Maximize.class);
                i.putExtra("Answer",question);
                i.putExtra("User",name);
                startActivity(i);
            }
        });

        // Loading starts once all ids are read; the arguments are, in order, the ask id, the
        // expert user id and the college id.
        AllAnswer allAnswer = new AllAnswer(this,ask_id,expert_user_id,college_id);
        allAnswer.execute();

    }
    /**
     * Takes a View so it can serve as a click handler. The dialog gets the user_id extra along
     * with the same ids used for loading answers.
     */
    public void popanswer(View view) {
        new MyDialog(this,userid, expert_user_id,ask_id, college_id) .show();
    }


}
