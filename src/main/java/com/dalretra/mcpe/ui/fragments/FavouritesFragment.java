/*
 * Shows the saved favourite maps in a grid and opens a preview for the tapped map. The favourites
 * are loaded once, when the view is created, and handed to a GridAdapter, so fillData has to run
 * before setupGridView. A tap's position indexes that same favoriteMaps list. While the host
 * activity's side menu is showing, a tap only hides it.
 */
package com.dalretra.mcpe.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalretra.mcpe.R;
import com.dalretra.mcpe.helpers.FavouriteHelper;
import com.dalretra.mcpe.model.Map;
import com.dalretra.mcpe.ui.activity.MainActivity;
import com.dalretra.mcpe.ui.activity.PreviewActivity;
import com.dalretra.mcpe.ui.adapter.GridAdapter;

import java.util.ArrayList;
import java.util.List;

public class FavouritesFragment extends Fragment{

	private GridAdapter gridAdapter;
	GridView mGridView;
	private List<Map> favoriteMaps;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_main, container, false);
		mGridView = view.findViewById(R.id.gridView);
		
		fillData();
		setupGridView();
		
		return view;
	}	
	
	public void fillData() {
		// A NullPointerException while loading leaves an empty list, so the grid shows no cells
		// instead of failing.
		try {
			favoriteMaps = new ArrayList<>();
			favoriteMaps = FavouriteHelper.loadFavorites();			
		} catch (NullPointerException e) {
			favoriteMaps = new ArrayList<>();
		}
	}
	
	public void setupGridView() {
		// The adapter keeps this list object, so favourites saved later appear only after fillData
		// and setupGridView run again.
		gridAdapter = new GridAdapter(getActivity(), favoriteMaps);
		mGridView.setAdapter(gridAdapter);
		mGridView.setOnItemClickListener(new CustomOnItemClickListener());
	}

	/**
	 * Casts the host to MainActivity to read its menu list. If the cast or the menu lookup throws,
	 * the catch opens the preview anyway.
	 */
	class CustomOnItemClickListener implements AdapterView.OnItemClickListener {
	@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		try {
			if (((MainActivity)getActivity()).lvMenu.getVisibility() == View.VISIBLE) {
				((MainActivity)getActivity()).lvMenu.setVisibility(View.GONE);
			} else {
		    	Intent intent = new Intent(getActivity(), PreviewActivity.class);
		    	intent.putExtra("id", favoriteMaps.get(position).getId());
		    	startActivity(intent);
		    }
		} catch (Exception e) {
	    	Intent intent = new Intent(getActivity(), PreviewActivity.class);
	    	intent.putExtra("id", favoriteMaps.get(position).getId());
	    	startActivity(intent);
		}
		}
	}	
}
