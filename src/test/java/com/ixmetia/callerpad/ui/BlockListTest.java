/*
 * Block list screen tests. Contacts are added to the stub provider and some are blocked, and the
 * list must then show exactly the blocked ones by name. The first test walks through one row: the
 * call and SMS icons send ACTION_CALL and ACTION_SENDTO, a long press opens nothing, and a tap
 * opens the info screen for a result. There, unblocking and confirming removes the id from the
 * block list database, and handing the result back reloads the list.
 */
package com.ixmetia.callerpad.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmetia.callerpad.R;
import com.ixmetia.callerpad.helper.BlockListDAO;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BlockListTest extends ScreenTest {

    @Test
    public void listsBlockedContactsCallsTextsAndUnblocksOne() {
        // Ann is never blocked, so her absence shows the list is filtered rather than showing
        // every contact.
        provider.addContact("Ann", "111");
        long bob = provider.addContact("Bob", "222");
        long cid = provider.addContact("Cid", "333");
        block(bob, "222");
        block(cid, "333");
        BlockListActivity blockList = start(BlockListActivity.class);
        RecyclerView list = blockList.findViewById(R.id.recyclerBlockList);
        assertEquals(Arrays.asList("Bob", "Cid"), names(list));

        row(list, "Bob", R.id.imgCallContact).performClick();
        assertSent(blockList, Intent.ACTION_CALL, "tel:222");
        row(list, "Bob", R.id.imgSendSMSToContact).performClick();
        assertSent(blockList, Intent.ACTION_SENDTO, "sms:222");

        longPress(row(list, "Bob", R.id.contactHolder));
        // A long press on a blocked row must not open any screen.
        assertNull(shadowOf(blockList).getNextStartedActivity());
        row(list, "Bob", R.id.contactHolder).performClick();
        // The request is kept so a result can be handed back to it later.
        Intent open = shadowOf(blockList).peekNextStartedActivityForResult().intent;
        BlockListCallLogInfoActivity info = follow(blockList, BlockListCallLogInfoActivity.class);
        assertEquals("Bob", ((TextView) info.findViewById(R.id.txtContactName)).getText().toString());
        info.findViewById(R.id.imgUnblockContact).performClick();
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogUniversalYes)).performClick();
        assertTrue(info.isFinishing());
        BlockListDAO dao = new BlockListDAO(app);
        // Only Cid's id remains once Bob is unblocked.
        assertEquals(Collections.singletonList(String.valueOf(cid)), dao.GetAllContactIDsList());
        dao.CloseDatabase();

        // Even RESULT_CANCELED makes the list reload, which drops Bob.
        shadowOf(blockList).receiveResult(open, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList("Cid"), names(list));
    }

    @Test
    public void emptyBlockListShowsNobody() {
        provider.addContact("Ann", "111");
        BlockListActivity blockList = start(BlockListActivity.class);
        // Ann is not blocked, so the list has no rows at all.
        assertEquals(Collections.emptyList(), names(blockList.findViewById(R.id.recyclerBlockList)));
    }
}
