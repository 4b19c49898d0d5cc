/*
 * Shows specialization categories as rows with a name and a thumbnail loaded by Glide from the
 * server's img folder. A tap checks connectivity first. When a network is connected it opens
 * QuestionAreaFrag with the category's specialization as the "spcial" extra, and otherwise it
 * shows a bottom sheet instead.
 */
package com.torbevex.asal.hani.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torbevex.asal.hani.Activity.BottomNavigation;
import com.torbevex.asal.hani.Activity.QuestionAreaFrag;
import com.torbevex.asal.hani.List.Album;
import com.torbevex.asal.hani.R;

import java.util.List;

public class QuestionsCategory extends RecyclerView.Adapter<QuestionsCategory.ViewHolder> {

    private Context context;
    private List<Album> albumList;
    /**
     * Rebuilt on every bind, so it holds only the URL of the row bound last.
     */
    String imageUrl;

    public QuestionsCategory(Context context, List<Album> albumList) {
        this.albumList = albumList;
        this.context=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.specialization_row, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.name.setText(albumList.get(position).getName());
        // A thumbnail "a.png" gives BottomNavigation.Url followed by "img/a.png".
        imageUrl= BottomNavigation.Url+"img/"+albumList.get(position).getThumbnail();
        // An empty thumbnail skips the Glide load and clears the picture a recycled row held.
        if(!"".equals(albumList.get(position).getThumbnail()))
        {
            Glide.with(context).load(imageUrl).into(holder.images);
        }
        else
        {
            Glide.clear(holder.images);
        }

    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name;
        public ImageView images;
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            // The font is read from assets once for each new holder, not once for each bind.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/droid_kufi_regular.ttf");
            name = itemView.findViewById(R.id.name_txt_cate);
            images = itemView.findViewById(R.id.img_txt_cate);
            name.setTypeface(font);
        }

        @Override
        public void onClick(View v) {
            if(checkNetworkConnection())
            {
                // The specialization is taken from the row's current adapter position at tap time.
                context.startActivity(new Intent(context, QuestionAreaFrag.class).putExtra("spcial",albumList.get(getAdapterPosition()).GetSpecialization()));
            }
            else
            {
                final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The sheet's layout is inflated with no parent, and the dialog then becomes its
                // container.
                final View sheetView = inflater.inflate(R.layout.bottom_sheet_dialog, null);
                BottomSheetDialog dialog = new BottomSheetDialog(context);
                dialog.setContentView(sheetView);
                dialog.show();
            }

        }

        /**
         * Returns false when there is no active network, because getActiveNetworkInfo then gives
         * null, or when that network is not connected.
         */
        public boolean checkNetworkConnection(){
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return (networkInfo != null && networkInfo.isConnected());
        }
    }
}
