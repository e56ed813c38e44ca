/*
 * Builds the app-picker screen from the launcher's activity list and binds it to a recycler
 * through AppListAdapter, which also handles each app's switch. The master switch writes
 * IS_MSG_SERVICE_START to SharedPrefs and, when turned on, checks the notification accessibility
 * service through the same adapter. It sends the user to the system accessibility settings if that
 * service is not enabled. Back finishes with a slide-out animation.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.sellelia.call.rceiving.block.contacts.manager.Adapter.AppListAdapter;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.accessibility.NotificationAccessibilityService;
import com.sellelia.call.rceiving.block.contacts.manager.model.ApplicationModel;

import java.util.ArrayList;

/**
 * Lists the launchable apps, each with a switch that adds it to the notification flash, and the
 * switch that turns the notification flash itself on or off.
 */
public class AppListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Labels and icons are loaded on the main thread while the screen is being created.
        PackageManager packageManager = getPackageManager();
        ArrayList<ApplicationModel> apps = new ArrayList<>();
        // The query gives one entry for each launcher activity, not for each package, so an app
        // with two launcher activities is listed twice.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : packageManager.queryIntentActivities(launcher, 0)) {
            apps.add(new ApplicationModel(info.loadLabel(packageManager).toString(), info.loadIcon(packageManager), info.activityInfo.packageName));
        }
        final AppListAdapter adapter = new AppListAdapter(this, apps, packageManager);
        RecyclerView recyclerView = findViewById(R.id.rv_apps);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // The notification flash blinks only while IS_MSG_SERVICE_START is on and the user has
        // enabled the accessibility service, so turning it on leads there when it is not enabled.
        SwitchCompat switchMsgFlash = findViewById(R.id.switch_msg_flash);
        // The saved state is applied before the listener is attached, so restoring it neither
        // writes the pref again nor opens the accessibility settings.
        switchMsgFlash.setChecked(SharedPrefs.getBoolean(this, SharedPrefs.IS_MSG_SERVICE_START));
        switchMsgFlash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The pref is saved before the service check, so it stays on even if the user
                // leaves the settings screen without enabling the service.
                SharedPrefs.savePref(AppListActivity.this, SharedPrefs.IS_MSG_SERVICE_START, isChecked);
                // The service id has the short "package/.class" form; for a package "a.b" it reads
                // "a.b/.accessibility.NotificationAccessibilityService".
                if (isChecked && !adapter.isAccessibilityEnabled(AppListActivity.this, getPackageName() + "/.accessibility." + NotificationAccessibilityService.class.getSimpleName()))
                    startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called after finish() so that this screen leaves with the left-in and right-out slide.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
