/*
 * Previews seven incoming-call screen designs in a pager whose swiping is turned off, so the arrow
 * buttons are the way to change page, while the caller's ringtone plays. onCreate reads the
 * caller's name and number from the intent, and the photo of a matching entry in the stored
 * blocked list, into static fields; the static nested fragment reads those fields when each page
 * builds its view. The select button stores the shown page index in SharedPrefs together with a
 * call-screen-enabled flag that depends on a contacts and call-phone permission check, and the
 * font buttons step a stored index into the size tables and rebuild the pages. Interstitial ads
 * held by the application object drive the gift and blast buttons and can delay finishing on back.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Activity;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.TinyDB;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Tools;
import com.sellelia.call.rceiving.block.contacts.manager.MainApplicationClass.MainApplication;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.CallReceiverService;
import com.sellelia.call.rceiving.block.contacts.manager.model.BlockModel;
import com.sellelia.call.rceiving.block.contacts.manager.model.ContactListModel;
import com.google.android.gms.ads.AdListener;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ThemePreviewActivity extends FragmentActivity implements View.OnClickListener {


    /**
     * Page count returned by PageAdapter; pager indexes run 0 to 6, and the fragments see them as
     * 1 to 7.
     */
    public static int CALL_SCREEN_COUNT = 7;

    /**
     * Preference keys used with Tools: whether a call screen is enabled, which page index was
     * chosen, and the index into the font size tables.
     */
    public static String EXTRA_CALL_SCREEN_ENABLED = "call.screen.enabled";
    public static String EXTRA_CHOSEN_CALL_SCREEN_ID = "chosen.call.screen";
    public static String EXTRA_CHOSEN_FONT_SIZE_NUMBER = "chosen.font.size";
    public static String EXTRA_PHONE_NUMBER = "phone.number";

    /**
     * Sizes in dp for the caller's name, picked by the stored index. The increase button bounds
     * the index by this array's length of 17, so the highest index is 16, which gives 52 here and
     * 41 in the phone table. The default index 4 gives 28 here and 22 in the phone table.
     */
    public static int[] callerNameFontSize = {20, 22, 24, 26, 28, 30, 32, 34, 36, 38, 40, 42, 44, 46, 48, 50, 52};

    public static int[] callerPhoneFontSize = {16, 17, 19, 20, 22, 24, 25, 27, 28, 30, 32, 33, 35, 36, 38, 40, 41};
    /**
     * Built in onCreate from the photo of the last matching blocked entry. Like the fields below
     * it is static, so the static fragment class can reach the caller data without holding an
     * activity reference.
     */
    static BitmapDrawable callerDrawable;
    List<ContactListModel> contactList;
    int selectedIndex;


    String integerExtra = null;
    /**
     * Decoded photo of a matching blocked entry, or null. A page shows it in its caller image view
     * only when it is non-null. onCreate resets it first so that a photo from an earlier open of
     * this activity is not reused, because a static field outlives the instance.
     */
    public static Bitmap bitmapImage = null;
    TinyDB tinyDb;
    /**
     * Created once by LoadRingtonesTask.onPreExecute and reused on later runs.
     */
    private ProgressDialog mProgressDialog;

    String refreshTitle;
    /**
     * Blocked entries loaded from TinyDB under the key Sam2. Their numbers are compared with the
     * selected contact's normalized number.
     */
    ArrayList<BlockModel> blockedList = new ArrayList<>();
    ImageView previousArrow, nextArrow;


    /**
     * Page index last saved by the select button under SharedPrefs.bg_position. It decides which
     * page shows as Selected and is read again on every page change.
     */
    int currentPosition;


    /**
     * Static so that the static fragment can assign it. Each page that has a circular caller image
     * overwrites it with its own view.
     */
    static CircleImageView callerImage;

    static String callerName, callerNumber;

    private static final String TAG = "happ";

    private FCViewPager mPager;

    ImageView leftArrow;

    RippleView backRipple, increaseFontRipple, decreaseFontRipple, privacyRipple;

    Button selectButton;

    TextView selectStatusText, privacyPolicyText;

    ImageView previousPageView, nextPageView;

    LinearLayout buttonsLayout;

    /**
     * Starting value until findviewbyid loads the stored index. The font click handlers read the
     * preference directly, not this field.
     */
    int fontSizeIndex = 4;

    ImageView moreAppButton, blastButton;

    Vibrator vibrator;
    Ringtone ringtone;
    /**
     * True while the gift flow may load another interstitial. onResume calls loadInterstialAd only
     * while it is true, and a blast click clears it until an ad closes or fails to load.
     */
    Boolean adPending = true;


    /**
     * Binds views and click listeners. When ads are enabled it starts the gift ad flow, then it
     * starts CallReceiverService and loads the stored font index. It must run after
     * setContentView, because every lookup here reads the inflated layout, and before any code
     * that uses these fields.
     */
    private void findviewbyid() {

        previousArrow = (ImageView) findViewById(R.id.call_screen_translate_left);
        nextArrow = (ImageView) findViewById(R.id.call_screen_translate_right);
        selectButton = (Button) findViewById(R.id.callScreenSelectButton2);
        selectStatusText = (TextView) findViewById(R.id.tv_select);
        mPager = (FCViewPager) findViewById(R.id.call_screens_container);
        // With swiping off, pages change only through the setCurrentItem calls in the arrow click
        // cases.
        mPager.setEnableSwipe(false);
        buttonsLayout = (LinearLayout) findViewById(R.id.callScreenButtonsLayout);
        leftArrow = (ImageView) findViewById(R.id.img_left_arrow);
        moreAppButton = (ImageView) findViewById(R.id.iv_more_app);
        blastButton = (ImageView) findViewById(R.id.iv_blast);
        // These are the same ids as previousArrow and nextArrow, so both pairs of fields refer to
        // the same two views.
        previousPageView = (ImageView) findViewById(R.id.call_screen_translate_left);
        nextPageView = (ImageView) findViewById(R.id.call_screen_translate_right);
        increaseFontRipple = (RippleView) findViewById(R.id.callScreenIncrFontSize);
        backRipple = (RippleView) findViewById(R.id.callScreenBackButton);
        decreaseFontRipple = (RippleView) findViewById(R.id.callScreenDecrFontSize);
        privacyRipple = (RippleView) findViewById(R.id.callScreenPrivacyButton);
        privacyPolicyText = (TextView) findViewById(R.id.call_screen_privacy_policy_text_view);
        leftArrow.setOnClickListener(this);
        // The gift flow runs inside try so that a failure in the ad setup does not stop the
        // bindings below.
        if (Share.isNeedToAdShow(getApplicationContext())) {
            try {
                loadGiftAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(15);

        // Runs on every open of this screen. Calling startService on a service that is already
        // running delivers another start command to it rather than creating a second instance.
        startService(new Intent(ThemePreviewActivity.this, CallReceiverService.class));
        vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        // The default of 4 matches the default used by every other read of this key in this class.
        fontSizeIndex = Tools.getIntPreferences(getApplicationContext(), EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4);

        setonclick();

    }


    /**
     * Listener for fadeAnimation. The bar is made visible at the start so the fade has something
     * to show, and the privacy text is hidden during the fade and shown again when it ends.
     */
    class ShowButtonsAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            privacyPolicyText.setVisibility(View.INVISIBLE);
            buttonsLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            buttonsLayout.setVisibility(View.VISIBLE);
            privacyPolicyText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }


    /**
     * Moves the gift button through stages by replacing its click listener. The button stays
     * hidden with the filling animation until loadInterstialAd finds a loaded ad. The first tap
     * repeats that stage and installs a second listener, and the second tap switches to the blast
     * button and requests the interstitial.
     */
    private void loadGiftAd() {

        // Starts hidden; only the loaded-ad paths in loadInterstialAd make it visible.
        moreAppButton.setVisibility(View.GONE);
        moreAppButton.setBackgroundResource(R.drawable.animation_list_filling);
        // The cast holds only if animation_list_filling is an animation-list drawable, since
        // getBackground returns the drawable that was just set.
        AnimationDrawable giftFillingAnimation = (AnimationDrawable) moreAppButton.getBackground();
        giftFillingAnimation.start();
        loadInterstialAd();

        // First tap: repeats the hidden-button and filling stage, checks for an ad again, and
        // installs the listener for the second tap.
        moreAppButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    moreAppButton.setVisibility(View.GONE);
                    moreAppButton.setBackgroundResource(R.drawable.animation_list_filling);
                    AnimationDrawable giftFillingAnimation = (AnimationDrawable) moreAppButton.getBackground();
                    giftFillingAnimation.start();
                    loadInterstialAd();
                    moreAppButton.setOnClickListener(new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Cleared before the request so that onResume does not start another
                            // load while this one is in flight.
                            adPending = false;
                            moreAppButton.setVisibility(View.GONE);
                            blastButton.setVisibility(View.VISIBLE);
                            // The blast button's background must already be an animation-list
                            // drawable from its layout, because nothing here sets it.
                            AnimationDrawable blastAnimation = (AnimationDrawable) blastButton.getBackground();
                            blastAnimation.start();

                            // The listener is attached only when requestNewInterstitial reports
                            // true; otherwise both buttons are hidden and resumes may load ads again.
                            if (MainApplication.getInstance().requestNewInterstitial()) {
                                // An ad that loads hides both buttons. A closed or failed ad sets
                                // adPending again, so the next onResume looks for a new ad.
                                MainApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                        adPending = false;
                                        blastButton.setVisibility(View.GONE);
                                        moreAppButton.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        Log.e("ad cloced", "ad closed");
                                        blastButton.setVisibility(View.GONE);
                                        moreAppButton.setVisibility(View.GONE);
                                        adPending = true;
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        super.onAdFailedToLoad(errorCode);
                                        blastButton.setVisibility(View.GONE);
                                        moreAppButton.setVisibility(View.GONE);
                                        adPending = true;
                                    }
                                });
                            } else {
                                Log.e("else", "else");
                                blastButton.setVisibility(View.GONE);
                                moreAppButton.setVisibility(View.GONE);
                                adPending = true;
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * Shows the gift button as soon as the shared interstitial is loaded. Otherwise it discards
     * the old ad object and request, has the application build new ones through LoadAds, and
     * listens for the result. A failed load calls this method again from the callback, so retries
     * continue until an ad loads. Any exception, such as a null ad object, is caught and printed.
     */
    private void loadInterstialAd() {
        try {
            if (MainApplication.getInstance().mInterstitialAd.isLoaded()) {
                Log.e("if", "if");
                moreAppButton.setVisibility(View.VISIBLE);
            } else {
                // Removing the listener first keeps callbacks from the discarded ad away from this
                // screen's buttons.
                MainApplication.getInstance().mInterstitialAd.setAdListener(null);
                MainApplication.getInstance().mInterstitialAd = null;
                MainApplication.getInstance().ins_adRequest = null;
                MainApplication.getInstance().LoadAds();
                // Depends on LoadAds putting a new mInterstitialAd in place, because a listener is
                // set on it straight away.
                MainApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        moreAppButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        moreAppButton.setVisibility(View.GONE);
                        loadInterstialAd();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Chooses the ring sound for the previewed caller and plays it at once. It uses the contact's
     * custom ringtone URI when the lookup finds one, and the system default ringtone URI
     * otherwise. The Ringtone is kept in a field so that onPause and onBackPressed can stop it.
     */
    private void playSongOncontact(String number) {
        Uri notification = null;
        String ringtone = getContactName(number, this);
        Log.e(TAG, "playSongOncontact: " + ringtone + " " + (ringtone == null));
        // A contact row whose custom ringtone is unset, or no matching contact, gives null.
        if (ringtone == null) {
            notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

            Log.e(TAG, "playSongOncontact: here " + notification);
            if (notification == null) {

                notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
        } else {
            notification = Uri.parse(ringtone);
        }

        // Assigning the field replaces any earlier Ringtone reference, so only the newest one can
        // be stopped later.
        this.ringtone = RingtoneManager.getRingtone(this, notification);
        this.ringtone.play();

    }

    /**
     * Every view here is handled by onClick below, which tells them apart by view id. leftArrow is
     * bound earlier, in findviewbyid.
     */
    private void setonclick() {

        previousPageView.setOnClickListener(this);
        nextPageView.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        increaseFontRipple.setOnClickListener(this);
        decreaseFontRipple.setOnClickListener(this);
        privacyRipple.setOnClickListener(this);
        backRipple.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
    }

    /**
     * Looks up the custom ringtone of the contact with the given number.
     */
    public String getContactName(String number, Context con) {
        // The filter URI takes the encoded number as its last path segment, and the provider
        // returns the contacts whose numbers match it.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));

        String[] projection = new String[]{ContactsContract.PhoneLookup.CUSTOM_RINGTONE};
        String name = null;
        Cursor contactLookup = con.getContentResolver().query(uri, projection,
                null, null,
                null);
        if (contactLookup != null) {
            // Only the first matching row is read. With several matching contacts the rest are
            // ignored, and an empty result leaves null.
            if (contactLookup.moveToFirst()) {
                name = contactLookup.getString(0);
            }
            contactLookup.close();
        }
        Log.e("finalring", "getContactName: " + name);

        return name;
    }

    /**
     * Builds the screen in a fixed order. Window flags are set first, then the views are bound and
     * the fade animation and saved page are prepared. Next the page listener and adapter are
     * attached, the caller data is read from the intent and the ringtone starts. Last, the blocked
     * list is searched for the caller's photo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature above has to come before this call, because the framework throws if
        // a window feature is requested after the content is set.
        setContentView(R.layout.activity_buttone_change_theme_preview);
        findviewbyid();
        // This fades the button bar in; back and select replay it.
        fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeAnimation.setDuration(500);
        fadeAnimation.setAnimationListener(new ShowButtonsAnimationListener());
        // Defaults to 0, the first page, when nothing has been saved yet.
        currentPosition = SharedPrefs.getInt(getApplicationContext(), SharedPrefs.bg_position, 0);
        Log.e("tag_n", "position geted: " + currentPosition);
        // Created here and attached further down, after the page listener is in place.
        mAdapter = new PageAdapter(getSupportFragmentManager());
        mPager.setCurrentItem(currentPosition);
        if (currentPosition == mPager.getCurrentItem()) {
            selectStatusText.setText("Selected");
            selectStatusText.setTextColor(getResources().getColor(R.color.white));
            selectButton.setEnabled(false);
            selectButton.setBackgroundResource(R.drawable.corved_slct);
        } else {
            selectStatusText.setText("Not Selected");
            selectButton.setEnabled(true);
            selectStatusText.setTextColor(getResources().getColor(R.color.white));
            selectButton.setBackgroundResource(R.drawable.corved_uslct);
        }

        // Hides the arrow that would lead past either end. Index 0 has no previous page, and index
        // 6, the last of the CALL_SCREEN_COUNT pages, has no next page. Any other index shows both
        // arrows.
        if (currentPosition == 0) {
            previousArrow.setVisibility(View.INVISIBLE);
        } else if (currentPosition == 6) {
            nextArrow.setVisibility(View.INVISIBLE);
        } else {
            previousArrow.setVisibility(View.VISIBLE);
            nextArrow.setVisibility(View.VISIBLE);
        }

        // Runs whenever a page is selected, including through the arrow clicks. It refreshes the
        // arrows, the Selected state and the enabled flag for that page.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("tag_n", "newposition :" + currentPosition);
                Log.e("tag_n", "position :" + position);
                // Read again on every page change so that a selection saved by the select button
                // after onCreate is taken into account.
                currentPosition = SharedPrefs.getInt(getApplicationContext(), SharedPrefs.bg_position, 0);
                if (position == (mPager.getAdapter().getCount() - 1))//if it is last page, then hide next button
                {
                    nextArrow.setVisibility(View.INVISIBLE);
                    previousArrow.setVisibility(View.VISIBLE);
                } else if (position == 0) {
                    previousArrow.setVisibility(View.INVISIBLE);
                    nextArrow.setVisibility(View.VISIBLE);
                } else if (position > 0) {
                    nextArrow.setVisibility(View.VISIBLE);
                    previousArrow.setVisibility(View.VISIBLE);
                }
                // The select button is disabled on the page that is already saved and enabled
                // again on any other page.
                if (currentPosition == position) {
                    selectStatusText.setText("Selected");
                    selectStatusText.setTextColor(getResources().getColor(R.color.white));
                    selectButton.setBackgroundResource(R.drawable.corved_slct);
                    selectButton.setEnabled(false);
                } else {
                    selectStatusText.setText("Not Selected");
                    selectStatusText.setTextColor(getResources().getColor(R.color.white));
                    selectButton.setBackgroundResource(R.drawable.corved_uslct);
                    selectButton.setEnabled(true);
                }
                // Leaving the chosen screen's page runs the permission check again and stores its
                // result as the enabled flag; the chosen id itself does not change here. Example:
                // with chosen id 2, moving to page 3 sets the flag to true only if both
                // permissions are held at that moment.
                if (position != Tools.getIntPreferences(ThemePreviewActivity.this, EXTRA_CHOSEN_CALL_SCREEN_ID, 0)) {
                    boolean permissionGranted = checkForPermissions();

                    if (permissionGranted) {
                        Tools.setBooleanPreferences(ThemePreviewActivity.this, EXTRA_CALL_SCREEN_ENABLED, true);
                    } else {
                        Tools.setBooleanPreferences(ThemePreviewActivity.this, EXTRA_CALL_SCREEN_ENABLED, false);
                        Log.e(TAG, "onPageSelected: " + position);
                        Toast.makeText(ThemePreviewActivity.this, getResources().getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    }
                }


                AlphaAnimation outToLeft = new AlphaAnimation(0.0f, 1.0f);
                outToLeft.setDuration(1000);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        mPager.setAdapter(mAdapter);
        // Shows the saved page on the adapter that has just been attached.
        mPager.setCurrentItem(currentPosition);
        mPager.scrollBy(500, 0);
        tinyDb = new TinyDB(this);

        // Taken from the static list in Share. selectedIndex must be a valid index into it
        // whenever the blocked list is non-empty, because the loop below reads that entry.
        contactList = Share.contactListModelArrayList;
        blockedList = tinyDb.getListObject("Sam2");

        // Extras from the starting intent: POS indexes the contact list, and name and number fill
        // the static fields that every page displays.
        selectedIndex = getIntent().getIntExtra("POS", 0);
        integerExtra = getIntent().getStringExtra("integer");
        callerName = getIntent().getStringExtra("name");
        callerNumber = getIntent().getStringExtra("number");

        // Ringing starts as soon as the preview opens; onPause and the back handling stop it.
        playSongOncontact(callerNumber);

        Log.e("theme", " data:1 " + blockedList.size());
        Log.e("theme", " data:2 " + contactList.size());
        Log.e("theme", " data:3 " + selectedIndex);
        Log.e("theme", " data:4 " + getIntent().getStringExtra("integer"));
        bitmapImage = null;
        // The selected contact's number is normalized and compared with each blocked number. Every
        // match decodes that entry's photo, so when there are duplicates the last match wins.
        // Example: "12345 67890" loses its space to become "1234567890", gets the prefix to become
        // "+911234567890", and matches only a blocked entry stored with exactly that string.
        if (blockedList != null && blockedList.size() != 0) {
            for (int i = 0; i < blockedList.size(); i++) {
                String newStringNumber = contactList.get(selectedIndex).getNumber().toString().replaceAll(" ", "").trim();
                if (!newStringNumber.startsWith("+91")) {
                    newStringNumber = "+91" + newStringNumber;
                }
                if (newStringNumber.equals(blockedList.get(i).getNumber())) {
                    Log.e("happ", "onCreate: " + blockedList.get(i).getPhoto());
                    try {
                        // On a decode failure bitmapImage keeps an earlier match's photo, or null.
                        bitmapImage = PhotoDetailActvity.decodeBase64(blockedList.get(i).getPhoto());
                        Log.e("theme", " data:5: " + bitmapImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Wraps whatever bitmapImage holds after the decode, including null.
                    callerDrawable = new BitmapDrawable(bitmapImage);
                    Log.e(TAG, "onCreate: " + callerDrawable);
                }

            }
        }

    }

    /**
     * Stops the ringing whenever the preview leaves the foreground, for example when a permission
     * dialog or an interstitial covers it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (ringtone != null) {
            ringtone.stop();
        }
    }


    /**
     * Returns true below API 23, where permissions are granted at install time. On newer versions
     * it requests READ_CONTACTS and CALL_PHONE when either one is missing. requestPermissions
     * returns at once and the user's answer arrives later through the activity's result callback,
     * so the checks below see the state before the user answers. The first call therefore returns
     * false when a permission was missing.
     */
    public boolean checkForPermissions() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        } else {

            if (ContextCompat.checkSelfPermission(ThemePreviewActivity.this,
                    Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(ThemePreviewActivity.this,
                    Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ThemePreviewActivity.this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE}, 0);
            }


            boolean contactPermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
            boolean callPhonePermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;

            Log.i("tags", contactPermission + "   " + callPhonePermission);

            // Both permissions must be granted. The non-short-circuit & gives the same result as
            // && here.
            return contactPermission & callPhonePermission;
        }

    }

    AlphaAnimation fadeAnimation = null;

    /**
     * Listener for the privacy button's fade-out. The bar is set to INVISIBLE only when the fade
     * ends, so it fades rather than vanishing, and the privacy text stays visible. After that the
     * back button finds the bar hidden and fades it back in instead of finishing.
     */
    class HideButtonsAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            buttonsLayout.setVisibility(View.INVISIBLE);
            privacyPolicyText.setVisibility(View.VISIBLE);

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Dispatches on view id. The back ripple finishes the activity only while the button bar is
     * visible; otherwise it brings the bar back. So after the privacy button, one back tap
     * restores the bar and a second one leaves.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left_arrow:
                finish();
                break;
            case R.id.callScreenBackButton:
                if (buttonsLayout.getVisibility() == View.VISIBLE) {

                    finish();
                } else {
                    buttonsLayout.startAnimation(fadeAnimation);

                }
                break;


            case R.id.call_screen_translate_left: {
                // ViewPager clamps an index outside 0 to 6 to the nearest page, and the arrow that
                // would lead past an end is hidden anyway. Passing false skips the scroll
                // animation.
                mPager.setCurrentItem(mPager.getCurrentItem() - 1, false);
                break;
            }
            case R.id.call_screen_translate_right: {
                mPager.setCurrentItem(mPager.getCurrentItem() + 1, false);
                break;
            }

            case R.id.callScreenSelectButton2:
                Log.e("tag_n", "positon on click " + mPager.getCurrentItem());
                // The shown page is saved before any permission check, so it is stored even when
                // the check below fails.
                SharedPrefs.save(ThemePreviewActivity.this, SharedPrefs.bg_position, mPager.getCurrentItem());
                // When the enabled flag is already set, the page index is also stored as the
                // chosen call screen id, and the button stays disabled until another page is
                // selected. Otherwise only the result of the permission check is stored as the
                // flag.
                if (Tools.getBooleanPreferences(ThemePreviewActivity.this, EXTRA_CALL_SCREEN_ENABLED, false)) {
                    ((Button) v).setBackgroundResource(R.drawable.corved_slct);
                    Tools.setBooleanPreferences(ThemePreviewActivity.this, EXTRA_CALL_SCREEN_ENABLED, true);
                    Tools.setIntPreferences(ThemePreviewActivity.this, EXTRA_CHOSEN_CALL_SCREEN_ID,
                            mPager.getCurrentItem());
                    selectStatusText.setVisibility(View.VISIBLE);
                    selectStatusText.setText("Selected");
                    selectStatusText.setTextColor(getResources().getColor(R.color.white));
                    selectButton.setEnabled(false);
                } else {
                    boolean permissionGranted = checkForPermissions();
                    Tools.setBooleanPreferences(ThemePreviewActivity.this, EXTRA_CALL_SCREEN_ENABLED, permissionGranted);

                    if (permissionGranted) {
                        selectStatusText.setVisibility(View.VISIBLE);
                        selectStatusText.setTextColor(getResources().getColor(R.color.white));
                        ((Button) v).setBackgroundResource(R.drawable.corved_slct);
                    } else {
                        Toast.makeText(ThemePreviewActivity.this, getResources().getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    }
                }
                // Fading the select button in with the shared animation also runs
                // ShowButtonsAnimationListener, which makes the button bar visible.
                v.startAnimation(fadeAnimation);
                break;

            // Raises the stored index by one, up to 16. Example: index 4 becomes 5, so in these
            // tables the name goes from 28 to 30 dp and the number from 22 to 24 dp. At 16 the
            // click does nothing.
            case R.id.callScreenIncrFontSize:
                int fontSize = Tools.getIntPreferences(getApplicationContext(), EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4);
                if (fontSize < callerNameFontSize.length - 1) {
                    fontSize++;
                    Tools.setIntPreferences(getApplicationContext(), EXTRA_CHOSEN_FONT_SIZE_NUMBER, fontSize);
                    // Re-setting the adapter makes the pager drop and rebuild its pages, which
                    // read the new index in onCreateView; the shown page is kept.
                    int shownPage = mPager.getCurrentItem();
                    mPager.setAdapter(mAdapter);
                    mPager.setCurrentItem(shownPage);
                }
                break;
            case R.id.callScreenDecrFontSize:
                // Lowers the index by one and stops at 0, which holds the smallest sizes in these
                // tables, 20 and 16 dp.
                fontSize = Tools.getIntPreferences(getApplicationContext(), EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4);
                if (fontSize > 0) {
                    fontSize--;
                    Tools.setIntPreferences(getApplicationContext(), EXTRA_CHOSEN_FONT_SIZE_NUMBER, fontSize);
                    int shownPage = mPager.getCurrentItem();
                    mPager.setAdapter(mAdapter);
                    mPager.setCurrentItem(shownPage);
                }
                break;

            case R.id.callScreenPrivacyButton:
                // Fades the bar out over 500 ms. The listener hides it when the fade ends, so the
                // preview shows without the controls.
                AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
                fadeOutAnimation.setDuration(500);

                fadeOutAnimation.setAnimationListener(new HideButtonsAnimationListener());

                buttonsLayout.startAnimation(fadeOutAnimation);

                break;
            case R.id.call_screen_privacy_policy_text_view:
                // Opens the privacy policy address with ACTION_VIEW in an app that handles web
                // URLs; this activity stays underneath.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/callscreenprivacypolicy"));
                startActivity(browserIntent);
                break;
        }
    }

    /**
     * With ads enabled and requestNewInterstitial returning true, a back press only attaches a
     * listener. The screen then finishes when that ad is closed, after the shared ad object has
     * been rebuilt for its next use. Without ads, or when requestNewInterstitial returns false,
     * the ringtone stops and the activity finishes at once.
     */
    @Override
    public void onBackPressed() {
        if (Share.isNeedToAdShow(getApplicationContext())) {
            if (MainApplication.getInstance().requestNewInterstitial()) {
                MainApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.e("Atg", "onAdLoaded: ");
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Replaces the closed ad with a new one through LoadAds, the same reset
                        // that loadInterstialAd performs.
                        MainApplication.getInstance().mInterstitialAd.setAdListener(null);
                        MainApplication.getInstance().mInterstitialAd = null;
                        MainApplication.getInstance().ins_adRequest = null;
                        MainApplication.getInstance().LoadAds();
                        if (ringtone != null) {
                            ringtone.stop();
                        }

                        finish();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Log.e("Atg", "onAdFailedToLoad: ");
                    }
                });
            } else {
                if (ringtone != null) {
                    ringtone.stop();
                }
                finish();
            }
        } else {
            if (ringtone != null) {
                ringtone.stop();
            }
            finish();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Each return to the screen tries the gift ad again while adPending is set, for example after
     * an interstitial has closed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Share.isNeedToAdShow(getApplicationContext())) {
            if (adPending)
                loadInterstialAd();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }


    /**
     * On a background thread, walks every phone row of the contacts provider in display-name
     * order. For each row whose display name equals callerName, ignoring case, it plays that row's
     * custom ringtone, and it reports one progress step per row. The raw AsyncTask methods pass
     * the work to typed helpers: doInBackground to loadRingtones, onProgressUpdate to onProgress
     * and onPostExecute to onLoaded.
     */
    private class LoadRingtonesTask extends AsyncTask {
        int totalCount;
        int progressCount = 0;
        int extraCount = 0;

        /**
         * totalCount is set again here from this query's row count. Progress counts up to that
         * total, one step per moveToNext.
         */
        protected String loadRingtones(String... params) {
            Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "display_name ASC");
            totalCount = cursor.getCount();
            while (cursor.moveToNext()) {
                cursor.getString(cursor.getColumnIndex("_id"));
                String name = cursor.getString(cursor.getColumnIndex("display_name"));
                String number = cursor.getString(cursor.getColumnIndex("data1"));
                String customRingtone = cursor.getString(cursor.getColumnIndex("custom_ringtone"));
                Log.e("ring", "doInBackground: " + customRingtone + " " + name + " " + number);
                // Matching is by display name, not by number. Each matching row gets its own
                // MediaPlayer, so contacts that share a name play at the same time.
                if (name.equalsIgnoreCase(callerName)) {
                    MediaPlayer player = new MediaPlayer();
                    try {
                        player.setDataSource(ThemePreviewActivity.this, Uri.parse(customRingtone));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        player.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    player.start();
                }
                progressCount++;
                // publishProgress delivers the count to onProgressUpdate on the main thread, which
                // moves the dialog's bar.
                publishProgress(new Integer[]{progressCount});
            }
            cursor.close();
            return null;
        }

        /**
         * Runs on the main thread after the walk. It saves the shared contact list to TinyDB under
         * Share.key_contact, stores the dialog title, and dismisses the dialog if it is showing.
         */
        protected void onLoaded(String result) {
            super.onPostExecute(result);
            tinyDb.putContactListObject(Share.key_contact, Share.contactListModelArrayList);
            refreshTitle = "Refreshing...";
            tinyDb.putString(Share.key_pdtitle, refreshTitle);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

        /**
         * The first update switches the bar from indeterminate to a count out of the maximum set
         * in onPreExecute. Example: 120 phone rows give a maximum of 120, and after 30 rows the
         * bar is at a quarter.
         */
        protected void onProgress(Integer... values) {
            super.onProgressUpdate(values);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setProgress(values[0]);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadRingtones((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onLoaded((String) result);
        }

        /**
         * Runs on the main thread before the walk. The dialog is built only once and is not
         * cancelable, so back cannot dismiss it while the rows are processed. Its maximum comes
         * from a separate query over the same rows.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(ThemePreviewActivity.this);
                mProgressDialog.setMessage(refreshTitle);
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);
            }
            totalCount = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "display_name ASC").getCount();
            mProgressDialog.setMax(totalCount);
            if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            onProgress((Integer[]) values);
        }
    }


    /**
     * One preview page. The position argument, 1 to 7, decides which layout onCreateView inflates
     * and which touch and animation listeners it attaches. The class is static and has no link to
     * the activity instance, so it reads caller data from the activity's static fields. Per-page
     * state, such as the drag origin and the animation objects, lives in its own fields.
     */
    public static class PlaceHolderFragment_theme extends Fragment {

        /**
         * Argument key for the 1-based page number set by PageAdapter.getItem.
         */
        public final static String EXTRA_POSITION = "EXTRA_POSITION";

        /**
         * Message code that makes the handler run initMzuAnimations on its own thread.
         */
        public final static int HANDLER_MZU_START_ANIMATIONS = 1;


        /**
         * Hint dots at the answer and reject ends of page 1's drag track. They stay hidden until a
         * drag starts.
         */
        View answerDot;
        View rejectDot;

        View callImage;
        View callLayout;
        TextView callerPhoneText;
        /**
         * -1 means not yet set. The first touch on the call image records the image's left and top
         * here, along with the call layout's size, and later moves measure their distances from
         * that origin.
         */
        float startX = -1f;
        float startY = -1f;
        /**
         * Size of page 1's call layout. Both the polling thread in onCreateView and the first
         * touch fill these in, and initMzuAnimations needs the width to size the dot slide.
         */
        float containerWidth = -1f;
        float containerHeight = -1f;


        LinearLayout orangeDotsLayout;
        LinearLayout greenDotsLayout;

        TranslateAnimation leftSlideAnimation;
        TranslateAnimation rightSlideAnimation;
        RotateAnimation rotateAnimation;
        AnimationSet blinkAnimationSet;

        ImageView callImageStore;

        com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.CircleImageView callBackImage;

        Vibrator vibrator;
        RelativeLayout.LayoutParams savedLayoutParams;

        /**
         * Bound to the looper of the thread that creates the fragment, so the polling thread in
         * onCreateView can pass work back to that thread by sending a message.
         */
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == HANDLER_MZU_START_ANIMATIONS) {
                    initMzuAnimations();
                }
                return true;
            }
        });

        /**
         * Cleared when a drag starts on page 1 and set again when a drag ends away from both ends.
         * Every animation listener checks it before restarting its part, which stops the loop
         * during a drag.
         */
        boolean animating = true;
        /**
         * Set after one short buzz while the ring is inside a target zone on page 4, so staying in
         * the zone does not buzz on every move. Leaving the zone clears it.
         */
        boolean vibrating = false;
        boolean hasAnimated = false;
        boolean pendingReset = false;

        /**
         * Finger position minus the dragged view's left and top at touch down, shared by the drag
         * listeners. Example: a touch at raw x 500 on a view whose left is 420 gives 80, and
         * moving to raw x 600 puts the view's left at 520, so the same point of the view stays
         * under the finger.
         */
        float touchOffsetX;
        float touchOffsetY;

        /**
         * Display size, read in onCreateView.
         */
        int screenHeight;
        int screenWidth;

        RelativeLayout topFrame;


        /**
         * Attached to both buttons on page 2.
         */
        View.OnTouchListener dragTouchListener = new DragTouchListener();


        /**
         * Page 3's arrow fade, shared by both arrows. fillAfter keeps an arrow transparent after
         * its fade ends, until the animation starts again.
         */
        AlphaAnimation arrowFadeAnimation;


        /**
         * Builds and starts page 1's loop. The call image wobbles, the dot rows slide out to both
         * sides, the call image store blinks as the slide starts, and when the slide ends the
         * wobble starts again. The getActivity check skips all of this once the fragment is
         * detached, because getResources below needs an attached fragment.
         */
        public void initMzuAnimations() {
            if (getActivity() != null) {
                // Dots slide half the container width less the _50sdp size. Example: width 1080 px
                // and _50sdp 150 px give dotsDistance = 390 px each way.
                float dotsDistance = containerWidth / 2 - (int) getResources().getDimension(R.dimen._50sdp);

                leftSlideAnimation = new TranslateAnimation(0, -dotsDistance, 0, 0);
                leftSlideAnimation.setDuration(800);

                rightSlideAnimation = new TranslateAnimation(0, dotsDistance, 0, 0);
                rightSlideAnimation.setDuration(800);


                // Turns 15 degrees about the image's centre and back in five 50 ms passes with
                // REVERSE, about 250 ms in total, before the listener starts the dots.
                rotateAnimation = new RotateAnimation(0, 15, callImage.getWidth() / 2, callImage.getHeight() / 2);
                rotateAnimation.setDuration(50);
                rotateAnimation.setRepeatCount(4);
                rotateAnimation.setRepeatMode(Animation.REVERSE);

                AlphaAnimation fadeAnimation = new AlphaAnimation(0, 1);
                fadeAnimation.setDuration(800);
                Animation mzuScaleAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.mzu_scale);
                blinkAnimationSet = new AnimationSet(false);
                blinkAnimationSet.addAnimation(mzuScaleAnimation);
                blinkAnimationSet.addAnimation(fadeAnimation);

                // The blink listener restarts the blink after each run while animating is true, so
                // it repeats between slides.
                blinkAnimationSet.setAnimationListener(mainAnimationListener);

                callImage.startAnimation(rotateAnimation);

                rotateAnimation.setAnimationListener(mzuArrowsAnimationListener);
                // Only the left slide carries the loop listener. The right slide runs beside it
                // with the same 800 ms duration and needs no listener of its own.
                leftSlideAnimation.setAnimationListener(rotationListener);

            }
        }

        Animation.AnimationListener mainAnimationListener = new MainAnimationListener();

        /**
         * Restarts the blink each time it ends, but only while animating is true, so a drag stops
         * it after the current run.
         */
        class MainAnimationListener implements Animation.AnimationListener {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animating)
                    callImageStore.startAnimation(blinkAnimationSet);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }

        Animation.AnimationListener mzuArrowsAnimationListener = new ArrowsAnimationListener();

        /**
         * When the wobble ends it starts both dot slides, if animating is still true; the left
         * slide's listener then continues the loop.
         */
        class ArrowsAnimationListener implements Animation.AnimationListener {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animating) {
                    orangeDotsLayout.startAnimation(leftSlideAnimation);
                    greenDotsLayout.startAnimation(rightSlideAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }

        View.OnTouchListener slideTouchListener = new SlideTouchListener();

        /**
         * Drags page 1's call image. Touch down stops the idle animations and shows the end dots.
         * Each move clamps the image, snaps it to the starting row when the drag is mostly
         * sideways, and tints the back circle by distance, from 0x101010 toward 0x06AD65 on the
         * right or 0xCC3C08 on the left. Lifting at either clamped end records ANSWER or REJECT;
         * lifting anywhere else snaps the image back and restarts the idle loop.
         */
        class SlideTouchListener implements View.OnTouchListener {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // _50sdp in pixels. It sets the margins that keep the image away from the ends of
                // the track.
                int offset = (int) getResources().getDimension(R.dimen._50sdp);
                if (startX == -1) {
                    startX = v.getLeft();
                    startY = v.getTop();
                    containerWidth = callLayout.getWidth();
                    containerHeight = callLayout.getHeight();
                }
                // Uses the offsets from the previous touch down; on ACTION_DOWN these values are
                // not used.
                float x = event.getRawX() - touchOffsetX;
                float y = event.getRawY() - touchOffsetY;
                switch (event.getAction()) {
                    // Clearing the animations and setting animating to false prevents every
                    // listener from restarting its part. The idle pieces are then hidden and the
                    // two end dots shown.
                    case MotionEvent.ACTION_DOWN:
                        touchOffsetX = event.getRawX() - v.getLeft();
                        touchOffsetY = event.getRawY() - v.getTop();
                        animating = false;
                        orangeDotsLayout.clearAnimation();
                        greenDotsLayout.clearAnimation();
                        callImageStore.clearAnimation();
                        callImageStore.setVisibility(View.INVISIBLE);
                        orangeDotsLayout.setVisibility(View.INVISIBLE);
                        greenDotsLayout.setVisibility(View.INVISIBLE);
                        rejectDot.setVisibility(View.VISIBLE);
                        answerDot.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        // The image is 80 dp while it is dragged, converted for the display
                        // density, for example 160 px at density 2. The params are rebuilt at that
                        // size on every move.
                        int imageSizeSelected = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageSizeSelected, imageSizeSelected);
                        // The vertical clamp keeps the whole image inside the call layout: y stays
                        // between 0 and containerHeight minus the image size.
                        if (y < 0)
                            y = 0;
                        if (y + imageSizeSelected > containerHeight) {
                            y = containerHeight - imageSizeSelected;
                        }
                        // Horizontal drag near the start row snaps to the answer/reject track
                        if (Math.abs(y - startY) < imageSizeSelected / 1.6f && Math.abs(x - startX) > imageSizeSelected / 1.6f) {
                            // With 80 dp at density 2 the dragged image is 160 px, so the snap
                            // band is 100 px either way. With offset 100 px and a 1000 px
                            // container, the row allows x from 20 to 820 and the free area only
                            // 120 to 720.
                            if (x < offset - imageSizeSelected / 2)
                                x = offset - imageSizeSelected / 2;
                            if (x > containerWidth - offset - imageSizeSelected / 2)
                                x = containerWidth - offset - imageSizeSelected / 2;
                            y = startY;
                        } else {
                            // Off the row, the horizontal range shrinks by one more offset on each
                            // side, so only the row can reach the end positions that count as
                            // answer or reject.
                            if (x < offset * 2 - imageSizeSelected / 2)
                                x = offset * 2 - imageSizeSelected / 2;
                            if (x > containerWidth - offset * 2 - imageSizeSelected / 2)
                                x = containerWidth - offset * 2 - imageSizeSelected / 2;
                        }
                        params.setMargins((int) x, (int) y, 0, 0);
                        v.setLayoutParams(params);

                        // To the right of the origin the image keeps its angle and only the tint
                        // grows; to the left it also rotates. rotationVal grows with distance and
                        // is capped at 133. Example with startX 420, offset 100 and a 160 px
                        // image: the divisor is 20 - 420 = -400, so x = 620 gives (420 - 620) *
                        // 180 / -400 = 90, a tint proportion of 90 / 133, about 0.68. x = 820
                        // gives 180, which is capped to 133 for full tint.
                        if (x >= startX) {
                            float rotationVal = (startX - x) * 180 / (offset - imageSizeSelected / 2 - startX);
                            Log.i("tags", "" + rotationVal);
                            if (rotationVal > 133) rotationVal = 133;
                            callBackImage.setImageDrawable(new ColorDrawable(interpolateColor(0x101010, 0x06AD65, rotationVal / 133)));
                        } else {
                            // Mirror of the branch above. With the same numbers, x = 220 gives
                            // (220 - 420) * 180 / -400 = 90 degrees of rotation, and x = 20, the
                            // left end, gives 180, capped at 133.
                            float rotationVal = (x - startX) * 180 / (offset - imageSizeSelected / 2 - startX);

                            if (rotationVal > 133) rotationVal = 133;
                            v.setRotation(rotationVal);
                            callBackImage.setImageDrawable(new ColorDrawable(interpolateColor(0x101010, 0xCC3C08, rotationVal / 133)));
                        }

                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        int imageSizeSelected = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
                        int left = v.getLeft();
                        String action;
                        // Exact equality works because a move at either end clamps x to these same
                        // expressions, and the margin is that value as an int. Example: answer is
                        // at 1000 - 100 - 80 = 820 and reject at 100 - 80 = 20, so a release one
                        // pixel short counts as neither.
                        if (left == containerWidth - offset - imageSizeSelected / 2) {
                            action = "ANSWER";
                        } else if (left == offset - imageSizeSelected / 2) {
                            action = "REJECT";
                        } else {
                            // Anywhere else the image goes back to its recorded origin without
                            // rotation, and the back circle returns to opaque 0xFF101010. The idle
                            // loop and the hint visibility are restored to how they were before
                            // the drag.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageSizeSelected, imageSizeSelected);
                            params.setMargins((int) startX, (int) startY, 0, 0);
                            v.setLayoutParams(params);
                            v.setRotation(0);
                            callBackImage.setImageDrawable(new ColorDrawable(0xFF101010));
                            animating = true;
                            initMzuAnimations();
                            callImageStore.setVisibility(View.VISIBLE);
                            orangeDotsLayout.setVisibility(View.VISIBLE);
                            greenDotsLayout.setVisibility(View.VISIBLE);
                            rejectDot.setVisibility(View.INVISIBLE);
                            answerDot.setVisibility(View.INVISIBLE);
                            break;
                        }
                        // At either end the image stays where it was released; only the action is
                        // logged.
                        Log.i("tags", action);
                        return true;
                    }
                    default:
                        break;
                }
                return true;
            }
        }

        RelativeLayout.LayoutParams ringLayoutParamsPlaceholder;

        View ringView;


        /**
         * Listener on the left dot slide, and the link that keeps the loop going. The slide's
         * start starts the blink and its end starts the next wobble, each only while animating is
         * true.
         */
        class RotateAnimationListener implements Animation.AnimationListener {

            @Override
            public void onAnimationStart(Animation animation) {
                if (animating){
                    callImageStore.startAnimation(blinkAnimationSet);
                }

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animating)
                    callImage.startAnimation(rotateAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }

        TranslateAnimation answerSlideUp;
        TranslateAnimation answerSlideRepeat;
        TranslateAnimation rejectSlideAnimation;
        TranslateAnimation rejectSlideBack;

        Animation.AnimationListener rotationListener = new RotateAnimationListener();


        View answerLayout;
        View rejectLayout;


        View answerArrow;
        View rejectArrow;

        /**
         * Tapping page 4's answer or reject image shakes the ring as a hint to drag it instead.
         * The shake moves 5 dp each way in six 50 ms passes, 300 ms in total, and each pass
         * restarts from the left edge. When it ends, the idle sense_scale animation starts again.
         * A ring that is INVISIBLE is not shaken.
         */
        View.OnClickListener shakeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ringView.getVisibility() != View.INVISIBLE) {
                    float shakeDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                    TranslateAnimation shakeAnimation = new TranslateAnimation(-shakeDistance, shakeDistance, 0, 0);

                    shakeAnimation.setAnimationListener(new ShakeAnimationListener());
                    shakeAnimation.setDuration(50);
                    shakeAnimation.setRepeatCount(5);
                    ringView.startAnimation(shakeAnimation);


                }
            }

            class ShakeAnimationListener implements Animation.AnimationListener {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // getActivity is used without a check here, so the fragment must still be
                    // attached when the shake ends.
                    ringView.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.sense_scale));

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            }
        };

        View currentFragmentView;
        /**
         * Drags page 4's ring. On every event the views are looked up in currentFragmentView, the
         * last view this fragment built. Touch down stores the finger offset and the ring's
         * current params. Moves keep x inside the ring layout, buzz once on entering a target zone
         * and move the ring. On release the ring either plays the answer/reject animation or goes
         * back to where it was.
         */
        View.OnTouchListener ringTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View reject = currentFragmentView.findViewById(R.id.sense_reject_image_view);
                View answer = currentFragmentView.findViewById(R.id.sense_answer_image_view);
                View ringLayout = currentFragmentView.findViewById(R.id.sense_ring_layout);
                View rejectLayout = currentFragmentView.findViewById(R.id.sense_reject_layout);
                // The ring is 150 dp square during every step, for example 450 px at density 3.
                int ringImageDimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
                RelativeLayout.LayoutParams ringParams = new RelativeLayout.LayoutParams(ringImageDimension, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics()));
                float x = event.getRawX() - touchOffsetX;
                float y = event.getRawY() - touchOffsetY;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchOffsetX = event.getRawX() - v.getLeft();
                        touchOffsetY = event.getRawY() - v.getTop();
                        // These params are the ring's resting place. Both a release in the middle
                        // and the end of the answer/reject animation put the ring back here.
                        savedLayoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Only x is clamped, between 0 and the ring layout's width minus 150 dp; y
                        // follows the finger freely.
                        if (x + ringImageDimension > ringLayout.getWidth()) {
                            x = ringLayout.getWidth() - ringImageDimension;
                        } else if (x < 0) {
                            x = 0;
                        }
                        // Both zones lie in a vertical band that runs from one ring height above
                        // the reject image's top down to that top. Example: with the reject top at
                        // 800 and a ring height of 300, y must be strictly between 500 and 800.
                        // The first zone is the part of the band left of reject.getLeft. The other
                        // zone is where the ring's right edge goes past the answer image's right
                        // edge plus the reject layout's width.
                        if (x < reject.getLeft() && y < reject.getTop() && y > reject.getTop() - v.getHeight()) {
                            if (!vibrating) {
                                vibrator.vibrate(60);
                                vibrating = true;
                            }
                        } else if (x + v.getWidth() <= answer.getLeft() + answer.getWidth() + rejectLayout.getWidth() || y >= reject.getTop() || y <= reject.getTop() - v.getHeight()) {
                            vibrating = false;
                        } else if (!vibrating) {

                            vibrator.vibrate(60);
                            vibrating = true;
                        }
                        ringParams.setMargins((int) x, (int) y, 0, 0);
                        v.setLayoutParams(ringParams);
                        break;
                    case MotionEvent.ACTION_UP:
                        AnimationSet senseResetAnimation = (AnimationSet) AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.sense_ring_answer_reject);
                        senseResetAnimation.setAnimationListener(new RingAnimationEndListener());

                        // A release uses the same zones. Inside either zone it gives a 150 ms buzz
                        // and plays sense_ring_answer_reject. Outside them the ring goes back to
                        // the params saved at touch down and the event is consumed.
                        if (x < reject.getLeft() && y < reject.getTop() && y > reject.getTop() - v.getHeight()) {
                            vibrator.vibrate(150);
                        } else if (v.getWidth() + x <= answer.getLeft() + answer.getWidth() + rejectLayout.getWidth() || y >= reject.getTop() || y <= reject.getTop() - v.getHeight()) {

                            vibrating = false;

                            ringParams.setMargins((int) touchOffsetX, (int) touchOffsetY, 0, 0);
                            v.setLayoutParams(savedLayoutParams);
                            v.setAlpha(1.0f);
                            break;
                        } else {
                            vibrator.vibrate(150);
                            vibrating = true;
                        }
                        ringView.startAnimation(senseResetAnimation);
                        return false;

                    default:
                        break;
                }
                return true;
            }

            // Listener for sense_ring_answer_reject. It returns the ring to the params saved at
            // touch down, makes it visible and starts the idle pulse again.
            class RingAnimationEndListener implements Animation.AnimationListener {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ringView.setLayoutParams(savedLayoutParams);
                    ringView.setVisibility(View.VISIBLE);
                    ringView.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.sense_scale));

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            }
        };

        Animation.AnimationListener answerAnimListener = new AnswerAnimationListener();

        /**
         * Passes the motion to the reject side. The answer arrow hides and the reject arrow shows
         * and fades while the reject layout slides up.
         */
        class AnswerAnimationListener implements Animation.AnimationListener {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                answerLayout.startAnimation(answerSlideRepeat);
                answerArrow.setVisibility(View.INVISIBLE);
                rejectArrow.setVisibility(View.VISIBLE);
                rejectLayout.startAnimation(rejectSlideAnimation);
                rejectArrow.startAnimation(arrowFadeAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }

        Animation.AnimationListener rejectAnimListener = new RejectAnimationListener();

        /**
         * When the reject slide ends, the reject layout starts its small bounce and its arrow
         * hides.
         */
        class RejectAnimationListener implements Animation.AnimationListener {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rejectLayout.startAnimation(rejectSlideBack);
                rejectArrow.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }

        Animation.AnimationListener rejectBounceListener = new RejectBounceListener();

        /**
         * When the bounce ends the answer side takes over again. Its arrow shows and fades,
         * answerSlideUp restarts, and the bounce restarts on the reject layout.
         */
        class RejectBounceListener implements Animation.AnimationListener {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                answerArrow.setVisibility(View.VISIBLE);
                answerLayout.startAnimation(answerSlideUp);
                rejectLayout.startAnimation(rejectSlideBack);
                answerArrow.startAnimation(arrowFadeAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }

        /**
         * Attached to page 3's answer and reject images. It returns true, so it consumes every
         * touch on them.
         */
        View.OnTouchListener shimmerTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int imageDimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
                RelativeLayout.LayoutParams shimmerParams = new RelativeLayout.LayoutParams(imageDimension, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics()));
                float x = event.getRawX() - touchOffsetX;
                float y = event.getRawY() - touchOffsetY;
                return true;
            }
        };

        /**
         * Copies every pixel as a packed ARGB int into a new ARGB_8888 bitmap of the same size,
         * whatever the source's config. It needs width × height × 4 bytes for the array and the
         * same again for the result, so a 1000 × 1000 image takes about 4 MB for each.
         */
        private static Bitmap RGB565toARGB888(Bitmap img) {
            int numPixels = img.getWidth() * img.getHeight();
            int[] pixels = new int[numPixels];

            //Get pixels.  Each int is the color values for one pixel.
            img.getPixels(pixels, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());

            //Create a Bitmap of the appropriate format.
            Bitmap result = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);

            //Set RGB pixels.
            result.setPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
            return result;
        }

        /**
         * Blurs with RenderScript's ScriptIntrinsicBlur into a new ARGB_8888 bitmap the size of
         * the input. The intrinsic works on four-byte pixels (Element.U8_4), which is why the
         * bitmap is converted first; if the conversion throws, the original bitmap is used as it
         * is. The radius must be above 0 and at most 25, the intrinsic's limit. A RenderScript
         * context is created and destroyed on every call.
         */
        @SuppressLint("NewApi")
        public static Bitmap blurRenderScript(Context context, Bitmap smallBitmap, int radius) {

            try {
                smallBitmap = RGB565toARGB888(smallBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Bitmap bitmap = Bitmap.createBitmap(smallBitmap.getWidth(), smallBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            RenderScript rs = RenderScript.create(context);

            Allocation input = Allocation.createFromBitmap(rs, smallBitmap);
            Allocation output = Allocation.createFromBitmap(rs, bitmap);

            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setInput(input);
            script.setRadius(radius);
            script.forEach(output);

            // forEach writes into the output allocation, and copyTo moves the result into the
            // bitmap that is returned.
            output.copyTo(bitmap);

            rs.destroy();
            return bitmap;

        }

        /**
         * Inserts the bitmap into MediaStore's images with the title "Title" and returns the
         * parsed form of the content URI string that insertImage gives back.
         */
        public Uri getImageUri(Context context, Bitmap bitmap) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
            return Uri.parse(path);
        }

        /**
         * Reads the file path from the DATA column of the first row for a MediaStore image URI.
         * The query must return at least one row.
         */
        public String getRealPathFromURI(Uri uri) {
            Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            cursor.close();
            return path;
        }

        /**
         * Returns a mutable ARGB_8888 copy, turned grey and darker by drawing it onto itself
         * through a color matrix filter. Red, green and blue each become 0.488743 R + 0.306127 G +
         * 0.196893 B − 30, and alpha is kept. Example: (200, 100, 50) gives 97.7 + 30.6 + 9.8 − 30
         * ≈ 108 in all three channels.
         */
        public Bitmap makeGreyAndDark(Bitmap bitmap) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(result);
            // ColorMatrixColorFilter reads the first 20 values as a 4 × 5 matrix, one row each for
            // R, G, B and A.
            float[] matrix = {0.488743f, 0.306127f, 0.196893f, 0.0f, -30.0f,
                    0.488743f, 0.306127f, 0.196893f, 0.0f, -30.0f,
                    0.488743f, 0.306127f, 0.196893f, 0.0f, -30.0f,
                    0.0f, 0.0f, 0.0f, 1.0f, 0.0f,
                    0.0f, 0.0f, 0.0f, 0.0f, 1.0f};
            new ColorMatrix(matrix);
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            canvas.drawBitmap(result, 0, 0, paint);
            return result;
        }


        /**
         * Builds the page for its 1-based position. Pages 1 to 7 each inflate their own layout,
         * show callerName and callerNumber, set the photo when bitmapImage is non-null, and take
         * their background from the stored yourbg file or from Share.Background. Text sizes come
         * from ButtoneChange's tables and key, with index 4 as the default. Any other position
         * returns null.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            final Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;

            // A value from 1 to 7, set by PageAdapter.getItem.
            final int position = getArguments().getInt(EXTRA_POSITION);
            vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

            View rootView = null;

            Log.d("onBottom", position + "       position");
            // Page 1, the drag-to-answer screen. After this block, fields such as callImage,
            // callLayout and the dot rows hold page 1's views, and the listeners above reach the
            // views through those fields.
            if (position == 1) {
                rootView = inflater.inflate(R.layout.mzu_call_screen2, null);

                topFrame = (RelativeLayout) rootView.findViewById(R.id.topframelayout2);
                callerImage = (CircleImageView) rootView.findViewById(R.id.mzu_caller_imageFor1);
                if (bitmapImage != null)
                    callerImage.setImageBitmap(bitmapImage);


                Bitmap backgroundBitmap;
                Bitmap bit2 = ((BitmapDrawable) getResources().getDrawable(R.drawable.bg1)).getBitmap();
                // Without a stored yourbg the built-in background at bg_pos is used.
                String backgroundPath = SharedPrefs.getString(getActivity(), "yourbg", "");
                File backgroundFile = new File(backgroundPath);
                Log.e("path", "onBindViewHolder: " + backgroundFile);
                if (backgroundFile.exists()) {
                    backgroundBitmap = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());
                    BitmapDrawable backgroundDrawable = new BitmapDrawable(getResources(), backgroundBitmap);
                    topFrame.setBackground(backgroundDrawable);
                } else {
                    topFrame.setBackgroundResource(Share.Background[SharedPrefs.getInt(getActivity(), SharedPrefs.bg_pos, 0)]);
                }

                final TextView mzuCallerNumberTextView = (TextView) rootView.findViewById(R.id.mzu_caller_number);
                TextView mzuCallerNameTextView = (TextView) rootView.findViewById(R.id.mzu_caller_name_text_view);

                mzuCallerNameTextView.setText(callerName);
                mzuCallerNumberTextView.setText(callerNumber);
                // On this page only the number's size is applied; the name keeps its size from the
                // layout.
                mzuCallerNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerPhoneFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);

                callLayout = rootView.findViewById(R.id.mzu_call_layout);
                rejectDot = rootView.findViewById(R.id.mzu_reject_dot);
                answerDot = rootView.findViewById(R.id.mzu_answer_dot);

                callBackImage = (com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.CircleImageView) rootView.findViewById(R.id.mzu_call_image_back);
                callImage = rootView.findViewById(R.id.mzu_call_image);
                callImage.setOnTouchListener(slideTouchListener);

                orangeDotsLayout = (LinearLayout) rootView.findViewById(R.id.mzu_orange_dots_layout);
                greenDotsLayout = (LinearLayout) rootView.findViewById(R.id.mzu_green_dots_layout);
                callImageStore = (ImageView) rootView.findViewById(R.id.mzu_call_image_store);

                // Before layout these read 0, which is the value the polling thread below waits
                // on.
                containerWidth = rootView.findViewById(R.id.mzu_call_layout).getWidth();
                containerHeight = rootView.findViewById(R.id.mzu_call_layout).getHeight();

                final View finalRootView = rootView;
                // Wait until the call layout has been measured before starting the animations
                Thread getWidthThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The loop ends only once the layout reports a non-zero width. The thread
                        // then sends a message to the handler, so initMzuAnimations runs on the
                        // handler's thread and not on this background thread.
                        while (containerWidth == 0) {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            containerWidth = finalRootView.findViewById(R.id.mzu_call_layout).getWidth();
                            containerHeight = finalRootView.findViewById(R.id.mzu_call_layout).getHeight();
                        }
                        handler.sendEmptyMessage(HANDLER_MZU_START_ANIMATIONS);
                    }
                });
                getWidthThread.start();
            }
//jtc

            if (position == 2) {
                // Page 2: a blurred placeholder portrait over a tiled pattern, with drag listeners
                // on both buttons.
                rootView = inflater.inflate(R.layout.jtc_call_screen2, null);

                TextView jtcCallerNameTextView = (TextView) rootView.findViewById(R.id.jtc_caller_name);
                jtcCallerNameTextView.setText(callerName);
                TextView jtcCallerNumber = (TextView) rootView.findViewById(R.id.jtc_caller_number);
                jtcCallerNumber.setText(callerNumber);

                topFrame = (RelativeLayout) rootView.findViewById(R.id.topframelayout4);
                callerImage = (CircleImageView) rootView.findViewById(R.id.mzu_caller_image4);

                if (bitmapImage != null)
                    callerImage.setImageBitmap(bitmapImage);


                Bitmap backgroundBitmap;
                Bitmap bit2 = ((BitmapDrawable) getResources().getDrawable(R.drawable.bg1)).getBitmap();
                String backgroundPath = SharedPrefs.getString(getActivity(), "yourbg", "");
                File backgroundFile = new File(backgroundPath);
                Log.e("path", "onBindViewHolder: " + backgroundFile);
                if (backgroundFile.exists()) {
                    backgroundBitmap = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());
                    BitmapDrawable backgroundDrawable = new BitmapDrawable(getResources(), backgroundBitmap);
                    topFrame.setBackground(backgroundDrawable);
                } else {
                    topFrame.setBackgroundResource(Share.Background[SharedPrefs.getInt(getActivity(), SharedPrefs.bg_pos, 0)]);
                }
                rootView.findViewById(R.id.jtc_answer_image_view).setOnTouchListener(dragTouchListener);
                rootView.findViewById(R.id.jtc_reject_image_view).setOnTouchListener(dragTouchListener);
                ImageView photoImageView = (ImageView) rootView.findViewById(R.id.jtc_caller_photo_image_view);
                ImageView repeatingRectCircleView = (ImageView) rootView.findViewById(R.id.jtc_caller_repeat_rect_circle_image_view);
                Bitmap initial = BitmapFactory.decodeResource(getResources(), R.drawable.man_in_dark_2);

                // Radius 25 is the largest value ScriptIntrinsicBlur accepts.
                initial = blurRenderScript(getContext(), initial, 25);
                photoImageView.setImageBitmap(initial);

                // The tile is scaled to 10 dp wide with its height in the same ratio, then
                // repeated in both directions. Example: at density 3 the width is 30 px, and a 60
                // × 90 source gives a height of 30 * 90 / 60 = 45 px. Integer division rounds
                // down.
                int repetitionFactor = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                Bitmap scaledPattern = BitmapFactory.decodeResource(getResources(), R.drawable.rect_circle2);
                scaledPattern = Bitmap.createScaledBitmap(scaledPattern, repetitionFactor, (repetitionFactor * scaledPattern.getHeight() / scaledPattern.getWidth()), false);
                BitmapDrawable repeatingRectCircleDrawable = new BitmapDrawable(scaledPattern);
                repeatingRectCircleDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                repeatingRectCircleView.setBackgroundDrawable(repeatingRectCircleDrawable);

                callerPhoneText = (TextView) rootView.findViewById(R.id.jtc_caller_number);

                TextView jtcCallerName = (TextView) rootView.findViewById(R.id.jtc_caller_name);
                jtcCallerName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerNameFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);

                callerPhoneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerPhoneFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);

            }
//xia

            if (position == 3) {
                // Page 3: fixed answer and reject images with arrows, animated by the slide and
                // bounce listeners.
                rootView = inflater.inflate(R.layout.xia_call_screen2, null);
                TextView xiaCallerName = (TextView) rootView.findViewById(R.id.xia_caller_name);
                xiaCallerName.setText(callerName);
                TextView xiaCallerNumber = (TextView) rootView.findViewById(R.id.xia_caller_number);
                xiaCallerNumber.setText(callerNumber);
                callerImage = (CircleImageView) rootView.findViewById(R.id.mzu_caller_image_initXiaCallScreen);

                if (bitmapImage != null)
                    callerImage.setImageBitmap(bitmapImage);

                topFrame = (RelativeLayout) rootView.findViewById(R.id.topframelayout6);

                Bitmap backgroundBitmap;
                Bitmap bit2 = ((BitmapDrawable) getResources().getDrawable(R.drawable.bg1)).getBitmap();
                String backgroundPath = SharedPrefs.getString(getActivity(), "yourbg", "");
                File backgroundFile = new File(backgroundPath);
                Log.e("path", "onBindViewHolder: " + backgroundFile);
                if (backgroundFile.exists()) {
                    backgroundBitmap = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());
                    BitmapDrawable backgroundDrawable = new BitmapDrawable(getResources(), backgroundBitmap);
                    topFrame.setBackground(backgroundDrawable);
                } else {
                    topFrame.setBackgroundResource(Share.Background[SharedPrefs.getInt(getActivity(), SharedPrefs.bg_pos, 0)]);
                }

                View reject = rootView.findViewById(R.id.xia_reject_image);
                reject.setOnTouchListener(shimmerTouchListener);

                View answer = rootView.findViewById(R.id.xia_answer_image);
                answer.setOnTouchListener(shimmerTouchListener);

                answerLayout = rootView.findViewById(R.id.xia_answer_layout);
                rejectLayout = rootView.findViewById(R.id.xia_reject_layout);

                answerArrow = rootView.findViewById(R.id.xia_answer_arrow);
                rejectArrow = rootView.findViewById(R.id.xia_reject_arrow);

                arrowFadeAnimation = new AlphaAnimation(1.0f, 0.0f);
                arrowFadeAnimation.setDuration(500);
                arrowFadeAnimation.setFillAfter(true);

                // Base distance for the page 3 slides: 50 dp, for example 150 px at density 3. The
                // jiggle and the bounce use a tenth of it, 15 px in that case.
                float arrowDisplacement = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());

                answerSlideUp = new TranslateAnimation(0, 0, 0, -arrowDisplacement);
                answerSlideUp.setDuration(1000);
                answerSlideUp.setRepeatMode(Animation.REVERSE);
                answerSlideUp.setRepeatCount(1);
                // The answer slides up and back over 2 s. When that ends, it jiggles endlessly
                // while reject slides, and reject's end starts rejectSlideBack. That bounce
                // (eleven 200 ms passes, 2.2 s) restarts answerSlideUp, which replaces the
                // endless jiggle on answerLayout.
                answerSlideUp.setAnimationListener(answerAnimListener);
                answerLayout.startAnimation(answerSlideUp);
                answerArrow.startAnimation(arrowFadeAnimation);

                rejectSlideAnimation = new TranslateAnimation(0, 0, 0, -arrowDisplacement);
                rejectSlideAnimation.setDuration(1000);
                rejectSlideAnimation.setRepeatMode(Animation.REVERSE);
                rejectSlideAnimation.setRepeatCount(1);
                rejectSlideAnimation.setAnimationListener(rejectAnimListener);


                // Moves down a tenth of the slide distance and back, 400 ms per round trip, with
                // no end. It runs until another animation replaces it on the answer layout.
                answerSlideRepeat = new TranslateAnimation(0, 0, 0, arrowDisplacement / 10);
                answerSlideRepeat.setDuration(200);
                answerSlideRepeat.setRepeatMode(Animation.REVERSE);
                answerSlideRepeat.setRepeatCount(Animation.INFINITE);


                // Moves the other way from answerSlideRepeat, from a tenth of the distance down
                // back to rest.
                rejectSlideBack = new TranslateAnimation(0, 0, arrowDisplacement / 10, 0);
                rejectSlideBack.setDuration(200);
                rejectSlideBack.setRepeatMode(Animation.REVERSE);
                rejectSlideBack.setAnimationListener(rejectBounceListener);
                rejectSlideBack.setRepeatCount(10);
                // Starts together with answerSlideUp, so both layouts move from the first frame.
                rejectLayout.startAnimation(rejectSlideBack);

                callerPhoneText = (TextView) rootView.findViewById(R.id.xia_caller_number);

                TextView xiaCallerName1 = (TextView) rootView.findViewById(R.id.xia_caller_name);
                xiaCallerName1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerNameFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);
                callerPhoneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerPhoneFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);
            }
            //sense
            if (position == 4) {
                // Page 4: a draggable ring with a pulse, and answer and reject images that shake
                // the ring when tapped.
                rootView = inflater.inflate(R.layout.sense_call_screen2, null);
                TextView sense_caller_name_text_view = (TextView) rootView.findViewById(R.id.sense_caller_name_text_view);
                sense_caller_name_text_view.setText(callerName);
                TextView sense_caller_number_text_view = (TextView) rootView.findViewById(R.id.sense_caller_number_text_view);
                sense_caller_number_text_view.setText(callerNumber);
                callerImage = (CircleImageView) rootView.findViewById(R.id.initSenseCallScreen);
                if (bitmapImage != null)


                    callerImage.setImageBitmap(bitmapImage);

                topFrame = (RelativeLayout) rootView.findViewById(R.id.topframelayoutriing);

                Bitmap backgroundBitmap;
                Bitmap bit2 = ((BitmapDrawable) getResources().getDrawable(R.drawable.bg1)).getBitmap();
                String backgroundPath = SharedPrefs.getString(getActivity(), "yourbg", "");
                File backgroundFile = new File(backgroundPath);
                Log.e("path", "onBindViewHolder: " + backgroundFile);
                if (backgroundFile.exists()) {
                    backgroundBitmap = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());
                    BitmapDrawable backgroundDrawable = new BitmapDrawable(getResources(), backgroundBitmap);
                    topFrame.setBackground(backgroundDrawable);
                } else {
                    topFrame.setBackgroundResource(Share.Background[SharedPrefs.getInt(getActivity(), SharedPrefs.bg_pos, 0)]);
                }

                rootView.findViewById(R.id.sense_reject_image_view).setOnClickListener(shakeClickListener);
                rootView.findViewById(R.id.sense_answer_image_view).setOnClickListener(shakeClickListener);

                ImageView senseBackImage = (ImageView) rootView.findViewById(R.id.sense_back_image_view);

                // The ring for this page; shakeClickListener and ringTouchListener both act on it.
                ringView = rootView.findViewById(R.id.sense_ring);
                ringView.setOnTouchListener(ringTouchListener);

                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getActivity().getApplicationContext());
                // Idle pulse. The shake and ring listeners restart this same animation after their
                // own animations end.
                ringView.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplication(), R.anim.sense_scale));

                callerPhoneText = (TextView) rootView.findViewById(R.id.sense_caller_number_text_view);

                TextView sense_caller_name_text_view1 = (TextView) rootView.findViewById(R.id.sense_caller_name_text_view);
                sense_caller_name_text_view1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerNameFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);
                callerPhoneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerPhoneFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);


            }

            if (position == 5) {
                // Page 5: a shimmering text whose repeats drive the answer button's slide
                // animation.
                rootView = inflater.inflate(R.layout.slide_call_screen2, null);
                TextView slide_caller_name = (TextView) rootView.findViewById(R.id.slide_caller_name);
                slide_caller_name.setText(callerName);
                TextView slide_caller_number = (TextView) rootView.findViewById(R.id.slide_caller_number);

                slide_caller_number.setText(callerNumber);
                callerImage = (CircleImageView) rootView.findViewById(R.id.initSlideCallScreen);

                if (bitmapImage != null)


                    callerImage.setImageBitmap(bitmapImage);
                topFrame = (RelativeLayout) rootView.findViewById(R.id.topframelayoutslide);


                Bitmap backgroundBitmap;
                Bitmap bit2 = ((BitmapDrawable) getResources().getDrawable(R.drawable.bg1)).getBitmap();
                String backgroundPath = SharedPrefs.getString(getActivity(), "yourbg", "");
                File backgroundFile = new File(backgroundPath);
                Log.e("path", "onBindViewHolder: " + backgroundFile);
                if (backgroundFile.exists()) {
                    backgroundBitmap = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());
                    BitmapDrawable backgroundDrawable = new BitmapDrawable(getResources(), backgroundBitmap);
                    topFrame.setBackground(backgroundDrawable);
                } else {
                    topFrame.setBackgroundResource(Share.Background[SharedPrefs.getInt(getActivity(), SharedPrefs.bg_pos, 0)]);
                }


                // Set before the shimmer listener is built so that its repeats can find the answer
                // image. The assignment at the end of this method stores the same view.
                currentFragmentView = rootView;
                callerPhoneText = (TextView) rootView.findViewById(R.id.slide_caller_number);
                callerPhoneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerPhoneFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);

                final ShimmerTextView myShimmerTV = (ShimmerTextView) rootView.findViewById(R.id.shimmer_tv);
                Shimmer shimmer = new Shimmer();
                shimmer.setDuration(2000);
                // The shimmer repeats on its own. Each repeat starts slide_answer_animation on the
                // answer image, and once the fragment has no activity the next repeat cancels the
                // shimmer.
                shimmer.setAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                        if (getActivity() != null) {

                            View slideAnswerButton = currentFragmentView.findViewById(R.id.slide_answer_image_view);
                            AnimationSet slideAnswerAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.slide_answer_animation);
                            slideAnswerButton.startAnimation(slideAnswerAnimationSet);
                        } else {
                            shimmer.cancel();
                        }

                    }
                });

                shimmer.start(myShimmerTV);

            }


            if (position == 6) {
                // Page 6 shows the photo in a plain ImageView, so callerImage keeps whatever view
                // an earlier page stored in it.
                rootView = inflater.inflate(R.layout.laxy_five_call_screen2, null);
                TextView laxy_caller_name = (TextView) rootView.findViewById(R.id.laxy_caller_name);
                laxy_caller_name.setText(callerName);
                TextView laxy_caller_number = (TextView) rootView.findViewById(R.id.laxy_caller_number);

                laxy_caller_number.setText(callerNumber);
                ImageView mzuCallerImage = (ImageView) rootView.findViewById(R.id.mzu_caller_imagenew);
                if (bitmapImage != null) {
                    mzuCallerImage.setImageBitmap(bitmapImage);
                }
                topFrame = (RelativeLayout) rootView.findViewById(R.id.topframelayoutone);


                Bitmap backgroundBitmap;
                Bitmap bit2 = ((BitmapDrawable) getResources().getDrawable(R.drawable.bg1)).getBitmap();
                String backgroundPath = SharedPrefs.getString(getActivity(), "yourbg", "");
                File backgroundFile = new File(backgroundPath);
                Log.e("path", "onBindViewHolder: " + backgroundFile);
                if (backgroundFile.exists()) {
                    backgroundBitmap = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());
                    BitmapDrawable backgroundDrawable = new BitmapDrawable(getResources(), backgroundBitmap);
                    topFrame.setBackground(backgroundDrawable);
                } else {
                    topFrame.setBackgroundResource(Share.Background[SharedPrefs.getInt(getActivity(), SharedPrefs.bg_pos, 0)]);
                }
                callerPhoneText = (TextView) rootView.findViewById(R.id.laxy_caller_number);

                TextView laxy_name = (TextView) rootView.findViewById(R.id.laxy_caller_name);
                laxy_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerNameFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);
                callerPhoneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerPhoneFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);
            }

            if (position == 7) {
                // Page 7: the slide layout with buttons, which uses the same slide_caller_name and
                // slide_caller_number ids as page 5.
                rootView = inflater.inflate(R.layout.slide_call_screen_buttons2, null);
                TextView slide_caller_name1 = (TextView) rootView.findViewById(R.id.slide_caller_name);
                slide_caller_name1.setText(callerName);
                TextView slide_caller_number1 = (TextView) rootView.findViewById(R.id.slide_caller_number);

                slide_caller_number1.setText(callerNumber);

                callerImage = (CircleImageView) rootView.findViewById(R.id.initSlideWithButtonsCallScreen);
                if (bitmapImage != null)


                    callerImage.setImageBitmap(bitmapImage);

                topFrame = (RelativeLayout) rootView.findViewById(R.id.topframelayoutfornon);

                Bitmap backgroundBitmap;
                Bitmap bit2 = ((BitmapDrawable) getResources().getDrawable(R.drawable.bg1)).getBitmap();
                String backgroundPath = SharedPrefs.getString(getActivity(), "yourbg", "");
                File backgroundFile = new File(backgroundPath);
                Log.e("path", "onBindViewHolder: " + backgroundFile);
                if (backgroundFile.exists()) {
                    backgroundBitmap = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());
                    BitmapDrawable backgroundDrawable = new BitmapDrawable(getResources(), backgroundBitmap);
                    topFrame.setBackground(backgroundDrawable);
                } else {
                    topFrame.setBackgroundResource(Share.Background[SharedPrefs.getInt(getActivity(), SharedPrefs.bg_pos, 0)]);
                }
                callerPhoneText = (TextView) rootView.findViewById(R.id.slide_caller_number);
                TextView slide_name = (TextView) rootView.findViewById(R.id.slide_caller_name);
                slide_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerNameFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);
                callerPhoneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerPhoneFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);


            }

            // Kept for the page 4 and page 5 listeners, which look up views through this field.
            currentFragmentView = rootView;
            return rootView;

        }


        /**
         * Linear interpolation: a proportion of 0 gives a, 1 gives b and 0.5 gives the midpoint.
         */
        private float interpolate(float a, float b, float proportion) {
            return (a + ((b - a) * proportion));
        }

        /**
         * Returns an interpolated color, between <code>a</code> and <code>b</code>
         */
        private int interpolateColor(int a, int b, float proportion) {
            // Mixes hue, saturation and value separately and returns an opaque color, because
            // HSVToColor sets alpha to 255. Hue is mixed as a plain number rather than around the
            // color wheel. Example: 0x101010 has saturation 0 and value about 0.063, so a mix
            // toward a saturated, brighter color starts grey and gains saturation and value as the
            // proportion rises.
            float[] hsva = new float[3];
            float[] hsvb = new float[3];
            Color.colorToHSV(a, hsva);
            Color.colorToHSV(b, hsvb);
            for (int i = 0; i < 3; i++) {
                hsvb[i] = interpolate(hsva[i], hsvb[i], proportion);
            }
            return Color.HSVToColor(hsvb);
        }

        /**
         * Attached to page 2's answer and reject images. It returns true for every touch, so it
         * consumes them, and it does not move the view.
         */
        class DragTouchListener implements View.OnTouchListener {

            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));
                float x = event.getRawX() - touchOffsetX;
                float y = event.getRawY() - touchOffsetY;
                return true;
            }

        }

    }


    /**
     * FragmentStatePagerAdapter keeps only the fragments of nearby pages and saves the state of
     * the rest, so a page's onCreateView can run again when the page comes back into range.
     */
    private final class PageAdapter extends FragmentStatePagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return CALL_SCREEN_COUNT;
        }

        @Override
        public Fragment getItem(int position) {

            Bundle data = new Bundle();
            // The fragment counts pages from 1: pager index 0 becomes position 1, and index 6
            // becomes position 7.
            data.putInt(PlaceHolderFragment_theme.EXTRA_POSITION, position + 1);


            PlaceHolderFragment_theme placeHolderFragment_theme = new PlaceHolderFragment_theme();
            placeHolderFragment_theme.setArguments(data);

            return placeHolderFragment_theme;
        }
    }

    /**
     * Created in onCreate and attached to mPager there; the font buttons attach the same instance
     * again.
     */
    private PageAdapter mAdapter;


}
