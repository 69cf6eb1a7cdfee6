/*
 * Lists contacts for a selection screen under alphabetical section headers, with a checkbox that
 * reflects whether each contact is in selectedMap. The caller supplies the contacts and two
 * parallel lists: the section labels and each section's starting position in the contact list.
 * Those positions must be ascending, because getSectionForPosition binary-searches them. A row
 * shows its section title only when it is the first row of its section. Checkboxes are hidden for
 * the caller's own account and for accounts in removedList, and each bind writes the resulting
 * selected state back into the ContactsModel.
 */
package com.dalritra.android.me.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalritra.android.me.Config;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.model.ContactsModel;
import com.dalritra.android.widget.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class EmployeeSelectorAdapter extends BaseAdapter implements SectionIndexer,
		PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {

	private LayoutInflater inflater;
	private List<ContactsModel> mDatas;
	/**
	 * Keyed by user account. This adapter only checks membership and never adds or removes
	 * entries.
	 */
	private HashMap<String, ContactsModel> selectedMap;

	private ArrayList<String> removedList;

	/**
	 * Section labels. The entry at the same index in mEmployeePositions is where that section
	 * starts; for example, labels A, B, C with starts 0, 5, 12.
	 */
	private List<String> mEmployeeSections;

	private List<Integer> mEmployeePositions;

	private String selfAccount;

	private Context context;
	// 获取图片
	private ImageLoader loader;

	// 图片显示配置
	private DisplayImageOptions options;

	class ViewHolder {
		TextView title;
		CheckBox cb;
		ImageView icon;
		TextView name;
		TextView deptname;
		TextView email;

	}

	public EmployeeSelectorAdapter(Context context, List<ContactsModel> items,
			HashMap<String, ContactsModel> selectedMap, ArrayList<String> removedList,
			List<String> employeeSections, List<Integer> employeePositions, String employeeAccount) {
		inflater = LayoutInflater.from(context);
		this.mDatas = items;
		this.removedList = removedList;
		this.selectedMap = selectedMap;
		this.mEmployeeSections = employeeSections;
		this.mEmployeePositions = employeePositions;
		this.selfAccount = employeeAccount;
		this.context = context;

		loader = ImageLoader.getInstance();

		// The touxing drawable is shown while loading, for an empty URL and on failure, and
		// avatars are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.touxing)
				.showImageForEmptyUri(R.drawable.touxing).showImageOnFail(R.drawable.touxing).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contact_selector_list_item, null);
			holder = new ViewHolder();

			holder.title = (TextView) convertView.findViewById(R.id.contactsAdatperTitle);
			holder.cb = (CheckBox) convertView.findViewById(R.id.selector_checkbox);

			holder.icon = (ImageView) convertView.findViewById(com.lornerex.R.id.icon);
			holder.name = (TextView) convertView.findViewById(com.operationrecordsheet.R.id.tv_name);
			holder.deptname = (TextView) convertView.findViewById(R.id.tv_dept);

			holder.email = (TextView) convertView.findViewById(R.id.tv_email);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		ContactsModel ci = (ContactsModel) getItem(position);
		// With starts 0, 5, 12, row 7 falls in section 1, which starts at 5, so no title is shown.
		// Row 5 shows one, and the text is taken from the contact's own sort letter.
		int section = getSectionForPosition(position);

		if (position == getPositionForSection(section)) {
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(ci.getSortLetter());
		} else {
			holder.title.setVisibility(View.GONE);
		}

		holder.cb.setChecked(selectedMap.containsKey(ci.getUserAccount()));
		// Visibility is settled in three steps: shown by default, hidden for the signed-in account
		// when one is given, then hidden for removed accounts unless it is already hidden.
		holder.cb.setVisibility(View.VISIBLE);
		if ((selfAccount != null) && (!"".equals(selfAccount))) {
			holder.cb.setVisibility((selfAccount.equals(ci.getUserAccount())) ? View.INVISIBLE : View.VISIBLE);
		}

		// 4 is the value of View.INVISIBLE.
		if (holder.cb.getVisibility() != 4) {

			holder.cb.setVisibility((removedList.contains(ci.getUserAccount())) ? View.INVISIBLE : View.VISIBLE);
		}
		// Hidden rows are forced unselected in the model even when their account is in
		// selectedMap, so the model flag can differ from the map.
		if (holder.cb.getVisibility() == View.INVISIBLE) {
			ci.setSelected(false);

		} else {
			ci.setSelected((selectedMap.containsKey(ci.getUserAccount())) ? true : false);
		}

		holder.name.setText(ci.getUserName());

		// A new Config is built on each bind to form the avatar URL from the account.
		loader.displayImage(new Config(context).getHeaderUrl(ci.getUserAccount()), holder.icon, options);

		holder.deptname.setText(ci.getDeptName());
		holder.email.setText(ci.getEmail());

		return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Lets the pinned list reposition its floating header on every scroll, using the first
		// visible row.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	/**
	 * Position whose header state is reported as hidden. It is reset to -1 by each call that
	 * passes the first check, and -1 disables the match.
	 */
	private int mLocationPosition = -1;

	// 0: header hidden, 1: header visible, 2: header pushed up
	@Override
	public int getPinnedHeaderState(int position) {
		// Negative positions give 0. Otherwise the result is 2 when position is the row just
		// before the start reported for its own section, and 1 in all other cases.
		if ((position < 0) || ((mLocationPosition != -1) && (mLocationPosition == position))) {
			return 0;
		}
		mLocationPosition = -1;
		int section = getSectionForPosition(position);
		int nextSectionPosition = getPositionForSection(section);
		if ((nextSectionPosition != -1) && (position == nextSectionPosition - 1)) {
			return 2;
		}

		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int section = getSectionForPosition(position);
		// The next section's title is read only when one exists; title is never used.
		String title = ((section + 1) < getSections().length) ? (String) getSections()[(section + 1)] : null;
	}

	@Override
	public Object[] getSections() {
		return this.mEmployeeSections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range sections, including the -1 that getSectionForPosition returns, map to -1.
		if ((section < 0) || (section >= this.mEmployeeSections.size())) {
			return -1;
		}

		return ((Integer) this.mEmployeePositions.get(section)).intValue();
	}

	@Override
	public int getSectionForPosition(int position) {
		if ((position < 0) || (position >= getCount())) {
			return -1;
		}
		// binarySearch returns the index on an exact hit, or -(insertionPoint)-1 otherwise;
		// -index-2 then gives insertionPoint-1, the last section starting before position. With
		// starts 0, 5, 12, position 7 has insertion point 2, so index is -3 and the result is 1. A
		// position before the first start gives -1.
		int index = Arrays.binarySearch(this.mEmployeePositions.toArray(), Integer.valueOf(position));
		return index >= 0 ? index : -index - 2;
	}

}
