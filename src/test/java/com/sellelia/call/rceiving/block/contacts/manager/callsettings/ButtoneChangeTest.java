/*
 * Runs Robolectric tests on the button-style chooser: swiping pages and pressing select store the
 * chosen call screen, the font buttons keep the page, the privacy panel works, and pages show the
 * saved background. Frames are paused for each test so the endless page animations run only as the
 * clock moves, and the shared helper runs after each test to let the page threads start. open()
 * builds a fresh activity and advances 200 ms; shownPage() finds the page aligned with the pager's
 * scroll. The first test also sends a ringing broadcast and follows it through the started service
 * to the call screen.
 */
package com.sellelia.call.rceiving.block.contacts.manager.callsettings;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.sellelia.call.rceiving.block.contacts.manager.Activity.ButtoneChange;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.MzuCallScreenActivity;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.CallReceiverService;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Tools;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.Services.NewButtonWindiw;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ButtoneChangeTest {
    /**
     * Replaced on each open(); tests that open twice work on the newest activity.
     */
    private ButtoneChange activity;

    @Before
    public void setUp() {
        // With the choreographer paused, frames advance only when a test moves the clock.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void pagesStartTheirAnimationsWhileFramesArePaused() throws InterruptedException {
        // Uses ThemeActivityTest's helper so the page threads post their start message during this
        // test, not the next one.
        ThemeActivityTest.letPagesStartTheirAnimations();
    }

    private void open() {
        activity = Robolectric.buildActivity(ButtoneChange.class).setup().get();
        // 200 ms of clock lets layout and the work the activity posts on opening run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Returns the pager child whose left edge equals the scroll offset, e.g. scrollX 2160 picks
     * the child at left 2160; returns null if no child aligns exactly.
     */
    private View shownPage() {
        ViewPager pager = activity.findViewById(R.id.call_screens_container);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void swipeChoosesTheCallScreenAndSelectSavesIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        open();
        // Opening the chooser starts the call receiver service.
        assertEquals(CallReceiverService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        activity.findViewById(R.id.call_screen_translate_right).performClick();
        // One right swipe stores id 1 and the enabled flag at once, before select is pressed.
        assertEquals(1, Tools.getIntPreferences(activity, ButtoneChange.EXTRA_CHOSEN_CALL_SCREEN_ID, 0));
        assertTrue(Tools.getBooleanPreferences(activity, ButtoneChange.EXTRA_CALL_SCREEN_ENABLED, false));

        activity.findViewById(R.id.callScreenSelectButton).performClick();
        // Select also writes the background position into a separate preference store.
        assertEquals(1, SharedPrefs.getInt(activity, SharedPrefs.bg_position, 0));
        assertTrue(Tools.getBooleanPreferences(activity, ButtoneChange.EXTRA_CALL_SCREEN_ENABLED, false));
        // the tap's fade shows for a second before the screen closes; the screen is not frozen meanwhile
        assertFalse(activity.isFinishing());
        // One second of clock lets the delayed finish run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());

        // a second style chosen the same way replaces it, and the next ring brings it up
        open();
        // Four clicks step from page 1 to page 5, so select stores id 5.
        for (int page = 1; page < 5; page++) {
            activity.findViewById(R.id.call_screen_translate_right).performClick();
        }
        activity.findViewById(R.id.callScreenSelectButton).performClick();
        assertEquals(5, Tools.getIntPreferences(activity, ButtoneChange.EXTRA_CHOSEN_CALL_SCREEN_ID, 0));
        assertTrue(Tools.getBooleanPreferences(activity, ButtoneChange.EXTRA_CALL_SCREEN_ENABLED, false));
        Application app = RuntimeEnvironment.getApplication();
        // Sets directly the incoming flag that the settings switch writes, so the receiver acts on
        // the ring.
        SharedPrefs.savePref(app, "switchOnBroadcastincomin", true);
        // Clearing the queue makes the next started service the one the broadcast starts.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+15550100"));
        // Idling delivers the broadcast to its receiver.
        shadowOf(Looper.getMainLooper()).idle();
        // Builds the started service from its own intent and runs onStartCommand with flags 0 and
        // start id 1.
        Robolectric.buildService(NewButtonWindiw.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The service's answer to the ring is to start the call screen activity.
        assertEquals(MzuCallScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fontChangeKeepsTheChosenPage() {
        // A stored style of 2 makes the pager open on page 2.
        Tools.setIntPreferences(RuntimeEnvironment.getApplication(), ButtoneChange.EXTRA_CHOSEN_CALL_SCREEN_ID, 2);
        open();
        activity.findViewById(R.id.callScreenDecrFontSize).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // 3 is one step below 4, the fallback this getter returns when no size is stored.
        assertEquals(3, Tools.getIntPreferences(activity, ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4));
        // The pager is still on the stored page after the font change.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.call_screens_container)).getCurrentItem());
    }

    @Test
    public void privacyShowsThePolicyLinkAndBackBringsTheButtons() {
        open();
        View buttons = activity.findViewById(R.id.callScreenButtonsLayout);
        activity.findViewById(R.id.callScreenPrivacyButton).performClick();
        // The animation is played to its end so that the visibility read is the final one.
        ThemeActivityTest.endAnimation(buttons);
        assertEquals(View.INVISIBLE, buttons.getVisibility());

        activity.findViewById(R.id.call_screen_privacy_policy_text_view).performClick();
        // The policy link opens a view of that web address.
        assertEquals("https://callscreen.example/privacy-policy", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.callScreenBackButton).performClick();
        ThemeActivityTest.endAnimation(buttons);
        assertEquals(View.VISIBLE, buttons.getVisibility());
    }

    @Test
    public void pageShowsTheSavedWallpaperElseTheBuiltInBackground() throws Exception {
        // With background position 2 stored, the page's top frame is built from the bg8 resource.
        SharedPrefs.save(RuntimeEnvironment.getApplication(), SharedPrefs.bg_pos, 2);
        open();
        // The shadow reports the resource id the background drawable was created from.
        assertEquals(R.drawable.bg8, shadowOf(shownPage().findViewById(R.id.topframelayout).getBackground()).getCreatedFromResId());

        File wallpaper = new File(RuntimeEnvironment.getApplication().getFilesDir(), "wallpaper.png");
        try (FileOutputStream out = new FileOutputStream(wallpaper)) {
            // A 7 by 5 bitmap is written as PNG; its width of 7 sets it apart from the built-in
            // images.
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The saved wallpaper path is stored before the second open, and it takes precedence over
        // the stored position.
        SharedPrefs.save(RuntimeEnvironment.getApplication(), "yourbg", wallpaper.getAbsolutePath());
        open();
        BitmapDrawable background = (BitmapDrawable) shownPage().findViewById(R.id.topframelayout).getBackground();
        // A width of 7 shows the background was decoded from the written file.
        assertEquals(7, background.getBitmap().getWidth());
    }
}
