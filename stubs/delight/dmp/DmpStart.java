/*
 * The start: runs the player screen under Robolectric, the host here, on a music folder
 * (-Dmusic=FOLDER, stubs/music when not given) and prints the path line and the song list that
 * the screen shows. Its name keeps it out of surefire's default test run.
 */
package delight.dmp;

import android.content.Context;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DmpStart {
	/** What the stand-in media player gives as every song's length, in milliseconds. */
	public static final int DURATION = 180000;

	/** Registers the media store and media player stand-ins, saves folder as the path and starts dmp. */
	public static ActivityController<dmp> launch(File folder) {
		ContentProviderController.of(new MediaStoreStub(folder)).create("media");
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
		RuntimeEnvironment.getApplication().getSharedPreferences("media_path", Context.MODE_PRIVATE)
				.edit().putString("pos", folder.getAbsolutePath()).commit();
		return Robolectric.buildActivity(dmp.class).setup();
	}

	@Test
	public void start() {
		dmp player = launch(new File(System.getProperty("music", "stubs/music"))).get();
		System.out.println(((TextView) player.findViewById(R.id.playStatusfol)).getText());
		ListAdapter list = player.getListAdapter();
		for (int i = 0; i < list.getCount(); i++) {
			System.out.println(list.getItem(i));
		}
	}
}
