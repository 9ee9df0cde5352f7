/*
 * Tests the preview's file rows against files placed directly on disk at the path the preview is
 * expected to choose. A download is queued only with storage permission. A file already on disk
 * relabels its row once the download-complete broadcast arrives. A pack opens in the game through
 * the app's FileProvider. Archives are extracted into the worlds folder, and entries that escape
 * it are refused. The MD5 helper has a fixed output format.
 */
package com.dalretra.mcpe;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretra.mcpe.model.Map;
import com.dalretra.mcpe.ui.activity.PreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.dalretra.mcpe.AppStart.grantStorage;
import static com.dalretra.mcpe.AppStart.openPreview;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /** As on a phone, the public Downloads folder lies in external storage, where FileProvider's external-path looks. */
    @Before
    public void phoneStorage() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    private static File worlds() {
        return new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftWorlds");
    }

    /** Where a map's file lands: Downloads / app_name / the map's name / the URL, '#' removed. */
    private static File destination(Map map, int file) {
        // replace runs on the whole joined path, so a '#' in the map name is dropped too. For a
        // map named "A#1" and a file "x.zip", the path ends in MCPE Maps/A1/x.zip.
        return new File((Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/MCPE Maps/"
                + map.getName() + "/" + map.getFiles().get(file).getUrl()).replace("#", ""));
    }

    private static File downloaded(int mapIndex, int file, byte[] content) throws IOException {
        // mapIndex is a position in allMaps, one less than the id that openPreview takes, so
        // downloaded(1, ...) pairs with openPreview(2).
        File target = destination(MyApplication.allMaps.get(mapIndex), file);
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), content);
        return target;
    }

    private static String label(PreviewActivity activity, int row) {
        ListView files = activity.findViewById(R.id.nonScrollLV);
        return ((TextView) files.getAdapter().getView(row, null, files).findViewById(R.id.tvInstall)).getText().toString();
    }

    private static void tapRow(PreviewActivity activity, int row) {
        ListView files = activity.findViewById(R.id.nonScrollLV);
        files.performItemClick(null, row, row);
    }

    private static byte[] zip(String... entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                // Names ending in '/' are directory entries and get no data. Each file entry holds
                // its own name as bytes, so the extraction test can compare the written content
                // with the path.
                if (!entry.endsWith("/")) {
                    zip.write(entry.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void downloadEnqueuesTheFileAndOnlyWithThePermission() {
        PreviewActivity activity = openPreview(1);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        tapRow(activity, 0);
        // Without the permission, a tap must queue nothing and leave the row's label unchanged.
        assertEquals(0, downloads.getRequestCount());
        assertEquals("Download", label(activity, 0));

        grantStorage(true);
        tapRow(activity, 0);
        assertEquals("Downloading…", label(activity, 0));
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals("https://maps.example.com/zombie-house/Zombie%20House.mcworld", request.getUri().toString());
        assertEquals("Zombie House.mcworld", request.getTitle().toString());
        // The request's destination must equal the path that destination() builds, which ties the
        // on-disk layout to the map name and file URL.
        assertEquals(destination(MyApplication.allMaps.get(0), 0), new File(request.getDestination().getPath()));
    }

    @Test
    public void finishedDownloadsAreLabelledInstall() throws Exception {
        PreviewActivity activity = openPreview(2);
        // The broadcast carries no download id. Row 0 must change only because its file now
        // exists, while row 1, which has no file, keeps its download label.
        downloaded(1, 0, new byte[]{1});
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // The broadcast receiver runs on the main looper, so the looper is drained before the
        // labels are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Install to Minecraft", label(activity, 0));
        assertEquals("Download", label(activity, 1));
    }

    @Test
    public void packOpensInTheGameThroughTheFileProviderOrAsksToInstallIt() throws Exception {
        grantStorage(true);
        downloaded(1, 0, new byte[]{1});
        PreviewActivity activity = openPreview(2);
        tapRow(activity, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.mojang.minecraftpe", view.getComponent().getPackageName());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.dalretra.mcpe.provider", view.getData().getAuthority());
        // The content URI under the app's provider authority, together with the read grant, lets
        // the game open a file kept in this app's download folder.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // checkActivities(true) makes startActivity throw when no activity resolves the intent, as
        // on a phone without the game. The preview has to turn that exception into a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapRow(activity, 0);
        assertEquals("Please install Minecraft.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void archiveIsExtractedIntoTheWorldsFolderAndAnEscapingEntryStopsIt() throws Exception {
        grantStorage(true);
        downloaded(2, 0, zip("Mines/", "Mines/db/level.dat"));
        PreviewActivity activity = openPreview(3);
        tapRow(activity, 0);
        assertEquals("Mines/db/level.dat", new String(Files.readAllBytes(new File(worlds(), "Mines/db/level.dat").toPath())));

        assertFalse(PreviewActivity.unzip(new ByteArrayInputStream(zip("../escaped.txt"))));
        // This entry resolves to a sibling folder whose name begins with the worlds folder's name,
        // so a check that only compares path strings by prefix would accept it.
        assertFalse(PreviewActivity.unzip(new ByteArrayInputStream(zip("../minecraftWorldsX/escaped.txt"))));
        // Neither refused archive may leave anything outside the worlds folder, so each entry has
        // to be checked before anything is written for it.
        assertFalse(new File(worlds().getParentFile(), "escaped.txt").exists());
        assertFalse(new File(worlds().getParentFile(), "minecraftWorldsX").exists());
    }

    @Test
    public void md5IsThe32HexDigitsOfTheFileOrNull() throws Exception {
        File file = File.createTempFile("md5", null);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("map83".getBytes(StandardCharsets.UTF_8));
        }
        // The expected digest begins with zeros, so the helper must keep all 32 lowercase hex
        // digits instead of dropping leading zeros.
        assertEquals("0001ca223fd44b2bdfa53bc17e639123", PreviewActivity.calculateMD5(file));
        // A file that does not exist yields null instead of an exception.
        assertNull(PreviewActivity.calculateMD5(new File(file.getPath() + ".missing")));
    }
}
