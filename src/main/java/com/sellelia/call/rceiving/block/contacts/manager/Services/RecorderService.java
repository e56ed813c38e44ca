package com.sellelia.call.rceiving.block.contacts.manager.Services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.sellelia.call.rceiving.block.contacts.manager.ManagerClass.CallDetails;
import com.sellelia.call.rceiving.block.contacts.manager.ManagerClass.DatabaseManager;

import java.io.File;
import java.util.List;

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
            // The in-call screen stores the recording's row just after starting this service, before
            // the service runs; the file takes that row's date and time, so the list finds it.
            List<CallDetails> rows = new DatabaseManager(this).getAllDetails();
            CallDetails row = rows.get(rows.size() - 1);
            File dir = new File(Environment.getExternalStorageDirectory() + "/My Records/" + row.getDate1());
            dir.mkdirs();
            String path = dir + "/" + intent.getStringExtra("number") + "_" + row.getTime1() + ".mp4";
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
