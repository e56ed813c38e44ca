/*
 * Settings screen for how incoming SMS messages are announced aloud, plus a gift-icon interstitial
 * ad flow. onCreate loads the shared repeat count, then initViews reads the announce flags and
 * before/after phrases from TinyDB preferences, shows them, and writes each checkbox change back
 * at once. Frame clicks go to onClick, which opens the repeat or text dialogs or plays a spoken
 * preview through CallerNameAnnouncerActivity's static speakerbox. When Share says ads are needed,
 * loadGiftAd and loadInterstialAd show a gift icon only once MainApplication's shared interstitial
 * is loaded. resumeAdAllowed stops onResume from resetting that interstitial while the icon's flow
 * is active.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.TinyDB;
import com.sellelia.call.rceiving.block.contacts.manager.MainApplicationClass.MainApplication;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.dialog.RepeatDialog;
import com.sellelia.call.rceiving.block.contacts.manager.dialog.TextDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

public class SMSSettingActivity extends AppCompatActivity implements View.OnClickListener {
    FrameLayout repeatFrame, textBeforeFrame, textAfterFrame, previewFrame;
    TextView nameAnnounceText, contentAnnounceText;
    /**
     * Public static, so other code can reach them; initViews points them at the views of the most
     * recently created screen.
     */
    public static TextView tv_after_sms, tv_before_sms, tv_rpt_time_sms;
    CheckBox nameAnnounceCheck, contentAnnounceCheck;
    /**
     * Starting checkbox states read from preferences in initViews; later toggles go straight to
     * preferences and are not copied back into these fields.
     */
    boolean announceEnabled = false, contentAnnounceEnabled = false;
    /**
     * Fixed voice settings handed to the speakerbox for previews; nothing here reads them from
     * preferences.
     */
    int speakerVolume = 13;
    /**
     * Current phrases spoken before and after the sender name; initViews fills them from
     * preferences or the layout text.
     */
    public static String text_before_sms, text_after_sms;
    float speechPitch = 1.5f, speechRate = 1f;
    boolean canSpeak = false;
    TextToSpeech textToSpeech;
    TinyDB prefs;
    ImageButton backButton;
    private TextView toolbartxt;
    AdView adView;
    ImageView moreAppView, blastView;
    /**
     * False while the icon's interstitial is pending or shown, so onResume does not discard the
     * shared ad; close, failure or a refused request set it back to true.
     */
    Boolean resumeAdAllowed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smssetting);
        prefs = new TinyDB(SMSSettingActivity.this);

        // Only a positive stored count replaces the shared value; a stored 0 or less leaves
        // whatever Share already holds.
        if (prefs.getInt("last_repeat_sms") > 0) {
            Share.lastRepeat_no_sms = prefs.getInt("last_repeat_sms");
        }

        // prefs must exist before initViews, which reads every setting through it.
        setToolBar();
        initViews();

        Share.loadAdsBanner(this, adView);
    }

    @Override
    protected void onPause() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onPause();
    }

    /**
     * Builds a sample announcement with "your friend" as the sender and, if content announcement
     * is ticked, "hello friend" as the message. For example, before "SMS from" and after
     * "received" give "SMS from your friend received". It reads the checkbox, not
     * contentAnnounceEnabled, so the preview follows changes made on this screen.
     */
    private void displayPreview() {
        String text;
        if (contentAnnounceCheck.isChecked()) {
            text = text_before_sms + " your friend " + getText(R.string.and_message_is) + " hello friend " + text_after_sms;
        } else {
            text = text_before_sms + " your friend " + text_after_sms;
        }
        // Reconfigures the static speakerbox with this screen's fixed volume, pitch and rate, then
        // plays the text through it.
        CallerNameAnnouncerActivity.speakerbox.setSpeakerbox(SMSSettingActivity.this,speakerVolume,speechPitch,speechRate);
        CallerNameAnnouncerActivity.speakerbox.play(text,1);
    }

    private void initViews() {
        repeatFrame = findViewById(R.id.frame_sms_repeat);
        textBeforeFrame = findViewById(R.id.frame_sms_text_before);
        textAfterFrame = findViewById(R.id.frame_sms_text_after);
        previewFrame = findViewById(R.id.frame_sms_preview);

        nameAnnounceText = findViewById(R.id.tv_sms_name_anc);
        contentAnnounceText = findViewById(R.id.tv_sms_content_anc);
        tv_rpt_time_sms = findViewById(R.id.tv_rpt_time_sms);
        tv_before_sms = findViewById(R.id.tv_before_sms);
        tv_after_sms = findViewById(R.id.tv_after_sms);

        nameAnnounceCheck = findViewById(R.id.chk_anc_sms);
        contentAnnounceCheck = findViewById(R.id.chk_anc_sms_content);

        //onclick events
        repeatFrame.setOnClickListener(this);
        textBeforeFrame.setOnClickListener(this);
        textAfterFrame.setOnClickListener(this);
        previewFrame.setOnClickListener(this);
        //initialize variables
        announceEnabled = prefs.getBoolean("sms_announce");
        contentAnnounceEnabled = prefs.getBoolean("sms_content_announce");
        // An empty stored string counts as unset, so the default text already in the layout is
        // used instead.
        text_before_sms = prefs.getString("text_sms_before").equals("") ? tv_before_sms.getText().toString() : prefs.getString("text_sms_before");
        text_after_sms = prefs.getString("text_after_sms").equals("") ? tv_after_sms.getText().toString() : prefs.getString("text_after_sms");
        Log.e("TAG", " init...Last repeat--->" + Share.lastRepeat_no);
        // A count of 0 means continuous repeat; for example, 3 shows "Repeat 3 times".
        tv_rpt_time_sms.setText(Share.lastRepeat_no_sms == 0 ? "Repeat continuously" : "Repeat " + Share.lastRepeat_no_sms + " times");
        tv_before_sms.setText("" + text_before_sms);
        tv_after_sms.setText("" + text_after_sms);
        //check for announce sms name
        if (announceEnabled) {
            nameAnnounceText.setText("" + getText(R.string.msg_announce_sms_name_anc));
        } else {
            nameAnnounceText.setText("" + getText(R.string.msg_announce_sms_name_not_anc));
        }
        //check for announce sms content
        if (contentAnnounceEnabled) {
            contentAnnounceText.setText("" + getText(R.string.msg_announce_sms_content_anc));
        } else {
            contentAnnounceText.setText("" + getText(R.string.msg_announce_sms_content_not_anc));
        }

        // States are set before the listeners are attached, so loading does not fire a callback
        // that writes the same values back to preferences.
        nameAnnounceCheck.setChecked(announceEnabled);
        contentAnnounceCheck.setChecked(contentAnnounceEnabled);
        nameAnnounceCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each toggle is saved immediately, so there is no separate save step when the
                // screen is left.
                prefs.putBoolean("sms_announce", b);
                if (b) {
                    nameAnnounceText.setText("" + getText(R.string.msg_announce_sms_name_anc));
                } else {
                    nameAnnounceText.setText("" + getText(R.string.msg_announce_sms_name_not_anc));
                }
            }
        });
        //set annouce sms content
        contentAnnounceCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                prefs.putBoolean("sms_content_announce", b);
                if (b) {
                    contentAnnounceText.setText("" + getText(R.string.msg_announce_sms_content_anc));
                } else {
                    contentAnnounceText.setText("" + getText(R.string.msg_announce_sms_content_not_anc));
                }
            }
        });
        moreAppView = (ImageView) findViewById(R.id.iv_more_app);
        blastView = (ImageView) findViewById(R.id.iv_blast);
        // The gift flow runs only when ads are needed; any exception during setup is logged and
        // the screen works without it.
        if (Share.isNeedToAdShow(getApplicationContext())) {
            try {
                loadGiftAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Hides the gift icon, starts its filling animation and lets loadInterstialAd show it once the
     * shared interstitial is ready. The first click repeats this setup and replaces itself with a
     * second listener. Only a click on that second listener shows the blast animation and requests
     * the interstitial through MainApplication.
     */
    private void loadGiftAd() {
        moreAppView.setVisibility(View.GONE);

        moreAppView.setBackgroundResource(R.drawable.animation_list_filling);
        // The cast depends on animation_list_filling being an animation-list; the background is
        // read back after setting it to get the drawable instance.
        AnimationDrawable frameAnimation = (AnimationDrawable) moreAppView.getBackground();
        frameAnimation.start();

        loadInterstialAd();

        moreAppView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {

                    moreAppView.setVisibility(View.GONE);

                    moreAppView.setBackgroundResource(R.drawable.animation_list_filling);
                    AnimationDrawable frameAnimation = (AnimationDrawable) moreAppView.getBackground();
                    frameAnimation.start();

                    loadInterstialAd();

                    moreAppView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {



                            // Blocks onResume from reloading the shared interstitial while this
                            // request is pending or on screen.
                            resumeAdAllowed = false;
                            moreAppView.setVisibility(View.GONE);
                            blastView.setVisibility(View.VISIBLE);
                            AnimationDrawable frameAnimation = (AnimationDrawable) blastView.getBackground();
                            frameAnimation.start();

                            // If requestNewInterstitial returns true, the listener below hides the
                            // blast and icon on close or failure. Otherwise both are hidden at
                            // once and resume reloads are allowed again.
                            if (MainApplication.getInstance().requestNewInterstitial()) {

                                MainApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {

                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        Log.e("ad cloced", "ad closed");




                                        // Both views are hidden, so the icon stays gone until a
                                        // later loadInterstialAd call, such as the one in
                                        // onResume.
                                        blastView.setVisibility(View.GONE);
                                        moreAppView.setVisibility(View.GONE);
                                        resumeAdAllowed = true;
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int error_code) {
                                        super.onAdFailedToLoad(error_code);
                                        blastView.setVisibility(View.GONE);
                                        moreAppView.setVisibility(View.GONE);
                                        resumeAdAllowed = true;
                                    }

                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();

                                        // On load resumeAdAllowed stays false; only onAdClosed or
                                        // onAdFailedToLoad turn it back on.
                                        resumeAdAllowed = false;
                                        blastView.setVisibility(View.GONE);
                                        moreAppView.setVisibility(View.GONE);

                                    }
                                });
                            } else {
                                Log.e("else", "else");
                                blastView.setVisibility(View.GONE);
                                moreAppView.setVisibility(View.GONE);
                                resumeAdAllowed = true;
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
     * If the shared interstitial is already loaded, the gift icon is shown at once. Otherwise the
     * old ad and request are dropped and LoadAds is called, and a new listener shows the icon on
     * load. On a failed load the listener hides the icon and calls this method again, retrying
     * after each failure with no limit or delay.
     */
    private void loadInterstialAd() {
        if (MainApplication.getInstance().mInterstitialAd.isLoaded()) {
            Log.e("if", "if");
            moreAppView.setVisibility(View.VISIBLE);

        } else {
            // The listener is cleared before the reference is dropped, so the discarded ad stops
            // calling back into this screen.
            MainApplication.getInstance().mInterstitialAd.setAdListener(null);
            MainApplication.getInstance().mInterstitialAd = null;
            MainApplication.getInstance().ins_adRequest = null;
            MainApplication.getInstance().LoadAds();
            // The listener is set on the new mInterstitialAd that LoadAds assigned.
            MainApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int error_code) {
                    super.onAdFailedToLoad(error_code);
                    moreAppView.setVisibility(View.GONE);
                    loadInterstialAd();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    moreAppView.setVisibility(View.VISIBLE);

                }
            });
        }
    }

    private void setToolBar() {
        backButton = (ImageButton) findViewById(R.id.ibtn_back);
        toolbartxt = (TextView) findViewById(R.id.toolbartxt);
        toolbartxt.setText("SMS Setting");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);

            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The left-in, right-out transition is applied here, so both system back and the toolbar
        // arrow slide the screen out the same way.
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onClick(View view) {
        //RepeatDialog&TextDialog initiate
        switch (view.getId()) {
            // The repeat dialog gets the "SMS" label; the text dialogs get the current phrase and
            // a title string.
            case R.id.frame_sms_repeat:
                new RepeatDialog(SMSSettingActivity.this, "SMS").show();

                break;
            case R.id.frame_sms_text_before:
                new TextDialog(SMSSettingActivity.this, "" + text_before_sms, "" + getText(R.string.txt_sms_before)).show();
                break;
            case R.id.frame_sms_text_after:
                new TextDialog(SMSSettingActivity.this, "" + text_after_sms, "" + getText(R.string.txt_sms_after)).show();
                break;
            case R.id.frame_sms_preview:
                Log.e("TAG", "can--->" + canSpeak);

                displayPreview();

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the gift ad on each return, unless the icon's interstitial flow is active.
        if (Share.isNeedToAdShow(getApplicationContext()) && resumeAdAllowed) {
            loadInterstialAd();
        }


    }
}
