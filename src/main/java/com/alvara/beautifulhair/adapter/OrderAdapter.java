/*
 * Backs a list of order rows and hands taps on the status button to the OrderActivity given at
 * construction. Callers load mListEntity through setData, setData2, clearAll or delItem, each
 * followed by notifyDataSetChanged. getView inflates row_order_list once per new row and caches
 * its views in a Holder1 tag. On each bind it loads the technician image through FinalBitmap, then
 * sets the texts, the status label and the status button from the entity at that position. Every
 * row is view type 0.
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
import com.alvara.beautifulhair.entity.OrderEntity;
import com.alvara.beautifulhair.order.OrderActivity;
import com.alvara.beautifulhair.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class OrderAdapter extends BaseAdapter
{
	private LayoutInflater mInflater	= null;
	public List<OrderEntity> mListEntity = null;
	private Context	mContext = null;
	private Bitmap mDefaultBitmap = null;
	private FinalBitmap mFinalBitmap = null;
	/**
	 * May be null; each click listener checks it before calling changeOrder.
	 */
	private OrderActivity mActivity = null;
	
	public OrderAdapter (Context context, FinalBitmap fb, OrderActivity atv)
	{
		mContext = context;
		mActivity = atv;
		mListEntity = new ArrayList<OrderEntity> ();
		mInflater = LayoutInflater.from(context);
		mFinalBitmap = fb;
		// Decoded once here and reused for every row, both as the load placeholder and as the
		// image for entries without an icon.
		mDefaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_technician_head);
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
		
		final OrderEntity entity = (OrderEntity) getItem(position);
		
		System.out.println("getView "+position+" "+convertView+" type = "+type); 
		
		// A null convertView means no row is available for reuse, so the layout is inflated and
		// its children are looked up once; a reused row already carries its Holder1 in the tag.
		if (convertView == null) 
		{
			switch (type) 
			{
			case 0:
				convertView = mInflater.inflate(R.layout.row_order_list, null);
				holder1 = new Holder1();
				holder1.icon = (CircleImageView) convertView.findViewById(R.id.row_order_iv_icon);
				holder1.title = (TextView) convertView.findViewById(R.id.row_order_tv_title);
				holder1.job = (TextView) convertView.findViewById(R.id.row_order_tv_job);
				holder1.price = (TextView) convertView.findViewById(R.id.row_order_tv_price);
				holder1.name = (TextView) convertView.findViewById(R.id.row_order_tv_name);
				holder1.server = (TextView) convertView.findViewById(R.id.row_order_tv_server);
				holder1.status = (TextView) convertView.findViewById(R.id.row_order_tv_status);
				holder1.statusBtn = (ImageView) convertView.findViewById(R.id.row_order_iv_status);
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

		// With a non-blank URL, FinalBitmap loads it with the default bitmap passed as both its
		// loading and its failure image. Otherwise the default is set directly, which also
		// replaces any image left on a recycled row.
		if(!StringUtils.isBlank(entity.t_icon))
		{
			mFinalBitmap.display(holder1.icon, entity.t_icon, mDefaultBitmap, mDefaultBitmap);
		}else
		{
			holder1.icon.setImageBitmap(mDefaultBitmap);
		}
		
		holder1.title.setText(entity.t_name);
		holder1.job.setText(entity.t_job);
		// Price and service lines prefix fixed labels to the entity's raw strings; price is shown
		// as given, with no number formatting.
		holder1.price.setText("金额 ￥"+entity.price);
		holder1.name.setText(entity.m_name);
		holder1.server.setText("服务项目："+entity.s_title);
		
		// Status "1", "2" and "3" each show a label, a matching button background and a visible
		// button whose tap passes this entity's id and that same status code to changeOrder. "4",
		// "9" and any other value hide the button. Each branch sets the visibility, so the row
		// never keeps the previous order's button state.
		if(entity.status.equals("1"))
		{
			holder1.status.setText("待接单");
			holder1.statusBtn.setBackgroundResource(R.drawable.btn_order_status1);
			// A new listener is set on every bind and captures this entity, so a recycled row
			// reports the order it now shows, not the one it was built for.
			holder1.statusBtn.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					if(mActivity != null)
					{
						mActivity.changeOrder(entity.id, "1");
					}
				}
			});
			holder1.statusBtn.setVisibility(View.VISIBLE);
		}else if(entity.status.equals("2"))
		{
			holder1.statusBtn.setBackgroundResource(R.drawable.btn_order_status2);
			holder1.statusBtn.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					if(mActivity != null)
					{
						mActivity.changeOrder(entity.id, "2");
					}
				}
			});
			holder1.statusBtn.setVisibility(View.VISIBLE);
			holder1.status.setText("待服务");
		}else if(entity.status.equals("3"))
		{
			holder1.statusBtn.setBackgroundResource(R.drawable.btn_order_status3);
			holder1.statusBtn.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					if(mActivity != null)
					{
						mActivity.changeOrder(entity.id, "3");
					}
				}
			});
			holder1.statusBtn.setVisibility(View.VISIBLE);
			holder1.status.setText("待评价");
		}else if(entity.status.equals("4"))
		{
			holder1.statusBtn.setVisibility(View.GONE);
			holder1.status.setText("完成");
		}else if(entity.status.equals("9"))
		{
			holder1.statusBtn.setVisibility(View.GONE);
			holder1.status.setText("已失效");
		}else
		{
			holder1.statusBtn.setVisibility(View.GONE);
			holder1.status.setText("已失效");
		}
		
		
		return retView;
	}
	
	public void setData(List<OrderEntity> list)
	{
		mListEntity.addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * Inserts each item at index 0 in turn, so the batch lands at the front in reverse order: with
	 * [A] held and [B, C] passed, the list becomes [C, B, A].
	 */
	public void setData2(List<OrderEntity> list)
	{
		for (int i = 0; i < list.size(); i++) {
			OrderEntity entity = list.get(i);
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
		public CircleImageView icon = null;
		public TextView title = null;
		public TextView job = null;
		public TextView price = null;
		public TextView name = null;
		public TextView server = null;
		public TextView status = null;
		public ImageView statusBtn = null;
	}
	
	class Holder2 
	{

	}
	
	class Holder3 
	{

	}
}
