/*
 * Exercises the map preview screen: its text, image pager and file list, and the ways it closes.
 * It also covers the favourite toggle and its storage-permission request, and sharing from the
 * button and the action bar. The store banner dialog is limited by a saved timestamp, and the ad
 * views must survive a full lifecycle.
 */
package com.dalretra.mcpe;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretra.mcpe.helpers.FavouriteHelper;
import com.dalretra.mcpe.ui.activity.PreviewActivity;
import com.dalretra.mcpe.utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dalretra.mcpe.AppStart.grantStorage;
import static com.dalretra.mcpe.AppStart.openPreview;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    /**
     * One hour in milliseconds (3,600,000), used to put the saved banner time on either side of
     * the 12-hour window.
     */
    private static final long HOUR = 3600000L;

    private static int heart(PreviewActivity activity) {
        // The favourite state is visible only through the heart's icon, so the test reads which
        // drawable resource it was created from.
        return shadowOf(((ImageView) activity.findViewById(R.id.btn_favourite)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void openShowsTheMapPagesItsImagesListsItsFilesAndCloses() {
        PreviewActivity activity = openPreview(1);
        assertEquals("Zombie House", text(activity.getWindow().getDecorView(), R.id.tvMapName));
        assertEquals(MyApplication.allMaps.get(0).getDescription(), text(activity.getWindow().getDecorView(), R.id.tvMapInfo));
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        activity.findViewById(R.id.ivSliderPrev).performClick();
        // Prev on the first page stays at 0. With two images, two Next clicks stop at the last
        // page, 1, instead of wrapping around.
        assertEquals(0, pager.getCurrentItem());
        activity.findViewById(R.id.ivSliderNext).performClick();
        activity.findViewById(R.id.ivSliderNext).performClick();
        assertEquals(1, pager.getCurrentItem());

        ListView files = activity.findViewById(R.id.nonScrollLV);
        assertEquals(2, files.getAdapter().getCount());
        View row = files.getAdapter().getView(0, null, files);
        // Each row shows its file after the "File: " prefix and starts in the download state while
        // nothing is on disk.
        assertEquals("File: Zombie House.mcworld", text(row, R.id.tvFileName));
        assertEquals("Download", text(row, R.id.tvInstall));

        activity.findViewById(R.id.ivBack).performClick();
        assertTrue(activity.isFinishing());
        PreviewActivity other = openPreview(1);
        shadowOf(other).clickMenuItem(android.R.id.home);
        assertTrue(other.isFinishing());

        // Without the id, or with one that no map has, the preview closes at once.
        for (Intent start : new Intent[]{new Intent(), new Intent().putExtra("id", 99)}) {
            ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class, start).setup();
            assertTrue(controller.get().isFinishing());
            // Destroying each controller releases that activity before the next start.
            controller.destroy();
        }
    }

    @Test
    public void favouriteButtonSavesAndRemovesTheMapAndAsksForThePermission() {
        grantStorage(true);
        PreviewActivity activity = openPreview(1);
        assertEquals(R.drawable.ic_unfavourite, heart(activity));
        activity.findViewById(R.id.btn_favourite).performClick();
        assertEquals(R.drawable.ic_favourite, heart(activity));
        // A new preview of the same map shows it as saved, while a different map stays unsaved.
        assertEquals(R.drawable.ic_favourite, heart(openPreview(1)));
        assertEquals(R.drawable.ic_unfavourite, heart(openPreview(2)));

        // A restart reloads the catalogue: the saved favourite is still matched, by id.
        RuntimeEnvironment.getApplication().onCreate();
        activity = openPreview(1);
        assertEquals(R.drawable.ic_favourite, heart(activity));
        activity.findViewById(R.id.btn_favourite).performClick();
        assertEquals(R.drawable.ic_unfavourite, heart(activity));
        assertTrue(FavouriteHelper.loadFavorites().isEmpty());
        // Saves the map again, so exactly one favourite is on disk before the permission is denied
        // below.
        activity.findViewById(R.id.btn_favourite).performClick();

        grantStorage(false);
        activity = openPreview(1);
        activity.findViewById(R.id.btn_favourite).performClick();
        // With the permission denied, the tap changes nothing on screen or on disk and requests
        // the storage permission instead.
        assertEquals(R.drawable.ic_unfavourite, heart(activity));
        assertEquals(1, FavouriteHelper.loadFavorites().size());
        assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        grantStorage(true);
        // The grant is delivered for request code 1. The preview must then show a toast and
        // display the heart as saved, which matches the favourite that is still on disk.
        activity.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission granted", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favourite, heart(activity));
    }

    private static void assertShareChooser(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the share_app_text string followed directly by the app's package
        // name.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_app_text) + "com.dalretra.mcpe",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareButtonAndActionBarItemOpenAChooser() {
        grantStorage(true);
        PreviewActivity activity = openPreview(1);
        // Storing the current time as the last banner time stops the banner dialog, which the
        // action-bar share item can also open, from showing during this test.
        SharedPrefs.saveLongPrefs("time", System.currentTimeMillis(), activity);
        activity.findViewById(R.id.ivShare).performClick();
        assertShareChooser(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity).clickMenuItem(R.id.share_skin_btn);
        assertShareChooser(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void bannerDialogShowsOnceIn12HoursAndOpensTheStore() throws Exception {
        grantStorage(true);
        final PreviewActivity activity = openPreview(1);
        shadowOf(activity).clickMenuItem(R.id.share_skin_btn);
        // With no time saved yet, the first share opens the banner dialog; waitFor covers the
        // delay before the dialog appears.
        AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(MyApplication.banners.get(0).getText(), text(dialog.getWindow().getDecorView(), R.id.tvDialogMessage));
        dialog.findViewById(R.id.tvNow).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=com.dalretra.mcpe", shadowOf(activity).getNextStartedActivity().getDataString());

        ShadowDialog.reset();
        long elevenHoursAgo = System.currentTimeMillis() - 11 * HOUR;
        SharedPrefs.saveLongPrefs("time", elevenHoursAgo, activity);
        shadowOf(activity).clickMenuItem(R.id.share_skin_btn);
        // Eleven hours is inside the 12-hour window, so no dialog appears and the saved time stays
        // the same. The window restarts only when the dialog actually shows.
        assertEquals(elevenHoursAgo, SharedPrefs.loadLongPrefs("time", 0L, activity));
        assertNull(ShadowDialog.getLatestDialog());

        // Thirteen hours ago is outside the window, so the dialog appears again, and "later" must
        // close it.
        SharedPrefs.saveLongPrefs("time", System.currentTimeMillis() - 13 * HOUR, activity);
        shadowOf(activity).clickMenuItem(R.id.share_skin_btn);
        AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvLater).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void adsRunOnTheStandInThroughTheLifecycle() {
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, new Intent().putExtra("id", 3))
                .setup().pause().resume().pause().stop().destroy().get();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        // Running the full lifecycle must not fail, the ad banner view ends up hidden, and the
        // interstitial never reports a loaded ad.
        assertFalse(MyApplication.mInterstitialAd.isLoaded());
    }
}
