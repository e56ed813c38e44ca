package com.sellelia.call.rceiving.block.contacts.manager.Services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;

/**
 * Records the call from the microphone into My Records/<date>/<number>_<time>.mp4 on external
 * storage, the path RecordingActivity rebuilds from the database row. Stopping the service ends
 * the recording.
 */
public class RecorderService extends Service {

    MediaRecorder recorder;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (recorder == null && intent != null) {
            CommonMethods commonMethods = new CommonMethods();
            File dir = new File(Environment.getExternalStorageDirectory() + "/My Records/" + commonMethods.getDate());
            dir.mkdirs();
            String path = dir + "/" + intent.getStringExtra("number") + "_" + commonMethods.getTIme() + ".mp4";
            try {
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setOutputFile(path);
                recorder.prepare();
                recorder.start();
            } catch (Exception e) {
                Log.e("RecorderService", "onStartCommand: " + e.getMessage());
                recorder.release();
                recorder = null;
                stopSelf();
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                Log.e("RecorderService", "onDestroy: " + e.getMessage());
            }
            recorder.release();
            recorder = null;
        }
        super.onDestroy();
    }
}
