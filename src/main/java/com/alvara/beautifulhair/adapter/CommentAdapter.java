/*
 * List adapter that shows CommentEntity items as comment rows with an avatar, name, time, text and
 * a five-star rating. Comments are kept in mListEntity, and the setData, setData2, clearAll and
 * delItem methods change it before calling notifyDataSetChanged. getView inflates row_comment_list
 * for new rows and caches its nine views in a Holder1 stored as the view tag, then fills them from
 * the entity. Avatars load through the FinalBitmap passed in, and one default bitmap decoded at
 * construction serves as placeholder, failure image and blank-avatar image.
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
import com.alvara.beautifulhair.entity.CommentEntity;
import com.alvara.beautifulhair.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CommentAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	public List<CommentEntity> mListEntity = null;
	private Bitmap mDefaultBitmap = null;
	private FinalBitmap mFinalBitmap = null;
	public CommentAdapter(Context context,FinalBitmap fb) {
		mContext = context;
		mListEntity = new ArrayList<CommentEntity>();
		mInflater = LayoutInflater.from(context);
		mFinalBitmap = fb;
		// Decoded once here and shared by every row, instead of being decoded again in each
		// getView call.
		mDefaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_comment_head);
	}

	@Override
	public int getCount() {
		return mListEntity.size();
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		// Positions at or past the end give null rather than an exception.
		if(mListEntity != null && position < mListEntity.size())
		{
			obj = mListEntity.get(position);
		}
		return obj;
	}
	
	/**
	 * Every row uses the same layout, so the type is always 0. The cases for types 1 and 2 in
	 * getView are never reached while this and getViewTypeCount stay as they are.
	 */
	public int getItemViewType(int position)
	{
		return 0;
	}
	public int getViewTypeCount () 
	{
		return 1;
	}
	
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		CommentEntity newEntity = (CommentEntity)getItem(position);

		Holder1 holder1 = null;
		Holder2 holder2 = null;
		Holder3 holder3 = null;
		System.out.println("getView "+position + " " + convertView + " type = "+type);
		if(convertView == null)
		{
			switch (type) {
			case 0:
			{
				convertView = mInflater.inflate(R.layout.row_comment_list, null);
				holder1 = new Holder1();
				holder1.icon=(CircleImageView)convertView.findViewById(R.id.row_comment_iv_icon);
				holder1.name=(TextView)convertView.findViewById(R.id.row_comment_tv_name);
				holder1.time=(TextView)convertView.findViewById(R.id.row_comment_tv_time);
				holder1.content=(TextView)convertView.findViewById(R.id.row_comment_tv_content);
				holder1.star1=(ImageView)convertView.findViewById(R.id.row_comment_iv_star1);
				holder1.star2=(ImageView)convertView.findViewById(R.id.row_comment_iv_star2);
				holder1.star3=(ImageView)convertView.findViewById(R.id.row_comment_iv_star3);
				holder1.star4=(ImageView)convertView.findViewById(R.id.row_comment_iv_star4);
				holder1.star5=(ImageView)convertView.findViewById(R.id.row_comment_iv_star5);
				
				// Keeps the position the row was first inflated for. Later getView calls for a
				// recycled row do not update it.
				convertView.setId(position);
				convertView.setTag(holder1);
			}
				break;
			default:
				break;
			}
		}
		else
		{
			switch (type) {
			case 0:
			{
				holder1 = (Holder1)convertView.getTag();
			}
				break;
			case 1:
			{
				holder2 = (Holder2)convertView.getTag();
			}
				break;
			case 2:
			{
				holder3 = (Holder3)convertView.getTag();
			}
				break;
			default:
				holder1 = (Holder1)convertView.getTag();
				break;
			}
			
		}
		// The else branch sets the default image directly. This matters because a recycled row
		// would otherwise still show the avatar of the comment it held before.
		if (!StringUtils.isBlank(newEntity.u_icon)) {
			mFinalBitmap.display(holder1.icon,newEntity.u_icon, mDefaultBitmap, mDefaultBitmap);
		}else{
			holder1.icon.setImageBitmap(mDefaultBitmap);
		}
		holder1.name.setText(newEntity.u_name);
		holder1.content.setText(newEntity.content);
		holder1.time.setText(newEntity.post_time);
		// Level "n" selects the first n stars and clears the rest. For example, "3" selects star1
		// to star3 and clears star4 and star5. Every branch sets all five stars, so a recycled row
		// does not carry over its earlier rating.
		if (newEntity.level.equals("0")) {
			holder1.star1.setSelected(false);
			holder1.star2.setSelected(false);
			holder1.star3.setSelected(false);
			holder1.star4.setSelected(false);
			holder1.star5.setSelected(false);
		}else if (newEntity.level.equals("1")) {
			holder1.star1.setSelected(true);
			holder1.star2.setSelected(false);
			holder1.star3.setSelected(false);
			holder1.star4.setSelected(false);
			holder1.star5.setSelected(false);
		}else if (newEntity.level.equals("2")) {
			holder1.star1.setSelected(true);
			holder1.star2.setSelected(true);
			holder1.star3.setSelected(false);
			holder1.star4.setSelected(false);
			holder1.star5.setSelected(false);
		}else if (newEntity.level.equals("3")) {
			holder1.star1.setSelected(true);
			holder1.star2.setSelected(true);
			holder1.star3.setSelected(true);
			holder1.star4.setSelected(false);
			holder1.star5.setSelected(false);
		}else if (newEntity.level.equals("4")) {
			holder1.star1.setSelected(true);
			holder1.star2.setSelected(true);
			holder1.star3.setSelected(true);
			holder1.star4.setSelected(true);
			holder1.star5.setSelected(false);
		}else if (newEntity.level.equals("5")) {
			holder1.star1.setSelected(true);
			holder1.star2.setSelected(true);
			holder1.star3.setSelected(true);
			holder1.star4.setSelected(true);
			holder1.star5.setSelected(true);
		}
		
		return convertView;
	}


	
	/**
	 * 添加数据
	 * @param list
	 */
	public void setData(List<CommentEntity> list)
	{
		mListEntity.addAll(list);
		notifyDataSetChanged();
	}/**
	 * 添加数据
	 * @param list
	 */
   public void setData2(List<CommentEntity> list)
   {
	   // Each comment goes to the front in turn, so the batch appears reversed above the existing
	   // ones: adding [a, b, c] to [x] leaves [c, b, a, x].
	   for (int i = 0; i < list.size(); i++) {
		   CommentEntity te = list.get(i);
	    	mListEntity.add(0, te);
		}
	   notifyDataSetChanged();
   }
	/**
	 * 清除所有数据
	 */
	public void clearAll()
	{
		// The list becomes empty, so getCount returns 0 and the list view shows no rows after the
		// redraw.
		mListEntity.clear();
		notifyDataSetChanged();
	}
	/**
	 * 删除指定索引的数据
	 */
	public void delItem(int index)
	{
		// An index outside 0 to size-1 makes ArrayList.remove throw IndexOutOfBoundsException
		// before any redraw happens.
		mListEntity.remove(index);
		notifyDataSetChanged();
	}
	
	/**
	 * Holds the views found once at inflation, so reused rows skip findViewById.
	 */
	class Holder1{
		public CircleImageView icon = null;
		public TextView name = null;
		public TextView time = null;
		public TextView content = null;
		public ImageView star1 = null;
		public ImageView star2 = null;
		public ImageView star3 = null;
		public ImageView star4 = null;
		public ImageView star5 = null;
	}
	class Holder2{
		
	}
	class Holder3{
		
	}
	
	
}
