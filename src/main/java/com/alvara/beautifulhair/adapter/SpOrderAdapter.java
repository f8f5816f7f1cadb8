/*
 * Backs a list of service-order rows that show a title, price, member name, a spaced verification
 * number and a used marker. Callers fill mListEntity through setData, setData2, clearAll or
 * delItem, each followed by notifyDataSetChanged. getView inflates row_sporder_list once per new
 * row, caches its views in a Holder1 tag and rebinds them from the entity at that position. No
 * images are loaded in this adapter.
 */
package com.alvara.beautifulhair.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvara.beautifulhair.R;
import com.alvara.beautifulhair.entity.SpOrderEntity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class SpOrderAdapter extends BaseAdapter
{
	private LayoutInflater mInflater	= null;
	public List<SpOrderEntity> mListEntity = null;
	private Context	mContext = null;
	private Bitmap mDefaultBitmap = null;
	private FinalBitmap mFinalBitmap = null;
	
	public SpOrderAdapter (Context context, FinalBitmap fb)
	{
		mContext = context;
		mListEntity = new ArrayList<SpOrderEntity> ();
		mInflater = LayoutInflater.from(context);
		mFinalBitmap = fb;
		mContext.getResources();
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
		
		final SpOrderEntity entity = (SpOrderEntity) getItem(position);
		
		System.out.println("getView "+position+" "+convertView+" type = "+type); 
		
		// A null convertView means no row is available for reuse, so the layout is inflated and
		// its children are looked up once; a reused row already carries its Holder1 in the tag.
		if (convertView == null) 
		{
			switch (type) 
			{
			case 0:
				convertView = mInflater.inflate(R.layout.row_sporder_list, null);
				holder1 = new Holder1();
				holder1.title = (TextView) convertView.findViewById(R.id.row_sporder_tv_title);
				holder1.price = (TextView) convertView.findViewById(R.id.row_sporder_tv_price);
				holder1.name = (TextView) convertView.findViewById(R.id.row_sporder_tv_name);
				holder1.num = (TextView) convertView.findViewById(R.id.row_sporder_tv_num);
				holder1.used = (ImageView) convertView.findViewById(R.id.row_sporder_iv_used);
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

		holder1.title.setText(entity.s_title);
		holder1.price.setText("￥ "+entity.s_price);
		// Split the verification number into groups of four characters
		StringBuffer numb = new StringBuffer(entity.verify_number);
		// One space goes after each full group of four, and the offset 4m + (m-1) counts the m-1
		// spaces already inserted. For "123456789012", count is 3 and spaces go at 4, 9 and 14,
		// giving "1234 5678 9012 " with the last space at the end. For "1234567", count is 1 and
		// the result is "1234 567"; under four characters, nothing is inserted.
		int count = numb.length()/4;
		for(int m=1;m<=count;m++)
		{
			int position1 = (4)*m +(m-1);
			numb.insert(position1, " ");
		}
		holder1.num.setText(numb.toString());
		holder1.name.setText(entity.m_name);
		
		// Only status "3" shows the used marker and every other value hides it, which also clears
		// it on a recycled row.
		if(entity.status.equals("3"))
		{
			holder1.used.setVisibility(View.VISIBLE);
		}else
		{
			holder1.used.setVisibility(View.GONE);
		}
		
		return retView;
	}
	
	public void setData(List<SpOrderEntity> list)
	{
		mListEntity.addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * Inserts each item at index 0 in turn, so the batch lands at the front in reverse order: with
	 * [A] held and [B, C] passed, the list becomes [C, B, A].
	 */
	public void setData2(List<SpOrderEntity> list)
	{
		for (int i = 0; i < list.size(); i++) {
			SpOrderEntity entity = list.get(i);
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
		public TextView title = null;
		public TextView name = null;
		public TextView price = null;
		public TextView num = null;
		public ImageView used = null;
	}
	
	class Holder2 
	{

	}
	
	class Holder3 
	{

	}
}
