/*
 * Feeds a RecyclerView with call-log rows, each a swipe row whose bottom_wrapper panel slides in
 * from the right edge. The constructor takes the list and click listener, sets up the shared image
 * loader, and builds one confirmation dialog with this adapter as its callback. onBindViewHolder
 * fills name, number, date and photo, then picks the call-type icon and text colour from the
 * entry's call type string. Taps on a row start a phone call, open an SMS composer or pass the
 * position to the click listener. A long press stores the row's position in currentPosition and
 * shows the dialog, and the dialog's Yes button later reads that stored position in
 * onDialogItemClick.
 */
package com.ixmetia.callerpad.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixmetia.callerpad.R;
import com.ixmetia.callerpad.adapterItems.MyCallLog;
import com.ixmetia.callerpad.dialogs.UniversalDialog;
import com.ixmetia.callerpad.interfaces.OnDialogClickInterface;
import com.ixmetia.callerpad.interfaces.RecyclerClickListener;

import java.util.ArrayList;

@SuppressWarnings("SpellCheckingInspection")
public class AdapterCallLog extends RecyclerSwipeAdapter<RecyclerView.ViewHolder>
        implements OnDialogClickInterface {

    /**
     * View type ids; onCreateViewHolder builds the same holder for both, and getItemViewType
     * returns VIEW_TYPE_BG_ITEM for every position.
     */
    private static final int VIEW_TYPE_AD = 0;
    private static final int VIEW_TYPE_BG_ITEM = 1;
    /**
     * Holds the list size capped at 4, recomputed by the constructor and setCallLogs: 3 logs give
     * 3, 10 logs give 4, and a null list gives 4.
     */
    private int NATIVE_POSITION = 4;

    private Context mContext;

    private RecyclerClickListener mRecyclerClickListener;
    private ArrayList<MyCallLog> mMyCallLogs;

    private ImageLoader imageLoader;
    private ImageLoaderConfiguration loaderConfiguration;
    private DisplayImageOptions loaderDisplayOptions;

    private UniversalDialog mUniversalDialog;

    /**
     * Adapter position of the row last long-pressed, or -1 before any long press;
     * onDialogItemClick reads it to pick the log.
     */
    private int currentPosition;

    public AdapterCallLog(Context context, RecyclerClickListener recyclerClickListener,
                          ArrayList<MyCallLog> callLogs) {
        this.mContext = context;
        this.mRecyclerClickListener = recyclerClickListener;

        // The display options turn off memory and disk caching and honour EXIF orientation; the
        // configuration is handed to the process-wide ImageLoader singleton.
        loaderConfiguration = new ImageLoaderConfiguration.Builder(mContext).build();
        loaderDisplayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .build();
        ImageLoader.getInstance().init(loaderConfiguration);
        imageLoader = ImageLoader.getInstance();

        this.currentPosition = -1;

        // Created once per adapter and reused for every long press; its buttons report back
        // through onDialogItemClick.
        this.mUniversalDialog = new UniversalDialog( mContext,
                this, context.getString(R.string.do_you_really_want_to_delete_this_contact_call_log));
        this.mMyCallLogs = callLogs;

        // Example: a list of 2 logs sets NATIVE_POSITION to 2, a list of 7 sets it to 4.
        if(mMyCallLogs != null && mMyCallLogs.size() <= 4)
            NATIVE_POSITION = mMyCallLogs.size();
        else
            NATIVE_POSITION = 4;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // All three labels share one branch, so every view type gets a MyViewHolder, which the
        // cast in onBindViewHolder depends on.
        switch (viewType) {
            case VIEW_TYPE_AD:
            case VIEW_TYPE_BG_ITEM:
            default:
                itemView = layoutInflater.inflate(R.layout.call_log_item, parent, false);
                return new MyViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // getItemViewType gives VIEW_TYPE_BG_ITEM for every position, so every row is bound by
        // this branch.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_BG_ITEM:

                MyViewHolder viewHolder = (MyViewHolder) holder;
                viewHolder.txtContactName.setText(mMyCallLogs.get(position).getDisplayName());
                viewHolder.txtContactNumber.setText(mMyCallLogs.get(position).getDisplayNumber());
                viewHolder.txtCallDate.setText(mMyCallLogs.get(position).getCallDate());

                if (mMyCallLogs.get(position).getContactPhoto() != null) {
                    viewHolder.imgContactImage.setImageBitmap(mMyCallLogs.get(position).getContactPhoto());
                }
                else {
                    viewHolder.imgContactImage.setImageResource(R.drawable.default_contact);
                }

                // Restores the colours captured from the layout, so a recycled holder that last
                // showed a red missed call does not keep red for this row.
                viewHolder.txtContactName.setTextColor(viewHolder.textColors);
                viewHolder.txtContactNumber.setTextColor(viewHolder.textColors);
                viewHolder.txtCallDate.setTextColor(viewHolder.textColors);

                // Only the exact strings "INCOMING" and "OUTGOING" get their own icons; every
                // other call type takes the missed-call branch.
                switch (mMyCallLogs.get(position).getCallType()) {

                    case "INCOMING":

                        viewHolder.imgCallType.setImageResource(R.drawable.btn_incoming_call);

                        // PullOut mode with the right drag edge makes a left swipe slide the
                        // bottom_wrapper panel in beside the row rather than uncovering it
                        // underneath.
                        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                        viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right,
                                viewHolder.swipeLayout.findViewById(R.id.bottom_wrapper));
                        // Every callback is empty, so this listener reacts to no swipe event.
                        viewHolder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                            @Override
                            public void onStartOpen(SwipeLayout layout) {

                            }

                            @Override
                            public void onOpen(SwipeLayout layout) {

                            }

                            @Override
                            public void onStartClose(SwipeLayout layout) {

                            }

                            @Override
                            public void onClose(SwipeLayout layout) {

                            }

                            @Override
                            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

                            }

                            @Override
                            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

                            }
                        });

                        // Registers this row with the swipe base class's item manager, which
                        // tracks the open or closed state per position and is what
                        // ResetSwipeLayout closes.
                        mItemManger.bindView(viewHolder.itemView, position);


                        break;

                    case "OUTGOING":

                        viewHolder.imgCallType.setImageResource(R.drawable.btn_outgoing_call);

                        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                        viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right,
                                viewHolder.swipeLayout.findViewById(R.id.bottom_wrapper));
                        viewHolder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                            @Override
                            public void onStartOpen(SwipeLayout layout) {

                            }

                            @Override
                            public void onOpen(SwipeLayout layout) {

                            }

                            @Override
                            public void onStartClose(SwipeLayout layout) {

                            }

                            @Override
                            public void onClose(SwipeLayout layout) {

                            }

                            @Override
                            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

                            }

                            @Override
                            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

                            }
                        });

                        mItemManger.bindView(viewHolder.itemView, position);

                        break;

                    default:
                        viewHolder.imgCallType.setImageResource(R.drawable.btn_missed_call);
                        // A call-read flag of 1 paints all three texts red; any other value keeps
                        // the colours restored above.
                        if (mMyCallLogs.get(position).getCallRead() == 1) {
                            viewHolder.txtContactName.setTextColor(Color.RED);
                            viewHolder.txtContactNumber.setTextColor(Color.RED);
                            viewHolder.txtCallDate.setTextColor(Color.RED);
                        }

                        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                        viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right,
                                viewHolder.swipeLayout.findViewById(R.id.bottom_wrapper));
                        viewHolder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                            @Override
                            public void onStartOpen(SwipeLayout layout) {

                            }

                            @Override
                            public void onOpen(SwipeLayout layout) {

                            }

                            @Override
                            public void onStartClose(SwipeLayout layout) {

                            }

                            @Override
                            public void onClose(SwipeLayout layout) {

                            }

                            @Override
                            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

                            }

                            @Override
                            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

                            }
                        });

                        mItemManger.bindView(viewHolder.itemView, position);
                        break;
                }

        }
    }


    @Override
    public int getItemCount() {
        // Counts straight from the current list, so it changes as soon as setCallLogs swaps the
        // list.
        return mMyCallLogs.size();
    }

    /**
     * Replaces the list reference and recomputes NATIVE_POSITION; it does not call
     * notifyDataSetChanged, so the caller has to refresh the RecyclerView for the new list to
     * show.
     */
    public void setCallLogs(ArrayList<MyCallLog> callLogs) {
        mMyCallLogs = new ArrayList<>();
        mMyCallLogs = callLogs;

        if(mMyCallLogs != null && mMyCallLogs.size() <= 4)
            NATIVE_POSITION = mMyCallLogs.size();
        else
            NATIVE_POSITION = 4;
    }


    /**
     * Closes every swipe row the item manager has open.
     */
    public void ResetSwipeLayout() {
        mItemManger.closeAllItems();
    }


    /**
     * Binds the row's views once per inflated layout; click handlers read the position at click
     * time so they follow the row after moves.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {

        ImageView imgContactImage;
        ImageView imgCallType;
        ImageView imgCallContact;
        ImageView imgSendSMSToContact;
        TextView txtContactName;
        TextView txtContactNumber;
        TextView txtCallDate;
        ColorStateList textColors;
        LinearLayout linearHolder;
        SwipeLayout swipeLayout;

        MyViewHolder(View itemView) {
            super(itemView);
            imgContactImage = itemView.findViewById(R.id.imgContactImage);
            imgCallType = itemView.findViewById(R.id.imgCallType);
            imgCallContact = itemView.findViewById(R.id.imgCallContact);
            imgCallContact.setOnClickListener(this);
            imgSendSMSToContact = itemView.findViewById(R.id.imgSendSMSToContact);
            imgSendSMSToContact.setOnClickListener(this);


            //Font
            Typeface tf = Typeface.createFromAsset(mContext.getAssets(),
                    mContext.getString(mContext.getResources().getIdentifier("font" +
                            mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("FONT", 1),
                            "string", mContext.getPackageName())));

            // The typeface comes from the asset path stored in the string resource font<N>, with N
            // read from the FONT preference in MY_PREF and defaulting to 1, so FONT = 2 loads the
            // asset named by font2; it is loaded once per holder.
            txtContactName = itemView.findViewById(R.id.txtContactName);
            txtContactName.setTypeface(tf);
            txtContactNumber = itemView.findViewById(R.id.txtContactNumber);
            txtContactNumber.setTypeface(tf);
            txtCallDate = itemView.findViewById(R.id.txtCallDate);
            txtCallDate.setTypeface(tf);
            // Captured before any bind recolours the text, so it holds the layout's own colours
            // used to reset each bind.
            textColors = txtCallDate.getTextColors();

            linearHolder = itemView.findViewById(R.id.linearHolder);
            linearHolder.setOnClickListener(this);
            linearHolder.setOnLongClickListener(this);

            swipeLayout = itemView.findViewById(R.id.swipeHolder);
        }

        @Override
        public void onClick(View v) {
            // Looked up when tapped, so it matches the row's place in the list at that moment.
            int currPosition = getAdapterPosition();
            if (v.getId() == R.id.imgCallContact) {
                String uri = mMyCallLogs.get(currPosition).getContactNumber();
                // ACTION_CALL places the call at once rather than opening the dialler, and it
                // needs the CALL_PHONE permission granted.
                mContext.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + uri)));
            }
            else if (v.getId() == R.id.imgSendSMSToContact) {
                // setData clears the type set just before, so the intent resolves on the sms: URI
                // alone, opening a composer addressed to the contact's number.
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
                sendIntent.setType("vnd.android-dir/mms-sms");
                sendIntent.setData(Uri.parse("sms:"+mMyCallLogs.get(currPosition).getContactNumber()));
                mContext.startActivity(sendIntent);
            }
            else if (v.getId() == R.id.linearHolder) {
                // Passes no view, only the position, to the listener.
                mRecyclerClickListener.onItemClickListener(null, currPosition);
            }


        }

        @Override
        public boolean onLongClick(View v) {

            // Saves the position in the adapter field because the dialog answers later through
            // onDialogItemClick, not through this holder.
            currentPosition = getAdapterPosition();
            mUniversalDialog.show();
            // Returning true consumes the long press, so no click is also delivered for it.
            return true;
        }
    }

    /**
     * Shows the permission_not_enabled toast; if showing it throws, the catch logs the stack trace
     * and shows error_while_deleting.
     */
    private void DeleteCallLog(String callerNumber) {
        try {
            Toast.makeText(mContext, mContext.getString(R.string.permission_not_enabled),
                    Toast.LENGTH_SHORT).show();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(mContext, mContext.getString(R.string.error_while_deleting),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDialogItemClick(int id) {
        // Only the dialog's Yes button is acted on; any other id falls through and does nothing.
        switch (id) {
            case R.id.btnDialogUniversalYes:
                // Uses the position saved by the last long press to find the number.
                DeleteCallLog(mMyCallLogs.get(currentPosition).getContactNumber());
                break;
        }
    }


    @Override
    public int getItemViewType(int position) {
        // The single type for every position keeps the bind switch on its one branch.
        return VIEW_TYPE_BG_ITEM;
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Tells the swipe base class which child id is the SwipeLayout, the same for every
        // position.
        return R.id.swipeHolder;
    }

}
