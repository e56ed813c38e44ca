/*
 * Lets the user choose how many times an announcement repeats, for calls or for SMS depending on
 * the type passed in, from a list with a continuous option followed by the counts 1 to 10. The
 * chosen value travels through a static field in Share rather than through the dialog. onCreate
 * copies that field into repeatAtOpen, the list adapter receives the type, Cancel writes the copy
 * back, and Save persists whatever the field holds through TinyDB and updates the label on the
 * matching settings screen.
 */
package com.sellelia.call.rceiving.block.contacts.manager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sellelia.call.rceiving.block.contacts.manager.Activity.CallSettingActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.SMSSettingActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Adapter.RepeatAdapter;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.TinyDB;
import com.sellelia.call.rceiving.block.contacts.manager.R;

import java.util.ArrayList;

public class RepeatDialog extends Dialog {
    Button saveButton, cancelButton;
    TextView titleView;
    RecyclerView repeatList;
    /**
     * Selects the target setting: exactly "CALL" means the caller setting, and any other non-null
     * string is treated as the SMS setting.
     */
    String type;
    Context context;
    TinyDB prefs;
    RepeatAdapter adapter;
    /**
     * Value of the shared repeat field when the dialog opened, kept so Cancel can undo changes
     * made while the dialog was shown.
     */
    int repeatAtOpen;

    /**
     * Built in onCreate with 11 entries: position 0 holds the continuous label and position i
     * holds the text of i, so positions 1 to 10 equal their counts.
     */
    ArrayList<String> repeatOptions=new ArrayList<>();

    public RepeatDialog(@NonNull Context context, String type) {
        super(context);
        this.context=context;
        this.prefs=new TinyDB(context);
        this.type=type;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches do not close the dialog, so Cancel and Save are the
        // only ways the user can close it, and the restore in Cancel is never skipped.
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_repeat);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();

        wmlp.dimAmount = 0.5f;
        getWindow().setAttributes(wmlp);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        titleView=findViewById(R.id.tv_repeat_title);
        saveButton=findViewById(R.id.btn_save);
        cancelButton=findViewById(R.id.btn_cancel);
        repeatList=findViewById(R.id.rcy_repeat);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        repeatList.setLayoutManager(layoutManager);

        if (type.equals("CALL")){
            titleView.setText(""+context.getText(R.string.repeate_caller_announce));
        }else {
            titleView.setText(""+context.getText(R.string.repeate_sms_announce));
        }
        repeatOptions.add(""+context.getText(R.string.anc_continous));
        for (int i = 1; i <=10; i++) {
            repeatOptions.add(""+i);
        }

        // The snapshot is taken before the adapter exists, so it holds the value from before any
        // row could change it.
        repeatAtOpen = type.equals("CALL") ? Share.lastRepeat_no : Share.lastRepeat_no_sms;
        adapter =new RepeatAdapter(context, repeatOptions,type);
        repeatList.setAdapter(adapter);
        //******************************************* Click Event */
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts back the value from opening, so a choice made in the list but not saved is
                // dropped.
                if (type.equals("CALL")) Share.lastRepeat_no = repeatAtOpen; else Share.lastRepeat_no_sms = repeatAtOpen;
                dismiss();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves whatever Share holds at click time, which the rows set and Cancel puts back.
                // A stored 0 is shown as continuous, and any other value as a count.
                if (type.equals("CALL")) {
                    // Each type is persisted under its own key: "last_repeat" for calls and
                    // "last_repeat_sms" for SMS.
                    prefs.putInt("last_repeat", Share.lastRepeat_no);
                    Log.e("TAG", "save....Last repeat--->" + Share.lastRepeat_no);
                    if (Share.lastRepeat_no==0){
                        // Writes to a static label owned by the settings screen, so that field
                        // must be set before Save is pressed.
                        CallSettingActivity.tv_rpt_time.setText("Repeat continuously");
                    }else {
                        CallSettingActivity.tv_rpt_time.setText("Repeat " + Share.lastRepeat_no + " times");
                    }
                }else {
                    prefs.putInt("last_repeat_sms", Share.lastRepeat_no_sms);
                    Log.e("TAG", "save....Last repeat--->" + Share.lastRepeat_no_sms);
                    if (Share.lastRepeat_no_sms==0){
                        SMSSettingActivity.tv_rpt_time_sms.setText("Repeat continuously");
                    }else {
                        SMSSettingActivity.tv_rpt_time_sms.setText("Repeat " + Share.lastRepeat_no_sms + " times");
                    }
                }
                dismiss();
            }
        });
    }
}
