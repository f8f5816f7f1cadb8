/*
 * Backs a two-column list in which row p shows entity 2p on the left and entity 2p+1 on the right.
 * setData, setData2, clearAll and delItem each edit the shared mListEntity and then call
 * notifyDataSetChanged, so getCount and getView follow the new list. getView reuses the Holder1
 * stored as the row's tag and fills each half with placeholder bitmaps before FinalBitmap loads
 * the real images. Tapping a half opens MMDInfoActivity with that entity passed as the "entity"
 * extra.
 */
package com.alvara.beautifulhair.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvara.beautifulhair.CircleImageView;
import com.alvara.beautifulhair.R;
import com.alvara.beautifulhair.entity.MMDEntity;
import com.alvara.beautifulhair.home.MMDInfoActivity;
import com.alvara.beautifulhair.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 我的造型师搭配listview adapter
 *
 */
public class MMDAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	/**
	 * Entities are kept in data order, not row order. The list is public so callers can read it;
	 * the mutators in this class follow each change with notifyDataSetChanged.
	 */
	public List<MMDEntity> mListEntity = null;
	/**
	 * The picture placeholder is decoded once and shared by every row, both while an image loads
	 * and when it fails. mDefaultBitmap2 plays the same role for the round avatar.
	 */
	private Bitmap mDefaultBitmap = null;
	private Bitmap mDefaultBitmap2 = null;
	private FinalBitmap mFinalBitmap = null;

	public MMDAdapter(Context context, FinalBitmap finalBitmap) {

		this.mContext = context;
		this.mListEntity = new ArrayList<MMDEntity>();
		mInflater = LayoutInflater.from(context);
		mFinalBitmap = finalBitmap;

		Resources r = mContext.getResources();
		mDefaultBitmap = BitmapFactory.decodeResource(r, R.drawable.bg_home_picture_default);
		mDefaultBitmap2 = BitmapFactory.decodeResource(r, R.drawable.bg_home_head_default);
	}

	@Override
	public int getCount() {
		// Each row holds two entities, so an odd count needs one extra half-filled row. For
		// example, 5 entities give 5/2 + 5%2 = 2 + 1 = 3 rows, 4 give 2, and an empty list gives
		// 0.
		return mListEntity.size() / 2 + mListEntity.size() % 2;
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
		final int pp = position;
		View v = convertView;

		int type = getItemViewType(position);

		Holder1 holder1 = null;
		Holder2 holder2 = null;
		Holder3 holder3 = null;

		if (v == null) {
			switch (type) {
				case 0:
					v = mInflater.inflate(R.layout.row_mmd_list, null);
					holder1 = new Holder1();
					holder1.pict1 = (ImageView) v.findViewById(R.id.row_mmd_imgv_img1);
					holder1.icon1 = (CircleImageView) v.findViewById(R.id.row_mmd_iv_icon1);
					holder1.name1 = (TextView) v.findViewById(R.id.row_mmd_tv_name1);
					holder1.zan1 = (TextView) v.findViewById(R.id.row_mmd_tv_zan1);
					holder1.comment1 = (TextView) v.findViewById(R.id.row_mmd_tv_comment1);

					holder1.pict2 = (ImageView) v.findViewById(R.id.row_mmd_imgv_img2);
					holder1.icon2 = (CircleImageView) v.findViewById(R.id.row_mmd_iv_icon2);
					holder1.name2 = (TextView) v.findViewById(R.id.row_mmd_tv_name2);
					holder1.zan2 = (TextView) v.findViewById(R.id.row_mmd_tv_zan2);
					holder1.comment2 = (TextView) v.findViewById(R.id.row_mmd_tv_comment2);

					holder1.layout1 = (RelativeLayout) v.findViewById(R.id.row_mmd_layout_1);
					holder1.layout2 = (RelativeLayout) v.findViewById(R.id.row_mmd_layout_2);
					// The id records the position the view was first inflated for and is not
					// updated when the view is recycled.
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

		// Example with 3 entities: row 1 shows entity 2 on the left, and the right-half test 3 < 3
		// fails, so that half is hidden.
		if (pp * 2 < mListEntity.size()) {

			holder1.layout1.setVisibility(View.VISIBLE);

			final MMDEntity entity1 = (MMDEntity) getItem(pp * 2);

			// Resetting both images first keeps a recycled row from showing the previous entity's
			// images while the new ones load.
			holder1.pict1.setImageBitmap(mDefaultBitmap);
			holder1.icon1.setImageBitmap(mDefaultBitmap2);

			holder1.name1.setText(entity1.u_name);
			holder1.zan1.setText(entity1.praise);
			holder1.comment1.setText(entity1.comment);

			// Only the first image is shown, so imgs must hold at least one entry.
			if (!StringUtils.isBlank(entity1.imgs.get(0))) {
				mFinalBitmap.display(holder1.pict1, entity1.imgs.get(0), mDefaultBitmap, mDefaultBitmap);
			} else {
				holder1.pict1.setImageBitmap(mDefaultBitmap);
			}
			if (!StringUtils.isBlank(entity1.u_icon)) {
				mFinalBitmap.display(holder1.icon1, entity1.u_icon, mDefaultBitmap2, mDefaultBitmap2);
			} else {
				holder1.icon1.setImageBitmap(mDefaultBitmap2);
			}

			// A fresh listener is set on every bind, so a recycled row opens the entity it now
			// shows, held in the final local.
			holder1.layout1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent detailIntent = new Intent();
					detailIntent.setClass(mContext, MMDInfoActivity.class);
					detailIntent.putExtra("entity", entity1);
					mContext.startActivity(detailIntent);
				}
			});
		} else {
			// Clearing the bitmap drops a recycled row's old picture. INVISIBLE, unlike GONE,
			// keeps the empty half's space.
			holder1.pict1.setImageBitmap(null);
			holder1.layout1.setVisibility(View.INVISIBLE);
		}

		if (pp * 2 + 1 < mListEntity.size()) {

			holder1.layout2.setVisibility(View.VISIBLE);

			final MMDEntity entity2 = (MMDEntity) getItem(pp * 2 + 1);

			holder1.pict2.setImageBitmap(mDefaultBitmap);
			holder1.icon2.setImageBitmap(mDefaultBitmap2);

			holder1.name2.setText(entity2.u_name);
			holder1.zan2.setText(entity2.praise);
			holder1.comment2.setText(entity2.comment);

			if (!StringUtils.isBlank(entity2.imgs.get(0))) {
				mFinalBitmap.display(holder1.pict2, entity2.imgs.get(0), mDefaultBitmap, mDefaultBitmap);
			} else {
				holder1.pict2.setImageBitmap(mDefaultBitmap);
			}
			if (!StringUtils.isBlank(entity2.u_icon)) {
				mFinalBitmap.display(holder1.icon2, entity2.u_icon, mDefaultBitmap2, mDefaultBitmap2);
			} else {
				holder1.icon2.setImageBitmap(mDefaultBitmap2);
			}

			holder1.layout2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent detailIntent = new Intent();
					detailIntent.setClass(mContext, MMDInfoActivity.class);
					detailIntent.putExtra("entity", entity2);
					mContext.startActivity(detailIntent);
				}
			});
		} else {
			holder1.pict2.setImageBitmap(null);
			holder1.layout2.setVisibility(View.INVISIBLE);
		}

		return v;
	}

	public void setData(List<MMDEntity> list) {
		// Appends after the current entities, so repeated calls accumulate; call clearAll first to
		// replace the list.
		this.mListEntity.addAll(list);
		notifyDataSetChanged();
		return;
	}

	public void setData2(List<MMDEntity> list) {

		MMDEntity item = null;
		// Each entry goes to index 0, so the batch lands ahead of existing items in reverse order:
		// [X] plus [A, B] becomes [B, A, X].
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
		// Takes an entity index, not a row index. An out-of-range index throws
		// IndexOutOfBoundsException.
		mListEntity.remove(position);
		notifyDataSetChanged();
		return;
	}

	/**
	 * Holds one row's views, looked up once at inflation. Fields ending in 1 belong to the left
	 * half and fields ending in 2 to the right half.
	 */
	class Holder1 {
		public ImageView pict1 = null;
		public CircleImageView icon1 = null;
		public TextView name1 = null;
		public TextView zan1 = null;
		public TextView comment1 = null;
		public ImageView pict2 = null;
		public CircleImageView icon2 = null;
		public TextView name2 = null;
		public TextView zan2 = null;
		public TextView comment2 = null;
		public RelativeLayout layout1 = null;
		public RelativeLayout layout2 = null;
	}

	/**
	 * Never instantiated, like Holder3, because getItemViewType always returns 0.
	 */
	class Holder2 {

	}

	class Holder3 {

	}
}
