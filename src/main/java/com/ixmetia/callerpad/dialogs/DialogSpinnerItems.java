/*
 * Shows a list of strings in a vertically scrolling RecyclerView inside a title-less dialog with a
 * transparent window background. The list, the position to mark as selected and the click listener
 * are kept from the constructor. onCreate hands all three unchanged to AdapterDialogSpinner.
 */
package com.ixmetia.callerpad.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmetia.callerpad.R;
import com.ixmetia.callerpad.adapters.AdapterDialogSpinner;
import com.ixmetia.callerpad.interfaces.OnDialogClickInterface;

import java.util.ArrayList;

public class DialogSpinnerItems extends Dialog {

    private Context mContext;
    private ArrayList<String> elements;
    private RecyclerView mRecyclerView;
    private OnDialogClickInterface mOnDialogClickInterface;
    private int selectedPosition;

    public DialogSpinnerItems(Context context, ArrayList<String> elements, int selectedPosition, OnDialogClickInterface onDialogClickInterface) {
        super(context);
        this.mContext = context;
        // The field and later the adapter hold the caller's own list object, not a copy.
        this.elements = elements;
        mOnDialogClickInterface = onDialogClickInterface;
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_spinner_items);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mRecyclerView = findViewById(R.id.recyclerTest);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // This class registers no click handling and never calls dismiss itself.
        mRecyclerView.setAdapter(new AdapterDialogSpinner(mContext, elements, selectedPosition, mOnDialogClickInterface));

    }



}
