/*
 * Shows all maps in a grid, filters them by name and opens a preview for the tapped map.
 * filteredMaps starts as the application-wide MyApplication.allMaps list. filterMaps swaps
 * filteredMaps for a new list and builds a fresh GridAdapter for it, so the grid and the click
 * handler index the same list. A static Handler, created with each view, lets other code ask the
 * current grid to redraw. Scrolling or tapping while the host's side menu is showing hides the
 * menu.
 */
package com.dalretra.mcpe.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalretra.mcpe.MyApplication;
import com.dalretra.mcpe.R;
import com.dalretra.mcpe.model.Map;
import com.dalretra.mcpe.ui.activity.MainActivity;
import com.dalretra.mcpe.ui.activity.PreviewActivity;
import com.dalretra.mcpe.ui.adapter.GridAdapter;

import java.util.ArrayList;

public class MainFragment extends Fragment {

    private GridAdapter gridAdapter;
    GridView mGridView;
    private int startingSkin;
    int scrollTo = -1;
    private String currentSearch = "";
    private ArrayList<Map> mapList;
    private ArrayList<Map> filteredMaps;
    /**
     * Because the field is static, each new view's handler replaces the previous one. It stays
     * null until onCreateView has run.
     */
    public static Handler mHandler;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        mGridView = view.findViewById(R.id.gridView);

        // fillData must run before setupGridView, which builds the adapter from
        // filteredMaps.
        fillData();
        setupGridView();
        mHandler = new CustomHandler();

        return view;
    }

    /**
     * Every message, whatever its code, makes the current adapter redraw. It is handled on the
     * thread that ran onCreateView.
     */
    private class CustomHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            gridAdapter.notifyDataSetChanged();
            mGridView.invalidateViews();
        }
    }

    private void fillData() {
        // No copy is made: mapList, filteredMaps and MyApplication.allMaps are one list object
        // until a search replaces filteredMaps.
        mapList = MyApplication.allMaps;
        filteredMaps = mapList;
    }

    public void setupGridView() {

        // If building the adapter throws, the exception is dropped and the listeners below are
        // still attached.
        try {
            gridAdapter = new GridAdapter(getActivity(), filteredMaps);
            mGridView.setAdapter(gridAdapter);
            mGridView.invalidateViews();
        } catch (Exception e) {

        }

        mGridView.setOnItemClickListener(new CustomOnItemClickListener());

        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change hides the side menu if it is showing.
                if (((MainActivity) getActivity()).lvMenu.getVisibility() == View.VISIBLE) {
                    ((MainActivity) getActivity()).lvMenu.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount)
            {
            }
        });
    }

    private class CustomOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                long id) {
            // With the menu showing, a tap only hides it. The catch opens the preview when the
            // host cannot be read as a MainActivity with a menu.
            try {
                if (((MainActivity) getActivity()).lvMenu.getVisibility() == View.VISIBLE) {
                    ((MainActivity) getActivity()).lvMenu.setVisibility(View.GONE);
                } else {
                    Intent intent = new Intent(getActivity(), PreviewActivity.class);
                    // The position indexes filteredMaps, which filterMaps replaces
                    // together with the adapter.
                    intent.putExtra("id", filteredMaps.get(position).getId());
                    startActivity(intent);
                }
            } catch (Exception e) {
                Intent intent = new Intent(getActivity(), PreviewActivity.class);
                intent.putExtra("id", filteredMaps.get(position).getId());
                startActivity(intent);
            }
        }
    }

    /**
     * Matching is a case-insensitive substring test on the map's name, so "CAST" keeps "Old
     * castle" but not "Cas tle". An empty expression restores the full list and also posts message
     * 1 to mHandler so the grid redraws.
     */
    public void filterMaps(String expression) {
        if (expression.length() == 0) {
            filteredMaps = mapList;
            gridAdapter = new GridAdapter(getActivity(), filteredMaps);
            mGridView.setAdapter(gridAdapter);
            mGridView.invalidateViews();
            mHandler.obtainMessage(1).sendToTarget();
            return;
        }

        // A new list is built each time, so filtering never changes the shared allMaps. Matches
        // keep allMaps' order.
        filteredMaps = new ArrayList<>();

        for (Map map : MyApplication.allMaps) {
            if (map.getName().toLowerCase().contains(expression.toLowerCase())) {
                filteredMaps.add(map);
            }
        }

        try {
            gridAdapter = new GridAdapter(getActivity(), filteredMaps);
            mGridView.setAdapter(gridAdapter);
            mGridView.invalidateViews();
        } catch (Exception e) {
        }
    }

}
