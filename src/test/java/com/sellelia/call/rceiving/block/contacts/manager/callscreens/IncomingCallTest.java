/*
 * Runs Robolectric tests on the incoming call screen and on the animated call screens. Before each
 * test the fake contacts provider is registered, the answer-calls permission is granted and the
 * telecom counters are reset. Each test opens a screen for a number, clicks its views, and then
 * checks the sent SMS recorded by the SMS shadow, the answered and ended counts, and whether the
 * activity is finishing. The last test counts animator threads before the screens open, while they
 * run and after they are destroyed.
 */
package com.sellelia.call.rceiving.block.contacts.manager.callscreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sellelia.call.rceiving.block.contacts.manager.Activity.ButtoneChange;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.IncomingCallActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.MzuCallScreenActivity;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Tools;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.UnkownClass.ContactUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/**
 * The shadow replaces TelecomManager's answer and end methods for every test here, so those calls
 * only increment the counters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostTelecom.class)
public class IncomingCallTest {
    @Before
    public void host() {
        // Registering under the contacts authority sends the activity's contact lookups to the
        // fake provider.
        Robolectric.setupContentProvider(HostProvider.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        // The counters are static and would carry over from earlier tests; the chained assignment
        // zeroes both.
        HostTelecom.answered = HostTelecom.ended = 0;
    }

    /**
     * Builds the screen from an intent that carries the incoming number; setup() drives it through
     * create, start and resume before it is returned.
     */
    private IncomingCallActivity screen(String number) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), IncomingCallActivity.class).putExtra(ContactUtils.incomingNumberKey, number);
        return Robolectric.buildActivity(IncomingCallActivity.class, i).setup().get();
    }

    @Test
    public void quickReply() {
        IncomingCallActivity a = screen(HostProvider.NUMBER);
        // The number matches the provider's, so the name label shows the stored name.
        assertEquals(HostProvider.NAME, ((TextView) a.findViewById(R.id.lblcallername)).getText().toString());
        a.findViewById(R.id.ll_massge).performClick();
        // The latest dialog is the quick-reply list that the click just opened.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.ll_dilog_item_2).performClick();
        // Runs the work queued on the main looper before the sent message is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HostProvider.NUMBER, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(a.getString(R.string.dilog_item_2), shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        // One ended call shows that sending the reply also ended the call through telecom.
        assertEquals(1, HostTelecom.ended);
        assertTrue(a.isFinishing());
    }

    @Test
    public void typedReplyIsSentOnlyWhenNotEmpty() {
        IncomingCallActivity a = screen(HostProvider.NUMBER);
        a.findViewById(R.id.ll_massge).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_dilog_item_5).performClick();
        Dialog notes = ShadowDialog.getLatestDialog();
        // the hint reads on the white dialog
        assertTrue(Color.luminance(((EditText) notes.findViewById(R.id.et_notes)).getCurrentHintTextColor()) < 0.5f);
        // The first send has an empty field: it raises a toast and no message is recorded.
        notes.findViewById(R.id.ms_send).performClick();
        assertEquals("Enter Your Massage", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        ((EditText) notes.findViewById(R.id.et_notes)).setText("On my way");
        // After text is entered the same button sends it, ends the call and closes the screen.
        notes.findViewById(R.id.ms_send).performClick();
        assertEquals("On my way", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertEquals(1, HostTelecom.ended);
        assertTrue(a.isFinishing());
    }

    @Test
    public void declineEndsTheCallWherePlatformHasNoEndCall() {
        IncomingCallActivity a = screen("+15550100");
        // An unmatched number leaves the caller name label empty.
        assertEquals("", ((TextView) a.findViewById(R.id.lblcallername)).getText().toString());
        // without the right to end calls the call rings on, and so does its screen
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        a.findViewById(R.id.imgdecline).performClick();
        assertFalse(a.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        a.findViewById(R.id.imgdecline).performClick();
        // Ended is 1 after two decline clicks, so only one of them reached endCall.
        assertEquals(1, HostTelecom.ended);
        assertTrue(a.isFinishing());
    }

    @Test
    public void answerGoesThroughTelecom() {
        IncomingCallActivity a = screen(HostProvider.NUMBER);
        a.findViewById(R.id.imgaccept).performClick();
        // Accepting goes through acceptRingingCall on the shadowed telecom service.
        assertEquals(1, HostTelecom.answered);
    }

    /** The call-screen widgets' animation threads now running. */
    private static long animations() {
        // Counts live threads whose stack holds a frame of a nested class named FrameAnimator or
        // DotAnimator; anyMatch counts each thread once, however many such frames it has.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().matches(".*\\$(Frame|Dot)Animator"))).count();
    }

    @Test
    public void callScreenWidgetsStopAnimatingWhenTheirScreenCloses() throws InterruptedException {
        // the call screens animate without end: frames are drawn only as the clock moves on
        ShadowChoreographer.setPaused(true);
        // A baseline is taken first, since matching threads may already be running before these
        // screens open.
        long before = animations();
        // The same ring intent is reused for both screens; only the stored style differs between
        // them.
        Intent ring = new Intent(RuntimeEnvironment.getApplication(), MzuCallScreenActivity.class).putExtra(ButtoneChange.EXTRA_PHONE_NUMBER, HostProvider.NUMBER);
        // style 0 shows the progress dots, style 5 the two arrows
        Tools.setIntPreferences(RuntimeEnvironment.getApplication(), ButtoneChange.EXTRA_CHOSEN_CALL_SCREEN_ID, 0);
        ActivityController<MzuCallScreenActivity> dots = Robolectric.buildActivity(MzuCallScreenActivity.class, ring).setup();
        Tools.setIntPreferences(RuntimeEnvironment.getApplication(), ButtoneChange.EXTRA_CHOSEN_CALL_SCREEN_ID, 5);
        ActivityController<MzuCallScreenActivity> arrows = Robolectric.buildActivity(MzuCallScreenActivity.class, ring).setup();
        // the first frame puts the screens on their windows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The two screens together add exactly three matching threads.
        assertEquals(before + 3, animations());
        dots.destroy();
        arrows.destroy();
        // Threads may stop after destroy returns, so the loop polls up to 20 times at 50 ms, about
        // one second, and stops early once the count is back to the baseline.
        for (int i = 0; i < 20 && animations() > before; i++) {
            Thread.sleep(50);
        }
        // Fails if any animator thread is still alive after the wait.
        assertEquals(before, animations());
    }
}
