/*
 * Shared helpers and process-wide state for an Android app. They build loading dialogs and alerts,
 * decide from a file name's extension whether it maps to an audio MIME type, and load a banner ad
 * unless a stored "is_ads_removed" flag is true. They also seed default SharedPrefs values for
 * flash, clap and service settings, check runtime permissions and relaunch the app's launcher
 * activity when those checks fail, and build a minimal notification on Android O and later. Most
 * members are public static fields that activities and services read and write directly, so their
 * values last as long as the process does. Both loadAdsBanner and isNeedToAdShow apply the same
 * ads-removed rule.
 */
package com.sellelia.call.rceiving.block.contacts.manager.GlobalClass;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.model.AdModel;
import com.sellelia.call.rceiving.block.contacts.manager.model.CategoryModel;
import com.sellelia.call.rceiving.block.contacts.manager.model.ContactListModel;
import com.sellelia.call.rceiving.block.contacts.manager.model.SubCatModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Used only through static members. Static Activity and Bitmap fields keep their objects reachable
 * until they are reassigned or set to null.
 */
public class Share {

    public static Boolean Call = true;
    public static Activity fullscreenn;
    public static boolean GPS = false;
    /**
     * Builds the loader but does not show it, so the caller must call show() and later dismiss().
     * The dialog has no title bar and a transparent window, so only the dialog_progress layout is
     * visible. msg must be non-null because equals is called on it.
     */
    public static Dialog showProgress(Context context, String msg) {
        Dialog dialog_loader = new Dialog(context, R.style.MyTheme);

        dialog_loader.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_loader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = LayoutInflater.from(context);

        // The root is null because the view has no parent until setContentView attaches it to the
        // dialog.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_progress, null);
        dialog_loader.setContentView(view);
        TextView txt_msg = (TextView) view.findViewById(R.id.text);
        // An empty message hides the text view, which leaves only the progress content of the
        // layout.
        if (msg.equals(""))
            txt_msg.setVisibility(View.GONE);
        else txt_msg.setText(msg);
        // Neither the back button nor a touch outside closes it, so every code path that shows it
        // must also dismiss it.
        dialog_loader.setCancelable(false);
        return dialog_loader;
    }

    /**
     * Unlike showProgress, this shows the dialog before configuring it, so the caller gets a
     * visible dialog and only has to dismiss it.
     */
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context, R.style.MyTheme);
        // Any exception from show() is printed and ignored, and the method still goes on to style
        // the dialog and return it.
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
                createProgressDialog(context);
            } else {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These calls run after show(), so the window exists. The custom layout then replaces the
        // default ProgressDialog content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The progress drawable is a flat fill in the theme's primary colour.
        dialog.setProgressDrawable(new ColorDrawable(context.getResources().getColor(R.color.colorPrimary)));
        dialog.setContentView(R.layout.custom_dialog_layout);
        return dialog;
    }

    /**
     * Needs an Activity because an alert dialog needs a window token. The OK button has a null
     * listener, so pressing it only closes the dialog.
     */
    public static void showAlert(Activity context, String title, String message) {
        AlertDialog.Builder dialog;

        dialog = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton("OK", null);
        dialog.show();


    }

    public static String insta_access_token;
    public static String insta_id;


    /**
     * Appends "//Audio_Cutter" to the external storage root. java.io.File collapses the doubled
     * separator. The directory is not created here.
     */
    public static File getAudioCutterDir() {
        return new File(Environment.getExternalStorageDirectory() + "//Audio_Cutter");
    }

    /**
     * Returns the same folder as getAudioCutterDir, as an absolute path string.
     */
    public static String getAudioCutterDirPath() {
        return getAudioCutterDir().getAbsolutePath();
    }

    /**
     * This constant names the same folder, but getAudioCutterDir builds its path from its own
     * literal and does not read it.
     */
    public static final String Audio_Cutter = "/Audio_Cutter";

    public static int BrokenScreen_no = 0;

    /**
     * Takes the text after the last dot and looks up its MIME type. For example, "song.MP3"
     * becomes "mp3", which maps to "audio/mpeg" and returns true. A name without a dot is treated
     * as the extension itself, and for "a." the trailing empty part is dropped by split, so the
     * extension becomes "a".
     */
    public static Boolean IsAudioFile(Context c, final String fileName) {
        final String[] split = fileName.split("\\.");
        final String extension = split[split.length - 1];
        if (extension != null) {
            final String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            // Returns false for an extension that the platform's MIME table does not know.
            if (mimeTypeFromExtension == null) {
                return false;
            }
            // Only types under the audio/ prefix count, so "video/mp4" returns false.
            if (mimeTypeFromExtension.startsWith("audio/")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ads are shown unless the "is_ads_removed" key exists and holds true. A missing key means ads
     * are shown.
     */
    public static void loadAdsBanner(Activity activity, final AdView adView) {
        boolean showAds;
        if (SharedPrefs.contain(activity, "is_ads_removed")) {
            if (SharedPrefs.getBoolean(activity, "is_ads_removed")) {
                showAds = false;
            } else {
                showAds = true;
            }
        } else {
            showAds = true;


        }
        if (showAds) {
            try {

                // The view that gets loaded is the one with id adView in the activity's layout. If
                // the layout has no such view, the call on null throws, and the catch below prints
                // the error and skips the ad.
                final AdView adView1 = activity.findViewById(R.id.adView);
                // Each addTestDevice entry marks one device ID, and the ads SDK serves test ads to
                // those devices instead of live ones.
                adView1.loadAd(new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addTestDevice("E1691DF07D2BAA3BBC446A05C0D3C382")
                        .addTestDevice("41C7500B51539A9F5CB0AD3B3A41AD16")
                        .addTestDevice("646FBA6DCE0A2D59552E7E72610DE593")
                        .addTestDevice("51DA1E0EF04EE367C6F04190042028AC")
                        .addTestDevice("F9701196F3115D65D5AFA961BDCE26EE")
                        .addTestDevice("5E354E65E34CDA25029F965BA02828A9")
                        .addTestDevice("41A4DBA35ECB78358ABC886C0C5D0017")
                        .addTestDevice("A7AECF43063412B5CCA58A5432CBB0FA")
                        .addTestDevice("786649AFBC9C50DABDBB1EF6A20E9DAA")
                        .addTestDevice("27E15FFB664CAF4DA764F5C77309AE24")
                        .addTestDevice("2933DBE94C1A1995A585E3CFD633477E")
                        .addTestDevice("3CD8B8C3A90C3B73ACE516A474C3AA12")
                        .addTestDevice("899DF097D7732C98C8DF21EAB4B7AA00")
                        .addTestDevice("74787213CBDC03CEFED445EF306E7E85")
                        .addTestDevice("BBC106D11EEBE0A936D497469F085C62")
                        .addTestDevice("E5C66857DC9A61C466D570475B2E8A23")
                        .addTestDevice("399E196F9A4DF7D3C04C6B894470453E")
                        .addTestDevice("AC17DF86093EDE2F327F3061ED385AEF")
                        .addTestDevice("8681FBA75C1D70011FED35F833588AAA")
                        .addTestDevice("CF1C7A56F28447E37333F91589A9E56A")
                        .addTestDevice("517048997101BE4535828AC2360582C2")
                        .addTestDevice("8B3A16A31B8D393817AD36D20B3EE170")
                        .addTestDevice("BCB21EC37AEF4DB1302A95BFAAF42036")
                        .addTestDevice("F73FBEC01993C68054007761F556A05E")
                        .addTestDevice("CE4BF08FF7DD10A9C36F2F98AC55C13F")
                        .addTestDevice("BBC106D11EEBE0A936D497469F085C62")
                        .addTestDevice("DDC422D88ACF61BD81E9295F24402181")
                        .addTestDevice("2BC9240FFD6BE1218617F8B95C96E481")
                        .addTestDevice("9156A19A4E89AB727D6D17066B6A20E2")
                        .build());
                // The listener is attached after loadAd. The view's visibility before the first
                // callback comes from the layout.
                adView1.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The banner is made visible only after an ad has actually arrived.
                        adView1.setVisibility(View.VISIBLE);
                    }


                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // On a load failure the view is set to GONE, so it takes up no layout
                        // space.
                        adView1.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Each value is written only when its key is missing, so stored user choices survive repeated
     * calls at startup.
     */
    public static void setDefaultSharedPrefs(Context mContext) {


        if (!SharedPrefs.contain(mContext, SharedPrefs.IS_FLASH_ON)) {
            SharedPrefs.savePref(mContext, SharedPrefs.IS_FLASH_ON, false);
        }

        // The two delays are reset as a pair. If ON_DELAY holds 300 and OFF_DELAY is missing, both
        // become 100, which overwrites the stored 300.
        if (!SharedPrefs.contain(mContext, SharedPrefs.DT_FLASH_ON_DELAY)
                || !SharedPrefs.contain(mContext, SharedPrefs.DT_FLASH_OFF_DELAY)) {
            SharedPrefs.save(mContext, SharedPrefs.DT_FLASH_ON_DELAY, 100);
            SharedPrefs.save(mContext, SharedPrefs.DT_FLASH_OFF_DELAY, 100);
        }


    }

    /**
     * Uses the same write-if-missing pattern. savePref is used for the boolean keys and save for
     * the integer keys.
     */
    public static void setFlashDefaultSharedPrefs(Context mContext) {

        if (!SharedPrefs.contain(mContext, SharedPrefs.IS_CALL_SERVICE_START)) {
            SharedPrefs.savePref(mContext, SharedPrefs.IS_CALL_SERVICE_START, true);
        }

        if (!SharedPrefs.contain(mContext, SharedPrefs.IS_MSG_SERVICE_START)) {

            SharedPrefs.savePref(mContext, SharedPrefs.IS_MSG_SERVICE_START, false);
        }

        // The three mode flags are seeded together. If any one of them is missing, all three
        // become true, which replaces a stored false in the others.
        if (!SharedPrefs.contain(mContext, SharedPrefs.IS_IN_NORMAL_MODE) ||
                !SharedPrefs.contain(mContext, SharedPrefs.IS_IN_VIBRATE_MODE) ||
                !SharedPrefs.contain(mContext, SharedPrefs.IS_IN_SILENT_MODE)) {

            SharedPrefs.savePref(mContext, SharedPrefs.IS_IN_NORMAL_MODE, true);
            SharedPrefs.savePref(mContext, SharedPrefs.IS_IN_VIBRATE_MODE, true);
            SharedPrefs.savePref(mContext, SharedPrefs.IS_IN_SILENT_MODE, true);

        }

        if (!SharedPrefs.contain(mContext, SharedPrefs.IS_ONLY_WHEN_LOCKED)) {
            SharedPrefs.savePref(mContext, SharedPrefs.IS_ONLY_WHEN_LOCKED, false);

        }

        // Defaults to 3 only when no count has been saved.
        if (!SharedPrefs.contain(mContext, SharedPrefs.FLASH_COUNT)) {
            SharedPrefs.save(mContext, SharedPrefs.FLASH_COUNT, 3);

        }

        // Defaults to 10 only when the key is absent.
        if (!SharedPrefs.contain(mContext, SharedPrefs.BATTERY_PERCENT)) {
            SharedPrefs.save(mContext, SharedPrefs.BATTERY_PERCENT, 10);
        }

        // The flash delay pair is reset together, in the same way as the DT delay pair above.
        if (!SharedPrefs.contain(mContext, SharedPrefs.FLASH_ON_DELAY)
                ||
                !SharedPrefs.contain(mContext, SharedPrefs.FLASH_OFF_DELAY)
                ) {
            SharedPrefs.save(mContext, SharedPrefs.FLASH_ON_DELAY, 100);
            SharedPrefs.save(mContext, SharedPrefs.FLASH_OFF_DELAY, 100);
        }


        if (!SharedPrefs.contain(mContext, SharedPrefs.IS_DND_MODE)) {
            SharedPrefs.savePref(mContext, SharedPrefs.IS_DND_MODE, false);
        }

    }

    /**
     * Seeds the clap settings with the same write-if-missing rule. The frequency defaults to 4 and
     * both switches default to false.
     */
    public static void setClapDefaultSharedPrefs(Context mContext) {


        if (!SharedPrefs.contain(mContext, SharedPrefs.CLAP_FREQUENCY)) {
            SharedPrefs.save(mContext, SharedPrefs.CLAP_FREQUENCY, 4);
        }

        if (!SharedPrefs.contain(mContext, SharedPrefs.IS_CLAP_NOTIFY)) {
            SharedPrefs.savePref(mContext, SharedPrefs.IS_CLAP_NOTIFY, false);
        }

        if (!SharedPrefs.contain(mContext, SharedPrefs.IS_CLAP_FLASH)) {
            SharedPrefs.savePref(mContext, SharedPrefs.IS_CLAP_FLASH, false);
        }

        // If either clap delay is missing, both are set back to 100.
        if (!SharedPrefs.contain(mContext, SharedPrefs.CLAP_FLASH_ON_DELAY)
                ||
                !SharedPrefs.contain(mContext, SharedPrefs.CLAP_FLASH_OFF_DELAY)
                ) {
            SharedPrefs.save(mContext, SharedPrefs.CLAP_FLASH_ON_DELAY, 100);
            SharedPrefs.save(mContext, SharedPrefs.CLAP_FLASH_OFF_DELAY, 100);
        }

    }

    public static int AD_index = 0;
    public static boolean REFRRESS = false;

    public static Activity SplashhomeActivity;


    /**
     * FEATURE_CAMERA_ANY is true for a front, back or external camera, so a device with only a
     * front camera still passes.
     */
    public static boolean isCameraAvailable(Context pContext) {
        return pContext.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * Returns true when the permission check passes. Otherwise it relaunches the app through its
     * launch intent and returns false, so the caller should stop its current work.
     */
    public static Boolean RestartAppBoth(Activity mActivity) {
        if (!checkAndRequestPermissionsBoth(mActivity, 1)) {
            // getLaunchIntentForPackage returns null when the package has no launcher activity, so
            // this path relies on the manifest declaring one.
            Intent mStartActivity = mActivity.getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(mActivity.getBaseContext().getPackageName());
            // CLEAR_TOP finishes any activities above the launcher activity if that activity is
            // already in the task.
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivity(mStartActivity);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Follows the same relaunch flow as RestartAppBoth, but uses the looser permission check
     * below.
     */
    public static Boolean RestartAppBothMainActivity(Activity mActivity) {
        if (!checkAndRequestPermissionsBothMainActivity(mActivity, 2)) {
            Intent mStartActivity = mActivity.getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(mActivity.getBaseContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivity(mStartActivity);
            return false;
        } else {
            return true;
        }
    }

    //true when call log, contacts or call phone is granted, and phone state is granted
    public static boolean checkAndRequestPermissionsBoth(Activity mActivity, int requestCode) {
        // Each value is PERMISSION_GRANTED or PERMISSION_DENIED for the calling app.
        int callLogPermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CALL_LOG);
        int contactsPermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CONTACTS);
        int callPhonePermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE);

        // This fails only when all three are denied. For example, if READ_CONTACTS is granted and
        // the other two are denied, the check moves on to phone state.
        if (callLogPermission != PackageManager.PERMISSION_GRANTED
                && contactsPermission != PackageManager.PERMISSION_GRANTED
                && callPhonePermission != PackageManager.PERMISSION_GRANTED
                ) {
            return false;
        }

        // Phone state is checked separately because it is required, whatever happened with the
        // three permissions above.
        int phone = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE);

        if (phone != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        return true;
    }


    //true when contacts, call phone or phone state is granted
    public static boolean checkAndRequestPermissionsBothMainActivity(Activity mActivity, int requestCode) {
        int contactsPermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CONTACTS);
        int callPhonePermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE);
        int phone = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE);

        // Logs the raw results at error level. In these logs 0 means granted and -1 means denied.
        Log.e("TAG", "checkAndRequestPermissionsBothMainActivity: " + contactsPermission);
        Log.e("TAG", "checkAndRequestPermissionsBothMainActivity: " + callPhonePermission);
        Log.e("TAG", "checkAndRequestPermissionsBothMainActivity: " + phone);

        // Returns false only when all three are denied. If only READ_PHONE_STATE is granted, the
        // method returns true.
        if (contactsPermission != PackageManager.PERMISSION_GRANTED
                && callPhonePermission != PackageManager.PERMISSION_GRANTED
                && phone != PackageManager.PERMISSION_GRANTED
                ) {
            return false;
        }

        return true;
    }


    public static Bitmap BG;

    /**
     * Computed once when the class is initialised, from the external storage root at that moment.
     */
    public static String CLAP_TONE_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "Clap to Find Phone";

    public static final String CALLER_ANNOUNCE = "caller_name_announce";

    //This id for preferences name
    public static final String MY_PREF = "clap_to_find_phone_shared_prefs";

    public static final String MY_ENABLE = "MY_ENABLE";
    public static final String MY_SHOW_NOTIFICATION = "MY_SHOW_NOTIFICATION";
    public static final String SMS_ANNOUNCE = "sms_announce";

    public static final String LAST_REPEAT = "last_repeat";
    public static final String LAST_REPEAT_SMS = "last_repeat_sms";
    public static final String IS_CONTROL_SPEED = "is_control_speed";
    public static final String SPEED_CONTROL = "speed_control";
    public static final String SPEAKER_VOL = "speaker_volume";
    public static final String PITCH_SOUND = "pitch_sound";

    public static final String TEXT_SMS_BEFORE = "text_sms_before";
    public static final String TEXT_SMS_AFTER = "text_after_sms";
    public static final String SMS_CONTENT_ANNOUNCE = "sms_content_announce";
    public static final String TEXT_CALLER_BEFORE = "text_caller_before";
    public static final String TEXT_CALLER_AFTER = "text_caller_after";


    public static Bitmap BackBITMap;
    public static boolean isFromHomeAgain = false;

    public static boolean is_button_click = false;

    public static int lastRepeat_no = 0;
    public static int lastRepeat_no_sms = 1;
    public static boolean isFromGallery = false;
    public static Bitmap SELECTED_IMAGE = null;
    public static Bitmap SELECTED_IMAGETEXT = null;
    public static boolean textcollege_FLAG = false;
    public static boolean isCallBrdcastAlive = false;

    public static String Transparent_Activity_Context = "";


    /**
     * Exactly one of these values is held in modeBackground at a time.
     */
    public enum MODE_BACKGROUND {
        NONE,
        COLOR,
        BGIMAGE,
        CAMETA

    }

    /**
     * Starts at NONE until some caller assigns another mode.
     */
    public static MODE_BACKGROUND modeBackground = MODE_BACKGROUND.NONE;

    /**
     * This is an inner class, but its members are compile-time constants, so they can be read as
     * Share.KEYNAME.X without any instance.
     */
    public class KEYNAME {
        public static final String SELECTED_IMAGE = "selected_image";
        public static final String SELECTED_PHONE_IMAGE = "selected_phone_image";
        public static final String ALBUM_NAME = "album_name";
        public static final String ALBUM_ID = "album_id";
    }


    /**
     * Done and done are separate fields whose names differ only in case.
     */
    public static boolean Done = false;


    public static boolean done = false;


    public static ArrayList<ContactListModel> contactListModelArrayList;


    public static Bitmap newbitmapForCall = null;

    public static boolean isFromMenu = false;
    public static boolean isFromDefault = false;
    public static boolean isFromDefaultFRomBack = false;
    public static boolean isFromActvityIsPhotoDetail = false;
    public static boolean setSticketImagecemera = false;
    public static boolean setSticketImagegallary = false;
    public static boolean isInForeGround = false;

    public static Activity Splash_Menu_Activity_Context;

    public static Activity Splash_Activity_Context;


    public static String BrokenScreen_action = "touch";

    public static String Name_of_choosed_weapon = "GUN";

    public static String current_pos;

    public static int Viewpager_state = 0;

    public static boolean is_ad_load2 = false;

    public static Bitmap CROPPED_IMAGE = null;

    public static boolean is_home_back = false;


    public static String TONE_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "Clap to Find Phone" + File.separator + "Dont Touch My Phone";




    public static boolean isFromHomeForChange = false;
    public static boolean clickable = true;

    public static Boolean flag_return_main = false;

    public static Boolean flag_return_splash = false;

    public static Boolean flag_return_splash2 = false;

    public static Boolean call_offline = false;

    public static Boolean app_center = false;
    public static int counte_full_screen_add = 0;


    public static int counter_main = 0;

    public static String key_blocklist = "clap_blocklist";
    /**
     * key_blocklist2 holds the same string as key_blocklist.
     */
    public static String key_blocklist2 = "clap_blocklist";
    public static String key_pdtitle = "clap_pdtitle";


    public static String key_contact = "clap_contact";
    public static String key_contact2 = "clap_contact2";

    public static String key_contact_names = "clap_mdataaarya";
    public static String key_contact_names2 = "clap_mdataaarya2";


    public static String sound = "sound";

    public static String vibration = "viration";
    public static int count = 0;
    public static String count_key = "countkey";


    public static SoundPool soundPool;
    /**
     * This map is a static field with no synchronisation of its own, so every caller shares one
     * instance.
     */
    public static HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();

    public static boolean isAdShow = false;


    public static boolean loaded = false;


    public static String VOLUME = "volume";
    public static String SOUND_TYPE = "sound_type";

    public static String imagefrominsert = "";


    /**
     * The array is not in numeric order: bg12 comes first, then bg7 to bg11, bg1 to bg6, and bg13
     * to bg15. An index into it therefore does not equal the drawable's number.
     */
    public static int[] Background = new int[]{
            R.drawable.bg12,
            R.drawable.bg7,
            R.drawable.bg8,
            R.drawable.bg9,
            R.drawable.bg10,
            R.drawable.bg11,
            R.drawable.bg1,
            R.drawable.bg2,
            R.drawable.bg3,
            R.drawable.bg4,
            R.drawable.bg5,
            R.drawable.bg6,
            R.drawable.bg13,
            R.drawable.bg14,
            R.drawable.bg15
    };
    public static int screenHeight = 0;
    public static int screenWidth = 0;


    /**
     * This is a constant true, unlike the mutable flags around it.
     */
    public static final Boolean INCOMMING = true;

    public static boolean SearchNumberFalg = false;
    public static boolean ISDcountyFalg = false;
    public static boolean ISDcodeFalg = false;
    public static boolean STDbtcityFalg = false;
    public static boolean STDbtcodeFalg = false;

    public static String Key_INCOMMING = "KEY_incomming";


    public static String Key_GPS = "key_gps";
    public static String Key_OUTGOING = "outging";
    public static String Key_AFTERCALL = "aftercall";
    public static String Key_position = "Notification_Position";


    public static Bitmap SELECTED_BITMAP;
    public static boolean FIRSTTIME;

    public static String ACESS = "contact & calls";

    public static ArrayList<File> al_my_photos = new ArrayList<>();


    public static Uri BG_GALLERY = null;


    public static Uri ringtone = null;

    public static boolean CAMERA_FLAG = false;

    public static Drawable CROP_BITMAP_SetStickerActivity = null;
    public static Bitmap bitmapPhoto;
    public static Bitmap MAIN_IMAGE = null;

    public static String Ghost_PhotoEditor_Activity = "";
    public static String Mobilenumber = "";
    public static String Fragment = "MyPhotosFragment";

    public static int my_photos_position = 0;
    public static int my_favourite_position = 0;

    public static String colomodelkey = "colormodelkey";
    public static boolean textcollege = false;
    public static ArrayList<File> al_my_photos_photo = new ArrayList<>();
    public static ArrayList<File> al_my_photos_favourite = new ArrayList<>();

    public static String default_from = "";


    public static boolean is_social = false;
    public static String is_from = "all_albums";

    public static String image_path;
    public static String recording_path = "";

    public static ArrayList<AdModel> full_ad = new ArrayList<>();
    public static ArrayList<AdModel> al_ad_data = new ArrayList<>();
    public static ArrayList<CategoryModel> al_app_center_data = new ArrayList<>();
    public static ArrayList<CategoryModel> al_app_center_home_data = new ArrayList<>();
    public static ArrayList<SubCatModel> more_apps_data = new ArrayList<>();
    public static ArrayList<File> al_ad_full_image_from_storage = new ArrayList<>();
    public static ArrayList<AdModel> al_ad_full_image_from_api = new ArrayList<>();
    public static ArrayList<String> al_ad_full_image_name = new ArrayList<>();
    public static ArrayList<String> al_ad_package_name = new ArrayList<>();


    public static boolean is_more_apps = false;
    public static boolean is_start = false;

    public static String selected_tab = "HOME";

    public static ArrayList<Ringtone> ringtones = new ArrayList<>();
    public static String Key_RINGTONE = "KEY_RINGTONE";
    public static ArrayList<Ringtone> ringtones2 = new ArrayList<>();
    public static String Key_RINGTONE2 = "KEY_RINGTONE2";
    public static String ntv_img;
    public static String ntv_inglink;
    public static boolean IsFromNotification = false;

    public static boolean CALL_DISPLAYED = false;

    public static Boolean APD_FLAG = false;


    public static Activity FullScreenAdActivity;

    public static Activity Main_Activity_Context;

    public static Activity activity;
    public static int position = 0;
    public static boolean main_flag = true;


    /**
     * Applies the same rule as loadAdsBanner. A missing key returns true, and a stored true
     * returns false.
     */
    public static boolean isNeedToAdShow(Context context) {
        boolean isNeedToAdShow;
        if (SharedPrefs.contain(context, "is_ads_removed")) {
            isNeedToAdShow = !SharedPrefs.getBoolean(context, "is_ads_removed");
        } else isNeedToAdShow = true;
        return isNeedToAdShow;
    }




    public static boolean isDDLJ = false;
    public static boolean isPAPA = false;
    public static boolean isGujabi = false;
    public static boolean ISFROMCALL = false;




    public static boolean isLockBrdcastAlive = false;

    /**
     * These static fields keep wake lock references so that the code which releases a lock can
     * reach it from a different component.
     */
    public static PowerManager.WakeLock wakeUnLock = null;
    public static PowerManager.WakeLock wakeLock = null;


    public static int Tone_Pos = 0;
    public static String Tone_Pos_name="";


    public static boolean IsFromDontTouchAlarm = false;

    /**
     * Keeps the text before the first dot. For example, "my.song.mp3" gives "my", and ".nomedia"
     * gives "" because its first split part is empty.
     */
    public static String removeExt(Context context, String fileName) {

        return fileName.contains(".") ? fileName.split("\\.")[0] : fileName;

    }
    /**
     * Turns the path into a file URI and reads the extension after the last dot, in lowercase. For
     * example, "/sdcard/Song.MP3" gives "mp3".
     */
    public static String getFileExtension(String anyfile) {
        Uri uri = Uri.fromFile(new File(anyfile));
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        return fileExtension.toLowerCase();
}

    /**
     * On Android O and later, this registers the "my_channel" channel, which does nothing extra if
     * the channel already exists, and returns a notification with an empty title and text. On
     * older versions it returns null, so callers must handle a null result.
     */
    public static Notification setNotification(Context context) {
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.e("onCreate: ","in notification");
            String CHANNEL_ID = "my_channel";
            // IMPORTANCE_DEFAULT lets the channel make sound without heads-up display. The system
            // keeps the importance chosen when the channel was first created.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);

            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

            notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_notification)
                    .setContentTitle("")
                    .setContentText("").build();

        } else {
            notification = null;
        }
        return notification;

    }


    public static void fetchHeyZapAd() {
    }


}
