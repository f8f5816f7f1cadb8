/*
 * Backs a list of shop rows that show an image, a name, distance text and a star rating. Callers
 * fill mListEntity through setData, setData2, clearAll or delItem, and each of these calls
 * notifyDataSetChanged. getView inflates row_shop_list once per new row and keeps its views in a
 * Holder1 tag. On every bind it loads the shop image through FinalBitmap and shows as many stars
 * as the level gives. All rows are view type 0.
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
import com.alvara.beautifulhair.entity.ShopEntity;
import com.alvara.beautifulhair.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ShopAdapter extends BaseAdapter
{
	private LayoutInflater mInflater	= null;
	public List<ShopEntity> mListEntity = null;
	private Context	mContext = null;
	private Bitmap mDefaultBitmap = null;
	private FinalBitmap mFinalBitmap = null;
	
	public ShopAdapter (Context context, FinalBitmap fb)
	{
		mContext = context;
		mListEntity = new ArrayList<ShopEntity> ();
		mInflater = LayoutInflater.from(context);
		mFinalBitmap = fb;
		// Decoded once and shared by every row, both as the load placeholder and as the image for
		// shops without an icon.
		mDefaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_barbershop_default);
	}
	
	public int getCount() 
	{
		return mListEntity.size();
	}

	/**
	 * Returns null when position is at or past the end of the list instead of throwing.
	 */
	public Object getItem(int position)
	{
		Object obj = null;
		if (mListEntity != null && position < mListEntity.size())
		{
			obj = mListEntity.get(position);
		}
		return obj;
	}

	/**
	 * The single type 0 must stay below the count of 1 that getViewTypeCount reports; adding a
	 * type means raising both.
	 */
	public int getItemViewType(int position)
	{
		return 0;
	}

	public int getViewTypeCount()
	{
		return 1;
	}

	/**
	 * The id is the position itself, so ids shift whenever items are prepended or removed.
	 */
	public long getItemId(int position) 
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View retView = null;
		Holder1 holder1 = null;
		Holder2 holder2 = null;
		Holder3 holder3 = null;
		final int type = getItemViewType(position);
		
		final ShopEntity entity = (ShopEntity) getItem(position);
		
		System.out.println("getView "+position+" "+convertView+" type = "+type); 
		
		// A null convertView means no row is available for reuse, so the layout is inflated and
		// its children are looked up once; a reused row already carries its Holder1 in the tag.
		if (convertView == null) 
		{
			switch (type) 
			{
			case 0:
				convertView = mInflater.inflate(R.layout.row_shop_list, null);
				holder1 = new Holder1();
				holder1.icon = (ImageView) convertView.findViewById(R.id.row_shop_iv_icon);
				holder1.title = (TextView) convertView.findViewById(R.id.row_shop_tv_title);
				holder1.loc = (TextView) convertView.findViewById(R.id.row_shop_tv_loc);
				holder1.star1 = (ImageView) convertView.findViewById(R.id.row_shop_iv_star1);
				holder1.star2 = (ImageView) convertView.findViewById(R.id.row_shop_iv_star2);
				holder1.star3 = (ImageView) convertView.findViewById(R.id.row_shop_iv_star3);
				holder1.star4 = (ImageView) convertView.findViewById(R.id.row_shop_iv_star4);
				holder1.star5 = (ImageView) convertView.findViewById(R.id.row_shop_iv_star5);
				convertView.setId(position);
				convertView.setTag(holder1);
				break;
			case 1:
				break;
			case 2:
				break;
			default:
				break;
			}
		} 
		else 
		{
			switch (type) 
			{
			case 0:
				holder1 = (Holder1) convertView.getTag();
				break;
			case 1:
				holder2 = (Holder2) convertView.getTag();
				break;
			case 2:
				holder3 = (Holder3) convertView.getTag();
				break;
			default:
				holder1 = (Holder1) convertView.getTag();
				break;
			}
		}
		
		retView = convertView;

		// With a non-blank URL, FinalBitmap loads it with the default bitmap as both its loading
		// and its failure image. Otherwise the default is set directly, so a recycled row drops
		// the previous shop's picture.
		if(!StringUtils.isBlank(entity.icon))
		{
			mFinalBitmap.display(holder1.icon, entity.icon, mDefaultBitmap, mDefaultBitmap);
		}else
		{
			holder1.icon.setImageBitmap(mDefaultBitmap);
		}
		
		holder1.title.setText(entity.name);
		// distance is shown as the entity's string, with no unit or formatting added here.
		holder1.loc.setText(entity.distance);
		
		// Level "0" to "5" shows that many leading stars and hides the rest with GONE, so the
		// hidden stars take no space; for "2", star1 and star2 are visible and star3 to star5 are
		// gone.
		if(entity.level.equals("0"))
		{
			holder1.star1.setVisibility(View.GONE);
			holder1.star2.setVisibility(View.GONE);
			holder1.star3.setVisibility(View.GONE);
			holder1.star4.setVisibility(View.GONE);
			holder1.star5.setVisibility(View.GONE);
		}else if(entity.level.equals("1"))
		{
			holder1.star1.setVisibility(View.VISIBLE);
			holder1.star2.setVisibility(View.GONE);
			holder1.star3.setVisibility(View.GONE);
			holder1.star4.setVisibility(View.GONE);
			holder1.star5.setVisibility(View.GONE);
		}else if(entity.level.equals("2"))
		{
			holder1.star1.setVisibility(View.VISIBLE);
			holder1.star2.setVisibility(View.VISIBLE);
			holder1.star3.setVisibility(View.GONE);
			holder1.star4.setVisibility(View.GONE);
			holder1.star5.setVisibility(View.GONE);
		}else if(entity.level.equals("3"))
		{
			holder1.star1.setVisibility(View.VISIBLE);
			holder1.star2.setVisibility(View.VISIBLE);
			holder1.star3.setVisibility(View.VISIBLE);
			holder1.star4.setVisibility(View.GONE);
			holder1.star5.setVisibility(View.GONE);
		}else if(entity.level.equals("4"))
		{
			holder1.star1.setVisibility(View.VISIBLE);
			holder1.star2.setVisibility(View.VISIBLE);
			holder1.star3.setVisibility(View.VISIBLE);
			holder1.star4.setVisibility(View.VISIBLE);
			holder1.star5.setVisibility(View.GONE);
		}else if(entity.level.equals("5"))
		{
			holder1.star1.setVisibility(View.VISIBLE);
			holder1.star2.setVisibility(View.VISIBLE);
			holder1.star3.setVisibility(View.VISIBLE);
			holder1.star4.setVisibility(View.VISIBLE);
			holder1.star5.setVisibility(View.VISIBLE);
		}else
		{
			// Any other level shows no stars, so a recycled row keeps none of the last shop's.
			holder1.star1.setVisibility(View.GONE);
			holder1.star2.setVisibility(View.GONE);
			holder1.star3.setVisibility(View.GONE);
			holder1.star4.setVisibility(View.GONE);
			holder1.star5.setVisibility(View.GONE);
		}
		
		
		return retView;
	}
	
	/**
	 * Appends the given items after the current ones.
	 */
	public void setData(List<ShopEntity> list)
	{
		mListEntity.addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * Inserts each item at index 0 in turn, so the batch lands at the front in reverse order: with
	 * [A] held and [B, C] passed, the list becomes [C, B, A].
	 */
	public void setData2(List<ShopEntity> list)
	{
		for (int i = 0; i < list.size(); i++) {
			ShopEntity entity = list.get(i);
			this.mListEntity.add(0,entity);
		}
		
		notifyDataSetChanged();
	}
	
	public void clearAll() {
		mListEntity.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * position must be a valid index into mListEntity, because List.remove throws otherwise.
	 */
	public void delItem(int position) {
		mListEntity.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is inflated.
	 */
	class Holder1 
	{
		public ImageView icon = null;
		public TextView title = null;
		public TextView loc = null;
		public ImageView star1 = null;
		public ImageView star2 = null;
		public ImageView star3 = null;
		public ImageView star4 = null;
		public ImageView star5 = null;
	}
	
	class Holder2 
	{

	}
	
	class Holder3 
	{

	}
}
