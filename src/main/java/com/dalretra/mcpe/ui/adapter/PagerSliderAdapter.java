/*
 * Backs a pager slider with one page per map image. Each page inflates its own layout, starts a
 * Picasso load into its ImageView and is added to the container. The page view itself is returned
 * as the key object, which is why isViewFromObject compares by identity and destroyItem removes
 * that same view. Pages are not recycled.
 */
package com.dalretra.mcpe.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalretra.mcpe.R;
import com.dalretra.mcpe.model.MapImage;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PagerSliderAdapter extends PagerAdapter {

    private Context context;
    ArrayList<MapImage> images;
    String packId;

    public PagerSliderAdapter(Context context, ArrayList<MapImage> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles use the zero-based index, so the first image is "page 0".
        return "page " + position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup scrollView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_pager_image, container, false);
        ImageView imageView = scrollView.findViewById(R.id.itemImage);
        // If starting the load throws, the exception is logged and the page is still added,
        // without an image.
        try {
            Picasso.with(context).load(images.get(position).getUrl()).into(imageView);
        } catch (Exception e) {
            Log.e("adapter", e.toString());
        }
        container.addView(scrollView);
        return scrollView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
