/*
 * Shows blocked contacts in a RecyclerView whose rows can be swiped to reveal a hidden panel. Each
 * row has buttons to call or text the number, and the row itself fires click and long-click
 * callbacks. Contacts arrive through the constructor or SetContacts, and each row is bound by its
 * position in that list. Photos come from the contact's bitmap or, when that is missing, from a
 * default drawable loaded by the image loader. Row fonts come from a preference read as each view
 * holder is built, and every bind registers its position with the swipe item manager.
 */
package com.ixmetia.callerpad.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixmetia.callerpad.R;
import com.ixmetia.callerpad.adapterItems.MyContact;
import com.ixmetia.callerpad.interfaces.RecyclerClickListener;
import com.ixmetia.callerpad.interfaces.RecyclerLongClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AdapterBlockList extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private RecyclerClickListener mRecyclerClickListener;
    private RecyclerLongClickListener mRecyclerLongClickListener;
    private ArrayList<MyContact> mContacts;
    private DisplayImageOptions loaderDisplayOptions;
    private ImageLoader imageLoader;
    private static final int VIEW_TYPE_AD = 0;
    private static final int VIEW_TYPE_BG_ITEM = 1;
    /**
     * Recomputed from the list in both the constructor and SetContacts: it is the list size when
     * the list has two items or fewer, and 2 otherwise; a null list also gives 2. For example, 1
     * contact gives 1 and 10 contacts give 2.
     */
    private int NATIVE_POSITION = 5;

    public AdapterBlockList (Context context, RecyclerClickListener recyclerClickListener, RecyclerLongClickListener recyclerLongClickListener, ArrayList<MyContact> myContacts) {
        this.mContext = context;
        this.mRecyclerClickListener = recyclerClickListener;
        this.mRecyclerLongClickListener = recyclerLongClickListener;
        // Each new adapter builds a configuration and passes it to the shared singleton before
        // using it.
        ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(mContext).build();
        // With no memory or disk caching, the default picture is decoded again on each bind; EXIF
        // data is applied to the image's orientation.
        loaderDisplayOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).considerExifParams(true).build();
        ImageLoader.getInstance().init(imageLoaderConfiguration);
        imageLoader = ImageLoader.getInstance();
        this.mContacts = myContacts;
        if(mContacts != null && mContacts.size() <=2) {
            NATIVE_POSITION = mContacts.size();
        } else {
            NATIVE_POSITION = 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case VIEW_TYPE_AD:
                v = inflater.inflate(R.layout.call_log_item, parent, false);
                return new MyViewHolder(v);
            case VIEW_TYPE_BG_ITEM:
                v = inflater.inflate(R.layout.call_log_item, parent, false);
                return new MyViewHolder(v);
            default:
                v = inflater.inflate(R.layout.call_log_item, parent, false);
                return new MyViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType always returns VIEW_TYPE_BG_ITEM, so every position takes the contact
        // branch below.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_AD:
                break;
            case VIEW_TYPE_BG_ITEM:
                MyViewHolder myViewHolder = (MyViewHolder) holder;
                if(mContacts.get(position).getContactImage() == null) {
                    imageLoader.displayImage("drawable://" + mContext.getResources().getIdentifier("default_contact", "drawable", mContext.getPackageName()), myViewHolder.imgContactImage, loaderDisplayOptions);
                } else {
                    myViewHolder.imgContactImage.setImageBitmap(mContacts.get(position).getContactImage());
                }

                // Set Caller Name Text
                myViewHolder.txtContactName.setText(mContacts.get(position).getName());
                // Set Caller Number Text
                myViewHolder.txtContactNumber.setText(mContacts.get(position).getNumber());

                myViewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                // Dragging from the right edge pulls out the bottom_wrapper panel beside the row.
                myViewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, myViewHolder.swipeLayout.findViewById(R.id.bottom_wrapper));
                // Lets the swipe item manager restore or close the open state of the reused view
                // at this position.
                mItemManger.bindView(myViewHolder.itemView, position);

                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null whenever the RecyclerView asks for its size.
        return mContacts.size();
    }

    public void SetContacts(ArrayList<MyContact> myContacts) {
        this.mContacts = myContacts;
        if(mContacts != null && mContacts.size() <= 2) {
            NATIVE_POSITION = mContacts.size();
        } else {
            NATIVE_POSITION = 2;
        }
        // Rebinds every row, since the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = VIEW_TYPE_BG_ITEM;

        return viewType;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The swipe library uses this ID to find the SwipeLayout inside each row.
        return R.id.swipeHolder;
    }

    /** Item View Holder */
    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        // Contact ImageView
        CircleImageView imgContactImage;
        // Call type ImageView, hidden in this list
        ImageView imgCallType;
        // ImageView to call the contact number
        ImageView imgCallContact;
        // ImageView to send SMS to the contact number
        ImageView imgSendSMSToContact;
        // Contact Name TextView
        TextView txtContactName;
        // Contact Number TextView
        TextView txtContactNumber;
        // Contact Container RelativeLayout
        RelativeLayout contactHolder;
        // SwipeLayout
        SwipeLayout swipeLayout;

        MyViewHolder(View view) {
            super(view);

            imgContactImage = view.findViewById(R.id.imgContactImage);
            imgCallType = view.findViewById(R.id.imgCallType);
            // This list reuses the call-log row, so the call-type icon is hidden.
            imgCallType.setVisibility(View.GONE);
            imgCallContact = view.findViewById(R.id.imgCallContact);
            imgCallContact.setOnClickListener(this);
            imgSendSMSToContact = view.findViewById(R.id.imgSendSMSToContact);
            imgSendSMSToContact.setOnClickListener(this);

            SharedPreferences fontSharedPreferences = mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
            // The stored number picks a string resource named "font" plus that number; for
            // example, 1 gives "font1". That resource's value is the asset path loaded as the
            // typeface, and this lookup runs for each new view holder.
            int fontInt = fontSharedPreferences.getInt("FONT", 1);
            String myFont = mContext.getString(mContext.getResources().getIdentifier("font" + fontInt, "string", mContext.getPackageName()));
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), myFont);
            txtContactName = view.findViewById(R.id.txtContactName);
            txtContactName.setTypeface(typeface);
            txtContactNumber = view.findViewById(R.id.txtContactNumber);
            txtContactNumber.setTypeface(typeface);

            contactHolder = view.findViewById(R.id.contactHolder);
            contactHolder.setOnClickListener(this);
            contactHolder.setOnLongClickListener(this);

            swipeLayout = view.findViewById(R.id.swipeHolder);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time so that it matches the list after rows move.
            int position = this.getAdapterPosition();
            String contactNumber;
            switch (view.getId()) {
                case R.id.contactHolder: // Contact Container RelativeLayout Action
                    // The contact ID must be numeric text, since Long.parseLong throws otherwise.
                    mRecyclerClickListener.onItemClickListener(view, Long.parseLong(mContacts.get(position).getContactID()));
                    break;
                case R.id.imgCallContact: // Contact Call ImageView Action
                    contactNumber = mContacts.get(position).getNumber();
                    // ACTION_CALL dials straight away, so the app needs the CALL_PHONE permission
                    // granted.
                    mContext.startActivity(new Intent(  Intent.ACTION_CALL, Uri.parse(  "tel:" + contactNumber)));
                    break;
                case R.id.imgSendSMSToContact: // Contact Send SMS ImageView Action
                    // Opens a messaging app addressed to the number through an sms: URI.
                    Intent mIntent = new Intent(Intent.ACTION_SENDTO);
                    mIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    mIntent.setType("vnd.android-dir/mms-sms");
                    mIntent.setData(Uri.parse("sms:" + mContacts.get(position).getNumber()));
                    mContext.startActivity(mIntent);
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            mRecyclerLongClickListener.onItemLongClickListener(v, mContacts.get(this.getAdapterPosition()).getContactID());
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }
}
