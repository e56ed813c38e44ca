/*
 * Runs Robolectric tests on the theme picker and its full-screen preview, which is opened for a
 * contact. The tests swipe through the call-screen pages, store the selected screen, step the
 * caller font size within its table, use the privacy panel, load a caller's photo in the preview
 * and drag one page's ring. Frames are paused and move only through frames(), and every click is
 * followed by 100 ms of clock. endAnimation and letPagesStartTheirAnimations are static so that
 * ButtoneChangeTest can share them.
 */
package com.sellelia.call.rceiving.block.contacts.manager.callsettings;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.sellelia.call.rceiving.block.contacts.manager.Activity.PhotoDetailActvity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.ThemeActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.ThemePreviewActivity;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.CallReceiverService;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.TinyDB;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Tools;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.model.BlockModel;
import com.sellelia.call.rceiving.block.contacts.manager.model.ContactListModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {
    /**
     * Replaced by each open(); every helper reads from the newest activity.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() {
        // The call screen pages animate without end: frames run only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void pagesStartTheirAnimationsWhileFramesArePaused() throws InterruptedException {
        letPagesStartTheirAnimations();
    }

    /**
     * A call screen page's thread starts its endless animations once it sees the page laid out:
     * that message is handled here, not in the next test's set-up, where frames run freely.
     */
    static void letPagesStartTheirAnimations() throws InterruptedException {
        // Real time rather than clock time, so the page threads can post their message before the
        // looper is idled.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open(String... granted) {
        open(ThemeActivity.class, new Intent(), granted);
    }

    /** The full-screen preview as the contact screen opens it for its first contact. */
    private void openPreview(String... granted) {
        ContactListModel contact = new ContactListModel();
        contact.setNumber("98765 43210");
        // The static list holds one contact whose number matches the number extra given to the
        // preview.
        Share.contactListModelArrayList = new ArrayList<>(Collections.singletonList(contact));
        // the ringtone the preview plays can be played
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        open(ThemePreviewActivity.class, new Intent().putExtra("name", "Asha").putExtra("number", "98765 43210"), granted);
    }

    private void open(Class<? extends FragmentActivity> screen, Intent intent, String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        // setClass binds the given intent to the screen, so callers pass a plain intent with only
        // their extras.
        activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        frames(200);
    }

    private void frames(long millis) {
        // Advances the paused main looper's clock, running the tasks and frames that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // 100 ms after each click lets the page change or any posted work run.
        frames(100);
    }

    /**
     * Picks the child nearest the scroll offset, e.g. lefts 0, 1080 and 2160 with scrollX 1075
     * pick 1080; ties keep the earlier child, and an empty pager gives null.
     */
    private View page() {
        ViewPager pager = activity.findViewById(R.id.call_screens_container);
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (page == null || Math.abs(child.getLeft() - pager.getScrollX()) < Math.abs(page.getLeft() - pager.getScrollX())) {
                page = child;
            }
        }
        return page;
    }

    @Test
    public void selectStoresTheShownTheme() {
        open(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        assertEquals(CallReceiverService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        click(R.id.call_screen_translate_right);
        // One swipe right and then select stores page 1.
        click(R.id.callScreenSelectButton2);

        assertEquals(1, SharedPrefs.getInt(activity, SharedPrefs.bg_position, 0));
        assertEquals(1, Tools.getIntPreferences(activity, ThemeActivity.EXTRA_CHOSEN_CALL_SCREEN_ID, 0));
        assertTrue(Tools.getBooleanPreferences(activity, ThemeActivity.EXTRA_CALL_SCREEN_ENABLED, false));
        assertEquals("Selected", ((TextView) activity.findViewById(R.id.tv_select)).getText().toString());
    }

    @Test
    public void selectWithoutPermissionsAsksAndStoresNoChoice() {
        open();
        click(R.id.callScreenSelectButton2);

        // The fallback is true, so this passes only if false is actually stored.
        assertFalse(Tools.getBooleanPreferences(activity, ThemeActivity.EXTRA_CALL_SCREEN_ENABLED, true));
        // -1 means no id was stored or -1 itself was stored.
        assertEquals(-1, Tools.getIntPreferences(activity, ThemeActivity.EXTRA_CHOSEN_CALL_SCREEN_ID, -1));
        assertEquals(activity.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fontButtonsStepTheCallerTextWithinTheTable() {
        open();
        click(R.id.call_screen_translate_right);
        click(R.id.callScreenIncrFontSize);
        // 5 is one step up from the fallback of 4.
        assertEquals(5, Tools.getIntPreferences(activity, ThemeActivity.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.call_screens_container)).getCurrentItem());
        TextView name = page().findViewById(R.id.jtc_caller_name);
        // The expected size in pixels is table entry 5 times the display density, within 0.01.
        assertEquals(ThemeActivity.callerNameFontSize[5] * activity.getResources().getDisplayMetrics().density,
                name.getTextSize(), 0.01f);

        Tools.setIntPreferences(activity, ThemeActivity.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 16);
        click(R.id.callScreenIncrFontSize);
        // At 16 the increase leaves the size unchanged, so 16 is the top step.
        assertEquals(16, Tools.getIntPreferences(activity, ThemeActivity.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4));
        Tools.setIntPreferences(activity, ThemeActivity.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 0);
        click(R.id.callScreenDecrFontSize);
        // At 0 the decrease leaves it unchanged.
        assertEquals(0, Tools.getIntPreferences(activity, ThemeActivity.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4));
    }

    @Test
    public void privacyButtonShowsThePolicyLinkAndBackBringsTheButtons() {
        open();
        click(R.id.callScreenPrivacyButton);
        endAnimation(activity.findViewById(R.id.callScreenButtonsLayout));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.callScreenButtonsLayout).getVisibility());

        click(R.id.call_screen_privacy_policy_text_view);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The policy link is opened as a view intent with this address.
        assertEquals("https://privacy.example/call-screen-policy", browser.getDataString());

        click(R.id.callScreenBackButton);
        endAnimation(activity.findViewById(R.id.callScreenButtonsLayout));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.callScreenButtonsLayout).getVisibility());
        // Back closes only the privacy panel, not the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void previewSelectKeepsTheCallScreenOnAndFontChangeKeepsThePage() {
        openPreview(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        click(R.id.call_screen_translate_right);
        click(R.id.callScreenSelectButton2);
        assertEquals(1, Tools.getIntPreferences(activity, ThemePreviewActivity.EXTRA_CHOSEN_CALL_SCREEN_ID, 0));
        assertTrue(Tools.getBooleanPreferences(activity, ThemePreviewActivity.EXTRA_CALL_SCREEN_ENABLED, false));

        click(R.id.call_screen_translate_right);
        click(R.id.callScreenIncrFontSize);
        // The font change keeps page 2 in the preview too.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.call_screens_container)).getCurrentItem());
    }

    @Test
    public void previewOpensWithTheCallersPhotoAndAddsNoGalleryCopy() {
        BlockModel caller = new BlockModel();
        caller.setNumber("+919876543210");
        // The photo is 3 wide and 4 high, so a height of 4 identifies it after loading.
        caller.setPhoto(PhotoDetailActvity.encodeToBase64(Bitmap.createBitmap(3, 4, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.PNG, 100));
        // a later entry for another number
        BlockModel other = new BlockModel();
        other.setNumber("+919123456789");
        // Both entries are stored as one list under this key.
        new TinyDB(RuntimeEnvironment.getApplication()).putListObject("Sam2", new ArrayList<>(Arrays.asList(caller, other)));
        openPreview();
        assertEquals(4, ThemePreviewActivity.bitmapImage.getHeight());
        // No inserts were made through the content resolver while the photo loaded.
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void previewBackAfterPrivacyBringsTheButtons() {
        openPreview();
        View buttons = activity.findViewById(R.id.callScreenButtonsLayout);
        click(R.id.callScreenPrivacyButton);
        endAnimation(buttons);
        click(R.id.callScreenBackButton);
        endAnimation(buttons);
        assertEquals(View.VISIBLE, buttons.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void senseRingComesBackAfterADrop() {
        open();
        for (int i = 0; i < 3; i++) {
            // Three swipes reach page 3, the page with the ring.
            click(R.id.call_screen_translate_right);
        }
        View ring = page().findViewById(R.id.sense_ring);
        View reject = page().findViewById(R.id.sense_reject_image_view);
        View ringLayout = page().findViewById(R.id.sense_ring_layout);
        // Down at the ring's left and top values; up at the ring layout's width across and half
        // the ring's height above the reject image.
        touch(ring, MotionEvent.ACTION_DOWN, ring.getLeft(), ring.getTop());
        touch(ring, MotionEvent.ACTION_UP, ringLayout.getWidth(), reject.getTop() - ring.getHeight() / 2);
        endAnimation(ring);

        assertEquals(View.VISIBLE, ring.getVisibility());
        // The vibrator shadow records a 150 ms vibration, and the ring is visible again.
        assertEquals(150, shadowOf((android.os.Vibrator) activity.getSystemService(android.content.Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    /** Plays a view animation to its end, as the screen's frames would. */
    static void endAnimation(View view) {
        // The view must have an animation set, or the next line throws.
        Animation animation = view.getAnimation();
        long now = AnimationUtils.currentAnimationTimeMillis();
        // The first call starts the animation at now; the second, past the duration hint plus 1
        // ms, finishes it and applies its end state.
        animation.getTransformation(now, new Transformation());
        animation.getTransformation(now + animation.computeDurationHint() + 1, new Transformation());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event's down time and event time are both now, with meta state 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Recycling returns the event to the pool once it has been dispatched.
        event.recycle();
    }
}
