/*
 * Launches the app from the package's launch intent as a launcher would, adding timer extras, and
 * checks the tabs of the activity that intent names. Each of the three tabs is selected by tag to
 * check its label and the screen its content intent opens, and the Timer tab must receive the
 * launch extras unchanged.
 */
package dralenix.free.xintsolutions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

/** Starts the app as a launcher does; the README's start command runs this class. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensTheThreeTabsAndHandsTheTimerItsExtras() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		launch.putExtra("start_time", 5).putExtra("end_time", 20).putExtra("interval_alert", 4);
		// The class is resolved from the intent's component, so the test follows whichever
		// activity the manifest marks as the launcher.
		Activity app = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

		TabHost tabHost = (TabHost) app.findViewById(android.R.id.tabhost);
		ShadowTabHost tabs = shadowOf(tabHost);
		String[] labels = {"Timer", "Mindfulness Bell", "Settings"};
		Class<?>[] screens = {HomeActivity.class, MindfulnessBellActivity.class, SettingsActivity.class};
		for (int i = 0; i < 3; i++) {
			// Tags "tid1" to "tid3" match labels and screens by index.
			tabHost.setCurrentTabByTag("tid" + (i + 1));
			ShadowTabHost.ShadowTabSpec spec = shadowOf(tabs.getCurrentTabSpec());
			System.out.println("Tab " + (i + 1) + ": " + spec.getIndicatorLabel());
			assertEquals(labels[i], spec.getIndicatorLabel());
			assertEquals(screens[i].getName(), spec.getContentAsIntent().getComponent().getClassName());
		}
		// Tab 0 is the Timer, whose content intent should carry the three launch extras.
		tabHost.setCurrentTab(0);
		Intent timer = shadowOf(tabs.getCurrentTabSpec()).getContentAsIntent();
		assertEquals(5, timer.getIntExtra("start_time", 0));
		assertEquals(20, timer.getIntExtra("end_time", 0));
		assertEquals(4, timer.getIntExtra("interval_alert", 0));
	}
}
