/*
 * Lets the user tune the caller-name announcer's speaker volume, pitch and speech speed, preview
 * the result, and store the settings in TinyDB. onCreate wires the toolbar and controls, then
 * setUpViews loads stored values into the working fields, the seek bars and the switch, and copies
 * them into the saved snapshot fields. The seek bar and switch listeners change only the working
 * fields. saveAudioSettings writes those fields out and refreshes the snapshot, and onBackPressed
 * compares the two through isRequreToSave to decide whether to ask before leaving. The preview
 * passes the unsaved working values to the shared speakerbox on CallerNameAnnouncerActivity.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Activity;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.TinyDB;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.customSeekBar.DiscreteSeekBar;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class AudioSettingActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {
    ImageView backButton;
    ImageView saveButton;

    DiscreteSeekBar speakerVolumeSeekBar;
    DiscreteSeekBar pitchSeekBar;
    DiscreteSeekBar speedSeekBar;
    SwitchCompat speedControlSwitch;
    AppCompatEditText speedEditText;
    TextView voiceTestView;
    /**
     * Working values edited by the controls. Volume is a whole number because its seek bar
     * progress is divided by 5 with integer division.
     */
    int speakerVolume = 10;
    int savedSpeakerVolume = 10;
    float pitchSound = 1.5f;
    float speedControl = 1.0f;

    /**
     * Snapshot of the last loaded or saved values. isRequreToSave compares the working fields
     * against it, so it must be updated after every load and save.
     */
    float savedPitchSound = 1.5f;
    float savedSpeedControl = 1.0f;

    /**
     * When false, speed is treated as the default 1.0 and its seek bar is hidden.
     */
    boolean speedControlEnabled = false;

    boolean savedSpeedControlEnabled = false;

    TinyDB tinyDB;

    TextToSpeech textToSpeech;

    /**
     * Set only by onInit: true once the engine has started and English is accepted.
     */
    boolean ttsReady = false;

    AdView adView;

    /**
     * Must run after setContentView and before setUpViews, because setUpViews drives these views
     * and relies on the listeners already being attached.
     */
    private void findViews() {
        speakerVolumeSeekBar = findViewById(R.id.seek_speaker_volume);
        pitchSeekBar = findViewById(R.id.seek_pitch_sound);
        speedSeekBar = findViewById(R.id.seek_speed_control);
        speedControlSwitch = findViewById(R.id.switch_control);
        speedEditText = findViewById(R.id.edt_speed_control);
        voiceTestView = findViewById(R.id.tv_voice_test);


        speedControlSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    speedControlEnabled = isChecked;
                    // Turning speed control on shows the bar at the current speed. Turning it off
                    // resets speed to 1.0 (progress 40) before hiding the bar, so a later
                    // re-enable starts at normal speed.
                    if (speedControlEnabled) {
                        speedSeekBar.setProgress((int) (speedControl * 40));
                        speedSeekBar.setAlpha(1.0F);
                        speedSeekBar.setVisibility(View.VISIBLE);
                    } else {
                        speedControl = 1.0f;
                        speedSeekBar.setProgress((int) (speedControl * 40));
                        speedSeekBar.setAlpha(0.3F);
                        speedSeekBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        voiceTestView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                voiceTest();
            }
        });

        // Seek bar progress maps to settings: volume * 5, pitch * 17, speed * 40
        speakerVolumeSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean b) {
                try {
                    // Integer division drops the remainder, so progress 23 gives volume 4 and
                    // progress 50 gives volume 10.
                    speakerVolume = speakerVolumeSeekBar.getProgress() / 5;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }
        });
        pitchSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean b) {
                try {
                    // Float division keeps fractions: progress 25 gives a pitch of about 1.47.
                    pitchSound = pitchSeekBar.getProgress() / 17f;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }
        });


        speedSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean b) {
                try {
                    Log.e("TAG", "value-->" + i);
                    // Speed is progress over 40: progress 40 is 1.0 and progress 60 is 1.5.
                    speedControl = i / 40f;
                    Log.e("TAG", "Change speed_control-->" + speedControl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }
        });
    }

    /**
     * Compares the working values against the snapshot made at load and at the last save. The floats are
     * compared exactly, which holds because both sides come from the same assignments.
     */
    private boolean isRequreToSave() {
        if (speakerVolume != savedSpeakerVolume)
            return true;
        if (pitchSound != savedPitchSound)
            return true;
        if (speedControlEnabled != savedSpeedControlEnabled)
            return true;
        if (speedControl != savedSpeedControl)
            return true;
        return false;
    }

    private void saveAudioSettings(boolean isShowAlert) {
        tinyDB.putInt("speaker_volume", speakerVolume);
        tinyDB.putFloat("pitch_sound", pitchSound);
        tinyDB.putBoolean("is_control_speed", speedControlEnabled);
        // When speed control is off, speed is stored as 1 whatever the bar showed. The snapshot
        // below takes the same value, so the page does not look changed afterwards.
        if (!speedControlEnabled)
            speedControl = 1;
        tinyDB.putFloat("speed_control", speedControl);
        // Refreshing the snapshot makes isRequreToSave return false until the user edits again, so
        // a later back press closes without asking.
        savedSpeakerVolume = speakerVolume;
        savedPitchSound = pitchSound;
        savedSpeedControlEnabled = speedControlEnabled;
        savedSpeedControl = speedControl;
        // The toolbar save shows a dialog because the user stays on the page. The save from the
        // leave prompt uses a toast because the activity is finishing.
        if (isShowAlert) {
            Share.showAlert(AudioSettingActivity.this, getText(R.string.app_name) + "", getText(R.string.msg_setting_save) + "");
        } else {
            Toast.makeText(getApplicationContext(), getText(R.string.msg_setting_save) + "", Toast.LENGTH_LONG).show();
        }

    }

    private void setToolBar() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        saveButton = (ImageView) findViewById(R.id.iv_save);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAudioSettings(true);
            }
        });
    }

    private void setUpViews() {
        // A stored value of zero or below keeps the field default, so volume falls back to 10 and
        // pitch to 1.5.
        if (tinyDB.getInt("speaker_volume") > 0) {
            speakerVolume = tinyDB.getInt("speaker_volume");
        }
        if (tinyDB.getFloat("pitch_sound") > 0) {
            pitchSound = tinyDB.getFloat("pitch_sound");
        }
        speedControlEnabled = tinyDB.getBoolean("is_control_speed");

        // Inverse of the listener mappings: volume 10 becomes progress 50, and pitch 1.5 becomes
        // (int) 25.5 = 25.
        speakerVolumeSeekBar.setProgress(speakerVolume * 5);
        pitchSeekBar.setProgress((int) (pitchSound * 17));

        speedSeekBar.setProgress((int) (speedControl * 40));
        // setChecked can fire the switch listener. If that happens while the stored speed is not
        // yet read, the listener sets the bar from the current 1.0 default, and the branch below
        // then corrects it.
        speedControlSwitch.setChecked(speedControlEnabled);

        if (speedControlEnabled) {
            // The stored speed is read only when speed control is on. Otherwise speedControl stays
            // at its 1.0 default.
            if (tinyDB.getFloat("speed_control") > 0) {
                speedControl = tinyDB.getFloat("speed_control");
            }
            speedSeekBar.setProgress((int) (speedControl * 40));
            speedSeekBar.setAlpha(1.0F);
            speedSeekBar.setVisibility(View.VISIBLE);
        } else {
            speedSeekBar.setProgress((int) (speedControl * 40));
            speedSeekBar.setAlpha(0.3F);
            speedSeekBar.setVisibility(View.GONE);
        }
        // The snapshot is taken last, after every setProgress and setChecked call. Any value the
        // listeners adjusted while the page loads is then counted as unchanged.
        savedSpeakerVolume = speakerVolume;
        savedPitchSound = pitchSound;
        savedSpeedControlEnabled = speedControlEnabled;
        savedSpeedControl = speedControl;
    }

    private void voiceTest() {

        // Stops any speech already playing on this activity's engine so the preview does not
        // overlap it. The null check covers the case where no engine exists.
        if (textToSpeech != null && textToSpeech.isSpeaking()) {
            textToSpeech.stop();
        }

        String text = getText(R.string.test_audio_text) + "";
        // Passes the working values, not the stored ones, so the user hears edits before saving
        // them.
        CallerNameAnnouncerActivity.speakerbox.setSpeakerbox(AudioSettingActivity.this, speakerVolume, pitchSound, speedControl);
        CallerNameAnnouncerActivity.speakerbox.play(text, 1);
    }

    @Override
    public void onBackPressed() {

        // The leave prompt appears only when a working value differs from the snapshot. Otherwise
        // the page closes straight away with the same slide animation.
        if (isRequreToSave()) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // Yes has no break, so it runs on into the No case: it saves the settings,
                        // then closes the page the same way.
                        case DialogInterface.BUTTON_POSITIVE:
                            saveAudioSettings(false);
                        case DialogInterface.BUTTON_NEGATIVE:
                            finish();
                            overridePendingTransition(R.anim.left_in, R.anim.right_out);
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setMessage("Are you want to save changes before leave?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        } else {
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_setting);

        // TinyDB must exist before setUpViews reads the stored settings.
        tinyDB = new TinyDB(this);

        setToolBar();
        findViews();
        setUpViews();

        Share.loadAdsBanner(AudioSettingActivity.this, adView);
    }

    @Override
    public void onInit(int status) {
        // Only SUCCESS goes on to set the language. Any other status leaves ttsReady false.
        if (status == TextToSpeech.SUCCESS) {

            int result = textToSpeech.setLanguage(Locale.ENGLISH);
            // Missing language data and an unsupported language are treated alike: both leave the
            // engine marked not ready.
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                ttsReady = false;
                Log.e("error", "This Language is not supported");
            } else {
                String text = "";
                // Speaks an empty string with QUEUE_FLUSH before marking the engine ready.
                textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                ttsReady = true;
            }
        } else {
            ttsReady = false;
            Log.e("error", "Initilization Failed!");
        }
    }

    @Override
    protected void onPause() {
        // shutdown releases the engine. The instance cannot speak again after a pause, so a new
        // one must be created before reuse.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onPause();
    }
}
