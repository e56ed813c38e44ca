package com.sellelia.call.rceiving.block.contacts.manager.callscreens;

import static org.junit.Assert.assertEquals;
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

import com.sellelia.call.rceiving.block.contacts.manager.Activity.IncomingCallActivity;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.UnkownClass.ContactUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostTelecom.class)
public class IncomingCallTest {
    @Before
    public void host() {
        Robolectric.setupContentProvider(HostProvider.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        HostTelecom.answered = HostTelecom.ended = 0;
    }

    private IncomingCallActivity screen(String number) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), IncomingCallActivity.class).putExtra(ContactUtils.incomingNumberKey, number);
        return Robolectric.buildActivity(IncomingCallActivity.class, i).setup().get();
    }

    @Test
    public void quickReply() {
        IncomingCallActivity a = screen(HostProvider.NUMBER);
        assertEquals(HostProvider.NAME, ((TextView) a.findViewById(R.id.lblcallername)).getText().toString());
        a.findViewById(R.id.ll_massge).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.ll_dilog_item_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HostProvider.NUMBER, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(a.getString(R.string.dilog_item_2), shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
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
        notes.findViewById(R.id.ms_send).performClick();
        assertEquals("Enter Your Massage", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        ((EditText) notes.findViewById(R.id.et_notes)).setText("On my way");
        notes.findViewById(R.id.ms_send).performClick();
        assertEquals("On my way", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertEquals(1, HostTelecom.ended);
        assertTrue(a.isFinishing());
    }

    @Test
    public void declineEndsTheCallWherePlatformHasNoEndCall() {
        IncomingCallActivity a = screen("+15550100");
        assertEquals("", ((TextView) a.findViewById(R.id.lblcallername)).getText().toString());
        a.findViewById(R.id.imgdecline).performClick();
        assertEquals(1, HostTelecom.ended);
        assertTrue(a.isFinishing());
    }

    @Test
    public void answerGoesThroughTelecom() {
        IncomingCallActivity a = screen(HostProvider.NUMBER);
        a.findViewById(R.id.imgaccept).performClick();
        assertEquals(1, HostTelecom.answered);
    }
}
