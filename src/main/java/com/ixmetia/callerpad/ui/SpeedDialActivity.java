/*
 * Shows nine speed-dial slots and lets the user assign a contact to each one or clear it. Each
 * slot is stored in the private MY_PREF preferences under SPEED_DIAL_NAME_n and
 * SPEED_DIAL_NUMBER_n, where the strings NO_NAME and NO_NUMBER mean the slot is empty. onCreate
 * builds the views in Init, then ReadSharedPreferences draws every slot from the stored keys.
 * Tapping a slot's add icon records its index in position and opens ContactsSpeedDialActivity for
 * a result; onActivityResult passes the returned name and number to FillData, which stores them
 * under that index and redraws. Tapping a remove icon writes the empty markers back and redraws.
 */
package com.ixmetia.callerpad.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmetia.callerpad.R;
import com.ixmetia.callerpad.helper.ThaliaAdManager;

/**
 * Handles clicks for all eighteen add and remove icons through one onClick, and implements
 * ThaliaAdManager.OnInterstitialClosed so it can end itself when that callback reports the Back
 * code.
 */
public class SpeedDialActivity extends Activity implements View.OnClickListener, ThaliaAdManager.OnInterstitialClosed{
    /**
     * Add icons for slots 1 to 9, by suffix. One is visible only while its slot is empty, and a
     * click opens the contact picker for that slot.
     */
    ImageView imgAddSpeedDial1, imgAddSpeedDial2,imgAddSpeedDial3, imgAddSpeedDial4,
            imgAddSpeedDial5, imgAddSpeedDial6,imgAddSpeedDial7, imgAddSpeedDial8, imgAddSpeedDial9;
    /**
     * Remove icons for slots 1 to 9. One is visible only while its slot holds a number, and a
     * click resets that slot's keys to the empty markers.
     */
    ImageView imgRemoveSpeedDial1, imgRemoveSpeedDial2,imgRemoveSpeedDial3, imgRemoveSpeedDial4,
            imgRemoveSpeedDial5, imgRemoveSpeedDial6,imgRemoveSpeedDial7, imgRemoveSpeedDial8, imgRemoveSpeedDial9;
    /**
     * Placeholder text per slot. It shows the no_contact_assigned string while the slot is empty
     * and is hidden once the slot is filled.
     */
    TextView txtSpeedDial1, txtSpeedDial2, txtSpeedDial3, txtSpeedDial4, txtSpeedDial5,
            txtSpeedDial6, txtSpeedDial7, txtSpeedDial8, txtSpeedDial9;
    /**
     * Contact name labels for slots 1 to 9. They sit inside the matching linearHolder and are only
     * filled in while the slot holds a number.
     */
    TextView txtSpeedDialContactName1, txtSpeedDialContactName2, txtSpeedDialContactName3, txtSpeedDialContactName4,
            txtSpeedDialContactName5,txtSpeedDialContactName6, txtSpeedDialContactName7, txtSpeedDialContactName8, txtSpeedDialContactName9;
    /**
     * Contact number labels for slots 1 to 9, filled from SPEED_DIAL_NUMBER_n and shown inside the
     * matching linearHolder.
     */
    TextView txtSpeedDialContactNumber1, txtSpeedDialContactNumber2, txtSpeedDialContactNumber3, txtSpeedDialContactNumber4,
            txtSpeedDialContactNumber5,txtSpeedDialContactNumber6, txtSpeedDialContactNumber7, txtSpeedDialContactNumber8, txtSpeedDialContactNumber9;
    /**
     * Containers holding each slot's name and number labels. Each is VISIBLE when its slot holds a
     * number and GONE otherwise, so it always shows the opposite state to the placeholder text.
     */
    LinearLayout linearHolder1, linearHolder2, linearHolder3, linearHolder4, linearHolder5,
            linearHolder6, linearHolder7, linearHolder8, linearHolder9;

    /**
     * Tags the contact-picker launch so onActivityResult can tell its result apart from any other
     * result this activity gets.
     */
    private final static int REQUEST_CODE = 4628914;
    /**
     * Slot index (1 to 9) of the last add icon tapped, and 0 before any tap. FillData uses it as
     * the key suffix, so it must still hold the tapped slot when the picker result arrives.
     */
    private int position;


    /**
     * Receives the picked contact. Only a RESULT_OK reply to REQUEST_CODE is acted on; a cancelled
     * picker or any other request leaves the stored slots untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE){
            if(resultCode == RESULT_OK){
                // Logs the returned extras, "contactName" and "contactPhoneNumber", which are the
                // same two keys FillData reads next.
                Log.e("Contact","Name: "+data.getStringExtra("contactName"));
                Log.e("Contact","Number: "+data.getStringExtra("contactPhoneNumber"));
               // Hands both extras to FillData, which rejects the pair if either is missing, so a
               // reply carrying only a name stores nothing.
               FillData(data.getStringExtra("contactName"),data.getStringExtra("contactPhoneNumber") );
            }
        }
    }

    /**
     * Saves a contact into the slot given by position and redraws. For example, with position 4,
     * name "Ann" and number "555", it writes SPEED_DIAL_NAME_4 = "Ann" and SPEED_DIAL_NUMBER_4 =
     * "555". If either argument is null, nothing is written and the screen is not redrawn.
     */
    private void FillData(String name, String number) {
        if(name!=null && number!=null){
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background. The two separate edits are therefore both visible to the
            // ReadSharedPreferences call right after.
            getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().
                    putString("SPEED_DIAL_NAME_"+position, name).apply();

            getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().
                    putString("SPEED_DIAL_NUMBER_"+position, number).apply();

            // Redraws all nine slots, so the newly filled slot swaps its add icon and placeholder
            // for the remove icon and contact labels.
            ReadSharedPreferences();
        }
    }

    /**
     * Order matters here: Init assigns every view field, and ReadSharedPreferences dereferences
     * those fields, so swapping the two calls would end in a NullPointerException.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_dial);
        // Asks the shared ThaliaAdManager instance to load its interstitials before the views are
        // built.
        ThaliaAdManager.getInstance().LoadAllInterstititials();
       Init();
        ReadSharedPreferences();
    }

    /**
     * Sets the visible state of all nine slots from preferences. A slot counts as filled when
     * SPEED_DIAL_NUMBER_n differs from NO_NUMBER; a missing key reads back as that same marker, so
     * an unset slot and a cleared slot look alike. A filled slot shows its holder with the stored
     * name and number plus the remove icon. An empty slot shows the placeholder and the add icon.
     * Inside each filled branch, the next slot is also set to empty when its name key holds
     * NO_NAME.
     */
    private void ReadSharedPreferences() {
        // Slot 1 is first set to empty when its name is unset. Its number check below runs
        // afterwards and decides the final state, because it rewrites the same views.
        if (getSharedPreferences("MY_PREF", MODE_PRIVATE).
                getString("SPEED_DIAL_NAME_1", "NO_NAME").equals("NO_NAME")) {
            txtSpeedDial1.setText(getString(R.string.no_contact_assigned));
            txtSpeedDial1.setVisibility(View.VISIBLE);
            linearHolder1.setVisibility(View.GONE);
            imgAddSpeedDial1.setVisibility(View.VISIBLE);
            imgRemoveSpeedDial1.setVisibility(View.GONE);
        }
        // If SPEED_DIAL_NUMBER_1 holds a real number, show slot 1 filled. Otherwise the else
        // branch resets it to the placeholder.
        if (!getSharedPreferences("MY_PREF", MODE_PRIVATE).
                getString("SPEED_DIAL_NUMBER_1", "NO_NUMBER").equals("NO_NUMBER")) {
            txtSpeedDial1.setVisibility(View.GONE);
            linearHolder1.setVisibility(View.VISIBLE);
            // The name label gets whatever SPEED_DIAL_NAME_1 holds, falling back to NO_NAME.
            // FillData and the remove icons always write the name and number together, so in
            // normal use it is the contact name.
            txtSpeedDialContactName1.setText(getSharedPreferences("MY_PREF", MODE_PRIVATE).
                    getString("SPEED_DIAL_NAME_1", "NO_NAME"));
            txtSpeedDialContactNumber1.setText(getSharedPreferences("MY_PREF", MODE_PRIVATE).
                    getString("SPEED_DIAL_NUMBER_1", "NO_NUMBER"));
            imgAddSpeedDial1.setVisibility(View.GONE);
            imgRemoveSpeedDial1.setVisibility(View.VISIBLE);

            // While slot 1 is filled, slot 2 is set to empty when its name is unset. The slot 2
            // number check that follows rewrites these same views either way.
            if (getSharedPreferences("MY_PREF", MODE_PRIVATE).
                    getString("SPEED_DIAL_NAME_2", "NO_NAME").equals("NO_NAME")) {
                txtSpeedDial2.setText(getString(R.string.no_contact_assigned));
                txtSpeedDial2.setVisibility(View.VISIBLE);
                linearHolder2.setVisibility(View.GONE);
                imgAddSpeedDial2.setVisibility(View.VISIBLE);
                imgRemoveSpeedDial2.setVisibility(View.GONE);
            }
        } else {
            // Empty state for slot 1: placeholder text shown with the no_contact_assigned string,
            // holder hidden, add icon shown, remove icon hidden.
            txtSpeedDial1.setText(getString(R.string.no_contact_assigned));
            txtSpeedDial1.setVisibility(View.VISIBLE);
            linearHolder1.setVisibility(View.GONE);
            imgAddSpeedDial1.setVisibility(View.VISIBLE);
            imgRemoveSpeedDial1.setVisibility(View.GONE);
        }

        // Slot 2 follows the same pattern as slot 1. For example, with NAME_2 = "Ann" and NUMBER_2
        // = "555", the holder shows "Ann" and "555" and the remove icon appears. With NUMBER_2 =
        // NO_NUMBER, the else branch shows the placeholder and the add icon.
        if (!getSharedPreferences("MY_PREF", MODE_PRIVATE).
                getString("SPEED_DIAL_NUMBER_2", "NO_NUMBER").equals("NO_NUMBER")) {
            txtSpeedDial2.setVisibility(View.GONE);
            linearHolder2.setVisibility(View.VISIBLE);
            txtSpeedDialContactName2.setText(getSharedPreferences("MY_PREF", MODE_PRIVATE).
                    getString("SPEED_DIAL_NAME_2", "NO_NAME"));
            txtSpeedDialContactNumber2.setText(getSharedPreferences("MY_PREF", MODE_PRIVATE).
                    getString("SPEED_DIAL_NUMBER_2", "NO_NUMBER"));
            imgAddSpeedDial2.setVisibility(View.GONE);
            imgRemoveSpeedDial2.setVisibility(View.VISIBLE);

            // Pre-sets slot 3 to empty when its name is unset. The slot 3 block right below has
            // the final say.
            if (getSharedPreferences("MY_PREF", MODE_PRIVATE).
                    getString("SPEED_DIAL_NAME_3", "NO_NAME").equals("NO_NAME")) {
                txtSpeedDial3.setText(getString(R.string.no_contact_assigned));
                txtSpeedDial3.setVisibility(View.VISIBLE);
                linearHolder3.setVisibility(View.GONE);
                imgAddSpeedDial3.setVisibility(View.VISIBLE);
                imgRemoveSpeedDial3.setVisibility(View.GONE);
            }
        } else {
            txtSpeedDial2.setText(getString(R.string.no_contact_assigned));
            txtSpeedDial2.setVisibility(View.VISIBLE);
            linearHolder2.setVisibility(View.GONE);
            imgAddSpeedDial2.setVisibility(View.VISIBLE);
            imgRemoveSpeedDial2.setVisibility(View.GONE);
        }

        // Slot 3: filled when its number is set, otherwise reset to the placeholder. Slot 4 is
        // pre-checked inside the filled branch.
        if (!getSharedPreferences("MY_PREF", MODE_PRIVATE).
                getString("SPEED_DIAL_NUMBER_3", "NO_NUMBER").equals("NO_NUMBER")) {
            txtSpeedDial3.setVisibility(View.GONE);
            linearHolder3.setVisibility(View.VISIBLE);
            txtSpeedDialContactName3.setText(getSharedPreferences("MY_PREF", MODE_PRIVATE).
                    getString("SPEED_DIAL_NAME_3", "NO_NAME"));
            txtSpeedDialContactNumber3.setText(getSharedPreferences("MY_PREF", MODE_PRIVATE).
                    getString("SPEED_DIAL_NUMBER_3", "NO_NUMBER"));
            imgAddSpeedDial3.setVisibility(View.GONE);
            imgRemoveSpeedDial3.setVisibility(View.VISIBLE);

            if (getSharedPreferences("MY_PREF", MODE_PRIVATE).
                    getString("SPEED_DIAL_NAME_4", "NO_NAME").equals("NO_NAME")) {
                txtSpeedDial4.setText(getString(R.string.no_contact_assigned));
                txtSpeedDial4.setVisibility(View.VISIBLE);
                linearHolder4.setVisibility(View.GONE);
                imgAddSpeedDial4.setVisibility(View.VISIBLE);
                imgRemoveSpeedDial4.setVisibility(View.GONE);
            }
        } else {
            txtSpeedDial3.setText(getString(R.string.no_contact_assigned));
            txtSpeedDial3.setVisibility(View.VISIBLE);
            linearHolder3.setVisibility(View.GONE);
            imgAddSpeedDial3.setVisibility(View.VISIBLE);
            imgRemoveSpeedDial3.setVisibility(View.GONE);
        }

        // Slot 4 follows the same number-driven rule, and pre-checks slot 5's name while filled.
        if (!getSharedPreferences("MY_PREF", MODE_PRIVATE).
                getString("SPEED_DIAL_NUMBER_4", "NO_NUMBER").equals("NO_NUMBER"))  {
            txtSpeedDial4.setVisibility(View.GONE);
            linearHolder4.setVisibility(View.VISIBLE);
            txtSpeedDialContactName4.setText(getSharedPreferences("MY_PREF", MODE_PRIVATE).
                    getString("SPEED_DIAL_NAME_4", "NO_NAME"));
            txtSpeedDialContactNumber4.setText(getSharedPreferences("MY_PREF", MODE_PRIVATE).
                    getString("SPEED_DIAL_NUMBER_4", "NO_NUMBER"));
            imgAddSpeedDial4.setVisibility(View.GONE);
            imgRemoveSpeedDial4.setVisibility(View.VISIBLE);

            if (getSharedPreferences("MY_PREF", MODE_PRIVATE).
                    getString("SPEED_DIAL_NAME_5", "NO_NAME").equals("NO_NAME")) {
                txtSpeedDial5.setText(getString(R.string.no_contact_assigned));
                txtSpeedDial5.setVisibility(View.VISIBLE);
                linearHolder5.setVisibility(View.GONE);
                imgAddSpeedDial5.setVisibility(View.VISIBLE);
                imgRemoveSpeedDial5.setVisibility(View.GONE);
            }
        } else {
            txtSpeedDial4.setText(getString(R.string.no_contact_assigned));
            txtSpeedDial4.setVisibility(View.VISIBLE);
            linearHolder4.setVisibility(View.GONE);
            imgAddSpeedDial4.setVisibility(View.VISIBLE);
            imgRemoveSpeedDial4.setVisibility(View.GONE);
        }

        // Slot 5: holder and remove icon when its number is set, placeholder and add icon when it
        // is not.
        if (!getSharedPreferences("MY_PREF", MODE_PRIVATE).
                getString("SPEED_DIAL_NUMBER_5", "NO_NUMBER").equals("NO_NUMBER")) {
            txtSpeedDial5.setVisibility(View.GONE);
            linearHolder5.setVisibility(View.VISIBLE);
            txtSpeedDialContactName5.setText(getSharedPreferences("MY_PREF", MODE_PRIVATE).
                    getString("SPEED_DIAL_NAME_5", "NO_NAME"));
            txtSpeedDialContactNumber5.setText(getSharedPreferences("MY_PREF", MODE_PRIVATE).
                    getString("SPEED_DIAL_NUMBER_5", "NO_NUMBER"));
            imgAddSpeedDial5.setVisibility(View.GONE);
            imgRemoveSpeedDial5.setVisibility(View.VISIBLE);

            if (getSharedPreferences("MY_PREF", MODE_PRIVATE).
                    getString("SPEED_DIAL_NAME_6", "NO_NAME").equals("NO_NAME")) {
                txtSpeedDial6.setText(getString(R.string.no_contact_assigned));
                txtSpeedDial6.setVisibility(View.VISIBLE);
                linearHolder6.setVisibility(View.GONE);
                imgAddSpeedDial6.setVisibility(View.VISIBLE);
                imgRemoveSpeedDial6.setVisibility(View.GONE);
            }
        } else {
            txtSpeedDial5.setText(getString(R.string.no_contact_assigned));
            txtSpeedDial5.setVisibility(View.VISIBLE);
            linearHolder5.setVisibility(View.GONE);
            imgAddSpeedDial5.setVisibility(View.VISIBLE);
            imgRemoveSpeedDial5.setVisibility(View.GONE);
        }

        // Slot 6 follows the same rule, and pre-checks slot 7's name while filled.
        if (!getSharedPreferences("MY_PREF", MODE_PRIVATE).
                getString("SPEED_DIAL_NUMBER_6", "NO_NUMBER").equals("NO_NUMBER")) {
            txtSpeedDial6.setVisibility(View.GONE);
            linearHolder6.setVisibility(View.VISIBLE);
            txtSpeedDialContactName6.setText(getSharedPreferences("MY_PREF", MODE_PRIVATE).
                    getString("SPEED_DIAL_NAME_6", "NO_NAME"));
            txtSpeedDialContactNumber6.setText(getSharedPreferences("MY_PREF", MODE_PRIVATE).
                    getString("SPEED_DIAL_NUMBER_6", "NO_NUMBER"));
            imgAddSpeedDial6.setVisibility(View.GONE);
            imgRemoveSpeedDial6.setVisibility(View.VISIBLE);

            if (getSharedPreferences("MY_PREF", MODE_PRIVATE).
                    getString("SPEED_DIAL_NAME_7", "NO_NAME").equals("NO_NAME")) {
                txtSpeedDial7.setText(getString(R.string.no_contact_assigned));
                txtSpeedDial7.setVisibility(View.VISIBLE);
                linearHolder7.setVisibility(View.GONE);
                imgAddSpeedDial7.setVisibility(View.VISIBLE);
                imgRemoveSpeedDial7.setVisibility(View.GONE);
            }
        } else {
            txtSpeedDial6.setText(getString(R.string.no_contact_assigned));
            txtSpeedDial6.setVisibility(View.VISIBLE);
            linearHolder6.setVisibility(View.GONE);
            imgAddSpeedDial6.setVisibility(View.VISIBLE);
            imgRemoveSpeedDial6.setVisibility(View.GONE);
        }

        // Slot 7 follows the same rule, and pre-checks slot 8's name while filled.
        if (!getSharedPreferences("MY_PREF", MODE_PRIVATE).
                getString("SPEED_DIAL_NUMBER_7", "NO_NUMBER").equals("NO_NUMBER")) {
            txtSpeedDial7.setVisibility(View.GONE);
            linearHolder7.setVisibility(View.VISIBLE);
            txtSpeedDialContactName7.setText(getSharedPreferences("MY_PREF", MODE_PRIVATE).
                    getString("SPEED_DIAL_NAME_7", "NO_NAME"));
            txtSpeedDialContactNumber7.setText(getSharedPreferences("MY_PREF", MODE_PRIVATE).
                    getString("SPEED_DIAL_NUMBER_7", "NO_NUMBER"));
            imgAddSpeedDial7.setVisibility(View.GONE);
            imgRemoveSpeedDial7.setVisibility(View.VISIBLE);

            if (getSharedPreferences("MY_PREF", MODE_PRIVATE).
                    getString("SPEED_DIAL_NAME_8", "NO_NAME").equals("NO_NAME")) {
                txtSpeedDial8.setText(getString(R.string.no_contact_assigned));
                txtSpeedDial8.setVisibility(View.VISIBLE);
                linearHolder8.setVisibility(View.GONE);
                imgAddSpeedDial8.setVisibility(View.VISIBLE);
                imgRemoveSpeedDial8.setVisibility(View.GONE);
            }
        } else {
            txtSpeedDial7.setText(getString(R.string.no_contact_assigned));
            txtSpeedDial7.setVisibility(View.VISIBLE);
            linearHolder7.setVisibility(View.GONE);
            imgAddSpeedDial7.setVisibility(View.VISIBLE);
            imgRemoveSpeedDial7.setVisibility(View.GONE);
        }

        // Slot 8 follows the same rule, and pre-checks slot 9's name while filled.
        if (!getSharedPreferences("MY_PREF", MODE_PRIVATE).
                getString("SPEED_DIAL_NUMBER_8", "NO_NUMBER").equals("NO_NUMBER")) {
            txtSpeedDial8.setVisibility(View.GONE);
            linearHolder8.setVisibility(View.VISIBLE);
            txtSpeedDialContactName8.setText(getSharedPreferences("MY_PREF", MODE_PRIVATE).
                    getString("SPEED_DIAL_NAME_8", "NO_NAME"));
            txtSpeedDialContactNumber8.setText(getSharedPreferences("MY_PREF", MODE_PRIVATE).
                    getString("SPEED_DIAL_NUMBER_8", "NO_NUMBER"));
            imgAddSpeedDial8.setVisibility(View.GONE);
            imgRemoveSpeedDial8.setVisibility(View.VISIBLE);

            if (getSharedPreferences("MY_PREF", MODE_PRIVATE).
                    getString("SPEED_DIAL_NAME_9", "NO_NAME").equals("NO_NAME")) {
                txtSpeedDial9.setText(getString(R.string.no_contact_assigned));
                txtSpeedDial9.setVisibility(View.VISIBLE);
                linearHolder9.setVisibility(View.GONE);
                imgAddSpeedDial9.setVisibility(View.VISIBLE);
                imgRemoveSpeedDial9.setVisibility(View.GONE);
            }
        } else {
            txtSpeedDial8.setText(getString(R.string.no_contact_assigned));
            txtSpeedDial8.setVisibility(View.VISIBLE);
            linearHolder8.setVisibility(View.GONE);
            imgAddSpeedDial8.setVisibility(View.VISIBLE);
            imgRemoveSpeedDial8.setVisibility(View.GONE);
        }

        // Slot 9 is the last one, so its filled branch sets no following slot. This block alone
        // decides slot 9's final state.
        if (!getSharedPreferences("MY_PREF", MODE_PRIVATE).
                getString("SPEED_DIAL_NUMBER_9", "NO_NUMBER").equals("NO_NUMBER")) {
            txtSpeedDial9.setVisibility(View.GONE);
            linearHolder9.setVisibility(View.VISIBLE);
            txtSpeedDialContactName9.setText(getSharedPreferences("MY_PREF", MODE_PRIVATE).
                    getString("SPEED_DIAL_NAME_9", "NO_NAME"));
            txtSpeedDialContactNumber9.setText(getSharedPreferences("MY_PREF", MODE_PRIVATE).
                    getString("SPEED_DIAL_NUMBER_9", "NO_NUMBER"));
            imgAddSpeedDial9.setVisibility(View.GONE);
            imgRemoveSpeedDial9.setVisibility(View.VISIBLE);
        } else {
            txtSpeedDial9.setText(getString(R.string.no_contact_assigned));
            txtSpeedDial9.setVisibility(View.VISIBLE);
            linearHolder9.setVisibility(View.GONE);
            imgAddSpeedDial9.setVisibility(View.VISIBLE);
            imgRemoveSpeedDial9.setVisibility(View.GONE);
        }

    }

    /**
     * Applies the stored background and font, wires the back button, and looks up every slot view,
     * setting each text view's typeface and each icon's click listener. It must run before
     * ReadSharedPreferences, because it is the only place the slot fields are assigned.
     */
    private void Init(){
        // Builds the drawable name from BG_POSITION and looks it up by name. For example,
        // BG_POSITION 3 selects drawable "bg_3", and an unset value selects "bg_0".
        findViewById(R.id.relativeBG).setBackgroundResource(SpeedDialActivity.this.getResources().
                getIdentifier("bg_" + getSharedPreferences("MY_PREF", MODE_PRIVATE).
                        getInt("BG_POSITION", 0), "drawable", getPackageName()));


        // The string resource "font" + FONT (default 1, so "font1") supplies the asset path for
        // the typeface. That string resource and the asset it names must exist, or loading fails
        // before any view is set up.
        Typeface typeface = Typeface.createFromAsset
                (getAssets(), getString(SpeedDialActivity.this.getResources().
                                getIdentifier("font" + getSharedPreferences("MY_PREF", MODE_PRIVATE).
                                        getInt("FONT", 1), "string", getPackageName())));

        TextView txtTitle = findViewById(R.id.txtTittle);
        txtTitle.setTypeface(typeface);
        // The back icon goes through onBackPressed, so it behaves like the system back key.
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });


        //Text views
        txtSpeedDial1 = findViewById(R.id.txtSpeedDial1);
        // Every text view on the screen gets the same typeface, including the placeholders, the
        // name and number labels, and the pin labels below.
        txtSpeedDial1.setTypeface(typeface);
        txtSpeedDial2 = findViewById(R.id.txtSpeedDial2);
        txtSpeedDial2.setTypeface(typeface);
        txtSpeedDial3 = findViewById(R.id.txtSpeedDial3);
        txtSpeedDial3.setTypeface(typeface);
        txtSpeedDial4 = findViewById(R.id.txtSpeedDial4);
        txtSpeedDial4.setTypeface(typeface);
        txtSpeedDial5 = findViewById(R.id.txtSpeedDial5);
        txtSpeedDial5.setTypeface(typeface);
        txtSpeedDial6 = findViewById(R.id.txtSpeedDial6);
        txtSpeedDial6.setTypeface(typeface);
        txtSpeedDial7 = findViewById(R.id.txtSpeedDial7);
        txtSpeedDial7.setTypeface(typeface);
        txtSpeedDial8 = findViewById(R.id.txtSpeedDial8);
        txtSpeedDial8.setTypeface(typeface);
        txtSpeedDial9 = findViewById(R.id.txtSpeedDial9);
        txtSpeedDial9.setTypeface(typeface);

        txtSpeedDialContactName1 = findViewById(R.id.txtContactName1);
        txtSpeedDialContactName1.setTypeface(typeface);
        txtSpeedDialContactName2 = findViewById(R.id.txtContactName2);
        txtSpeedDialContactName2.setTypeface(typeface);
        txtSpeedDialContactName3 = findViewById(R.id.txtContactName3);
        txtSpeedDialContactName3.setTypeface(typeface);
        txtSpeedDialContactName4 = findViewById(R.id.txtContactName4);
        txtSpeedDialContactName4.setTypeface(typeface);
        txtSpeedDialContactName5 = findViewById(R.id.txtContactName5);
        txtSpeedDialContactName5.setTypeface(typeface);
        txtSpeedDialContactName6 = findViewById(R.id.txtContactName6);
        txtSpeedDialContactName6.setTypeface(typeface);
        txtSpeedDialContactName7 = findViewById(R.id.txtContactName7);
        txtSpeedDialContactName7.setTypeface(typeface);
        txtSpeedDialContactName8 = findViewById(R.id.txtContactName8);
        txtSpeedDialContactName8.setTypeface(typeface);
        txtSpeedDialContactName9 = findViewById(R.id.txtContactName9);
        txtSpeedDialContactName9.setTypeface(typeface);

        txtSpeedDialContactNumber1 = findViewById(R.id.txtContactNumber1);
        txtSpeedDialContactNumber1.setTypeface(typeface);
        txtSpeedDialContactNumber2 = findViewById(R.id.txtContactNumber2);
        txtSpeedDialContactNumber2.setTypeface(typeface);
        txtSpeedDialContactNumber3 = findViewById(R.id.txtContactNumber3);
        txtSpeedDialContactNumber3.setTypeface(typeface);
        txtSpeedDialContactNumber4 = findViewById(R.id.txtContactNumber4);
        txtSpeedDialContactNumber4.setTypeface(typeface);
        txtSpeedDialContactNumber5 = findViewById(R.id.txtContactNumber5);
        txtSpeedDialContactNumber5.setTypeface(typeface);
        txtSpeedDialContactNumber6 = findViewById(R.id.txtContactNumber6);
        txtSpeedDialContactNumber6.setTypeface(typeface);
        txtSpeedDialContactNumber7 = findViewById(R.id.txtContactNumber7);
        txtSpeedDialContactNumber7.setTypeface(typeface);
        txtSpeedDialContactNumber8 = findViewById(R.id.txtContactNumber8);
        txtSpeedDialContactNumber8.setTypeface(typeface);
        txtSpeedDialContactNumber9 = findViewById(R.id.txtContactNumber9);
        txtSpeedDialContactNumber9.setTypeface(typeface);

        //Buttons to Add SpeedDial
        imgAddSpeedDial1 = findViewById(R.id.imgAddSpeedDial1);
        // All add icons share this activity as their listener; onClick tells them apart by view
        // id.
        imgAddSpeedDial1.setOnClickListener(this);
        imgAddSpeedDial2 = findViewById(R.id.imgAddSpeedDial2);
        imgAddSpeedDial2.setOnClickListener(this);
        imgAddSpeedDial3 = findViewById(R.id.imgAddSpeedDial3);
        imgAddSpeedDial3.setOnClickListener(this);
        imgAddSpeedDial4 = findViewById(R.id.imgAddSpeedDial4);
        imgAddSpeedDial4.setOnClickListener(this);
        imgAddSpeedDial5 = findViewById(R.id.imgAddSpeedDial5);
        imgAddSpeedDial5.setOnClickListener(this);
        imgAddSpeedDial6 = findViewById(R.id.imgAddSpeedDial6);
        imgAddSpeedDial6.setOnClickListener(this);
        imgAddSpeedDial7 = findViewById(R.id.imgAddSpeedDial7);
        imgAddSpeedDial7.setOnClickListener(this);
        imgAddSpeedDial8 = findViewById(R.id.imgAddSpeedDial8);
        imgAddSpeedDial8.setOnClickListener(this);
        imgAddSpeedDial9 = findViewById(R.id.imgAddSpeedDial9);
        imgAddSpeedDial9.setOnClickListener(this);

        //Buttons to Remove SpeedDial
        imgRemoveSpeedDial1 = findViewById(R.id.imgRemoveSpeedDial1);
        // The remove icons use the same shared listener, and onClick maps each id back to its
        // slot's preference keys.
        imgRemoveSpeedDial1.setOnClickListener(this);
        imgRemoveSpeedDial2 = findViewById(R.id.imgRemoveSpeedDial2);
        imgRemoveSpeedDial2.setOnClickListener(this);
        imgRemoveSpeedDial3 = findViewById(R.id.imgRemoveSpeedDial3);
        imgRemoveSpeedDial3.setOnClickListener(this);
        imgRemoveSpeedDial4 = findViewById(R.id.imgRemoveSpeedDial4);
        imgRemoveSpeedDial4.setOnClickListener(this);
        imgRemoveSpeedDial5 = findViewById(R.id.imgRemoveSpeedDial5);
        imgRemoveSpeedDial5.setOnClickListener(this);
        imgRemoveSpeedDial6 = findViewById(R.id.imgRemoveSpeedDial6);
        imgRemoveSpeedDial6.setOnClickListener(this);
        imgRemoveSpeedDial7 = findViewById(R.id.imgRemoveSpeedDial7);
        imgRemoveSpeedDial7.setOnClickListener(this);
        imgRemoveSpeedDial8 = findViewById(R.id.imgRemoveSpeedDial8);
        imgRemoveSpeedDial8.setOnClickListener(this);
        imgRemoveSpeedDial9 = findViewById(R.id.imgRemoveSpeedDial9);
        imgRemoveSpeedDial9.setOnClickListener(this);

        // Holders only need to be found, not styled: ReadSharedPreferences toggles their
        // visibility.
        linearHolder1 = findViewById(R.id.linearHolder1);
        linearHolder2 = findViewById(R.id.linearHolder2);
        linearHolder3 = findViewById(R.id.linearHolder3);
        linearHolder4 = findViewById(R.id.linearHolder4);
        linearHolder5 = findViewById(R.id.linearHolder5);
        linearHolder6 = findViewById(R.id.linearHolder6);
        linearHolder7 = findViewById(R.id.linearHolder7);
        linearHolder8 = findViewById(R.id.linearHolder8);
        linearHolder9 = findViewById(R.id.linearHolder9);
        // The pin labels are looked up only to apply the typeface, so they are kept as locals
        // rather than fields.
        TextView txtPin1 = findViewById(R.id.txtPin1);
        txtPin1.setTypeface(typeface);
        TextView txtPin2 = findViewById(R.id.txtPin2);
        txtPin2.setTypeface(typeface);
        TextView txtPin3 = findViewById(R.id.txtPin3);
        txtPin3.setTypeface(typeface);
        TextView txtPin4 = findViewById(R.id.txtPin4);
        txtPin4.setTypeface(typeface);
        TextView txtPin5 = findViewById(R.id.txtPin5);
        txtPin5.setTypeface(typeface);
        TextView txtPin6= findViewById(R.id.txtPin6);
        txtPin6.setTypeface(typeface);
        TextView txtPin7 = findViewById(R.id.txtPin7);
        txtPin7.setTypeface(typeface);
        TextView txtPin8 = findViewById(R.id.txtPin8);
        txtPin8.setTypeface(typeface);
        TextView txtPin9 = findViewById(R.id.txtPin9);
        txtPin9.setTypeface(typeface);
    }



    /**
     * Dispatches a click to its slot. An add icon opens the picker and records the slot; a remove
     * icon clears that slot's keys and redraws. Any other id falls through the switch and does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgAddSpeedDial1:
                // The result is delivered later through onActivityResult, after this method
                // returns, so setting position on the next line still happens before FillData
                // reads it.
                startActivityForResult(new Intent(SpeedDialActivity.this,
                        ContactsSpeedDialActivity.class), REQUEST_CODE);
                // Records which slot the picker result should fill. Tapping another add icon
                // before a result comes back overwrites it.
                position  = 1;
                break;
            case R.id.imgAddSpeedDial2:
                startActivityForResult(new Intent(SpeedDialActivity.this,
                        ContactsSpeedDialActivity.class), REQUEST_CODE);
                position  = 2;
                break;
            case R.id.imgAddSpeedDial3:
                startActivityForResult(new Intent(SpeedDialActivity.this,
                        ContactsSpeedDialActivity.class), REQUEST_CODE);
                position  = 3;
                break;
            case R.id.imgAddSpeedDial4:
                startActivityForResult(new Intent(SpeedDialActivity.this,
                        ContactsSpeedDialActivity.class), REQUEST_CODE);
                position  = 4;
                break;
            case R.id.imgAddSpeedDial5:
                startActivityForResult(new Intent(SpeedDialActivity.this,
                        ContactsSpeedDialActivity.class), REQUEST_CODE);
                position  = 5;
                break;

            case R.id.imgAddSpeedDial6:
                startActivityForResult(new Intent(SpeedDialActivity.this,
                        ContactsSpeedDialActivity.class), REQUEST_CODE);
                position  = 6;
                break;
            case R.id.imgAddSpeedDial7:
                startActivityForResult(new Intent(SpeedDialActivity.this,
                        ContactsSpeedDialActivity.class), REQUEST_CODE);
                position  = 7;
                break;
            case R.id.imgAddSpeedDial8:
                startActivityForResult(new Intent(SpeedDialActivity.this,
                        ContactsSpeedDialActivity.class), REQUEST_CODE);
                position  = 8;
                break;
            case R.id.imgAddSpeedDial9:
                startActivityForResult(new Intent(SpeedDialActivity.this,
                        ContactsSpeedDialActivity.class), REQUEST_CODE);
                position  = 9;
                break;




            // Clearing writes the NO_NAME and NO_NUMBER markers instead of deleting the keys.
            // ReadSharedPreferences treats a marker exactly like a missing key, so the slot
            // returns to its placeholder and add icon.
            case R.id.imgRemoveSpeedDial1:
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().
                        putString("SPEED_DIAL_NAME_1", "NO_NAME").apply();
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().
                        putString("SPEED_DIAL_NUMBER_1", "NO_NUMBER").apply();
                // Redraws at once. apply() has already updated the in-memory values this read
                // sees.
                ReadSharedPreferences();
                break;
            case R.id.imgRemoveSpeedDial2:
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().
                        putString("SPEED_DIAL_NAME_2", "NO_NAME").apply();
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().
                        putString("SPEED_DIAL_NUMBER_2", "NO_NUMBER").apply();
                ReadSharedPreferences();
                break;
            case R.id.imgRemoveSpeedDial3:
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().
                        putString("SPEED_DIAL_NAME_3", "NO_NAME").apply();
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().
                        putString("SPEED_DIAL_NUMBER_3", "NO_NUMBER").apply();
                ReadSharedPreferences();
                break;
            case R.id.imgRemoveSpeedDial4:
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().
                        putString("SPEED_DIAL_NAME_4", "NO_NAME").apply();
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().
                        putString("SPEED_DIAL_NUMBER_4", "NO_NUMBER").apply();
                ReadSharedPreferences();
                break;
            case R.id.imgRemoveSpeedDial5:
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().
                        putString("SPEED_DIAL_NAME_5", "NO_NAME").apply();
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().
                        putString("SPEED_DIAL_NUMBER_5", "NO_NUMBER").apply();
                ReadSharedPreferences();
                break;
            case R.id.imgRemoveSpeedDial6:
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().
                        putString("SPEED_DIAL_NAME_6", "NO_NAME").apply();
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().
                        putString("SPEED_DIAL_NUMBER_6", "NO_NUMBER").apply();
                ReadSharedPreferences();
                break;
            case R.id.imgRemoveSpeedDial7:
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().
                        putString("SPEED_DIAL_NAME_7", "NO_NAME").apply();
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().
                        putString("SPEED_DIAL_NUMBER_7", "NO_NUMBER").apply();
                ReadSharedPreferences();
                break;
            case R.id.imgRemoveSpeedDial8:
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().
                        putString("SPEED_DIAL_NAME_8", "NO_NAME").apply();
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().
                        putString("SPEED_DIAL_NUMBER_8", "NO_NUMBER").apply();
                ReadSharedPreferences();
                break;
            case R.id.imgRemoveSpeedDial9:
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().
                        putString("SPEED_DIAL_NAME_9", "NO_NAME").apply();
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().
                        putString("SPEED_DIAL_NUMBER_9", "NO_NUMBER").apply();
                ReadSharedPreferences();
                break;
        }

    }

    /**
     * Callback from ThaliaAdManager.OnInterstitialClosed. It finishes the activity only when code
     * equals the Back integer resource; any other code leaves the screen open.
     */
    @Override
    public void interstitialClosed(int code) {
        if(code == getResources().getInteger(R.integer.Back)){
            finish();
        }
    }
}
