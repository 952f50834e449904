package dralenix.free.xintsolutions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * Receives the mindfulness bell alarms and plays the bell asset that the "mindfulness_bell" extra
 * names.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			MediaPlayer mp = new MediaPlayer();
			AssetFileDescriptor afd = context.getAssets().openFd(
					intent.getStringExtra("mindfulness_bell"));
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
