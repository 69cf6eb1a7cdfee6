/*
 * Lets the user browse folders and pick a file to upload, starting from a current path stored in
 * the app config under fileHistory. Every move follows the same steps: store the path, rebuild
 * listFiles from it with refreshListFiles, notify the adapter, and update the path label. Tapping
 * a directory opens it. The back label moves to the parent, or closes the activity at the root.
 * Tapping a file offers one upload item, which hands the file's absolute path to the host's
 * Callback.
 */
package com.dalritra.android.client.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritra.android.client.util.Callback;
import com.dalritra.android.client.util.FileSizeForwardUtil;
import com.dalritra.android.client.util.LoadImageTypeUtil;
import com.dalritra.android.client.util.MyFileFilter;
import com.dalritra.android.me.Config;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.ActivityFileUpload;
import com.dalritra.android.wfx.ui.custom.BottomPopMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FileLocalFragment extends Fragment {

	private ListView lv;
	private TextView tv;
	private List<File> listFiles;
	private Config config;
	private MyAdapter adapter;
	private Callback callback;
	private TextView tv_back_level;

	@Override
	public void onAttach(Activity activity) {
		// The host must be an ActivityFileUpload that also implements Callback. The listing is
		// loaded here, before any view exists, so the adapter has data at its first bind.
		config = ((ActivityFileUpload) getActivity()).getUltraApp().getConfig();
		refreshListFiles(config.getFileHistory("fileHistory"));
		callback = (Callback) activity;
		super.onAttach(activity);
	}
	
	/**
	 * Lists the filtered entries of the given path and sorts them by File's natural order, which
	 * compares pathnames. A path that is not a readable directory gives null from listFiles and so
	 * an empty list. The sorted list wraps the array and has a fixed size.
	 */
	private void refreshListFiles(String fileHistory) {
		File[] listFiles2 = new File(fileHistory).listFiles(new MyFileFilter());
		if(listFiles2 == null) {
			listFiles = new ArrayList<File>();
		} else{
			listFiles = Arrays.asList(listFiles2);
			Collections.sort(listFiles);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_directory,
				null);
		tv = (TextView) view.findViewById(R.id.tv);
		lv = (ListView) view.findViewById(R.id.lv);
		tv_back_level = (TextView) view.findViewById(R.id.tv_back_level);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		tv_back_level.setText("< 上一级 |");
		tv_back_level.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String fileHistory = config.getFileHistory("fileHistory");
				tv.setText(fileHistory);
				// At "/" there is no parent to move to, so the back label closes the activity.
				// Otherwise forward moves to the parent and overwrites the label just set.
				if( "/".equals(fileHistory)){
					getActivity().finish();
				} else{
					File file = new File(fileHistory);
					forward(file.getParent());
				}
			}
		});
		
		tv.setText(config.getFileHistory("fileHistory"));
		adapter = new MyAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes listFiles as reloaded on the last navigation, which is what the
				// adapter last showed.
				final File file = listFiles.get(position);
				if (file.isDirectory()) {
					// Directories open in place, and the label then shows the full path, unlike
					// forward, which trims the external storage prefix.
					config.setFileHistory("fileHistory",
							file.getAbsolutePath());
					refreshListFiles(config.getFileHistory("fileHistory"));
					adapter.notifyDataSetChanged();
					tv.setText(config.getFileHistory("fileHistory"));
				} else {
					BottomPopMenu bottomPopMenu = new BottomPopMenu(getActivity());
					bottomPopMenu.setPopMenus(new String[]{"上传"},
							new BottomPopMenu.OnBottomMenuClickListener() {
						
						@Override
						public void onMenuClick(int tag) {
							// The menu has one item, so the tag is not checked.
							callback.upload(file.getAbsolutePath());
						}
					});
					bottomPopMenu.show();
				}
			}
		});
		super.onActivityCreated(savedInstanceState);
	}

	public class MyAdapter extends BaseAdapter {
		/**
		 * Scratch array for counting a directory's entries in getView; it keeps nothing between
		 * calls.
		 */
		private File[] listFiles2s;

		@Override
		public int getCount() {
			return listFiles.size();
		}

		@Override
		public Object getItem(int position) {
			return listFiles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			File file = listFiles.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.file_item, null);
				holder.iv_file = (ImageView) convertView.findViewById(R.id.iv_file);
				holder.name_file = (TextView) convertView
						.findViewById(R.id.name_file);
				holder.size_file = (TextView) convertView
						.findViewById(R.id.size_file);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (file.isDirectory()) {
				holder.iv_file.setImageResource(R.drawable.pagebox);
				// A directory row shows how many filtered entries it holds, for example "4项"; a
				// directory whose listing is null shows "0项".
				listFiles2s = file.listFiles(new MyFileFilter());
				if(listFiles2s == null) {
					holder.size_file.setText("0项");
				} else {
					holder.size_file.setText(listFiles2s.length+"项");
				}
			} else if (file.isFile()) {
				holder.size_file.setText(FileSizeForwardUtil
						.formetFileSize(file.length()));
				LoadImageTypeUtil.setImageForType(null, null,
						holder.iv_file, file.getName(), null);
			}
			holder.name_file.setText(file.getName());
			return convertView;
		}
	}

	public class ViewHolder {
		public TextView name_file;
		public TextView size_file;
		public ImageView iv_file;
		
	}
	
	/**
	 * Stores path as the current folder and reloads the list; adapter is checked because this
	 * public method may run before onActivityCreated. When the path contains the external storage
	 * root, the label shows the rest. With root /storage/emulated/0, the path
	 * /storage/emulated/0/Download shows as /Download, and the root itself shows as an empty
	 * label.
	 */
	public void forward(String path) {
		config.setFileHistory("fileHistory", path);
		refreshListFiles(config.getFileHistory("fileHistory"));
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		if (config.getFileHistory("fileHistory").contains(Environment.getExternalStorageDirectory().getPath())){
			tv.setText(config.getFileHistory("fileHistory").substring(Environment.getExternalStorageDirectory().getPath().length()));
		} else{
			tv.setText(config.getFileHistory("fileHistory"));
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
}
