/*
 * Binds each answer row to its expert name, rating, answer text, a right-answer mark and a request
 * panel. Tapping the row or the maximize icon opens Maximize with the full answer and expert name.
 * The rank button opens a dialog whose two buttons start a Right_Answer task with 5 or 2 as its
 * last argument. The adapter keeps the caller's list and the context, and every holder reads both
 * when it binds or is clicked.
 */
package com.torbevex.asal.hani.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbevex.asal.hani.Activity.Maximize;
import com.torbevex.asal.hani.DB.set.Right_Answer;
import com.torbevex.asal.hani.List.Answer_list;
import com.torbevex.asal.hani.R;

import java.util.ArrayList;

public class AnswerRecyclerViewAdapter extends RecyclerView.Adapter<AnswerRecyclerViewAdapter.ViewHolder> {
    ArrayList<Answer_list> AnswerArrayList;
    Context context;
    /**
     * Overwritten on every bind from the "SPCIAL" preference, and 0 when that key is absent.
     */
    int spcial_id;

    public AnswerRecyclerViewAdapter(Context context, ArrayList<Answer_list> AnswerArrayList) {
        this.AnswerArrayList = AnswerArrayList;
        this.context=context;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.answer_row, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        spcial_id = context.getSharedPreferences("PREFERENCES_USER_DATA", Context.MODE_PRIVATE).getInt("SPCIAL", 0);
        holder.txtExpert_user.setText(AnswerArrayList.get(position).GetExpert_user());
        holder.txtnumber.setText(String.valueOf(AnswerArrayList.get(position).GetRating()));
        String txtanswer=AnswerArrayList.get(position).GetAnswer();
        // A 250-character answer shows its first 200 characters followed by " ... ", while an
        // answer of 200 characters or fewer shows whole.
        if(txtanswer.length()>200)
        {
            txtanswer=txtanswer.substring(0, 200)+" ... ";
            holder.txtanswer.setText(txtanswer);
        }
        else
        {
            holder.txtanswer.setText(AnswerArrayList.get(position).GetAnswer());
        }
        // Only the value 5 shows the mark, and the icon is set again on each bind so a recycled
        // row always gets it.
        if (AnswerArrayList.get(position).GetRightAnswer() == 5)
        {
            holder.coreectimg.setImageResource(R.mipmap.ic_right);
            holder.coreectimg.setVisibility(View.VISIBLE);
        }else if(AnswerArrayList.get(position).GetRightAnswer()!=5)
        {
            // Hiding is needed because a recycled holder may still show the mark from the row it
            // bound before.
            holder.coreectimg.setVisibility(View.GONE);
        }
        // The request panel shows only when the college id equals the user position and the
        // answer is rated neither 5 nor 2, the two values the rank dialog can send.
        if(AnswerArrayList.get(position).GetCollegeId()==AnswerArrayList.get(position).GetUser_Posistion())
        {
            if(AnswerArrayList.get(position).GetRightAnswer() != 5 &&AnswerArrayList.get(position).GetRightAnswer() != 2)
            {
                holder.RequestUserIdLinear.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.RequestUserIdLinear.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.RequestUserIdLinear.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind and reads the item at the position captured for
        // that bind.
        holder.maximize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Maximize.class);
                intent.putExtra("Answer", AnswerArrayList.get(position).GetAnswer());
                intent.putExtra("User", AnswerArrayList.get(position).GetExpert_user());
                context.startActivity(intent);

            }
        });
        holder.rank.setOnClickListener(new View.OnClickListener() {
            // Fields rather than locals, so the dialog button callbacks see the values read on the
            // latest click.
            int an_id, answer_id, ask_id, user_id,right_answers;
            // One builder per listener, so each bind creates one and every click on that row
            // reuses it.
            AlertDialog.Builder bulider = new AlertDialog.Builder(context);

            @Override
            public void onClick(View v) {
                // GetNumber returns text that is parsed here, and a non-numeric value throws
                // NumberFormatException before the dialog opens.
                an_id = Integer.parseInt(AnswerArrayList.get(position).GetNumber());
                user_id = AnswerArrayList.get(position).GetRequestUserId();
                answer_id = AnswerArrayList.get(position).GetAnswerUserId();
                right_answers=AnswerArrayList.get(position).GetRightAnswer();
                ask_id=AnswerArrayList.get(position).GetAskUserId();
                // The positive button sends 5 and the negative sends 2, matching the values that
                // hide the request panel and, for 5, show the right-answer mark.
                bulider.setMessage(context.getResources().getString(R.string.rankmsg))
                        .setIcon(context.getResources().getDrawable(R.drawable.rank))
                        .setTitle(context.getResources().getString(R.string.ranktitle))
                        .setPositiveButton(context.getResources().getString(R.string.five), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new Right_Answer(context,an_id,user_id,answer_id,right_answers,ask_id,5).execute();
                            }
                        })
                        .setNegativeButton(context.getResources().getString(R.string.two), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new Right_Answer(context,an_id,user_id,answer_id,right_answers,ask_id,2).execute();
                            }
                        }).show();
            }


        });
    }


    @Override
    public int getItemCount() {
        return AnswerArrayList.size();
    }
    /**
     * Declared as an inner class so the click handler can reach the adapter's context and list.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txtExpert_user,txtanswer,txtnumber;
        public ImageView coreectimg,maximize;
        public Button rank;
        public LinearLayout RequestUserIdLinear;
        public ViewHolder(View itemView) {
            super(itemView);
            // A tap on the whole row does the same as the maximize icon.
            itemView.setOnClickListener(this);
            txtExpert_user=itemView.findViewById(R.id.expert_user);
            txtanswer=itemView.findViewById(R.id.the_answer);
            txtnumber=itemView.findViewById(R.id.number);
            coreectimg=itemView.findViewById(R.id.imgconrret);
            maximize=itemView.findViewById(R.id.maximize);
            rank=itemView.findViewById(R.id.rank);
            RequestUserIdLinear=itemView.findViewById(R.id.RequestUserIdLinear);

        }

        @Override
        public void onClick(View v) {

            Intent intent = new Intent(context,Maximize.class);
            // getAdapterPosition gives the row's current position, which is -1 while the adapter
            // has a change pending.
            intent.putExtra("Answer",AnswerArrayList.get(getAdapterPosition()).GetAnswer());
            intent.putExtra("User",AnswerArrayList.get(getAdapterPosition()).GetExpert_user());
            context.startActivity(intent);

        }

    }
}
