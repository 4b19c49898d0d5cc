/*
 * Shows an answer dialog that keeps unsent text as the Dialog_Answer draft in
 * PREFERENCES_USER_DATA. On submit it hands the text and the four ids to the Answer task and
 * closes. onCreate must run before cancel, because cancel uses the editor and text field that
 * onCreate sets up.
 */
package com.torbevex.asal.hani.PopMenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.MultiAutoCompleteTextView;

import com.torbevex.asal.hani.DB.set.Answer;
import com.torbevex.asal.hani.R;

public class MyDialog extends Dialog{


    public Activity activity;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor DataEditor;
    /**
     * Set only by the five-argument constructor and passed unchanged to Answer; the no-argument
     * constructor leaves them at 0.
     */
    int  ask_id,userid,expert_user_id,college_id;
    MultiAutoCompleteTextView txtanswer;

    public MyDialog(){
        super(null);

    }

    public MyDialog(Activity activity,int userid,int expert_user_id,int ask_id,int college_id){
        super(activity);

        this.activity = activity;
        this.userid=userid;
        this.expert_user_id=expert_user_id;
        this.ask_id=ask_id;
        this.college_id=college_id;

    }


    /**
     * Every cancel, including the one after submitting, overwrites the draft with the field's
     * current text.
     */
    @Override
    public void cancel() {
        super.cancel();
        DataEditor.putString("Dialog_Answer",(txtanswer.getText().toString()));
        DataEditor.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView(R.layout.my_dialog);



      txtanswer=this.findViewById(R.id.txtanswer);
        Button answerbnt = this.findViewById(R.id.the_answers);


        sharedPreferences=activity.getSharedPreferences("PREFERENCES_USER_DATA", Context.MODE_PRIVATE);
        DataEditor=sharedPreferences.edit();


        // restore the answer text saved when the dialog was last cancelled
       String u=sharedPreferences.getString("Dialog_Answer","");
        if ((u!=null)){

            txtanswer.setText(sharedPreferences.getString("Dialog_Answer",""));

        }








        answerbnt.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {


            String answer=txtanswer.getText().toString();



            // Empty text only sets an error on the field and keeps the dialog open.
            if (txtanswer.getText().toString().isEmpty()) {

                txtanswer.setError(activity.getResources().getString(R.string.error_message));
            } else {

                // Answer receives the activity rather than this dialog, which is cancelled right
                // after this call.
                new Answer(activity,answer, userid, expert_user_id, ask_id,college_id).execute();

                // Clearing before cancel makes cancel store an empty draft, so the next opening
                // starts blank.
                ClearFiled();

                // drop the saved answer draft from shared preferences
                DataEditor.remove("Dialog_Answer");
                DataEditor.apply();

                cancel();

            }


        }
      }) ;

    }


    public void ClearFiled(){

        txtanswer.setText("");

    }

}
