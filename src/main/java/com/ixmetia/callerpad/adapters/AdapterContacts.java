/*
 * Shows contacts as swipe rows and filters them by text. Two list fields are kept: mContacts is
 * the full list and mContactsFiltered is what the RecyclerView shows; after construction or
 * SetContacts both point to the same list until a filter publishes a new one. Binding shows the
 * contact photo or a default drawable, the name, and a right-edge swipe panel. Tapping the row
 * passes the parsed contact id to the click listener, the call button checks CALL_PHONE before
 * calling, the SMS button opens a composer, and a long press passes the raw id string to the
 * long-click listener.
 */
package com.ixmetia.callerpad.adapters;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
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

public class AdapterContacts extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> implements
        Filterable{

    private Context mContext;

    private RecyclerClickListener mRecyclerClickListener;
    private RecyclerLongClickListener mRecyclerLongClickListener;

    private ArrayList<MyContact> mContacts;
    private ArrayList<MyContact> mContactsFiltered;

    private ImageLoader imageLoader;
    /**
     * Images shown through the loader are cached neither in memory nor on disk, and EXIF
     * orientation is applied.
     */
    private DisplayImageOptions loaderDisplayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .build();

    public AdapterContacts(Context context, RecyclerClickListener recyclerClickListener,
                           RecyclerLongClickListener recyclerLongClickListener, ArrayList<MyContact> contacts) {
        this.mContext = context;
        this.mRecyclerClickListener = recyclerClickListener;
        this.mRecyclerLongClickListener = recyclerLongClickListener;

        // Initialises the process-wide ImageLoader singleton with a default configuration for this
        // context.
        ImageLoaderConfiguration loaderConfiguration = new ImageLoaderConfiguration.Builder(mContext).build();
        ImageLoader.getInstance().init(loaderConfiguration);
        this.imageLoader = ImageLoader.getInstance();
        this.mContacts = contacts;
        // Both fields share one reference, so until a filter runs the shown list is the full list.
        this.mContactsFiltered = contacts;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;

        if (mContactsFiltered.get(position).getContactImage() == null) {
            imageLoader.displayImage("drawable://"
                            + mContext.getResources().getIdentifier("default_contact",
                            "drawable", mContext.getPackageName()),
                    viewHolder.imgContactImage, loaderDisplayOptions);
        }
        else {
            viewHolder.imgContactImage.setImageBitmap(mContactsFiltered.get(position).getContactImage());
        }

        viewHolder.txtContactName.setText(mContactsFiltered.get(position).getName());

        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right,
                viewHolder.swipeLayout.findViewById(R.id.bottom_wrapper));

        // Registers the row with the swipe base class so open and closed state is tracked per
        // position.
        mItemManger.bindView(viewHolder.itemView, position);
    }

    public void ResetSwipeLayout() {
        mItemManger.closeAllItems();
    }

    /**
     * Counts the full list, while getItemCount counts the filtered one: with 50 contacts and a
     * filter matching 3, this returns 50 and getItemCount 3.
     */
    public int GetCount() {
        return mContacts.size();
    }

    @Override
    public int getItemCount() {
        return mContactsFiltered.size();
    }


    /**
     * Drops any active filter result by pointing both fields at the new list, then refreshes the
     * view.
     */
    public void SetContacts(ArrayList<MyContact> contacts) {
        mContacts = contacts;
        mContactsFiltered = contacts;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs off the UI thread; an empty constraint returns the full list itself rather
                // than a copy.
                String charString = constraint.toString().toLowerCase();
                ArrayList<MyContact> contactsFiltered;
                if (charString.isEmpty()) {
                    contactsFiltered = mContacts;
                }
                else {
                     ArrayList<MyContact> filteredList = new ArrayList<>();
                    // Case-insensitive substring match on name or number: "55" keeps a contact
                    // whose number is "555-0100". A row whose name or number lookup throws is
                    // logged and skipped, and the loop goes on.
                    for (MyContact row : mContacts) {

                        // here we are looking for name or phone number match
                        try {
                            if (row.getName().toLowerCase().contains(charString)
                                    || row.getNumber().toLowerCase().contains(charString)) {
                                filteredList.add(row);
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                    contactsFiltered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = contactsFiltered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread; the cast holds because performFiltering always stores an
                // ArrayList of MyContact.
                mContactsFiltered = (ArrayList<MyContact>) results.values;
                notifyDataSetChanged();
            }
        };
    }


    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener{

        ImageView imgCallContact;
        ImageView imgSendSMSToContact;
        CircleImageView imgContactImage;
        TextView txtContactName;
        RelativeLayout contactHolder;
        SwipeLayout swipeLayout;

        MyViewHolder(View itemView) {
            super(itemView);
            imgContactImage = itemView.findViewById(R.id.imgContactImage);
            imgCallContact = itemView.findViewById(R.id.imgCallContact);
            imgCallContact.setOnClickListener(this);
            imgSendSMSToContact = itemView.findViewById(R.id.imgSendSMSToContact);
            imgSendSMSToContact.setOnClickListener(this);


            //Font
            Typeface tf = Typeface.createFromAsset(mContext.getAssets(),
                    mContext.getString(mContext.getResources().getIdentifier("font" +
                            mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("FONT", 1),
                            "string", mContext.getPackageName())));

            txtContactName = itemView.findViewById(R.id.txtContactName);
            txtContactName.setTypeface(tf);

            contactHolder = itemView.findViewById(R.id.contactHolder);
            contactHolder.setOnClickListener(this);
            contactHolder.setOnLongClickListener(this);

            swipeLayout = itemView.findViewById(R.id.swipeHolder);
        }

        @Override
        public void onClick(View v) {
            // Ignores taps while the row has no adapter position, such as during removal.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            switch (v.getId()) {

                case R.id.contactHolder:
                    // The contact id string is parsed to a long; a non-numeric id throws
                    // NumberFormatException here.
                    mRecyclerClickListener.onItemClickListener(v, Long.parseLong(mContactsFiltered.get(getAdapterPosition()).getContactID()));
                    break;

                case R.id.imgCallContact:


                    // Checks CALL_PHONE first because ACTION_CALL places the call directly;
                    // without the permission only a toast is shown.
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)
                            == PermissionChecker.PERMISSION_GRANTED) {
                        String uri = mContactsFiltered.get(getAdapterPosition()).getNumber();
                        mContext.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + uri)));
                    }
                    else {
                        Toast.makeText(mContext, mContext.getString(R.string.permission_not_enabled), Toast.LENGTH_SHORT).show();
                    }

                    break;

                case R.id.imgSendSMSToContact:
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                    sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    // Addresses the composer through the sms: URI; setData clears the type set
                    // above.
                    sendIntent.setData(Uri.parse("sms:" + mContactsFiltered.get(getAdapterPosition()).getNumber()));
                    mContext.startActivity(sendIntent);
                    break;

                default:
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {

            // Passes the contact id as the raw string, unlike the row tap, which parses it.
            mRecyclerLongClickListener.onItemLongClickListener(v, mContactsFiltered.get(getAdapterPosition()).getContactID());
            return true;
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Tells the swipe base class which child id is the SwipeLayout for every position.
        return R.id.swipeHolder;
    }
}
