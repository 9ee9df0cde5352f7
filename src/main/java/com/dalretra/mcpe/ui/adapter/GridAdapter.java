/*
 * Fills a grid with one cell per map, showing the map's first image loaded through Picasso and the
 * map's name. Cells are recycled through a ViewHolder stored in the view's tag. The list passed in
 * is read on every call, so a caller that changes it must refresh the grid, and a caller that
 * replaces it must build a new adapter.
 */
package com.dalretra.mcpe.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalretra.mcpe.R;
import com.dalretra.mcpe.model.Map;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GridAdapter extends BaseAdapter {

	/**
	 * Holds the cell's image and name views so a recycled cell skips the lookups.
	 */
	static class ViewHolder {
		public ImageView itemImage;
		public TextView itemName;
	}

	Context context;
	List<Map> maps;
	LayoutInflater mInf;

	public GridAdapter(Context context, List<Map> maps) {
		this.context = context;
		this.maps = maps;
		mInf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return maps.size();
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

		// The tag is set only in the inflate branch, so every recycled cell already has a holder.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInf.inflate(R.layout.grid_view_item, parent, false);
			holder = new ViewHolder();
			holder.itemImage = convertView.findViewById(R.id.imageView);
			holder.itemName = convertView.findViewById(R.id.textView);

			convertView.setTag(holder);
		}

        // A map with no images makes get(0) throw. The catch logs the map name and clears the cell
        // of a recycled map's picture and load, and the name below is still set.
        try {
            Picasso.with(context).load(maps.get(position).getImages().get(0).getUrl()).into(holder.itemImage);
        } catch (Exception e) {
            // Logging the map's name under the tag "adapter" shows which map could not supply a
            // first image.
            Log.e("adapter", maps.get(position).getName());
            Picasso.with(context).cancelRequest(holder.itemImage);
            holder.itemImage.setImageDrawable(null);
        }
		holder.itemName.setText(maps.get(position).getName());

		return convertView;
	}

}
