package com.lanvitix.util.file;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitix.util.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the non-hidden entries of c_path, sorted by name. Picking a directory descends into it;
 * picking anything else, or OK on the shown directory, returns its full path in the "path" extra
 * with RESULT_OK.
 */
public class FileBrowserActivity extends Activity {
	
	private String c_path = Environment.getExternalStorageDirectory().toString();
	// depth below the starting directory, limits how far "back" can go
	int count 		=	0;
	ArrayList<FileBrowserItem> files = new ArrayList<FileBrowserItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_browser_screen);
		ListView lv = (ListView)findViewById(R.id.file_list);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String m_path ="";
				// Built from the current directory, so the position must index into the list from
				// the last updateList().
				m_path = c_path + "/" + files.get(position).getName();
				File f = new File(m_path);
				if(f.isDirectory()){
					
					c_path = m_path;
					count++;
					updateList();
				}else{
					returnPath(m_path);
				}
			}
		});
		updateList();
	}

	public void updateList(){
		File f = new File(c_path);
		TextView tv = (TextView)findViewById(R.id.file_browser_c_path);
		tv.setText(c_path);
		files.clear();
		String[] nameList = f.list();
		// list() gives null when c_path is not a readable directory; an empty list is shown
		// instead.
		if(nameList == null){
			nameList = new String[0];
		}
		// Natural String order is case-sensitive, so "Zeta" sorts before "alpha".
		Arrays.sort(nameList);
		for(int i=0;i<nameList.length;i++){
			String name = nameList[i];
			if(name.length()>0){

				// skip hidden entries
				if(name.charAt(0) != '.'){
					FileBrowserItem item = new FileBrowserItem();

					File fi = new File(c_path + "/" + nameList[i]);
					if(fi.isDirectory()){
						item.setFileType(FileBrowserItem.FileType.FOLDER);
					}else{
						item.setFileType(FileBrowserItem.FileType.CONTENT);
					}
					item.setName(nameList[i]);
					item.setFilePath(c_path + "/" + nameList[i]);
					files.add(item);
				}
			}
		}
		ListView lv = (ListView)findViewById(R.id.file_list);
		lv.setAdapter(new FileBrowserAdapter(this,files));
		lv.invalidate();
	}
	
	public void onBackBtnClick(View v){
		// count > 0 means at least one descent happened, so c_path has a parent and
		// getParentFile() is not null. The browser never goes above its starting directory.
		if(count>0){
			File f = new File(c_path);
			c_path = f.getParentFile().getPath();
			count--;
			updateList();
		}
	}
	
	public void onOpenBtnClick(View v){
		returnPath(c_path);
	}

	// return the chosen path to the caller
	private void returnPath(String path){
		Intent i = new Intent();
		i.putExtra("path", path);
		setResult(RESULT_OK,i);
		finish();
	}
	
	public void onCancelBtnClick(View v){
		finish();
	}
}
