/*
 * Fires AlarmReceiver by broadcast and checks the promotion notifications it posts. They are built
 * from a JSON list kept under noti_list in the man_ride_suit_shared_prefs file, with a counter
 * under noti_count choosing between a listed app and this app.
 */
package com.sellelia.call.rceiving.block.contacts.manager.flash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sellelia.call.rceiving.block.contacts.manager.Recyver.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The promotion notification: a listed app on even counts, this app on odd ones. */
@RunWith(RobolectricTestRunner.class)
public class PromotionAlarmTest {

    @Test
    public void alarmsAlternateBetweenTheListedAppAndThisApp() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("man_ride_suit_shared_prefs", Context.MODE_PRIVATE);
        // One listed app; its name becomes the title and its package_name the store link.
        prefs.edit().putString("noti_list", "{\"list\":[{\"name\":\"Promo Player\",\"package_name\":\"org.example.promo\"}]}").commit();
        NotificationManager manager = app.getSystemService(NotificationManager.class);

        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // The first alarm posts with id 0, the second one below with id 1.
        Notification promo = shadowOf(manager).getNotification(0);
        assertEquals("Promo Player", promo.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("market://details?id=org.example.promo", shadowOf(promo.contentIntent).getSavedIntent().getDataString());

        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // The second alarm titles its notification with this app's name.
        assertEquals(app.getString(com.sellelia.call.rceiving.block.contacts.manager.R.string.app_name),
                shadowOf(manager).getNotification(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Two alarms leave noti_count at 2.
        assertEquals(2, prefs.getInt("noti_count", 0));
    }

    @Test
    public void savedJsonWithoutAListStillPostsANotification() {
        Application app = RuntimeEnvironment.getApplication();
        // A JSON object with no list key must not stop the alarm: exactly one notification is
        // posted.
        app.getSharedPreferences("man_ride_suit_shared_prefs", Context.MODE_PRIVATE).edit().putString("noti_list", "{}").commit();
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }
}
