/*
 * Lists the device's videos from the media store and tracks which ones the user ticks. The query
 * runs once, the first time the page becomes visible, in an AsyncTask on the thread pool. Its rows
 * become FileSelectBean items appended to lists, and that same list is handed to FileVideoAdapter.
 * Each bean's selected flag holds the tick: getVideoPaths collects the ticked paths, and hiding
 * the page clears every flag.
 */
package com.dalritra.android.client.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalritra.android.client.util.Callback;
import com.dalritra.android.me.bean.FileSelectBean;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.adapter.FileVideoAdapter;
import com.dalritra.android.widget.ListEmptyView;

import java.util.ArrayList;
import java.util.List;

public class FileVideoFragment extends Fragment {
	private ListView lv;
	/**
	 * The background task fills this list and the adapter is given this same list, so
	 * getVideoPaths sees what the user ticked in the view.
	 */
	private List<FileSelectBean> lists = new ArrayList<FileSelectBean>();
	private Callback callback;
	private FileVideoAdapter adapter;
	private ListEmptyView listEmptyView;
	private MyAsyncTask my;
	/**
	 * Becomes true on the first visible hint, so the query starts only once and later visits reuse
	 * lists.
	 */
	private boolean isfirst;

	@Override
	public void onAttach(Activity activity) {
		// The host activity must implement Callback, or the cast throws ClassCastException.
		callback = (Callback) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_filevideo, null);
		lv = (ListView) view.findViewById(R.id.lv);
		listEmptyView = (ListEmptyView) view.findViewById(R.id.listview_empty);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@SuppressLint("NewApi")
	private void findVideo() {
		my = new MyAsyncTask();
		// The thread pool executor lets this run alongside other AsyncTasks instead of queuing on
		// the default serial one; the lint suppression covers executeOnExecutor's API level.
		my.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new String[] {});
	}
	
	@Override
	public void onDestroy() {
		// 退出界面时，关闭异步任务
		if(my != null) {
			my.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Returns the paths of ticked items in list order; the result is empty before the query
	 * finishes or when nothing is ticked.
	 */
	public List<String> getVideoPaths() {
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < lists.size(); i++) {
			FileSelectBean bean = lists.get(i);
			if (bean.isSelected()) {
				paths.add(bean.getPath());
			}
		}
		return paths;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Hiding the page clears every tick, and the first visible hint starts the query. adapter
		// stays null until a non-empty result arrives, and the refresh is skipped until then.
		if (!getUserVisibleHint()) {
			if (lists != null) {
				for (int i = 0; i < lists.size(); i++) {
					lists.get(i).setSelected(false);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}else{
			if(!isfirst) {
				isfirst = true;
				findVideo();
			}
		}

	}

	public class MyAsyncTask extends AsyncTask<String, String, List<FileSelectBean>>{
		
		@Override
		protected void onPreExecute() {
			listEmptyView.showProgress();
			super.onPreExecute();
		}

		@Override
		protected List<FileSelectBean> doInBackground(String... params) {
			// The short delay keeps the progress view on screen before the query starts. A screen
			// closed meanwhile has cancelled the task, and then there is no activity to ask.
			SystemClock.sleep(500);
			if (isCancelled()) {
				return null;
			}
			ContentResolver contentResolver = getActivity().getContentResolver();
			String colums[] = { MediaStore.Video.Media.DATA,
					MediaStore.Video.Media._ID };
			String[] projection = { MediaStore.Video.Media._ID,
					MediaStore.Video.Media.DATA };
			// Asks for the id and file path of each external video, sorted by title.
			Cursor cursor = contentResolver.query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
					null, null,
					MediaStore.MediaColumns.TITLE);
			if (cursor == null) {
				return null;
			} else {
				// Rows are read by count rather than by the result of each move, so an empty
				// cursor skips the loop.
				cursor.moveToFirst();
				int fileNum = cursor.getCount();
				if (lists == null) {
					lists = new ArrayList<FileSelectBean>();
				}
				for (int counter = 0; counter < fileNum; counter++) {
					FileSelectBean bean = new FileSelectBean();
					bean.setPath(cursor.getString(cursor
							.getColumnIndex(MediaStore.Video.Media.DATA)));
					String id = cursor.getString(cursor
							.getColumnIndex(MediaStore.Video.Media._ID));
					bean.setId(id);
					lists.add(bean);
					cursor.moveToNext();
				}
				cursor.close();
				// Returns the shared lists itself with the new rows appended.
				return lists;
			}
		}
		
		@Override
		protected void onPostExecute(List<FileSelectBean> result) {
			// An adapter is set only when videos were found. With none, or after a null cursor,
			// the list keeps no adapter, and the progress view is hidden either way.
			if(result != null && result.size() > 0){
				adapter = new FileVideoAdapter(result, getActivity());
				lv.setAdapter(adapter);
			}
			listEmptyView.hide();
			super.onPostExecute(result);
		}
	}
}
