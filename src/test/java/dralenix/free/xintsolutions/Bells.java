package dralenix.free.xintsolutions;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

/**
 * Records which bell asset each MediaPlayer opens, told apart by the asset's offset in the
 * resource apk. With {@code play} the players start; without, setDataSource throws, as the app's
 * session bells then give up at once instead of looping while they play.
 */
final class Bells {
	static final List<DataSource> opened = new ArrayList<>();
	static final List<MediaPlayer> players = new ArrayList<>();

	static void record(boolean play) {
		opened.clear();
		players.clear();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			opened.add(source);
			return play ? new ShadowMediaPlayer.MediaInfo(1000, 0) : null;
		});
	}

	static List<DataSource> assets(String... names) throws IOException {
		List<DataSource> sources = new ArrayList<>();
		for (String name : names) {
			AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd(name);
			sources.add(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()));
		}
		return sources;
	}
}
