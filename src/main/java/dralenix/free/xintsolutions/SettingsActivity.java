/*
 * Shows and edits the app's settings, all kept in the "RuntimePreferences" shared preferences.
 * onCreate reads the sound flag, four alert sound file names and the saved sessions into fields,
 * then sets the toggle, the volume bar and the radio buttons to match. Tapping a section row shows
 * its panel and attaches an OK handler that turns the checked radio button into a file name and
 * commits it. Tapping any radio button plays that sound from the app's assets. The saved-sessions
 * panel lists sessionsList through SessionsListAdapter, and picking a row opens TabBarActivity
 * with that session's three values.
 */
package dralenix.free.xintsolutions;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import dralenix.bean.SessionBean;

public class SettingsActivity extends ListActivity {
	/**
	 * OK buttons that close the four sound panels, plus the back button of the saved-sessions
	 * panel; their handlers are attached each time the panel is opened, not in onCreate.
	 */
	private Button intervalAlertOk, startAlertOk, endAlertOk,
			mindfulnessBellOk, savedSessionsBack;

	private ScrollView scrollView;

	/**
	 * Section rows on the main scrolling page; a tap on one reveals the matching panel below.
	 */
	private RelativeLayout intervalAlertLayout, startAlertLayout,
			endAlertLayout, mindfulnessBellLayout, savedSessionsLayout;

	private SharedPreferences preferences;

	/**
	 * One editor shared by every handler; each change is followed by commit(), so it is written at
	 * once and not batched.
	 */
	private SharedPreferences.Editor editor;

	private AudioManager audioManager;

	private ToggleButton soundStatus;

	/**
	 * Pop-up panels, shown with VISIBLE and hidden again with GONE by their OK or back button.
	 */
	private RelativeLayout intervalAlertView, startAlertView, endAlertView,
			mindfulnessBellView;

	private LinearLayout savedSessionsView;

	/**
	 * Selected asset file name for each alert. It is one of "bell1.mp3", "high.mp3", "normal.mp3"
	 * or "reinsamba_gong.mp3", and defaults to "bell1.mp3" when nothing is stored.
	 */
	private String intervalAlertValue, startAlertValue, endAlertValue,
			mindfulnessBellValue;

	/**
	 * Four options per alert. Option 1 to 4 map, in order, to bell1, high, normal and
	 * reinsamba_gong, both when checking on load and when saving on OK.
	 */
	private RadioButton intervalAlertRB1, intervalAlertRB2, intervalAlertRB3,
			intervalAlertRB4, startAlertRB1, startAlertRB2, startAlertRB3,
			startAlertRB4, endAlertRB1, endAlertRB2, endAlertRB3, endAlertRB4,
			mindfulnessBellRB1, mindfulnessBellRB2, mindfulnessBellRB3,
			mindfulnessBellRB4;

	/**
	 * Replaced by a new adapter over the same sessionsList each time the saved-sessions panel
	 * opens.
	 */
	private SessionsListAdapter adapter;

	/**
	 * Filled once in onCreate and never changed afterwards, so sessions saved elsewhere appear
	 * only after the activity is recreated.
	 */
	private ArrayList<SessionBean> sessionsList;

	/**
	 * Number of stored sessions; session keys use the 1-based suffixes 1..count.
	 */
	private int saved_session_count = 0;

	private SeekBar soundControl;

	/**
	 * Used only to set the toggle's checked state on load; the stream volume itself is not
	 * restored from it.
	 */
	private boolean soundStatusValue = true;

	private ListView savedSessionsListView;

	/**
	 * Releases a preview's player once its sound has played, so repeated taps hold no players.
	 */
	private final MediaPlayer.OnCompletionListener releaseWhenPlayed = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Completion fires only after a full play-through, so each preview player is freed
			// when its sound ends.
			mp.release();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_layout);

		// MODE_PRIVATE keeps the file readable by this app only; other screens use the same name
		// to share these values.
		preferences = getSharedPreferences("RuntimePreferences",
				MODE_PRIVATE);

		editor = preferences.edit();

		// With a count of 0 the loop below does not run and the sessions list stays empty.
		saved_session_count = preferences.getInt("saved_session_count", 0);
		soundStatusValue = preferences.getBoolean("sound_status", true);

		startAlertValue = preferences.getString("start_alert_value",
				"bell1.mp3");

		endAlertValue = preferences.getString("end_alert_value", "bell1.mp3");

		intervalAlertValue = preferences.getString("interval_alert_value",
				"bell1.mp3");

		mindfulnessBellValue = preferences.getString(
				"mindfulness_bell_value", "bell1.mp3");

		sessionsList = new ArrayList<SessionBean>();

		// For example, i = 2 reads "session_title2", "session_start_value2", "session_end_value2"
		// and "session_interval_value2". Missing keys fall back to the title "Session 2" and the
		// value 5 for each timing.
		for (int i = 1; i <= saved_session_count; i++) {
			SessionBean bean = new SessionBean();
			String title = preferences.getString("session_title" + i,
					"Session " + i);
			int startValue = preferences
					.getInt("session_start_value" + i, 5);
			int endValue = preferences.getInt("session_end_value" + i, 5);
			int intervalValue = preferences.getInt(
					"session_interval_value" + i, 5);

			bean.setTitle(title);
			bean.setStartSession(startValue);
			bean.setEndSession(endValue);
			bean.setIntervalAlert(intervalValue);
			sessionsList.add(bean);
		}

		scrollView = (ScrollView) this
				.findViewById(R.id.settings_scroll_view);

		soundStatus = (ToggleButton) this.findViewById(R.id.sound_status);

		soundStatus.setChecked(soundStatusValue);

		// ListActivity requires the list to have the id android.R.id.list.
		savedSessionsListView = (ListView) this.findViewById(android.R.id.list);

		intervalAlertLayout = (RelativeLayout) this
				.findViewById(R.id.settings_interval_alert);

		startAlertLayout = (RelativeLayout) this
				.findViewById(R.id.settings_start_alert);

		endAlertLayout = (RelativeLayout) this
				.findViewById(R.id.settings_end_alert);

		mindfulnessBellLayout = (RelativeLayout) this
				.findViewById(R.id.settings_mindfulness_bell);

		savedSessionsLayout = (RelativeLayout) this
				.findViewById(R.id.settings_saved_sessions);

		intervalAlertView = (RelativeLayout) this
				.findViewById(R.id.interval_alert_view);

		startAlertView = (RelativeLayout) this
				.findViewById(R.id.start_alert_view);

		endAlertView = (RelativeLayout) this
				.findViewById(R.id.end_alert_view);

		mindfulnessBellView = (RelativeLayout) this
				.findViewById(R.id.mindfulness_bell_view);

		savedSessionsView = (LinearLayout) this
				.findViewById(R.id.saved_sessions_view);

		intervalAlertOk = (Button) this
				.findViewById(R.id.interval_alert_ok_button);

		startAlertOk = (Button) this
				.findViewById(R.id.start_alert_ok_button);

		endAlertOk = (Button) this.findViewById(R.id.end_alert_ok_button);

		mindfulnessBellOk = (Button) this
				.findViewById(R.id.mindfulness_bell_ok_button);

		savedSessionsBack = (Button) this
				.findViewById(R.id.saved_sessions_back);

		intervalAlertRB1 = (RadioButton) this
				.findViewById(R.id.interval_alert_option1);

		intervalAlertRB2 = (RadioButton) this
				.findViewById(R.id.interval_alert_option2);

		intervalAlertRB3 = (RadioButton) this
				.findViewById(R.id.interval_alert_option3);

		intervalAlertRB4 = (RadioButton) this
				.findViewById(R.id.interval_alert_option4);

		startAlertRB1 = (RadioButton) this
				.findViewById(R.id.start_alert_option1);

		startAlertRB2 = (RadioButton) this
				.findViewById(R.id.start_alert_option2);

		startAlertRB3 = (RadioButton) this
				.findViewById(R.id.start_alert_option3);

		startAlertRB4 = (RadioButton) this
				.findViewById(R.id.start_alert_option4);

		endAlertRB1 = (RadioButton) this
				.findViewById(R.id.end_alert_option1);

		endAlertRB2 = (RadioButton) this
				.findViewById(R.id.end_alert_option2);

		endAlertRB3 = (RadioButton) this
				.findViewById(R.id.end_alert_option3);

		endAlertRB4 = (RadioButton) this
				.findViewById(R.id.end_alert_option4);

		mindfulnessBellRB1 = (RadioButton) this
				.findViewById(R.id.mindfulness_bell_option1);

		mindfulnessBellRB2 = (RadioButton) this
				.findViewById(R.id.mindfulness_bell_option2);

		mindfulnessBellRB3 = (RadioButton) this
				.findViewById(R.id.mindfulness_bell_option3);

		mindfulnessBellRB4 = (RadioButton) this
				.findViewById(R.id.mindfulness_bell_option4);

		// The bar's range is set to the music stream's own maximum, so progress equals the volume
		// index. With a maximum of 15, for example, a bar at 7 sets volume 7.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		final int maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int curVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		soundControl = (SeekBar) this.findViewById(R.id.volume_bar);

		soundControl.setMax(maxVolume);

		// This runs before the listener is attached, so setting the starting position does not
		// write the volume back.
		soundControl.setProgress(curVolume);

		soundControl
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Fires on code-driven setProgress calls too, because fromUser is ignored.
						// Flags 0 means the system shows no volume UI.
						audioManager.setStreamVolume(
								AudioManager.STREAM_MUSIC, progress, 0);

					}
				});

		// Names are compared ignoring case. A stored name that matches none of the four leaves
		// every option in the group unchecked.
		if (startAlertValue.equalsIgnoreCase("bell1.mp3")) {
			startAlertRB1.setChecked(true);

		} else if (startAlertValue.equalsIgnoreCase("high.mp3")) {
			startAlertRB2.setChecked(true);

		} else if (startAlertValue.equalsIgnoreCase("normal.mp3")) {
			startAlertRB3.setChecked(true);

		} else if (startAlertValue
				.equalsIgnoreCase("reinsamba_gong.mp3")) {
			startAlertRB4.setChecked(true);

		}

		if (endAlertValue.equalsIgnoreCase("bell1.mp3")) {
			endAlertRB1.setChecked(true);

		} else if (endAlertValue.equalsIgnoreCase("high.mp3")) {
			endAlertRB2.setChecked(true);

		} else if (endAlertValue.equalsIgnoreCase("normal.mp3")) {
			endAlertRB3.setChecked(true);

		} else if (endAlertValue.equalsIgnoreCase("reinsamba_gong.mp3")) {
			endAlertRB4.setChecked(true);

		}

		if (intervalAlertValue.equalsIgnoreCase("bell1.mp3")) {
			intervalAlertRB1.setChecked(true);

		} else if (intervalAlertValue.equalsIgnoreCase("high.mp3")) {
			intervalAlertRB2.setChecked(true);

		} else if (intervalAlertValue.equalsIgnoreCase("normal.mp3")) {
			intervalAlertRB3.setChecked(true);

		} else if (intervalAlertValue
				.equalsIgnoreCase("reinsamba_gong.mp3")) {
			intervalAlertRB4.setChecked(true);

		}

		if (mindfulnessBellValue.equalsIgnoreCase("bell1.mp3")) {
			mindfulnessBellRB1.setChecked(true);

		} else if (mindfulnessBellValue.equalsIgnoreCase("high.mp3")) {
			mindfulnessBellRB2.setChecked(true);

		} else if (mindfulnessBellValue.equalsIgnoreCase("normal.mp3")) {
			mindfulnessBellRB3.setChecked(true);

		} else if (mindfulnessBellValue
				.equalsIgnoreCase("reinsamba_gong.mp3")) {
			mindfulnessBellRB4.setChecked(true);

		}

		// Preview handler. Each tap builds a new player from an asset file descriptor and plays it
		// asynchronously, so several taps can overlap. The three blocks that follow repeat this
		// with the other three files.
		startAlertRB1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					MediaPlayer mp = new MediaPlayer();
					AssetFileDescriptor afd = getAssets().openFd("bell1.mp3");
					// The offset and length are passed because openFd returns a descriptor into
					// the packaged asset, not a standalone file.
					mp.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					// The descriptor can be closed once setDataSource has returned, since the
					// player has already taken the data source.
					afd.close();
					// prepare() blocks until the player is ready, so start() below can play at
					// once.
					mp.prepare();
					// The listener is set before start() so it is in place when a short clip
					// completes.
					mp.setOnCompletionListener(releaseWhenPlayed);
					mp.start();

				} catch (Exception e) {
					// Any failure, such as a missing asset or a prepare error, is only printed; no
					// sound plays and the selection is unaffected.
					e.printStackTrace();
				}

			}
		});

		startAlertRB2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					MediaPlayer mp = new MediaPlayer();
					AssetFileDescriptor afd = getAssets().openFd("high.mp3");
					mp.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();
					mp.prepare();
					mp.setOnCompletionListener(releaseWhenPlayed);
					mp.start();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		startAlertRB3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					MediaPlayer mp = new MediaPlayer();
					AssetFileDescriptor afd = getAssets().openFd("normal.mp3");
					mp.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();
					mp.prepare();
					mp.setOnCompletionListener(releaseWhenPlayed);
					mp.start();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		startAlertRB4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					MediaPlayer mp = new MediaPlayer();
					AssetFileDescriptor afd = getAssets().openFd(
							"reinsamba_gong.mp3");
					mp.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();
					mp.prepare();
					mp.setOnCompletionListener(releaseWhenPlayed);
					mp.start();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// Interval-alert previews use the same steps and file order as the start-alert group.
		intervalAlertRB1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					MediaPlayer mp = new MediaPlayer();
					AssetFileDescriptor afd = getAssets().openFd("bell1.mp3");
					mp.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();
					mp.prepare();
					mp.setOnCompletionListener(releaseWhenPlayed);
					mp.start();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		intervalAlertRB2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					MediaPlayer mp = new MediaPlayer();
					AssetFileDescriptor afd = getAssets().openFd("high.mp3");
					mp.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();
					mp.prepare();
					mp.setOnCompletionListener(releaseWhenPlayed);
					mp.start();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		intervalAlertRB3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					MediaPlayer mp = new MediaPlayer();
					AssetFileDescriptor afd = getAssets().openFd("normal.mp3");
					mp.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();
					mp.prepare();
					mp.setOnCompletionListener(releaseWhenPlayed);
					mp.start();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		intervalAlertRB4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					MediaPlayer mp = new MediaPlayer();
					AssetFileDescriptor afd = getAssets().openFd(
							"reinsamba_gong.mp3");
					mp.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();
					mp.prepare();
					mp.setOnCompletionListener(releaseWhenPlayed);
					mp.start();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// End-alert previews, same order: bell1, high, normal, reinsamba_gong.
		endAlertRB1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					MediaPlayer mp = new MediaPlayer();
					AssetFileDescriptor afd = getAssets().openFd("bell1.mp3");
					mp.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();
					mp.prepare();
					mp.setOnCompletionListener(releaseWhenPlayed);
					mp.start();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		endAlertRB2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					MediaPlayer mp = new MediaPlayer();
					AssetFileDescriptor afd = getAssets().openFd("high.mp3");
					mp.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();
					mp.prepare();
					mp.setOnCompletionListener(releaseWhenPlayed);
					mp.start();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		endAlertRB3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					MediaPlayer mp = new MediaPlayer();
					AssetFileDescriptor afd = getAssets().openFd("normal.mp3");
					mp.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();
					mp.prepare();
					mp.setOnCompletionListener(releaseWhenPlayed);
					mp.start();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		endAlertRB4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					MediaPlayer mp = new MediaPlayer();
					AssetFileDescriptor afd = getAssets().openFd(
							"reinsamba_gong.mp3");
					mp.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();
					mp.prepare();
					mp.setOnCompletionListener(releaseWhenPlayed);
					mp.start();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// Mindfulness-bell previews, same order as the groups above.
		mindfulnessBellRB1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					MediaPlayer mp = new MediaPlayer();
					AssetFileDescriptor afd = getAssets().openFd("bell1.mp3");
					mp.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();
					mp.prepare();
					mp.setOnCompletionListener(releaseWhenPlayed);
					mp.start();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		mindfulnessBellRB2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					MediaPlayer mp = new MediaPlayer();
					AssetFileDescriptor afd = getAssets().openFd("high.mp3");
					mp.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();
					mp.prepare();
					mp.setOnCompletionListener(releaseWhenPlayed);
					mp.start();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		mindfulnessBellRB3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					MediaPlayer mp = new MediaPlayer();
					AssetFileDescriptor afd = getAssets().openFd("normal.mp3");
					mp.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();
					mp.prepare();
					mp.setOnCompletionListener(releaseWhenPlayed);
					mp.start();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		mindfulnessBellRB4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					MediaPlayer mp = new MediaPlayer();
					AssetFileDescriptor afd = getAssets().openFd(
							"reinsamba_gong.mp3");
					mp.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();
					mp.prepare();
					mp.setOnCompletionListener(releaseWhenPlayed);
					mp.start();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		soundStatus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The toggle has already flipped when onClick runs, so its text shows the new
				// state; this relies on the toggle's "on" text being "ON" in any letter case.
				if (soundStatus.getText().toString()
						.equalsIgnoreCase("ON")) {
					// Switching on jumps straight to the maximum volume rather than restoring an
					// earlier level.
					int maxVolume = audioManager
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

					audioManager.setStreamVolume(
							AudioManager.STREAM_MUSIC, maxVolume, 0);

					// This moves the bar, and its change listener sets the same volume again,
					// which has no further effect.
					soundControl.setProgress(maxVolume);

					editor.putBoolean("sound_status", true);
					editor.commit();

				} else {

					// Switching off mutes the music stream by setting it to 0 and moves the bar to
					// match.
					audioManager.setStreamVolume(
							AudioManager.STREAM_MUSIC, 0, 0);

					soundControl.setProgress(0);
					editor.putBoolean("sound_status", false);
					editor.commit();

				}

			}
		});

		// Each tap replaces the OK listener with a new one, so repeated taps never stack handlers.
		// The page is scrolled to the top and the panel is then shown.
		intervalAlertLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				scrollView.fullScroll(ScrollView.FOCUS_UP);
				intervalAlertView.setVisibility(View.VISIBLE);
				intervalAlertOk.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// If no option is checked, the previous value is kept and written back
						// unchanged.
						if (intervalAlertRB1.isChecked())
							intervalAlertValue = "bell1.mp3";

						else if (intervalAlertRB2.isChecked())
							intervalAlertValue = "high.mp3";

						else if (intervalAlertRB3.isChecked())
							intervalAlertValue = "normal.mp3";

						else if (intervalAlertRB4.isChecked())
							intervalAlertValue = "reinsamba_gong.mp3";

						editor.putString("interval_alert_value",
								intervalAlertValue);
						editor.commit();

						// Only OK hides the panel; there is no cancel path in this handler.
						intervalAlertView.setVisibility(View.GONE);
					}
				});
			}
		});

		// Same flow as the interval panel, committing under "start_alert_value".
		startAlertLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				scrollView.fullScroll(ScrollView.FOCUS_UP);
				startAlertView.setVisibility(View.VISIBLE);
				startAlertOk.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						if (startAlertRB1.isChecked())
							startAlertValue = "bell1.mp3";

						else if (startAlertRB2.isChecked())
							startAlertValue = "high.mp3";

						else if (startAlertRB3.isChecked())
							startAlertValue = "normal.mp3";

						else if (startAlertRB4.isChecked())
							startAlertValue = "reinsamba_gong.mp3";

						editor.putString("start_alert_value",
								startAlertValue);
						editor.commit();

						startAlertView.setVisibility(View.GONE);
					}
				});

			}
		});

		// Same flow, committing under "end_alert_value".
		endAlertLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				scrollView.fullScroll(ScrollView.FOCUS_UP);
				endAlertView.setVisibility(View.VISIBLE);
				endAlertOk.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (endAlertRB1.isChecked())
							endAlertValue = "bell1.mp3";

						else if (endAlertRB2.isChecked())
							endAlertValue = "high.mp3";

						else if (endAlertRB3.isChecked())
							endAlertValue = "normal.mp3";

						else if (endAlertRB4.isChecked())
							endAlertValue = "reinsamba_gong.mp3";

						editor.putString("end_alert_value",
								endAlertValue);
						editor.commit();

						endAlertView.setVisibility(View.GONE);
					}
				});
			}
		});

		// Same flow, committing under "mindfulness_bell_value".
		mindfulnessBellLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				scrollView.fullScroll(ScrollView.FOCUS_UP);
				mindfulnessBellView.setVisibility(View.VISIBLE);
				mindfulnessBellOk.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (mindfulnessBellRB1.isChecked())
							mindfulnessBellValue = "bell1.mp3";

						else if (mindfulnessBellRB2.isChecked())
							mindfulnessBellValue = "high.mp3";

						else if (mindfulnessBellRB3.isChecked())
							mindfulnessBellValue = "normal.mp3";

						else if (mindfulnessBellRB4.isChecked())
							mindfulnessBellValue = "reinsamba_gong.mp3";

						editor.putString("mindfulness_bell_value",
								mindfulnessBellValue);
						editor.commit();

						mindfulnessBellView.setVisibility(View.GONE);
					}
				});
			}
		});

		// Opens the saved-sessions panel, gives the list an explicit height and attaches a new
		// adapter each time.
		savedSessionsLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				scrollView.fullScroll(ScrollView.FOCUS_UP);
				savedSessionsView.setVisibility(View.VISIBLE);

				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);

				// density is the ratio of pixels to dp, for example 2.0 on a screen with twice the
				// baseline density.
				float screenDensity = dm.density;

				// Give the list a fixed height: one 50dp row per session plus one spare row
				float cellCalcHeight = 50 * screenDensity;
				int listSizeVal = sessionsList.size() + 1;
				// For example, density 2.0 and 3 sessions give 50 × 2.0 = 100 px per row and 3 + 1
				// = 4 rows, so 400 px. With no sessions the list is still 100 px tall.
				int layoutHeight = (int) (listSizeVal * cellCalcHeight);

				// The fixed height is set in pixels on the list inside the scrolling page, so the
				// list does not have to size itself to its contents.
				savedSessionsListView
						.setLayoutParams(new LinearLayout.LayoutParams(
								ScrollView.LayoutParams.FILL_PARENT,
								layoutHeight));

				// The list object is shared with the adapter, not copied.
				adapter = new SessionsListAdapter(SettingsActivity.this,
						R.layout.saved_session_cell_layout, sessionsList);
				savedSessionsListView.setAdapter(adapter);

				// The back listener is reassigned on each opening and only hides the panel.
				savedSessionsBack
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								savedSessionsView.setVisibility(View.GONE);

							}
						});
			}
		});

	}

	/**
	 * Binds each SessionBean to one inflated row. It shows the title and tags the row with the
	 * bean, so the list's click handler can read that bean back and open TabBarActivity with its
	 * values.
	 */
	public class SessionsListAdapter extends ArrayAdapter<SessionBean> {

		private ArrayList<SessionBean> items;
		/**
		 * Despite its name, this holds the row layout resource passed in,
		 * saved_session_cell_layout, which getView inflates.
		 */
		int textViewResourceId;

		public SessionsListAdapter(Context context, int textID,
				ArrayList<SessionBean> items) {
			super(context, textID, items);
			this.items = items;
			textViewResourceId = textID;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reads from the same list given to the superclass, so position matches the adapter's
			// count.
			SessionBean sessionBeanObject = items.get(position);

			View v = convertView;

			// A recycled row is reused as it is; a new one is inflated only when none is given,
			// attached to no parent because the list adds it.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// attachToRoot is false because the ListView adds the returned view itself; the
				// parent is passed only so the layout parameters resolve.
				v = vi.inflate(textViewResourceId, parent, false);
			}

			// Looked up before the null check; the tag set on it below is what the click handler
			// reads.
			RelativeLayout row = (RelativeLayout) v
					.findViewById(R.id.saved_session_cell);

			// A null item leaves the row, possibly recycled, showing its old title and tag.
			if (sessionBeanObject != null) {

				TextView title = (TextView) v
						.findViewById(R.id.saved_session_title);

				row.setTag(sessionBeanObject);

				// The empty-string concatenation turns a null title into the text "null" instead
				// of throwing.
				title.setText("" + sessionBeanObject.getTitle());

				// This is reinstalled on every getView call. Each copy does the same thing, so the
				// last one set is the one that runs.
				savedSessionsListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView parent,
									View v, int position, long id) {
								
								// The bean comes from the clicked view's tag, not from position,
								// so the click depends on the tag set in getView.
								SessionBean bean = (SessionBean) v.getTag();

								Intent i = new Intent(SettingsActivity.this,
										TabBarActivity.class);
								// CLEAR_TOP: if TabBarActivity is already in the task, the
								// activities above it, this one included, are finished and it is
								// brought forward.
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

								// The three session values travel as int extras under
								// "start_time", "end_time" and "interval_alert".
								i.putExtra("start_time",
										bean.getStartSession());
								i.putExtra("end_time",
										bean.getEndSession());
								i.putExtra("interval_alert",
										bean.getIntervalAlert());
								startActivity(i);
							}
						});
			}
			// The returned view is the recycled or newly inflated row, now showing this position's
			// data.
			return v;

		}

	}

}
