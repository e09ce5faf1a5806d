package com.cysano.common.warning;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.cysano.common.R;

import java.io.IOException;

/**
 * Plays a looping alarm sound at full ring volume; one instance holds at most one player at a
 * time.
 */
public class Warning {

    private AudioManager audioMa;
    private MediaPlayer mMediaPlayer;
    private String uriStr;

    public void startAlarm(Context context){
        stopAlarm();
        audioMa=(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Raises the ring stream to its maximum.
        audioMa.setStreamVolume(AudioManager.STREAM_RING, audioMa.getStreamMaxVolume(AudioManager.STREAM_RING),-2);

        audioMa.setMicrophoneMute(false);
        audioMa.setSpeakerphoneOn(true);
        // Call mode with speakerphone routes the alarm through the loud speaker.
        audioMa.setMode(AudioManager.MODE_IN_CALL);


        mMediaPlayer=new MediaPlayer();
        uriStr="android.resource://"+context.getPackageName()+"/"+ R.raw.qiyin;
        Uri uri=Uri.parse(uriStr);
        try {
            mMediaPlayer.setDataSource(context,uri);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            mMediaPlayer.prepare();
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setVolume(0.8f,0.8f);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs even if setup threw above, so a failed prepare surfaces here as an exception from
        // start.
        mMediaPlayer.start();
    }
    /**
     * Safe to call before startAlarm; the player is not cleared after release, so a second call
     * lands in the catch. Gives back normal audio mode with the speakerphone off.
     */
    public void stopAlarm(){
        if (mMediaPlayer!=null){
            try {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            }catch (Exception ex){
                ex.printStackTrace();
            }
            audioMa.setMode(AudioManager.MODE_NORMAL);
            audioMa.setSpeakerphoneOn(false);
        }
    }
}
