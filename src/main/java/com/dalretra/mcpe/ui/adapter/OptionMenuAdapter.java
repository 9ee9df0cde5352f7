/*
 * Fills a menu list with one row per menu item, showing the item's title and an icon looked up
 * from its drawable resource id. Rows are recycled through a ViewHolder kept in the view's tag.
 * getItem and getItemId both return the position, so click handlers receive the index, not the
 * item.
 */
package com.dalretra.mcpe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalretra.mcpe.R;
import com.dalretra.mcpe.model.MenuItem;

import java.util.List;

public class OptionMenuAdapter extends BaseAdapter{

	/**
	 * Caches the row's icon and title views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
        public ImageView itemImage;
        public TextView itemName;
    }
    
	Context context;
    List<MenuItem> items;
    LayoutInflater mInf;
	
	public OptionMenuAdapter(Context context, List<MenuItem> items) {
		this.context = context;
		this.items = items;
		mInf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		}
		else {
			convertView = mInf.inflate(R.layout.item_menu_list, parent, false);
            holder = new ViewHolder();
            holder.itemImage = convertView.findViewById(R.id.itemIcon);
            holder.itemName = convertView.findViewById(R.id.itemTitle);
            convertView.setTag(holder);
		}
		
		holder.itemName.setText(items.get(position).getTitle());
		// getIcon must be a valid drawable resource id, or getDrawable throws
		// Resources.NotFoundException. Both the icon and the title are set on every bind, so a
		// recycled row never keeps the previous item's icon.
		holder.itemImage.setImageDrawable(context.getResources().getDrawable(items.get(position).getIcon()));
		
		return convertView;
	}

}
