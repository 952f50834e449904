package dralenix.free.xintsolutions;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import java.util.Calendar;

/**
 * Settings screen for the mindfulness bell. Three toggles (play every, play at, play per hour)
 * each schedule or cancel alarms delivered to AlarmReceiver, and their states and chosen values
 * are kept in the "RuntimePreferences" file.
 */
public class MindfulnessBellActivity extends Activity {
	
	// Initialize for storing preferences
	private SharedPreferences preferences; 
	/**
	 * One editor is shared by every handler, so each commit also writes any puts still pending
	 * from other handlers.
	 */
	private SharedPreferences.Editor editor;
	
	// Initialize for ScrollView
	private ScrollView scrollView;
	
	// Initialize for TextView
	private TextView timeIntervalValueView;
	private TextView specificTimeValueView;
	private TextView randomSettingValueView;
	
	// Initialize for Toggle
	private ToggleButton timeIntervalStatus;
	private ToggleButton specificTimeStatus;
	private ToggleButton randomSettingStatus;
	
	// Initialize for Rel.layouts
	private RelativeLayout timeIntervalLayout;
	private RelativeLayout specificTimeLayout;
	private RelativeLayout randomSettingLayout;
	private RelativeLayout timeIntervalView;
	private RelativeLayout specificTimeView;
	private RelativeLayout randomSettingView;
	
	// Initialize for Button
	private Button timeIntervalOk;
	private Button specificTimeOk;
	private Button randomSettingOk;
	
	// Initialize for RadioButton
	private RadioButton timeIntervalRB1;
	private RadioButton timeIntervalRB2;
	private RadioButton timeIntervalRB3;
	private RadioButton timeIntervalRB4;
	private RadioButton timeIntervalRB5;
	private RadioButton timeIntervalRB6;
	private RadioButton randomSettingRB1;
	private RadioButton randomSettingRB2;
	private RadioButton randomSettingRB3;
	private RadioButton randomSettingRB4;
		
	// Initialize for TimePicker
	private TimePicker timePicker;
	
	// Initialize for time interval value's
	private int timeIntervalValue = 0;
	/**
	 * Hours and minutes of 0 together mean "no time chosen", so a real midnight pick is treated
	 * the same as unset by every handler below.
	 */
	private int specificTimeHours = 0;
	private int specificTimeMins = 0;
	private int randomSettingValue = 0;
	
	// Initialize for getting time interval value's from a Preferences.xml file
	private int timeIntervalDisplay = 0;
	/**
	 * The *Display fields fill the labels at startup. The *Value fields that drive scheduling start
	 * from the same saved values and change when an OK button is pressed in this activity.
	 */
	private int randomSettingDisplay = 0;
	private String specificHoursDisplay = "";
	private String specificMinsDisplay = "";
	
	private String mindfulnessAlertBell;
	
	// Initialize for getting status from a Preferences.xml file
	private boolean playEveryStatus = false;
	private boolean playAtStatus = false;
	private boolean playPerHourStatus = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.mindfulness_layout);
				
		// SharedPreferences for storing and retrieving app data.
		preferences = getSharedPreferences("RuntimePreferences", Context.MODE_PRIVATE);
		editor = preferences.edit();
		
		// Retrieving app data from a preferences.xml file.
		mindfulnessAlertBell = preferences.getString("mindfulness_bell_value", "bell1.mp3");
		playEveryStatus = preferences.getBoolean("play_every_status", false);
		playAtStatus = preferences.getBoolean("play_at_status", false);
		playPerHourStatus = preferences.getBoolean("play_per_hour_status", false);
		timeIntervalDisplay = preferences.getInt("time_interval_value", 1);
		specificHoursDisplay = preferences.getString("specific_time_hours", "12");
		// The stored minutes string carries the AM/PM suffix, so the label is hours + ":" + this.
		// The default "00 AM" follows the same format.
		specificMinsDisplay = preferences.getString("specific_time_mins", "00 AM");
		// The key is spelled "randome_setting_value" here and where it is written. Both places
		// must match or the saved value is never read back.
		randomSettingDisplay = preferences.getInt("randome_setting_value", 1);
		// The toggles schedule what the labels show. The hour is read back from its 12-hour label.
		timeIntervalValue = timeIntervalDisplay;
		randomSettingValue = randomSettingDisplay;
		specificTimeHours = Integer.parseInt(specificHoursDisplay) % 12 + (specificMinsDisplay.endsWith("PM") ? 12 : 0);
		specificTimeMins = Integer.parseInt(specificMinsDisplay.substring(0, 2));
		
		// Getting handle to ScrollView.
		scrollView = (ScrollView) findViewById(R.id.mindfulness_scroll_view);
		
		// Getting handle to ToggleButton's.
		timeIntervalStatus = (ToggleButton) findViewById(R.id.play_every_status);
		timeIntervalStatus.setChecked(playEveryStatus);
		specificTimeStatus = (ToggleButton) findViewById(R.id.play_at_status);
		specificTimeStatus.setChecked(playAtStatus);
		randomSettingStatus = (ToggleButton) findViewById(R.id.play_per_hour_status);
		randomSettingStatus.setChecked(playPerHourStatus);
		
		// Getting handle to 1st view.
		timeIntervalLayout = (RelativeLayout) findViewById(R.id.time_interval_play_every);
		specificTimeLayout = (RelativeLayout) findViewById(R.id.specific_time_play_at);
		randomSettingLayout = (RelativeLayout) findViewById(R.id.random_setting_play_per_hour);
		
		// Getting handle to 2nd View.
		timeIntervalView = (RelativeLayout) findViewById(R.id.time_interval_view);
		specificTimeView = (RelativeLayout) findViewById(R.id.specific_time_view);
		randomSettingView = (RelativeLayout) findViewById(R.id.random_setting_view);
		
		// Getting handle to ok button's.
		timeIntervalOk = (Button) findViewById(R.id.time_interval_ok_button);
		specificTimeOk = (Button) findViewById(R.id.specific_time_ok_button);
		randomSettingOk = (Button) findViewById(R.id.random_setting_ok_button);

		// Getting handle to radiobutton's.
		timeIntervalRB1 = (RadioButton) findViewById(R.id.option1);
		timeIntervalRB2 = (RadioButton) findViewById(R.id.option2);
		timeIntervalRB3 = (RadioButton) findViewById(R.id.option3);
		timeIntervalRB4 = (RadioButton) findViewById(R.id.option4);
		timeIntervalRB5 = (RadioButton) findViewById(R.id.option5);
		timeIntervalRB6 = (RadioButton) findViewById(R.id.option6);
		randomSettingRB1 = (RadioButton) findViewById(R.id.random_option1);
		randomSettingRB2 = (RadioButton) findViewById(R.id.random_option2);
		randomSettingRB3 = (RadioButton) findViewById(R.id.random_option3);
		randomSettingRB4 = (RadioButton) findViewById(R.id.random_option4);
		
		// Getting handle to time_picker
		timePicker = (TimePicker) findViewById(R.id.time_picker);
		
		// Append some values to TextView
		timeIntervalValueView = (TextView) findViewById(R.id.play_every_value);
		timeIntervalValueView.setText(timeIntervalDisplay+" min");
		specificTimeValueView = (TextView) findViewById(R.id.play_at_value);
		specificTimeValueView.setText(specificHoursDisplay+":"+specificMinsDisplay);
		randomSettingValueView = (TextView) findViewById(R.id.play_per_hour_value);
		randomSettingValueView.setText(randomSettingDisplay+"");
		
		// Handling event's of OnCLick to ToggleButton
		timeIntervalStatus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The state is taken from the toggle's label text, so this only works while the
				// toggle's "on" text is "ON", in any letter case.
				if(timeIntervalStatus.getText().toString().equalsIgnoreCase("ON")){
					playEveryStatus =  true;
					// No alarm is set for an interval of 0.
					if (timeIntervalValue != 0 && playAtStatus == false) {
						setPlayEveryAlarm(MindfulnessBellActivity.this, timeIntervalValue, false);
					} else if (timeIntervalValue != 0 && playAtStatus == true) {
						if (specificTimeHours == 0 && specificTimeMins == 0) {
							setPlayEveryAlarm(MindfulnessBellActivity.this, timeIntervalValue, false);
						} else {
							// The single play-at alarm (id 1) is cancelled because the combined
							// alarm (id 4) first fires at that same time. Without the cancel the
							// bell would ring twice then.
							setSpecificTimeAlarm(getApplicationContext(), specificTimeHours, specificTimeMins, true);
							setSpecificAndEveryAlarm(MindfulnessBellActivity.this, specificTimeHours, specificTimeMins, timeIntervalValue, false);
						}
					}
					
					// Putting values into a editor file.
					editor.putBoolean("play_every_status", true);
				}else {
					playEveryStatus =  false;
					// Both the plain repeating alarm (id 2) and the combined alarm (id 4) are
					// cancelled. When play-at is on, its single alarm (id 1) rings again, unless the
					// per-hour combined alarm (id 5) still starts at that time.
					if(playAtStatus == true){
						setPlayEveryAlarm(MindfulnessBellActivity.this, timeIntervalValue, true);
						setSpecificAndEveryAlarm(MindfulnessBellActivity.this, specificTimeHours, specificTimeMins, timeIntervalValue, true);
						if ((specificTimeHours != 0 || specificTimeMins != 0) && !(playPerHourStatus == true && randomSettingValue != 0)) {
							setSpecificTimeAlarm(getApplicationContext(), specificTimeHours, specificTimeMins, false);
						}
					}else{
						setPlayEveryAlarm(MindfulnessBellActivity.this, timeIntervalValue, true);
						setSpecificAndEveryAlarm(MindfulnessBellActivity.this, specificTimeHours, specificTimeMins, timeIntervalValue, true);
					}
					// Putting values into a editor file.
					editor.putBoolean("play_every_status", false);
				}
				
				// Updating values in preferences.
				editor.commit();
				
			}
		});
		
		// Handling event's of OnCLick to ToggleButton
		specificTimeStatus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(specificTimeStatus.getText().toString().equalsIgnoreCase("ON")){
					playAtStatus =  true;
					if(specificTimeHours != 0 || specificTimeMins != 0){
						setSpecificTimeAlarm(getApplicationContext(), specificTimeHours, specificTimeMins, false);
					}
					// Putting values into a editor file.
					editor.putBoolean("play_at_status", true);
				}else {
					playAtStatus =  false;
					setSpecificTimeAlarm(getApplicationContext(), specificTimeHours, specificTimeMins, true);
					// Putting values into a editor file.
					editor.putBoolean("play_at_status", false);
				}
				
				// Updating values in preferences.
				editor.commit();
				
			}
		});
		
		// Handling event's of OnCLick to ToggleButton
		randomSettingStatus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(randomSettingStatus.getText().toString().equalsIgnoreCase("ON")){
					playPerHourStatus =  true;
					if (randomSettingValue != 0 && playAtStatus == false) {
						setPlayPerHourAlarm(MindfulnessBellActivity.this, randomSettingValue, false);
					} else if (randomSettingValue != 0 && playAtStatus == true) {
						if (specificTimeHours == 0 && specificTimeMins == 0) {
							setPlayPerHourAlarm(MindfulnessBellActivity.this, randomSettingValue, false);
						} else {
							// Same pairing as the play-every toggle, but with the per-hour alarms:
							// id 1 is dropped and id 5 is set.
							setSpecificTimeAlarm(getApplicationContext(), specificTimeHours, specificTimeMins, true);
							setSpecificAndPerHourAlarm(MindfulnessBellActivity.this, specificTimeHours, specificTimeMins, randomSettingValue, false);
						}
					}
					// Putting values into a editor file.
					editor.putBoolean("play_per_hour_status", true);
				}else {
					playPerHourStatus =  false;
					// As for play every: ids 3 and 5 are cancelled, and id 1 rings again unless id 4
					// still starts at that time.
					if(playAtStatus == true){
						setPlayPerHourAlarm(MindfulnessBellActivity.this, randomSettingValue, true);
						setSpecificAndPerHourAlarm(MindfulnessBellActivity.this, specificTimeHours, specificTimeMins, randomSettingValue, true);
						if ((specificTimeHours != 0 || specificTimeMins != 0) && !(playEveryStatus == true && timeIntervalValue != 0)) {
							setSpecificTimeAlarm(getApplicationContext(), specificTimeHours, specificTimeMins, false);
						}
					}else{
						setPlayPerHourAlarm(MindfulnessBellActivity.this, randomSettingValue, true);
						setSpecificAndPerHourAlarm(MindfulnessBellActivity.this, specificTimeHours, specificTimeMins, randomSettingValue, true);
					}
					// Putting values into a editor file.
					editor.putBoolean("play_per_hour_status", false);
				}
				
				// Updating values in preferences.
				editor.commit();
				
			}
		});
		
		// Handling event's of onClick to RelativeLayout of play every
		timeIntervalLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				scrollView.fullScroll(View.FOCUS_UP);
				timeIntervalView.setVisibility(View.VISIBLE);
				// This replaces any listener from an earlier open, because a view holds only one
				// click listener, so OK never runs twice.
				timeIntervalOk.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						scrollView.fullScroll(View.FOCUS_UP);
						// If no option is checked, the previous timeIntervalValue is kept.
						if(timeIntervalRB1.isChecked()){
							timeIntervalValue = 1;
						}else if(timeIntervalRB2.isChecked()){
							timeIntervalValue = 2;
						}else if(timeIntervalRB3.isChecked()){
							timeIntervalValue = 5;
						}else if(timeIntervalRB4.isChecked()){
							timeIntervalValue = 10;
						}else if(timeIntervalRB5.isChecked()){
							timeIntervalValue = 30;
						}else if(timeIntervalRB6.isChecked()){
							timeIntervalValue = 60;
						}
						
						timeIntervalValueView.setText(timeIntervalValue+" min");
						if (playEveryStatus == true && playAtStatus == false) {
							setPlayEveryAlarm(MindfulnessBellActivity.this, timeIntervalValue, false);
						} else if (playEveryStatus == true && playAtStatus == true) {
							if (specificTimeHours == 0 && specificTimeMins == 0) {
								setPlayEveryAlarm(MindfulnessBellActivity.this, timeIntervalValue, false);
							} else {
								// Id 4 replaces the single play-at alarm (id 1) and a plain id 2
								// alarm scheduled earlier.
								setSpecificTimeAlarm(getApplicationContext(), specificTimeHours, specificTimeMins, true);
								setPlayEveryAlarm(MindfulnessBellActivity.this, timeIntervalValue, true);
								setSpecificAndEveryAlarm(MindfulnessBellActivity.this, specificTimeHours, specificTimeMins, timeIntervalValue, false);
							}
						}
						
						// Putting values into a editor file.
						editor.putInt("time_interval_value", timeIntervalValue);
						
						// Updating values in preferences.
						editor.commit();
						
						timeIntervalView.setVisibility(View.GONE);
					}
				});
			}
		});
		
		// Handling event's of onClick to RelativeLayout of play at
		specificTimeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				scrollView.fullScroll(View.FOCUS_UP);
				specificTimeView.setVisibility(View.VISIBLE);
				specificTimeOk.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						scrollView.fullScroll(View.FOCUS_UP);
						specificTimeHours = timePicker.getCurrentHour();
						specificTimeMins = timePicker.getCurrentMinute();
						
						String hours;
						int specTime;
						// Converts to a 12-hour label. For example, 14:05 gives "02" and "05 PM",
						// 9:07 gives "9" and "07 AM", and 0:30 gives "12" and "30 AM". Only
						// afternoon hours are zero-padded.
						if(specificTimeHours > 12){
							specTime = specificTimeHours - 12;
							if(specTime < 10){
								hours= "0"+specTime;
							}else{
								hours=""+specTime;
							}
						}else{
							specTime = specificTimeHours == 0 ? 12 : specificTimeHours;
							hours=""+specTime;
						}
						
						String mins=""+specificTimeMins;
						if(specificTimeMins < 10){
							mins="0"+specificTimeMins;
						}
						// The cutoff is >= 12, so the hour 12 itself shows "12" with PM.
						if(specificTimeHours >= 12){
							mins=mins+" PM";
						}else{
							mins=mins+" AM";
						}
						
						specificTimeValueView.setText(hours+":"+mins);
						
						if(playAtStatus == true){
							// A combined alarm (id 4 or 5) moves to the new time and replaces the single
							// alarm (id 1) and its plain alarm (id 2 or 3), as when its toggle is
							// switched on.
							boolean combined = false;
							if (playEveryStatus == true && timeIntervalValue != 0) {
								setPlayEveryAlarm(MindfulnessBellActivity.this, timeIntervalValue, true);
								setSpecificAndEveryAlarm(MindfulnessBellActivity.this, specificTimeHours, specificTimeMins, timeIntervalValue, false);
								combined = true;
							}
							if (playPerHourStatus == true && randomSettingValue != 0) {
								setPlayPerHourAlarm(MindfulnessBellActivity.this, randomSettingValue, true);
								setSpecificAndPerHourAlarm(MindfulnessBellActivity.this, specificTimeHours, specificTimeMins, randomSettingValue, false);
								combined = true;
							}
							setSpecificTimeAlarm(getApplicationContext(), specificTimeHours, specificTimeMins, combined);
						}
						
						// Putting values into a editor file.
						editor.putString("specific_time_hours", hours);
						editor.putString("specific_time_mins", mins);
						
						// Updating values in preferences.
						editor.commit();
						
						specificTimeView.setVisibility(View.GONE);
					}
				});
			}
		});
		
		// Handling event's of onClick to RelativeLayout of play per hour
		randomSettingLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				scrollView.fullScroll(View.FOCUS_UP);
				randomSettingView.setVisibility(View.VISIBLE);
				randomSettingOk.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						scrollView.fullScroll(View.FOCUS_UP);
						// Options map to 1, 2, 5 or 10 bells per hour. If none is checked, the old
						// value stays.
						if(randomSettingRB1.isChecked()){
							randomSettingValue = 1;
						}else if(randomSettingRB2.isChecked()){
							randomSettingValue = 2;
						}else if(randomSettingRB3.isChecked()){
							randomSettingValue = 5;
						}else if(randomSettingRB4.isChecked()){
							randomSettingValue = 10;
						}
						
						randomSettingValueView.setText(randomSettingValue+"");
						
						if (playPerHourStatus == true && playAtStatus == false) {
							setPlayPerHourAlarm(MindfulnessBellActivity.this, randomSettingValue, false);
						} else if (playPerHourStatus == true && playAtStatus == true) {
							if (specificTimeHours == 0 && specificTimeMins == 0) {
								setPlayPerHourAlarm(MindfulnessBellActivity.this, randomSettingValue, false);
							} else {
								// Id 5 replaces the single play-at alarm (id 1) and a plain id 3 alarm.
								setSpecificTimeAlarm(getApplicationContext(), specificTimeHours, specificTimeMins, true);
								setPlayPerHourAlarm(MindfulnessBellActivity.this, randomSettingValue, true);
								setSpecificAndPerHourAlarm(MindfulnessBellActivity.this, specificTimeHours, specificTimeMins, randomSettingValue, false);
							}
						}
						
						// Putting values into a editor file.
						editor.putInt("randome_setting_value", randomSettingValue);
						
						// Updating values in preferences.
						editor.commit();
						
						randomSettingView.setVisibility(View.GONE);
					}
				});
			}
		});
	}
	
	/**
	 * One-shot alarm, request code 1, at the given hour and minute with seconds at 0. A time already
	 * past today is set for tomorrow, because AlarmManager delivers a past trigger at once.
	 */
	private void setSpecificTimeAlarm(Context context,int specificTimeHours,int specificTimeMins, boolean cancel){
		Calendar updateTime = Calendar.getInstance();
        updateTime.set(Calendar.HOUR_OF_DAY, specificTimeHours);
        updateTime.set(Calendar.MINUTE, specificTimeMins);
        updateTime.set(Calendar.SECOND, 0);
        if(updateTime.before(Calendar.getInstance())){
        	updateTime.add(Calendar.DATE, 1);
        }
        Intent mindfulnessIntent = new Intent(context, AlarmReceiver.class);
        mindfulnessIntent.putExtra("mindfulness_bell", mindfulnessAlertBell); 
        
        // Set Id as 1 for specific alert time.
        PendingIntent mindfulnessPendingIntent = PendingIntent.getBroadcast(context, 1, mindfulnessIntent, PendingIntent.FLAG_CANCEL_CURRENT );
        AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if(cancel == true){
        	alarms.cancel(mindfulnessPendingIntent);
        }else{
        	alarms.set(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), mindfulnessPendingIntent);
        }
	}
	
	/**
	 * Repeating alarm, request code 2, starting now, so the first bell fires immediately, then
	 * every playEveryValue minutes.
	 */
	private void setPlayEveryAlarm(Context context,int playEveryValue, boolean cancel){
		Calendar updateTime = Calendar.getInstance();
        Intent mindfulnessIntent = new Intent(context, AlarmReceiver.class);
        mindfulnessIntent.putExtra("mindfulness_bell", mindfulnessAlertBell); 
        
        // Set Id as 2 for every alert time.
        PendingIntent mindfulnessPendingIntent = PendingIntent.getBroadcast(context, 2, mindfulnessIntent, PendingIntent.FLAG_CANCEL_CURRENT );
        AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if(cancel == true){
        	alarms.cancel(mindfulnessPendingIntent);
        }else{
        	// The interval is in milliseconds. For example, 5 minutes gives 5*60*1000 = 300000.
        	// The largest option, 60, gives 3600000, well within int.
        	alarms.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), playEveryValue * 60 * 1000, mindfulnessPendingIntent);
        }
	}
	
	/**
	 * Repeating alarm, request code 3, starting now, spaced so perHourValue bells fall in each
	 * hour.
	 */
	private void setPlayPerHourAlarm(Context context,int perHourValue, boolean cancel){
		Calendar updateTime = Calendar.getInstance();
        Intent mindfulnessIntent = new Intent(context, AlarmReceiver.class);
        mindfulnessIntent.putExtra("mindfulness_bell", mindfulnessAlertBell); 
        
        // Set Id as 3 for per hour alert time.
        PendingIntent mindfulnessPendingIntent = PendingIntent.getBroadcast(context, 3, mindfulnessIntent, PendingIntent.FLAG_CANCEL_CURRENT );
        AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if(cancel == true){
        	alarms.cancel(mindfulnessPendingIntent);
        }else{
        	// Integer division gives the gap in minutes: 1→60, 2→30, 5→12, 10→6. A perHourValue of
        	// 0 throws ArithmeticException, so this branch needs a non-zero value.
        	int per_hour = 60/perHourValue;
        	alarms.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), per_hour * 60 * 1000, mindfulnessPendingIntent);
        }
	}
	
	/**
	 * Repeating alarm, request code 4, first firing at the given time, or tomorrow once it has
	 * passed, and then every playEveryValue minutes. The cancel path ignores the time and interval
	 * arguments.
	 */
	private void setSpecificAndEveryAlarm(Context context,int specificTimeHours,int specificTimeMins, int playEveryValue, boolean cancel){
		Calendar updateTime = Calendar.getInstance();
        updateTime.set(Calendar.HOUR_OF_DAY, specificTimeHours);
        updateTime.set(Calendar.MINUTE, specificTimeMins);
        updateTime.set(Calendar.SECOND, 0);
        if(updateTime.before(Calendar.getInstance())){
        	updateTime.add(Calendar.DATE, 1);
        }
        Intent mindfulnessIntent = new Intent(context, AlarmReceiver.class);
        mindfulnessIntent.putExtra("mindfulness_bell", mindfulnessAlertBell); 
        
        // Set Id as 4 for specific & every alert time.
        PendingIntent mindfulnessPendingIntent = PendingIntent.getBroadcast(context, 4, mindfulnessIntent, PendingIntent.FLAG_CANCEL_CURRENT );
        AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if(cancel == true){
        	alarms.cancel(mindfulnessPendingIntent);
        }else{
        	alarms.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), playEveryValue * 60 * 1000, mindfulnessPendingIntent);
        }
	}
	
	/**
	 * Repeating alarm, request code 5, first firing at the given time, or tomorrow once it has
	 * passed, and then 60/perHourValue minutes apart. A zero perHourValue fails in the division
	 * below.
	 */
	private void setSpecificAndPerHourAlarm(Context context,int specificTimeHours,int specificTimeMins, int perHourValue, boolean cancel){
		Calendar updateTime = Calendar.getInstance();
        updateTime.set(Calendar.HOUR_OF_DAY, specificTimeHours);
        updateTime.set(Calendar.MINUTE, specificTimeMins);
        updateTime.set(Calendar.SECOND, 0);
        if(updateTime.before(Calendar.getInstance())){
        	updateTime.add(Calendar.DATE, 1);
        }
        Intent mindfulnessIntent = new Intent(context, AlarmReceiver.class);
        mindfulnessIntent.putExtra("mindfulness_bell", mindfulnessAlertBell); 
        
        // Set Id as 5 for specific & per hour alert time.
        PendingIntent mindfulnessPendingIntent = PendingIntent.getBroadcast(context, 5, mindfulnessIntent, PendingIntent.FLAG_CANCEL_CURRENT );
        AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if(cancel == true){
        	alarms.cancel(mindfulnessPendingIntent);
        }else{
        	int per_hour = 60/perHourValue;
        	alarms.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), per_hour * 60 * 1000, mindfulnessPendingIntent);
        }
	}
}
