/*
 * Robolectric test of Warning's alarm sound. It registers fake media info for the alarm resource
 * and records every MediaPlayer that gets created. It then checks the player and AudioManager
 * state across stop, start, restart and stop.
 */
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

    /** startAlarm loops the alarm sound on the speaker at full ring volume, on the ring stream; a second start replaces
     *  the first player; stopAlarm stops it and gives back normal audio, also before a start and twice. */
    @Test
    public void alarmStartsAndStops() {
        Context context = RuntimeEnvironment.getApplication();
        Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.qiyin);
        // Registers the resource with a 3000 ms duration and a zero preparation delay, so the
        // shadow player accepts this data source and prepares it at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, sound), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaPlayer[] player = new MediaPlayer[2];
        // The first player created goes into slot 0. Every later one goes into slot 1, so a third
        // creation would overwrite the second.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[player[0] == null ? 0 : 1] = p);
        Warning warning = new Warning();
        // A stop before any start must not throw.
        warning.stopAlarm();
        warning.startAlarm(context);
        assertTrue(player[0].isPlaying());
        assertTrue(player[0].isLooping());
        assertEquals(AudioManager.STREAM_RING, shadowOf(player[0]).getTheAudioStreamType());
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), audio.getStreamVolume(AudioManager.STREAM_RING));
        // A second start must end the first player (END state) and leave a new one playing.
        warning.startAlarm(context);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
        assertTrue(player[1].isPlaying());
        warning.stopAlarm();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[1]).getState());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());
        // A second stop, with nothing playing, must not throw either.
        warning.stopAlarm();
    }
}
