/*
 * Turns each incoming SMS broadcast into a spoken announcement. When the "sms_announce" setting is
 * on, it decodes the message parts, looks up the sender's contact name, and builds a sentence from
 * stored or default lead-in and closing texts. It then starts AnnounceService with that sentence
 * and a repeat count. The message body is included only when "sms_content_announce" is set. Each
 * broadcast creates a new TinyDB over the receiver's context, and every setting is read from it.
 */
package com.sellelia.call.rceiving.block.contacts.manager.announce;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;
import android.util.Log;

import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.TinyDB;
import com.sellelia.call.rceiving.block.contacts.manager.R;

public class MessageReceiver extends BroadcastReceiver {
    /**
     * Default number of repeats when no positive "last_repeat_sms" value is stored.
     */
    int repeatCount=1;
    TinyDB tinyDb;
    String senderName="",messageBody="";
    String speech="";
    boolean announced=false;

    /**
     * Queries the contacts PhoneLookup filter for the number and returns the first row's display
     * name, or "unknown number" when the query yields no cursor or no rows.
     */
    private String getContactName(Context context, String phoneNumber) {

        String name = "unknown number";


        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        // A null cursor returns at once, so there is nothing to close.
        if (cursor == null) {

            name = "unknown number";
            return name;

        }

        if (cursor.moveToFirst()) {

            name = "" + cursor.getString(0);

        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
        return name;
    }



    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("TAG", "SMS Receive.");

        tinyDb=new TinyDB(context);
        try {
            Bundle SmsValues = intent.getExtras();

            // The setting is checked before the PDUs are read, so a disabled announcer does no
            // parsing and no contact lookup.
            if(!tinyDb.getBoolean("sms_announce")){
                Log.e("TAG","sms can not be announce");
                return;
            }else {
                Log.e("TAG","sms can be announce");

            }



            if (SmsValues != null) {
                // A long SMS arrives as several PDUs: their bodies are appended in order, while
                // senderName ends as the name for the last part's address. Example: parts "Hel"
                // and "lo" give messageBody "Hello".
                Object[] pdusObj = (Object[]) SmsValues.get("pdus");
                for (int i = 0; i < pdusObj.length; i++) {
                    SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                    senderName=getContactName(context,sms.getDisplayOriginatingAddress());
                    messageBody = messageBody+sms.getDisplayMessageBody();
                    Log.i("TAG", "sender : "+ senderName + "---> message: " +messageBody );

                }


                String textBefore="";
                String textAfter="";

                // An empty stored text falls back to the localized resource string.
                if(tinyDb.getString("text_sms_before").equals("")){
                    textBefore= ""+context.getText(R.string.sms_from);
                }else {
                    textBefore=tinyDb.getString("text_sms_before");
                }
                if (tinyDb.getString("text_after_sms").equals("")) {
                    textAfter=""+context.getText(R.string.thank_you);
                }else {
                    textAfter=tinyDb.getString("text_after_sms");
                }

                if(tinyDb.getInt("last_repeat_sms")>0){
                    repeatCount=tinyDb.getInt("last_repeat_sms");
                }


                if(tinyDb.getBoolean("sms_content_announce")){

                    // Example: lead-in "Message from", sender "Ann" and closing "Bye" give
                    // "Message from Ann Bye" with content off; with content on, the and_message_is
                    // text and the body sit between the sender and the closing.
                    speech=textBefore+" "+senderName+" "+context.getText(R.string.and_message_is)+" "+messageBody+" "+textAfter;

                }else {
                    speech=textBefore+" "+senderName+" "+textAfter;

                }

                Log.e("TAG","Speech--->"+speech);
                Log.e("TAG","noTimesAnnouncer--->"+repeatCount);

                Intent startServiceIntent= new Intent(context, AnnounceService.class);
                startServiceIntent.putExtra("speech",speech);
                startServiceIntent.putExtra("repeat",repeatCount);
                // AnnounceService calls startForeground in its onCreate, which
                // startForegroundService requires on Android O and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    context.startForegroundService(startServiceIntent);
                } else {
                    context.startService(startServiceIntent);
                }

            } else {
                Log.e("TAG", "Bundle is null");
            }


        } catch (Exception e) {
            // Any failure, such as a missing "pdus" array, is only logged and no announcement
            // starts.
            Log.e("SmsReceiver", "Exception smsReceiver" +e);

        }
    }
}
