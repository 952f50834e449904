/*
 * Drives the timer setup screen. Plus and minus buttons change a start delay in seconds and an end
 * and interval in minutes, and each change is written at once as a draft to the
 * "RuntimePreferences" file. The start button runs MyCount for the delay, and when it finishes it
 * opens SessionStartActivity with the end and interval values. The save button appends the current
 * values as a numbered session entry in the same preferences. Every listener and the countdown
 * read and write the same three value fields, so a change made during the delay is what gets
 * handed on.
 */
package dralenix.free.xintsolutions;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class HomeActivity extends Activity {
	
	private Button startMinusButton;
	private Button startPlusButton;
	private Button startValueButton;
	
	private Button endMinusButton;
	private Button endPlusButton;
	private Button endValueButton;

	private Button intervalMinusButton;
	private Button intervalPlusButton;
	private Button intervalValueButton;
	
	private Button startButton;
	private Button saveButton;
	private Button refreshButton;
	

	/**
	 * startValue is the delay in seconds, shown as "0:SS". endValue and intervalValue are minutes,
	 * shown as "MM:00"; SessionStartActivity turns them into milliseconds.
	 */
	private int startValue = 0;
	private int endValue = 0;
	private int intervalValue = 0;
	/**
	 * Number of saved sessions. It is also the numeric suffix of each saved entry's keys, so
	 * entries are numbered from 1.
	 */
	private int saved_session_count = 0;
	
 	private TextView startingCounter;
	private TextView startingText;
	
	private AdView adView;
	
	/**
	 * One editor is shared by all button listeners; each listener commits its own writes before
	 * returning.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	
	/**
	 * The delay countdown in progress, or null before the first start tap. onDestroy cancels it.
	 */
	private MyCount counter;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_layout);
        
        // SessionStartActivity opens the same file to read its bell file names.
        preferences = getSharedPreferences("RuntimePreferences", MODE_PRIVATE);
        editor = preferences.edit();
        
        // Loading the stored count makes a later save append after existing entries instead of
        // overwriting entry 1.
        saved_session_count = preferences.getInt("saved_session_count", 0);
        
        try {
        	// With no extras, getExtras returns null and the getInt calls throw, so the catch
        	// below zeroes all three values. A missing key gives 0.
        	Bundle extras = getIntent().getExtras();
        	startValue = extras.getInt("start_time");
        	endValue = extras.getInt("end_time");
        	intervalValue = extras.getInt("interval_alert");
        }catch(Exception e){
        	e.printStackTrace();
        	startValue = 0;
        	endValue = 0;
        	intervalValue = 0;
        }
        
        // If either start or end is 0, for example when opened from the tabs with zero extras, all
        // three values come from the drafts, including an interval that did arrive in the extras.
        if(startValue == 0 || endValue == 0){
        	startValue = preferences.getInt("start_value_temp", 0);
        	endValue = preferences.getInt("end_value_temp", 0);
        	intervalValue = preferences.getInt("interval_value_temp", 0);
        }
        
        startMinusButton = (Button)findViewById(R.id.start_minus_button);
        startPlusButton = (Button)findViewById(R.id.start_plus_button);
        startValueButton = (Button)findViewById(R.id.start_session_value_view);

        endMinusButton = (Button)findViewById(R.id.end_minus_button);
        endPlusButton = (Button)findViewById(R.id.end_plus_button);
        endValueButton = (Button)findViewById(R.id.end_session_value_view);

        intervalMinusButton = (Button)findViewById(R.id.interval_minus_button);
        intervalPlusButton = (Button)findViewById(R.id.interval_plus_button);
        intervalValueButton = (Button)findViewById(R.id.interval_alert_value_view);

        startButton = (Button)findViewById(R.id.start_button);
        saveButton = (Button)findViewById(R.id.save_button);
        refreshButton = (Button)findViewById(R.id.refresh_button);
        
        startingCounter = (TextView)findViewById(R.id.starting_time_counter);
        startingText = (TextView)findViewById(R.id.starting_text);
        
        String startValueText = "";
        // Examples: 7 shows as "0:07" and 25 as "0:25". The end and interval labels below turn 5
        // into "05:00" and 20 into "20:00".
        if(startValue < 10){
        	startValueText = "0:0" + startValue;
        }else{
        	startValueText = "0:" + startValue;
        }
        startValueButton.setText(startValueText);
        
        String endValueText = "";
        if(endValue < 10){
        	endValueText = "0" + endValue + ":00";
        }else{
        	endValueText = endValue + ":00";
        }
        endValueButton.setText(endValueText);
        
        String intervalValueText = "";
        if(intervalValue < 10){
        	intervalValueText = "0" + intervalValue + ":00";
        }else{
        	intervalValueText = intervalValue + ":00";
        }
        intervalValueButton.setText(intervalValueText);
        
        startMinusButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Minus stops at 0 and plus stops once the value equals 60, so each value stays
				// within 0 to 60 when it starts inside that range.
				if(startValue > 0){
					startValue = startValue - 1;
					String startValueText = "";
			        if(startValue < 10){
			        	startValueText = "0:0" + startValue;
			        }else{
			        	startValueText = "0:" + startValue;
			        }
			        startValueButton.setText(startValueText);
			        
			        // Saving the draft right away lets onCreate restore it when the screen is
			        // rebuilt without usable extras.
			        editor.putInt("start_value_temp", startValue);
			        editor.commit();
				}				
			}
        });
        
        startPlusButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(startValue != 60){
					startValue += 1;
					String startValueText = "";
			        if(startValue < 10){
			        	startValueText = "0:0" + startValue;
			        }else{
			        	startValueText = "0:" + startValue;
			        }
			        startValueButton.setText(startValueText);
			        
			        editor.putInt("start_value_temp", startValue);
			        editor.commit();
				}
			}
        });
        
        // End minutes use the same 0 to 60 stepping and draft saving as the start delay, under
        // "end_value_temp".
        endMinusButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(endValue > 0){
					endValue = endValue - 1;
					String endValueText = "";
			        if(endValue < 10){
			        	endValueText = "0" + endValue + ":00";
			        }else{
			        	endValueText = endValue + ":00";
			        }
			        endValueButton.setText(endValueText);
			        
			        editor.putInt("end_value_temp", endValue);
			        editor.commit();
				}
			}
        });
        
        endPlusButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(endValue != 60){
					endValue += 1;
					String endValueText = "";
			        if(endValue < 10){
			        	endValueText = "0" + endValue + ":00";
			        }else{
			        	endValueText = endValue + ":00";
			        }
			        endValueButton.setText(endValueText);
			        
			        editor.putInt("end_value_temp", endValue);
			        editor.commit();
				}
			}
        });
        
        // Interval minutes follow the same pattern under "interval_value_temp". A value of 0 makes
        // the session ring its start bell once and no interval bells.
        intervalMinusButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(intervalValue > 0){
					intervalValue = intervalValue - 1;
					String intervalValueText = "";
			        if(intervalValue < 10){
			        	intervalValueText = "0" + intervalValue + ":00";
			        }else{
			        	intervalValueText = intervalValue + ":00";
			        }
			        intervalValueButton.setText(intervalValueText);
			        
			        editor.putInt("interval_value_temp", intervalValue);
			        editor.commit();
			        
				}
			}
        });
        
        intervalPlusButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(intervalValue != 60){
					intervalValue += 1;
					String intervalValueText = "";
			        if(intervalValue < 10){
			        	intervalValueText = "0" + intervalValue + ":00";
			        }else{
			        	intervalValueText = intervalValue + ":00";
			        }
			        intervalValueButton.setText(intervalValueText);
			        
			        editor.putInt("interval_value_temp", intervalValue);
			        editor.commit();
			        
				}
			}
        });
                
        
        startButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Both views are made visible and given the full delay at once, before the first
				// tick arrives.
				startingText.setVisibility(View.VISIBLE);
				startingCounter.setVisibility(View.VISIBLE);
				
		 		if(startValue < 10){
		 			startingCounter.setText("0:0" + startValue);
				 }else{
					 startingCounter.setText("0:" + startValue);
				 }
		 		
				// Seconds to milliseconds: a 5 second delay gives 5000 ms, counted down in 1000 ms
				// ticks. A delay of 0 makes the timer finish at once and open the session straight
				// away.
				int startValueMilis = startValue * 1000;
				// A second tap starts the delay over instead of running a second countdown.
				if(counter != null){
					counter.cancel();
				}
				counter = new MyCount(startValueMilis, 1000);
				counter.start();
			}
        	
        });
        
        saveButton.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				
				// The count is incremented before the keys are built. The first save writes
				// "session_title1" as "Session 1", and the new count is committed together with
				// the entry.
				saved_session_count += 1;
				
				editor.putString("session_title" + saved_session_count, "Session " + saved_session_count);
				editor.putInt("session_start_value" + saved_session_count, startValue);
				editor.putInt("session_end_value" + saved_session_count, endValue);
				editor.putInt("session_interval_value" + saved_session_count, intervalValue);
				
				editor.putInt("saved_session_count", saved_session_count);
				
				editor.commit();
			}
        	
        });
        
        // Only the fields and labels are reset. The *_temp drafts keep their old values until a
        // plus or minus tap rewrites them.
        refreshButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				startValue = 0;
				String startValueText = "0:0" + startValue;
		        startValueButton.setText(startValueText);
		        
		        endValue = 0;
		        String endValueText = "0" + endValue + ":00";
		        endValueButton.setText(endValueText);
		        
		        intervalValue = 0;
		        String intervalValueText = "0" + intervalValue + ":00";
		        intervalValueButton.setText(intervalValueText);						
			}
        });
        
        
     // Create the adView
        adView = new AdView(this, AdSize.SMART_BANNER, "ca-app-pub-0000000000000000/0000000000");
        // The banner is placed inside the start_ad container of home_layout.
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.start_ad);

        // Add the adView to it
        layout.addView(adView);
        // Initiate a generic request to load it with an ad
        adView.loadAd(new AdRequest());
        
        
    }
    
    @Override
    protected void onDestroy() {
    	// A delay still counting when the screen goes opens no session afterwards.
    	if(counter != null){
    		counter.cancel();
    	}
    	if(adView != null){
    		adView.destroy();
    	}
    	super.onDestroy();
    }
    
    /**
     * Counts down the start delay on the main thread, so its callbacks can update views and read
     * the activity's current field values directly.
     */
    public class MyCount extends CountDownTimer {
    	
    	public MyCount(long millisInFuture, long countDownInterval) {
    		super(millisInFuture, countDownInterval);
    	}
    	@Override
    	public void onFinish() {
    		startingCounter.setText("00:00");

    		// Only end_time and interval_alert are passed, and they are read at finish time, so
    		// edits made during the delay are included.
    		Intent i = new Intent(HomeActivity.this, SessionStartActivity.class);
    		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		i.putExtra("end_time", endValue);
    		i.putExtra("interval_alert", intervalValue);
    		startActivity(i);
    		
    		if(adView != null){
    			adView.destroy();
    		}
    	}
    	@Override
    	public void onTick(long millisUntilFinished) {
    		 // Integer division floors the value: 4999 ms left shows "0:04".
    		 long seconds = millisUntilFinished / 1000;
    		 if(seconds < 10){
    			 startingCounter.setText("0:0" + seconds);
    		 }else{
    			 startingCounter.setText("0:" + seconds);
    		 }
    	}
    }
}
