/*
 * Runs one session: a countdown of end_time minutes that shows M:SS each second and rings bells
 * from app assets. The start bell rings when the first interval boundary is reached, or on the
 * first tick when the interval is 0. Later boundaries ring the interval bell, and the finish rings
 * the end bell and returns to TabBarActivity. Each bell is played by its own MakeBell task. Pause
 * cancels the timer, and resume starts a new one from startValueMilis, which every tick updates to
 * the time left.
 */
package dralenix.free.xintsolutions;

import java.io.IOException;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class SessionStartActivity extends Activity {
	
	private Button pauseButton;
	private Button resumeButton;
	private Button stopButton;
	
	private Button timerCount;
	
	private AdView adView;

	/**
	 * The session length in minutes at first. The tick logic then lowers it to the minute of the
	 * last boundary bell.
	 */
	private int counterValue = 0;
	private int intervalValue = 0;
	
	/**
	 * flag turns true once the start bell has rung at the first boundary, so each later match
	 * rings the interval bell instead. firstTime limits the zero-interval start bell to one ring.
	 */
	private boolean flag = false;
	private boolean firstTime = true;
	private MyCount counter;
	/**
	 * Total milliseconds at first, then the time left as of the latest tick. Resume restarts from
	 * this value.
	 */
	private long startValueMilis;
	
	private SharedPreferences preferences;
	private String intervalAlertBell;
	private String startAlertBell;
	private String endAlertBell;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.session_start_layout);
        
        
        preferences = getSharedPreferences("RuntimePreferences", MODE_PRIVATE);
        // Bell file names are read once here, with "bell1.mp3" as the default. A settings change
        // made during the session takes effect only for the next session.
        intervalAlertBell = preferences.getString("interval_alert_value", "bell1.mp3");
        startAlertBell = preferences.getString("start_alert_value", "bell1.mp3");
        endAlertBell = preferences.getString("end_alert_value", "bell1.mp3");
         
        pauseButton = (Button)findViewById(R.id.pause_button);
        resumeButton = (Button)findViewById(R.id.resume_button);
        stopButton = (Button)findViewById(R.id.stop_button);

        timerCount = (Button)findViewById(R.id.timer_count);
        
        // If there are no extras, both values stay 0, so the timer below finishes at once and the
        // tabs open.
        try {
        	Bundle extras = getIntent().getExtras();
        	counterValue = extras.getInt("end_time"); 
        	intervalValue = extras.getInt("interval_alert");
        }catch(Exception e){
        	e.printStackTrace();
        }
        // Example: 20 minutes gives 1,200,000 ms. The product is computed as an int before
        // widening, which fits for values up to 60.
        startValueMilis = (counterValue * 60 * 1000);
        counter = new MyCount(startValueMilis, 1000);
		counter.start();
		
		pauseButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Cancelling keeps startValueMilis at the time left from the last tick.
				counter.cancel();
				resumeButton.setVisibility(View.VISIBLE);
			}
        });
		
		stopButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Stopping cancels the timer first, so no bell or automatic return to the tabs
				// follows.
				counter.cancel();
				Intent i1 = new Intent(SessionStartActivity.this, TabBarActivity.class);
				i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i1);
			}
        });
		
		resumeButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				resumeButton.setVisibility(View.GONE);
				pauseButton.setVisibility(View.VISIBLE);
				// The new timer starts from the time left at the last tick, so time that passed
				// after that tick is counted again.
				counter = new MyCount(startValueMilis, 1000);
				counter.start();
			}
        });

		
		 // Create the adView
        adView = new AdView(this, AdSize.SMART_BANNER, "ca-app-pub-0000000000000000/0000000000");
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.top_layout);

        // Add the adView to it
        layout.addView(adView);
        // Initiate a generic request to load it with an ad
        adView.loadAd(new AdRequest());

		
    }
    
    @Override
    protected void onDestroy() {
    	// Leaving the screen, with back or otherwise, ends the session: no more bells ring and the
    	// tabs are not opened afterwards.
    	counter.cancel();
    	if(adView != null){
    		adView.destroy();
    	}
    	super.onDestroy();
    }
    
    public class MyCount extends CountDownTimer {
    	public MyCount(long millisInFuture, long countDownInterval) {
    		super(millisInFuture, countDownInterval);
    	}
    	@Override
    	public void onFinish() {
    		// Final display, end bell, then a return to the tabs with CLEAR_TOP. The bell keeps
    		// playing on its background task after the switch.
    		timerCount.setText("00:00"); 
     		
     		if(adView != null){
    			adView.destroy();
    		}
     		
     		try {
    			new MakeBell(SessionStartActivity.this, endAlertBell).execute("");
    		}catch(Exception e){
    			e.printStackTrace();
    		}
     		
     		Intent i1 = new Intent(SessionStartActivity.this, TabBarActivity.class);
			i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i1);
    	}
    	@Override
    	public void onTick(long millisUntilFinished) {
    		// Keeping the remaining time here is what lets resume continue instead of starting
    		// over.
    		startValueMilis = millisUntilFinished;
    		// Example: 754,000 ms left gives 12 minutes, and a remainder of 34,000 ms gives 34
    		// seconds, shown as "12:34".
    		long minutes = millisUntilFinished / (60 * 1000);
    		int seconds = (int)millisUntilFinished % (60 * 1000);
    		
    		seconds = seconds/1000;
    		
    		if(seconds < 10){
    			timerCount.setText(minutes + ":0" + seconds); 
    		}else{
    			timerCount.setText(minutes + ":" + seconds); 
    		}
    		
    		// The first match rings the start bell. With length 20 and interval 5, this happens at
    		// 15 minutes left. counterValue then drops to 15, so the next ring, an interval bell, comes
    		// at 10. Moving counterValue is what keeps each boundary to one ring across its sixty
    		// ticks.
    		if( (counterValue - intervalValue) == minutes ){
    			// The check matches on every tick of a matching minute, about sixty times, but
    			// updating counterValue moves the next match one interval lower.
    			if(flag){
    				counterValue = (int)minutes;
    				try {
    					new MakeBell(SessionStartActivity.this, intervalAlertBell).execute("");
    				}catch(Exception e){
    					e.printStackTrace();
    				}
    			}else{
    				try {
    					Log.v("start", "alert");
    					new MakeBell(SessionStartActivity.this, startAlertBell).execute("");
    				}catch(Exception e){
    					e.printStackTrace();
    				}
	    			counterValue = (int)minutes;
	    			flag = true;
    			}
    		}else if(intervalValue == 0 && firstTime){
				try {
					Log.v("start", "alert");
					new MakeBell(SessionStartActivity.this, startAlertBell).execute("");
				}catch(Exception e){
					e.printStackTrace();
				}
				firstTime = false;
			}
    	}
    }
    
    /**
     * Plays one asset sound file off the main thread. The player is created in onPreExecute on the
     * main thread, then loaded, played and released in doInBackground. Every failure is caught and
     * ignored, so a missing or bad file simply makes no sound.
     */
    class MakeBell extends AsyncTask<String, String, String> {
    	Context context;
    	String bellFile;
    	MediaPlayer mp;
    	AssetFileDescriptor afd;

    	public MakeBell(Context context, String bellFile){
    		this.context = context;
    		this.bellFile = bellFile;
    	}
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		mp = new MediaPlayer();
    	}
    	protected String doInBackground(String... params) {
			try {
				
				// bellFile is a path inside the app's assets, taken from the preferences or the
				// default.
				afd = getAssets().openFd(bellFile);
				mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
		        mp.prepare();
	        	mp.start();
	        	// This loop holds the background thread until playback ends, so the release in
	        	// finally does not cut the sound short.
	        	while(mp.isPlaying()){
		        	Log.v("Playing", "say playing");
		        }
			}catch(IllegalStateException e){
			}catch(IllegalArgumentException e){
			}catch(SecurityException e){
			}catch(IOException e){
			}catch(Exception e){
			}finally{
				// The player is released once its bell has played, or failed to.
				mp.release();
			}
			// The result is not used; onPostExecute does nothing.
			return null;
		}
		protected void onPostExecute(String result) {
		
		}
    }
}
