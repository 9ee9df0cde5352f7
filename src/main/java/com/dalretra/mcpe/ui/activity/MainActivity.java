/*
 * Shows one fragment at a time in R.id.container, starting with MainFragment. A menu list, shown
 * and hidden by btnMenu, swaps between MainFragment and FavouritesFragment. Each edit of the
 * search field reaches the current fragment only when that fragment is a MainFragment, so typing
 * while favourites show filters nothing.
 */
package com.dalretra.mcpe.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dalretra.mcpe.R;
import com.dalretra.mcpe.model.MenuItem;
import com.dalretra.mcpe.ui.adapter.OptionMenuAdapter;
import com.dalretra.mcpe.ui.fragments.FavouritesFragment;
import com.dalretra.mcpe.ui.fragments.MainFragment;

import java.util.ArrayList;

/**
 * The launcher screen: the maps grid or the favourites grid, a search field for the maps grid and
 * a menu that switches between the two.
 */
public class MainActivity extends AppCompatActivity {

    public ListView lvMenu;
    private EditText etSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        lvMenu = findViewById(R.id.lvMenu);
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(getString(R.string.menu_maps), R.drawable.ic_launcher));
        items.add(new MenuItem(getString(R.string.menu_favourites), R.drawable.ic_favourite));
        lvMenu.setAdapter(new OptionMenuAdapter(this, items));
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing the search runs afterTextChanged while the old fragment is still
                // current, because the commit below is applied later. A MainFragment that is being
                // left receives filterMaps(""), and a new grid never starts with stale search
                // text.
                etSearch.setText("");
                // Position 0 is maps and any other position is favourites, matching the order in
                // which the two items were added. A new fragment is created on every pick.
                showFragment(position == 0 ? new MainFragment() : new FavouritesFragment());
                lvMenu.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.btnMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lvMenu.setVisibility(lvMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        // This field is assigned after the menu listener that uses it. That works because row
        // clicks can only arrive after onCreate returns.
        etSearch = findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
                if (current instanceof MainFragment) {
                    ((MainFragment) current).filterMaps(s.toString());
                }
            }
        });

        // On recreation the fragment manager restores the shown fragment itself, and adding one
        // here would replace it.
        if (savedInstanceState == null) {
            showFragment(new MainFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        // replace removes whatever fragment is in the container. Nothing is added to the back
        // stack, so Back does not return to the previous grid.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
