/*
 * Robolectric tests drive the dmp activity through its list, buttons, seek bar, menus and dialogs
 * against a temporary music folder. Before each test, launch writes three ID3v1-tagged .mp3 files
 * and starts dmp through DmpStart.launch, which saves that folder as the path. The helpers read
 * back what the screen shows (file name, tags, button images, adapter items, notification title,
 * started service) and act on it by clicking, tapping or picking dialog items. Playback time moves
 * only when a test idles the main looper, so end() reaches a song's end after DmpStart.DURATION
 * milliseconds. exitCode catches System.exit so the exit paths can be checked without ending the
 * JVM.
 */
package delight.dmp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class dmpTest {
	/**
	 * Each test gets a fresh root, which JUnit deletes afterwards.
	 */
	@Rule
	public TemporaryFolder music = new TemporaryFolder();
	/**
	 * Kept so a test can recreate the same activity.
	 */
	ActivityController<dmp> controller;
	dmp player;

	@Before
	public void launch() throws IOException {
		// Two songs sit in the root and one in sub, so a list of three shows the scan reached the
		// subfolder. Hana appears twice and Spring twice, which the filter test needs to show each
		// name once.
		song(music.getRoot(), "one.mp3", "One", "Hana", "Spring");
		song(music.getRoot(), "two.mp3", "Two", "Duri", "Spring");
		song(music.newFolder("sub"), "three.mp3", "Three", "Hana", "Summer");
		controller = DmpStart.launch(music.getRoot());
		player = controller.get();
	}

	/** An .mp3 file that holds only its ID3v1 tag: the stand-in player needs no frames. */
	static void song(File dir, String name, String title, String artist, String album) throws IOException {
		// Starts all zero, so bytes after each value stay zero; MediaStoreStub.readTag strips
		// them. A value over 30 bytes would run into the next field.
		byte[] tag = new byte[128];
		String[] fields = { "TAG", title, artist, album };
		int[] offsets = { 0, 3, 33, 63 };
		for (int i = 0; i < fields.length; i++) {
			// ISO-8859-1 matches the charset readTag decodes with, one byte per character.
			byte[] field = fields[i].getBytes(StandardCharsets.ISO_8859_1);
			System.arraycopy(field, 0, tag, offsets[i], field.length);
		}
		// The file is only the 128-byte tag, so the tag is also the file's last 128 bytes, where
		// readTag seeks.
		Files.write(new File(dir, name).toPath(), tag);
	}

	String text(int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	int image(int id) {
		// Gives the resource the button's drawable was built from, so tests compare it with
		// R.drawable constants.
		return resId(((ImageButton) player.findViewById(id)).getDrawable());
	}

	static int resId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	void click(int id) {
		player.findViewById(id).performClick();
	}

	/**
	 * Keeps adapter order; tests that depend on order take positions from this list, and those
	 * that don't sort it first.
	 */
	List<String> listed() {
		ListAdapter adapter = player.getListAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add((String) adapter.getItem(i));
		}
		return names;
	}

	void tap(String name) {
		shadowOf(player.getListView()).performItemClick(listed().indexOf(name));
	}

	/** The file name that the status line shows, or "" when idle. */
	String playing() {
		// Removing the label and spaces leaves "" when no song plays.
		return text(R.id.playStatus).replace("[파일 이름]", "").trim();
	}

	String notice() {
		NotificationManager manager = (NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		// Reads only the first posted notification; null when none is posted, as after exit.
		return posted.isEmpty() ? null : shadowOf(posted.get(0)).getContentTitle().toString();
	}

	String service() {
		// getNextStartedService takes the intent off the queue, so each call sees the next start.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		return started == null ? null : started.getComponent().getClassName();
	}

	/** Opens a menu item, then picks each item in turn in the dialog that opens. */
	void menu(int id, String... picks) {
		shadowOf(player).clickMenuItem(id);
		for (String item : picks) {
			// Each pick is looked up in the latest dialog, so a pick that opens a second dialog is
			// found there.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(items().indexOf(item));
		}
	}

	static List<String> items() {
		List<String> items = new ArrayList<String>();
		for (CharSequence item : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()) {
			items.add(item.toString());
		}
		return items;
	}

	void assertIdle() {
		// -1 is the position dmp keeps while no song is chosen.
		assertEquals(-1, player.currentPosition);
		assertEquals(R.drawable.b_play, image(R.id.play));
		assertEquals("", playing());
		assertEquals("", text(R.id.playStatus3).trim());
		assertEquals("Delight M.P.", notice());
	}

	@Test
	public void startListsTheSavedFolderWithItsSubfolders() {
		// Sorted because the scan order follows File.listFiles, which has no fixed order.
		assertEquals(Arrays.asList("one.mp3", "three.mp3", "two.mp3"), sorted(listed()));
		assertEquals("  현재 경로 :" + music.getRoot().getAbsolutePath(), text(R.id.playStatusfol));
		assertEquals("Delight M.P.", notice());

		// With the saved path cleared, a fresh activity falls back to /storage.
		player.getSharedPreferences("media_path", Context.MODE_PRIVATE).edit().clear().commit();
		player = Robolectric.buildActivity(dmp.class).setup().get();
		assertEquals("  현재 경로 :/storage", text(R.id.playStatusfol));
	}

	static List<String> sorted(List<String> names) {
		names.sort(null);
		return names;
	}

	@Test
	public void tappingASongPlaysItWithItsTags() {
		tap("three.mp3");
		assertEquals("three.mp3", playing());
		assertEquals("  Summer | Hana", text(R.id.playStatus1));
		assertEquals("    Three", text(R.id.playStatus3));
		assertEquals("▶ Three", notice());
		assertEquals(musicservice.class.getName(), service());
		assertTrue(player.mp.isPlaying());
		// The seek bar's maximum is the length that DmpStart's media info provider reports.
		assertEquals(DmpStart.DURATION, ((SeekBar) player.findViewById(R.id.SeekBar01)).getMax());
		assertEquals(R.drawable.b_sstop, image(R.id.play));
	}

	@Test
	public void playButtonStartsTheFirstSongThenPausesAndResumes() throws IOException {
		click(R.id.play);
		assertEquals(listed().get(0), playing());
		assertTrue(player.mp.isPlaying());

		click(R.id.play);
		assertFalse(player.mp.isPlaying());
		assertEquals("일시 정지", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.b_play, image(R.id.play));

		click(R.id.play);
		assertTrue(player.mp.isPlaying());
		assertEquals("재생", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.b_sstop, image(R.id.play));
		// Pause and resume keep the first song, index 0.
		assertEquals(0, player.currentPosition);

		// An empty folder gives an empty list, so play finds no song and the player stays idle.
		player = DmpStart.launch(music.newFolder("empty")).get();
		click(R.id.play);
		assertIdle();
	}

	@Test
	public void stopButtonEndsPlaybackAndTheService() {
		tap("one.mp3");
		click(R.id.stop);
		assertFalse(player.mp.isPlaying());
		assertIdle();
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(musicservice.class.getName(), stopped.getComponent().getClassName());
	}

	@Test
	public void nextAndPreviousButtonsStepThroughTheListAndStopAtItsEnds() {
		List<String> songs = listed();
		tap(songs.get(0));
		// Back moves to the following song and front to the preceding one; front at index 0 and
		// back at the last song both stop playback.
		click(R.id.back);
		assertEquals(songs.get(1), playing());
		click(R.id.front);
		assertEquals(songs.get(0), playing());
		click(R.id.front);
		assertIdle();

		tap(songs.get(2));
		click(R.id.back);
		assertIdle();
	}

	@Test
	public void previousWithAllRepeatAtTheFirstSongPlaysASongOfTheList() {
		// Two clicks step the repeat button from normal through one-song to all-repeat, the cycle
		// the next test checks.
		click(R.id.roop);
		click(R.id.roop);
		List<String> songs = listed();
		tap(songs.get(0));
		click(R.id.front);
		// The song reached is not fixed, so only membership and agreement with currentPosition are
		// checked.
		assertTrue(songs.contains(playing()));
		assertTrue(player.mp.isPlaying());
		assertEquals(songs.get(player.currentPosition), playing());
	}

	@Test
	public void repeatButtonCyclesAndASongEndingFollowsIt() {
		List<String> songs = listed();
		tap(songs.get(0));
		// In normal mode a song's end moves to the next song in the list.
		end();
		assertEquals(songs.get(1), playing());

		click(R.id.roop);
		assertEquals(R.drawable.b_1return, image(R.id.roop));
		assertEquals("한곡 반복 재생", ShadowToast.getTextOfLatestToast());
		end();
		assertEquals(songs.get(1), playing());

		click(R.id.roop);
		assertEquals(R.drawable.b_allreturn, image(R.id.roop));
		assertEquals("전체 반복 재생", ShadowToast.getTextOfLatestToast());
		tap(songs.get(2));
		end();
		assertEquals(songs.get(0), playing());

		click(R.id.roop);
		assertEquals(R.drawable.b_noreturn, image(R.id.roop));
		assertEquals("일반 재생", ShadowToast.getTextOfLatestToast());
		tap(songs.get(2));
		end();
		assertIdle();
	}

	/** Lets the stand-in player reach the end of the song. */
	static void end() {
		// idleFor moves the looper clock by a whole song length, so the media player completes and
		// dmp's completion handling runs.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(DmpStart.DURATION));
	}

	@Test
	public void randomButtonTogglesAndNextPicksFromTheActiveList() {
		click(R.id.random);
		assertEquals(R.drawable.b_random, image(R.id.random));
		assertEquals("무작위 재생", ShadowToast.getTextOfLatestToast());

		// The Hana filter leaves two songs; ten rounds give the random pick several tries, and
		// each must match currentPosition.
		menu(R.id.filter, "아티스트", "Hana");
		List<String> songs = listed();
		for (int i = 0; i < 10; i++) {
			tap(songs.get(0));
			click(R.id.back);
			assertEquals(songs.get(player.currentPosition), playing());
		}

		click(R.id.random);
		assertEquals(R.drawable.b_normal, image(R.id.random));
		assertEquals("일반 재생", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void seekBarFollowsThePlayerAndSeeksItOnTouch() {
		tap("one.mp3");
		// Five seconds of looper time let the periodic seek bar update run.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		SeekBar bar = player.findViewById(R.id.SeekBar01);
		assertEquals(player.mp.getCurrentPosition(), bar.getProgress());
		assertTrue(bar.getProgress() >= 5000);

		// The middle of the track between the paddings, so progress should be 180000 / 2 = 90000.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
		touch(bar, MotionEvent.ACTION_DOWN, x);
		touch(bar, MotionEvent.ACTION_UP, x);
		assertEquals(DmpStart.DURATION / 2, bar.getProgress());
		assertEquals(DmpStart.DURATION / 2, player.mp.getCurrentPosition());
	}

	static void touch(View view, int action, float x) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
		// Runs work posted by the touch so the seek reaches the player before the asserts.
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void folderMenuPicksAFolderThatThePlayerSavesAndScans() throws IOException {
		// The picker starts at /storage, so the picked folder is made under it; made records
		// whether this test created /storage so only then is it removed.
		File storage = new File("/storage");
		boolean made = storage.mkdir();
		File picked = Files.createTempDirectory(storage.toPath(), "dmp").toFile();
		try {
			song(picked, "four.mp3", "Four", "Seth", "Autumn");
			assertTrue(new File(picked, "inner").mkdir());
			shadowOf(player).clickMenuItem(R.id.folder);
			Intent intent = shadowOf(player).getNextStartedActivityForResult().intent;
			folderlist picker = Robolectric.buildActivity(folderlist.class, intent).setup().get();
			// Item 0 is the "..." entry, checked at the top folder and inside the picked one.
			assertEquals("...", picker.getListAdapter().getItem(0));

			shadowOf(picker.getListView()).performItemClick(0);
			assertEquals("최상위 폴더입니다.", ShadowToast.getTextOfLatestToast());
			// Opening the picked folder lists "..." and its one subfolder.
			shadowOf(picker.getListView()).performItemClick(picker.folder.indexOf(picked.getName()));
			assertEquals(Arrays.asList("...", "inner"), picker.folder);
			// Entering inner and then choosing "..." sets the picked folder, as the toast shows.
			shadowOf(picker.getListView()).performItemClick(1);
			shadowOf(picker.getListView()).performItemClick(0);
			assertEquals(picked.getPath() + "로 설정합니다.", ShadowToast.getTextOfLatestToast());

			picker.onBackPressed();
			assertTrue(picker.isFinishing());
			// The picker's result is handed to the player by hand; receiveResult then runs the
			// player's result handling.
			shadowOf(player).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
			assertEquals(picked.getPath(), player.getSharedPreferences("media_path", Context.MODE_PRIVATE).getString("pos", null));
			// inner holds no songs, so only four.mp3 is listed.
			assertEquals(Arrays.asList("four.mp3"), listed());
			assertEquals("  현재 경로 : " + picked.getPath(), text(R.id.playStatusfol));
		} finally {
			// File.delete removes only empty folders, so files go before their folders.
			new File(picked, "four.mp3").delete();
			new File(picked, "inner").delete();
			picked.delete();
			if (made) {
				storage.delete();
			}
		}
	}

	@Test
	public void filterMenuListsAlbumsAndArtistsOnceAndPlaysThroughTheFilter() {
		menu(R.id.filter, "앨범");
		// Spring holds two songs yet appears once.
		assertEquals(Arrays.asList("Spring", "Summer"), sorted(items()));
		menu(R.id.filter, "앨범", "Summer");
		assertEquals(Arrays.asList("three.mp3"), listed());
		click(R.id.play);
		assertEquals("three.mp3", playing());

		menu(R.id.filter, "아티스트");
		assertEquals(Arrays.asList("Duri", "Hana"), sorted(items()));
		menu(R.id.filter, "아티스트", "Hana");
		assertEquals(Arrays.asList("one.mp3", "three.mp3"), sorted(listed()));

		// Plays the second filtered song, then resets the filter; all three songs return, and the
		// song's end still stops playback.
		tap(listed().get(1));
		menu(R.id.filter, "필터 초기화");
		assertEquals(3, listed().size());
		end();
		assertFalse(player.mp.isPlaying());
	}

	@Test
	public void themeMenuSetsEachThemesBackgrounds() {
		// Each row holds the top bar drawable, the seek area drawable and the bottom ARGB colour,
		// in the order of names.
		int[][] themes = {
				{ R.drawable.upback, R.drawable.seekback, 0xFF294A5E },
				{ R.drawable.upback_g, R.drawable.seekback_g, 0xFF256726 },
				{ R.drawable.upback_b, R.drawable.seekback_b, 0xFF454545 } };
		String[] names = { "파랑 테마", "초록 테마", "검정 테마" };
		for (int i = 0; i < themes.length; i++) {
			menu(R.id.tema, names[i]);
			assertEquals(themes[i][0], resId(player.findViewById(R.id.buttons).getBackground()));
			assertEquals(themes[i][1], resId(player.findViewById(R.id.Seek).getBackground()));
			assertEquals(themes[i][2], ((ColorDrawable) player.findViewById(R.id.down).getBackground()).getColor());
		}
	}

	@Test
	public void helpMenuOpensEachTopic() {
		for (String topic : new String[] { "재생 폴더 메뉴 사용법", "필터 메뉴 사용법", "문의" }) {
			menu(R.id.help, topic);
			assertEquals(topic, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		}
	}

	@Test
	public void exitMenuAndConfirmedBackEndTheProcessWithoutTheNotification() {
		player.onBackPressed();
		// The negative button leaves the activity open and the notification posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(player.isFinishing());
		assertEquals("Delight M.P.", notice());

		// The exit item calls System.exit(0) after removing the notification.
		assertEquals(0, exitCode(() -> shadowOf(player).clickMenuItem(R.id.exit)));
		assertEquals(null, notice());

		player.onBackPressed();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("정말로 종료 하시겠습니까?", shadowOf(confirm).getMessage());
		// The positive button's work runs on the main looper, so idling inside the action lets
		// exit happen while exitCode is watching.
		assertEquals(0, exitCode(() -> {
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(getMainLooper()).idle();
		}));
	}

	/**
	 * An unchecked SecurityException thrown from checkExit leaves System.exit and carries the
	 * status back.
	 */
	static class Exit extends SecurityException {
		final int status;

		Exit(int status) {
			this.status = status;
		}
	}

	/** Runs action and returns the status it calls System.exit with, refusing the exit. */
	@SuppressWarnings("removal")
	static int exitCode(Runnable action) {
		SecurityManager before = System.getSecurityManager();
		// checkPermission allows every other permission, including putting back the old manager in
		// finally; only exit is refused.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new Exit(status);
			}
		});
		try {
			action.run();
			// -1 means the action returned without calling System.exit.
			return -1;
		} catch (Exit e) {
			return e.status;
		} finally {
			System.setSecurityManager(before);
		}
	}

	@Test
	public void recreatedPlayerRescansTheSavedPathAtTheSavedPosition() {
		tap("one.mp3");
		int position = player.currentPosition;
		String sub = new File(music.getRoot(), "sub").getPath();
		// The saved path now names sub, while the media store still serves the whole root.
		player.getSharedPreferences("media_path", Context.MODE_PRIVATE).edit().putString("pos", sub).commit();

		// recreate rebuilds dmp through its saved state; the tapped position comes back and all
		// three songs are listed again.
		player = controller.recreate().get();
		assertEquals(position, player.currentPosition);
		assertEquals(Arrays.asList("one.mp3", "three.mp3", "two.mp3"), sorted(listed()));
	}
}
