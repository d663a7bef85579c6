/*
 * Feeds a RecyclerView with contact rows and lets a text query narrow them. Two list references
 * are kept: mContacts holds every contact and backs GetCount, ContactExist and filtering, while
 * mContactsFiltered holds what is shown and is the list that getItemCount, binding and clicks
 * index into. SetContacts points both at a new list, and the Filter from getFilter builds a subset
 * of mContacts and swaps it into mContactsFiltered. A tap on a row passes that row's number to the
 * click listener.
 */
package com.ixmetia.callerpad.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixmetia.callerpad.R;
import com.ixmetia.callerpad.adapterItems.MyContact;
import com.ixmetia.callerpad.interfaces.RecyclerClickListener;
import com.ixmetia.callerpad.interfaces.RecyclerLongClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AdapterContactsDialer extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private ArrayList<MyContact> mContacts;
    private ArrayList<MyContact> mContactsFiltered;
    private int TYPE = 1;
    private ImageLoader imageLoader;
    private DisplayImageOptions loaderDisplayOptions;
    private RecyclerLongClickListener mRecyclerLongClickListener;
    private RecyclerClickListener mRecyclerClickListener;
    private Context mContext;
    private Typeface typeface = null;

    /**
     * Sets up the process-wide ImageLoader singleton with a default configuration, and keeps
     * display options that skip memory and disk caching and honour EXIF orientation. Both list
     * fields start as the same list object, so no filter is in effect until a query result is
     * published.
     */
    public AdapterContactsDialer(Context mContext, RecyclerClickListener mRecyclerClickListener, RecyclerLongClickListener mRecyclerLongClickListener, ArrayList<MyContact> mContacts) {
        this.mContext = mContext;
        this.mRecyclerClickListener = mRecyclerClickListener;
        this.mRecyclerLongClickListener = mRecyclerLongClickListener;
        ImageLoaderConfiguration loaderConfiguration = new ImageLoaderConfiguration.Builder(this.mContext).build();
        loaderDisplayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .build();
        ImageLoader.getInstance().init(loaderConfiguration);
        imageLoader = ImageLoader.getInstance();

        this.mContacts = mContacts;
        mContactsFiltered = mContacts;
    }

    /**
     * Row holder. It reads the font preference each time a holder is created, not on each bind, so
     * a changed font only shows in holders inflated after the change.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtContactName, txtContactNumber;
        CircleImageView imgContactImage;
        RelativeLayout contactHolder;

        MyViewHolder(View itemView) {
            super(itemView);

            imgContactImage = itemView.findViewById(R.id.imgContactImage);

            // The stored FONT number, 1 when unset, picks a string resource named font plus that
            // number. For example, FONT 3 reads font3, whose value is used as the asset path of
            // the typeface. A number with no such resource yields identifier 0, and getString then
            // throws.
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
            int fontNumber = sharedPreferences.getInt("FONT", 1);
            String fontName = mContext.getString(mContext.getResources().getIdentifier("font" + fontNumber, "string", mContext.getPackageName()));

            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), fontName);

            txtContactName = itemView.findViewById(R.id.txtContactName);
            txtContactNumber = itemView.findViewById(R.id.txtContactNumber);
            if (typeface != null) {
                txtContactName.setTypeface(typeface);
                txtContactNumber.setTypeface(typeface);
            }
            contactHolder = itemView.findViewById(R.id.contactHolder);

            // The listener sits on the whole row container, so a tap anywhere on the row counts.
            contactHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A holder that is being removed, or that is not yet laid out, reports NO_POSITION
            // (-1). Calling get with that value would throw, so the click is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            switch (v.getId()) {
                case R.id.contactHolder:
                    // The position indexes the filtered list because that is what the rows show.
                    // Reading mContacts here would pick the wrong contact while a query is active.
                    mRecyclerClickListener.onItemClickListener(v, mContactsFiltered.get(getAdapterPosition()).getNumber());
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contact_item_dialer, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myHolder = (MyViewHolder) holder;
        if (mContactsFiltered.get(position).getContactImage() == null) {
            imageLoader.displayImage("drawable://" + mContext.getResources().getIdentifier("default_contact", "drawable", mContext.getPackageName()), myHolder.imgContactImage, loaderDisplayOptions);
        } else {
            myHolder.imgContactImage.setImageBitmap(mContactsFiltered.get(position).getContactImage());
        }
        myHolder.txtContactName.setText(mContactsFiltered.get(position).getName());
        myHolder.txtContactNumber.setText(mContactsFiltered.get(position).getNumber());
    }

    /**
     * Counts all contacts and ignores any active filter, unlike getItemCount.
     */
    public int GetCount() {
        return mContacts.size();
    }

    /**
     * Scans the full list, not the filtered one, and stops at the first number that
     * PhoneNumberUtils.compare treats as equal, so formatting such as spaces or dashes does not
     * block a match. An empty list returns false.
     */
    public boolean ContactExist(String number) {
        boolean contactExist = false;
        for (MyContact contact : mContacts) {
            if (PhoneNumberUtils.compare(mContext, contact.getNumber(), number)) {
                contactExist = true;
                break;
            }
        }
        return contactExist;
    }

    @Override
    public int getItemCount() {
        return mContactsFiltered.size();
    }

    /**
     * Clears any active filter by pointing both fields at the same new list, then redraws every
     * row.
     */
    public void SetContacts(ArrayList<MyContact> mContacts) {
        this.mContacts = mContacts;
        mContactsFiltered = mContacts;

        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // The Filter runs performFiltering on a worker thread and publishResults on the main
        // thread, so mContactsFiltered is only replaced on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matching is a case-insensitive substring test on name or number. For example,
                // the query Jo becomes jo and matches John, and 55 matches the number 0555123. An
                // empty query returns the mContacts object itself, not a copy.
                String charString = charSequence.toString().toLowerCase();
                ArrayList<MyContact> contactsFiltered;

                if (charString.isEmpty()) {
                    contactsFiltered = mContacts;
                } else {
                    ArrayList<MyContact> filteredList = new ArrayList<>();
                    for (MyContact myContact : mContacts) {

                        // A contact whose name or number is null throws on toLowerCase. The catch
                        // logs the error and leaves that contact out, and the loop goes on
                        // checking the rest.
                        try {
                            if (myContact.getName().toLowerCase().contains(charString) || myContact.getNumber().toLowerCase().contains(charString)) {
                                filteredList.add(myContact);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    contactsFiltered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = contactsFiltered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The unchecked cast holds because performFiltering always stores an ArrayList of
                // MyContact in values.
                mContactsFiltered = (ArrayList<MyContact>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
