/*
 * Sets up the announcer menu, whose three buttons each start one settings activity. It also
 * creates the shared Speakerbox that those screens reach through a static field. The Speakerbox is
 * built here and shut down in onDestroy.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.announce.Speakerbox;

/**
 * The announcer's home: it opens the call, SMS and voice settings, and holds the speakerbox their
 * previews speak through. It asks for the permissions the announcements need: SMS to hear of a
 * message, the call log to be given a ringing caller's number.
 */
public class CallerNameAnnouncerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static so that the settings screens can reach it; each onCreate replaces it. It is built
     * from the application context, so it does not keep this activity alive.
     */
    public static Speakerbox speakerbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caller_name_announcer);
        speakerbox = new Speakerbox(getApplication());
        findViewById(R.id.btn_call_setting).setOnClickListener(this);
        findViewById(R.id.btn_sms_setting).setOnClickListener(this);
        findViewById(R.id.btn_audio_setting).setOnClickListener(this);
        // Both permissions are requested together, with request code 1, as soon as either one is
        // missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_CALL_LOG}, 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_call_setting:
                startActivity(new Intent(this, CallSettingActivity.class));
                break;
            case R.id.btn_sms_setting:
                startActivity(new Intent(this, SMSSettingActivity.class));
                break;
            case R.id.btn_audio_setting:
                startActivity(new Intent(this, AudioSettingActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine before the activity goes; the static field still points at
        // the shut-down instance afterwards.
        speakerbox.shutdown();
        super.onDestroy();
    }
}
