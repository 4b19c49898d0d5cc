/*
 * Shows the same custom alert layout as Error_msg, with a blue header, and its button moves the
 * user to the activity class given at construction. In the constructor the message comes before
 * the title, the reverse of Error_msg.
 */
package com.torbevex.asal.hani.Msg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbevex.asal.hani.R;

public class Sucess_msg {

    String message;
    String title;

    /**
     * Activity class started by the button.
     */
    Class name;

    Context context;
    Activity activity;


    public Sucess_msg(Context context, String message, String title, Class name){

        this.message=message;
        this.title=title;

        this.context=context;
        activity=(Activity)context;

        this.name=name;
    }

    public void AlertDialogMsg(){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        View view=activity.getLayoutInflater().inflate(R.layout.alertdialog_custom_view,null);
        alertDialog.setView(view);
        TextView msg_details=view.findViewById(R.id.ad_msg);
        TextView msg_title=view.findViewById(R.id.ad_title);
        LinearLayout head_linearlayout=view.findViewById(R.id.ad_linear);
        Button exit_bnt=view.findViewById(R.id.ad_bnt);
        msg_details.setText(message);
        msg_title.setText(title);
        head_linearlayout.setBackgroundColor(activity.getResources().getColor(R.color.colorStartBlue));




        final AlertDialog dialog = alertDialog.create();
        exit_bnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts the target and finishes the hosting activity so Back does not return to
                // it, then dismisses the dialog. Closing the dialog with Back or an outside tap
                // skips this navigation.
                Intent intent=new Intent(activity, name);
                activity.startActivity(intent);
                activity.finish();
                dialog.dismiss();

            }
        });

        dialog.show();


    }


}
