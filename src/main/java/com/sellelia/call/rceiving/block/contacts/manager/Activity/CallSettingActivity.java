/*
 * A settings screen for the caller name announcement. onCreate opens a TinyDB store and loads the
 * saved repeat count into Share. initView then reads the announce flag and the before and after
 * texts, shows them, and writes the checkbox state back to the store whenever it changes. Taps on
 * the repeat and text rows open RepeatDialog or TextDialog, and the preview row speaks the two
 * texts through CallerNameAnnouncerActivity.speakerbox. A gift icon appears once an interstitial
 * ad is loaded, and adPending tells onResume whether to request another ad.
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

public class CallSettingActivity extends AppCompatActivity implements View.OnClickListener {

    private CheckBox chk_anc;
    /**
     * These labels are public static, so code outside this activity can reach the current screen's
     * views once initView has assigned them.
     */
    public static TextView tv_caller_name_anc, tv_rpt_time, tv_before_call, tv_after_call;
    private FrameLayout frame_call_repeat, frame_call_text_before, frame_call_text_after, frame_call_preview;
    TinyDB settingsStore;
    boolean callerNameAnnounce = false;
    /**
     * Set in initView, either from the store or, when the stored value is empty, from the label
     * text in the layout.
     */
    public static String text_before_caller, text_after_caller;
    boolean canPreview = false;
    /**
     * Volume, pitch and rate are fixed here, and every preview passes them to setSpeakerbox.
     */
    int speakerVolume = 13;
    float speechPitch = 1.7f;
    float speechRate = 1.0f;
    TextToSpeech textToSpeech;
    AdView bannerAd;
    ImageView moreAppView, blastView;
    /**
     * While true, onResume may start a new interstitial load. It becomes false when the user taps
     * the armed gift icon or an ad loads after that tap, and true again when that ad closes or
     * fails.
     */
    Boolean adPending = true;


    /**
     * This must run after initView, because every view used here is null until findViewById has
     * assigned it. Each target is routed to onClick below.
     */
    private void clicklistner() {

        frame_call_repeat.setOnClickListener(this);
        frame_call_text_before.setOnClickListener(this);
        frame_call_text_after.setOnClickListener(this);
        frame_call_preview.setOnClickListener(this);

        tv_rpt_time.setOnClickListener(this);
        tv_before_call.setOnClickListener(this);
        tv_after_call.setOnClickListener(this);
        ibtn_back.setOnClickListener(this);

    }

    private ImageButton ibtn_back;
    private TextView toolbartxt;

    private void displayPreview() {

        // Uses the fixed words "your friend" in place of a real caller name. With before text
        // "Call from" and after text "is ringing", this builds "Call from your friend is ringing".
        String announcement = text_before_caller + " your friend " + text_after_caller;


        // The speaker settings are applied again before every preview, so the preview always uses
        // this screen's volume, pitch and rate.
        CallerNameAnnouncerActivity.speakerbox.setSpeakerbox(this, speakerVolume, speechPitch, speechRate);
        CallerNameAnnouncerActivity.speakerbox.play(announcement, 1);

    }

    private void initView() {
        chk_anc = (CheckBox) findViewById(R.id.chk_anc);
        tv_caller_name_anc = (TextView) findViewById(R.id.tv_caller_name_anc);
        tv_rpt_time = (TextView) findViewById(R.id.tv_rpt_time);
        tv_before_call = (TextView) findViewById(R.id.tv_before_call);
        tv_after_call = (TextView) findViewById(R.id.tv_after_call);
        frame_call_repeat = (FrameLayout) findViewById(R.id.frame_call_repeat);
        frame_call_text_before = (FrameLayout) findViewById(R.id.frame_call_text_before);
        frame_call_text_after = (FrameLayout) findViewById(R.id.frame_call_text_after);
        frame_call_preview = (FrameLayout) findViewById(R.id.frame_call_preview);

        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        toolbartxt = (TextView) findViewById(R.id.toolbartxt);

        toolbartxt.setText("Call Setting");


        // settingsStore must already exist, which is why onCreate creates it before calling
        // initView.
        callerNameAnnounce = settingsStore.getBoolean("caller_name_announce");

        // An empty stored value means the user has not set this text yet, so the layout's default
        // label text is used. The same rule applies to the after text on the next line.
        text_before_caller = settingsStore.getString("text_caller_before").equals("") ? tv_before_call.getText().toString() : settingsStore.getString("text_caller_before");
        text_after_caller = settingsStore.getString("text_caller_after").equals("") ? tv_after_call.getText().toString() : settingsStore.getString("text_caller_after");

        Log.e("TAG", " init...Last repeat--->" + Share.lastRepeat_no);

        // A stored count of 0 means continuous repetition. A count of 3 shows "Repeat 3 times".
        tv_rpt_time.setText(Share.lastRepeat_no == 0 ? "Repeat continuously" : "Repeat " + Share.lastRepeat_no + " times");
        tv_before_call.setText("" + text_before_caller);
        tv_after_call.setText("" + text_after_caller);

        tv_caller_name_anc.setText("" + (callerNameAnnounce ? getText(R.string.msg_announce_name_anc) : getText(R.string.msg_announce_name_not_anc)));


        // The checkbox state is set before the listener is attached, so restoring the saved value
        // does not fire a write back to the store.
        chk_anc.setChecked(callerNameAnnounce);
        chk_anc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean Checked) {
                settingsStore.putBoolean("caller_name_announce", Checked);
                tv_caller_name_anc.setText("" + (Checked ? getText(R.string.msg_announce_name_anc) : getText(R.string.msg_announce_name_not_anc)));
            }
        });

        moreAppView = (ImageView) findViewById(R.id.iv_more_app);
        blastView = (ImageView) findViewById(R.id.iv_blast);


        // The gift ad only runs when Share says ads are needed. Any exception is caught so that an
        // ad problem cannot stop the screen from setting up.
        if (Share.isNeedToAdShow(getApplicationContext())) {
            try {
                loadGiftAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * The gift icon works in two stages. The first tap restarts the animation, calls
     * loadInterstialAd again and swaps in a second listener. The next tap plays the blast
     * animation and asks MainApplication for the interstitial.
     */
    private void loadGiftAd() {

        // The icon stays hidden until loadInterstialAd finds an ad already loaded or receives one.
        moreAppView.setVisibility(View.GONE);
        moreAppView.setBackgroundResource(R.drawable.animation_list_filling);
        AnimationDrawable frameAnimation = (AnimationDrawable) moreAppView.getBackground();
        frameAnimation.start();


        loadInterstialAd();
        moreAppView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    moreAppView.setVisibility(View.GONE);
                    moreAppView.setBackgroundResource(R.drawable.animation_list_filling);
                    AnimationDrawable frameAnimation = (AnimationDrawable) moreAppView.getBackground();
                    frameAnimation.start();


                    loadInterstialAd();
                    moreAppView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Cleared first, so a resume during the ad does not start another
                            // load.
                            adPending = false;


                            moreAppView.setVisibility(View.GONE);
                            blastView.setVisibility(View.VISIBLE);

                            AnimationDrawable blastAnimation = (AnimationDrawable) blastView.getBackground();
                            blastAnimation.start();


                            // When this returns true, the listener below hides both icons when the
                            // ad closes, fails or loads. Only close and failure set adPending back
                            // to true.
                            if (MainApplication.getInstance().requestNewInterstitial()) {
                                MainApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        Log.e("ad cloced", "ad closed");
                                        blastView.setVisibility(View.GONE);
                                        moreAppView.setVisibility(View.GONE);
                                        adPending = true;
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int i) {
                                        super.onAdFailedToLoad(i);
                                        blastView.setVisibility(View.GONE);
                                        moreAppView.setVisibility(View.GONE);
                                        adPending = true;
                                    }


                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                        adPending = false;
                                        blastView.setVisibility(View.GONE);
                                        moreAppView.setVisibility(View.GONE);
                                    }
                                });


                            } else {

                                // No interstitial was available, so both icons are hidden and
                                // adPending is set so that the next onResume tries again.
                                Log.e("else", "else");
                                blastView.setVisibility(View.GONE);
                                moreAppView.setVisibility(View.GONE);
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
     * If the shared interstitial is already loaded, the icon is simply shown. Otherwise the old ad
     * object and its request are dropped and LoadAds is asked for a fresh one.
     */
    private void loadInterstialAd() {


        if (MainApplication.getInstance().mInterstitialAd.isLoaded()) {
            Log.e("if", "if");
            moreAppView.setVisibility(View.VISIBLE);
        } else {
            // The old listener is removed before the reference is dropped, so that object no
            // longer calls back into this screen.
            MainApplication.getInstance().mInterstitialAd.setAdListener(null);
            MainApplication.getInstance().mInterstitialAd = null;
            MainApplication.getInstance().ins_adRequest = null;
            MainApplication.getInstance().LoadAds();
            // The listener is attached to whatever object LoadAds leaves in mInterstitialAd.
            MainApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    moreAppView.setVisibility(View.GONE);
                    // On failure the method calls itself, which starts a new load. This repeats
                    // for as long as loads keep failing.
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


    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);


    }


    @Override
    public void onClick(View v) {
        // Both the label and its surrounding frame lead to the same action, so a tap anywhere on a
        // row works.
        switch (v.getId()) {
            case R.id.tv_rpt_time:
            case R.id.frame_call_repeat:
                // "CALL" is passed as the dialog's second argument.
                new RepeatDialog(this, "CALL").show();
                break;

            case R.id.tv_before_call:
            case R.id.frame_call_text_before:
                // The dialog receives the current text along with the title string for that field.
                new TextDialog(this, "" + text_before_caller, "" + getText(R.string.txt_caller_before)).show();
                break;

            case R.id.tv_after_call:
            case R.id.frame_call_text_after:
                new TextDialog(this, "" + text_after_caller, "" + getText(R.string.txt_caller_after)).show();
                break;

            case R.id.frame_call_preview:
                Log.e("TAG", "can--->" + canPreview);
                displayPreview();
                break;

            case R.id.ibtn_back:

                onBackPressed();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);

                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_setting);

        // The store and the repeat count must be ready before initView, which reads and displays
        // both.
        settingsStore = new TinyDB(this);
        Share.lastRepeat_no = settingsStore.getInt("last_repeat");

        initView();
        clicklistner();

        Share.loadAdsBanner(this, bannerAd);
    }

    @Override
    protected void onPause() {
        // textToSpeech is only released when it has been set. Stop runs before shutdown.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }


        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();


        // A new interstitial load is only requested when ads are needed and no tapped ad is in
        // progress.
        if (Share.isNeedToAdShow(getApplicationContext())) {

            if (adPending) {
                loadInterstialAd();
            }
        }
    }


}
