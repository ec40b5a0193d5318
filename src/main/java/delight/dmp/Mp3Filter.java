package delight.dmp;

import java.io.File;
import java.io.FilenameFilter;

/** Takes the .mp3 files of a folder for dmp.updateSongList. */
public class Mp3Filter implements FilenameFilter {
	public boolean accept(File dir, String name) {
		return name.endsWith(".mp3");
	}
}
