/*
 * Exercises the announcer's settings screens the way a user reaches them: menu, announcer home,
 * then the call, SMS or audio screen. Tests change checkboxes, seek bars and dialogs, then check
 * three results: the values TinyDB holds, the text a freshly built screen shows from them, and
 * what the TextToSpeech shadow recorded for a preview. Dialogs and their RecyclerView rows exist
 * only after the main looper is idled and the window is laid out, which the helpers click, layout
 * and pickRow take care of. picture renders views into PNG files under target, and it relies on
 * native graphics mode to draw real pixels.
 */
package com.sellelia.call.rceiving.block.contacts.manager.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.sellelia.call.rceiving.block.contacts.manager.Activity.AudioSettingActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.CallSettingActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.CallerNameAnnouncerActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.SMSSettingActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.SplashMenuActivity;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.TinyDB;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.customSeekBar.DiscreteSeekBar;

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
        // Drops any start the menu queued while being set up, so the next read returns the one
        // made by the announcer button.
        shadowOf(menu).getNextStartedActivity();
        menu.findViewById(R.id.btn_announcer).performClick();
        Intent home = shadowOf(menu).getNextStartedActivity();
        CallerNameAnnouncerActivity announcer = Robolectric.buildActivity(CallerNameAnnouncerActivity.class, home).setup().get();
        // Code 0 is TextToSpeech.SUCCESS; the home screen's engine is made ready before its
        // buttons are used.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(0);
        announcer.findViewById(homeButton).performClick();
        Intent next = shadowOf(announcer).getNextStartedActivity();
        // Fails early if the home button opened a different screen than the caller expects.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Lays the view out at most 320x470, as on the screen, and writes it to target/name.png. */
    static void picture(View view, String name) throws Exception {
        layout(view);
        // The bitmap takes the measured size: always 320 wide and at most 470 tall.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // A target directory must already exist relative to the working directory, or opening the
        // file throws.
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void layout(View view) {
        // The width is forced to 320. The height takes what the content needs, up to 470, and
        // anything taller is cut off.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    static Dialog click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling lets the dialog opened by the click show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the latest dialog, which is an older one if the click opened none.
        return ShadowDialog.getLatestDialog();
    }

    static void pickRow(Dialog repeat, int row) {
        // RecyclerView creates row holders only during layout. A row below the 470-pixel height
        // gets no holder, and the lookup then returns null.
        layout(repeat.getWindow().getDecorView());
        RecyclerView rows = repeat.findViewById(R.id.rcy_repeat);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    @Test
    public void callSettingsAreStoredShownAgainAndPreviewed() throws Exception {
        CallSettingActivity screen = open(CallSettingActivity.class, R.id.btn_call_setting);
        ((CheckBox) screen.findViewById(R.id.chk_anc)).setChecked(true);

        Dialog repeat = click(screen, R.id.tv_rpt_time);
        // Row index and stored count match here: row 3 stores 3 and reads "Repeat 3 times".
        pickRow(repeat, 3);
        picture(repeat.getWindow().getDecorView(), "announcer_repeat");
        repeat.findViewById(R.id.btn_save).performClick();

        Dialog before = click(screen, R.id.frame_call_text_before);
        EditText text = before.findViewById(R.id.edt_txt);
        text.setText("");
        before.findViewById(R.id.btn_save_txt).performClick();
        // An empty text is refused with the error_text message and the dialog stays open, so the
        // same field is filled again below.
        assertEquals(screen.getString(R.string.error_text), text.getError().toString());
        text.setText("Hello");
        picture(before.getWindow().getDecorView(), "announcer_text");
        before.findViewById(R.id.btn_save_txt).performClick();

        click(screen, R.id.frame_call_preview);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The preview puts the stored before-text in place of the opening words and uses a sample
        // name.
        assertEquals(Arrays.asList("Hello your friend thank you"), tts.getSpokenTextList());

        TinyDB db = new TinyDB(screen);
        assertTrue(db.getBoolean("caller_name_announce"));
        assertEquals(3, db.getInt("last_repeat"));
        assertEquals("Hello", db.getString("text_caller_before"));
        // A new instance built without an intent reads everything back from TinyDB.
        CallSettingActivity again = Robolectric.buildActivity(CallSettingActivity.class).setup().get();
        picture(again.getWindow().getDecorView(), "announcer_call");
        assertTrue(((CheckBox) again.findViewById(R.id.chk_anc)).isChecked());
        assertEquals(screen.getString(R.string.msg_announce_name_anc), ((TextView) again.findViewById(R.id.tv_caller_name_anc)).getText().toString());
        assertEquals("Repeat 3 times", ((TextView) again.findViewById(R.id.tv_rpt_time)).getText().toString());
        assertEquals("Hello", ((TextView) again.findViewById(R.id.tv_before_call)).getText().toString());
    }

    @Test
    public void homeAsksForSmsAndCallLogAndOpensTheThreeSettings() throws Exception {
        SplashMenuActivity menu = Robolectric.buildActivity(SplashMenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_announcer).performClick();
        CallerNameAnnouncerActivity home = Robolectric.buildActivity(CallerNameAnnouncerActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        picture(home.getWindow().getDecorView(), "announcer_home");
        // Both permissions are requested together, SMS first.
        assertEquals(Arrays.asList(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_CALL_LOG),
                Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions));
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_CALL_LOG);
        // Once both are granted, a new home screen asks for nothing.
        assertNull(shadowOf(Robolectric.buildActivity(CallerNameAnnouncerActivity.class).setup().get()).getLastRequestedPermission());
        int[] buttons = {R.id.btn_call_setting, R.id.btn_sms_setting, R.id.btn_audio_setting};
        Class<?>[] screens = {CallSettingActivity.class, SMSSettingActivity.class, AudioSettingActivity.class};
        // Buttons and the screens they open are paired by index.
        for (int i = 0; i < 3; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // speakerbox is a static field of the home screen class, set during this run.
        assertNotNull(CallerNameAnnouncerActivity.speakerbox);
    }

    @Test
    public void smsSettingsAreStoredShownAgainAndPreviewed() throws Exception {
        SMSSettingActivity screen = open(SMSSettingActivity.class, R.id.btn_sms_setting);
        ((CheckBox) screen.findViewById(R.id.chk_anc_sms)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.chk_anc_sms_content)).setChecked(true);

        Dialog repeat = click(screen, R.id.frame_sms_repeat);
        layout(repeat.getWindow().getDecorView());
        RecyclerView rows = repeat.findViewById(R.id.rcy_repeat);
        // Row 0, which on the call screen stores 0 and reads "Repeat continuously", is hidden in
        // the SMS dialog.
        assertEquals(View.GONE, rows.findViewHolderForAdapterPosition(0).itemView.getVisibility());
        pickRow(repeat, 4);
        repeat.findViewById(R.id.btn_save).performClick();

        Dialog after = click(screen, R.id.frame_sms_text_after);
        ((EditText) after.findViewById(R.id.edt_txt)).setText("Bye");
        after.findViewById(R.id.btn_save_txt).performClick();

        click(screen, R.id.frame_sms_preview);
        // Content announcing adds "and message is" followed by a sample text, and the stored
        // after-text ends the sentence.
        assertEquals(Arrays.asList("Message from your friend and message is hello friend Bye"),
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());

        TinyDB db = new TinyDB(screen);
        assertTrue(db.getBoolean("sms_announce"));
        assertTrue(db.getBoolean("sms_content_announce"));
        assertEquals(4, db.getInt("last_repeat_sms"));
        assertEquals("Bye", db.getString("text_after_sms"));
        SMSSettingActivity again = Robolectric.buildActivity(SMSSettingActivity.class).setup().get();
        picture(again.getWindow().getDecorView(), "announcer_sms");
        assertEquals(screen.getString(R.string.msg_announce_sms_content_anc), ((TextView) again.findViewById(R.id.tv_sms_content_anc)).getText().toString());
        assertEquals("Repeat 4 times", ((TextView) again.findViewById(R.id.tv_rpt_time_sms)).getText().toString());
        assertEquals("Bye", ((TextView) again.findViewById(R.id.tv_after_sms)).getText().toString());
    }

    @Test
    public void cancelInTheRepeatDialogKeepsTheSavedChoice() {
        CallSettingActivity screen = open(CallSettingActivity.class, R.id.btn_call_setting);
        Dialog repeat = click(screen, R.id.frame_call_repeat);
        pickRow(repeat, 5);
        // Cancel discards the pick of row 5.
        repeat.findViewById(R.id.btn_cancel).performClick();
        // Reopening and saving without a new pick stores 0, which shows that the cancelled row did
        // not stay selected.
        click(screen, R.id.frame_call_repeat).findViewById(R.id.btn_save).performClick();
        assertEquals(0, new TinyDB(screen).getInt("last_repeat"));
        assertEquals("Repeat continuously", ((TextView) screen.findViewById(R.id.tv_rpt_time)).getText().toString());
    }

    @Test
    public void voiceSettingsAreSavedTestedAndShownAgain() throws Exception {
        AudioSettingActivity screen = open(AudioSettingActivity.class, R.id.btn_audio_setting);
        ((DiscreteSeekBar) screen.findViewById(R.id.seek_speaker_volume)).setProgress(60);
        ((DiscreteSeekBar) screen.findViewById(R.id.seek_pitch_sound)).setProgress(17);
        ((CompoundButton) screen.findViewById(R.id.switch_control)).setChecked(true);
        ((DiscreteSeekBar) screen.findViewById(R.id.seek_speed_control)).setProgress(60);
        // Saving shows a dialog whose message is msg_setting_save.
        screen.findViewById(R.id.iv_save).performClick();
        TextView saved = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(screen.getString(R.string.msg_setting_save), saved.getText().toString());

        screen.findViewById(R.id.tv_voice_test).performClick();
        assertEquals(Arrays.asList(screen.getString(R.string.test_audio_text)),
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
        // After the voice test the music stream is at 12, the same volume the screen stored for
        // seek-bar progress 60.
        assertEquals(12, ((AudioManager) screen.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

        TinyDB db = new TinyDB(screen);
        assertEquals(12, db.getInt("speaker_volume"));
        // Pitch progress 17 is stored as 1.0, and speed progress 60 as 1.5.
        assertEquals(1.0f, db.getFloat("pitch_sound"), 0.001f);
        assertTrue(db.getBoolean("is_control_speed"));
        assertEquals(1.5f, db.getFloat("speed_control"), 0.001f);

        AudioSettingActivity again = Robolectric.buildActivity(AudioSettingActivity.class).setup().get();
        picture(again.getWindow().getDecorView(), "announcer_audio");
        assertEquals(60, ((DiscreteSeekBar) again.findViewById(R.id.seek_speed_control)).getProgress());
        // The speed bar is shown because the stored switch is on.
        assertEquals(View.VISIBLE, again.findViewById(R.id.seek_speed_control).getVisibility());
        // Nothing was changed on this instance, so back finishes without asking.
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void backAfterAChangeAsksAndSavesOnlyOnYes() {
        AudioSettingActivity screen = open(AudioSettingActivity.class, R.id.btn_audio_setting);
        ((DiscreteSeekBar) screen.findViewById(R.id.seek_speaker_volume)).setProgress(60);
        screen.onBackPressed();
        // A change makes back ask first instead of finishing.
        assertFalse(screen.isFinishing());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // The negative answer finishes without saving, so the stored volume stays 0.
        assertEquals(0, new TinyDB(screen).getInt("speaker_volume"));

        AudioSettingActivity again = Robolectric.buildActivity(AudioSettingActivity.class).setup().get();
        ((CompoundButton) again.findViewById(R.id.switch_control)).setChecked(true);
        ((DiscreteSeekBar) again.findViewById(R.id.seek_speed_control)).setProgress(60);
        ((CompoundButton) again.findViewById(R.id.switch_control)).setChecked(false);
        // Turning the speed switch off hides its seek bar.
        assertEquals(View.GONE, again.findViewById(R.id.seek_speed_control).getVisibility());
        ((DiscreteSeekBar) again.findViewById(R.id.seek_speaker_volume)).setProgress(60);
        again.onBackPressed();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
        assertEquals(12, new TinyDB(again).getInt("speaker_volume"));
        // The switch was off when saving, so speed is stored as 1.0 even though the bar was set to
        // 60.
        assertEquals(1.0f, new TinyDB(again).getFloat("speed_control"), 0.001f);
    }
}
