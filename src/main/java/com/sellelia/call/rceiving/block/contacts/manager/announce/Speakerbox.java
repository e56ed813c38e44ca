package com.sellelia.call.rceiving.block.contacts.manager.announce;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

/**
 * Speaks text through the device's TextToSpeech engine at a set volume, pitch and rate. Text given
 * before the engine is ready is spoken as soon as it is.
 */
public class Speakerbox implements TextToSpeech.OnInitListener {

    private final TextToSpeech textToSpeech;
    private boolean ready = false;
    private String pendingText;
    private int pendingRepeat;

    public Speakerbox(Application application) {
        textToSpeech = new TextToSpeech(application, this);
    }

    @Override
    public void onInit(int status) {
        ready = status == TextToSpeech.SUCCESS;
        if (ready && pendingText != null) {
            play(pendingText, pendingRepeat);
            pendingText = null;
        }
    }

    /** volume is a step of the media stream, which the engine speaks on (at most its maximum). */
    public void setSpeakerbox(Context context, int volume, float pitch, float rate) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                Math.min(volume, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), 0);
        textToSpeech.setPitch(pitch);
        textToSpeech.setSpeechRate(rate);
    }

    /** Says text repeat times, in place of anything still being said; empty text says nothing. */
    @SuppressWarnings("deprecation")
    public void play(String text, int repeat) {
        if (text == null || text.isEmpty()) {
            return;
        }
        if (!ready) {
            pendingText = text;
            pendingRepeat = repeat;
            return;
        }
        for (int i = 0; i < repeat; i++) {
            textToSpeech.speak(text, i == 0 ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null);
        }
    }

    public void stop() {
        pendingText = null;
        textToSpeech.stop();
    }

    public void shutdown() {
        textToSpeech.shutdown();
    }
}
