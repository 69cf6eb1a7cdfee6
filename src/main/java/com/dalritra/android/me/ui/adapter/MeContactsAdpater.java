package com.dalritra.android.me.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritra.android.me.bean.ContactsModle;
import com.dalritra.android.me.telecom.R;

import java.util.ArrayList;

/**
 * The A–Z contact list: each row shows the person's name and mobile, and the first row of each
 * index letter shows the letter above it.
 */
public class MeContactsAdpater extends BaseAdapter {

	private final LayoutInflater inflater;
	private ArrayList<ContactsModle> dataSources = new ArrayList<ContactsModle>();

	public MeContactsAdpater(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void reSetDataSource(ArrayList<ContactsModle> list) {
		dataSources = list == null ? new ArrayList<ContactsModle>() : list;
		notifyDataSetChanged();
	}

	public ArrayList<ContactsModle> getDataSources() {
		return dataSources;
	}

	public boolean isAdapterEmpty() {
		return dataSources.isEmpty();
	}

	/** The first row whose index letter is the given one, or -1. */
	public int getPositionForSection(char section) {
		for (int i = 0; i < dataSources.size(); i++) {
			String letter = dataSources.get(i).getSortLetter();
			if (letter != null && letter.length() > 0 && Character.toUpperCase(letter.charAt(0)) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return dataSources.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSources.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contacts_list_item, parent, false);
		}
		ContactsModle model = dataSources.get(position);
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		String letter = model.getSortLetter() == null ? "#" : model.getSortLetter();
		String previous = position == 0 ? null : dataSources.get(position - 1).getSortLetter();
		if (letter.equals(previous)) {
			catalog.setVisibility(View.GONE);
		} else {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(letter);
		}
		((TextView) convertView.findViewById(R.id.contacts_name)).setText(model.getUserName());
		((TextView) convertView.findViewById(R.id.contacts_mobile)).setText(model.getUserMobile());
		return convertView;
	}
}
