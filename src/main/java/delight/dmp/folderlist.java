/*
 * Lets the user browse directories from /storage and hands the chosen path back to the caller.
 * MEDIA_PATH acts as a stack of visited paths, with root indexing its top, and find refills the
 * shared folder list that Adapter displays. After each move, the current path goes into the
 * launching intent's "MEDIAS" extra with RESULT_CANCELED.
 */
package delight.dmp;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class folderlist extends ListActivity {
	ArrayList<String> folder;
	ArrayList<String> MEDIA_PATH;
	ArrayAdapter<String> Adapter;
	Intent forderlist;


	int root;
	LinearLayout layout;

	public folderlist() {
		folder = new ArrayList<String>();
		MEDIA_PATH = new ArrayList<String>();

		root = 0;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		folder.add("...");
		
		MEDIA_PATH.add("/storage");
		find(MEDIA_PATH.get(root));

		Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, folder);

		forderlist=getIntent();	

			setListAdapter(Adapter);
			// The extra is set after every move, so finishing at any point returns the latest
			// path.
			forderlist.putExtra("MEDIAS", MEDIA_PATH.get(root));
			
		setResult(RESULT_CANCELED, forderlist);
	}

	protected void onListItemClick(ListView l, View v, int position, long id){
		// Row 0 is the "..." entry, which means go up one level.
		if(position == 0) {
			if(root == 0) {
				Toast.makeText(this, "최상위 폴더입니다.", Toast.LENGTH_SHORT).show();
			}
			else {
				// Pop before decrementing so MEDIA_PATH keeps exactly root+1 entries.
				MEDIA_PATH.remove(root);
				root = root - 1;
				find(MEDIA_PATH.get(root));
				setListAdapter(Adapter);
				Toast.makeText(this, MEDIA_PATH.get(root)+"로 설정합니다.", Toast.LENGTH_SHORT).show();
				forderlist.putExtra("MEDIAS", MEDIA_PATH.get(root));
				setResult(RESULT_CANCELED, forderlist);
		
			}
		}
		else {
			// With root 0, picking "emulated" pushes "/storage/emulated" and root becomes 1.
			MEDIA_PATH.add(MEDIA_PATH.get(root)+"/"+folder.get(position));
			root = root + 1;
			find(MEDIA_PATH.get(root));
			setListAdapter(Adapter);
			Toast.makeText(this, MEDIA_PATH.get(root)+"로 설정합니다.", Toast.LENGTH_SHORT).show();
			forderlist.putExtra("MEDIAS", MEDIA_PATH.get(root));
			setResult(RESULT_CANCELED, forderlist);
			
		
		}
		
	
	}

	public void find(String dir) {
		int cnt = 0;
		File f = new File(dir);
		File[] files = f.listFiles();
		folder.clear();
		folder.add("...");

		// Runs until the index passes the end of the array (or the listing is null)
		while (true) {
			try {
				// A null listing or an index past the end throws, which ends the loop and leaves
				// only "..." plus the directories found so far.
				File file = files[cnt++];
				if (file.isDirectory()) {
					folder.add(file.getName());
				}
			} catch (Exception e) {
				break;
			}

		}
	}
}
