/*
 * Checks that two call-log adapters reset per-row styling when a holder is rebound, and that a
 * long press on a call-log row asks to delete without opening the row. The same holder is bound
 * first to a MISSED entry, which is painted red, and then to a non-missed entry, which must not
 * stay red.
 */
package com.ixmetia.callerpad.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmetia.callerpad.R;
import com.ixmetia.callerpad.adapterItems.MyCallLog;
import com.ixmetia.callerpad.adapterItems.MyCurrentCallLog;
import com.ixmetia.callerpad.adapters.AdapterCallLog;
import com.ixmetia.callerpad.adapters.AdapterCurrentCallLogBlockList;
import com.ixmetia.callerpad.interfaces.RecyclerClickListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class CallLogTest extends ScreenTest {

    @Test
    public void aRecycledRowDropsTheMissedCallRedAndALongPressOnlyAsksToDelete() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // An array so the anonymous listener can count calls to either click method.
        int[] opened = {0};
        AdapterCallLog adapter = new AdapterCallLog(screen, new RecyclerClickListener() {
            public void onItemClickListener(View view, long _id) { opened[0]++; }
            public void onItemClickListener(View view, String number) { opened[0]++; }
        }, new ArrayList<>(Arrays.asList(new MyCallLog("1", "Ann", "111", "0", "MISSED", new Date(), 1, null),
                new MyCallLog("2", "Bob", "222", "60", "INCOMING", new Date(), 1, null))));
        // Bound by hand without a RecyclerView so the same holder is reused on purpose, the way
        // recycling would reuse it.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(screen), 1);
        adapter.onBindViewHolder(row, 0);
        assertEquals(Color.RED, ((TextView) row.itemView.findViewById(R.id.txtContactName)).getCurrentTextColor());
        adapter.onBindViewHolder(row, 1);
        assertNotEquals(Color.RED, ((TextView) row.itemView.findViewById(R.id.txtContactName)).getCurrentTextColor());

        // MISSED and OUTGOING entries for the block-list adapter; here the red appears on the
        // number line instead of the name.
        AdapterCurrentCallLogBlockList calls = new AdapterCurrentCallLogBlockList(screen, new ArrayList<>(Arrays.asList(
                new MyCurrentCallLog("1", "0", "0", "MISSED", 0, "111", ""), new MyCurrentCallLog("2", "0", "60", "OUTGOING", 0, "111", ""))));
        row = calls.onCreateViewHolder(new FrameLayout(screen), 0);
        calls.onBindViewHolder(row, 0);
        assertEquals(Color.RED, ((TextView) row.itemView.findViewById(R.id.txtCallNumber)).getCurrentTextColor());
        calls.onBindViewHolder(row, 1);
        assertNotEquals(Color.RED, ((TextView) row.itemView.findViewById(R.id.txtCallNumber)).getCurrentTextColor());

        // Now placed in a real list so the row can be found by name and long-pressed.
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        list.setAdapter(adapter);
        screen.setContentView(list);
        longPress(row(list, "Ann", R.id.linearHolder));
        // A dialog is showing and neither click method has run, so the long press only asks to
        // delete.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, opened[0]);
    }
}
