/*
 * Shows a grid of face images. It inflates gve_face for new cells, reuses recycled ones, and sets
 * each cell's iv_face to the drawable resource id stored in its FaceDescript.
 */
package com.dalritra.android.me.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.dalritra.android.me.telecom.R;

import dalrevo.tools.FaceDescript;

import java.util.List;

public class GridViewFacesAdapter extends ArrayAdapter<FaceDescript>
{
	Activity m_app;

	public GridViewFacesAdapter(Activity app, List<FaceDescript> items)
	{
		// The layout and text ids given to the superclass are 0, because getView inflates its own
		// layout and does not use ArrayAdapter's default text binding.
		super(app, 0, 0, items);
		m_app = app;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null;
		if (convertView == null)
		{
			LayoutInflater inflater = m_app.getLayoutInflater();
			view = inflater.inflate(R.layout.gve_face, null);
		}
		else
		{
			view = convertView;
		}
		ImageView image = (ImageView) view.findViewById(R.id.iv_face);
		FaceDescript fd = getItem(position);
		image.setImageResource(fd.m_res_id);
		return view;
	}
}
