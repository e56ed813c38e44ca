/*
 * Shows a full-screen incoming-call screen over the lock screen for the number passed in the
 * launching intent, and lets the user answer, reject, or reject with an SMS reply. onCreate reads
 * the number, binds the views, wires the clicks and picks the top background, and onResume then
 * fills in the contact name and picture. Answering takes one of three routes chosen by API level.
 * Rejecting goes through ContactUtils.endCall and a reflective ITelephony call, and the screen
 * closes once a call has been ended. The screen finishes itself in onStop and drops its call-state
 * listener in onDestroy.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.DisplayMetricsHandler;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.Services.ServiceDemo;
import com.sellelia.call.rceiving.block.contacts.manager.UnkownClass.ContactUtils;
import com.sellelia.call.rceiving.block.contacts.manager.model.ContactVO;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity for one ringing call, holding the caller's number, the bound views and the listener it
 * registers. It is its own click listener for the accept, decline and message views.
 */
public class IncomingCallActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "TAG";
    /**
     * Set to the newest instance in onCreate and not cleared in this class, so it can still point
     * at a finished screen.
     */
    public static IncomingCallActivity incomingCallActivity;
    ImageView acceptButton;
    TextView callerNameLabel;
    TextView callerNumberLabel;
    ImageView callerImage;
    ImageView declineButton;
    Uri callerPhotoUri = null;
    LinearLayout topDownLayout;
    LinearLayout topFrameLayout;
    ContactVO contact;
    List<ContactVO> contacts = new ArrayList<>();
    /**
     * Filled by ContactUtils.loadBackgroundIds during onCreate.
     */
    private ArrayList<Integer> selectedIds = new ArrayList<>();
    PowerManager.WakeLock wakeLock;
    String phoneNumber;
    Bitmap contactPhoto;
    FrameLayout adBar;
    /**
     * Kept in a field so that onDestroy can unregister the same object that onCreate registered.
     */
    CallStateListener phoneListener;

    /**
     * static method to decode a string into image
     */
    public static Bitmap decodeBase64(String input) {
        // decodeByteArray returns null when the bytes are not an image the platform can decode.
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    LinearLayout messageLayout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);


        // Window features must be requested before setContentView adds content, otherwise the
        // platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // These flags let the screen show over the keyguard, wake the display and keep it on while
        // the call rings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_incoming_call);
        Log.e("IncomingCallActivity-->", "onCreate::");
        incomingCallActivity = this;
        contact = new ContactVO();

        // The launching intent must carry extras holding the number under
        // ContactUtils.incomingNumberKey. A missing bundle or key throws here and the screen never
        // appears.
        Log.e("TAg", "onCreate: Ans " + getIntent().getExtras().getString(ContactUtils.incomingNumberKey));
        phoneNumber = getIntent().getExtras().getString(ContactUtils.incomingNumberKey).toString().trim();
        Log.e("TAG", "onCreate:====> " + phoneNumber);
        // findViewById only finds views after setContentView, so this call has to follow it, and
        // setClickListeners has to follow this call.
        bindViews(incomingCallActivity);
        adBar = (FrameLayout) findViewById(R.id.adBar);
        Share.activity = this;
        setClickListeners();
        ContactUtils.loadBackgroundIds(selectedIds);
        // A stored value under the caller's number decides whether the top background is set in
        // code at all. When that value is null, the layout's own background stays.
        String image_data_string = image_data(phoneNumber);

        if (image_data_string != null) {
            Log.e(TAG, "onCreate: your result " + image_data_string);
            if (getIntent().getStringExtra("CONTACTPHOTO") != null) {
                contactPhoto = decodeBase64(getIntent().getStringExtra("CONTACTPHOTO"));
            }
            Log.e(TAG, "onCreate:====> image with decode " + contactPhoto);
            // When the CONTACTPHOTO extra is absent or cannot be decoded, contactPhoto is null,
            // getBitmap returns null and the else branch is taken.
            BitmapDrawable photoDrawable = new BitmapDrawable(contactPhoto);
            Log.e(TAG, "onCreate: photoDrawable.getBitmap()" + photoDrawable.getBitmap());
            if (photoDrawable.getBitmap() != null) {
                topFrameLayout.setBackground(photoDrawable);
            } else {
                // The saved bg_pos indexes Share.Background. With no saved value the index is 0,
                // so the first entry is used.
                topFrameLayout.setBackgroundResource(Share.Background[SharedPrefs.getInt(this, SharedPrefs.bg_pos, 0)]);
            }

        }

        // Registration only logs state changes. If it fails, the exception is ignored and the
        // screen works without it.
        try {
            phoneListener = new CallStateListener(this);
            TelephonyManager telephonyManager = (TelephonyManager) this
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null)
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception ex) {

        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so the label and picture are looked up again whenever the
            // screen comes back. Any failure leaves the views as they were.
            callerNumberLabel.setText(phoneNumber);
            callerNameLabel.setText(ContactUtils.getContactName(phoneNumber, this));
            callerPhotoUri = ContactUtils.getContactPhotoUri(phoneNumber, this);
            // A number with no contact photo shows the generic user icon.
            if (callerPhotoUri == null) {
                callerImage.setImageResource(R.drawable.ic_user);
            } else {

                callerImage.setImageURI(callerPhotoUri);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Turns each call-state code into a short label and logs it. Nothing else in the activity
     * reacts to these states.
     */
    class CallStateListener extends PhoneStateListener {
        final IncomingCallActivity activity;

        CallStateListener(IncomingCallActivity activity) {
            this.activity = activity;
        }

        public void onCallStateChanged(int state, String incomingNumber) {
            String callState = "UNKNOWN";
            switch (state) {
                // Device call state: No activity.
                case TelephonyManager.CALL_STATE_IDLE:
                    callState = "idle";
                    Log.e("State:", callState);
                    break;
                // Device call state: Off-hook. At least one call exists  that is dialing, active, or on hold,
                // and no calls are ringing or waiting.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    callState = "off";
                    Log.e("State:", callState);
                    break;
                // Device call state: Ringing. A new call arrived and is ringing or waiting. In the latter case,
                // another call is already active.
                case TelephonyManager.CALL_STATE_RINGING:
                    callState = "Ring";
                    Log.e("State:", callState);
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * Adds the lock-screen and wake flags again, plus full screen, when the window is attached.
     */
    @Override
    public void onAttachedToWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        super.onAttachedToWindow();
    }

    private void declinePhone(Context context) {
        try {

            String serviceManagerName = "android.os.ServiceManager";
            String serviceManagerNativeName = "android.os.ServiceManagerNative";
            String telephonyName = "com.android.internal.telephony.ITelephony";
            Class<?> telephonyClass;
            Class<?> telephonyStubClass;
            Class<?> serviceManagerClass;
            Class<?> serviceManagerNativeClass;
            Method telephonyEndCall;
            Object telephonyObject;
            Object serviceManagerObject;
            telephonyClass = Class.forName(telephonyName);
            telephonyStubClass = telephonyClass.getClasses()[0];
            serviceManagerClass = Class.forName(serviceManagerName);
            serviceManagerNativeClass = Class.forName(serviceManagerNativeName);
            Method getService =
                    serviceManagerClass.getMethod("getService", String.class);
            Method tempInterfaceMethod = serviceManagerNativeClass.getMethod("asInterface", IBinder.class);
            Binder tmpBinder = new Binder();
            tmpBinder.attachInterface(null, "fake");
            serviceManagerObject = tempInterfaceMethod.invoke(null, tmpBinder);
            IBinder retbinder = (IBinder) getService.invoke(serviceManagerObject, "phone");
            Method serviceMethod = telephonyStubClass.getMethod("asInterface", IBinder.class);
            telephonyObject = serviceMethod.invoke(null, retbinder);
            telephonyEndCall = telephonyClass.getMethod("endCall");
            telephonyEndCall.invoke(telephonyObject);


        } catch (Exception e) {
            e.printStackTrace();
            Log.d("unable", "msg cant dissconect call....");

        }
    }


    /**
     * The three views share this activity's onClick, which tells them apart by view id.
     */
    private void setClickListeners() {
        declineButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
    }

    /**
     * Accept answers the ringing call. Decline ends it. The message view opens a list of canned
     * SMS replies, where each reply ends the call after sending.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgaccept:

                try {

                    // The API level picks the answer route. For example, API 24 goes to the
                    // media-session runnable, API 28 to TelecomManager, and API 19 to the headset
                    // broadcasts.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                        // The runnable runs on a new thread, so onClick returns before the session
                        // lookup finishes.
                        Thread thread = new Thread(new AcceptCallRunnable(this));
                        thread.start();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        Log.d("-----------**----------", "inside");

                        try {
                            Log.d("-----------**----------", "answer call");
                            TelecomManager tm = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                Log.d("-----------**----------", "before method call");
                                // Without ANSWER_PHONE_CALLS the click returns quietly, and the
                                // call keeps ringing.
                                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                tm.acceptRingingCall();
                                Log.d("-----------**----------", "after method call");
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "onClick: " + e.getMessage());
                            Log.d("Common Methods", e.toString());
                        }


                    } else {
                        // Simulate a headset button press and release to answer the call
                        Intent headsetPressIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);

                        // A press is a down event followed by an up event. Each is sent as an
                        // ordered broadcast limited to receivers that hold CALL_PRIVILEGED.
                        headsetPressIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                        sendOrderedBroadcast(headsetPressIntent, "android.permission.CALL_PRIVILEGED");

                        Intent headsetReleaseIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);

                        headsetReleaseIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                        sendOrderedBroadcast(headsetReleaseIntent, "android.permission.CALL_PRIVILEGED");


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(TAG, "onClick: +" + e.getMessage());
                }

                break;
            case R.id.imgdecline:

                // Both ContactUtils.endCall and the local endCall are invoked, one after the
                // other. The screen closes once either ends the call; where neither can, it stays
                // up over the ringing call.
                if (ContactUtils.endCall(this) | endCall())
                    actvityfinish();

                break;

            case R.id.ll_massge:


                // The dialog is untitled and white. Its five rows are four fixed replies and a
                // custom note.
                final Dialog dialog = new Dialog(this);
                // The layout is the screen width minus 50 px by WRAP_CONTENT, so a 1080 px wide
                // screen gives a 1030 px wide dialog.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.incoming_call);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                dialog.getWindow().setLayout(DisplayMetricsHandler.getScreenWidth() - 50, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.show();

                LinearLayout ll_dilog_item_1 =
                        (LinearLayout) dialog.findViewById(R.id.ll_dilog_item_1);
                LinearLayout ll_dilog_item_2 = (LinearLayout) dialog.findViewById(R.id.ll_dilog_item_2);

                LinearLayout ll_dilog_item_3 = (LinearLayout) dialog.findViewById(R.id.ll_dilog_item_3);

                LinearLayout ll_dilog_item_4 = (LinearLayout) dialog.findViewById(R.id.ll_dilog_item_4);


                LinearLayout ll_dilog_item_5 = (LinearLayout) dialog.findViewById(R.id.ll_dilog_item_5);
                // Each of the first four rows sends the text of its own string resource to the
                // caller and closes the dialog. The screen then finishes only if
                // ContactUtils.endCall reports success.
                ll_dilog_item_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendSMS(phoneNumber, getResources().getString(R.string.dilog_item_1));

                        dialog.dismiss();
                        // The screen stays up over a call that could not be ended.
                        if (ContactUtils.endCall(IncomingCallActivity.this))
                            actvityfinish();

                    }
                });


                ll_dilog_item_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendSMS(phoneNumber, getResources().getString(R.string.dilog_item_2));

                        dialog.dismiss();
                        // The screen stays up over a call that could not be ended.
                        if (ContactUtils.endCall(IncomingCallActivity.this))
                            actvityfinish();
                    }
                });


                ll_dilog_item_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        sendSMS(phoneNumber, getResources().getString(R.string.dilog_item_3));

                        dialog.dismiss();
                        // The screen stays up over a call that could not be ended.
                        if (ContactUtils.endCall(IncomingCallActivity.this))
                            actvityfinish();
                    }
                });


                ll_dilog_item_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendSMS(phoneNumber, getResources().getString(R.string.dilog_item_4));

                        dialog.dismiss();
                        // The screen stays up over a call that could not be ended.
                        if (ContactUtils.endCall(IncomingCallActivity.this))
                            actvityfinish();

                    }
                });


                // The fifth row swaps the list for a second dialog where the user types a message.
                ll_dilog_item_5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();

                        final Dialog dialog1 = new Dialog(IncomingCallActivity.this);
                        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog1.setContentView(R.layout.incoming_call_write_notes);
                        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                        dialog1.getWindow().setLayout(DisplayMetricsHandler.getScreenWidth() - 50, WindowManager.LayoutParams.WRAP_CONTENT);
                        dialog1.show();
                        final EditText et_notes = (EditText) dialog1.findViewById(R.id.et_notes);
                        TextView ms_cancle = (TextView) dialog1.findViewById(R.id.ms_cancle);
                        TextView ms_send = (TextView) dialog1.findViewById(R.id.ms_send);

                        // Cancel closes the screen without ending the call or sending anything.
                        ms_cancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog1.dismiss();
                                actvityfinish();
                            }
                        });

                        ms_send.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only an exactly empty field is rejected. Text made of spaces
                                // passes and is sent.
                                if (et_notes.getText().toString().equals("")) {
                                    Toast.makeText(IncomingCallActivity.this, "Enter Your Massage", Toast.LENGTH_SHORT).show();
                                } else {
                                    sendSMS(phoneNumber, et_notes.getText().toString());

                                    dialog1.dismiss();
                                    // The screen stays up over a call that could not be ended.
                                    if (ContactUtils.endCall(IncomingCallActivity.this))
                                        actvityfinish();

                                }
                            }
                        });


                    }
                });


                break;
        }
    }

    /**
     * All paths that close the screen go through this single method.
     */
    private void actvityfinish() {
        finish();
    }

    /**
     * Looks up every view this screen uses from the given activity's content. The view fields stay
     * null until this has run.
     */
    private void bindViews(IncomingCallActivity incomingCallActivity) {
        declineButton = (ImageView) incomingCallActivity.findViewById(R.id.imgdecline);
        acceptButton = (ImageView) incomingCallActivity.findViewById(R.id.imgaccept);
        callerImage = (ImageView) incomingCallActivity.findViewById(R.id.callerimage);
        callerNameLabel = (TextView) incomingCallActivity.findViewById(R.id.lblcallername);
        callerNumberLabel = (TextView) incomingCallActivity.findViewById(R.id.lblcallernumber);
        topDownLayout = (LinearLayout) incomingCallActivity.findViewById(R.id.topdownlayout);
        topFrameLayout = (LinearLayout) incomingCallActivity.findViewById(R.id.topframelayout);
        messageLayout = (LinearLayout) incomingCallActivity.findViewById(R.id.ll_massge);
    }

    /**
     * Answers the call by sending a headset-hook release to the media session of the telecom
     * package.
     */
    class AcceptCallRunnable implements Runnable {
        IncomingCallActivity activity;

        AcceptCallRunnable(IncomingCallActivity activity) {
            this.activity = activity;
        }

        public void run() {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    MediaSessionManager manager = (MediaSessionManager) activity.getApplicationContext().getSystemService(Context.MEDIA_SESSION_SERVICE);
                    // getActiveSessions is called with the ServiceDemo component. The platform
                    // throws SecurityException unless that component is an enabled notification
                    // listener or the app holds media control permission, and that exception is
                    // caught below.
                    for (MediaController controller : manager.getActiveSessions(new ComponentName(activity.getApplicationContext(), ServiceDemo.class))) {
                        // Only the first session owned by the telecom package gets the key event.
                        // When no session matches, nothing happens and the call keeps ringing.
                        if ("com.android.server.telecom".equals(controller.getPackageName())) {
                            Log.e("Imcoming call-->", "accept button clicked inside ");
                            controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                            return;
                        }
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * checks whether an active network connection is available
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager
                .getActiveNetworkInfo().isAvailable() && connectivityManager
                .getActiveNetworkInfo().isConnected();
    }


    /**
     * Reaches the hidden getITelephony method on the runtime class of the TelephonyManager and
     * returns what ITelephony.endCall reports. Every exception listed below gives false, while
     * other runtime exceptions reach the caller.
     */
    public boolean endCall() {

        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            Class c = Class.forName(telephonyManager.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            // The method is not public, so it has to be made accessible before invoke.
            m.setAccessible(true);
            ITelephony telephonyService = (ITelephony) m.invoke(telephonyManager);
            return telephonyService.endCall();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (RemoteException | NoSuchMethodError e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Sends one text to the caller with the default service center and no sent or delivery
     * intents.
     */
    public void sendSMS(final String phoneNo, final String msg) {
        Log.e(TAG, "sendSMS: " + phoneNo);
        Log.e(TAG, "sendSMS:Massage ==> "+ msg);
        try {
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(phoneNo, null, msg, null, null);
            // This toast only means the message was handed to SmsManager without an exception.
            // Delivery is not tracked.
            Toast.makeText(getApplicationContext(), "Message Sent",
                    Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage().toString(),
                    Toast.LENGTH_LONG).show();
            ex.printStackTrace();

        }
    }

    /**
     * Returns the string stored in shared preferences under the given key. onCreate passes the
     * phone number and only checks the result for null.
     */
    public String image_data(String key) {
        return SharedPrefs.getString(getApplicationContext(), key);
    }

    /**
     * Finishing whenever the screen stops means it does not linger in the background. The next
     * incoming call needs a fresh launch.
     */
    @Override
    protected void onStop() {
        super.onStop();

        finish();

    }

    @Override
    protected void onDestroy() {
        // The listener registered in onCreate goes with the screen.
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }


    class AdBarHandler implements Handler.Callback{
        IncomingCallActivity activity;
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what){
                case 121:
                    activity.adBar.setVisibility(View.VISIBLE);
                    break;
            }

            return false;
        }
    }
}
