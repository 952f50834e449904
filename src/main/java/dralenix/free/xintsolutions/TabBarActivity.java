/*
 * Hosts three tabs: Timer, which embeds HomeActivity, plus MindfulnessBellActivity and
 * SettingsActivity. Any start_time, end_time and interval_alert extras given to this activity are
 * passed on to the Timer tab. When they are missing, zeros are passed, which makes HomeActivity
 * fall back to its saved draft values.
 */
package dralenix.free.xintsolutions;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

/**
 * Shows the Timer, Mindfulness Bell and Settings tabs.
 */
public class TabBarActivity extends TabActivity{
	private int startValue = 0;
	private int endValue = 0;
	private int intervalValue = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tab);
		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);

		// Without extras, getExtras returns null and the calls throw, so the catch sets all three
		// values to 0.
		try {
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

		TabSpec spec1 = tabHost.newTabSpec("tid1");
		TabSpec spec2 = tabHost.newTabSpec("tid2");
		TabSpec spec3 = tabHost.newTabSpec("tid3");
		Drawable d1 = getResources().getDrawable(R.drawable.clock);
		Drawable d2 = getResources().getDrawable(R.drawable.bell);
		Drawable d3 = getResources().getDrawable(R.drawable.music);
				
		Intent i1 = new Intent(this, HomeActivity.class);
		// The values go into the Timer tab's intent. A zero start or end there makes HomeActivity
		// load its stored drafts instead.
		i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i1.putExtra("start_time", startValue);
		i1.putExtra("end_time", endValue);
		i1.putExtra("interval_alert", intervalValue);
		
		spec1.setIndicator("Timer", d1).setContent(i1);
		spec2.setIndicator("Mindfulness Bell", d2).setContent(new Intent(this, MindfulnessBellActivity.class));
		spec3.setIndicator("Settings", d3).setContent(new Intent(this, SettingsActivity.class));
		
		// Adding all TabSpec to TabHost
		tabHost.addTab(spec1);
		tabHost.addTab(spec2);
		tabHost.addTab(spec3);
	}
	
}
