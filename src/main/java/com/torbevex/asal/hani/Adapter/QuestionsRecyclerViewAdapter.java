/*
 * Lists questions with truncated text, specialization, number, time and an image, and supports
 * filtering by question text. The constructor copies the list into searchList, and filter rebuilds
 * the displayed list from that copy. Binding loads the user preferences that a row tap then reads.
 * When the stored expert id or specialization is 0, a tap shows a login sheet, and otherwise it
 * opens QuestionDetails with the question's fields.
 */
package com.torbevex.asal.hani.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torbevex.asal.hani.Activity.BottomNavigation;
import com.torbevex.asal.hani.Activity.Maximize;
import com.torbevex.asal.hani.Activity.QuestionDetails;
import com.torbevex.asal.hani.List.Question_list;
import com.torbevex.asal.hani.R;

import java.util.ArrayList;
import java.util.Locale;

public class QuestionsRecyclerViewAdapter extends RecyclerView.Adapter<QuestionsRecyclerViewAdapter.ViewHolder> {
    /**
     * QuestionArrayList is the caller's own list and filter changes it in place, while searchList
     * is a copy taken at construction, so filter can only restore items present then.
     */
    ArrayList<Question_list> QuestionArrayList,searchList;
    Context context;
    String text;
    /**
     * Assigned in onBindViewHolder and read in the row click, so a row must have been bound before
     * its tap is handled.
     */
    SharedPreferences sharedPreferences;
    String imageUrl;



    public QuestionsRecyclerViewAdapter(Context context,ArrayList<Question_list> QuestionArrayList) {
        this. QuestionArrayList =  QuestionArrayList;
        this.context=context;
        searchList = new ArrayList<>();
        searchList.addAll(QuestionArrayList);

    }
    @Override
    public QuestionsRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        text= QuestionArrayList.get(position).GetQuestion();


        sharedPreferences=context.getSharedPreferences("PREFERENCES_USER_DATA", Context.MODE_PRIVATE);
        // Text longer than 100 characters is cut to 70, so a 120-character question shows 70
        // characters plus " ... ", while an 80-character one shows whole.
        if(text.length()>100)
        {
            text=text.substring(0,70)+" ... ";
            holder.txtquestion.setText(text);
        }
        else
        {
            holder.txtquestion.setText(QuestionArrayList.get(position).GetQuestion());
        }

        holder.txtspecial.setText(QuestionArrayList.get(position).GetSpecial());
        holder.txtnumber.setText(String.valueOf(QuestionArrayList.get(position).GetNumber()));
        holder.txttime.setText(QuestionArrayList.get(position).GetTime());

        // Unlike the category rows, no check is made for an empty image name, so the URL is built
        // and loaded every time.
        imageUrl= BottomNavigation.Url+"img/"+QuestionArrayList.get(position).GetImg();

        Glide.with(context).load(imageUrl).into(holder.img);

        holder.maximize_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Maximize.class);
                intent.putExtra("Answer", QuestionArrayList.get(position).GetQuestion());
                intent.putExtra("User", QuestionArrayList.get(position).GetFullName());
                context.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return  QuestionArrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView txtquestion,txttime,txtspecial,txtnumber;
        public ImageView img,maximize_img;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            txtquestion=itemView.findViewById(R.id.question);
            txttime=itemView.findViewById(R.id.time);
            txtspecial=itemView.findViewById(R.id.special);
            txtnumber=itemView.findViewById(R.id.number);
            img=itemView.findViewById(R.id.img);
            maximize_img=itemView.findViewById(R.id.maximize_img);
            itemView.setTag(true);

        }

        @Override
        public void onClick(View v) {
            // A default of 0 stands for a key that is absent, which sends the tap to the login
            // sheet.
            int user_id=sharedPreferences.getInt("EXPERT_USER_ID",0);
            int spcial = sharedPreferences.getInt("SPCIAL", 0);

            if(user_id==0 || spcial==0)
            {
                LayoutInflater inflater = LayoutInflater.from(context);
                View sheetView = inflater.inflate(R.layout.checklogin, null);
                BottomSheetDialog dialog = new BottomSheetDialog(context);
                dialog.setContentView(sheetView);
                dialog.show();
            }
            else
            {
                Intent intent = new Intent(context, QuestionDetails.class);
                intent.putExtra("Ask_id", QuestionArrayList.get(getAdapterPosition()).GetAsk_id());
                intent.putExtra("user_id",QuestionArrayList.get(getAdapterPosition()).GetUser_id());
                intent.putExtra("Question", QuestionArrayList.get(getAdapterPosition()).GetQuestion());
                intent.putExtra("Name", QuestionArrayList.get(getAdapterPosition()).GetFullName());
                intent.putExtra("Number", QuestionArrayList.get(getAdapterPosition()).GetNumber());
                intent.putExtra("Rating", QuestionArrayList.get(getAdapterPosition()).GetRating());
                intent.putExtra("College_id", QuestionArrayList.get(getAdapterPosition()).GetCollegeId());

                // NEW_TASK lets the activity start even when the context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

        }
    }

    // Filters the questions by their text
    public void filter(String charText) {
        // Both the query and each question are lowercased with the default locale, so "Math"
        // matches "basic math".
        charText = charText.toLowerCase(Locale.getDefault());
        // The list is cleared before refilling, and an empty query refills it with the whole
        // snapshot.
        QuestionArrayList.clear();
        if (charText.length() == 0) {
            QuestionArrayList.addAll(searchList);
        }
        else
        {

            for (Question_list item : searchList) {
                if (item.GetQuestion().toLowerCase().contains(charText)) {
                    QuestionArrayList.add(item);
                }

            }
        }
       // Every row is rebound, because the whole list may have changed.
       notifyDataSetChanged();
    }

}
