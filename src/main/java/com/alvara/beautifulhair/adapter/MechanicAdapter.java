/*
 * Backs a list with one row per MechanicEntity, showing avatar, name, job, price and a star
 * rating. setData appends, setData2 prepends in reverse order, clearAll empties the list and
 * delItem removes one entry. Each of these edits the shared mListEntity and calls
 * notifyDataSetChanged, so getCount and getView follow. getView inflates row_mechanic_list only
 * when no recycled view is given, caches its views in a Holder1 tag, and rebinds every field on
 * each call.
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

import com.alvara.beautifulhair.CircleImageView;
import com.alvara.beautifulhair.R;
import com.alvara.beautifulhair.entity.MechanicEntity;
import com.alvara.beautifulhair.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * (美发)技师搜索listview
 *
 */
public class MechanicAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	public List<MechanicEntity> mListEntity = null;
	/**
	 * Decoded once from bg_technician_head. It is shown while an avatar loads, when loading fails,
	 * and when the icon URL is blank.
	 */
	private Bitmap mDefaultBitmap = null;
	private FinalBitmap mFinalBitmap = null;

	public MechanicAdapter(Context context, FinalBitmap finalBitmap) {

		this.mContext = context;
		this.mListEntity = new ArrayList<MechanicEntity>();
		mInflater = LayoutInflater.from(context);
		mFinalBitmap = finalBitmap;

		mDefaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_technician_head);
	}

	@Override
	public int getCount() {
		return mListEntity.size();
	}

	@Override
	public Object getItem(int position) {
		Object o = null;
		// An out-of-range position yields null. getView depends on being asked only for positions
		// below getCount.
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

		// entity must carry non-null level, because equals is called on it below.
		final MechanicEntity entity = (MechanicEntity) getItem(position);

		System.out.println("getView " + position + " " + v + " type = " + type);

		if (v == null) {
			switch (type) {
				case 0:
					v = mInflater.inflate(R.layout.row_mechanic_list, null);
					holder1 = new Holder1();
					holder1.icon = (CircleImageView) v.findViewById(R.id.row_mechanic_iv_icon);
					holder1.title = (TextView) v.findViewById(R.id.row_mechanic_tv_title);
					holder1.job = (TextView) v.findViewById(R.id.row_mechanic_tv_job);
					holder1.price = (TextView) v.findViewById(R.id.row_mechanic_tv_price);
					holder1.star1 = (ImageView) v.findViewById(R.id.row_mechanic_iv_star1);
					holder1.star2 = (ImageView) v.findViewById(R.id.row_mechanic_iv_star2);
					holder1.star3 = (ImageView) v.findViewById(R.id.row_mechanic_iv_star3);
					holder1.star4 = (ImageView) v.findViewById(R.id.row_mechanic_iv_star4);
					holder1.star5 = (ImageView) v.findViewById(R.id.row_mechanic_iv_star5);

					// The id is the position this view was first inflated for and is not refreshed
					// when it is reused.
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

		// A blank icon skips the loader and sets the placeholder directly, so a recycled row does
		// not keep the previous avatar.
		if (!StringUtils.isBlank(entity.icon)) {
			mFinalBitmap.display(holder1.icon, entity.icon, mDefaultBitmap, mDefaultBitmap);
		} else {
			holder1.icon.setImageBitmap(mDefaultBitmap);
		}
		holder1.title.setText(entity.name);
		holder1.job.setText(entity.job);
		// Prefixes the yuan sign to the raw text: price "80" displays as "￥80".
		holder1.price.setText("￥" + entity.price);
		// level is compared as text, and "0" to "5" show that many leading stars; for example, "3"
		// shows star1 to star3 and hides star4 and star5. Any other value, such as "3.5" or " 3",
		// matches no branch, so the stars keep whatever visibility the recycled row had.
		if (entity.level.equals("0")) {
			holder1.star1.setVisibility(View.GONE);
			holder1.star2.setVisibility(View.GONE);
			holder1.star3.setVisibility(View.GONE);
			holder1.star4.setVisibility(View.GONE);
			holder1.star5.setVisibility(View.GONE);
		} else if (entity.level.equals("1")) {
			holder1.star1.setVisibility(View.VISIBLE);
			holder1.star2.setVisibility(View.GONE);
			holder1.star3.setVisibility(View.GONE);
			holder1.star4.setVisibility(View.GONE);
			holder1.star5.setVisibility(View.GONE);
		} else if (entity.level.equals("2")) {
			holder1.star1.setVisibility(View.VISIBLE);
			holder1.star2.setVisibility(View.VISIBLE);
			holder1.star3.setVisibility(View.GONE);
			holder1.star4.setVisibility(View.GONE);
			holder1.star5.setVisibility(View.GONE);
		} else if (entity.level.equals("3")) {
			holder1.star1.setVisibility(View.VISIBLE);
			holder1.star2.setVisibility(View.VISIBLE);
			holder1.star3.setVisibility(View.VISIBLE);
			holder1.star4.setVisibility(View.GONE);
			holder1.star5.setVisibility(View.GONE);
		} else if (entity.level.equals("4")) {
			holder1.star1.setVisibility(View.VISIBLE);
			holder1.star2.setVisibility(View.VISIBLE);
			holder1.star3.setVisibility(View.VISIBLE);
			holder1.star4.setVisibility(View.VISIBLE);
			holder1.star5.setVisibility(View.GONE);
		} else if (entity.level.equals("5")) {
			holder1.star1.setVisibility(View.VISIBLE);
			holder1.star2.setVisibility(View.VISIBLE);
			holder1.star3.setVisibility(View.VISIBLE);
			holder1.star4.setVisibility(View.VISIBLE);
			holder1.star5.setVisibility(View.VISIBLE);
		}

		return v;
	}

	public void setData(List<MechanicEntity> list) {
		// Appends after the current results, so successive pages accumulate until clearAll.
		this.mListEntity.addAll(list);
		notifyDataSetChanged();
		return;
	}

	public void setData2(List<MechanicEntity> list) {

		MechanicEntity item = null;
		// Each entry goes to index 0, so the batch ends up reversed ahead of existing items: [x]
		// plus [a, b] becomes [b, a, x].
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
		// Removes by index; an out-of-range index throws IndexOutOfBoundsException from the list.
		mListEntity.remove(position);
		notifyDataSetChanged();
		return;
	}

	/**
	 * Views looked up once at inflation and stored as the row's tag. star1 to star5 are shown in
	 * that order, up to the rating.
	 */
	class Holder1 {
		public CircleImageView icon = null;
		public TextView title = null;
		public TextView job = null;
		public TextView price = null;

		public ImageView star1 = null;
		public ImageView star2 = null;
		public ImageView star3 = null;
		public ImageView star4 = null;
		public ImageView star5 = null;

	}

	/**
	 * Never instantiated, like Holder3, because getItemViewType always returns 0.
	 */
	class Holder2 {

	}

	class Holder3 {

	}
}
