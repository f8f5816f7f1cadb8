/*
 * Feeds a list view with message rows taken from mListEntity. Row views are recycled through a
 * Holder kept in each view's tag. Callers append pages with setData and empty the list with
 * clearAll, and both refresh the view.
 */
package com.alvara.beautifulhair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvara.beautifulhair.R;
import com.alvara.beautifulhair.entity.MsgEntity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Binds system message rows: the title and the time.
 */
public class MsgAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	public List<MsgEntity> mListEntity = null;

	public MsgAdapter(Context context, FinalBitmap fb) {
		mListEntity = new ArrayList<MsgEntity>();
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return mListEntity.size();
	}

	public Object getItem(int position) {
		// Positions past the data, such as a footer row, give null instead of throwing.
		return position < mListEntity.size() ? mListEntity.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflated without a parent; a recycled view reuses the Holder from its tag, so
			// findViewById runs once per row view rather than once per bind.
			convertView = mInflater.inflate(R.layout.row_msg_list, null);
			holder = new Holder();
			holder.title = (TextView) convertView.findViewById(R.id.row_msg_tv_title);
			holder.time = (TextView) convertView.findViewById(R.id.row_msg_tv_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MsgEntity entity = mListEntity.get(position);
		holder.title.setText(entity.title);
		holder.time.setText(entity.post_time);
		return convertView;
	}

	public void setData(List<MsgEntity> list) {
		// Appends rather than replaces, so showing a fresh list needs clearAll first.
		mListEntity.addAll(list);
		notifyDataSetChanged();
	}

	public void clearAll() {
		mListEntity.clear();
		notifyDataSetChanged();
	}

	class Holder {
		public TextView title = null;
		public TextView time = null;
	}
}
