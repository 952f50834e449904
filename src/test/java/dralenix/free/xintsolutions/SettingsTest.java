/*
 * Drives the Settings tab with clicks and checks sound choices, volume and the saved sessions list
 * against "RuntimePreferences", the AudioManager and the intents the tab starts. In each sound
 * group a tap previews the option through a MediaPlayer that Bells records, and OK stores the file
 * name and hides the group's view. The saved sessions list reads the numbered keys that the Timer
 * tab's save button writes, and a tapped row starts the tab bar with that session's values as
 * extras.
 */
package dralenix.free.xintsolutions;

import static dralenix.free.xintsolutions.TimerTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("RuntimePreferences", Context.MODE_PRIVATE);

	private static Activity open() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	/**
	 * The cast to CompoundButton lets this read both the radio options and the sound toggle.
	 */
	private static boolean checked(Activity settings, int id) {
		return ((CompoundButton) settings.findViewById(id)).isChecked();
	}

	/**
	 * Idling the main looper runs the work the click posted, so the list is filled before its rows
	 * are read.
	 */
	private static ListView savedSessions(Activity settings) {
		click(settings, R.id.settings_saved_sessions, 1);
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) settings.findViewById(android.R.id.list);
	}

	/**
	 * getChildAt counts laid-out rows, so the position must be a row that is on screen.
	 */
	private static String title(ListView list, int position) {
		return ((TextView) list.getChildAt(position).findViewById(R.id.saved_session_title)).getText().toString();
	}

	/** Taps a row of the list and returns the intent that it starts. */
	private static Intent tap(Activity settings, ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
		// getNextStartedActivity hands back the next started intent and removes it, or null when
		// nothing was started.
		return shadowOf(settings).getNextStartedActivity();
	}

	@Test
	public void eachChosenSoundIsPreviewedKeptAndCheckedNextTime() throws Exception {
		// Each row is the group's entry, its view, the option tapped and its OK button.
		int[][] groups = {
				{R.id.settings_interval_alert, R.id.interval_alert_view, R.id.interval_alert_option2, R.id.interval_alert_ok_button},
				{R.id.settings_start_alert, R.id.start_alert_view, R.id.start_alert_option3, R.id.start_alert_ok_button},
				{R.id.settings_end_alert, R.id.end_alert_view, R.id.end_alert_option4, R.id.end_alert_ok_button},
				{R.id.settings_mindfulness_bell, R.id.mindfulness_bell_view, R.id.mindfulness_bell_option2, R.id.mindfulness_bell_ok_button}};
		String[] keys = {"interval_alert_value", "start_alert_value", "end_alert_value", "mindfulness_bell_value"};
		// keys and sounds line up with the groups by index: for example, interval option2 is
		// high.mp3 and end option4 is reinsamba_gong.mp3.
		String[] sounds = {"high.mp3", "normal.mp3", "reinsamba_gong.mp3", "high.mp3"};
		Bells.record(true);
		Activity settings = open();
		for (int i = 0; i < groups.length; i++) {
			click(settings, groups[i][0], 1);
			assertEquals(View.VISIBLE, settings.findViewById(groups[i][1]).getVisibility());
			click(settings, groups[i][2], 1);
			// Previews open in group order, so the i-th recorded source and player belong to the
			// i-th group.
			assertEquals(Bells.assets(sounds[i]).get(0), Bells.opened.get(i));
			assertTrue(Bells.players.get(i).isPlaying());
			click(settings, groups[i][3], 1);
			assertEquals(View.GONE, settings.findViewById(groups[i][1]).getVisibility());
			assertEquals(sounds[i], prefs.getString(keys[i], null));
		}
		// Bells gives each sound a 1000 ms length, so after two seconds each preview has finished
		// and its player has been released.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		for (MediaPlayer player : Bells.players) {
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		}

		Activity reopened = open();
		for (int[] group : groups) {
			assertTrue(checked(reopened, group[2]));
		}
	}

	@Test
	public void theLastTappedOptionWinsAndAStrangeStoredSoundChecksNone() {
		// "chime.mp3" matches no option, so none is checked, and OK with nothing tapped keeps the
		// stored name.
		prefs.edit().putString("end_alert_value", "chime.mp3").commit();
		Activity settings = open();
		click(settings, R.id.settings_interval_alert, 1);
		click(settings, R.id.interval_alert_option2, 1);
		// Of the two taps, the later one is stored.
		click(settings, R.id.interval_alert_option4, 1);
		click(settings, R.id.interval_alert_ok_button, 1);
		assertEquals("reinsamba_gong.mp3", prefs.getString("interval_alert_value", null));

		int[] endOptions = {R.id.end_alert_option1, R.id.end_alert_option2, R.id.end_alert_option3, R.id.end_alert_option4};
		for (int option : endOptions) {
			assertFalse(checked(settings, option));
		}
		click(settings, R.id.settings_end_alert, 1);
		click(settings, R.id.end_alert_ok_button, 1);
		assertEquals("chime.mp3", prefs.getString("end_alert_value", null));
	}

	@Test
	public void theSoundToggleMutesOrMaximisesAndTheBarSetsTheVolume() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		Activity settings = open();
		SeekBar bar = (SeekBar) settings.findViewById(R.id.volume_bar);
		// With no "sound_status" stored, the toggle starts on.
		assertTrue(checked(settings, R.id.sound_status));

		// Switching the sound off sets the music stream and the bar to 0; switching it on sets
		// both to the stream's maximum.
		click(settings, R.id.sound_status, 1);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(0, bar.getProgress());
		assertFalse(prefs.getBoolean("sound_status", true));

		click(settings, R.id.sound_status, 1);
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(max, bar.getProgress());
		assertTrue(prefs.getBoolean("sound_status", false));

		// Moving the bar sets the stream volume to its position.
		bar.setProgress(3);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void sessionsSavedOnTheTimerAreListedAndATappedOneOpensInTheTimer() {
		// The Timer tab reads these temp values, then saves them, steps the end to 21 and saves
		// again, giving two numbered sessions.
		prefs.edit().putInt("start_value_temp", 5).putInt("end_value_temp", 20).putInt("interval_value_temp", 4).commit();
		Activity timer = TimerTest.timerTab(new Intent());
		click(timer, R.id.save_button, 1);
		click(timer, R.id.end_plus_button, 1);
		click(timer, R.id.save_button, 1);

		Activity settings = open();
		ListView list = savedSessions(settings);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.saved_sessions_view).getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Session 1", title(list, 0));
		assertEquals("Session 2", title(list, 1));

		// Row 1 is Session 2, so the timer opened from its intent shows start 5, end 21 and
		// interval 4.
		Activity reopenedTimer = TimerTest.timerTab(tap(settings, list, 1));
		TimerTest.assertShows(reopenedTimer, "0:05", "21:00", "04:00");

		click(settings, R.id.saved_sessions_back, 1);
		assertEquals(View.GONE, settings.findViewById(R.id.saved_sessions_view).getVisibility());
	}

	@Test
	public void theListReadsEachSavedTitleAndDefaultsAMissingEntry() {
		// The count claims two entries but only entry 1 is written, so row 2 is built from
		// defaults.
		prefs.edit().putInt("saved_session_count", 2).putString("session_title1", "Morning")
				.putInt("session_start_value1", 2).putInt("session_end_value1", 3).commit();
		Activity settings = open();
		ListView list = savedSessions(settings);
		assertEquals("Morning", title(list, 0));
		assertEquals("Session 2", title(list, 1));

		Intent missing = tap(settings, list, 1);
		// The missing entry's title falls back to "Session 2", and each of its extras is 5.
		assertEquals(TabBarActivity.class.getName(), missing.getComponent().getClassName());
		assertEquals(5, missing.getIntExtra("start_time", 0));
		assertEquals(5, missing.getIntExtra("end_time", 0));
		assertEquals(5, missing.getIntExtra("interval_alert", 0));
	}

	@Test
	public void savedSessionsWithNoneSavedIsAnEmptyList() {
		// With no count stored, the adapter is empty.
		ListView list = savedSessions(open());
		assertEquals(0, list.getAdapter().getCount());
	}
}
