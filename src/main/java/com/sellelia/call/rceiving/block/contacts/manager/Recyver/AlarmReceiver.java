/*
 * Posts one notification each time the broadcast arrives. A counter stored in preferences
 * alternates it between promoting an app from a stored list and opening this app's splash screen.
 * The list is JSON under "noti_list", parsed with Gson into NotiModel and cached in a static list.
 * The counter ("noti_count") and the rotating list index ("m") are reloaded at the start of each
 * call and written back afterwards. A promoted app that is installed is launched directly;
 * otherwise its store page is opened.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Recyver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.sellelia.call.rceiving.block.contacts.manager.Activity.SplashHomeActivity;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.model.AdModel;
import com.sellelia.call.rceiving.block.contacts.manager.model.NotiModel;
import com.google.gson.Gson;

import java.util.ArrayList;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Static, so the last parsed list survives between broadcasts in the same process when the
     * stored JSON is empty or has no items.
     */
    private static ArrayList<AdModel> datalist = new ArrayList<>();
    /**
     * Its parity picks the notification kind, and its value is used as the notification id.
     */
    private static int notificationCount = 0;
    /**
     * Position of the next app to promote; it is advanced after each promotion.
     */
    private static int packageIndex;

    /**
     * A NameNotFoundException means the package manager does not know the package, and it is
     * turned into false.
     */
    private boolean appInstalledOrNot(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            app_installed = false;
        }

        return app_installed;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Logs the static values left from the previous call, before they are reloaded below.
        Log.i("receive", "receive" + notificationCount + "mmm" + packageIndex + "mmm" + datalist.size());

        SharedPreferences sharedPreferences = context.getSharedPreferences("man_ride_suit_shared_prefs", Context.MODE_PRIVATE);

        String json = sharedPreferences.getString("noti_list", "");
        notificationCount = sharedPreferences.getInt("noti_count", 0);
        packageIndex = sharedPreferences.getInt("m", 0);

        Log.i("json", "json" + json);

        // The empty string is the default when nothing is stored, so parsing is skipped and the
        // cached list is used as it is.
        if (!json.equalsIgnoreCase("")) {
            NotiModel notiModel = new Gson().fromJson(json, NotiModel.class);
            // Old entries are replaced only when the stored list has items.
            if (notiModel.getList() != null && notiModel.getList().size() > 0) {
                datalist.clear();
                datalist.addAll(notiModel.getList());
            }
        }

        Intent appIntent = null;

        long when = System.currentTimeMillis();
        NotificationCompat.Builder mBuilder;
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent notificationIntent = new Intent(context, SplashHomeActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Even counts promote an app and odd counts open this app. For example, counts 0, 2 and 4
        // promote, while 1 and 3 do not.
        if (notificationCount % 2 == 0) {
            // With an empty list, or an index past the end (say "m" is 4 but the list has 3
            // items), this app's notification is shown instead and the index stays unchanged.
            if (datalist.size() > packageIndex) {

                boolean isAppInstalled = appInstalledOrNot(context, datalist.get(packageIndex).getPackage_name());
                if (isAppInstalled) {
                    appIntent = context.getPackageManager().getLaunchIntentForPackage(datalist.get(packageIndex).getPackage_name());
                } else {
                    try {
                        // Without the app installed, the notification opens the package's store
                        // page through a market: link.
                        appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + datalist.get(packageIndex).getPackage_name()));
                    } catch (ActivityNotFoundException anfe) {
                        appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + datalist.get(packageIndex).getPackage_name()));
                    }
                }

                // FLAG_IMMUTABLE keeps the wrapped intent from being altered by whoever fires it,
                // and FLAG_UPDATE_CURRENT refreshes a matching PendingIntent with request code 0.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                        appIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // The channel id is the app name plus " ChannelId", and it must match the channel
                // created below on Android O and later.
                mBuilder = new NotificationCompat.Builder(context, context.getResources().getString(R.string.app_name) + " " + "ChannelId")
                        .setSmallIcon(R.mipmap.ic_notification)
                        .setContentTitle(datalist.get(packageIndex).getName())
                        .setContentText("Click here to open " + datalist.get(packageIndex).getName().toLowerCase())
                        .setSound(sound)
                        .setWhen(when)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});

                // Advances and wraps. With 3 apps, index 2 becomes 3, which is not less than 3, so
                // it goes back to 0.
                packageIndex = packageIndex + 1;
                if (packageIndex >= datalist.size()) {
                    packageIndex = 0;
                }

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("m", packageIndex);
                // commit writes synchronously, so the next index is stored before this broadcast
                // finishes.
                editor.commit();

            } else {
                // Opens the same splash screen as the odd-count branch, but this builder sets no
                // sound.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                mBuilder = new NotificationCompat.Builder(context, context.getResources().getString(R.string.app_name) + " " + "ChannelId")
                        .setSmallIcon(R.drawable.ic_appicon)
                        .setContentTitle(context.getText(R.string.app_name))
                        .setContentText("Click here to open " + context.getText(R.string.app_name).toString().toLowerCase())

                        .setWhen(when)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)

                        .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
            }
        } else {
            // Odd counts always get this app's notification, whatever the list holds.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mBuilder = new NotificationCompat.Builder(context, context.getResources().getString(R.string.app_name) + " " + "ChannelId")
                    .setSmallIcon(R.drawable.ic_appicon)
                    .setContentTitle(context.getText(R.string.app_name))
                    .setContentText("Click here to open " + context.getText(R.string.app_name).toString().toLowerCase())
                    .setSound(sound)
                    .setWhen(when)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        }


        // Channels exist only from Android O onward. Creating one whose id already exists does not
        // add a second channel, so this can run on every broadcast.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(context.getResources().getString(R.string.app_name) + " " + "ChannelId",
                    context.getResources().getString(R.string.app_name) + " " + "Channel",
                    NotificationManager.IMPORTANCE_DEFAULT);

            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        // The counter serves as the id, so each post adds a new notification instead of replacing
        // the previous one.
        mNotificationManager.notify(notificationCount, mBuilder.build());

        // Incremented after posting and saved, so the next broadcast switches to the other kind.
        notificationCount++;

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("noti_count", notificationCount);
        editor.commit();
    }
}
