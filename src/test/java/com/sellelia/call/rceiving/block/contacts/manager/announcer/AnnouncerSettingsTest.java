package com.sellelia.call.rceiving.block.contacts.manager.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sellelia.call.rceiving.block.contacts.manager.Activity.AudioSettingActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.CallSettingActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.CallerNameAnnouncerActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.SMSSettingActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.SplashMenuActivity;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.TinyDB;
import com.sellelia.call.rceiving.block.contacts.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnnouncerSettingsTest {

    /** Menu, then the announcer button, then the given button of the announcer's home. */
    static <T extends Activity> T open(Class<T> screen, int homeButton) {
        SplashMenuActivity menu = Robolectric.buildActivity(SplashMenuActivity.class).setup().get();
        shadowOf(menu).getNextStartedActivity();
        menu.findViewById(R.id.btn_announcer).performClick();
        Intent home = shadowOf(menu).getNextStartedActivity();
        CallerNameAnnouncerActivity announcer = Robolectric.buildActivity(CallerNameAnnouncerActivity.class, home).setup().get();
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(0);
        announcer.findViewById(homeButton).performClick();
        Intent next = shadowOf(announcer).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Lays the view out at most 320x470, as on the screen, and writes it to target/name.png. */
    static void picture(View view, String name) throws Exception {
        layout(view);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    static Dialog click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    static void pickRow(Dialog repeat, int row) {
        layout(repeat.getWindow().getDecorView());
        RecyclerView rows = repeat.findViewById(R.id.rcy_repeat);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    @Test
    public void callSettingsAreStoredShownAgainAndPreviewed() throws Exception {
        CallSettingActivity screen = open(CallSettingActivity.class, R.id.btn_call_setting);
        ((CheckBox) screen.findViewById(R.id.chk_anc)).setChecked(true);

        Dialog repeat = click(screen, R.id.frame_call_repeat);
        pickRow(repeat, 3);
        picture(repeat.getWindow().getDecorView(), "announcer_repeat");
        repeat.findViewById(R.id.btn_save).performClick();

        Dialog before = click(screen, R.id.frame_call_text_before);
        EditText text = before.findViewById(R.id.edt_txt);
        text.setText("");
        before.findViewById(R.id.btn_save_txt).performClick();
        assertEquals(screen.getString(R.string.error_text), text.getError().toString());
        text.setText("Hello");
        picture(before.getWindow().getDecorView(), "announcer_text");
        before.findViewById(R.id.btn_save_txt).performClick();

        click(screen, R.id.frame_call_preview);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals(Arrays.asList("Hello your friend thank you"), tts.getSpokenTextList());

        TinyDB db = new TinyDB(screen);
        assertTrue(db.getBoolean("caller_name_announce"));
        assertEquals(3, db.getInt("last_repeat"));
        assertEquals("Hello", db.getString("text_caller_before"));
        CallSettingActivity again = Robolectric.buildActivity(CallSettingActivity.class).setup().get();
        picture(again.getWindow().getDecorView(), "announcer_call");
        assertTrue(((CheckBox) again.findViewById(R.id.chk_anc)).isChecked());
        assertEquals(screen.getString(R.string.msg_announce_name_anc), ((TextView) again.findViewById(R.id.tv_caller_name_anc)).getText().toString());
        assertEquals("Repeat 3 times", ((TextView) again.findViewById(R.id.tv_rpt_time)).getText().toString());
        assertEquals("Hello", ((TextView) again.findViewById(R.id.tv_before_call)).getText().toString());
    }
}
