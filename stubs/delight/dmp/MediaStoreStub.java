/*
 * Stand-in for the device's media store (content://media), which Robolectric does not have.
 * It serves the audio columns that dmp asks for, one row for each .mp3 file under the folder it
 * is given, with title, artist and album taken from the file's ID3v1 tag as a media scanner would.
 */
package delight.dmp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class MediaStoreStub extends ContentProvider {
	private final File root;

	public MediaStoreStub(File root) {
		this.root = root;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] columns = new String[projection.length];
		for (int i = 0; i < projection.length; i++) {
			// "audio._id AS _id" names its column _id.
			columns[i] = projection[i].replaceFirst("^.* AS ", "");
		}
		MatrixCursor cursor = new MatrixCursor(columns);
		scan(root, cursor);
		return cursor;
	}

	private void scan(File dir, MatrixCursor cursor) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				scan(file, cursor);
			} else if (new Mp3Filter().accept(dir, file.getName())) {
				Map<String, Object> row = new HashMap<String, Object>();
				row.put(MediaStore.Audio.Media._ID, cursor.getCount() + 1);
				row.put(MediaStore.Audio.Media.DATA, file.getPath());
				row.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
				row.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
				row.put(MediaStore.Audio.Media.TITLE, file.getName().replaceFirst("\\.mp3$", ""));
				row.put(MediaStore.Audio.Media.ARTIST, "<unknown>");
				row.put(MediaStore.Audio.Media.ALBUM, "<unknown>");
				readTag(file, row);
				Object[] values = new Object[cursor.getColumnCount()];
				for (int i = 0; i < values.length; i++) {
					values[i] = row.get(cursor.getColumnName(i));
				}
				cursor.addRow(values);
			}
		}
	}

	/** ID3v1: the last 128 bytes, "TAG" then title, artist and album in 30 bytes each. */
	private static void readTag(File file, Map<String, Object> row) {
		byte[] tag = new byte[128];
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			if (in.length() < tag.length) {
				return;
			}
			in.seek(in.length() - tag.length);
			in.readFully(tag);
		} catch (IOException e) {
			return;
		}
		if (!new String(tag, 0, 3, StandardCharsets.ISO_8859_1).equals("TAG")) {
			return;
		}
		row.put(MediaStore.Audio.Media.TITLE, field(tag, 3));
		row.put(MediaStore.Audio.Media.ARTIST, field(tag, 33));
		row.put(MediaStore.Audio.Media.ALBUM, field(tag, 63));
	}

	private static String field(byte[] tag, int offset) {
		return new String(tag, offset, 30, StandardCharsets.ISO_8859_1).replaceAll("[\\x00 ]+$", "");
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
