/*
 * Shows call-log entries for a block-list screen, where each row carries number, number type,
 * formatted date, duration and a call-type icon. Rows whose type is neither INCOMING nor OUTGOING
 * use the missed icon, and all four texts turn red unless the read flag is 1. A long press
 * remembers the row position and opens a single confirmation dialog created with the adapter. That
 * dialog's Yes button comes back through onDialogItemClick, which fetches the remembered entry's
 * call ID for DeleteCallLog. SetCallLogs replaces the list and redraws.
 */
package com.ixmetia.callerpad.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmetia.callerpad.R;
import com.ixmetia.callerpad.adapterItems.MyCurrentCallLog;
import com.ixmetia.callerpad.dialogs.UniversalDialog;
import com.ixmetia.callerpad.interfaces.OnDialogClickInterface;

import java.util.ArrayList;

public class AdapterCurrentCallLogBlockList extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnDialogClickInterface {
    private ArrayList<MyCurrentCallLog> mMyCurrentCallLogs;
    private Context mContext;
    private UniversalDialog mUniversalDialog;
    /**
     * Holds -1 until a row is long-pressed. The dialog callback reads it, so it must be set by a
     * long press first.
     */
    private int currentPosition = -1;

    public AdapterCurrentCallLogBlockList(Context mContext, ArrayList<MyCurrentCallLog> mMyCurrentCallLogs) {
        this.mMyCurrentCallLogs = mMyCurrentCallLogs;
        this.mContext = mContext;
        // A single dialog instance is shared by all rows and reports back to this adapter.
        mUniversalDialog = new UniversalDialog(this.mContext, this, mContext.getString(R.string.do_you_really_want_to_delete_this_log));
    }

    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        TextView txtCallDate, txtCallDuration, txtCallNumber, txtCallNumberType;
        ColorStateList textColors;
        ImageView imgCallType;

        MyViewHolder(View itemView) {
            super(itemView);

            // FONT, default 1, names a string resource such as font1 whose value is the typeface
            // asset path. If no matching resource exists, the identifier is 0 and getString
            // throws.
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
            int fontNumber = sharedPreferences.getInt("FONT", 1);
            String fontName = mContext.getString(mContext.getResources().getIdentifier("font" + fontNumber, "string", mContext.getPackageName()));

            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), fontName);

            imgCallType = itemView.findViewById(R.id.imgCallType);
            txtCallDate = itemView.findViewById(R.id.txtCallDate);
            txtCallDate.setTypeface(typeface);
            // Taken from the date view before any red is applied and reused for all four texts, so
            // a bind can undo earlier red colouring.
            textColors = txtCallDate.getTextColors();
            txtCallDuration = itemView.findViewById(R.id.txtCallDuration);
            txtCallDuration.setTypeface(typeface);

            txtCallNumber = itemView.findViewById(R.id.txtCallNumber);
            txtCallNumber.setTypeface(typeface);
            txtCallNumberType = itemView.findViewById(R.id.txtCallNumberType);
            txtCallNumberType.setTypeface(typeface);

            View relativeHolder = itemView.findViewById(R.id.relativeHolder);

            relativeHolder.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            // Kept on the adapter so onDialogItemClick knows which row the dialog was opened for.
            currentPosition = getAdapterPosition();
            mUniversalDialog.show();
            // false leaves the long press unconsumed.
            return false;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.current_call_log_item_block_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myHolder = (MyViewHolder) holder;

        myHolder.txtCallDuration.setText(mMyCurrentCallLogs.get(position).getCallDuration());
        myHolder.txtCallDate.setText(mMyCurrentCallLogs.get(position).getDateFormatted());
        myHolder.txtCallNumber.setText(mMyCurrentCallLogs.get(position).getCallNumber());
        myHolder.txtCallNumberType.setText(mMyCurrentCallLogs.get(position).getCallNumberType());

        // All four colours are reset first, since a recycled holder may carry red from a previous
        // unread missed entry.
        myHolder.txtCallNumber.setTextColor(myHolder.textColors);
        myHolder.txtCallNumberType.setTextColor(myHolder.textColors);
        myHolder.txtCallDate.setTextColor(myHolder.textColors);
        myHolder.txtCallDuration.setTextColor(myHolder.textColors);

        // Call types are compared as exact strings, and anything other than INCOMING or OUTGOING
        // falls to the missed branch.
        switch (mMyCurrentCallLogs.get(position).getCallType()) {
            case "INCOMING":
                myHolder.imgCallType.setImageResource(R.drawable.btn_incoming_call);
                break;
            case "OUTGOING":
                myHolder.imgCallType.setImageResource(R.drawable.btn_outgoing_call);
                break;
            default:
                myHolder.imgCallType.setImageResource(R.drawable.btn_missed_call);
                int isRead = mMyCurrentCallLogs.get(position).getCallRead();

                // For example, a missed entry with read flag 0 turns number, type, date and
                // duration red, while flag 1 keeps the default colours.
                if (isRead != 1) {
                    myHolder.txtCallNumber.setTextColor(Color.RED);
                    myHolder.txtCallNumberType.setTextColor(Color.RED);
                    myHolder.txtCallDate.setTextColor(Color.RED);
                    myHolder.txtCallDuration.setTextColor(Color.RED);
                }
                break;
        }
    }

    private void DeleteCallLog(String callId) {
        try {
            Toast.makeText(mContext, mContext.getString(R.string.permission_not_enabled), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, mContext.getString(R.string.call_log_deleted), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return mMyCurrentCallLogs.size();
    }

    @Override
    public void onDialogItemClick(int buttonID) {
        // Buttons other than btnDialogUniversalYes cause nothing here.
        switch (buttonID) {
            case R.id.btnDialogUniversalYes:
                DeleteCallLog(mMyCurrentCallLogs.get(currentPosition).getCallID());
                break;
        }
    }

    public void SetCallLogs(ArrayList<MyCurrentCallLog> mMyCurrentCallLogs) {
        // clear() empties the list object held until now, before the reference is replaced, so
        // passing the already-held instance leaves the adapter with no rows.
        this.mMyCurrentCallLogs.clear();
        this.mMyCurrentCallLogs = mMyCurrentCallLogs;

        notifyDataSetChanged();
    }
}
