/*
 * List adapter that renders CircleEntity items as one-line text rows from row_circle_right and
 * marks those with status "1" with a white background and red text. All data sits in mListEntity.
 * setData appends, setData2 prepends, clearAll empties and delItem removes one entry, and each of
 * them calls notifyDataSetChanged afterwards. getView creates a Holder1 for each newly inflated
 * row and recovers it from the view tag when the list hands back a recycled row.
 */
package com.alvara.beautifulhair.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvara.beautifulhair.R;
import com.alvara.beautifulhair.entity.CircleEntity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CircleRightAdapter extends BaseAdapter {

    private Context mContext = null;
    private LayoutInflater mInflater = null;
    /**
     * Created empty in the constructor and never reassigned, so getCount and the change methods
     * can use it without a null check.
     */
    public List<CircleEntity> mListEntity = null;
    private Bitmap mDefaultBitmap = null;
    private FinalBitmap mFinalBitmap = null;
    public CircleRightAdapter(Context context,FinalBitmap fb) {
        mContext = context;
        mListEntity = new ArrayList<CircleEntity>();
        mInflater = LayoutInflater.from(context);
        mFinalBitmap = fb;
        mContext.getResources();
    }

    @Override
    public int getCount() {
        return mListEntity.size();
    }

    @Override
    public Object getItem(int position) {
        Object obj = null;
        // Returns null for any position at or beyond the end rather than throwing.
        if(mListEntity != null && position < mListEntity.size())
        {
            obj = mListEntity.get(position);
        }
        return obj;
    }
    
    /**
     * There is a single row type, so only case 0 below builds a row. The branches for types 1 and
     * 2 never run while this returns 0.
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
        CircleEntity Entity = (CircleEntity)getItem(position);

        Holder1 holder1 = null;
        Holder2 holder2 = null;
        Holder3 holder3 = null;

        if(convertView == null)
        {
            switch (type) {
            case 0:
            {
                convertView = mInflater.inflate(R.layout.row_circle_right, null);
                holder1 = new Holder1();
                holder1.name=(TextView)convertView.findViewById(R.id.row_add_tv_name);
                // Stores the position the row was inflated for. The log line below compares it
                // with the position now being shown, which differs once the row has been recycled.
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
        
        Log.e("shibushi",convertView.getId()+"/"+String.valueOf(position));
        holder1.name.setText(Entity.name);
        // Every branch sets both colours, so a recycled row never keeps the highlight or plain
        // look of its previous item.
        if (Entity.status.equals("1")) {
		holder1.name.setBackgroundColor(Color.parseColor("#ffffff"));
		holder1.name.setTextColor(Color.parseColor("#ff5d5d"));
	}else{
		holder1.name.setBackgroundColor(Color.parseColor("#00000000"));
		holder1.name.setTextColor(Color.parseColor("#565353"));
	}
        return convertView;
    }


    
    /**
     * 添加数据
     * @param list
     */
    public void setData(List<CircleEntity> list)
    {
        mListEntity.addAll(list);
        notifyDataSetChanged();
    }/**
     * 添加数据
     * @param list
     */
   public void setData2(List<CircleEntity> list)
   {
	   // Inserting each item at index 0 reverses the batch in front of the existing items: [a, b,
	   // c] added to [x] gives [c, b, a, x].
	   for (int i = 0; i < list.size(); i++) {
		   CircleEntity te = list.get(i);
	    	mListEntity.add(0, te);
		}
       notifyDataSetChanged();
   }
    /**
     * 清除所有数据
     */
    public void clearAll()
    {
        mListEntity.clear();
        notifyDataSetChanged();
    }
    /**
     * 删除指定索引的数据
     */
    public void delItem(int index)
    {
        // Removing an index outside 0 to size-1 throws IndexOutOfBoundsException from the
        // ArrayList.
        mListEntity.remove(index);
        notifyDataSetChanged();
    }
    
    class Holder1{
    	public TextView name = null;
    }
    class Holder2{
    	
    }
    class Holder3{
    	
    }

    
}
