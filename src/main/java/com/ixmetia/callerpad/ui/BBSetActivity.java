/*
 * Lets the user pick one item from a two-column grid and saves its index in the "MY_PREF" shared
 * preferences. The "type" extra picks the key: 1 for the global background, 2 for an animated
 * image and 3 for a call-screen background, with 2 and 3 suffixed by the "contactID" extra.
 * onCreate reads the saved index and styles the title, then initialize builds the grid scrolled to
 * that index. Each tap comes back through listViewClickListener, which moves the adapter highlight
 * and writes the preference at once.
 */
package com.ixmetia.callerpad.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmetia.callerpad.R;
import com.ixmetia.callerpad.adapters.BBItemAdapter;
import com.ixmetia.callerpad.helper.ThaliaAdManager;

public class BBSetActivity extends Activity implements View.OnClickListener, BBItemAdapter.BgItemViewClickListener, ThaliaAdManager.OnInterstitialClosed
{
    RecyclerView bgRecyclerView;
    GridLayoutManager gridLayoutManager;
    BBItemAdapter mBBItemAdapter;
    /**
     * Index of the highlighted grid item, seeded from preferences in onCreate and replaced on
     * every tap.
     */
    int selectedItem;
    RelativeLayout relativeBG;
    /**
     * Mode from the "type" extra, default 1; a value other than 1, 2 or 3 leaves selectedItem at
     * 0, keeps the layout's title text and stores nothing on tap.
     */
    int type;
    private String contactID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bb_set);
        // Interstitials are requested as the screen opens, and interstitialClosed reacts when one
        // is dismissed.
        ThaliaAdManager.getInstance().LoadAllInterstititials();

        relativeBG = findViewById(R.id.relativeBG);

        type = getIntent().getIntExtra("type", 1);
        contactID = getIntent().getStringExtra("contactID");
        TextView txtTittle = findViewById(R.id.txtTittle);
        if (type == 1) {
            selectedItem = this.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("BG_POSITION", 0);
            txtTittle.setText(getString(R.string.txt_set_background));
        } else if (type == 2) {
            // With a null contactID the key is the bare "ANIM_IMAGE_POSITION", the same key
            // listViewClickListener writes without a contact; contactID "42" reads
            // "ANIM_IMAGE_POSITION42" instead.
            selectedItem = this.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("ANIM_IMAGE_POSITION"+(contactID != null ? contactID : ""), 0);
            txtTittle.setText(getString(R.string.txt_set_anim_image));
            Log.e("ContactID", "T: "+contactID);
        } else if (type == 3) {
            selectedItem = this.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("CALL_SCREEN_BG_POSITION"+contactID, 0);
            txtTittle.setText(getString(R.string.txt_set_call_screen_background));
        }

        Resources resources = getResources();
        // The screen's own background always follows the global BG_POSITION, whatever the type,
        // resolved by name: position 3 looks up drawable "bg_3".
        int id = resources.getIdentifier("bg_" + this.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("BG_POSITION", 0), "drawable", getPackageName());
        relativeBG.setBackgroundResource(id);

        int font = this.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("FONT", 1);
        // FONT (default 1) picks string resource "font<n>", whose value is the asset path handed
        // to createFromAsset.
        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(getResources().getIdentifier("font" + font, "string", getPackageName())));
        txtTittle.setTypeface(typeface);

        // Must run after selectedItem and type are set, because the adapter is constructed from
        // both.
        initialize();
    }

    void initialize()
    {
        bgRecyclerView = findViewById(R.id.recyclerBG);
        mBBItemAdapter = new BBItemAdapter(this, this, selectedItem, type);
        gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        // In the 2-span grid, items with view type 0 take both columns and every other item takes
        // one, so a full-width row is followed by tiles that pair up side by side.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position)
            {
                // view type 0 spans the full row
                return (mBBItemAdapter.getItemViewType(position) != 0) ? 1 : 2;
            }
        });

        bgRecyclerView.setLayoutManager(gridLayoutManager);
        bgRecyclerView.setAdapter(mBBItemAdapter);
        bgRecyclerView.setHasFixedSize(true);
        bgRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Brings the saved choice into view when the screen opens.
        bgRecyclerView.scrollToPosition(selectedItem);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v)
    {

    }

    @Override
    public void listViewClickListener(View v, int position)
    {
        // The highlight and selectedItem are updated before the branch, so the grid follows the
        // tap even for a type that stores nothing.
        mBBItemAdapter.setSelectedItem(position);
        selectedItem = position;
        if (type == 1) {
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so screens opened next read the new index.
            BBSetActivity.this.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("BG_POSITION", position).apply();

            Resources resources = getResources();
            int id = resources.getIdentifier("bg_" + position, "drawable", getPackageName());
            // Only type 1 repaints this screen, since its background always shows the global
            // choice; tapping position 5 loads drawable "bg_5".
            relativeBG.setBackgroundResource(id);
        } else if (type == 2) {
            if (contactID != null) {
                BBSetActivity.this.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("ANIM_IMAGE_POSITION"+contactID, position).apply();
            } else {
                BBSetActivity.this.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("ANIM_IMAGE_POSITION", position).apply();
            }
        } else if (type == 3) {
            BBSetActivity.this.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("CALL_SCREEN_BG_POSITION"+contactID, position).apply();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.mBBItemAdapter != null) {
            // Reloads the adapter's native ad each time the screen returns to the foreground.
            mBBItemAdapter.loadNativeAd();
        }
    }

    @Override
    public void interstitialClosed(int code) {
        // Only the Back code closes the screen; any other code leaves it open.
        if (code == getResources().getInteger(R.integer.Back)) {
            this.finish();
        }
    }
}
