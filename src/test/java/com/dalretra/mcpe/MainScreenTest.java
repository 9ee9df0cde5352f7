/*
 * Drives the launcher screen through its views. It covers the maps grid and its link to the
 * preview, the search filter, and the menu that toggles and switches fragments. It also covers the
 * favourites grid, which the preview's heart button feeds. After menu actions the main looper is
 * idled, so the fragment transactions, which are committed asynchronously, finish before the
 * container is inspected.
 */
package com.dalretra.mcpe;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretra.mcpe.ui.activity.MainActivity;
import com.dalretra.mcpe.ui.activity.PreviewActivity;
import com.dalretra.mcpe.ui.fragments.FavouritesFragment;
import com.dalretra.mcpe.ui.fragments.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.dalretra.mcpe.AppStart.gridNames;
import static com.dalretra.mcpe.AppStart.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static void tapCell(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridView);
        // Passes the laid-out child, so only cells currently on screen can be tapped this way.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static void toggleMenu(Activity activity) {
        activity.findViewById(R.id.btnMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickMenuRow(Activity activity, int position) {
        // Opens the menu first, because getChildAt only finds rows once the visible list has been
        // laid out.
        toggleMenu(activity);
        ListView menu = activity.findViewById(R.id.lvMenu);
        menu.performItemClick(menu.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browseShowsEveryMapWithItsImageAndOpensItsPreview() throws Exception {
        final Activity activity = launch();
        assertEquals(MyApplication.allMaps.size(), gridNames(activity).size());
        assertEquals("Zombie House", gridNames(activity).get(0));
        final GridView grid = activity.findViewById(R.id.gridView);
        AppStart.waitFor(() -> ((ImageView) grid.getChildAt(0).findViewById(R.id.imageView)).getDrawable() != null);
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.imageView)).getDrawable());
        // A recycled cell bound to a map without images shows no picture of the map it showed before.
        MyApplication.allMaps.get(2).getImages().clear();
        // Cell 0's view goes in as convertView for position 2, the map whose images were just
        // cleared.
        View recycled = grid.getAdapter().getView(2, grid.getChildAt(0), grid);
        assertNull(((ImageView) recycled.findViewById(R.id.imageView)).getDrawable());

        tapCell(activity, 1);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the map's id, not the tapped grid position.
        assertEquals(MyApplication.allMaps.get(1).getId(), preview.getIntExtra("id", -1));
    }

    @Test
    public void searchKeepsMapsWhoseNamesHoldTheTextInAnyCase() throws Exception {
        Activity activity = launch();
        EditText search = activity.findViewById(R.id.etSearch);
        search.setText("zom");
        // Matching is a case-insensitive substring test, and the results keep catalogue order.
        assertEquals(List.of("Zombie House", "Lost ZOMBIE Mines"), gridNames(activity));
        search.setText("");
        assertEquals(MyApplication.allMaps.size(), gridNames(activity).size());
        search.setText("no such map");
        assertTrue(gridNames(activity).isEmpty());
    }

    @Test
    public void menuTogglesAndSwitchesGridsAndATapWhileItShowsOnlyHidesIt() throws Exception {
        Activity activity = launch();
        ListView menu = ((MainActivity) activity).lvMenu;
        toggleMenu(activity);
        assertEquals(View.VISIBLE, menu.getVisibility());
        toggleMenu(activity);
        assertEquals(View.GONE, menu.getVisibility());
        toggleMenu(activity);
        assertEquals("Favourites", ((TextView) menu.getChildAt(1).findViewById(R.id.itemTitle)).getText().toString());
        tapCell(activity, 0);
        // While the menu shows, a tap on the grid only closes the menu, and the following
        // assertion checks that no preview started.
        assertEquals(View.GONE, menu.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        pickMenuRow(activity, 1);
        assertTrue(((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container) instanceof FavouritesFragment);
        assertEquals(View.GONE, menu.getVisibility());
        pickMenuRow(activity, 0);
        assertTrue(((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
        assertEquals(MyApplication.allMaps.size(), gridNames(activity).size());
    }

    @Test
    public void favouritesGridShowsTheMapsSavedInThePreview() throws Exception {
        AppStart.grantStorage(true);
        Activity activity = launch();
        pickMenuRow(activity, 1);
        assertTrue(gridNames(activity).isEmpty());

        // The heart on the preview of id 2 saves that map; storage was granted above, so the save
        // reaches the file.
        AppStart.openPreview(2).findViewById(R.id.btn_favourite).performClick();
        // A new launch is used so that the favourites grid is built after the save.
        activity = launch();
        pickMenuRow(activity, 1);
        assertEquals(List.of("Sky Castle"), gridNames(activity));
        tapCell(activity, 0);
        // The favourites cell opens the preview with the saved map's id, 2.
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("id", -1));
    }
}
