/*
 * Single-choice list for a dialog, where each row is a radio button in the user's chosen font. The
 * row at selectedPosition is the checked one. A tap moves selectedPosition to the tapped row,
 * redraws every row so that only it stays checked, and then reports the new index to the
 * OnDialogClickInterface callback.
 */
package com.ixmetia.callerpad.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmetia.callerpad.R;
import com.ixmetia.callerpad.interfaces.OnDialogClickInterface;

import java.util.ArrayList;

public class AdapterDialogSpinner extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<String> mElements;
    private int selectedPosition;
    private OnDialogClickInterface mOnDialogClickInterface;
    private Typeface typeface;

    public AdapterDialogSpinner(Context mContext, ArrayList<String> mElements, int selectedPosition, OnDialogClickInterface mOnDialogClickInterface) {
        this.mContext = mContext;
        this.mElements = mElements;
        this.selectedPosition = selectedPosition;
        this.mOnDialogClickInterface = mOnDialogClickInterface;

        // FONT in MY_PREF (1 when unset) picks a string resource named font<N>, so 3 gives font3,
        // and that string's value is the asset path loaded as the typeface. FONT must therefore be
        // a number that has a matching fontN string.
        int fontNumber = mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("FONT", 1);
        typeface = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(mContext.getResources().getIdentifier("font" + fontNumber, "string", mContext.getPackageName())));
    }

    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RadioButton rbtnSpinnerItem;

        MyViewHolder(View itemView) {
            super(itemView);
            rbtnSpinnerItem = itemView.findViewById(R.id.rbtnSpinnerItem);
            rbtnSpinnerItem.setTypeface(typeface);
            rbtnSpinnerItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // All rows are redrawn, not just one, because the previously checked row must lose its
            // tick and its old position is not kept. The callback then receives the new index.
            selectedPosition = getAdapterPosition();
            notifyDataSetChanged();
            mOnDialogClickInterface.onDialogItemClick(selectedPosition);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dialog_spinner_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myHolder = (MyViewHolder) holder;
        myHolder.rbtnSpinnerItem.setText(mElements.get(position));
        // The checked state is set on every bind, so a recycled holder never keeps a tick from an
        // earlier row.
        myHolder.rbtnSpinnerItem.setChecked(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return mElements.size();
    }
}
