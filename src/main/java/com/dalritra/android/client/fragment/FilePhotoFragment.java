package com.dalritra.android.client.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.dalritra.android.me.telecom.R;
import com.dalritra.android.wfx.ui.layout.MyAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo page of the file upload: the pictures of the camera folder in a grid; a tap picks one,
 * and the button counts the picks (MyAdapter keeps them).
 */
public class FilePhotoFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_filephoto, container, false);
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		List<String> names = new ArrayList<String>();
		String[] files = dir.list();
		if (files != null) {
			for (String name : files) {
				String lower = name.toLowerCase();
				if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")) {
					names.add(name);
				}
			}
		}
		Button confirm = (Button) view.findViewById(R.id.photo_confirm);
		((GridView) view.findViewById(R.id.photo_grid)).setAdapter(new MyAdapter(getActivity(), names,
				R.layout.grid_item_photo, dir.getPath(), confirm));
		return view;
	}
}
