/*
 * An activity that pages through seven call-screen previews in a ViewPager, lets the user pick
 * one, step a font-size index up or down, and switch the call screen on or off. Choices go to
 * preferences through Tools and SharedPrefs: the chosen screen id, the font-size index, the
 * enabled flag and bg_position. Every page selection writes the chosen screen id, and a page that
 * differs from the stored id re-runs the READ_CONTACTS and CALL_PHONE check to set the enabled
 * flag. onCreate must run before onClick, because it assigns mPager, mAdapter and buttonsLayout.
 * On back press, when an interstitial is requested, closing waits for the ad to close; otherwise
 * it happens at once.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.sellelia.call.rceiving.block.contacts.manager.Fragment.PlaceHolderFragment;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.CallReceiverService;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Tools;
import com.sellelia.call.rceiving.block.contacts.manager.MainApplicationClass.MainApplication;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.google.android.gms.ads.AdListener;

public class ButtoneChange extends FragmentActivity implements View.OnClickListener {

    /**
     * Indexed by the stored font-size index, like callerNameFontSize; the increase bound uses
     * callerNameFontSize.length, so both arrays must keep the same 17 entries. At the default
     * index 4 this gives 22 here and 28 for the name.
     */
    public static int[] callerPhoneFontSize = { 16, 17, 19, 20, 22, 24, 25, 27, 28, 30, 32, 33, 35, 36, 38, 40, 41 };

    public static int[] callerNameFontSize = { 20, 22, 24, 26, 28, 30, 32, 34, 36, 38, 40, 42, 44, 46, 48, 50, 52 };

    Vibrator vibrator;
    private PageAdapter mAdapter;
    private ViewPager mPager;
    /**
     * Both font cases in onClick work on a local of the same name declared in the decrement case,
     * so this field is only written in onCreate.
     */
    int fontSizeIndex = 4;
    public static String EXTRA_PHONE_NUMBER = "phone.number";
    public static String EXTRA_CHOSEN_CALL_SCREEN_ID = "chosen.call.screen";
    public static String EXTRA_CALL_SCREEN_ENABLED = "call.screen.enabled";
    /**
     * Preference key whose value is an index from 0 to 16 into the font-size arrays, default 4.
     */
    public static String EXTRA_CHOSEN_FONT_SIZE_NUMBER = "chosen.font.size";
    private static final String TAG = "happ";
    /**
     * Read once from bg_position in onCreate and never updated afterwards; the select button saves
     * a new bg_position and then closes the activity.
     */
    int selectedPosition;
    /**
     * Page count for PageAdapter; the arrow check in onCreate uses 6 as the last index, which
     * matches only while this stays 7.
     */
    public static int CALL_SCREEN_COUNT = 7;
    LinearLayout buttonsLayout;

    /**
     * Returns true below API 23. Above that it asks for both permissions when either is missing,
     * then reads the grant state again straight away. The request is asynchronous, so that second
     * read reflects the state before the user answers: the first call with a missing permission
     * returns false.
     */
    public boolean checkForPermissions() {
        if (Build.VERSION.SDK_INT < 23) {

            return true;
        } else {

            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE }, 0);
            }

            boolean contactsGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;

            boolean callGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;

            Log.i("tags", contactsGranted + "   " + callGranted);
            return (contactsGranted & callGranted);

        }

    }

    @Override
    public void onBackPressed() {

        // When requestNewInterstitial returns true, finishing is left to the ad listener's
        // onAdClosed; otherwise the activity closes here.
        if (MainApplication.getInstance().requestNewInterstitial()){

            MainApplication.getInstance().mInterstitialAd
                    .setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();

                            // Nothing shown sets resumed back to false, so after the first
                            // onResume this check always passes. It clears the application's ad
                            // fields and calls LoadAds before finishing.
                            if (resumed) {
                                MainApplication.getInstance().mInterstitialAd.setAdListener(null);
                                MainApplication.getInstance().mInterstitialAd = null;
                                MainApplication.getInstance().ins_adRequest = null;

                                MainApplication.getInstance().LoadAds();

                                finish();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);

                            Log.e(TAG, "onAdFailedToLoad: ");
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();

                            Log.e(TAG, "onAdLoaded: ");

                        }
                    });
        }else {
            finish();
        }


    }

    /**
     * Set in onResume and read by the interstitial listener set up in onBackPressed.
     */
    boolean resumed;

    @Override
    public void onClick(View clickedView) {
        switch (clickedView.getId()) {
            case R.id.callScreenBackButton:
                // When the privacy button has faded the buttons out, back fades them in again
                // instead of closing the activity.
                if (buttonsLayout.getVisibility() == View.VISIBLE) {
                    finish();
                } else {
                    AlphaAnimation fadeInAnimation = new AlphaAnimation(0f, 1f);
                    fadeInAnimation.setDuration(500);
                    fadeInAnimation.setAnimationListener(new FadeInAnimationListener());
                    buttonsLayout.startAnimation(fadeInAnimation);
                }
                break;
            case R.id.callScreenDecrFontSize:
                // Lowers the stored index by one with a floor of 0, for example 4 to 3. Setting
                // the adapter again makes the pager create its pages anew, and because that resets
                // the pager to its first page, the stored screen id is applied again afterwards.
                int fontSizeIndex = Tools.getIntPreferences(getApplicationContext(), EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4);
                if (fontSizeIndex > 0) {
                    fontSizeIndex--;
                    Tools.setIntPreferences(getApplicationContext(), EXTRA_CHOSEN_FONT_SIZE_NUMBER, fontSizeIndex);
                    mPager.setAdapter(mAdapter);
                    mPager.setCurrentItem(Tools.getIntPreferences(this, EXTRA_CHOSEN_CALL_SCREEN_ID, 0));
                }
                break;
            case R.id.callScreenIncrFontSize:
                fontSizeIndex = Tools.getIntPreferences(getApplicationContext(), EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4);
                // The upper bound is 16 for 17 entries; at 16 a press changes nothing.
                if (fontSizeIndex < callerNameFontSize.length - 1) {
                    fontSizeIndex++;
                    Tools.setIntPreferences(getApplicationContext(), EXTRA_CHOSEN_FONT_SIZE_NUMBER, fontSizeIndex);
                    mPager.setAdapter(mAdapter);
                    mPager.setCurrentItem(Tools.getIntPreferences(this, EXTRA_CHOSEN_CALL_SCREEN_ID, 0));
                }
                break;
            case R.id.callScreenPrivacyButton:
                // Fades the button row out over 500 ms; FadeOutAnimationListener then makes it
                // INVISIBLE, which is what the back button checks.
                AlphaAnimation fadeOutAnimation = new AlphaAnimation(1f, 0f);
                fadeOutAnimation.setDuration(500);
                fadeOutAnimation.setAnimationListener(new FadeOutAnimationListener());
                buttonsLayout.startAnimation(fadeOutAnimation);
                break;
            case R.id.call_screen_privacy_policy_text_view:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://callscreen.example/privacy-policy")));
                break;
            case R.id.call_screen_translate_left:
                // Steps one page without smooth scrolling; ViewPager keeps the requested item
                // within 0 and getCount() - 1.
                mPager.setCurrentItem(mPager.getCurrentItem() - 1, false);


                break;
            case R.id.call_screen_translate_right:
                mPager.setCurrentItem(mPager.getCurrentItem() + 1, false);

                break;
        }

    }

    int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buttone_change);


        final ImageView selectButton = (ImageView) findViewById(R.id.callScreenSelectButton);
        final TextView selorNot = ((TextView) findViewById(R.id.selornot));

        // The page whose label reads "Selected", from bg_position with default 0.
        selectedPosition = SharedPrefs.getInt(getApplicationContext(), SharedPrefs.bg_position, 0);

        Log.e("pos", "onCreate: " + selectedPosition);


        currentPosition = selectedPosition;
        // A 500 ms fade that reverses and repeats 15 times, so it runs 16 times, about 8 seconds,
        // as a blink on both arrows, which share this one Animation.
        final AlphaAnimation clickAlpha = new AlphaAnimation(1f, 0f);
        clickAlpha.setDuration(500);
        clickAlpha.setRepeatMode(Animation.REVERSE);
        clickAlpha.setRepeatCount(30 / 2);

        final ImageView iv_translated_left = (ImageView) findViewById(R.id.call_screen_translate_left);
        ImageView iv_translated_right = (ImageView) findViewById(R.id.call_screen_translate_right);

        ImageView img_left_arrow = (ImageView) findViewById(R.id.img_left_arrow);

        img_left_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_translated_left.setOnClickListener(this);
        iv_translated_right.setOnClickListener(this);





        iv_translated_left.startAnimation(clickAlpha);
        iv_translated_right.startAnimation(clickAlpha);

        startService(new Intent(this, CallReceiverService.class));

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        fontSizeIndex = Tools.getIntPreferences(getApplicationContext(), EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4);

        final AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(1000);

        mAdapter = new PageAdapter(getSupportFragmentManager());

        mPager = (ViewPager) findViewById(R.id.call_screens_container);

        // The pager has no adapter yet at this point; the page actually shown is set at the end of
        // onCreate from the stored screen id.
        mPager.setCurrentItem(currentPosition);


        if (selectedPosition == mPager.getCurrentItem()) {

            // The same pairing is used in onPageSelected: the "Selected" label goes with the
            // call_screen__not_selected image.
            selectButton.setImageResource(R.drawable.call_screen__not_selected);
            selorNot.setText("Selected");
        } else {
            selorNot.setText("Not Selected");
            selectButton.setImageResource(R.drawable.call_screen_selected);
        }




        final ImageView tr_left = (ImageView) findViewById(R.id.call_screen_translate_left);
        final ImageView tr_right = (ImageView) findViewById(R.id.call_screen_translate_right);


        // Hides the arrow that would lead past an end of the page the pager opens on, the stored
        // screen id. 0 is the first page and 6 the last for CALL_SCREEN_COUNT 7.
        if (Tools.getIntPreferences(this, EXTRA_CHOSEN_CALL_SCREEN_ID, 0) == 0) {

            tr_left.setVisibility(View.GONE);
        }  else if (Tools.getIntPreferences(this, EXTRA_CHOSEN_CALL_SCREEN_ID, 0) == 6) {

            tr_right.setVisibility(View.GONE);

        } else {
            tr_left.setVisibility(View.VISIBLE);
            tr_right.setVisibility(View.VISIBLE);
        }

        Log.e(TAG, "onCreate: " + Tools.getBooleanPreferences(ButtoneChange.this, EXTRA_CALL_SCREEN_ENABLED, false));

        selectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.e("pos", "onClick: " + mPager.getCurrentItem());


                // The current page is saved as bg_position before the branch below, whichever way
                // it goes.
                SharedPrefs.save(ButtoneChange.this, SharedPrefs.bg_position, mPager.getCurrentItem());

                // On the page shown "Selected" this toggles the enabled flag; any other page becomes
                // the call screen. Enabling only sticks if both permissions are granted at this
                // moment; otherwise it stays false and a toast is shown.
                if (selectedPosition == mPager.getCurrentItem()
                        && Tools.getBooleanPreferences(ButtoneChange.this, EXTRA_CALL_SCREEN_ENABLED, false)) {

                    selectButton.setImageResource(R.drawable.call_screen__not_selected);
                    Tools.setBooleanPreferences(ButtoneChange.this, EXTRA_CALL_SCREEN_ENABLED, false);

                } else {
                    boolean granted = checkForPermissions();
                    Tools.setBooleanPreferences(ButtoneChange.this, EXTRA_CALL_SCREEN_ENABLED, granted);
                    if (granted) {
                        selectButton.setImageResource(R.drawable.call_screen_selected);
                    } else {
                        Toast.makeText(ButtoneChange.this, getResources().getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    }

                }
                // The fade-in and the delayed finish both last 1000 ms, so the button is fully
                // shown before the activity closes.
                v.startAnimation(alphaAnimation);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        });


        ((RippleView) findViewById(R.id.callScreenBackButton)).setOnClickListener(this);
        ((RippleView) findViewById(R.id.callScreenIncrFontSize)).setOnClickListener(this);
        ((RippleView) findViewById(R.id.callScreenDecrFontSize)).setOnClickListener(this);
        buttonsLayout = (LinearLayout) findViewById(R.id.callScreenButtonsLayout);

        findViewById(R.id.callScreenPrivacyButton).setOnClickListener(this);
        findViewById(R.id.call_screen_privacy_policy_text_view).setOnClickListener(this);

        // The listener is attached before the adapter is set at the end of onCreate, so the first
        // page selection after that also runs through it.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {


                currentPosition = position;

                // With CALL_SCREEN_COUNT 7 the last page is index 6.
                if (position == mPager.getAdapter().getCount() - 1) {
                    //IF LAST PAGE THEN DISABLE THE RIGHT BUTTON AND ENABLE LEFT
                    tr_right.setVisibility(View.GONE);
                    tr_left.setVisibility(View.VISIBLE);
                } else if (position == 0) {
                    //IF FIRST PAGE THAN DISABLE THE LEFT AND ENABLE RIGHT
                    tr_left.setVisibility(View.GONE);
                    tr_right.setVisibility(View.VISIBLE);
                } else if (position > 0) {
                    tr_right.setVisibility(View.VISIBLE);
                    tr_left.setVisibility(View.VISIBLE);

                }


                if (selectedPosition == position) {
                    selorNot.setText("Selected");
                    selectButton.setImageResource(R.drawable.call_screen__not_selected);
                } else {
                    selorNot.setText("Not Selected");
                    selectButton.setImageResource(R.drawable.call_screen_selected);
                }


                // This comparison has to happen before the stored id is replaced below. Moving to
                // any other page re-runs the permission check and sets the enabled flag from the
                // result, so swiping can turn the call screen on as well as off.
                if (position != Tools.getIntPreferences(ButtoneChange.this, EXTRA_CHOSEN_CALL_SCREEN_ID, 0)) {


                    if (checkForPermissions()) {
                        Tools.setBooleanPreferences(ButtoneChange.this, EXTRA_CALL_SCREEN_ENABLED, true);
                    } else {
                        Tools.setBooleanPreferences(ButtoneChange.this, EXTRA_CALL_SCREEN_ENABLED, false);
                        Log.e(TAG, "onPageSelected: "+position );
                        Toast.makeText(ButtoneChange.this, getResources().getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    }


                }
                // Every page selection, including one made with the arrows, becomes the chosen
                // call screen.
                Tools.setIntPreferences(ButtoneChange.this, EXTRA_CHOSEN_CALL_SCREEN_ID, position);
                selectButton.startAnimation(alphaAnimation);
                Log.i("tags", position + "   position");
                Log.i("tags", Tools.getIntPreferences(ButtoneChange.this, EXTRA_CHOSEN_CALL_SCREEN_ID, 0) + "   position");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // If the stored id is not 0, setCurrentItem fires onPageSelected with that id. This
        // updates the arrows and label, and because the position equals the stored id, the enabled
        // flag is left alone.
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(Tools.getIntPreferences(this, EXTRA_CHOSEN_CALL_SCREEN_ID, 0));
        mPager.scrollBy(500, 0);


    }

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;

        // Starts loading ads again whenever the activity returns and the application reports none
        // loaded.
        if (!MainApplication.getInstance().isLoaded()){
            MainApplication.getInstance().LoadAds();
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
     * Seven pages, each a new PlaceHolderFragment whose EXTRA_POSITION is one-based: page 0 gets 1
     * and page 6 gets 7. FragmentStatePagerAdapter destroys fragments that move off screen and
     * keeps only their saved state.
     */
    private static final class PageAdapter extends FragmentStatePagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return CALL_SCREEN_COUNT;
        }

        @Override
        public Fragment getItem(int position) {

            Bundle args = new Bundle();
            args.putInt("EXTRA_POSITION", position + 1);
            PlaceHolderFragment f = new PlaceHolderFragment();
            f.setArguments(args);
            return f;
        }

    }

    /**
     * At the start the policy link is hidden and the buttons are made visible so the fade can be
     * seen; at the end both are visible.
     */
    class FadeInAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            buttonsLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.call_screen_privacy_policy_text_view).setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {
            findViewById(R.id.call_screen_privacy_policy_text_view).setVisibility(View.INVISIBLE);
            buttonsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * At the end the buttons become INVISIBLE, keeping their space in the layout, and the policy
     * link stays visible.
     */
    class FadeOutAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            buttonsLayout.setVisibility(View.INVISIBLE);
            findViewById(R.id.call_screen_privacy_policy_text_view).setVisibility(View.VISIBLE);

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    }
}
