/*
 * Scans a per-user folder on a background thread, sorts the files it finds into six groups by name
 * suffix, and shows them in an expandable list once the scan ends. The scan thread fills map2,
 * then posts to the handler. The handler, on the main thread, marks the scan done, refreshes the
 * adapter and attaches the child click listener. Tapping a file returns its absolute path to the
 * host activity's caller and closes that activity. Ticking a checkbox records the path in
 * selectList, and selectList is emptied whenever the page is hidden.
 */
package com.dalritra.android.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritra.android.client.util.Callback;
import com.dalritra.android.client.util.FileSizeForwardUtil;
import com.dalritra.android.client.util.MyFileFilter;
import com.dalritra.android.me.Config;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.util.DateUtil;
import com.dalritra.android.wfx.config.RoamWifiConfigs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class FileDocumentsFragment extends Fragment {

	private ExpandableListView elv;
	private Callback callback;
	private List<String> fileTypes = Arrays.asList("doc", "docx", "xls",
			"xlsx", "ppt", "pptx", "txt", "pdf", "rar", "zip");
	/**
	 * Group labels in group-index order; a label's index is its key in map2 for both the scan and
	 * the adapter, so WORD is 0 and RAR_ZIP is 5.
	 */
	private List<String> fileTypes2 = Arrays.asList("WORD", "EXCEL", "PPT",
			"TXT", "PDF", "RAR_ZIP");
	/**
	 * Maps a group index to the files found for that group. The scan thread adds to these lists,
	 * and the main thread reads them only after scanDone is set, which is when the adapter starts
	 * reporting groups.
	 */
	private SparseArray<List<File>> map2 = new SparseArray<List<File>>();
	private MyAdapter adapter;
	/**
	 * Set on the main thread once the scan has ended; the groups stay hidden from the list until then.
	 */
	private boolean scanDone;

	/**
	 * Absolute paths of the ticked files. The adapter sets every checkbox from this list, and
	 * setUserVisibleHint empties it when the fragment is hidden.
	 */
	public ArrayList<String> selectList = new ArrayList<String>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement Callback, or the cast throws ClassCastException; it
		// supplies the progress indicator shown during the scan.
		callback = (Callback) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_filetype,
				null);
		elv = (ExpandableListView) view.findViewById(R.id.elv);
		elv.setGroupIndicator(getActivity().getResources().getDrawable(
				R.drawable.expandablelistviewselector));
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (map2 == null) {
			map2 = new SparseArray<List<File>>();
		}
		adapter = new MyAdapter();
		elv.setAdapter(adapter);

		// An empty map means no scan has run for this instance. If the view is rebuilt for the
		// same instance, the lists are kept. A finished scan is then redisplayed only by posting
		// the message again, which also attaches the click listener to the new list view; a scan
		// still running will post its own message.
		if (map2.size() <= 0) {
			// Each of the six groups gets its list before the thread starts, because getFiles
			// calls map2.get(i).add and would fail on a missing key.
			for (int i = 0; i < fileTypes2.size(); i++) {
				this.map2.put(i, new ArrayList<File>());
			}
			callback.showProgress();
			new Thread() {
				public void run() {
					// The scan root is the user's SIP id inside RoamWifiConfigs.XIAOMAN_URL. It is
					// created if absent, so a first run walks an empty tree and shows six empty
					// groups.
					File rootFile = new File(RoamWifiConfigs.XIAOMAN_URL,
							new Config(getActivity()).getUserSipId(""));
					if (!rootFile.exists()) {
						rootFile.mkdirs();
					}
					getFiles(rootFile);
					Message.obtain();
					// The message is handled on the main thread, where the adapter and list view
					// may be touched.
					handler.sendEmptyMessage(0);
				};
			}.start();
		} else if (scanDone) {
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Walks the tree depth first, recursing into each directory the filter returns and putting
	 * every other entry into a group by name suffix. Suffixes are compared without a dot, and none
	 * of them ends with another, so the order of the checks does not change the group. Example:
	 * report.docx goes to group 0, data.xlsx to 1, a.tar.zip to 5, and notes.md to none. A null
	 * from listFiles skips that directory.
	 */
	private void getFiles(File root) {
		File[] files = root.listFiles(new MyFileFilter());
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {// 是否是目录
					getFiles(f);
				} else {
					String name = f.getName();
					if (name.endsWith("doc")) {
						this.map2.get(0).add(f);
					} else if (name.endsWith("docx")) {
						this.map2.get(0).add(f);
					} else if (name.endsWith("txt")) {
						this.map2.get(3).add(f);
					} else if (name.endsWith("xls")) {
						this.map2.get(1).add(f);
					} else if (name.endsWith("xlsx")) {
						this.map2.get(1).add(f);
					} else if (name.endsWith("ppt")) {
						this.map2.get(2).add(f);
					} else if (name.endsWith("pptx")) {
						this.map2.get(2).add(f);
					} else if (name.endsWith("pdf")) {
						this.map2.get(4).add(f);
					} else if (name.endsWith("rar")) {
						this.map2.get(5).add(f);
					} else if (name.endsWith("zip")) {
						this.map2.get(5).add(f);
					}

				}
			}
		}
	}

	/**
	 * Created on the main thread with the fragment, so it handles each scan-done or redisplay
	 * message there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Setting the flag first makes getGroupCount return the six groups in the refresh that
			// follows.
			scanDone = true;
			adapter.notifyDataSetChanged();

			elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {

					// Picking a file ends the selection: its absolute path goes back under "path"
					// with result code 200, and the host activity is finished.
					File file = map2.get(groupPosition).get(childPosition);
					Intent i = new Intent();
					i.putExtra("path", file.getAbsolutePath());
					getActivity().setResult(200, i);
					getActivity().finish();
					return false;
				}
			});
			callback.hideProgress();
		};
	};

	/**
	 * Shared by group and child rows; a group row fills only tv_type and size_file, and a child
	 * row fills every field except tv_type.
	 */
	public class ViewHolder {
		TextView tv_type;
		TextView date_file;
		TextView name_file;
		TextView size_file;
		CheckBox cb_select;
		ImageView iv_file;
	}

	/**
	 * Groups are map2's entries in index order, and children are the files of each group;
	 * positions serve as ids, which hasStableIds declares stable.
	 */
	public class MyAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			// Reporting no groups until the scan has ended keeps the list from reading lists the
			// scan thread is still filling.
			return scanDone ? map2.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return map2.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return map2.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return map2.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View
						.inflate(getActivity(), R.layout.file_pitem, null);
				holder = new ViewHolder();
				holder.tv_type = (TextView) convertView
						.findViewById(com.dalritra.accountmanager.R.id.tv_type);
				holder.size_file = (TextView) convertView
						.findViewById(R.id.size_file);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_type.setText(fileTypes2.get(groupPosition));
			// Shows the group's file count followed by 项, for example "3项" for three Word files.
			holder.size_file.setText(map2.get(groupPosition).size() + "项");
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.file_childitem, null);
				holder = new ViewHolder();
				holder.name_file = (TextView) convertView
						.findViewById(R.id.name_file);
				holder.size_file = (TextView) convertView
						.findViewById(R.id.size_file);
				holder.date_file = (TextView) convertView
						.findViewById(R.id.date_file);
				holder.cb_select = (CheckBox) convertView
						.findViewById(R.id.cb_select);
				holder.iv_file = (ImageView) convertView
						.findViewById(R.id.iv_file);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are recycled, so every field, including the checkbox state and its listener, is
			// set again for this file.
			final File file = map2.get(groupPosition).get(childPosition);
			holder.name_file.setText(file.getName());
			holder.size_file
					.setText(FileSizeForwardUtil.formetFileSize(file.length()));
			holder.date_file.setText(DateUtil.getDateString(new Date(file
					.lastModified()), DateUtil.NOW_TIME2));
			// The icon follows the same suffixes the scan uses; doc and docx share one icon, as do
			// xls and xlsx, ppt and pptx, and rar and zip.
			if (file.getName().endsWith("doc")) {
				holder.iv_file.setImageResource(R.drawable.word);
			} else if (file.getName().endsWith("docx")) {
				holder.iv_file.setImageResource(R.drawable.word);
			} else if (file.getName().endsWith("txt")) {
				holder.iv_file.setImageResource(R.drawable.txt);
			} else if (file.getName().endsWith("xls")) {
				holder.iv_file.setImageResource(R.drawable.excl);
			} else if (file.getName().endsWith("xlsx")) {
				holder.iv_file.setImageResource(R.drawable.excl);
			} else if (file.getName().endsWith("ppt")) {
				holder.iv_file.setImageResource(R.drawable.ppt);
			} else if (file.getName().endsWith("pptx")) {
				holder.iv_file.setImageResource(R.drawable.ppt);
			} else if (file.getName().endsWith("pdf")) {
				holder.iv_file.setImageResource(R.drawable.pdf);
			} else if (file.getName().endsWith("rar")) {
				holder.iv_file.setImageResource(R.drawable.yasuobao);
			} else if (file.getName().endsWith("zip")) {
				holder.iv_file.setImageResource(R.drawable.yasuobao);
			} else {
				holder.iv_file.setImageResource(R.drawable.pagebox);
			}
			if (selectList.contains(file.getAbsolutePath())) {
				holder.cb_select.setChecked(true);
			} else {
				holder.cb_select.setChecked(false);
			}
			// The listener toggles both the box and the path's place in selectList, so a later
			// rebind shows the same state.
			holder.cb_select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectList.contains(file.getAbsolutePath())) {
						((CheckBox) v).setChecked(false);
						selectList.remove(file.getAbsolutePath());
					} else {
						((CheckBox) v).setChecked(true);
						selectList.add(file.getAbsolutePath());
					}
				}
			});
			return convertView;
		}
	}

	@Override
	public void onDestroy() {
		// Drops a pending scan-done message so it is not handled after the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Hiding the page clears every tick. adapter is null when this runs before
		// onActivityCreated, and then only the list is cleared.
		if (!getUserVisibleHint()) {
			if (selectList != null) {
				selectList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
