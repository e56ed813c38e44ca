/*
 * Runs the full-screen in-call screen for an outgoing call whose number arrives in the "number"
 * intent extra. onCreate binds the views, shows the number, resolves a contact name and registers
 * a call-state listener that only logs. onResume loads the caller photo, starts the call timer and
 * picks a background. A single onClick handles every button: it opens the dialer or contact
 * picker, toggles speaker and mute through AudioManager, ends the call, or starts and stops
 * RecorderService. Recording starts or stops only once RECORD_AUDIO is granted, either at the tap
 * or later in onRequestPermissionsResult; state is shared through the static activity field, Share
 * flags and default SharedPreferences.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;
import com.sellelia.call.rceiving.block.contacts.manager.ManagerClass.CallDetails;
import com.sellelia.call.rceiving.block.contacts.manager.ManagerClass.DatabaseManager;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.Services.CommonMethods;
import com.sellelia.call.rceiving.block.contacts.manager.Services.RecorderService;
import com.sellelia.call.rceiving.block.contacts.manager.UnkownClass.ContactUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class OutgoingCallActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static handle to the most recently created instance, assigned in onCreate, so other classes
     * can reach this screen.
     */
    public static Activity activity;
    ImageView declineButton;
    CircleImageView callerImage, callerImage2;
    TextView callerNameLabel;
    TextView callerNumberLabel;
    Chronometer callTimer;
    LinearLayout topDownLayout;
    FrameLayout overlayFrame;
    LinearLayout backgroundLayout;

    ImageView speakerButton;
    ImageView dialpadButton;
    ImageView contactButton;
    ImageView muteButton, recordButton;
    ImageView addCallButton;
    private static final String TAG = "ATG";
    /**
     * Refreshed on every onResume from ContactUtils.getContactPhotoUri, and stays null when the
     * number has no contact photo.
     */
    Uri callerPhotoUri = null;
    /**
     * Starts false on every new instance and is flipped only by toggleRecording, so it reflects
     * only the starts and stops issued from this screen.
     */
    private boolean recording;
    /**
     * Filled by ContactUtils.loadBackgroundIds during onCreate, before any button can be pressed.
     */
    private ArrayList<Integer> callIds = new ArrayList<>();
    /**
     * Request code that startActivityForResult uses for the contact picker; onActivityResult
     * matches it to route the result to contactPicked.
     */
    private static final int RESULT_PICK_CONTACT = 2;
    /**
     * Request code for the RECORD_AUDIO request; onRequestPermissionsResult matches it to start
     * recording after a grant or to ask again.
     */
    private static final int RECORD_AUDIO_PERITION = 5;

    /**
     * Toggles recording. On start, the RecorderService and the stored CallDetails row both get
     * phoneNumber. Any exception is logged and swallowed, so the icon
     * and flag may already have changed when a later step fails.
     */
    private void toggleRecording() {
        try {
            // The stop branch does not write to the database or preferences. Only a start creates
            // a CallDetails row and advances the serial counter.
            if (recording) {
                recording = false;
                recordButton.setImageResource(R.drawable.ic_record_out);
                Intent intent = new Intent(this, RecorderService.class);
                stopService(intent);


            } else {
                recording = true;
                recordButton.setImageResource(R.drawable.ic_fill_record_out);
                Intent service = new Intent(this, RecorderService.class);
                service.putExtra("number",phoneNumber);
                startService(service);
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                // serialNumData is the id given to the next CallDetails row. It defaults to 1, so
                // the first recording stores row 1 and saves 2 for the next one.
                int count = preferences.getInt("serialNumData", 1);
                DatabaseManager db = new DatabaseManager(this);
                CallDetails detailsData = new CallDetails(count, phoneNumber, new CommonMethods().getTime(), new CommonMethods().getDate());
                db.addCallDetails(detailsData);

                // The counter is bumped only after addCallDetails returns. If the insert throws,
                // the catch below skips the bump and the same serial is reused next time.
                count++;
                preferences.edit().putInt("serialNumData", count).apply();
                preferences.edit().putBoolean("recordStarted", true).apply();


            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Switch", "onClick: " + e.getMessage());
            Log.e("Switch", "onClick: catch Recording Buttone press");

        }
    }

    /**
     * Read from the "number" extra in onCreate and used for the name lookup, the photo lookup and
     * the recording service. It stays null when the extra is missing.
     */
    String phoneNumber;

    /**
     * Returns true only when RECORD_AUDIO is already granted. Otherwise it starts an asynchronous
     * request and returns false, and the result comes back through onRequestPermissionsResult with
     * the given code.
     */
    private boolean checkRecordAudioPermission(int requestCode) {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO
            }, requestCode);
            return false;
        }
        return true;

    }

    /**
     * Reads the number from the first row of the picked phone entry and starts a direct
     * ACTION_CALL to it. Any failure is printed and dropped, including null data or a missing row.
     */
    private void contactPicked(Intent data) {
        try {
            Uri uri = data.getData();
            String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
            // The query asks for all columns. The projection array is only used to look up the
            // number and name column indexes by name.
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();
            int numberColumn = cursor.getColumnIndex(projection[0]);
            int nameColumn = cursor.getColumnIndex(projection[1]);
            String phoneNumber = cursor.getString(numberColumn);
            String name = cursor.getString(nameColumn);

            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + phoneNumber));
            // Without CALL_PHONE it returns quietly and asks for nothing, so the pick has no
            // effect.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(callIntent);

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * All seven buttons share this activity as their listener; onClick tells them apart by view
     * id.
     */
    private void setClickListeners() {
        declineButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
        dialpadButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        addCallButton.setOnClickListener(this);
    }

    /**
     * Every id looked up here must exist in activity_outgoing_call, or the field stays null and
     * setClickListeners or onResume will throw.
     */
    private void bindViews(OutgoingCallActivity activit) {
        declineButton = activit.findViewById(R.id.imgdecline);
        callerImage = activit.findViewById(R.id.callerimage);
        callerImage2 = activit.findViewById(R.id.callerimage2);
        callerNameLabel = activit.findViewById(R.id.lblcallername);
        callerNumberLabel = activit.findViewById(R.id.lblcallernumber);
        callTimer = activit.findViewById(R.id.lblcalltimer);
        topDownLayout = activit.findViewById(R.id.topdownlayout);
        backgroundLayout = activit.findViewById(R.id.topframayout);
        speakerButton = activit.findViewById(R.id.imgloudspeaker);
        dialpadButton = activit.findViewById(R.id.imgdialpad);
        contactButton = activit.findViewById(R.id.imgcontact);
        muteButton = activit.findViewById(R.id.imgmutemicrophone);
        recordButton = activit.findViewById(R.id.recording);
        addCallButton = activit.findViewById(R.id.iv_addcall);

    }

    /**
     * True only when an active network exists and reports itself both available and connected. It
     * queries getActiveNetworkInfo separately for each check.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isAvailable() && manager.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the system dialer with an empty number so the user can place another call; the same
     * intent is used by the dialpad button.
     */
    private void onAddCallClick() {


        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        this.startActivity(dialIntent);

    }


    /**
     * Compresses the bitmap at JPEG quality 100 into an in-memory stream, then inserts the bitmap
     * into MediaStore under the title "Title" and parses the returned string as a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Returns the file path stored in the MediaStore DATA column of the first row for the given
     * content Uri.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, such as the user backing out of the picker, is logged as a failed
        // pick whatever the request code was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_PICK_CONTACT:
                    contactPicked(data);
                    break;
            }
        } else {
            Log.e("MainActivity", "Failed to pick contact");
        }
    }

    /**
     * Adds flags that keep the screen on, wake it, dismiss the keyguard and show over the lock
     * screen, so the call screen is visible on a locked device.
     */
    @Override
    public void onAttachedToWindow() {
        Window window = this.getWindow();
        window.addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onAttachedToWindow();
    }

    /**
     * Every branch catches its own exceptions, so a failure in one button leaves the screen
     * running. The decline branch catches only the listed reflection and remote types.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_addcall:
                try {
                    onAddCallClick();

                } catch (Exception e) {

                }
                break;
            case R.id.imgdialpad:
                try {

                    Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                    this.startActivity(dialIntent);
                } catch (Exception e) {

                }
                break;
            case R.id.imgcontact:
                try {
                    // The chosen entry comes back to onActivityResult under RESULT_PICK_CONTACT.
                    Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI); // Show user only contacts w/ phone numbers
                    startActivityForResult(pickContactIntent, RESULT_PICK_CONTACT);
                } catch (Exception e) {
                    Log.e(TAG, "onClick: " + e.getMessage());
                }
                break;
            case R.id.imgloudspeaker:
                try {
                    AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

                    // Both branches put audio into MODE_IN_CALL before changing the speakerphone,
                    // so routing applies to the call stream.
                    if (audioManager.isSpeakerphoneOn()) {
                        audioManager.setMode(AudioManager.MODE_IN_CALL);
                        audioManager.setSpeakerphoneOn(false);
                        speakerButton.setImageResource(R.drawable.ic_speacker_out);
                    } else {
                        audioManager.setMode(AudioManager.MODE_IN_CALL);
                        audioManager.setSpeakerphoneOn(true);
                        // The filled icon is shown only if the speakerphone reports on after the
                        // request, so the icon tracks the actual state.
                        if (audioManager.isSpeakerphoneOn()) {
                            speakerButton.setImageResource(R.drawable.ic_fill_speacker_out);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.imgdecline:


                // Steps run in order: clear the displayed flag, stop recording, stop the timer,
                // end the call through ContactUtils, then end it again through the hidden
                // ITelephony interface. The activity finishes only if none of these steps throws.
                try {

                    Share.CALL_DISPLAYED = false;
                    Intent intent = new Intent(this, RecorderService.class);
                    stopService(intent);
                    callTimer.stop();
                    ContactUtils.endCall(this);
                    TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    // getITelephony is a hidden method of the runtime TelephonyManager class. It
                    // is looked up by reflection and made accessible before it is invoked.
                    Class c = Class.forName(telephony.getClass().getName());
                    Method m = c.getDeclaredMethod("getITelephony");
                    m.setAccessible(true);
                    ITelephony telephonyService = (ITelephony) m.invoke(telephony);
                    telephonyService.endCall();
                    // Any of the caught exceptions above jumps past this line, so the screen stays
                    // open after a failed end-call.
                    finish();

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


                break;
            case R.id.imgmutemicrophone:
                Log.e("ATG", "onClick: CLICK");
                try {
                    AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);


                    // The icon follows the mute state read before the toggle. For example, when
                    // the microphone reads as muted, it is unmuted and the outline icon is set.
                    if (audioManager.isMicrophoneMute()) {

                        audioManager.setMode(AudioManager.MODE_IN_CALL);
                        audioManager.setMicrophoneMute(false);
                        muteButton.setImageResource(R.drawable.ic_mute_out);

                    } else {

                        audioManager.setMode(AudioManager.MODE_IN_CALL);
                        audioManager.setMicrophoneMute(true);
                        muteButton.setImageResource(R.drawable.ic_fill_mute_out);

                    }

                } catch (Exception e) {
                    Log.e("issue", "onClick: " + e.getMessage());
                }
                break;
            case R.id.recording:
                try {
                    // When permission is missing, this tap only requests it. The toggle then
                    // happens in onRequestPermissionsResult once the grant arrives.
                    if (checkRecordAudioPermission(RECORD_AUDIO_PERITION)) {
                        toggleRecording();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
        }


    }

    /**
     * Window flags are set before setContentView so they apply to the first layout. Views must be
     * bound before setClickListeners and before the name lookup writes to the labels.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_outgoing_call);
        Log.e("TAG", "onCreate: ====>OutgoingCallActivity");
        // Set before anything else can fail, so the static handle points at this instance from
        // creation on.
        activity = this;
        Share.ISFROMCALL = true;
        phoneNumber = getIntent().getStringExtra("number");
        Log.e(TAG, "number:========================> " + phoneNumber);

        bindViews(this);
        setClickListeners();
        ContactUtils.loadBackgroundIds(callIds);
        Share.FIRSTTIME=true;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // numOfCalls is reset to 0 each time this screen is created.
        preferences.edit().putInt("numOfCalls", 0).apply();

        try {
            // The listener only logs ringing, idle and off-hook changes. It is registered only
            // when a TelephonyManager is available, and any failure is ignored.
            CallStateListener phoneStateListener = new CallStateListener(this);
            TelephonyManager telephonyManager =
                    (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(
                        phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {
        }
        Log.e("TAG", "onClick:::::::> "+SharedPrefs.getBoolean(this,"switchOnBroadcast",false));

        // The record button appears only when the call screen switch "switchOnBroadcast" is on.
        if (SharedPrefs.getBoolean(this, "switchOnBroadcast", false)) {
            Log.e(TAG, "onCreate: if");
            recordButton.setVisibility(View.VISIBLE);
        } else {
            Log.e(TAG, "onCreate: else");
            recordButton.setVisibility(View.GONE);
        }


        Log.e("nooo", "nomber:1 " + phoneNumber);
        // The empty-string prefix means a missing number is shown as the text "null" rather than
        // throwing.
        callerNumberLabel.setText("" + phoneNumber);
        try {
            String nomber = phoneNumber;
            Log.e("nooo", "nomber:2 " + nomber);
            Cursor cursor = null;

            // Example: "+911234567890" becomes "911234567890" after substring(1), then
            // "1234567890" once replaceFirst removes the first "91". A null number throws here and
            // the catch shows "Unknown".
            if (nomber.startsWith("+91")) {
                // strip the leading "+91" country code only
                nomber = nomber.substring(1, nomber.length()).toString().replaceFirst("91", "");
                nomber = nomber.trim();
                Log.e("nooo", "nomber2:after " + nomber);

                Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(nomber)
                );
                // PhoneLookup matches on the encoded number. Phone.DISPLAY_NAME and
                // PhoneLookup.DISPLAY_NAME both name the display_name column, so the later
                // getColumnIndex finds it.
                cursor = getContentResolver().query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, null, null, null);
                if (cursor.moveToFirst()) {
                    Log.e("nooo", "nomber4: IF");
                    String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    Log.e("nooo", "nomber5: " + contactName);
                    callerNameLabel.setText("" + contactName);
                } else {
                    Log.e("nooo", "nomber6: ELSE");
                    callerNameLabel.setText("Unknown");
                }

            } else {
                Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(nomber)
                );
                cursor = getContentResolver().query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, null, null, null);
                if (cursor.moveToFirst()) {
                    Log.e("nooo", "nomber4: IF");


                    String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));

                    Log.e("nooo", "nomber5: " + contactName);
                    callerNameLabel.setText("" + contactName);
                } else {
                    Log.e("nooo", "nomber6: ELSE");


                    callerNameLabel.setText("Unknown");
                }
            }


            cursor.close();

        } catch (Exception e) {
            Log.e("nooo", "nomber:7 " + e.getMessage());
            callerNameLabel.setText("Unknown");
        }


    }

    /**
     * On message 121 it makes the overlay frame visible. Returning false lets the owning Handler
     * run its own handleMessage afterwards as well.
     */
    class ShowLayoutHandler implements Handler.Callback {
        OutgoingCallActivity activity;


        @Override
        public boolean handleMessage(Message msg) {


            switch (msg.what) {

                case 121:
                    activity.overlayFrame.setVisibility(View.VISIBLE);
                    break;
            }

            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause: here is gone");
    }

    /**
     * Holds the activity it was created for. Each state change is only logged before being passed
     * to the base class.
     */
    class CallStateListener extends PhoneStateListener {
        final OutgoingCallActivity activity;

        CallStateListener(OutgoingCallActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                Log.e("State:", "Ring");
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                Log.e("State:", "idle");
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                Log.e("State:", "off");
            }
            super.onCallStateChanged(state, incomingNumber);
        }

    }


    /**
     * Returns early on an empty permission array. A full grant for RECORD_AUDIO_PERITION goes
     * straight to toggleRecording, so a single tap both asks and starts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissions.length == 0) {
            return;
        }
        boolean allPermissionsGranted = true;
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
        }

        if (!allPermissionsGranted) {
            boolean somePermissionsForeverDenied = false;
            for (String permission : permissions) {
                // If a rationale can still be shown, the user denied without choosing
                // never-ask-again, so the audio permission is requested again at once.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    //denied
                    Log.e("ATG", "onRequestPermissionsResult:===> permition denied " + permission);
                    if (requestCode == RECORD_AUDIO_PERITION) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{android.Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_PERITION);

                    }
                } else {
                    // No rationale together with still not granted is treated as never-ask-again,
                    // which leads to the settings dialog below.
                    if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                        //allowed
                        Log.e("allowed", permission);
                        Log.e("ATG", "onRequestPermissionsResult:permition allowed " + permission);
                    } else {
                        //set to never ask again
                        Log.e("set to never ask again", permission);
                        Log.e("ATG", "onRequestPermissionsResult:set to never ask again " + permission);

                        somePermissionsForeverDenied = true;
                    }
                }
            }
            // The message only names "recording calls" when the request was for audio and the
            // permission is still missing. Otherwise it reads "Please allow permission for ."
            if (somePermissionsForeverDenied) {
                Log.e("ATG", "onRequestPermissionsResult: somePermissionsForeverDenied " + somePermissionsForeverDenied);

                String permison = "";
                //recorde audio
                if (requestCode == RECORD_AUDIO_PERITION) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        permison += requestCode == RECORD_AUDIO_PERITION ? "recording calls " : "";
                    }
                }


                // The dialog cannot be dismissed by back or an outside tap. The button labelled
                // "Cancel" does nothing, and "Ok" opens this app's system settings page in a new
                // task.
                new AlertDialog.Builder(this)
                        .setTitle("Permissions Required")
                        .setMessage("Please allow permission for " + permison + ".")
                        .setPositiveButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                        .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }
        } else {

            if (requestCode == RECORD_AUDIO_PERITION) {
                toggleRecording();
            }
        }
    }

    /**
     * Runs on every return to the foreground, so the photo, timer and background are refreshed
     * each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: here is on");
        callerPhotoUri = ContactUtils.getContactPhotoUri(phoneNumber, this);
        // The contact's photo, when it has one, is shown through Share.newbitmapForCall.
        try {
            // A lookup that fails with IOException leaves no bitmap, so the placeholder image
            // callerImage2 is shown instead.
            Share.newbitmapForCall = callerPhotoUri == null ? null : MediaStore.Images.Media.getBitmap(getContentResolver(), callerPhotoUri);
        } catch (IOException e) {
            Share.newbitmapForCall = null;
        }
        if (Share.newbitmapForCall != null) {
            callerImage.setImageBitmap(Share.newbitmapForCall);
            callerImage.setVisibility(View.VISIBLE);
            callerImage2.setVisibility(View.GONE);

        } else {
            callerImage2.setVisibility(View.VISIBLE);
            callerImage.setVisibility(View.GONE);
        }

        // start does not reset the Chronometer base, so later resumes keep counting from the same
        // base. The "%s" format shows just the elapsed time.
        callTimer.start();
        callTimer.setFormat("%s");
        Drawable defaultBackgroundImage = getResources().getDrawable(R.drawable.bg1);

        Bitmap newbitmap = ((BitmapDrawable) defaultBackgroundImage).getBitmap();

        // Without a stored yourbg the built-in background at bg_pos is used, as on the other call
        // screens.
        String path = SharedPrefs.getString(this, "yourbg", "");
        File imgFile = new File(path);
        Log.e("path", "onBindViewHolder: " + imgFile);

        // A stored custom background file is decoded and used only when it exists on disk.
        if (imgFile.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            backgroundLayout.setBackground(new BitmapDrawable(getResources(), myBitmap));
        } else {

            // bg_pos defaults to 0, so without a saved choice the first entry of Share.Background
            // is used.
            backgroundLayout.setBackgroundResource(Share.Background[SharedPrefs.getInt(this, SharedPrefs.bg_pos, 0)]);

        }

    }
}
