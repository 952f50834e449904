/*
 * Drives the Mindfulness Bell tab through Robolectric by clicking its views, then checks its
 * labels, the "RuntimePreferences" values and the alarms left in the shadow AlarmManager. Helpers
 * open the tab, pick an interval, a per-hour count or a time through their dialog views, and find
 * alarms by the request code of their pending intent. The tests expect code 1 for play at, 2 for
 * play every and 3 for per hour, and codes 4 and 5 for play every and per hour once play at is on.
 * next() gives the second at which a picked time should fire.
 */
package dralenix.free.xintsolutions;

import static dralenix.free.xintsolutions.TimerTest.click;
import static dralenix.free.xintsolutions.TimerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class MindfulnessBellTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("RuntimePreferences", Context.MODE_PRIVATE);
	/**
	 * getScheduledAlarms lists the alarms that are set and not yet cancelled, so a cancelled
	 * toggle shows up as a null from alarm().
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	/**
	 * Each call builds a new activity over the same preferences, which is how the reopening test
	 * checks what was kept.
	 */
	private static Activity open() {
		return Robolectric.buildActivity(MindfulnessBellActivity.class).setup().get();
	}

	/**
	 * Option ids map to minutes as the tests show: option3 is 5, option4 is 10 and option6 is 60.
	 */
	private static void every(Activity tab, int option) {
		click(tab, R.id.time_interval_play_every, 1);
		click(tab, option, 1);
		click(tab, R.id.time_interval_ok_button, 1);
	}

	/**
	 * The alarm interval is the hour split by the count: random_option2 gives 2 and 30 minutes,
	 * and random_option4 gives 10 and 6 minutes.
	 */
	private static void perHour(Activity tab, int option) {
		click(tab, R.id.random_setting_play_per_hour, 1);
		click(tab, option, 1);
		click(tab, R.id.random_setting_ok_button, 1);
	}

	/**
	 * setHour takes the 24-hour value; the label turns it into twelve-hour form.
	 */
	private static void at(Activity tab, int hour, int minute) {
		click(tab, R.id.specific_time_play_at, 1);
		TimePicker picker = (TimePicker) tab.findViewById(R.id.time_picker);
		picker.setHour(hour);
		picker.setMinute(minute);
		click(tab, R.id.specific_time_ok_button, 1);
	}

	/** Play every and per hour switched on before any time, then play at on at 8:00: ids 2, 3 and 1. */
	private static Activity plainAlarmsThenPlayAt() {
		Activity tab = open();
		click(tab, R.id.play_every_status, 1);
		click(tab, R.id.play_per_hour_status, 1);
		at(tab, 8, 0);
		click(tab, R.id.play_at_status, 1);
		return tab;
	}

	/**
	 * Returns the first alarm whose pending intent carries the code, or null when none does.
	 */
	private ScheduledAlarm alarm(int requestCode) {
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
				return alarm;
			}
		}
		return null;
	}

	/** The seconds of the time's next turn: today, or tomorrow once it has passed. */
	private static long next(int hour, int minute) {
		Calendar time = Calendar.getInstance();
		time.set(Calendar.HOUR_OF_DAY, hour);
		time.set(Calendar.MINUTE, minute);
		// Milliseconds are left from the current time, so the callers compare both sides in whole
		// seconds.
		time.set(Calendar.SECOND, 0);
		// For example, 14:05 picked at 15:00 is before now, so the day moves on and the bell is
		// due at 14:05 tomorrow.
		if (time.before(Calendar.getInstance())) {
			time.add(Calendar.DATE, 1);
		}
		return time.getTimeInMillis() / 1000;
	}

	@Test
	public void playEveryKeepsTheChoiceAndRepeatsEveryNMinutesUntilSwitchedOff() {
		Activity tab = open();
		every(tab, R.id.option3);
		assertEquals("5 min", text(tab, R.id.play_every_value));
		assertEquals(View.GONE, tab.findViewById(R.id.time_interval_view).getVisibility());
		assertEquals(5, prefs.getInt("time_interval_value", 0));

		click(tab, R.id.play_every_status, 1);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm(2).type);
		// 5 minutes is 300000 ms between repeats.
		assertEquals(5 * 60 * 1000, alarm(2).interval);
		assertTrue(prefs.getBoolean("play_every_status", false));

		click(tab, R.id.play_every_status, 1);
		assertNull(alarm(2));
	}

	@Test
	public void playAtSetsOneAlarmAtThePickedTimeAndTomorrowOnceItHasPassed() {
		Activity tab = open();
		at(tab, 14, 5);
		assertEquals("02:05 PM", text(tab, R.id.play_at_value));
		// Hours and minutes are stored apart, and the AM/PM suffix is kept in the minutes string.
		assertEquals("02", prefs.getString("specific_time_hours", null));
		assertEquals("05 PM", prefs.getString("specific_time_mins", null));

		click(tab, R.id.play_at_status, 1);
		assertEquals(next(14, 5), alarm(1).triggerAtTime / 1000);
		// An interval of 0 marks the play-at bell as a one-off alarm.
		assertEquals(0, alarm(1).interval);
		// Picking a new time while the toggle is on moves alarm 1; 00:01 has passed unless the
		// test runs in the first minute of the day, so next() puts it on tomorrow.
		at(tab, 0, 1);
		assertEquals(next(0, 1), alarm(1).triggerAtTime / 1000);

		click(tab, R.id.play_at_status, 1);
		assertNull(alarm(1));
	}

	@Test
	public void playPerHourSpacesTheBellsAcrossTheHour() {
		Activity tab = open();
		perHour(tab, R.id.random_option2);
		assertEquals("2", text(tab, R.id.play_per_hour_value));
		assertEquals(2, prefs.getInt("randome_setting_value", 0));

		click(tab, R.id.play_per_hour_status, 1);
		assertEquals(30 * 60 * 1000, alarm(3).interval);

		click(tab, R.id.play_per_hour_status, 1);
		assertNull(alarm(3));
	}

	@Test
	public void withATimeChosenTheOtherTogglesStartFromItAndReplaceTheSingleAlarm() {
		Activity tab = open();
		at(tab, 7, 30);
		click(tab, R.id.play_at_status, 1);
		every(tab, R.id.option4);
		perHour(tab, R.id.random_option3);

		// With play at on at 7:30, play every drops the single alarm 1 and never sets code 2, and
		// sets code 4 from the next 7:30 every 10 minutes.
		click(tab, R.id.play_every_status, 1);
		assertNull(alarm(1));
		assertNull(alarm(2));
		assertEquals(next(7, 30), alarm(4).triggerAtTime / 1000);
		assertEquals(10 * 60 * 1000, alarm(4).interval);

		// Per hour likewise sets code 5 instead of 3, repeating every 12 minutes from the same
		// start.
		click(tab, R.id.play_per_hour_status, 1);
		assertNull(alarm(3));
		assertEquals(next(7, 30), alarm(5).triggerAtTime / 1000);
		assertEquals(12 * 60 * 1000, alarm(5).interval);

		click(tab, R.id.play_every_status, 1);
		click(tab, R.id.play_per_hour_status, 1);
		assertNull(alarm(4));
		assertNull(alarm(5));
	}

	@Test
	public void aFiredAlarmRingsTheChosenMindfulnessBell() throws Exception {
		// The bell is stored before the tab opens, and Bells.record(true) lets the player start.
		prefs.edit().putString("mindfulness_bell_value", "reinsamba_gong.mp3").commit();
		Bells.record(true);
		Activity tab = open();
		every(tab, R.id.option1);
		click(tab, R.id.play_every_status, 1);

		// send() fires the alarm's pending intent, and idling the main looper delivers the
		// broadcast that plays the bell.
		alarm(2).operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Bells.assets("reinsamba_gong.mp3"), Bells.opened);
		assertTrue(Bells.players.get(0).isPlaying());
	}

	@Test
	public void reopeningShowsTheKeptTogglesAndLabels() {
		Activity tab = open();
		every(tab, R.id.option6);
		at(tab, 21, 7);
		perHour(tab, R.id.random_option4);
		click(tab, R.id.play_every_status, 1);
		click(tab, R.id.play_per_hour_status, 1);

		// The new activity reads the labels and toggle states back from preferences; play at,
		// never switched on, stays off.
		Activity reopened = open();
		assertEquals("60 min", text(reopened, R.id.play_every_value));
		assertEquals("09:07 PM", text(reopened, R.id.play_at_value));
		assertEquals("10", text(reopened, R.id.play_per_hour_value));
		assertTrue(((ToggleButton) reopened.findViewById(R.id.play_every_status)).isChecked());
		assertFalse(((ToggleButton) reopened.findViewById(R.id.play_at_status)).isChecked());
		assertTrue(((ToggleButton) reopened.findViewById(R.id.play_per_hour_status)).isChecked());

		click(reopened, R.id.play_at_status, 1);
		assertEquals(next(21, 7), alarm(1).triggerAtTime / 1000);
		// Two clicks switch each toggle off and on again, which moves them to codes 4 and 5
		// starting at 21:07.
		click(reopened, R.id.play_every_status, 2);
		click(reopened, R.id.play_per_hour_status, 2);
		assertEquals(next(21, 7), alarm(4).triggerAtTime / 1000);
		assertEquals(60 * 60 * 1000, alarm(4).interval);
		assertEquals(6 * 60 * 1000, alarm(5).interval);
	}

	@Test
	public void theTimeLabelIsTwelveHourAroundNoonAndMidnight() {
		Activity tab = open();
		// The cases cover noon as 12 PM, the midnight hour as 12 AM and the minute before noon.
		int[][] times = {{12, 0}, {13, 7}, {0, 30}, {11, 59}};
		String[] labels = {"12:00 PM", "01:07 PM", "12:30 AM", "11:59 AM"};
		for (int i = 0; i < times.length; i++) {
			at(tab, times[i][0], times[i][1]);
			assertEquals(labels[i], text(tab, R.id.play_at_value));
		}
	}

	@Test
	public void beforeAnyPickTheTogglesScheduleWhatTheLabelsShow() {
		Activity tab = open();
		click(tab, R.id.play_every_status, 1);
		click(tab, R.id.play_at_status, 1);
		click(tab, R.id.play_per_hour_status, 1);
		// With no time picked, play at schedules nothing.
		assertNull(alarm(1));
		assertTrue(prefs.getBoolean("play_per_hour_status", false));

		// Confirming each dialog without tapping an option keeps the values the labels show, 1
		// minute and 1 per hour, and gives the toggles that are already on their alarms.
		click(tab, R.id.time_interval_play_every, 1);
		click(tab, R.id.time_interval_ok_button, 1);
		click(tab, R.id.random_setting_play_per_hour, 1);
		click(tab, R.id.random_setting_ok_button, 1);
		assertEquals("1 min", text(tab, R.id.play_every_value));
		assertEquals("1", text(tab, R.id.play_per_hour_value));
		assertEquals(60 * 1000, alarm(2).interval);
		assertEquals(60 * 60 * 1000, alarm(3).interval);
	}

	@Test
	public void switchingEveryOrPerHourOffLeavesOnlyThePlayAtBell() {
		Activity tab = plainAlarmsThenPlayAt();
		click(tab, R.id.play_every_status, 1);
		click(tab, R.id.play_per_hour_status, 1);
		assertNull(alarm(2));
		assertNull(alarm(3));

		// Switching play every on and off again leaves no code 4, and alarm 1 at 8:00 remains.
		click(tab, R.id.play_every_status, 2);
		assertNull(alarm(4));
		assertEquals(next(8, 0), alarm(1).triggerAtTime / 1000);
	}

	@Test
	public void aNewIntervalOrTimeMovesTheBellToTheCombinedAlarmsAtThatTime() {
		Activity tab = plainAlarmsThenPlayAt();
		every(tab, R.id.option3);
		perHour(tab, R.id.random_option2);
		// A new interval or count with play at on clears 1, 2 and 3.
		assertNull(alarm(1));
		assertNull(alarm(2));
		assertNull(alarm(3));

		// Picking 9:00 sets codes 4 and 5 from the next 9:00 and leaves alarm 1 unset.
		at(tab, 9, 0);
		assertNull(alarm(1));
		assertEquals(next(9, 0), alarm(4).triggerAtTime / 1000);
		assertEquals(next(9, 0), alarm(5).triggerAtTime / 1000);
		assertEquals(5 * 60 * 1000, alarm(4).interval);
		assertEquals(30 * 60 * 1000, alarm(5).interval);
	}
}
