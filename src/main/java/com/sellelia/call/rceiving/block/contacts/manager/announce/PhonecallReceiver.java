/*
 * Follows the phone's call state across broadcasts to block listed callers, show call overlays and
 * announce callers by name. onReceive turns each outgoing-call or phone-state broadcast into a
 * saved number or a state constant and hands it to onCallStateChanged, which compares it with the
 * static lastState. Ringing checks the TinyDB block list and ends matching calls, or else starts
 * the NewButtonWindiw overlay and the AnnounceService announcement. Off-hook opens
 * OutgoingCallActivity and marks an answered incoming call, and idle closes the overlays and picks
 * a call-ended hook. Static fields carry state between receiver instances.
 */
package com.sellelia.call.rceiving.block.contacts.manager.announce;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.sellelia.call.rceiving.block.contacts.manager.Activity.ButtoneChange;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.OutgoingCallActivity;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.TinyDB;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.Services.DontTouchAlarmService;
import com.sellelia.call.rceiving.block.contacts.manager.Services.NewButtonWindiw;
import com.sellelia.call.rceiving.block.contacts.manager.Services.RecorderService;
import com.sellelia.call.rceiving.block.contacts.manager.UnkownClass.CallIntentKeys;
import com.sellelia.call.rceiving.block.contacts.manager.UnkownClass.ContactUtils;
import com.sellelia.call.rceiving.block.contacts.manager.model.BlockModel;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;

public class PhonecallReceiver extends BroadcastReceiver {
    private static final String TAG = "PhonecallReceiver";

    public String contactName = null;
    String announceText = "";
    /**
     * Repeat count sent to AnnounceService for a caller announcement unless a positive
     * "last_repeat" value is stored.
     */
    int repeatCount = 15;
    /**
     * Set from the matching PhoneLookup row in the ringing branch, alongside contactName and
     * contactId.
     */
    String normalizedNumber;
    int contactId;

    //The receiver will be recreated whenever android feels like it.  We need a static variable to remember data between instantiations
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    private static Date callStartTime;
    private static boolean isIncoming;
    private static String savedNumber;  //because the passed incoming is only valid in ringing
    /**
     * Set by the first number-less ring so that the following ring in the same state is not
     * discarded; see the check in onCallStateChanged.
     */
    private static boolean ringPassedOver;
    /**
     * Reloaded from TinyDB under Share.key_blocklist on every ringing state.
     */
    private ArrayList<BlockModel> blocknumberlist = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        //We listen to two intents.  The new outgoing call only tell us of an outgoing call.  We use it to get the number.
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            // An outgoing call only saves its number here; the later OFFHOOK state broadcast reads
            // it from savedNumber.
            savedNumber = intent.getExtras().getString(Intent.EXTRA_PHONE_NUMBER);
        }
        else{
            String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // A state string matching none of the three stays 0, which equals CALL_STATE_IDLE, so
            // it is handled as idle.
            int state = 0;
            if(stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)){
                state = TelephonyManager.CALL_STATE_IDLE;
            }
            else if(stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
                state = TelephonyManager.CALL_STATE_OFFHOOK;
            }
            else if(stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)){
                state = TelephonyManager.CALL_STATE_RINGING;
            }


            onCallStateChanged(context, state, number);
        }
    }

    //Derived classes should override these to respond to specific events of interest
    protected void onIncomingCallAnswered(Context ctx, String number, Date start){}
    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end){}

    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end){}

    protected void onMissedCall(Context ctx, String number, Date start){}

    public static PhoneStateListener phoneStateListener;


    //Deals with actual events
    public void onCallStateChanged(Context context, int state, String number) {
        if(lastState == state){
            //No change, debounce extras
            return;
        }
        // From Android 9 a ring comes twice, first without the number and then with it for a
        // call-log reader: the numbered one is acted on, and a private caller's second one.
        if (state == TelephonyManager.CALL_STATE_RINGING
                && context.checkSelfPermission(Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED
                && (ringPassedOver = number == null && !ringPassedOver)) {
            // Trace: a first ring with a null number sets ringPassedOver true and returns before
            // lastState changes, so the second ring still differs from lastState. If that ring
            // carries a number, ringPassedOver becomes false and the call is handled. If it is
            // null again, ringPassedOver resets to false and the private call is handled. Without
            // READ_CALL_LOG the flag is never touched.
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                isIncoming = true;
                // This start time is the one passed to the missed-call and call-ended hooks,
                // unless OFFHOOK replaces it on pickup.
                callStartTime = new Date();
                savedNumber = number;
                onIncomingCallReceived(context, number, callStartTime);
                contacts = new TinyDB(context).getListObjectContactModel("Sam2");
                TinyDB tinyDB = new TinyDB(context);
                // The block list and the "Sam2" contact list are read fresh on each ring, so edits
                // made while idle take effect on the next call.
                blocknumberlist = tinyDB.getListObjectContactModel(Share.key_blocklist);
                contacts = tinyDB.getListObjectContactModel("Sam2");
                if (blocknumberlist != null && blocknumberlist.size() != 0) {

                    for (int i = 0; i < blocknumberlist.size(); i++) {

                        // Spaces are removed, and numbers without +91 get it prepended, before an
                        // exact match with the incoming number: stored "98765 43210" becomes
                        // "+919876543210", which matches only if the incoming number arrives in
                        // that same form.
                        String blockedNumber = blocknumberlist.get(i).getNumber().replace(" ", "").trim();

                        if (!blockedNumber.startsWith("+91")) {
                            blockedNumber = "+91" + blockedNumber;
                        }


                        if (blockedNumber.equals(number)) {

                            //disconnect call


                            try {

                                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                                // Reaches the hidden ITelephony interface by reflection to end the
                                // call and then silence the ringer. Where that interface can't, the
                                // host's TelecomManager ends the call.
                                Method method = telephonyManager.getClass().getDeclaredMethod("getITelephony");
                                method.setAccessible(true);
                                Object telephonyInterface = method.invoke(telephonyManager);
                                Method endcall = telephonyInterface.getClass().getDeclaredMethod("endCall");
                                endcall.invoke(telephonyInterface);
                                Method silence = telephonyInterface.getClass().getDeclaredMethod("silenceRinger");
                                silence.invoke(telephonyInterface);


                            } catch (Exception e) {
                                e.printStackTrace();
                                ContactUtils.endCall(context);
                            }
                            // A blocked call gets no overlay and no announcement.
                            return;

                        }
                    }
                }


                // With the incoming overlay switch on, any running announcement is stopped first,
                // then NewButtonWindiw gets the saved number under both extra keys; with the
                // switch off, DontTouchAlarmService is stopped if it is running.
                if (SharedPrefs.getBoolean(context, "switchOnBroadcastincomin", false)) {
                    stopAnnounce(context);
                    Share.Mobilenumber = savedNumber;
                    Intent buttonserviceintent = new Intent(context, NewButtonWindiw.class);
                    buttonserviceintent.putExtra(CallIntentKeys.EXTRA_NUMBER, savedNumber);
                    buttonserviceintent.putExtra(ButtoneChange.EXTRA_PHONE_NUMBER, savedNumber);
                    buttonserviceintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    buttonserviceintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (contacts != null && contacts.size() != 0) {
                        for (int kl = 0; kl < contacts.size(); kl++) {
                            // Contact numbers lose their dashes and must equal savedNumber
                            // exactly. When several match, the last one with a photo wins; the
                            // entries the block button adds have none.
                            if (contacts.get(kl).getNumber().toString().replace("-", "").equals(savedNumber)
                                    && contacts.get(kl).getPhoto() != null) {
                                buttonserviceintent.putExtra("CONTACTPHOTO", contacts.get(kl).getPhoto());
                            }
                        }
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(buttonserviceintent);
                    } else {
                        context.startService(buttonserviceintent);
                    }
                } else {
                    stopIncoming(context);
                }
                // Caller announcement does not depend on the overlay switch; any exception while
                // building or starting it is printed, and the ring handling still completes.
                if (tinyDB.getBoolean("caller_name_announce")) {
                    try {

                        String textBefore;
                        String textAfter;

                        if (tinyDB.getString("text_caller_before").equals("")) {
                            textBefore = "" + context.getText(R.string.call_from);
                        } else {
                            textBefore = tinyDB.getString("text_caller_before");
                        }
                        if (tinyDB.getString("text_caller_after").equals("")) {
                            textAfter = "" + context.getText(R.string.thank_you);
                        } else {

                            textAfter = tinyDB.getString("text_caller_after");
                        }
                        // A stored repeat of zero or less keeps the field's current value, 15 by
                        // default.
                        if (tinyDB.getInt("last_repeat") > 0) {

                            repeatCount = tinyDB.getInt("last_repeat");
                        }

                        ContentResolver contactResolver = context.getContentResolver();
                        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                                Uri.encode(number));
                        Cursor curLook = contactResolver.query(uri, new String[]{ContactsContract.PhoneLookup._ID,
                                        ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.NORMALIZED_NUMBER},
                                null, null, null);


                        // Only the first matching contact row is used; no match gives the
                        // localized unknown_number text as the name.
                        if (curLook != null && curLook.getCount() > 0) {
                            curLook.moveToFirst();
                            contactName = curLook.getString(curLook.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                            normalizedNumber = curLook.getString(curLook.getColumnIndex(ContactsContract.PhoneLookup.NORMALIZED_NUMBER));
                            contactId = curLook.getInt(curLook.getColumnIndex(ContactsContract.PhoneLookup._ID));
                            if (curLook != null && !curLook.isClosed()) {
                                curLook.close();
                            }
                        } else {
                            contactName = ""+context.getText(R.string.unknown_number);
                        }


                        // Example: lead-in "Call from", name "Ann" and closing "Thank you" give
                        // "Call from Ann Thank you", spoken repeatCount times.
                        announceText = textBefore + " " + contactName + " " + textAfter;


                        Intent startServiceIntent = new Intent(context, AnnounceService.class);
                        startServiceIntent.putExtra("speech", announceText);
                        startServiceIntent.putExtra("repeat", repeatCount);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            context.startForegroundService(startServiceIntent);
                        } else {
                            context.startService(startServiceIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }




                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // With "switchOnBroadcast" on and Share.done false, off-hook opens
                // OutgoingCallActivity for savedNumber, for incoming and outgoing calls alike.
                if (SharedPrefs.getBoolean(context, "switchOnBroadcast", false)) {
                    if (!Share.done) {
                        Intent intent = new Intent(context, OutgoingCallActivity.class);
                        intent.putExtra(CallIntentKeys.EXTRA_NUMBER, savedNumber);
                        intent.putExtra("number", savedNumber);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }


                }
                //Transition of ringing->offhook is the pickup of an incoming call

                if(isIncoming){


                    // Clearing isIncoming here lets IDLE tell an answered call from a missed one;
                    // the start time moves to the pickup moment and the announcement is stopped.
                    isIncoming = false;
                    callStartTime = new Date();
                    onIncomingCallAnswered(context, savedNumber, callStartTime);
                    stopAnnounce(context);
                }



                break;
            case TelephonyManager.CALL_STATE_IDLE:
                try {
                    // Closes the call screen left open by the OFFHOOK branch, if it still exists,
                    // and stops its recording.
                    if (OutgoingCallActivity.activity != null) {
                        context.stopService(new Intent(context, RecorderService.class));
                        OutgoingCallActivity.activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //Went to idle-  this is the end of a call.  What type depends on previous state(s)
                NewButtonWindiw.goscreen();
                stopIncoming(context);

                // This hook runs on every idle transition that passes the checks above; the
                // branches below add the more specific hook.
                onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
                // A previous state of RINGING means the call was never picked up. isIncoming is
                // false after any pickup, so the else branch runs for every call that ends from
                // OFFHOOK.
                if(lastState == TelephonyManager.CALL_STATE_RINGING){

                    onMissedCall(context, savedNumber, callStartTime);
                    stopAnnounce(context);
                }
                else if(!isIncoming){
                    onOutgoingCallEnded(context, savedNumber, callStartTime, new Date());
                }
                break;
        }
        // Blocked calls and the first number-less ring return before this line, so lastState keeps
        // its old value. After a blocked call lastState stays IDLE, and the hang-up's IDLE
        // broadcast is then dropped by the debounce check.
        lastState = state;
    }

    /**
     * Scans the running-service list for a class-name match; isMyServiceRunning2 and
     * isMyServiceRunning3 repeat the same scan for DontTouchAlarmService.
     */
    private boolean isMyServiceRunning(Context context, Class<AnnounceService> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private boolean isMyServiceRunning2(Context context, Class<DontTouchAlarmService> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    private boolean isMyServiceRunning3(Context context, Class<DontTouchAlarmService> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops AnnounceService only when it is listed as running, then starts it again with no
     * extras. The new instance's onStartCommand finds no extras and speaks nothing, and on Android
     * O and later its onCreate puts it in the foreground.
     */
    private void stopAnnounce(Context context) {

        if(isMyServiceRunning(context,AnnounceService.class)){
            Intent stopIntent=new Intent(context,AnnounceService.class);

            context.stopService(stopIntent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                context.startForegroundService(stopIntent);
            } else {
                context.startService(stopIntent);
            }


        }
    }

    /**
     * Same stop-then-restart sequence for DontTouchAlarmService, used when a ring arrives with the
     * overlay switch off and on every idle state.
     */
    private void stopIncoming(Context context) {

        if(isMyServiceRunning2(context, DontTouchAlarmService.class)){
            Intent stopIntent=new Intent(context,DontTouchAlarmService.class);

            context.stopService(stopIntent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                context.startForegroundService(stopIntent);
            } else {
                context.startService(stopIntent);
            }


        }
    }
    /**
     * Identical stop-then-restart sequence, checked through isMyServiceRunning3.
     */
    private void stopIncomingService(Context context) {

        if(isMyServiceRunning3(context, DontTouchAlarmService.class)==true){
            Intent stopIntent=new Intent(context,DontTouchAlarmService.class);

            context.stopService(stopIntent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                context.startForegroundService(stopIntent);
            } else {
                context.startService(stopIntent);
            }


        }
    }


    /**
     * The "Sam2" list read on each ring; its entries supply the CONTACTPHOTO extra for the
     * overlay.
     */
    ArrayList<BlockModel> contacts = new ArrayList<>();

    /**
     * Hook called first in the ringing branch, before the block check; it is empty here so that
     * subclasses can override it.
     */
    protected void onIncomingCallReceived(Context context, String number, Date start) {
    }



}
