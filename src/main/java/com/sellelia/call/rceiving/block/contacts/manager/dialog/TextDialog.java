/*
 * Edits one of four announcement texts: the caller or SMS text spoken before or after. The mode is
 * chosen by comparing type with localized string resources. onCreate sets the title and hint for
 * that mode and preloads the current text. Save rejects empty input, and otherwise pushes the text
 * into the matching settings screen's static label and static field and stores it through TinyDB
 * under a per-mode key. Cancel, the back button or a successful Save closes the dialog, but
 * touching outside does not.
 */
package com.sellelia.call.rceiving.block.contacts.manager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sellelia.call.rceiving.block.contacts.manager.Activity.CallSettingActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.SMSSettingActivity;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.TinyDB;
import com.sellelia.call.rceiving.block.contacts.manager.R;

public class TextDialog extends Dialog {
    Context context;
    /**
     * text is the current value shown for editing. type must equal one of the four resource
     * strings in the current locale to select a mode.
     */
    String type,text;
    TinyDB prefs;
/*    +++++++++++++++++++++ view id's +++++++++++++++++++*/
    TextView titleView;
    EditText inputField;
    Button cancelButton,saveButton;


    public TextDialog(@NonNull Context context, String text, String type) {
        super(context);
        this.context=context;
        this.text=text;
        this.type=type;
        prefs =new TinyDB(context);

        Log.e("TAG", "intent_txt-->" + type);
        Log.e("TAG", "txt-->" + text);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A back press closes the dialog without saving, but an outside touch is ignored so a
        // stray tap cannot discard typed text.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_txt);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();

        wmlp.dimAmount = 0.5f;
        getWindow().setAttributes(wmlp);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        titleView=findViewById(R.id.tv_dialog_title);
        inputField=findViewById(R.id.edt_txt);
        cancelButton=findViewById(R.id.btn_cancel_txt);
        saveButton=findViewById(R.id.btn_save_txt);

        // Compares with the resource text as a String, so a type built in another locale matches
        // no branch, and the title and hint stay as the layout defines them.
        if (type.equals(""+context.getText(R.string.txt_caller_before))){
            inputField.setHint(""+context.getText(R.string.call_from));
            titleView.setText(""+context.getText(R.string.txt_caller_before));
        }else if (type.equals(""+context.getText(R.string.txt_caller_after))){
            inputField.setHint(""+context.getText(R.string.thank_you));
            titleView.setText(""+context.getText(R.string.txt_caller_after));
        }else if (type.equals(""+context.getText(R.string.txt_sms_before))){
            inputField.setHint(""+context.getText(R.string.sms_from));
            titleView.setText(""+context.getText(R.string.txt_sms_before));
        }else if (type.equals(""+context.getText(R.string.txt_sms_after))){
            inputField.setHint(""+context.getText(R.string.thank_you));
            titleView.setText(""+context.getText(R.string.txt_sms_after));
        }
        // String concatenation turns a null text into the word null, which then shows as the
        // field's content.
        inputField.setText(""+text);
        // Puts the cursor after the preloaded text so typing continues at the end.
        inputField.setSelection(inputField.getText().length());

        //******************************************* Click Event */
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt=inputField.getText().toString();

                // Clears any error from an earlier tap so that a corrected entry does not keep the
                // old message.
                inputField.setError(null);
                // Only a completely empty field is refused. Text made only of spaces passes and is
                // saved as is.
                if(txt.equals("")){
                    inputField.setError(""+context.getText(R.string.error_text));
                }else {
                    // Each branch updates the label, the static field and the stored value
                    // together, so the screen, the in-memory text and the saved preference stay
                    // equal.
                    if (type.equals(""+context.getText(R.string.txt_caller_before))){
                        CallSettingActivity.tv_before_call.setText(""+txt);
                        CallSettingActivity.text_before_caller=txt;
                        prefs.putString("text_caller_before",txt);
                    }else if (type.equals(""+context.getText(R.string.txt_caller_after))){
                        CallSettingActivity.tv_after_call.setText(""+txt);
                        CallSettingActivity.text_after_caller=txt;
                        prefs.putString("text_caller_after",txt);
                    }else if (type.equals(""+context.getText(R.string.txt_sms_before))){
                        SMSSettingActivity.tv_before_sms.setText(""+txt);
                        SMSSettingActivity.text_before_sms=txt;
                        prefs.putString("text_sms_before",txt);
                    }else if (type.equals(""+context.getText(R.string.txt_sms_after))){
                        SMSSettingActivity.tv_after_sms.setText(""+txt);
                        SMSSettingActivity.text_after_sms=txt;
                        prefs.putString("text_after_sms",txt);
                    }else {
                        // With an unmatched type nothing is saved and the dialog stays open,
                        // because this return skips dismiss.
                        return;
                    }
                    // Reached only after one branch has saved, so the dialog closes only on a
                    // successful save.
                    dismiss();
                }
            }
        });
    }
}
