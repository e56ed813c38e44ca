/*
 * Robolectric test that starts AnnounceService with speech and repeat extras and then simulates
 * the text-to-speech engine finishing its start-up. It checks the texts spoken, the music stream
 * volume, and that destroying the service shuts the engine down. The speaker_volume of 7 is
 * written through TinyDB before the service starts so it can be read then.
 */
package com.sellelia.call.rceiving.block.contacts.manager.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import org.robolectric.RuntimeEnvironment;

import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.TinyDB;
import com.sellelia.call.rceiving.block.contacts.manager.announce.AnnounceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AnnounceServiceTest {

    /**
     * Takes the most recently built TextToSpeech, so it must run after the service has made its
     * engine. It then calls that engine's listener with SUCCESS, as a real engine does when ready.
     */
    static ShadowTextToSpeech engineReady() {
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    @Test
    public void speaksTheTextTheAskedNumberOfTimesWithTheStoredVolume() {
        Context context = RuntimeEnvironment.getApplication();
        new TinyDB(context).putInt("speaker_volume", 7);
        Intent intent = new Intent(context, AnnounceService.class).putExtra("speech", "Call from Office").putExtra("repeat", 3);
        ServiceController<AnnounceService> service = Robolectric.buildService(AnnounceService.class, intent).create().startCommand(0, 1);
        ShadowTextToSpeech tts = engineReady();
        // The text was given before the engine reported ready, so three entries for repeat 3 show
        // it was held and spoken after onInit.
        assertEquals(Arrays.asList("Call from Office", "Call from Office", "Call from Office"), tts.getSpokenTextList());
        assertEquals(7, ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        service.destroy();
        assertTrue(tts.isShutdown());
    }
}
