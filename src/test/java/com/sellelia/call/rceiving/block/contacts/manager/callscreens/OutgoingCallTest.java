package com.sellelia.call.rceiving.block.contacts.manager.callscreens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.sellelia.call.rceiving.block.contacts.manager.Activity.OutgoingCallActivity;
import com.sellelia.call.rceiving.block.contacts.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest {
    @Test
    public void showsNumber() {
        Robolectric.setupContentProvider(HostProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(HostProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(Uri.parse("content://media/external/images/media/1"), new ByteArrayOutputStream());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OutgoingCallActivity.class).putExtra("number", HostProvider.NUMBER);
        OutgoingCallActivity a = Robolectric.buildActivity(OutgoingCallActivity.class, i).setup().get();
        assertEquals(HostProvider.NUMBER, ((TextView) a.findViewById(R.id.lblcallernumber)).getText().toString());
        assertEquals(HostProvider.NAME, ((TextView) a.findViewById(R.id.lblcallername)).getText().toString());
    }
}
