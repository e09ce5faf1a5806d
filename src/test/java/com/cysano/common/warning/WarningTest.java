package com.cysano.common.warning;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.cysano.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WarningTest {

    /** startAlarm loops the alarm sound on the speaker at full ring volume; stopAlarm stops it, also before a start and twice. */
    @Test
    public void alarmStartsAndStops() {
        Context context = RuntimeEnvironment.getApplication();
        Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.qiyin);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, sound), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
        Warning warning = new Warning();
        warning.stopAlarm();
        warning.startAlarm(context);
        assertTrue(player[0].isPlaying());
        assertTrue(player[0].isLooping());
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), audio.getStreamVolume(AudioManager.STREAM_RING));
        warning.stopAlarm();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
        warning.stopAlarm();
    }

    /** The alarm plays on the ring stream it raised; a second start replaces the first player, and a stop gives back normal audio. */
    @Test
    public void alarmRestartsAndGivesAudioBack() {
        Context context = RuntimeEnvironment.getApplication();
        Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.qiyin);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, sound), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaPlayer[] player = new MediaPlayer[2];
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[player[0] == null ? 0 : 1] = p);
        Warning warning = new Warning();
        warning.startAlarm(context);
        assertEquals(AudioManager.STREAM_RING, shadowOf(player[0]).getTheAudioStreamType());
        warning.startAlarm(context);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
        assertTrue(player[1].isPlaying());
        warning.stopAlarm();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[1]).getState());
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());
    }
}
