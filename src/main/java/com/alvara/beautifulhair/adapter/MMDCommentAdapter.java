/*
 * Backs a one-column comment list in which each MMDCommentEntity's nodata flag picks what its row
 * shows: "0" a filled comment, "1" the no-data panel, and any other value neither. setNoData
 * appends a placeholder entry. setData appends fetched comments and then flags index 0 as "2".
 * Every mutator ends with notifyDataSetChanged. getView reuses the Holder1 kept in the view tag
 * and loads avatars through FinalBitmap.
 */
package com.alvara.beautifulhair.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvara.beautifulhair.CircleImageView;
import com.alvara.beautifulhair.R;
import com.alvara.beautifulhair.entity.MMDCommentEntity;
import com.alvara.beautifulhair.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * MMDInfo 评论listview
 *
 */
public class MMDCommentAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	public List<MMDCommentEntity> mListEntity = null;
	/**
	 * The avatar placeholder is decoded once in the constructor and shared by all rows.
	 */
	private Bitmap mDefaultBitmap = null;
	private FinalBitmap mFinalBitmap = null;

	public MMDCommentAdapter(Context context, FinalBitmap finalBitmap) {

		this.mContext = context;
		this.mListEntity = new ArrayList<MMDCommentEntity>();
		mInflater = LayoutInflater.from(context);
		mFinalBitmap = finalBitmap;

		mDefaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_home_head_default);
	}

	@Override
	public int getCount() {
		return mListEntity.size();
	}

	@Override
	public Object getItem(int position) {
		Object o = null;
		if ((mListEntity != null) && (position < mListEntity.size())) {
			o = mListEntity.get(position);
		}
		return o;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		int type = getItemViewType(position);

		Holder1 holder1 = null;
		Holder2 holder2 = null;
		Holder3 holder3 = null;

		// getView is only asked for positions below getCount, so entity is non-null here. Its
		// nodata field must also be non-null, since equals is called on it.
		final MMDCommentEntity entity = (MMDCommentEntity) getItem(position);

		System.out.println("getView " + position + " " + v + " type = " + type);

		if (v == null) {
			switch (type) {
				case 0:
					v = mInflater.inflate(R.layout.row_mmd_comment_list, null);
					holder1 = new Holder1();
					holder1.icon = (CircleImageView) v.findViewById(R.id.row_mmd_info_iv_icon);
					holder1.name = (TextView) v.findViewById(R.id.row_mmd_info_tv_name);
					holder1.time = (TextView) v.findViewById(R.id.row_mmd_info_tv_time);
					holder1.content = (TextView) v.findViewById(R.id.row_mmd_info_tv_content);
					holder1.layoutNoData = (RelativeLayout) v.findViewById(R.id.row_mmd_info_ly_nodata);
					holder1.layoutData = (LinearLayout) v.findViewById(R.id.row_mmd_info_ly_data);
					v.setId(position);
					v.setTag(holder1);
					break;
				case 1:
					break;
				case 2:
					break;
				default:
					break;
			}
		} else {
			switch (type) {
				case 0:
					holder1 = (Holder1) v.getTag();
					break;
				case 1:
					holder2 = (Holder2) v.getTag();
					break;
				case 2:
					holder3 = (Holder3) v.getTag();
					break;
				default:
					holder1 = (Holder1) v.getTag();
					break;
			}
		}

		if (entity.nodata.equals("0")) {
			// Each branch sets both panels explicitly because a recycled row may have been showing
			// the other state.
			holder1.layoutNoData.setVisibility(View.GONE);
			holder1.layoutData.setVisibility(View.VISIBLE);
			if (!StringUtils.isBlank(entity.u_icon)) {
				// The default shows while the icon loads or if it fails, so a recycled row never
				// shows the last user's avatar.
				mFinalBitmap.display(holder1.icon, entity.u_icon, mDefaultBitmap, mDefaultBitmap);
			} else {
				holder1.icon.setImageBitmap(mDefaultBitmap);
			}
			holder1.name.setText(entity.u_name);
			holder1.time.setText(entity.post_time);
			holder1.content.setText(entity.content);
		} else if (entity.nodata.equals("1")) {
			holder1.layoutNoData.setVisibility(View.VISIBLE);
			holder1.layoutData.setVisibility(View.GONE);
		} else {
			// Covers the "2" written by setData, leaving the row with no visible content.
			holder1.layoutNoData.setVisibility(View.GONE);
			holder1.layoutData.setVisibility(View.GONE);
		}

		return v;
	}

	public void setData(List<MMDCommentEntity> list) {
		this.mListEntity.addAll(list);
		// Marks whatever sits at index 0, whether placeholder or real comment. Example:
		// setNoData(p) then setData([a, b]) gives [p, a, b], and p turns "2". Calling setData([a])
		// on an empty list leaves size 1, so nothing is flagged.
		if (mListEntity.size() > 1) {
			mListEntity.get(0).nodata = "2";
		}
		notifyDataSetChanged();
		return;
	}

	public void setNoData(MMDCommentEntity entity) {
		// Appends, so the placeholder is first only when the list was empty.
		this.mListEntity.add(entity);
		notifyDataSetChanged();
		return;
	}

	public void setData2(List<MMDCommentEntity> list) {

		MMDCommentEntity item = null;
		// Inserts each entry at index 0, so [a, b] before [x] gives [b, a, x]. Unlike setData,
		// this leaves all nodata flags as they are.
		for (int i = 0; i < list.size(); i++) {

			item = list.get(i);
			this.mListEntity.add(0, item);
		}
		notifyDataSetChanged();
		return;
	}

	public void clearAll() {
		mListEntity.clear();
		notifyDataSetChanged();
		return;
	}

	public void delItem(int position) {
		// An out-of-range index throws IndexOutOfBoundsException from the list.
		mListEntity.remove(position);
		notifyDataSetChanged();
		return;
	}

	/**
	 * Views looked up once at inflation and kept as the row view's tag. Holder2 and Holder3 are
	 * never created because the view type is always 0.
	 */
	class Holder1 {
		public CircleImageView icon = null;
		public TextView name = null;
		public TextView time = null;
		public TextView content = null;
		public RelativeLayout layoutNoData = null;
		public LinearLayout layoutData = null;
	}

	class Holder2 {

	}

	class Holder3 {

	}
}
