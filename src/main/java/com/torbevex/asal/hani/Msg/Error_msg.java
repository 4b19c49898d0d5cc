/*
 * Shows a one-button alert built from the alertdialog_custom_view layout, with the title and
 * message given at construction. The button only closes it.
 */
package com.torbevex.asal.hani.Msg;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torbevex.asal.hani.R;

public class Error_msg {


    String title;
    String message;
    Context context;
    Activity activity;


    public Error_msg(Context context,String title,String message){

        this.title=title;
        this.message=message;
        this.context=context;

        // The context must be an Activity, since its layout inflater builds the dialog view.
        activity=(Activity)context;
    }

    public void Msg(){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        View view=activity.getLayoutInflater().inflate(R.layout.alertdialog_custom_view,null);
        alertDialog.setView(view);
        TextView msg=view.findViewById(R.id.ad_msg);
       TextView titl=view.findViewById(R.id.ad_title);
        Button exit_bnt=view.findViewById(R.id.ad_bnt);
        msg.setText(message);
        titl.setText(title);



        // The dialog is created before the listener so that the anonymous listener can capture it
        // as a final local and dismiss it.
        final AlertDialog dialog = alertDialog.create();
        exit_bnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });



        dialog.show();

    }


}
