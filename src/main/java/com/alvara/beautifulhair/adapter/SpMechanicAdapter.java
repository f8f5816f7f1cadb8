/*
 * Feeds a list view with shop rows from mListEntity and recycles row views through a Holder stored
 * in each view's tag. Each bind resets the icon to a shared default bitmap and, when the shop has
 * an icon address, loads that address through FinalBitmap, which shows the same default while
 * loading and on failure. The level string decides how many of the five star views stay visible.
 * setData appends a page and clearAll empties the list, and each refreshes the view.
 */
package com.alvara.beautifulhair.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvara.beautifulhair.R;
import com.alvara.beautifulhair.entity.SpMechanicEntity;
import com.alvara.beautifulhair.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Binds the rows of shops offering a special service: icon, name, address with distance, and one
 * star per level.
 */
public class SpMechanicAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	public List<SpMechanicEntity> mListEntity = null;
	/**
	 * Decoded once in the constructor and shared by every row.
	 */
	private Bitmap mDefaultBitmap = null;
	private FinalBitmap mFinalBitmap = null;

	public SpMechanicAdapter(Context context, FinalBitmap fb) {
		mListEntity = new ArrayList<SpMechanicEntity>();
		mInflater = LayoutInflater.from(context);
		mFinalBitmap = fb;
		mDefaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_barbershop_default);
	}

	public int getCount() {
		return mListEntity.size();
	}

	public Object getItem(int position) {
		return position < mListEntity.size() ? mListEntity.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_spmechanic_list, null);
			holder = new Holder();
			holder.icon = (ImageView) convertView.findViewById(R.id.row_spmechanic_iv_icon);
			holder.title = (TextView) convertView.findViewById(R.id.row_spmechanic_tv_title);
			holder.loc = (TextView) convertView.findViewById(R.id.row_spmechanic_tv_loc);
			holder.stars = new ImageView[] { (ImageView) convertView.findViewById(R.id.row_spmechanic_iv_star1),
					(ImageView) convertView.findViewById(R.id.row_spmechanic_iv_star2),
					(ImageView) convertView.findViewById(R.id.row_spmechanic_iv_star3),
					(ImageView) convertView.findViewById(R.id.row_spmechanic_iv_star4),
					(ImageView) convertView.findViewById(R.id.row_spmechanic_iv_star5) };
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		SpMechanicEntity entity = mListEntity.get(position);
		// Reset first so that a recycled row never keeps the previous shop's picture when this
		// shop has no icon.
		holder.icon.setImageBitmap(mDefaultBitmap);
		if (!StringUtils.isBlank(entity.icon)) {
			mFinalBitmap.display(holder.icon, entity.icon, mDefaultBitmap, mDefaultBitmap);
		}
		holder.title.setText(entity.name);
		// Address and distance share one text view, separated by two spaces.
		holder.loc.setText(entity.address + "  " + entity.distance);
		// Levels "0" to "5"; any other value shows no star.
		int level;
		try {
			// A null or non-numeric level throws NumberFormatException and counts as 0.
			level = Integer.parseInt(entity.level);
		} catch (NumberFormatException e) {
			level = 0;
		}
		for (int i = 0; i < holder.stars.length; i++) {
			// Star i stays visible only when i < level: "3" shows the first three, "7" shows all
			// five, and 0 or a negative number shows none.
			holder.stars[i].setVisibility(i < level ? View.VISIBLE : View.GONE);
		}
		return convertView;
	}

	public void setData(List<SpMechanicEntity> list) {
		mListEntity.addAll(list);
		notifyDataSetChanged();
	}

	public void clearAll() {
		mListEntity.clear();
		notifyDataSetChanged();
	}

	class Holder {
		public ImageView icon = null;
		public TextView title = null;
		public TextView loc = null;
		public ImageView[] stars = null;
	}
}
