/*
 * Main settings screen of the app: two switches turn the incoming and outgoing call screens on or
 * off, and tiles open the background, theme and button screens. Turning a switch on first checks
 * the phone and contacts permissions; the outcome is written to two preference stores and decides
 * whether PhonecallReceiver is enabled in the package manager. If a permission request is needed,
 * the deferred work finishes in onRequestPermissionsResult, keyed by the request-code constants.
 * The flags "switchOnBroadcastincomin" and "switchOnBroadcast" are shared by the switch handler,
 * the permission callback and onResume. A BillingProcessor sells ad removal, and a native content
 * ad fills the placeholder while ads are still shown.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.DisplayMetricsHandler;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.UnkownClass.PrefUtils;
import com.sellelia.call.rceiving.block.contacts.manager.UnkownClass.AppSettings;
import com.sellelia.call.rceiving.block.contacts.manager.announce.PhonecallReceiver;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, switch and billing listener, so each callback branches on the view id or
 * the request code.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, BillingProcessor.IBillingHandler {
    /**
     * The four request codes are passed to requestPermissions, and onRequestPermissionsResult uses
     * them to pick the action to resume after the user answers.
     */
    private static final int INCOMING_CALL_PERMITIONS = 1;
    private static final int OUTGOIG_CALL_PERMITIONS = 2;
    private static final int STORAGE_FOR_BACKGROUND = 3;
    private static final int STORAGE_FOR_THEME = 4;
    public static final String ADMOB_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    SwitchCompat incomingCallSwitch, outgoingCallSwitch;
    LinearLayout backgroundLayout, buttonsLayout, themeLayout;
    ImageView blastImage, leftArrow;
    private ImageView iv_remove_ad;
    Animation shakeAnimation;
    String logTag = "TAG";
    BillingProcessor billingProcessor;
    ProgressDialog progressDialog;
    Boolean isReady = true;
    String adProductKey = "", licenseKey = "";
    /**
     * Static handle to the running screen, set in onCreate and used as the context for billing and
     * the purchase dialogs.
     */
    public static Activity activity;

    /**
     * Must run after FindViews, because it attaches this activity to views that FindViews looks
     * up.
     */
    private void setClickListeners() {
        incomingCallSwitch.setOnCheckedChangeListener(this);
        outgoingCallSwitch.setOnCheckedChangeListener(this);
        backgroundLayout.setOnClickListener(this);
        themeLayout.setOnClickListener(this);
    }

    /**
     * Looks up the switches, tiles and arrow, and attaches listeners to the arrow and buttons
     * tile; setClickListeners adds the rest.
     */
    private void FindViews(MainActivity mainActivity) {
        incomingCallSwitch = (SwitchCompat) mainActivity.findViewById(R.id.incomingcallswitch);
        outgoingCallSwitch = (SwitchCompat) mainActivity.findViewById(R.id.outgoingcallswitch);
        backgroundLayout = (LinearLayout) mainActivity.findViewById(R.id.ll_change_background);
        buttonsLayout = (LinearLayout) mainActivity.findViewById(R.id.ll_change_buttones);
        themeLayout = (LinearLayout) mainActivity.findViewById(R.id.ll_change_theme);
        leftArrow = (ImageView) findViewById(R.id.img_left_arrow);
        blastImage = (ImageView) findViewById(R.id.iv_blast);
        leftArrow.setOnClickListener(this);
        buttonsLayout.setOnClickListener(this);

    }


    /**
     * Shows a shaking "remove ads" icon that starts the purchase only while Share.isNeedToAdShow
     * is true; otherwise the icon is made invisible and keeps its layout space.
     */
    private void SetAction() {
        iv_remove_ad = (ImageView) findViewById(R.id.iv_remove_ad);
        if (Share.isNeedToAdShow(getApplicationContext())) {
            iv_remove_ad.setVisibility(View.VISIBLE);
            shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_anim);
            // A repeat count of 0 plays the shake once per call.
            shakeAnimation.setRepeatCount(0);
            iv_remove_ad.startAnimation(shakeAnimation);
            iv_remove_ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    purchaseItem();
                }
            });
        } else
            iv_remove_ad.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // All setup depends on this check; when it returns false, no views are looked up and no
        // listeners, billing or ads are set up.
        if (Share.RestartAppBothMainActivity(this)) {
            activity = MainActivity.this;

            SetAction();
            FindViews(this);
            setClickListeners();

            adProductKey = getString(R.string.ads_product_key);
            licenseKey = getString(R.string.licenseKey);
            // The billing processor reports back to this activity through the IBillingHandler
            // callbacks; purchase results arrive in onActivityResult.
            billingProcessor = new BillingProcessor(activity, licenseKey, this);
            billingProcessor.initialize();

            if (Share.isNeedToAdShow(getApplicationContext())) {
                loadNative();
            }

            // Requests the draw-over-other-apps permission when it is missing by sending the user
            // to the system screen; the result is not checked here.
            if (!SettingsCompat.canDrawOverlays(activity))
                SettingsCompat.manageDrawOverlays(activity);


        }

    }

    /**
     * Clears the app cache directory; any exception from the deletion is swallowed, so callers get
     * no result.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth first. For a directory holding file "a" and subdirectory "b", it deletes "a",
     * recurses into "b", and deletes the directory itself last, since a directory must be empty
     * before delete succeeds.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                // Stops at the first child that cannot be deleted, leaving the rest and the parent
                // in place.
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            // Returns false when the path is null or when it is neither a file nor a directory,
            // for example when it does not exist.
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;

        switch (view.getId()) {
            case R.id.ll_change_background:
                // If the permission check returns false, it has already started a request, and the
                // dialog opens later from onRequestPermissionsResult with code
                // STORAGE_FOR_BACKGROUND.
                if (checkStoragePermissions(STORAGE_FOR_BACKGROUND))
                showBackgroundDialog();
                break;
            case R.id.ll_change_theme:
                // ThemeActivity is likewise opened later from the permission callback when storage
                // access is not yet granted.
                if (checkStoragePermissions(STORAGE_FOR_THEME)) {
                intent = new Intent(MainActivity.this, ThemeActivity.class);
                startActivity(intent);}
                break;
            case R.id.ll_change_buttones:
                // The buttons screen needs no permission, so it opens directly.
                intent = new Intent(MainActivity.this, ButtoneChange.class);
                startActivity(intent);
                break;
            case R.id.img_left_arrow:
                onBackPressed();
                break;


        }


    }

    /**
     * Returns true when the action can go ahead now. Otherwise it requests both storage
     * permissions under the given action code and returns false, so the caller must not perform
     * the action itself.
     */
    private boolean checkStoragePermissions(int action) {
        int readStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        // Requests only when both read and write are ungranted; if either one is granted, it
        // returns true.
        if (readStorage != PackageManager.PERMISSION_GRANTED && writeStorage != PackageManager.PERMISSION_GRANTED) {

            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), action);
            return false;
        }else

        return true;

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        PackageManager pm;
        ComponentName compName;
        switch (compoundButton.getId()) {
            case R.id.incomingcallswitch:

                Log.e(logTag, "onCheckedChanged: " + isChecked);
                if (isChecked) {//incominng call switch
                    // If this returns false, a request is already pending under
                    // INCOMING_CALL_PERMITIONS, and onRequestPermissionsResult either completes
                    // these same writes or turns the switch back off.
                    if (checkAndRequestPermissions(INCOMING_CALL_PERMITIONS)) {
                        // The state is kept in two stores, PrefUtils as a "true" or "false" string
                        // and SharedPrefs as a boolean. onResume and the disable branches read
                        // only the SharedPrefs flags.
                        PrefUtils.putPrefString(MainActivity.this, PrefUtils.incomingEnabledKey, "true");
                        SharedPrefs.savePref(MainActivity.this, "switchOnBroadcastincomin", true);
                        pm = getApplicationContext().getPackageManager();
                        compName = new ComponentName(getApplicationContext(), PhonecallReceiver.class);
                        // DONT_KILL_APP keeps the process alive while the receiver's enabled state
                        // changes.
                        pm.setComponentEnabledSetting(compName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                PackageManager.DONT_KILL_APP);
                    }

                } else {
                    // Turning a switch off never asks for permissions; it always clears both
                    // stored flags for that direction.
                    SharedPrefs.savePref(MainActivity.this, "switchOnBroadcastincomin", false);
                    PrefUtils.putPrefString(MainActivity.this, PrefUtils.incomingEnabledKey, "false");
                    pm = getApplicationContext().getPackageManager();
                    compName = new ComponentName(getApplicationContext(), PhonecallReceiver.class);
                    // The receiver serves the outgoing screen as well, so it stays on while that is on.
                    pm.setComponentEnabledSetting(compName, SharedPrefs.getBoolean(MainActivity.this, "switchOnBroadcast", false)
                                    ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP);

                }
                break;
            case R.id.outgoingcallswitch://out going call switch
                if (isChecked) {
                    // Same flow as the incoming switch, with OUTGOIG_CALL_PERMITIONS routing the
                    // result back to this direction.
                    if (checkAndRequestPermissions(OUTGOIG_CALL_PERMITIONS)) {
                        SharedPrefs.savePref(MainActivity.this, "switchOnBroadcast", true);
                        PrefUtils.putPrefString(MainActivity.this, PrefUtils.outgoingEnabledKey, "true");
                        pm = getApplicationContext().getPackageManager();
                        compName = new ComponentName(getApplicationContext(), PhonecallReceiver.class);
                        pm.setComponentEnabledSetting(compName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                PackageManager.DONT_KILL_APP);
                    }
                } else {
                    SharedPrefs.savePref(MainActivity.this, "switchOnBroadcast", false);
                    PrefUtils.putPrefString(MainActivity.this, PrefUtils.outgoingEnabledKey, "false");
                    pm = getApplicationContext().getPackageManager();
                    compName = new ComponentName(getApplicationContext(), PhonecallReceiver.class);
                    // The receiver serves the incoming screen as well, so it stays on while that is on.
                    pm.setComponentEnabledSetting(compName, SharedPrefs.getBoolean(MainActivity.this, "switchOnBroadcastincomin", false)
                                    ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP);

                }
                break;
        }
    }

//check for the all permission
    private boolean checkAndRequestPermissions(int action) {

        int call = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        int readContacts = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int incomingCall = ContextCompat.checkSelfPermission(this, Manifest.permission.ANSWER_PHONE_CALLS);
        int readPhoneState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (readContacts != PackageManager.PERMISSION_GRANTED || incomingCall != PackageManager.PERMISSION_GRANTED || call != PackageManager.PERMISSION_GRANTED || readPhoneState != PackageManager.PERMISSION_GRANTED) {

            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
            listPermissionsNeeded.add(Manifest.permission.ANSWER_PHONE_CALLS);
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), action);
            return false;
        }
        return true;

    }

    //get the result in given permission if not permission then this move to dialog open to open permission from settings
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // An empty permissions array means the request was interrupted before the user answered,
        // so nothing is changed.
        if (permissions.length == 0)
            return;
        PackageManager pm;
        ComponentName compName;
        boolean all_permissions_granted = true;
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                // Starts true and is cleared by any single denial; for example, results {GRANTED,
                // DENIED, GRANTED} leave it false.
                all_permissions_granted = all_permissions_granted && grantResult == PackageManager.PERMISSION_GRANTED;
            }
        }

        if (!all_permissions_granted) {

            boolean somePermissionsForeverDenied = false;

            for (String permission : permissions) {

                // A rationale being due means the permission was denied without "never ask again",
                // so the request for this code is issued again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, permission)) {
                    Log.e(logTag, "onRequestPermissionsResult:===> permition denied " + permission);
                    switch (requestCode) {

                        case INCOMING_CALL_PERMITIONS: {
                            // Unchecking the switch fires onCheckedChanged's off branch, which
                            // clears the stored flags and may disable the receiver.
                            incomingCallSwitch.setChecked(false);
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.CALL_PHONE,Manifest.permission.READ_PHONE_STATE},
                                    INCOMING_CALL_PERMITIONS);
                            break;
                        }
                        case OUTGOIG_CALL_PERMITIONS: {
                            outgoingCallSwitch.setChecked(false);
                            // The outgoing re-request contains three permissions;
                            // ANSWER_PHONE_CALLS is asked only for the incoming screen.
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,Manifest.permission.READ_PHONE_STATE},
                                    OUTGOIG_CALL_PERMITIONS);
                            break;
                        }
                        case STORAGE_FOR_BACKGROUND: {
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    STORAGE_FOR_BACKGROUND);

                            break;
                        }
                        case STORAGE_FOR_THEME: {
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    STORAGE_FOR_THEME);

                            break;
                        }

                    }

                } else {
                    // With no rationale due, the permission is either already granted or set to
                    // never ask again; checking the current grant state tells the two apart.
                    if (ActivityCompat.checkSelfPermission(MainActivity.this, permission) == PackageManager.PERMISSION_GRANTED) {
                        Log.e("allowed", permission);
                        Log.e(logTag, "onRequestPermissionsResult:permition allowed " + permission);

                    } else {
                        Log.e("set to never ask again", permission);
                        somePermissionsForeverDenied = true;
                        Log.e(logTag, "onRequestPermissionsResult:set to never ask again " + permission);
                    }
                }

            }
            if (somePermissionsForeverDenied) {
                Log.e(logTag, "onRequestPermissionsResult: somePermissionsForeverDenied " + somePermissionsForeverDenied);
                String msg = "";
                switch (requestCode) {
                    // Either call request code turns off both switches, since both screens need
                    // the contacts and call permissions.
                    case INCOMING_CALL_PERMITIONS:
                    case OUTGOIG_CALL_PERMITIONS:
                        incomingCallSwitch.setChecked(false);
                        outgoingCallSwitch.setChecked(false);
                        msg = "contacts , call ";
                        break;
                    case STORAGE_FOR_BACKGROUND:
                    case STORAGE_FOR_THEME:
                        msg = "storage";
                        break;
                }

                // The dialog cannot be dismissed by touching outside it. The "Ok" button opens
                // this app's system details page, where permissions can be granted by hand, and
                // "Cancel" only closes the dialog.
                AlertDialog dialog1 = new AlertDialog.Builder(this).setTitle("Permissions Required")
                        .setMessage("Please allow permission for "+msg+".")
                        .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package",
                                                getPackageName(), null));
                                // NEW_TASK is added so the settings page starts in its own task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }).setCancelable(false).create();
                dialog1.show();
            }

        } else {

            switch (requestCode) {
                case INCOMING_CALL_PERMITIONS:

                    // Checking the switch fires onCheckedChanged. Since the permissions are now
                    // granted, it writes the same values and enables the receiver before the lines
                    // below repeat those steps.
                    incomingCallSwitch.setChecked(true);
                    PrefUtils.putPrefString(MainActivity.this, PrefUtils.incomingEnabledKey, "true");
                    SharedPrefs.savePref(MainActivity.this, "switchOnBroadcastincomin", true);
                    pm = getApplicationContext().getPackageManager();
                    compName = new ComponentName(getApplicationContext(), PhonecallReceiver.class);
                    pm.setComponentEnabledSetting(compName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP);
                    break;
                case OUTGOIG_CALL_PERMITIONS:

                    outgoingCallSwitch.setChecked(true);
                    SharedPrefs.savePref(MainActivity.this, "switchOnBroadcast", true);
                    PrefUtils.putPrefString(MainActivity.this, PrefUtils.outgoingEnabledKey, "true");
                    pm = getApplicationContext().getPackageManager();
                    compName = new ComponentName(getApplicationContext(), PhonecallReceiver.class);
                    pm.setComponentEnabledSetting(compName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP);


                    break;
                case STORAGE_FOR_BACKGROUND: {
                    // Opens the background dialog that onClick skipped while waiting for storage
                    // permission.
                    showBackgroundDialog();
                    break;
                }
                case STORAGE_FOR_THEME:{
                    // Opens the theme screen that onClick skipped while waiting for storage
                    // permission.
                    Intent intent = new Intent(MainActivity.this, ThemeActivity.class);
                    startActivity(intent);
                    break;
                }

            }

        }
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen directly instead of using the default back handling.
        finish();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same check as onCreate, because the switches are only looked up when it returns
        // true.
        if (Share.RestartAppBothMainActivity(this)) {

            // Only switches the UI on. Because SwitchCompat fires its listener only on a change,
            // an unchecked switch becomes checked and runs onCheckedChanged, which checks the
            // permissions again and may request them.
            if (SharedPrefs.getBoolean(MainActivity.this, "switchOnBroadcastincomin", false))
                incomingCallSwitch.setChecked(true);
            if (SharedPrefs.getBoolean(MainActivity.this, "switchOnBroadcast", false))
                outgoingCallSwitch.setChecked(true);
        }


    }

    /**
     * Shows a custom dialog offering a default wallpaper or a per-contact wallpaper, each opening
     * its own screen after the dialog is dismissed.
     */
    private void showBackgroundDialog() {

        // onDestroy sets this flag to true; opening the dialog clears it again.
        if (AppSettings.settingsClosed) {
            AppSettings.settingsClosed = false;
        }
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit_center);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is 50 pixels narrower than the screen width reported by
        // DisplayMetricsHandler, and its height wraps its content.
        dialog.getWindow().setLayout(DisplayMetricsHandler.getScreenWidth() - 50, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        ImageView defaultWallpaper = (ImageView) dialog.findViewById(R.id.ll_default_wallpaper);
        TextView msg = (TextView) dialog.findViewById(R.id.tv_info);

        ImageView contactWallpaper = (ImageView) dialog.findViewById(R.id.ll_contact_wallpaper);
        ImageView cancle = (ImageView) dialog.findViewById(R.id.iv_cancle);

        msg.setText("Select Image to add background on phone ?");

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        defaultWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                startActivity(new Intent(MainActivity.this, Default_Background.class));


            }
        });

        contactWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Sets the shared static marker before starting the contact list, so it must be
                // assigned ahead of startActivity.
                Share.is_from = "WallpaperOncontect";
                startActivity(new Intent(MainActivity.this, ContactListActivityForSetRigtone.class));

            }
        });

    }

    //for in apppurchase interface method
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Purchase flows started by purchaseItem return here, and the billing processor gets the
        // result first.
        Log.e("InAppPurchase", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (billingProcessor != null) {
            // Only results the billing processor does not recognise go to the default handling.
            if (!billingProcessor.handleActivityResult(requestCode, resultCode, data))
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the settings screen as closed in the shared AppSettings flag, which
        // showBackgroundDialog resets when the dialog next opens.
        AppSettings.settingsClosed = true;
    }

    @Override
    public void onProductPurchased(@NonNull String subscriprtionKey, @Nullable
            TransactionDetails details) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        Log.e("onProductPurchased", "Purchased");

        SharedPrefs.savePref(MainActivity.this, "is_ads_removed", true);
        removeAds();
        Share.showAlert(MainActivity.activity, getString(R.string.app_name), getString(R.string.remove_ads_msg));
    }

    // Asks to buy ad removal from Play Store
    private void purchaseItem() {

        if (billingProcessor != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder
                    .setTitle(R.string.app_name)
                    .setMessage(getString(R.string.remove_ad_msg))
                    .setPositiveButton((getString(R.string.yes)), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            progressDialog = ProgressDialog.show(MainActivity.activity, "Please wait", "", true);
                            // Starts the purchase flow with an empty developer payload string.
                            billingProcessor.purchase(MainActivity.activity, adProductKey, "");
                            progressDialog.dismiss();
                        }
                    })
                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();

                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();

                        }
                    }).setCancelable(false);

            builder.create().show();
        } else {
            Log.e("TAG", "onClick: billPr == null");
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            Share.showAlert(MainActivity.this, "Error", "something want to wrong");
        }

    }

    /**
     * The remove-ads icon becomes INVISIBLE and keeps its space, while the ad placeholder is GONE
     * and collapses.
     */
    private void removeAds() {
        iv_remove_ad.setVisibility(View.INVISIBLE);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);
        frameLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int i, @Nullable Throwable throwable) {

    }

    @Override
    public void onBillingInitialized() {

    }

    /**
     * Requests one native content ad for the placeholder. Load failures are only logged, so the
     * placeholder keeps whatever it already holds.
     */
    public void loadNative() {

        AdLoader.Builder builder = new AdLoader.Builder(this, ADMOB_AD_UNIT_ID);

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {

            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                populateUnifiedNativeAdView(contentAd, adView);

                // Clears the placeholder before adding the new view, so a second load replaces the
                // ad instead of stacking a second one.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // Video ads start with sound on, because muting at start is turned off.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Failed Loadd native", "==>Failed to load native ad: " + errorCode);
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Fills the inflated view with the ad's assets and registers each asset view with the
     * NativeContentAdView.
     */
    private void populateUnifiedNativeAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        // Media content is populated in the media view once adView.setNativeAd() is called.
        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.ad_image);

        VideoController vc = nativeContentAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Exactly one of the two media views is used. A video ad gets the MediaView and the image
        // view is hidden; otherwise the image view is used and the MediaView is hidden.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            List<NativeAd.Image> images = nativeContentAd.getImages();

            // With an empty image list, the image view stays empty; otherwise it shows only the
            // first image.
            if (images.size() != 0) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());

            }
        }

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        // Body and call-to-action are set without a null check, unlike the logo below.
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

        // The logo may be missing, so check before displaying it.
        if (nativeContentAd.getLogo() == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(
                    nativeContentAd.getLogo().getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        // This method tells the Google Mobile Ads SDK that you have finished populating your native
        // ad view with this native ad.
        adView.setNativeAd(nativeContentAd);
    }
}
