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
import java.util.Arrays;
import java.util.List;

/**
 * The photos page of the file upload screen: the pictures of the Pictures folder in a grid
 * ({@link MyAdapter}); the picked ones are in MyAdapter.mSelectedImage, which the upload screen reads.
 */
public class FilePhotoFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		List<String> names = new ArrayList<String>();
		// list() returns null when the folder is missing or cannot be read, and the grid is then
		// empty. Only direct children are listed.
		String[] files = dir.list();
		if (files != null) {
			// Natural String order is case-sensitive, so "B.jpg" sorts before "a.jpg".
			Arrays.sort(files);
			for (String name : files) {
				String lower = name.toLowerCase();
				if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif")) {
					names.add(name);
				}
			}
		}
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(3);
		// The confirm button belongs to the hosting activity's layout. findViewById returns null
		// if that layout is not set yet.
		Button confirm = (Button) getActivity().findViewById(R.id.confirm);
		// Only file names are passed. The adapter gets the folder path separately to build full
		// paths.
		grid.setAdapter(new MyAdapter(getActivity(), names, R.layout.griditem_album, dir.getAbsolutePath(), confirm));
		return grid;
	}
}
