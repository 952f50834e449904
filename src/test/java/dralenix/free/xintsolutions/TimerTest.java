/*
 * Drives the Timer tab and the session screen it opens, checking the values shown,
 * "RuntimePreferences", the intents started and the bells opened. The Timer tab is a HomeActivity
 * built from the content intent that the tab bar gives tag "tid1"; click, text, timerTab and
 * assertShows are shared with the other test classes. Time moves only by idling the main looper,
 * so start delays and countdowns run step by step. sessionScreen stores temp values, taps start,
 * waits out the delay and builds the session screen from the intent the tab started.
 */
package dralenix.free.xintsolutions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {

	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences("RuntimePreferences", Context.MODE_PRIVATE);

	/** The Timer tab, built from the intent that the tabs give it. */
	static HomeActivity timerTab(Intent tabsIntent) {
		// Building the tab bar first lets any extras reach the Timer through the tab's content
		// intent.
		TabBarActivity tabs = Robolectric.buildActivity(TabBarActivity.class, tabsIntent).setup().get();
		TabHost tabHost = (TabHost) tabs.findViewById(android.R.id.tabhost);
		Intent timer = shadowOf(shadowOf(tabHost).getSpecByTag("tid1")).getContentAsIntent();
		return Robolectric.buildActivity(HomeActivity.class, timer).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void assertShows(Activity timer, String start, String end, String interval) {
		assertEquals(start, text(timer, R.id.start_session_value_view));
		assertEquals(end, text(timer, R.id.end_session_value_view));
		assertEquals(interval, text(timer, R.id.interval_alert_value_view));
	}

	/**
	 * performClick runs the view's listener at once, so each repeat sees the state the previous
	 * one left.
	 */
	static void click(Activity activity, int id, int times) {
		for (int i = 0; i < times; i++) {
			activity.findViewById(id).performClick();
		}
	}

	/**
	 * Advances the paused main looper's clock, running each posted task that falls due.
	 */
	private static void idle(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private void keepTemp(int start, int end, int interval) {
		prefs.edit().putInt("start_value_temp", start).putInt("end_value_temp", end)
				.putInt("interval_value_temp", interval).commit();
	}

	/** The session screen, built from the intent that the Timer tab starts once its delay runs out. */
	private ActivityController<SessionStartActivity> sessionScreen(int end, int interval) {
		// With a one-second start delay, the two-second idle below covers it.
		keepTemp(1, end, interval);
		HomeActivity timer = timerTab(new Intent());
		click(timer, R.id.start_button, 1);
		idle(2);
		Intent session = shadowOf(timer).getNextStartedActivity();
		return Robolectric.buildActivity(SessionStartActivity.class, session).setup();
	}

	@Test
	public void stepsAreKeptAndReadBackByANewTimerTabOpenedWithoutExtras() {
		HomeActivity timer = timerTab(new Intent());
		// Six up and one down give a start of 5 seconds, shown as "0:05", while end and interval
		// are whole minutes, as in "07:00".
		click(timer, R.id.start_plus_button, 6);
		click(timer, R.id.start_minus_button, 1);
		click(timer, R.id.end_plus_button, 7);
		click(timer, R.id.interval_plus_button, 12);
		assertShows(timer, "0:05", "07:00", "12:00");

		// Opened with no extras, the tab reads the steps back from the temp preferences.
		HomeActivity reopened = timerTab(new Intent());
		assertShows(reopened, "0:05", "07:00", "12:00");
	}

	@Test
	public void stepsStopAtZeroAndSixty() {
		HomeActivity timer = timerTab(new Intent());
		// Stepping down from zero shows "0:00" and writes nothing.
		click(timer, R.id.start_minus_button, 1);
		click(timer, R.id.end_minus_button, 1);
		click(timer, R.id.interval_minus_button, 1);
		assertEquals("0:00", text(timer, R.id.start_session_value_view));
		assertFalse(prefs.contains("start_value_temp"));
		assertFalse(prefs.contains("end_value_temp"));
		assertFalse(prefs.contains("interval_value_temp"));

		// From 60, a step up stays at 60.
		keepTemp(60, 60, 60);
		timer = timerTab(new Intent());
		click(timer, R.id.start_plus_button, 1);
		click(timer, R.id.end_plus_button, 1);
		click(timer, R.id.interval_plus_button, 1);
		assertShows(timer, "0:60", "60:00", "60:00");
	}

	@Test
	public void aZeroStartOrLengthInTheExtrasTakesAllThreeFromTheTempPreferences() {
		keepTemp(3, 10, 2);
		// Start 0 makes the tab ignore end 20 and interval 4 too, and show the temp values 3, 10
		// and 2.
		Intent extras = new Intent().putExtra("start_time", 0).putExtra("end_time", 20).putExtra("interval_alert", 4);
		HomeActivity timer = timerTab(extras);
		assertShows(timer, "0:03", "10:00", "02:00");

		// With a nonzero start and end, all three extras are used.
		extras.putExtra("start_time", 8);
		timer = timerTab(extras);
		assertShows(timer, "0:08", "20:00", "04:00");
	}

	@Test
	public void saveWritesTheNextNumberedSession() {
		keepTemp(5, 20, 4);
		HomeActivity timer = timerTab(new Intent());
		click(timer, R.id.save_button, 1);
		click(timer, R.id.end_plus_button, 1);
		// The second save, made after the end was stepped to 21, becomes session 2; session 1
		// keeps 20.
		click(timer, R.id.save_button, 1);

		assertEquals(2, prefs.getInt("saved_session_count", 0));
		assertEquals("Session 2", prefs.getString("session_title2", null));
		assertEquals(5, prefs.getInt("session_start_value2", 0));
		assertEquals(21, prefs.getInt("session_end_value2", 0));
		assertEquals(4, prefs.getInt("session_interval_value2", 0));
		assertEquals(20, prefs.getInt("session_end_value1", 0));
	}

	@Test
	public void refreshZeroesTheFieldsButKeepsTheTempPreferences() {
		keepTemp(5, 20, 4);
		HomeActivity timer = timerTab(new Intent());
		// Refresh zeroes the shown fields, and the temp end of 20 stays stored.
		click(timer, R.id.refresh_button, 1);
		assertShows(timer, "0:00", "00:00", "00:00");
		assertEquals(20, prefs.getInt("end_value_temp", 0));
	}

	@Test
	public void startCountsTheDelayDownThenOpensTheSession() {
		keepTemp(3, 20, 4);
		HomeActivity timer = timerTab(new Intent());
		click(timer, R.id.start_button, 1);
		assertEquals(View.VISIBLE, timer.findViewById(R.id.starting_time_counter).getVisibility());
		// With a three-second delay, one second in shows "0:02".
		idle(1);
		assertEquals("0:02", text(timer, R.id.starting_time_counter));
		// A second click restarts the delay: nothing has started three seconds in, and the session
		// opens at four seconds, only once.
		click(timer, R.id.start_button, 1);
		idle(2);
		assertEquals(null, shadowOf(timer).getNextStartedActivity());
		idle(1);

		Intent session = shadowOf(timer).getNextStartedActivity();
		assertEquals(null, shadowOf(timer).getNextStartedActivity());
		assertEquals(SessionStartActivity.class.getName(), session.getComponent().getClassName());
		assertEquals(20, session.getIntExtra("end_time", 0));
		assertEquals(4, session.getIntExtra("interval_alert", 0));
	}

	@Test
	public void aSessionCountsDownAndRingsTheChosenBellsThenReturnsToTheTabs() throws Exception {
		prefs.edit().putString("interval_alert_value", "bell1.mp3").putString("start_alert_value", "high.mp3")
				.putString("end_alert_value", "normal.mp3").commit();
		// With record(false) the bells fail to play, so only the order in which they are opened is
		// kept.
		Bells.record(false);
		// The session lasts 2 minutes with a 1-minute interval: it shows "1:59" just after setup
		// and has opened the start bell.
		Activity session = sessionScreen(2, 1).get();
		assertEquals("1:59", text(session, R.id.timer_count));
		assertEquals(Bells.assets("high.mp3"), Bells.opened);
		idle(59);
		assertEquals("1:00", text(session, R.id.timer_count));
		assertEquals(Bells.assets("high.mp3"), Bells.opened);
		// The interval bell rings once a full minute has passed.
		idle(1);
		assertEquals(Bells.assets("high.mp3", "bell1.mp3"), Bells.opened);
		idle(60);

		// After 120 seconds the end bell rings and the tab bar is started.
		assertEquals("00:00", text(session, R.id.timer_count));
		assertEquals(Bells.assets("high.mp3", "bell1.mp3", "normal.mp3"), Bells.opened);
		assertEquals(TabBarActivity.class.getName(),
				shadowOf(session).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aSessionLeftWithBackRingsNoMoreAndOpensNothing() {
		Bells.record(false);
		ActivityController<SessionStartActivity> session = sessionScreen(2, 1);
		session.get().onBackPressed();
		session.pause().stop().destroy();
		// Clearing after destroy drops the start bell, so any later open would come from a
		// countdown still running.
		Bells.opened.clear();
		idle(200);
		assertTrue(Bells.opened.isEmpty());
		assertEquals(null, shadowOf(session.get()).getNextStartedActivity());
	}

	@Test
	public void pauseKeepsTheTimeLeftResumeGoesOnAndStopReturnsToTheTabs() {
		Activity session = sessionScreen(2, 1).get();
		// Each of the three controls must have a visible area that ends inside the window.
		int windowHeight = session.getWindow().getDecorView().getHeight();
		for (int id : new int[] { R.id.timer_count, R.id.pause_button, R.id.stop_button }) {
			Rect shown = new Rect();
			assertTrue(session.findViewById(id).getGlobalVisibleRect(shown));
			assertTrue(shown.height() > 0 && shown.bottom <= windowHeight);
		}
		idle(10);
		click(session, R.id.pause_button, 1);
		assertEquals(View.VISIBLE, session.findViewById(R.id.resume_button).getVisibility());
		idle(30);
		// 1:59 less 10 seconds is 1:49; the 30 seconds spent paused do not count.
		assertEquals("1:49", text(session, R.id.timer_count));

		click(session, R.id.resume_button, 1);
		assertEquals(View.GONE, session.findViewById(R.id.resume_button).getVisibility());
		idle(5);
		// Five seconds after resume, 1:49 becomes 1:44.
		assertEquals("1:44", text(session, R.id.timer_count));

		click(session, R.id.stop_button, 1);
		Intent tabs = shadowOf(session).getNextStartedActivity();
		assertEquals(TabBarActivity.class.getName(), tabs.getComponent().getClassName());
		idle(200);
		// After stop, the countdown stays frozen at 1:44.
		assertEquals("1:44", text(session, R.id.timer_count));
	}
}
