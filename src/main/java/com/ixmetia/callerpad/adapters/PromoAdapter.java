/*
 * Lists other apps by name and opens the store page for whichever one is tapped. The names and
 * packages arrays are read once and paired by index: row i shows mNames[i] and opens mPackages[i].
 * The packages array must therefore be at least as long as the names array, which sets the row
 * count. Names are drawn in the font chosen in MY_PREF.
 */
package com.ixmetia.callerpad.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmetia.callerpad.R;

/**
 * The "more apps" rows: names and store packages from the promo_app_names / promo_app_packages arrays.
 */
public class PromoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private String[] mNames;
    private String[] mPackages;
    private Typeface typeface;

    public PromoAdapter(Context mContext) {
        this.mContext = mContext;
        mNames = mContext.getResources().getStringArray(R.array.promo_app_names);
        mPackages = mContext.getResources().getStringArray(R.array.promo_app_packages);

        // The font choice works as in the other adapters: FONT (default 1) picks the string fontN,
        // which holds the asset path of the typeface.
        int fontNumber = mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("FONT", 1);
        typeface = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(mContext.getResources().getIdentifier("font" + fontNumber, "string", mContext.getPackageName())));
    }

    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtPromoName;

        MyViewHolder(View itemView) {
            super(itemView);
            txtPromoName = itemView.findViewById(R.id.txtPromoName);
            txtPromoName.setTypeface(typeface);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Any failure, such as no app being able to handle a market: link, is printed and the
            // tap then does nothing.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mPackages[getAdapterPosition()]));
                // NEW_TASK is needed because mContext may not be an Activity, and starting an
                // activity from any other context requires this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.promo_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyViewHolder) holder).txtPromoName.setText(mNames[position]);
    }

    @Override
    public int getItemCount() {
        return mNames.length;
    }
}
