/*
 * Drives SaiMantraActivity under Robolectric and checks playback, the play and pause buttons,
 * pausing on a ringing call, the exit dialog, volume on return and release on destroy. Before each
 * test, open registers a 2000 ms fake clip for the mantra resource, captures the MediaPlayer the
 * activity creates, sets the music stream volume and takes the activity through setup. The tests
 * then act through click and pressBackAndAnswer and read results through assertPlaying and the
 * player's shadow state. JUnit builds a new instance for each test, so the fields never carry over
 * between tests.
 */
package com.velteren.app.saimantra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import com.google.android.gms.ads.AdView;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SaiMantraActivityTest {

    private AudioManager audio;
    private MediaPlayer player;
    private ActivityController<SaiMantraActivity> controller;
    private SaiMantraActivity activity;

    @Before
    public void open() {
        // Without this MediaInfo the shadow player has no data for the resource URI; 2000 is the
        // clip length in ms and 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                "android.resource://com.velteren.app.saimantra/" + R.raw.sai_mantra), new MediaInfo(2000, 0));
        // Keeps the player the activity creates so tests can inspect it; if several were created,
        // the last one wins.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
        audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // A stream volume of 6 is set here so the later checks show the player's own volume stays
        // 1 whatever the stream holds.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        controller = Robolectric.buildActivity(SaiMantraActivity.class).setup();
        activity = controller.get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void assertPlaying(boolean playing) {
        assertEquals(playing, player.isPlaying());
        // Play and pause swap places: exactly one of the two buttons is visible at a time.
        assertEquals(playing ? View.INVISIBLE : View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
        assertEquals(playing ? View.VISIBLE : View.INVISIBLE, activity.findViewById(R.id.pause).getVisibility());
    }

    @Test
    public void openingPlaysAtFullPlayerVolumeWithPauseShownAndBanner() {
        assertPlaying(true);
        assertEquals(1f, shadowOf(player).getLeftVolume(), 1e-6);
        assertTrue(((LinearLayout) activity.findViewById(R.id.linearLayoutAd)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void pauseStopsPlaybackAndASecondPauseChangesNothing() {
        click(R.id.pause);
        click(R.id.pause);
        assertPlaying(false);
        assertEquals(State.PAUSED, shadowOf(player).getState());
    }

    @Test
    public void playAfterPausePlaysAgain() {
        click(R.id.pause);
        click(R.id.play);
        assertPlaying(true);
    }

    @Test
    public void mantraLoopsWhenItEnds() {
        // 2500 ms is past the 2000 ms clip, so it ends once; still playing afterwards shows it
        // started over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertPlaying(true);
    }

    @Test
    public void onlyRingingPausesPlayback() {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Off-hook and then idle must leave playback alone; only the ringing state below may pause
        // it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertPlaying(true);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertPlaying(false);
    }

    private void pressBackAndAnswer(int which) {
        // Both halves of the key press are sent, so the back handling runs whichever event it
        // reacts to.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Do you want to exit?", shadowOf(dialog).getMessage());
        dialog.getButton(which).performClick();
        // Lets work posted by the button click run before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backAsksAndNoKeepsPlaying() {
        pressBackAndAnswer(DialogInterface.BUTTON_NEGATIVE);
        assertPlaying(true);
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void yesStopsAPlayingMantraAndFinishes() {
        pressBackAndAnswer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(State.STOPPED, shadowOf(player).getState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void yesWhilePausedFinishesWithoutStopping() {
        click(R.id.pause);
        pressBackAndAnswer(DialogInterface.BUTTON_POSITIVE);
        // Paused rather than stopped: exiting stops the player only if it was playing.
        assertEquals(State.PAUSED, shadowOf(player).getState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void returningKeepsFullPlayerVolume() {
        // The lifecycle must go down through pause and stop before restart and resume; the volume
        // drop in between happens while the activity is in the background.
        controller.pause().stop();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        controller.restart().resume();
        assertEquals(1f, shadowOf(player).getLeftVolume(), 1e-6);
    }

    @Test
    public void destroyingReleasesThePlayer() {
        controller.pause().stop().destroy();
        // END is the state a released player reaches, so this shows release was called.
        assertEquals(State.END, shadowOf(player).getState());
    }
}
