/*
 * Runs a background service that speaks text through a Speakerbox: receivers start it with a
 * "speech" string and a "repeat" count, and onStartCommand either stops playback for a "cancel"
 * extra or reloads the stored voice settings and plays the text that many times. onCreate builds
 * the TinyDB settings store and the Speakerbox before any command arrives. On Android O and later
 * it also promotes the service to the foreground with the shared notification. Stopping the
 * service stops and shuts down the Speakerbox in onDestroy, so each new instance builds its own.
 */
package com.sellelia.call.rceiving.block.contacts.manager.announce;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.util.Log;

import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.TinyDB;

import java.util.HashMap;

public class AnnounceService extends Service implements TextToSpeech.OnInitListener {


    private static final String TAG = "TAG";
    private Context mContext = null;
    /**
     * Defaults that stay in place while the stored pitch, rate or volume is zero or less;
     * setUpMedia overwrites them only with positive stored values.
     */
    float pitch = 1.5f;
    float speechRate = 1.0f;
    Speakerbox speakerBox;
    boolean ttsReady = false;
    boolean speedControlled = false;
    TinyDB tinyDb;

    int speakerVolume = 10;
    int repeatCount = 0;



    String speech = "";

    /**
     * Called from onCreate, and again from onInit when engine setup fails; it replaces speakerBox
     * with a new instance bound to the application and queues two empty utterances on it.
     */
    private void initTTS() {
        Log.e(TAG, "INIT TTS");
        speakerBox = new Speakerbox(getApplication());
        speakerBox.play("", 1);
        speakerBox.play("", 1);

    }

    /**
     * Reads the voice settings from TinyDB on every call, so a change saved between announcements
     * is used by the next one. Example: a stored speaker_volume of 0 leaves 10, and a stored
     * pitch_sound of 2.0 replaces 1.5. The three values are then pushed into speakerBox together.
     */
    private void setUpMedia(){

        if(tinyDb.getInt("speaker_volume")>0){
            speakerVolume= tinyDb.getInt("speaker_volume");
        }
        if(tinyDb.getFloat("pitch_sound")>0){
            pitch= tinyDb.getFloat("pitch_sound");
        }
        if(tinyDb.getFloat("speed_control")>0){
            speechRate= tinyDb.getFloat("speed_control");
        }
        speedControlled= tinyDb.getBoolean("is_control_speed");
        Log.e(TAG,"speaker_vol-->"+speakerVolume);
        Log.e(TAG,"speed_control-->"+speechRate);
        Log.e(TAG,"pitch_sound-->"+pitch);
        Log.e(TAG,"Speech--->"+speech);
        speakerBox.setSpeakerbox(getApplicationContext(), speakerVolume, pitch, speechRate);



    }
    /**
     * Called from onStartCommand; the settings are applied before play so the text is spoken with
     * the current volume, pitch and rate, repeat times.
     */
    private void startSpeak(String speech,int repeat){
        Log.e(TAG,"startSpeak.......");
        setUpMedia();
        speakerBox.play(speech, repeat);



    }



    private void startSpeech() {
        setUpMedia();




        Log.e(TAG,"media set up complete...");


        // Halts anything still playing before the repeat loop starts.
        if(speakerBox!=null){
            speakerBox.stop();
            Log.e(TAG,"tts stop...");
        }


        for ( int i = 0; i < repeatCount; i++) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ttsGreater21(speech);
            } else {
                ttsUnder20(speech);
            }
        }
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void ttsGreater21(String text) {
        String utteranceId=this.hashCode() + "";



    }

    @SuppressWarnings("deprecation")
    private void ttsUnder20(String text) {
        HashMap<String, String> map = new HashMap<>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        tinyDb=new TinyDB(AnnounceService.this);

        initTTS();


        Log.e(TAG,"oncreate_service");
        Log.e(TAG, "onCreate");
        // A service started with startForegroundService on Android O and later must call
        // startForeground soon after, and both receivers start it that way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1, Share.setNotification(mContext));
        }

    }

    @Override
    public void onDestroy() {

        // Playback is stopped first, then the Speakerbox is shut down; the next start builds a
        // fresh one in onCreate.
        if (speakerBox != null) {
            speakerBox.stop();
            speakerBox.shutdown();
        }



        super.onDestroy();
    }

    @Nullable


    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding is not supported, so null is returned.
        return null;
    }

    @Override
    public void onInit(int status) {

        // On failure the Speakerbox is rebuilt through initTTS and ttsReady stays false.
        if (status == TextToSpeech.SUCCESS) {
            Log.e(TAG, "tts init success....");
            ttsReady = true;
            setUpMedia();
            startSpeech();
        } else {
            initTTS();
            ttsReady = false;
            Log.e(TAG, "tts init fail....");
            Log.e(TAG, "Could not initialize TextToSpeech.");

        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.d(TAG, "onStart");
        super.onStart(intent, startId);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Every command, a cancel included, first queues an empty utterance on the existing
        // Speakerbox.
        if(speakerBox!=null){
            speakerBox.play("", 1);
        }

        Log.e(TAG, "onStartCommand");


        // With START_STICKY the system may restart the service with a null intent, and
        // stopAnnounce in PhonecallReceiver starts it with no extras; both reach the "service
        // null" branch and speak nothing.
        Bundle extras = null;
        if (intent != null) {
            try {
                extras = intent.getExtras();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (extras == null) {
            Log.e(TAG, "service null");
        } else {
            Log.e(TAG, "service not null");


            // A "cancel" extra only stops playback and leaves speech and repeatCount from the last
            // command unchanged.
            if (intent.hasExtra("cancel") && speakerBox!=null) {
                Log.e(TAG, "is cancel");
                speakerBox.stop();
            } else {
                Log.e(TAG, "is not cancel");
                speech = (String)extras.get("speech");
                // A missing "repeat" extra means one playthrough.
                repeatCount = extras.getInt("repeat", 1);
                Log.e(TAG,"speech-->"+speech);
                Log.e(TAG,"repeat-->"+repeatCount);

                startSpeak(speech,repeatCount);



            }
        }


        // Asks the system to recreate the service after it is killed, delivering a null intent.
        return Service.START_STICKY;
    }
}
