/*
 * Backs a list of comment rows that show a name, content, time and a five-star rating. Callers
 * fill mListEntity through setData, setData2, clearAll or delItem, and each of these ends with
 * notifyDataSetChanged so the list redraws. The list then calls getCount, getItem and getView to
 * build its rows. getView inflates row_mycomment_list once per new row and keeps its child views
 * in a Holder1 stored as the view tag. On reuse it only rebinds the texts and stars from the
 * entity at that position, and every row is view type 0.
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
import com.alvara.beautifulhair.entity.MyCommentEntity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyCommentAdapter extends BaseAdapter
{
	private LayoutInflater mInflater	= null;
	/**
	 * Public and shared with callers; it is created empty in the constructor and never replaced,
	 * so getCount never sees null.
	 */
	public List<MyCommentEntity> mListEntity = null;
	private Context	mContext = null;
	private Bitmap mDefaultBitmap = null;
	private FinalBitmap mFinalBitmap = null;
	
	public MyCommentAdapter (Context context, FinalBitmap fb)
	{
		mContext = context;
		mListEntity = new ArrayList<MyCommentEntity> ();
		mInflater = LayoutInflater.from(context);
		mFinalBitmap = fb;
		mDefaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_comment_head);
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
	 * Every position reports type 0 and getViewTypeCount reports 1; ListView expects each type to
	 * be below that count, so adding a type means raising both.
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
		final MyCommentEntity entity = (MyCommentEntity) getItem(position);
		
		System.out.println("getView "+position+" "+convertView+" type = "+type); 
		
		// A null convertView means no row is available for reuse, so the layout is inflated and
		// its children are looked up once; a reused row already carries its Holder1 in the tag.
		if (convertView == null) 
		{
			switch (type) 
			{
			case 0:
				convertView = mInflater.inflate(R.layout.row_mycomment_list, null);
				holder1 = new Holder1();
				holder1.name = (TextView) convertView.findViewById(R.id.row_mycomment_tv_name);
				holder1.time = (TextView) convertView.findViewById(R.id.row_mycomment_tv_time);
				holder1.content = (TextView) convertView.findViewById(R.id.row_mycomment_tv_content);
				holder1.star1 = (ImageView) convertView.findViewById(R.id.row_mycomment_iv_star1);
				holder1.star2 = (ImageView) convertView.findViewById(R.id.row_mycomment_iv_star2);
				holder1.star3 = (ImageView) convertView.findViewById(R.id.row_mycomment_iv_star3);
				holder1.star4 = (ImageView) convertView.findViewById(R.id.row_mycomment_iv_star4);
				holder1.star5 = (ImageView) convertView.findViewById(R.id.row_mycomment_iv_star5);
				// The id is set only when the row is inflated, so a recycled row keeps the
				// position it was first created for.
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

		holder1.name.setText(entity.m_name);
		holder1.content.setText(entity.content);
		holder1.time.setText(entity.post_time);
		
		// level is compared as text from "0" to "5" and selects that many leading stars; for "3",
		// star1 to star3 are selected and star4 and star5 are cleared. Each listed branch sets all
		// five, so the row shows none of the previous comment's rating.
		if(entity.level.equals("0"))
		{
			holder1.star1.setSelected(false);
			holder1.star2.setSelected(false);
			holder1.star3.setSelected(false);
			holder1.star4.setSelected(false);
			holder1.star5.setSelected(false);
		}else if(entity.level.equals("1"))
		{
			holder1.star1.setSelected(true);
			holder1.star2.setSelected(false);
			holder1.star3.setSelected(false);
			holder1.star4.setSelected(false);
			holder1.star5.setSelected(false);
		}else if(entity.level.equals("2"))
		{
			holder1.star1.setSelected(true);
			holder1.star2.setSelected(true);
			holder1.star3.setSelected(false);
			holder1.star4.setSelected(false);
			holder1.star5.setSelected(false);
		}else if(entity.level.equals("3"))
		{
			holder1.star1.setSelected(true);
			holder1.star2.setSelected(true);
			holder1.star3.setSelected(true);
			holder1.star4.setSelected(false);
			holder1.star5.setSelected(false);
		}else if(entity.level.equals("4"))
		{
			holder1.star1.setSelected(true);
			holder1.star2.setSelected(true);
			holder1.star3.setSelected(true);
			holder1.star4.setSelected(true);
			holder1.star5.setSelected(false);
		}else if(entity.level.equals("5"))
		{
			holder1.star1.setSelected(true);
			holder1.star2.setSelected(true);
			holder1.star3.setSelected(true);
			holder1.star4.setSelected(true);
			holder1.star5.setSelected(true);
		}
		
		return retView;
	}
	
	/**
	 * Appends the given items after the current ones.
	 */
	public void setData(List<MyCommentEntity> list)
	{
		mListEntity.addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * Inserts each item at index 0 in turn, so the batch lands at the front in reverse order: with
	 * [A] held and [B, C] passed, the list becomes [C, B, A].
	 */
	public void setData2(List<MyCommentEntity> list)
	{
		for (int i = 0; i < list.size(); i++) {
			MyCommentEntity entity = list.get(i);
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
	 * Caches the row's child views so findViewById runs only when a row is inflated, not on every
	 * bind.
	 */
	class Holder1 
	{
		public TextView name = null;
		public TextView time = null;
		public TextView content = null;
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
