/*
 * Attaches itself as click listener to every direct child of the layout's root and routes each
 * known button id to its feature activity. It asks for the PERMISSIONS set at start if any of them
 * is missing, and back first offers RateBar.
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
import android.view.ViewGroup;

import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.RateBar;
import com.sellelia.call.rceiving.block.contacts.manager.R;

/**
 * The menu: one button a feature screen. It asks for the phone, call-log and contacts permissions
 * that the call screen settings and the call blocker check, and offers the rate prompt on back.
 */
public class SplashMenuActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Requested as one set; package-visible so that other screens in this package can check the
     * same list.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_CALL_LOG};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_menu);
        // The button row is the first child of the content frame, meaning the layout's root view
        // group; each of its direct children gets this listener, and any child whose id is not in
        // the switch does nothing.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            buttons.getChildAt(i).setOnClickListener(this);
        }
        // Stops at the first missing permission and asks for the whole set at once, with request
        // code 1.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_call_screen: startActivity(new Intent(this, MainActivity.class)); break;
            case R.id.btn_flash: startActivity(new Intent(this, FlashSettingsActivity.class)); break;
            case R.id.btn_blocker: startActivity(new Intent(this, CallBlockActivity.class)); break;
            case R.id.btn_recorder: startActivity(new Intent(this, RecordingActivity.class)); break;
            case R.id.btn_dialer: startActivity(new Intent(this, DialerActivity.class)); break;
            case R.id.btn_announcer: startActivity(new Intent(this, CallerNameAnnouncerActivity.class)); break;
        }
    }

    @Override
    public void onBackPressed() {
        // When show() returns true the back press is taken by the rate prompt and the screen stays
        // open.
        if (!new RateBar(this).show()) {
            super.onBackPressed();
        }
    }
}
