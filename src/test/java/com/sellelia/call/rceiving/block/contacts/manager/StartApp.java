package com.sellelia.call.rceiving.block.contacts.manager;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a phone would (README: the start command): launches the manifest's launcher
 * activity, lets the main looper run, follows each activity started, prints each screen (its
 * name and texts) and writes a picture of the last one to target/start.png. The ids given in
 * -Dclicks (default btn_menu) are clicked, in order, where a screen shows them.
 * A permission prompt is answered Allow. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String[] clicks = System.getProperty("clicks", "btn_menu").split(",");
        // the call screen pages animate without end: frames are drawn only when asked
        ShadowChoreographer.setPaused(true);
        // a phone's contacts and call log, empty
        Robolectric.setupContentProvider(EmptyProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(EmptyProvider.class, CallLog.AUTHORITY);
        int next = 0;
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        while (intent != null) {
            try {
                activity = Robolectric.buildActivity(
                        (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                        .setup().get();
                for (int i = 0; i < 20 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                }
            } catch (RuntimeException e) {
                System.out.println("CRASH in " + intent.getComponent().getClassName() + ": " + e);
                break;
            }
            System.out.println("SCREEN " + activity.getClass().getName());
            printTexts(activity.getWindow().getDecorView());
            intent = nextStarted(activity);
            while (intent == null && next < clicks.length) {
                int id = activity.getResources().getIdentifier(clicks[next++], "id", activity.getPackageName());
                View view = id == 0 ? null : activity.findViewById(id);
                if (view != null) {
                    System.out.println("CLICK " + clicks[next - 1]);
                    view.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    intent = nextStarted(activity);
                }
            }
        }
        // frames run as the clock moves on, so the last screen is laid out at the screen's size
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PICTURE " + png.getAbsolutePath());
    }

    /**
     * The next screen of the app started; a permission prompt is answered Allow and another app's
     * screen is left at once, as a user would.
     */
    private static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && (intent.getComponent() == null
                || !intent.getComponent().getPackageName().equals(activity.getPackageName()))) {
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                System.out.println("OPENS " + intent + " (and comes back)");
                intent = shadowOf(activity).getNextStartedActivity();
                continue;
            }
            String[] permissions = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            System.out.println("ALLOW " + java.util.Arrays.toString(permissions));
            shadowOf(activity.getApplication()).grantPermissions(permissions);
            int[] results = new int[permissions.length];
            shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    /** A content provider with no rows, as a new phone's contacts and call log are. */
    public static class EmptyProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
