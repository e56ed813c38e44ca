/*
 * Shows a pager of call-screen designs, lets the user pick one as the active call screen, and
 * steps a font-size level used by the page fragments, saving each choice in preferences. onCreate
 * inflates the layout, findviewbyid binds views, starts CallReceiverService, loads the stored font
 * level and wires the click handlers, and then the pager is given its adapter and moved to the
 * saved page. A single onClick handles the arrows, the select button, the two font buttons, the
 * privacy controls and the back controls, while the page-change listener keeps the arrows and
 * select state in step with the visible page. A gift icon appears once the application's shared
 * interstitial ad is loaded, and canShowAd, shared by the ad callbacks and onResume, decides
 * whether onResume starts another load.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.sellelia.call.rceiving.block.contacts.manager.Fragment.PlaceHolderFragment_theme;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.CallReceiverService;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Tools;
import com.sellelia.call.rceiving.block.contacts.manager.MainApplicationClass.MainApplication;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.google.android.gms.ads.AdListener;

/**
 * Implements OnClickListener so that the one onClick method below receives every control
 * registered in findviewbyid and setonclick, switching on the view id.
 */
public class ThemeActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Here the EXTRA_ strings are used as preference keys passed to Tools. The enabled flag, the
     * chosen page index and the font level are stored under the last three.
     */
    public static String EXTRA_PHONE_NUMBER = "phone.number";
    public static String EXTRA_CALL_SCREEN_ENABLED = "call.screen.enabled";
    public static String EXTRA_CHOSEN_CALL_SCREEN_ID = "chosen.call.screen";
    public static String EXTRA_CHOSEN_FONT_SIZE_NUMBER = "chosen.font.size";

    /**
     * Returned by PageAdapter.getCount, so valid page indexes are 0 to 6. onCreate hides the right
     * arrow for a saved position of 6, which matches only while this stays 7.
     */
    public static int CALL_SCREEN_COUNT = 7;
    Button selectButton;
    /**
     * Page index saved under SharedPrefs.bg_position. onPageSelected reads it again on every page
     * change, so a select made on another page is seen at once.
     */
    int bgPosition;
    TextView selectText;
    // font size styles
    public static int[] callerNameFontSize = {20, 22, 24, 26, 28, 30, 32, 34, 36, 38, 40, 42, 44, 46, 48,
            50, 52};
    /**
     * Both tables have 17 entries and share one index, the stored font level, which is valid from
     * 0 to 16. The default level 4 gives a name size of 28 and a phone size of 22.
     */
    public static int[] callerPhoneFontSize = {16, 17, 19, 20, 22, 24, 25, 27, 28, 30, 32, 33, 35,
            36, 38, 40, 41};

    RippleView decrFontButton, backButton, incrFontButton, privacyButton;
    TextView privacyPolicyText;
    private static final String TAG = "happ";
    private PageAdapter mAdapter;
    private ViewPager mPager;
    Vibrator vibrator;
    /**
     * Filled from preferences in findviewbyid. The font buttons in onClick read and write the
     * preference directly and do not use this field.
     */
    int fontSize = 4;
    LinearLayout buttonsLayout;
    ImageView translateLeft, translateRight, leftArrowImage;
    /**
     * Shared by the gift-icon ad callbacks and onResume. While it is false, onResume starts no new
     * ad load.
     */
    Boolean canShowAd = true;
    ImageView moreAppImage, blastImage, translateLeftIcon, translateRightIcon;
    /**
     * Stays null until onCreate builds the fade-in after findviewbyid, so the select and back
     * handlers can use it only after onCreate has run.
     */
    AlphaAnimation fadeAnimation = null;

    /**
     * Must run after setContentView, because every lookup here reads the inflated layout. It also
     * starts the ad icon, starts the call receiver service, reads the font level, and finally
     * registers the remaining click listeners.
     */
    private void findviewbyid() {

        translateLeft = (ImageView) findViewById(R.id.call_screen_translate_left);
        translateRight = (ImageView) findViewById(R.id.call_screen_translate_right);
        selectButton = (Button) findViewById(R.id.callScreenSelectButton2);
        selectText = (TextView) findViewById(R.id.tv_select);
        mPager = (ViewPager) findViewById(R.id.call_screens_container);
        buttonsLayout = (LinearLayout) findViewById(R.id.callScreenButtonsLayout);
        leftArrowImage = (ImageView) findViewById(R.id.img_left_arrow);
        moreAppImage = (ImageView) findViewById(R.id.iv_more_app);
        blastImage = (ImageView) findViewById(R.id.iv_blast);
        // These two fields get the same view ids as translateLeft and translateRight, so the
        // listeners set on them and the visibility changes made through the other pair act on the
        // same two views.
        translateLeftIcon = (ImageView) findViewById(R.id.call_screen_translate_left);
        translateRightIcon = (ImageView) findViewById(R.id.call_screen_translate_right);
        incrFontButton = (RippleView) findViewById(R.id.callScreenIncrFontSize);
        backButton = (RippleView) findViewById(R.id.callScreenBackButton);
        decrFontButton = (RippleView) findViewById(R.id.callScreenDecrFontSize);
        privacyButton = (RippleView) findViewById(R.id.callScreenPrivacyButton);
        privacyPolicyText = (TextView) findViewById(R.id.call_screen_privacy_policy_text_view);
        leftArrowImage.setOnClickListener(this);

        // The try keeps a failure in the ad setup, such as a cast of an unexpected drawable, from
        // skipping the lines below, so the service still starts and setonclick still wires the
        // buttons.
        if (Share.isNeedToAdShow(getApplicationContext())) {


            try {
                loadGiftAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        AlphaAnimation animation1 = new AlphaAnimation(1.0f, 0.0f);
        animation1.setDuration(500);
        animation1.setRepeatMode(Animation.REVERSE);
        animation1.setRepeatCount(15);

        // this service will add the caller screen into the screen over other application
        startService(new Intent(this,
                CallReceiverService.class));
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Falls back to level 4 when no level has been stored yet.
        fontSize = Tools.getIntPreferences(getApplicationContext(), EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4);

        setonclick();

    }

    /**
     * Starts the icon hidden with its filling animation running, and loadInterstialAd makes it
     * visible once an ad is ready. The first tap restarts this setup and installs a second
     * listener. Only a tap after that plays the blast animation and calls requestNewInterstitial.
     */
    private void loadGiftAd() {
        moreAppImage.setVisibility(View.GONE);
        moreAppImage.setBackgroundResource(R.drawable.animation_list_filling);
        // The cast needs animation_list_filling to be an animation-list drawable. A
        // ClassCastException here reaches the catch in findviewbyid.
        AnimationDrawable animationReadyToStart = (AnimationDrawable) moreAppImage.getBackground();
        animationReadyToStart.start();

        loadInterstialAd();

        moreAppImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    moreAppImage.setVisibility(View.GONE);
                    moreAppImage.setBackgroundResource(R.drawable.animation_list_filling);
                    AnimationDrawable animationReadyToStart = (AnimationDrawable) moreAppImage.getBackground();
                    animationReadyToStart.start();

                    loadInterstialAd();
                    moreAppImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // While canShowAd is false, onResume does not call loadInterstialAd.
                            // onAdClosed, a failed load or no ad to show sets it back to true, and
                            // onAdLoaded sets it to false.
                            canShowAd = false;
                            moreAppImage.setVisibility(View.GONE);
                            blastImage.setVisibility(View.VISIBLE);
                            // Nothing in this class sets blastImage's background, so the layout
                            // must already give it an AnimationDrawable for this cast to succeed.
                            AnimationDrawable animationReadyToStart = (AnimationDrawable) blastImage.getBackground();
                            animationReadyToStart.start();
                            // When this returns true, the listener below replaces any listener
                            // already on the shared ad object, and each of its callbacks hides
                            // both images. When it returns false, the icons are hidden at once and
                            // canShowAd is reset so that onResume can load again.
                            if (MainApplication.getInstance().requestNewInterstitial()) {
                                MainApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();

                                        Log.e("ad cloced", "ad closed");
                                        blastImage.setVisibility(View.GONE);
                                        moreAppImage.setVisibility(View.GONE);
                                        canShowAd = true;

                                    }

                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        super.onAdFailedToLoad(errorCode);

                                        blastImage.setVisibility(View.GONE);
                                        moreAppImage.setVisibility(View.GONE);
                                        canShowAd = true;
                                    }

                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                        canShowAd = false;
                                        blastImage.setVisibility(View.GONE);
                                        moreAppImage.setVisibility(View.GONE);
                                    }
                                });
                            } else {
                                Log.e("else", "else");
                                blastImage.setVisibility(View.GONE);
                                moreAppImage.setVisibility(View.GONE);
                                canShowAd = true;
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
     * Shows the gift icon straight away if the application's shared interstitial is already
     * loaded. Otherwise it drops the old ad object and request, calls LoadAds, and listens on the
     * new object: on a load the icon is shown, and on a failure the icon is hidden and this method
     * runs again, which starts another LoadAds.
     */
    private void loadInterstialAd() {

        if (MainApplication.getInstance().mInterstitialAd.isLoaded()) {
            Log.e("if", "if");
            moreAppImage.setVisibility(View.VISIBLE);

        } else {
            // The old listener is detached first, so callbacks from the discarded ad object no
            // longer reach this activity.
            MainApplication.getInstance().mInterstitialAd.setAdListener(null);
            MainApplication.getInstance().mInterstitialAd = null;
            MainApplication.getInstance().ins_adRequest = null;
            MainApplication.getInstance().LoadAds();
            // This relies on LoadAds leaving a new mInterstitialAd in place, because the listener
            // is set on it directly. Only one listener is held at a time, so a later setAdListener
            // in loadGiftAd or onBackPressed replaces this one.
            MainApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    moreAppImage.setVisibility(View.GONE);
                    loadInterstialAd();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    moreAppImage.setVisibility(View.VISIBLE);
                }
            });

        }

    }


    /**
     * leftArrowImage is registered separately in findviewbyid. Every listener here is this
     * activity, so onClick must have a case for each id.
     */
    private void setonclick() {

        translateLeftIcon.setOnClickListener(this);
        translateRightIcon.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        incrFontButton.setOnClickListener(this);
        decrFontButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);


    }


    /**
     * Below Android M, permissions are granted at install time, so true is returned. Otherwise, if
     * either permission is missing, both are requested and then checked again at once. The request
     * is asynchronous, so on that first call the result still shows the state from before the user
     * answers, and true comes back only when both permissions were already granted.
     */
    public boolean checkForPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .READ_CONTACTS, Manifest.permission.CALL_PHONE}, 0);
        }

        boolean contactPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
        boolean callPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;

        Log.i("tags", contactPermission + "   " + callPhonePermission);

        // The non-short-circuit & gives the same result as && here, because both operands are
        // already computed booleans.
        return contactPermission & callPhonePermission;
    }


    /**
     * When ads apply and requestNewInterstitial returns true, finishing waits for onAdClosed,
     * which first discards and reloads the shared ad for later use. A failed load only logs, so
     * the activity stays open until back is pressed again. In every other case the activity
     * finishes straight away.
     */
    @Override
    public void onBackPressed() {
        if (Share.isNeedToAdShow(getApplicationContext())) {
            if (MainApplication.getInstance().requestNewInterstitial()) {
                MainApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                        MainApplication.getInstance().mInterstitialAd.setAdListener(null);
                        MainApplication.getInstance().mInterstitialAd = null;
                        MainApplication.getInstance().ins_adRequest = null;
                        MainApplication.getInstance().LoadAds();
                        finish();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Log.e("Atg", "onAdFailedToLoad: ");
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.e("Atg", "onAdLoaded: ");
                    }
                });
            } else {
                finish();
            }
        } else {
            finish();
        }

    }

    /**
     * setCurrentItem with false jumps without a smooth scroll. ViewPager clamps the index to the
     * adapter's range, so pressing an arrow at either end leaves the page unchanged.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.call_screen_translate_right:
                // scroll view pager to next item
                mPager.setCurrentItem(mPager.getCurrentItem() + 1, false);
                break;
            case R.id.call_screen_translate_left:
                // scroll view pager to previous item
                mPager.setCurrentItem(mPager.getCurrentItem() - 1, false);
                break;
            case R.id.callScreenSelectButton2:
                Log.e("tag_n", "positon on click " + mPager.getCurrentItem());
                // Saved before either branch runs, so onPageSelected treats this page as the
                // selected one even when the permission check below fails.
                SharedPrefs.save(ThemeActivity.this, SharedPrefs.bg_position, mPager.getCurrentItem());
                // check this feature is already enabled from settings
                if (Tools.getBooleanPreferences(ThemeActivity.this, EXTRA_CALL_SCREEN_ENABLED, false)) {
                    ((Button) view).setBackgroundResource(R.drawable.corved_slct);
                    // On this branch the enabled flag stays on while the current page is recorded
                    // as the chosen screen id.
                    Tools.setBooleanPreferences(this, EXTRA_CALL_SCREEN_ENABLED, true);
                    Tools.setIntPreferences(this, EXTRA_CHOSEN_CALL_SCREEN_ID, mPager.getCurrentItem());
                    // Disabling the button stops the same page from being selected twice.
                    // onPageSelected enables it again when another page is shown.
                    selectText.setVisibility(View.VISIBLE);
                    selectText.setText("Selected");
                    selectText.setTextColor(getResources().getColor(R.color.white));
                    selectButton.setEnabled(false);
                } else {
                    // check for request permission to access contacts information
                    boolean permissionEnabled = checkForPermissions();
                    // The enabled flag holds the permission result, so a denial leaves the feature
                    // off. This branch saves the page only under bg_position and does not write
                    // EXTRA_CHOSEN_CALL_SCREEN_ID.
                    Tools.setBooleanPreferences(this, EXTRA_CALL_SCREEN_ENABLED, permissionEnabled);

                    if (permissionEnabled) {
                        selectText.setVisibility(View.VISIBLE);
                        selectText.setTextColor(getResources().getColor(R.color.white));
                        ((Button) view).setBackgroundResource(R.drawable.corved_slct);
                    } else {
                        Toast.makeText(ThemeActivity.this, getResources().getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    }
                }
                // fadeAnimation is the fade-in set in onCreate.
                view.startAnimation(fadeAnimation);
                break;
            case R.id.callScreenPrivacyButton:
                // fade out the buttons and show the privacy policy text
                AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
                fadeOutAnimation.setDuration(500);
                fadeOutAnimation.setAnimationListener(new FadeOutListener());

                buttonsLayout.startAnimation(fadeOutAnimation);
                break;
            case R.id.callScreenBackButton:
                // leave if the buttons are shown, otherwise animate them again
                if (buttonsLayout.getVisibility() == View.VISIBLE) {
                    finish();
                } else {
                    buttonsLayout.startAnimation(fadeAnimation);
                }
                break;
            case R.id.callScreenIncrFontSize:
                // increase font size level for name and phone number on call screen
                int incrFontSize = Tools.getIntPreferences(getApplicationContext(), EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4);
                // limit check
                if (incrFontSize >= callerNameFontSize.length - 1) {
                } else {
                    // Level 16 is the top, since callerNameFontSize.length - 1 = 16, and a press
                    // there changes nothing. For example, level 4 becomes 5, which gives a name
                    // size of 30 and a phone size of 24.
                    incrFontSize++;
                    Tools.setIntPreferences(getApplicationContext(), EXTRA_CHOSEN_FONT_SIZE_NUMBER, incrFontSize);
                    // Setting the same adapter again makes the pager rebuild its fragments so they
                    // read the new font level; the shown page is kept.
                    int shownPage = mPager.getCurrentItem();
                    mPager.setAdapter(mAdapter);
                    mPager.setCurrentItem(shownPage);
                }
                break;
            case R.id.callScreenDecrFontSize:
                // decrease font size level for name and phone number on call screen
                int decrFontSize = Tools.getIntPreferences(getApplicationContext(), EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4);
                // limit check
                if (decrFontSize <= 0) {
                } else {
                    // Level 0 is the floor. For example, level 4 becomes 3, which gives a name
                    // size of 26 and a phone size of 20. As with increasing, the adapter is set
                    // again so the pages are rebuilt at the new level.
                    decrFontSize--;
                    Tools.setIntPreferences(getApplicationContext(), EXTRA_CHOSEN_FONT_SIZE_NUMBER, decrFontSize);
                    int shownPage = mPager.getCurrentItem();
                    mPager.setAdapter(mAdapter);
                    mPager.setCurrentItem(shownPage);
                }
                break;
            case R.id.call_screen_privacy_policy_text_view:
                // Opens the policy page in whichever app handles ACTION_VIEW for the address.
                // startActivity throws ActivityNotFoundException if no such app is installed.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/call-screen-policy"));
                startActivity(browserIntent);
                break;

            case R.id.img_left_arrow:
                finish();
                break;
        }

    }


    /**
     * Leaves the buttons invisible and the policy text visible once the fade-out has finished.
     */
    class FadeOutListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            buttonsLayout.setVisibility(View.INVISIBLE);
            privacyPolicyText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * The buttons are made visible and the text hidden as the fade starts, so the buttons fade in
     * alone. When the fade ends, the policy text is made visible again next to the buttons.
     */
    class FadeInListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            buttonsLayout.setVisibility(View.VISIBLE);
            privacyPolicyText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {
            privacyPolicyText.setVisibility(View.INVISIBLE);
            buttonsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The layout must be inflated before findviewbyid binds views from it, and fadeAnimation is
     * built only after that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_buttone_change_theme);
        findviewbyid();
        fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeAnimation.setDuration(500);
        fadeAnimation.setAnimationListener(new FadeInListener());

        bgPosition = SharedPrefs.getInt(getApplicationContext(), SharedPrefs.bg_position, 0);
        Log.e("tag_n", "position geted: " + bgPosition);
        mAdapter = new PageAdapter(getSupportFragmentManager());
        mPager.setCurrentItem(bgPosition);

        if (bgPosition == mPager.getCurrentItem()) {
            selectText.setText("Selected");
            selectText.setTextColor(getResources().getColor(R.color.white));
            selectButton.setEnabled(false);
            selectButton.setBackgroundResource(R.drawable.corved_slct);
        } else {
            selectText.setText("Not Selected");
            selectButton.setEnabled(true);
            selectText.setTextColor(getResources().getColor(R.color.white));
            selectButton.setBackgroundResource(R.drawable.corved_uslct);
        }
        // Hides the arrow that would lead past either end of the pager for the saved page. From
        // then on, onPageSelected keeps the arrows in step.
        if (bgPosition == 0) {
            translateLeft.setVisibility(View.INVISIBLE);
        } else if (bgPosition == 6) {
            translateRight.setVisibility(View.INVISIBLE);
        } else {
            translateLeft.setVisibility(View.VISIBLE);
            translateRight.setVisibility(View.VISIBLE);
        }

        // Registered before the adapter is set, so the page move at the end of onCreate already
        // reaches this listener.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                Log.e("tag_n", "newposition :" + bgPosition);
                Log.e("tag_n", "position :" + position);
                bgPosition = SharedPrefs.getInt(getApplicationContext(), SharedPrefs.bg_position, 0);
                // With 7 pages, position 6 hides the right arrow and position 0 hides the left
                // one.
                if (position == mPager.getAdapter().getCount() - 1) {
                    translateRight.setVisibility(View.INVISIBLE);
                    translateLeft.setVisibility(View.VISIBLE);
                } else if (position == 0) {
                    translateLeft.setVisibility(View.INVISIBLE);
                    translateRight.setVisibility(View.VISIBLE);
                } else if (position > 0) {
                    translateRight.setVisibility(View.VISIBLE);
                    translateLeft.setVisibility(View.VISIBLE);
                }


                // The select button is enabled only on pages other than the one saved under
                // bg_position, so selecting again is possible only after moving to a different
                // page.
                if (bgPosition == position) {
                    selectText.setText("Selected");
                    selectText.setTextColor(getResources().getColor(R.color.white));
                    selectButton.setBackgroundResource(R.drawable.corved_slct);
                    selectButton.setEnabled(false);
                } else {
                    selectText.setText("Not Selected");
                    selectText.setTextColor(getResources().getColor(R.color.white));
                    selectButton.setBackgroundResource(R.drawable.corved_uslct);
                    selectButton.setEnabled(true);
                }


                // On any page other than the stored chosen screen, the permission check runs again
                // and its result overwrites the enabled flag. A missing permission can therefore
                // bring up the system permission request just by swiping.
                if (position != Tools.getIntPreferences(ThemeActivity.this, EXTRA_CHOSEN_CALL_SCREEN_ID, 0)) {
                    // check for permissions
                    if (checkForPermissions()) {
                        Tools.setBooleanPreferences(ThemeActivity.this, EXTRA_CALL_SCREEN_ENABLED, true);
                    } else {
                        Tools.setBooleanPreferences(ThemeActivity.this, EXTRA_CALL_SCREEN_ENABLED, false);

                        Log.e(TAG, "onPageSelected: " + position);
                        Toast.makeText(ThemeActivity.this, getResources().getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    }

                }

                AlphaAnimation animation1 = new AlphaAnimation(0.0f, 1.0f);
                animation1.setDuration(1000);


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Because the listener is already attached, moving to a saved page other than 0 fires
        // onPageSelected, which refreshes the arrows and the select state.
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(bgPosition);
        mPager.scrollBy(500, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a fresh ad load on each resume, unless the gift-icon flow has cleared canShowAd.
        if (Share.isNeedToAdShow(getApplicationContext())) {
            if (canShowAd) {
                loadInterstialAd();
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Being static, it holds no reference to the activity. FragmentStatePagerAdapter keeps only
     * the saved state of pages that are off screen, and getItem is called again when the adapter
     * is set after a font change.
     */
    private static final class PageAdapter extends FragmentStatePagerAdapter {
        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // creating the new fragment instance for each position
            Bundle args = new Bundle();
            // The fragment receives a 1-based number, so pager position 0 arrives as 1 and
            // position 6 arrives as 7, while the pager and the preferences use 0 to 6.
            args.putInt("EXTRA_POSITION", position + 1);
            PlaceHolderFragment_theme fragOne = new PlaceHolderFragment_theme();
            fragOne.setArguments(args);
            return fragOne;
        }

        @Override
        public int getCount() {
            return CALL_SCREEN_COUNT;
        }
    }
}
