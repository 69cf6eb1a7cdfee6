/*
 * Lists the comments on one app, each row showing author, time, text and, for a reply, the name of
 * the comment being replied to. The hide flag empties the list view without discarding the data. A
 * reply button appears only on other users' comments that have an id. It opens AppReviewActivity
 * with the comment id, the author name and the app entry passed in at construction. Row
 * backgrounds and divider lines are chosen from the row's position in the list.
 */
package com.lornerex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornerex.R;
import com.lornerex.activity.AppReviewActivity;
import com.lornerex.domain.Comment;
import com.lornerex.domain.HomeObject;
import com.lornerex.util.DownLoadManger;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Comment> list;
	private boolean hide = false;
	private HomeObject homeObj;

	public CommentAdapter(Context context, ArrayList<Comment> list,
			HomeObject homeObj) {
		super();
		this.context = context;
		this.list = list;
		this.homeObj = homeObj;
	}

	public boolean isHide() {
		return hide;
	}

	/**
	 * Calls notifyDataSetChanged so the ListView re-reads getCount and applies the new flag at
	 * once.
	 */
	public void setHide(boolean hide) {
		this.hide = hide;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// While hidden, the adapter reports zero rows, so the ListView draws none and getView is
		// not called.
		return hide ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.listviewitem_comment, null);
			holder = new ViewHolder();
			holder.superName = (TextView) convertView
					.findViewById(R.id.tv_supname);
			holder.rep = (TextView) convertView.findViewById(R.id.tv_rep);
			holder.userName = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.replay = (TextView) convertView.findViewById(R.id.tv_replay);
			holder.lineView = (View) convertView.findViewById(R.id.line);
			holder.commnetbgview = (View) convertView
					.findViewById(R.id.commnetbg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Comment comment = list.get(position);
		holder.userName.setText(comment.getUserName());
		// An empty superId marks a top-level comment. Any other value marks a reply and shows the
		// rep label and the parent author's name; both are hidden again for top-level rows because
		// views are recycled.
		if (!comment.getSuperId().equals("")) {
			holder.rep.setVisibility(View.VISIBLE);
			holder.superName.setVisibility(View.VISIBLE);
			holder.superName.setText(comment.getSuperName());
		} else {
			holder.rep.setVisibility(View.GONE);
			holder.superName.setVisibility(View.GONE);
		}

		holder.time.setText(comment.getTime());
		holder.content.setText(comment.getContent());
		// Compares against the signed-in user's name from the shared manager, so the reply button
		// is hidden on the user's own comments.
		if (DownLoadManger.getInstance(context).getMeOpenApiManager()
				.getUserName().equals(comment.getUserName())) {// 登录名相同则是自己
			holder.replay.setVisibility(View.GONE);
		} else {
			holder.replay.setVisibility(View.VISIBLE);
		}
		// Runs after the user check, so a comment without an id hides the reply button even when
		// someone else wrote it.
		if (comment.getId() == null) {
			holder.replay.setVisibility(View.GONE);
		}
		holder.replay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AppReviewActivity.class);
				intent.putExtra("supId", comment.getId());
				intent.putExtra("name", comment.getUserName());
				intent.putExtra("HomeObj", homeObj);
				// Starting an activity from a Context that is not an Activity requires
				// FLAG_ACTIVITY_NEW_TASK, and context here may be any Context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		// Example with three comments: row 0 gets the header background with a divider, row 1 the
		// body background with a divider, and row 2 the body background without one.
		if (position == 0) {
			holder.commnetbgview.setBackgroundResource(R.drawable.comment_header_);
			holder.lineView.setVisibility(View.VISIBLE);
		} else if (position == list.size() - 1) {
			holder.commnetbgview.setBackgroundResource(R.drawable.comment_item_body);
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.commnetbgview.setBackgroundResource(R.drawable.comment_item_body);
			holder.lineView.setVisibility(View.VISIBLE);
		}
		// A single comment takes the position-0 branch above, which shows a divider. This override
		// keeps the header background but hides the line.
		if(getCount()==1){
			holder.commnetbgview.setBackgroundResource(R.drawable.comment_header_);
			holder.lineView.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView userName;
		TextView time;
		TextView content;
		TextView superName;
		TextView replay;
		TextView rep;
		View lineView;
		View commnetbgview;

	}

}
