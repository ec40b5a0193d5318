/*
 * Scans a chosen storage folder tree for files accepted by Mp3Filter and plays them through one
 * shared MediaPlayer, starting musicservice whenever playback begins. The playlist is held as
 * parallel lists: songs holds file names and usefolder holds each name's folder, with
 * songs2/usefolder2 as the same pair built by the album or artist filter. MediaStore rows are read
 * once into four parallel metadata lists, which are matched to playlist entries by display name to
 * show track info and to build the filter choices. currentPosition indexes whichever pair the
 * filtering flag selects, and -1 means no track is selected. Track changes go through nextSong and
 * frontSong, which apply the random and repeat flags, while a Handler loop refreshes the SeekBar
 * once per second and one status notification is replaced by cancel-then-send whenever its text
 * changes.
 */
package delight.dmp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class dmp extends ListActivity {
	
	/**
	 * buttons, seek and down are recoloured by the theme dialog; rl is only looked up.
	 */
	RelativeLayout rl,buttons,seek,down;
	/**
	 * Title and text of the status notification, set by fileinfo for the playing track and reset
	 * to these defaults when playback stops.
	 */
	private String contentTitle = "Delight M.P.";
	private String contentText = "음악 플레이어";
	private NotificationManager mManager;
	/**
	 * Never changed in the code shown, so every notification is posted under the same id and each
	 * new one replaces the last.
	 */
	private int mLastId = 1;
	/**
	 * Holds at most one id, because createNotificationId adds only when the list is empty;
	 * cancelNotification removes it again.
	 */
	private List<Integer> mActiveIdList = new ArrayList<Integer>();
	/**
	 * Stays true in the code shown; PlayPauseAudio only starts or resumes playback while it is
	 * true.
	 */
	public boolean speaker = true;
	ImageButton play,stop,front,back,random,roop;
	SeekBar sb1;
	ArrayAdapter<String> songList;
	TextView playStatus1,playStatus3,playStatusfol;
	Vibrator vibe;
	/**
	 * Scratch list: find fills it with the root and every subdirectory, updateSongList consumes
	 * it, and it is cleared right after.
	 */
	ArrayList<String> folder= new ArrayList<String>();
	/**
	 * Parallel to songs: index i holds the folder that contains songs[i], so a full path is
	 * usefolder.get(i) + "/" + songs.get(i).
	 */
	ArrayList<String> usefolder= new ArrayList<String>();
	/**
	 * Parallel to songs2 in the same way, filled only by the album and artist filters.
	 */
	ArrayList<String> usefolder2= new ArrayList<String>();
	String MEDIA_PATH;
	/**
	 * imsi is scratch space for removing duplicates; albumsss and artistsss hold the distinct
	 * values offered in the filter dialogs.
	 */
	String[] imsi,albumsss,artistsss;
	private List<String> songs = new ArrayList<String>();
	private List<String> songs2 = new ArrayList<String>();
	/**
	 * albuml, artistl, songnamel and filenamel are filled together per MediaStore row, so the same
	 * index always describes the same row.
	 */
	private List<String> albuml = new ArrayList<String>();
	private List<String> artistl = new ArrayList<String>();
	private List<String> songnamel = new ArrayList<String>();
	private List<String> filenamel = new ArrayList<String>();
	public MediaPlayer mp = new MediaPlayer();
	
	/**
	 * Index into songs, or into songs2 while filtering; -1 means nothing is selected, and the
	 * completion listener then does not advance.
	 */
	public int currentPosition = -1;
	private final Handler handler = new Handler();
	/**
	 * roopset means repeat all and roopset2 means repeat one; the roop button keeps at most one of
	 * them true. filtering selects songs2/usefolder2 over songs/usefolder.
	 */
	boolean randomset = false,roopset = false,roopset2 = false,roopset3 = false,filtering = false;
	
	Random r = new Random();
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		 // Lets onCreate restore the folder and selection after the activity is recreated,
		 // overriding the stored preference.
		 outState.putString("MEDIA_PATH",MEDIA_PATH);
		 outState.putInt("currentPosition", currentPosition);
		 
		super.onSaveInstanceState(outState);
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    

    	///////경로 얻어오기////////
 	   SharedPreferences pref = getSharedPreferences("media_path",Activity.MODE_PRIVATE);
 	   // Falls back to /storage when no folder has been saved yet; the folder picker result writes
 	   // this same "pos" key.
 	   MEDIA_PATH = pref.getString("pos", "/storage");
 	   //////경로 얻어오기 완료////////

 	   vibe = (Vibrator)getSystemService(VIBRATOR_SERVICE);
	    setContentView(R.layout.main);
	    
	    sb1 = (SeekBar) findViewById(R.id.SeekBar01);
		play = (ImageButton)findViewById(R.id.play);
		stop = (ImageButton)findViewById(R.id.stop);
		random = (ImageButton)findViewById(R.id.random);
		roop = (ImageButton)findViewById(R.id.roop);
		front = (ImageButton)findViewById(R.id.front);
		back = (ImageButton)findViewById(R.id.back);
		rl = (RelativeLayout)findViewById(R.id.rl);
		buttons = (RelativeLayout)findViewById(R.id.buttons);
		seek = (RelativeLayout)findViewById(R.id.Seek);
		down = (RelativeLayout)findViewById(R.id.down);
		playStatus1 = (TextView)findViewById(R.id.playStatus1);
		playStatus3 = (TextView)findViewById(R.id.playStatus3);
		playStatus1.setSelected(true);
		playStatus3.setSelected(true);
		playStatusfol = (TextView)findViewById(R.id.playStatusfol);
		playStatusfol.setText("  현재 경로 :" + MEDIA_PATH);
		sb1.setProgressDrawable(getResources().getDrawable(R.drawable.seek));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 

		// The "audio._id AS _id" alias gives the cursor an _id column; only title, artist, album
		// and display name are read below.
		String[] mCursorCols = new String[] {
			    "audio._id AS _id",
			    MediaStore.Audio.Media.ARTIST,
			    MediaStore.Audio.Media.ALBUM,
			    MediaStore.Audio.Media.TITLE,
			    MediaStore.Audio.Media.DATA,
			    MediaStore.Audio.Media.MIME_TYPE,
			    MediaStore.Audio.Media.ALBUM_ID,
			    MediaStore.Audio.Media.ARTIST_ID,
			    MediaStore.Audio.Media.DISPLAY_NAME,
		};
		Cursor cur = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mCursorCols, null, null, null);
		// When there are no audio rows, the metadata lists stay empty and the filter dialogs offer
		// no choices.
		if (cur.moveToFirst()) {
		    int titleColumn = cur.getColumnIndex(MediaStore.Audio.Media.TITLE);
		    int artistColumn = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST);
		    int albumColumn = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM);
		    int nameColumn = cur.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
		  
		  do {
		      String title = cur.getString(titleColumn);
		      String artist = cur.getString(artistColumn);
		      String album  = cur.getString(albumColumn);
		      String name = cur.getString(nameColumn);
		      
		      
		      // All four lists are appended once per row, keeping their indices aligned for
		      // fileinfo and the filters.
		      albuml.add(album);
		      artistl.add(artist);
		      songnamel.add(title);
		      filenamel.add(name);
		  } while (cur.moveToNext());

		  // This local adapter is backed by songs, which is still empty here because the folder
		  // scan runs later; viewlist sets the adapter again after the scan.
		  ArrayAdapter<String> songList = new ArrayAdapter<String>(this, R.layout.song_item,songs);
		 	setListAdapter(songList);
		}
		cur.close();
		// Builds the distinct album and artist arrays from the metadata lists for the filter menu.
		albumss();
		artistss();
		mManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		
		sendNotification();
		
		  
	    // Saved state is applied after the path label was set, so the label can still show the
	    // preference path.
	    if (savedInstanceState != null){
	        MEDIA_PATH = savedInstanceState.getString("MEDIA_PATH");
	        currentPosition = savedInstanceState.getInt("currentPosition");
	    }
	    // The root goes first so its own files are listed, then find appends every subdirectory
	    // depth first.
	    folder.add(MEDIA_PATH);
	    find(MEDIA_PATH);
	    //폴더 리스트

	    for(int a = 0;a < folder.size();a++){
	    	updateSongList(folder.get(a));
	    }
	    folder.clear();
	    //곡 리스트
	 	viewlist(songs);
	    play.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				vibe.vibrate(50);
				// 0 means playback started or resumed, and 1 means it was paused or the list is empty.
				// The stop icon is only shown once a track is actually selected.
				if(PlayPauseAudio()==0){
					if(currentPosition != -1){
						play.setImageResource(R.drawable.b_sstop);
					}
				}else{
					play.setImageResource(R.drawable.b_play);
				}
			}
		});
	    
		// Stop clears the selection to -1, so the pending progress tick zeroes the SeekBar and a
		// later play starts from index 0 of the active list.
		stop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				vibe.vibrate(50);
				mp.stop();
				Intent svintent = new Intent(dmp.this, musicservice.class);
				stopService(svintent);
				play.setImageResource(R.drawable.b_play);
				currentPosition = -1;
				TextView status = (TextView)findViewById(R.id.playStatus);
				status.setText("  ");
				playStatus1.setText(" ");
				playStatus3.setText("    ");
				contentTitle = "Delight M.P.";
				contentText = "음악 플레이어";
				// Cancel-then-send replaces the track notification with one showing the default
				// title.
				cancelNotification();
				sendNotification();
			}
		});
		
		
		// front steps to the previous track through frontSong and back skips forward through
		// nextSong; both are ignored while nothing is selected.
		front.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				vibe.vibrate(50);
				if(currentPosition != -1){
				play.setImageResource(R.drawable.b_sstop);
				frontSong();
				}
			}
		});
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				vibe.vibrate(50);
				if(currentPosition != -1){
				play.setImageResource(R.drawable.b_sstop);
				// Passing false marks a manual skip, so repeat-one does not replay the same track.
				nextSong(false);
				}
			}
		});
		random.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				vibe.vibrate(50);
				if(randomset == false){
					randomset = true;
					random.setImageResource(R.drawable.b_random);
					Toast.makeText(getApplicationContext(), "무작위 재생", Toast.LENGTH_SHORT).show();
				}else if(randomset == true){
					random.setImageResource(R.drawable.b_normal);
					randomset = false;
					Toast.makeText(getApplicationContext(), "일반 재생", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Cycles off → repeat one (roopset2) → repeat all (roopset) → off, with one toast per
		// state.
		roop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				vibe.vibrate(50);
				if(roopset2 == true){
					roopset = true;
					roopset2 = false;
					roop.setImageResource(R.drawable.b_allreturn);
					Toast.makeText(getApplicationContext(), "전체 반복 재생", Toast.LENGTH_SHORT).show();
				}else if(roopset == true){
					roop.setImageResource(R.drawable.b_noreturn);
					roopset = false;
					Toast.makeText(getApplicationContext(), "일반 재생", Toast.LENGTH_SHORT).show();
				}else if(roopset == false){
					roop.setImageResource(R.drawable.b_1return);
					roopset = false;
					roopset2 = true;
					Toast.makeText(getApplicationContext(), "한곡 반복 재생", Toast.LENGTH_SHORT).show();
				}
			}
		});
	  }
		///////////////////////////////재생/일시 정지 함수/////////////////////////////////////////////////
		private int PlayPauseAudio(){
			// A paused player reports not playing, so this branch resumes at the paused position
			// when a track is selected, or starts index 0 of the active list when none is.
			if(mp.isPlaying()==false && speaker == true){
				
				if(currentPosition != -1){
					mp.start();
					Intent svintent = new Intent(dmp.this, musicservice.class);
					startService(svintent);
					Toast.makeText(getApplicationContext(), "재생", Toast.LENGTH_SHORT).show();
					startPlayProgressUpdater();
					return 0;
					
				}else{
			
				// An empty active list returns 1 without touching the player.
				if((filtering == false ? songs : songs2).isEmpty())
					return 1;
				currentPosition = 0;
				if(filtering == false)
				playSong(usefolder.get(currentPosition)+"/"+songs.get(currentPosition));
				else
					playSong(usefolder2.get(currentPosition)+"/"+songs2.get(currentPosition));
				// The duration is only known after playSong has prepared the player, so the bar's
				// range is set afterwards.
				sb1.setMax(mp.getDuration());
				play.setImageResource(R.drawable.b_sstop);
				// Returning false lets the SeekBar still handle the drag; seekChange reads the
				// bar's progress at the moment of the touch.
				sb1.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						seekChange(v);
						return false;
					}
				});
				startPlayProgressUpdater();
				return 0;
				}
			}else{
				mp.pause();
				Toast.makeText(getApplicationContext(), "일시 정지", Toast.LENGTH_SHORT).show();
				return 1;
			}
			
		}
		
	//////////////////////////////곡 리스트 갱신 함수////////////////////////////////////////////////////
	public void updateSongList(String folderPath) {
		// Appends each accepted file with its folder, keeping songs and usefolder the same length;
		// listFiles returns null for a path that cannot be listed, and that folder then adds
		// nothing.
		File home = new File(folderPath);

		if (home.listFiles(new Mp3Filter()) != null) {
			for (File file : home.listFiles(new Mp3Filter())) {
				

				songs.add(file.getName());
				usefolder.add(folderPath);
			}
			

		}
	}
	////////////////파일경로 함수///////////////////////////////////////////////////////////
	public void find(String dir) {
		// Recurses depth first, adding each subdirectory path to folder before descending into it,
		// so a parent always comes before its children.
		File[] files = null;
	    try
	    {
	        File f = new File(dir);
	        files = f.listFiles();
	    }
	    catch (Exception e)
	    {
	        try
	        {
	        	// If building or listing the path throws, MEDIA_PATH itself is replaced, first by
	        	// /storage and then by /mnt/sdcard.
	        	MEDIA_PATH = new String("/storage");
		        File f = new File(MEDIA_PATH);
		        files = f.listFiles();
	        }
	        catch (Exception e1)
	        {
	        	MEDIA_PATH = new String("/mnt/sdcard");
		        File f = new File(MEDIA_PATH);
		        files = f.listFiles();
	        }
	    }
	    int cnt = 0;
	    // The loop has no bound of its own: it ends when indexing past the array, or into a null
	    // array, throws and the catch breaks out.
	    while (true)
	    {
	        try
	        {
	            File file = files[cnt++];
	            if (file.isDirectory())
	            {
	            	folder.add(file.getPath());
	                find(file.getPath());
	            }
	        }
	        catch (Exception e)
	        {
	            break;
	        }
	    }
	}
	///////////////////////////리스트 표시 함수////////////////////////////////////////////////
	public void viewlist(List<String> songs){
		// Replaces the field adapter, so callers that call notifyDataSetChanged afterwards act on
		// the list just shown.
		songList = new ArrayAdapter<String>(this, R.layout.song_item,songs);
		setListAdapter(songList);
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		play.setImageResource(R.drawable.b_sstop);
		// The shown list is songs or songs2 according to filtering, so the clicked position
		// indexes the matching pair.
		currentPosition = position;
		if(filtering == false)
		playSong(usefolder.get(position)+"/"+songs.get(position));
		else
			playSong(usefolder2.get(position)+"/"+songs2.get(position));
		
		sb1.setMax(mp.getDuration());
		sb1.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				seekChange(v);
				return false;
			}
		});
		startPlayProgressUpdater();
	
	}

	public void playSong(String songPath) {
			
			try{

				// reset returns the player to idle, which setDataSource requires when the player
				// has already been used.
				mp.reset();
				FileInputStream fis = new FileInputStream(songPath);
				FileDescriptor fd = fis.getFD();
				mp.setDataSource(fd);
				// After setDataSource the player holds its own reference to the file, so the
				// stream can be closed before prepare.
				fis.close();
				// prepare is synchronous, so getDuration is valid as soon as this method returns
				// to its caller.
				mp.prepare();
				mp.start();
				Intent svintent = new Intent(dmp.this, musicservice.class);
				startService(svintent);
				
				TextView status = (TextView)findViewById(R.id.playStatus);
				
				///////////////////////음악 재생되면 텍스트 정보 찍기///////////////////////
				fileinfo();
				if(filtering == false)
				status.setText("  [파일 이름] " + songs.get(currentPosition));
				else
					status.setText("  [파일 이름] " + songs2.get(currentPosition));
					
					// A fresh listener is set on every play; it advances with next=true so
					// repeat-one applies only to natural track ends.
					mp.setOnCompletionListener(new OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer arg0) {
							if (currentPosition != -1){
							  nextSong(true);
							}
						}
					});
			}catch(IOException e){
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
	}
	private void nextSong(boolean next){
		// The index is moved first and each branch then undoes, resets or uses it. Example: with 3
		// songs at index 2, no repeat and no filter, it becomes 3, and 3 >= 3 stops playback with
		// the position at -1.
		currentPosition++;
		/////////////////////////다음 곡\정지/////////////////////////
		if((roopset2 & next)){
			Toast.makeText(getApplicationContext(), "반복 재생합니다.", Toast.LENGTH_SHORT).show();
			currentPosition--;
			if(filtering == false)
			playSong(usefolder.get(currentPosition)+"/"+songs.get(currentPosition));
			else
				playSong(usefolder2.get(currentPosition)+"/"+songs2.get(currentPosition));
		}else if((currentPosition >= songs.size()) & !roopset){
			play.setImageResource(R.drawable.b_play);
			currentPosition = -1;
			TextView status = (TextView)findViewById(R.id.playStatus);
			status.setText(" ");
			playStatus1.setText(" ");
			playStatus3.setText("    ");
			contentTitle = "Delight M.P.";
			contentText = "음악 플레이어";
			cancelNotification();
			sendNotification();
			// The player is paused and not stopped; with the position at -1, the next play starts
			// from index 0.
			mp.pause();
		}else if((filtering & currentPosition >= songs2.size()) & !roopset){
			play.setImageResource(R.drawable.b_play);
			currentPosition = -1;
			TextView status = (TextView)findViewById(R.id.playStatus);
			status.setText(" ");
			playStatus1.setText(" ");
			playStatus3.setText("    ");
			contentTitle = "Delight M.P.";
			contentText = "음악 플레이어";
			cancelNotification();
			sendNotification();
			mp.pause();
		}else{
		
		// Random mode is checked before the repeat-all wrap, and any index in [0, size) can come
		// up, including the track just played.
		if(randomset){
			Toast.makeText(getApplicationContext(), "랜덤 곡을 재생합니다.", Toast.LENGTH_SHORT).show();
			if(filtering == false){
				currentPosition = r.nextInt(songs.size());
				playSong(usefolder.get(currentPosition)+"/"+songs.get(currentPosition));
			}else{
				currentPosition = r.nextInt(songs2.size());
				playSong(usefolder2.get(currentPosition)+"/"+songs2.get(currentPosition));
			}
			/////////////////////////전체 반복//////////////////////
		}else if((currentPosition >= songs.size()) & roopset){
			Toast.makeText(getApplicationContext(), "다음 곡을 재생합니다.", Toast.LENGTH_SHORT).show();
			currentPosition = 0;
			if(filtering == false)
			playSong(usefolder.get(currentPosition)+"/"+songs.get(currentPosition));
			else
				playSong(usefolder2.get(currentPosition)+"/"+songs2.get(currentPosition));
			//////////////////////////필터링 한 곡////////////////////
		}else if((filtering & roopset) & (currentPosition >= songs2.size())){
			Toast.makeText(getApplicationContext(), "다음 곡을 재생합니다.", Toast.LENGTH_SHORT).show();
			currentPosition = 0;
			if(filtering == false)
			playSong(usefolder.get(currentPosition)+"/"+songs.get(currentPosition));
			else
				playSong(usefolder2.get(currentPosition)+"/"+songs2.get(currentPosition));
			/////////////////////////일반 재생//////////////
		}else{
			// Plain next-track case, using the index already advanced at the top.
			Toast.makeText(getApplicationContext(), "다음 곡을 재생합니다.", Toast.LENGTH_SHORT).show();
			if(filtering == false)
			playSong(usefolder.get(currentPosition)+"/"+songs.get(currentPosition));
			else
				playSong(usefolder2.get(currentPosition)+"/"+songs2.get(currentPosition));
		
		}
			 }
	}
	
	private void frontSong(){
		// Example: at index 0 without repeat all, the index drops to -1 and playback stops; with
		// repeat all, the branch below picks a random index instead of the last track.
		currentPosition--;
		
		if((currentPosition <= -1) & !roopset){
			play.setImageResource(R.drawable.b_play);
			currentPosition = -1;
			TextView status = (TextView)findViewById(R.id.playStatus);
			status.setText(" ");
			playStatus1.setText(" ");
			playStatus3.setText("    ");
			contentTitle = "Delight M.P.";
			contentText = "음악 플레이어";
			cancelNotification();
			sendNotification();
			mp.pause();
		}else{
		if(randomset){
			Toast.makeText(getApplicationContext(), "랜덤 곡을 재생합니다.", Toast.LENGTH_SHORT).show();
			if(filtering == false){
				currentPosition = r.nextInt(songs.size());
				playSong(usefolder.get(currentPosition)+"/"+songs.get(currentPosition));
			}else{
				currentPosition = r.nextInt(songs2.size());
				playSong(usefolder2.get(currentPosition)+"/"+songs2.get(currentPosition));
			}
		}else if((currentPosition <= -1) & roopset){
			Toast.makeText(getApplicationContext(), "다음 곡을 재생합니다.", Toast.LENGTH_SHORT).show();
			if(filtering == false){
				currentPosition = r.nextInt(songs.size());
				playSong(usefolder.get(currentPosition)+"/"+songs.get(currentPosition));
			}else{
				currentPosition = r.nextInt(songs2.size());
				playSong(usefolder2.get(currentPosition)+"/"+songs2.get(currentPosition));
			}
		}else if((filtering & roopset) & (currentPosition >= songs2.size())){
			Toast.makeText(getApplicationContext(), "다음 곡을 재생합니다.", Toast.LENGTH_SHORT).show();
			if(filtering == false){
				currentPosition = r.nextInt(songs.size());
				playSong(usefolder.get(currentPosition)+"/"+songs.get(currentPosition));
			}else{
				currentPosition = r.nextInt(songs2.size());
				playSong(usefolder2.get(currentPosition)+"/"+songs2.get(currentPosition));
			}
		}else{
			Toast.makeText(getApplicationContext(), "이전 곡을 재생합니다.", Toast.LENGTH_SHORT).show();
			if(filtering == false)
			playSong(usefolder.get(currentPosition)+"/"+songs.get(currentPosition));
			else
				playSong(usefolder2.get(currentPosition)+"/"+songs2.get(currentPosition));
		}
		
		}
		
		
	}
	
	public void startPlayProgressUpdater() {
        // Each call re-posts itself after 1000 ms only while playing, so the loop ends on its own
        // when playback pauses or stops.
        sb1.setProgress(mp.getCurrentPosition());
        
        if (mp.isPlaying()) {
            Runnable notification = new Runnable() {
                public void run() {
                    startPlayProgressUpdater();
                }
            };
            handler.postDelayed(notification,1000);
            
        }else if(currentPosition == -1){
        	mp.pause();
            sb1.setProgress(0);
        }
        
    }
	////////////////////SeekBar 변화 ///////////////////////////////////
	private void seekChange(View v){
        // Seeking is applied only while playing; dragging the bar while paused does not move the
        // player.
        if(mp.isPlaying()){
            SeekBar sb = (SeekBar)v;
            mp.seekTo(sb.getProgress());
        }
    }
	
	/////////////////////메뉴만들기////////////////////////////////
	
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case R.id.folder:
			Intent folderlist1 = new Intent(this,folderlist.class);
        	// Request code 1 matches the case 1 that onActivityResult handles.
        	int REQUEST_CODE = 1;
        	startActivityForResult(folderlist1, REQUEST_CODE);
			return true;
		case R.id.exit:
			// The notification is removed first because System.exit does not clear it.
			cancelNotification();
			System.exit(0);
			return true;
		case R.id.tema:
			new AlertDialog.Builder(this).setTitle("테마").setItems(new String[] { "파랑 테마", "초록 테마", "검정 테마" }, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The three themes match the dialog items by index 0, 1 and 2.
					if (which == 0) {
						buttons.setBackgroundResource(R.drawable.upback);
						seek.setBackgroundResource(R.drawable.seekback);
						down.setBackgroundColor(Color.rgb(41, 74, 94));
					}
					if (which == 1) {
						buttons.setBackgroundResource(R.drawable.upback_g);
						seek.setBackgroundResource(R.drawable.seekback_g);
						down.setBackgroundColor(Color.rgb(37, 103, 38));
					}
					if (which == 2) {
						buttons.setBackgroundResource(R.drawable.upback_b);
						seek.setBackgroundResource(R.drawable.seekback_b);
						down.setBackgroundColor(Color.rgb(69, 69, 69));
					}
				}
			}).show();
			return false;

		case R.id.help:
			new AlertDialog.Builder(this).setTitle("도움말").setItems(new String[] { "재생 폴더 메뉴 사용법", "필터 메뉴 사용법", "문의" }, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						new AlertDialog.Builder(dmp.this).setTitle("재생 폴더 메뉴 사용법").setMessage("재생 폴더 메뉴는 DMP의 음악 재생 경로를 지정하는 메뉴입니다. PlayList를 만들고자 하는 폴더에 진입한 후 '뒤로 가기'버튼을 누르시면 그 폴더 내부에 있는 모든 음악 파일의 PlayList가 생성됩니다.").show();
					}
					if (which == 1) {
						new AlertDialog.Builder(dmp.this).setTitle("필터 메뉴 사용법").setMessage("필터 메뉴는 Playlist를 앨범별, 아티스트별로 필터링하는 메뉴입니다. 필터링 하고 싶은 앨범(아티스트)을 선택하시면 그에 대한 PlayList가 생성됩니다. 필터 초기화를 선택하시면 Playlist가 초기화 됩니다.").show();
					}
					if (which == 2) {
						new AlertDialog.Builder(dmp.this).setTitle("문의").setMessage("문의나 질문사항, 불편한 점은 http://support.example로 연락 주세요.").show();
					}
				}
			}).show();
			return true;

		case R.id.filter:
			new AlertDialog.Builder(this).setTitle("필터").setItems(new String[] { "앨범", "아티스트", "필터 초기화" }, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						new AlertDialog.Builder(dmp.this).setTitle("앨범").setItems(albumsss, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The filtered pair is rebuilt from scratch for each choice,
									// so filters never combine.
									songs2.clear();
									usefolder2.clear();
								// For each metadata row of the chosen album, every playlist entry
								// with that display name is copied along with its folder. Example:
								// if a file name appears in two scanned folders, both entries are
								// added.
								for(int a = 0;a<albuml.size();a++){
									if(albuml.get(a).equals(albumsss[which])){
										for(int b = 0;b<songs.size();b++){
											if(filenamel.get(a).equals(songs.get(b))){
											
												songs2.add(songs.get(b));
												usefolder2.add(usefolder.get(b));
									}
								}
									
								}
								}
								// The position is reset to -1 while the current track keeps
								// playing, so its completion does not advance and the next play
								// starts at filtered index 0.
								filtering = true;
								viewlist(songs2);
								songList.notifyDataSetChanged();
								currentPosition = -1;
							}
						}).show();
					}
					if (which == 1) {
						new AlertDialog.Builder(dmp.this).setTitle("아티스트").setItems(artistsss, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								songs2.clear();
								usefolder2.clear();
							// Bounded by albuml.size(), which equals artistl.size() because both
							// lists are filled together per row.
							for(int a = 0;a<albuml.size();a++){
								if(artistl.get(a).equals(artistsss[which])){
									for(int b = 0;b<songs.size();b++){
										if(filenamel.get(a).equals(songs.get(b))){
											songs2.add(songs.get(b));
											usefolder2.add(usefolder.get(b));
								}
							}
								
							}
							}
							filtering = true;
							viewlist(songs2);
							songList.notifyDataSetChanged();
							currentPosition = -1;
						}
					}).show();
					}
					// Clearing the filter shows the full list again and drops the selection.
					if (which == 2) {
						filtering = false;
						viewlist(songs);
						songList.notifyDataSetChanged();
						currentPosition = -1;
					}
				}
			}).show();
			return true;

		}
		return false;
	}
	/////////////파일 정보 텍스트 생성//////////////////////////////
	void fileinfo(){
		try {
			// Finds the first metadata row whose display name matches the current file; files with
			// the same name in different folders all show that first row's info.
			if (currentPosition != -1 & !filtering) {
				for (int a = 0; a < filenamel.size(); a++) {
					if (songs.get(currentPosition).equals(filenamel.get(a))) {
						playStatus1.setText("  " + albuml.get(a) + " | " + artistl.get(a));
						playStatus3.setText("    " + songnamel.get(a));
						contentTitle = "▶ " + songnamel.get(a);
						contentText = "아티스트 - " + artistl.get(a);
						cancelNotification();
						sendNotification();
						break;
					}
				}
			}

			else if (currentPosition != -1 & filtering) {
				for (int a = 0; a < filenamel.size(); a++) {
					if (songs2.get(currentPosition).equals(filenamel.get(a))) {
						playStatus1.setText("  " + albuml.get(a) + " | " + artistl.get(a));
						playStatus3.setText("    " + songnamel.get(a));
						contentTitle = "▶ " + songnamel.get(a);
						contentText = "아티스트 - " + artistl.get(a);
						cancelNotification();
						sendNotification();
						break;
					}
				}
			}

		} catch (Exception ex) {
			Toast.makeText(this, "치명적인 오류! 아마?", Toast.LENGTH_SHORT).show();
		}
	}
	
	/////해당 액티비티에서 파일 경로를 얻어오면 그 경로로 playlist 만들기//////////////////////
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // The branch runs on RESULT_CANCELED with a "MEDIAS" extra that differs from the current
        // path; the same folder chosen again rebuilds nothing.
        if(resultCode == Activity.RESULT_CANCELED && !MEDIA_PATH.equals(data.getStringExtra("MEDIAS" ))){
        	
        	switch (requestCode) {
			case 1:
        	MEDIA_PATH = data.getStringExtra("MEDIAS" );

        	///////////////////////경로 값을 설정하는 env 파일////////////////////
        	SharedPreferences pref = getSharedPreferences("media_path",Activity.MODE_PRIVATE);
 	   		SharedPreferences.Editor editor = pref.edit();
        		editor.putString("pos", MEDIA_PATH);
        		editor.commit();
        	//////////////////////경로를 정하는 env 파일 완료////////////////////
        		Toast.makeText(this, MEDIA_PATH, Toast.LENGTH_SHORT).show();
        		// Repeats the onCreate scan for the new root; the current track keeps playing, but
        		// the selection is dropped and any filter is cleared.
        		folder.clear();
        		songs.clear();
        		usefolder.clear();
	    	    folder.add(MEDIA_PATH);
	    	    playStatusfol.setText("  현재 경로 : " + MEDIA_PATH);
	    	    find(MEDIA_PATH);
	    	    //폴더 리스트
	    	    for(int a = 0;a < folder.size();a++){
	    	    	updateSongList(folder.get(a));
	    	    	
	    	    }
	    	    folder.clear();
	    	    //곡 리스트
	    	    viewlist(songs);
	    		songList.notifyDataSetChanged();
	    		filtering = false;
	    		currentPosition = -1;
        }
        }
    }
	
	private void sendNotification(){
 	   
		Notification n = new Notification();
 
  // 아이콘
        n.icon = R.drawable.icon;
 
 // 등장하는 시간
        n.when = (new Date()).getTime();
 
        // Tapping the notification fires the PendingIntent built from this activity's launching
        // intent.
        n.setLatestEventInfo(getApplicationContext(), contentTitle,
          contentText, pendingIntent());
 
        // With the id fixed at 1, each notify replaces the previous status notification.
        mManager.notify(createNotificationId(), n);
  
 }
	
	private PendingIntent pendingIntent() {
		Intent i = getIntent();
		// Request code 0 and no flags, so the PendingIntent is built from the intent returned by
		// getIntent().
		PendingIntent pi = PendingIntent.getActivity(this, 0, i, 0);
		return pi;
	}
	
	private int createNotificationId() {
  // 항상 같은 ID를 쓰고, 활성 ID는 하나만 기록
        int id = mLastId;
        
        if (mActiveIdList.size() < 1) {
                mActiveIdList.add(id);
        }
 
  return id;
 }
	
	private void cancelNotification() {
 		// Does nothing when no id is recorded, so the cancel-then-send pairs are harmless on the
 		// first call.
 		if (!mActiveIdList.isEmpty()) {
         int id = mActiveIdList.remove(0);
         mManager.cancel(id);
		}
}
	///////앨범 리스트 만들기/////////////////////////////////////
	void albumss(){
		boolean filter = false;
		// Removes duplicates in first-seen order by checking each album against the slots written
		// so far; empty slots are null and never match. Example: [A, B, A, C] gives imsi [A, B, C]
		// and c = 3.
		imsi = new String[albuml.size()];
		
		// c starts at 1 because index 0 is written directly in the else branch; an empty list
		// yields an empty array.
		int c = albuml.size() > 0 ? 1 : 0;
		for(int a = 0;a<albuml.size();a++){
			
			if(a!=0){
			for(int b = 0;b<a;b++){
				if(albuml.get(a).equals(imsi[b])){
				filter = true;
				break;
				}
			}
			if(!filter){
				imsi[c] = albuml.get(a);
				c++;
			}else{
				filter = false;
			}
			}else{
				imsi[0] = albuml.get(0);
			}
		}
		// Copies the c distinct values into an array sized exactly for the dialog.
		albumsss = new String[c];
		for(int d = 0;d<c;d++){
			albumsss[d] = imsi[d];
		}
	}
	///////////아티스트 리스트 만들기/////////////////////////////////
	void artistss(){
		// Same first-seen duplicate removal as albumss, applied to artistl and reusing the same
		// imsi scratch field.
		boolean filter = false;
		imsi = new String[artistl.size()];
		
		int c = artistl.size() > 0 ? 1 : 0;
		for(int a = 0;a<artistl.size();a++){
			
			if(a!=0){
			for(int b = 0;b<a;b++){
				if(artistl.get(a).equals(imsi[b])){
				filter = true;
				break;
				}
			}
			if(!filter){
				imsi[c] = artistl.get(a);
				c++;
			}else{
				filter = false;
			}
			}else{
				imsi[0] = artistl.get(0);
			}
		}
		artistsss = new String[c];
		for(int d = 0;d<c;d++){
			artistsss[d] = imsi[d];
		}
	}
	
	
	
	/**
	 * Positive button of the exit dialog: clears the notification and ends the process.
	 */
	DialogInterface.OnClickListener BackOne = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			cancelNotification();
			System.exit(0);
		}
	};
	@Override
	public void onBackPressed() {
		// Replaces the default finish on back with a confirmation; "no" only dismisses the dialog.
		new AlertDialog.Builder(this).setTitle("Player 종료").setMessage("정말로 종료 하시겠습니까?")
		.setPositiveButton("예", BackOne).setNegativeButton("아니오", null).show();	
	
	}
}
