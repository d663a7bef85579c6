/*
 * Builds its list by probing drawable names: the constructor collects ids for prefix0, prefix1 and
 * so on until the first missing name. The list is therefore the unbroken run starting at 0. Each
 * row shows its drawable with a check box ticked only at selectedItem, and taps are passed to the
 * listener with the adapter position. The owner moves the tick by calling setSelectedItem.
 */
package com.ixmetia.callerpad.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmetia.callerpad.R;

import java.util.ArrayList;

/**
 * The grid of backgrounds (bg_N, types 1 and 3) or animated images (anim_image_N, type 2);
 * the position handed back is the drawable's N.
 */
public class BBItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // view type 0 is a full-width ad row; no ad network is set up, so every row is an item
    private static final int TYPE_ITEM = 1;

    public interface BgItemViewClickListener {
        void listViewClickListener(View v, int position);
    }

    private Context mContext;
    private BgItemViewClickListener mBgItemViewClickListener;
    private int selectedItem;
    private ArrayList<Integer> mDrawables = new ArrayList<>();

    public BBItemAdapter(Context mContext, BgItemViewClickListener mBgItemViewClickListener, int selectedItem, int type) {
        this.mContext = mContext;
        this.mBgItemViewClickListener = mBgItemViewClickListener;
        this.selectedItem = selectedItem;

        // Any type other than 2 uses bg_. For example, with bg_0 to bg_7 present and bg_8 absent,
        // the loop stops at a size of 8. A gap such as a missing bg_4 hides bg_5 and everything
        // after it.
        String prefix = (type == 2) ? "anim_image_" : "bg_";
        int id;
        while ((id = mContext.getResources().getIdentifier(prefix + mDrawables.size(), "drawable", mContext.getPackageName())) != 0) {
            mDrawables.add(id);
        }
    }

    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imgBBItem;
        CheckBox cbxBBItem;

        MyViewHolder(View itemView) {
            super(itemView);
            imgBBItem = itemView.findViewById(R.id.imgBBItem);
            cbxBBItem = itemView.findViewById(R.id.cbxBBItem);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The click does not move the tick itself; the listener has to call setSelectedItem to
            // do that.
            mBgItemViewClickListener.listViewClickListener(v, getAdapterPosition());
        }
    }

    /**
     * Every row is rebound so the old tick clears and the new one shows. A value outside 0 to
     * size-1 leaves no row ticked.
     */
    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

    public void loadNativeAd() {
        // no ad network: the list stays as it is
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bb_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever makes MyViewHolder.
        MyViewHolder myHolder = (MyViewHolder) holder;
        myHolder.imgBBItem.setImageResource(mDrawables.get(position));
        myHolder.cbxBBItem.setChecked(position == selectedItem);
    }

    @Override
    public int getItemCount() {
        return mDrawables.size();
    }
}
