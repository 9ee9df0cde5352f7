/*
 * Shows one map's details (name, description, image slider and list of downloadable files) and
 * lets the user download those files, open or extract them, mark the map as a favourite and share
 * the app. onCreate finds the map by the "id" extra in MyApplication.allMaps. checkIfFilesExist
 * then builds a status for each file by testing whether its download target exists, and a click on
 * a row either enqueues a DownloadManager request or hands the finished file to another app or to
 * unzip. A broadcast receiver registered in onCreate reruns checkIfFilesExist whenever a download
 * completes. Downloads and favourite changes are gated on checkPermissions, and showBannerIfNeed
 * shows a store-promotion dialog at most once per twelve hours.
 */
package com.dalretra.mcpe.ui.activity;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalretra.mcpe.MyApplication;
import com.dalretra.mcpe.R;
import com.dalretra.mcpe.helpers.FavouriteHelper;
import com.dalretra.mcpe.model.DownloadStatus;
import com.dalretra.mcpe.model.DownloadWithStatus;
import com.dalretra.mcpe.model.Map;
import com.dalretra.mcpe.model.PlayMarketBanner;
import com.dalretra.mcpe.ui.adapter.FilesAdapter;
import com.dalretra.mcpe.ui.adapter.PagerSliderAdapter;
import com.dalretra.mcpe.utils.NonScrollListView;
import com.dalretra.mcpe.utils.SharedPrefs;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Keeps the shown map, its favourite state and the per-file download statuses as fields, which the
 * click handlers and the receiver read and rebuild.
 */
public class PreviewActivity extends AppCompatActivity {

    /**
     * True when the current map's id is in favoriteMaps; loadFavouritesData sets it and
     * checkFavorite flips it, so the heart icon and the saved list stay in step.
     */
    private boolean isFavorite;
    /**
     * In-memory copy of the saved favourites; it stays empty unless permission was granted, and
     * checkFavorite saves the whole list after each change.
     */
    private ArrayList<Map> favoriteMaps = new ArrayList<>();
    /**
     * Chosen in onCreate; when it stays null the activity finishes before the receiver is
     * registered.
     */
    private Map map;
    /**
     * Result of checkPermissions at creation, set to true once the request is granted; only
     * loadFavouritesData reads it.
     */
    private boolean permissionGranted = false;
    private AdView mAdView;
    /**
     * Store-promotion dialog, created only after its banner image loads; both dialog buttons
     * cancel it.
     */
    AlertDialog alert;

    ImageView mFavBtn;

    TextView tvInstall;
    /**
     * Streams the file through an MD5 digest in 8 KB chunks and returns 32 lowercase hex digits.
     * It returns null when the algorithm or the file is unavailable and an empty string when
     * reading fails, so callers must tell these three results apart.
     */
    public static String calculateMD5(File updateFile) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {

            return null;
        }

        InputStream is;
        try {
            is = new FileInputStream(updateFile);
        } catch (FileNotFoundException e) {

            return null;
        }

        byte[] buffer = new byte[8192];
        int read;
        try {
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            // Signum 1 keeps the value positive. toString(16) drops leading zeros, so a digest
            // whose first byte is 0x0a gives 31 digits, and the padding below restores the leading
            // 0.
            BigInteger bigInt = new BigInteger(1, md5sum);
            // %32s left-pads with spaces to 32 characters, then each space becomes '0'.
            return String.format("%32s", bigInt.toString(16)).replace(' ', '0');

        } catch (IOException e) {
            Log.e("Unable to proc for MD5", e.toString());
            return "";
        } finally {
            // Closing in finally releases the file handle on both the return path and the
            // IOException path; a failure to close is ignored.
            try {
                is.close();
            } catch (IOException e) {
            }
        }

    }

    /**
     * Order matters here: the map must be resolved before favourites, texts, slider and file list
     * use it, and the receiver is registered only once a map exists.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview);
        mAdView = findViewById(R.id.adView);
        mFavBtn = findViewById(R.id.btn_favourite);
        permissionGranted = checkPermissions();

        tvMapName = findViewById(R.id.tvMapName);
        tvMapInfo = findViewById(R.id.tvMapInfo);

        try {
            // The scan does not break, so with duplicate ids the last match wins; a missing extra
            // throws and ends in finish().
            int id = getIntent().getExtras().getInt("id");
            for (Map map : MyApplication.allMaps){
                if(map.getId()==id){
                    this.map = map;
                }
            }
        } catch (Exception e) {
            finish();
        }
        // finish() in the catch does not stop this method, so this check is also what returns
        // early in that case, before any view uses map or the receiver is registered.
        if (map == null) {
            finish();
            return;
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        // Needs both map and mFavBtn, which are set above.
        loadFavouritesData();

        tvMapName.setText(map.getName());
        tvMapInfo.setText(map.getDescription());

        // Shows the shared interstitial if it is ready, otherwise starts loading it so that a
        // later preview can show it; load errors are swallowed.
        if(MyApplication.mInterstitialAd!=null){
            if(MyApplication.mInterstitialAd.isLoaded()){
                MyApplication.mInterstitialAd.show();
            }
            else {
                if(MyApplication.mInterstitialAd!=null) {
                    try {
                        MyApplication.mInterstitialAd.loadAd(MyApplication.getAdRequest());
                    } catch (Exception e) {
                    }
                }
            }
        }

        pager = findViewById(R.id.pager);
        PagerSliderAdapter adapter = new PagerSliderAdapter(this,map.getImages());
        pager.setAdapter(adapter);
        // A missing view here throws and is only logged, and the rest of setup still runs.
        try {
            tvFileName = findViewById(R.id.tvFileName);
            tvFileName.setVisibility(View.GONE);
            tvSchoolName = findViewById(R.id.tvSchoolName);
            tvSchoolName.setText(map.getName());
        }
        catch (Exception e){
            e.printStackTrace();
        }

        tvInstall = findViewById(R.id.tvInstall);
        // Every completed system download fires this receiver, not only the ones enqueued here.
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));


        initAdmobBanner();
        // Builds the file list now; the receiver rebuilds it after each completed download.
        checkIfFilesExist();
    }

    /**
     * Extracts every entry of the stream into the worlds folder on external storage, keeping the
     * archive's relative paths. It returns false after logging when any entry fails, and files
     * written before the failure stay on disk. Closing the ZipInputStream also closes the stream
     * passed in.
     */
    public static boolean unzip(InputStream is)
            throws IOException {
        ZipInputStream zis = new ZipInputStream(
                new BufferedInputStream(is));
        try {
            ZipEntry ze;
            byte[] buffer = new byte[8192];
            int count;
            while ((ze = zis.getNextEntry()) != null) {
                // Need to create directories if not exists, or
                // it will generate an Exception...
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/games/com.mojang/minecraftWorlds/";
                File dir = new File(path);
                File file = new File(dir, ze.getName());
                String dirPath = dir.getCanonicalPath();
                String filePath = file.getCanonicalPath();
                // Canonical paths resolve '..' and links, so an entry such as '../x' lands outside
                // the worlds folder and stops the extraction. The equals test lets an entry that
                // names the folder itself pass.
                if (!filePath.equals(dirPath) && !filePath.startsWith(dirPath + File.separator)) {
                    throw new IOException("Entry is outside of the target dir: " + ze.getName());
                }
                // For a folder entry the folder itself is created, and for a file entry its
                // parent, because FileOutputStream fails when the parent folder is missing.
                File checkDir;
                if (ze.isDirectory()) {
                    checkDir = file;
                } else {
                    checkDir = file.getParentFile();
                }
                if (checkDir.isDirectory() || checkDir.mkdirs()) {
                    if (ze.isDirectory()) {
                        continue;
                    }
                } else {
                    throw new FileNotFoundException("Can not find file "
                            + checkDir.getAbsolutePath());
                }

                // A read on the ZipInputStream returns -1 at the end of the current entry, so this
                // loop copies one entry only.
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                } finally {
                    fout.close();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        } finally {
            zis.close();
        }
        return true;
    }
    DownloadManager downloadManager;
    NonScrollListView lvDownloads;
    FilesAdapter adapterDownloads;
    /**
     * Ids returned by enqueue, appended in click order.
     */
    ArrayList<Long> downloadIds = new ArrayList<>();
    /**
     * One entry per map file, in the same order as map.getFiles(), so a list position maps
     * straight to a file.
     */
    ArrayList<DownloadWithStatus> downloadWithStatuses = new ArrayList<>();
    /**
     * Enqueues a system download for the file at the given position. Its destination must match
     * the path that checkIfFilesExist tests, or finished files never show as downloaded. Failures
     * are only logged, while the caller still marks the row as downloading.
     */
    private void startDownload(final int position){
        showBannerIfNeed();
        try {
            downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            // Spaces become %20 so that the URL parses; no other character is escaped.
            Uri uri = Uri.parse(map.getFiles().get(position).getUrl().replace(" ","%20"));
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(false);
            // Title and description take the text after the last '/', so a URL ending in
            // '/d/a.mcpack' gives 'a.mcpack'.
            request.setTitle(map.getFiles().get(position).getUrl().substring(map.getFiles().get(position).getUrl().lastIndexOf("/") + 1));
            request.setDescription(map.getFiles().get(position).getUrl().substring(map.getFiles().get(position).getUrl().lastIndexOf("/") + 1));
            request.setVisibleInDownloadsUi(true);
            // Built from the app name, the map name and the full URL string, with '#' removed
            // later; checkIfFilesExist and the click handler build the same string, so all three
            // must change together.
            String subPath = "/" + getResources().getString(R.string.app_name) + "/" + map.getName() + "/" + map.getFiles().get(position).getUrl();
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, subPath.replace("#",""));
            long id = downloadManager.enqueue(request);
            downloadIds.add(id);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Rebuilds the statuses from disk, so a finished file moves to downloaded, and any row marked
     * downloading whose file does not exist yet goes back to default.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            checkIfFilesExist();
        }
    };
    TextView tvFileName;
    TextView tvSchoolName;
    TextView tvMapName;
    TextView tvMapInfo;
    /**
     * The banner becomes visible only once an ad has loaded; with no ad request available it is
     * hidden.
     */
    private void initAdmobBanner() {
        AdRequest adRequest = MyApplication.getAdRequest();

        if (adRequest != null && mAdView != null) {
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
        } else if (mAdView != null) {
            mAdView.setVisibility(View.GONE);
        }
    }
    /**
     * Replaces downloadWithStatuses, then attaches a new click listener and a new FilesAdapter on
     * each call, so the list always reflects what is on disk. Any exception is only logged.
     */
    void checkIfFilesExist(){
        try {
            downloadWithStatuses = new ArrayList<>();
            for (int i = 0; i < map.getFiles().size(); i++){
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getResources().getString(R.string.app_name) + "/" + map.getName() + "/" + map.getFiles().get(i).getUrl();
                File check = new File(path.replace("#",""));
                if(check.exists()){
                    downloadWithStatuses.add(new DownloadWithStatus(map.getFiles().get(i), DownloadStatus.DOWNLOADED));
                }
                else {
                    downloadWithStatuses.add(new DownloadWithStatus(map.getFiles().get(i), DownloadStatus.DEFAULT));
                }
            }
            lvDownloads = findViewById(R.id.nonScrollLV);
            lvDownloads.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    try {
                        if (downloadWithStatuses.get(position).getStatus()== DownloadStatus.DEFAULT) {
                            // On the first request checkPermissions asks the user and returns
                            // false, so the user must tap again after granting.
                            if(!checkPermissions())
                                return;
                            startDownload(position);
                            // The row is marked downloading even if enqueue failed, because
                            // startDownload swallows its errors.
                            downloadWithStatuses.get(position).setStatus(DownloadStatus.DOWNLOADING);
                            adapterDownloads.notifyDataSetChanged();
                        } else if (downloadWithStatuses.get(position).getStatus()== DownloadStatus.DOWNLOADED) {
                            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getResources().getString(R.string.app_name) + "/" + map.getName() + "/" + map.getFiles().get(position).getUrl();
                            Intent intent = null;
                            try {
                                // The type test is a plain suffix match on the raw path, and any
                                // other file is treated as a zip archive.
                                if(path.endsWith("mcpack") || path.endsWith("mcworld") || path.endsWith("mcaddon")){
                                    File file = new File(path.replace("#",""));
                                    if(file.exists()) {
                                        // The extension without its dot, so "x.mcpack" gives the
                                        // type "application/mcpack".
                                        String extension = path.substring(path.lastIndexOf(".") + 1, path.length());
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            Uri fileUri = FileProvider.getUriForFile(PreviewActivity.this, getPackageName() + ".provider", file);
                                            intent = new Intent(Intent.ACTION_VIEW, fileUri);
                                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        } else {
                                            intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setDataAndType(Uri.fromFile(file), "application/" + extension);
                                        }
                                        // The intent is sent to one fixed external activity, so it
                                        // fails with ActivityNotFoundException when that app is
                                        // not installed.
                                        intent.setComponent(new ComponentName("com.mojang.minecraftpe", "com.mojang.minecraftpe.MainActivity"));
                                        try {
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException e) {
                                            Toast.makeText(PreviewActivity.this, "Please install Minecraft.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                else {
                                    // Extracts into the worlds folder; unzip closes this stream
                                    // itself.
                                    if (!unzip(new FileInputStream(path.replace("#",""))))
                                        Toast.makeText(PreviewActivity.this, "The map could not be installed.", Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            adapterDownloads = new FilesAdapter(this,downloadWithStatuses);
            lvDownloads.setAdapter(adapterDownloads);
         }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Launches the first of two launcher packages that has a launch intent. If neither has one, it
     * opens the store page for the first package, falling back to the web page when no app handles
     * the market: scheme. All errors are swallowed.
     */
    private void runBlockLauncher() {
        try {
            String appStartingName = "net.zhuoweizhang.mcpelauncher";
            Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(appStartingName);
            if (LaunchIntent != null) {
                startActivity(LaunchIntent);
            } else {
                String appStartingName2 = "net.zhuoweizhang.mcpelauncher.pro";
                Intent LaunchIntent2 = getPackageManager().getLaunchIntentForPackage(appStartingName2);
                if (LaunchIntent2 != null) {
                    startActivity(LaunchIntent2);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appStartingName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appStartingName)));
                    }

                }
            }
        } catch (Exception e) {
        }
    }
    /**
     * Without permission the in-memory list keeps whatever it already holds, which is empty at the
     * start, so the map shows as not a favourite.
     */
    private void loadFavouritesData (){
        // load saved favourites
        if(permissionGranted)
            favoriteMaps = FavouriteHelper.loadFavorites();
        // check if current map is favourite or not

        isFavorite = false;
        // The loop variable shadows the field, hence this.map for the current map; null entries in
        // the saved list are skipped.
        for (Map map : favoriteMaps){
            if (map != null)
                if (map.getId() == this.map.getId()) {
                    isFavorite = true;
                }
        }

        if (isFavorite) {
            mFavBtn.setImageResource(R.drawable.ic_favourite);
        }

        else {
            mFavBtn.setImageResource(R.drawable.ic_unfavourite);
        }
    }
    /**
     * Dispatches a clicked view by its id; any other id does nothing.
     */
    public void onBtnsClick(View view) {
        switch (view.getId()) {
            case R.id.btn_favourite:
                checkFavorite();
                break;

            case R.id.ivBack:
                finish();
                break;
            case R.id.ivSliderPrev:
                // Any exception from paging is swallowed.
                try {
                    pager.setCurrentItem(pager.getCurrentItem() - 1);
                }catch (Exception e){}
                break;
            case R.id.ivSliderNext:
                try {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }catch (Exception e){}
                break;
            case R.id.ivShare:
                share();
                break;
            default:
                break;
        }
    }

    ViewPager pager;

    /**
     * Toggles the current map in the favourites after a permission check. Removal searches by id
     * and keeps the last matching index; if nothing matches, the state and the icon stay as they
     * are. Both paths save the full list before updating the icon.
     */
    public void checkFavorite() {
        if (!checkPermissions())
            return;

        if (isFavorite) {

            int index = -1;
            for (int i = 0; i < favoriteMaps.size(); i++){
                if(favoriteMaps.get(i).getId()==map.getId()){
                    index=i;
                }
            }
            if(index!=-1) {
                favoriteMaps.remove(index);
                FavouriteHelper.saveFavorites(favoriteMaps);
                mFavBtn.setImageResource(R.drawable.ic_unfavourite);
                isFavorite = false;
            }
        }

        else {
            favoriteMaps.add(map);
            FavouriteHelper.saveFavorites(favoriteMaps);
            mFavBtn.setImageResource(R.drawable.ic_favourite);
            isFavorite = true;
        }
    }

    /**
     * Home finishes the activity. The share item first requires permission, then may show the
     * promotion dialog before the share chooser. Handled items return false, and unknown ones go
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.share_skin_btn:
                if (!checkPermissions()) {
                    return false;
                }
                invalidateOptionsMenu();
                item.setIcon(R.drawable.ic_launcher);

                showBannerIfNeed();

                share();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.preview, menu);
        return true;
    }

    /**
     * Sends plain text made of the share string followed by the package name, through a chooser so
     * that the user picks the target app.
     */
    private void share() {
        String appLink = getPackageName();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text) + appLink);
        startActivity(Intent.createChooser(intent, getString(R.string.share_app_via)));

    }

    /**
     * Below Android M the permission is granted at install time, so it returns true. On M and
     * later it returns true only when write storage is already granted; otherwise it starts the
     * system request with code 1 and returns false, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private boolean checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }

        } else return true;
        return false;
    }

    /**
     * Only the first result is checked and the request code is ignored. On grant the favourites
     * are reloaded from storage, but the tap that triggered the request is not replayed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(PreviewActivity.this, R.string.permission_granted, Toast.LENGTH_SHORT).show();
                permissionGranted = true;
                loadFavouritesData();
            }

        }
    }

    /**
     * Picks a random banner from MyApplication.banners. If more than 43200000 ms (12 hours) have
     * passed since the saved "time", it builds a dialog that appears once Picasso has loaded the
     * banner image. An empty banner list makes nextInt throw, which is caught and logged.
     */
    void showBannerIfNeed() {
        try {
            Random random = new Random();
            final PlayMarketBanner banner = MyApplication.banners.get(random.nextInt(MyApplication.banners.size()));
            long loadedTime = SharedPrefs.loadLongPrefs("time", 0L, this);
            if (loadedTime + 43200000L < System.currentTimeMillis()) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this,
                        R.style.DialogTheme);

                LayoutInflater inflater = getLayoutInflater();
                final View dialogView = inflater.inflate(R.layout.dialog_download_app, null);
                TextView message = dialogView.findViewById(R.id.tvDialogMessage);
                message.setText(banner.getText());
                (dialogView.findViewById(R.id.tvNow)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the store page for the banner's package, falling back to the web
                        // page, then closes the dialog.
                        String appStartingName = banner.getPackage();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appStartingName)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appStartingName)));
                        }
                        try {
                            alert.cancel();
                        } catch (Exception e) {
                        }
                    }
                });
                (dialogView.findViewById(R.id.tvLater)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        {
                            try {
                                alert.cancel();
                            } catch (Exception e) {
                            }
                        }
                    }
                });
                ImageView imageView = dialogView.findViewById(R.id.bannerImage);
                // The dialog is created and shown only in onSuccess, so it never appears if the
                // image fails to load.
                Picasso.with(this).load(banner.getImage()).into(imageView, new com.squareup.picasso.Callback(){
                    @Override
                    public void onSuccess() {
                        try {
                            builder.setView(dialogView);
                            alert = builder.create();
                            alert.show();
                        }
                        catch (Exception e){

                        }
                    }

                    @Override
                    public void onError() {

                    }
                });

                // The time is saved when the image load starts, not when the dialog shows, so a
                // failed load still waits another 12 hours.
                SharedPrefs.saveLongPrefs("time",System.currentTimeMillis(),this);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The ad view follows the activity lifecycle: it is paused here, resumed in onResume and
     * destroyed in onDestroy.
     */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }

    }

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Unregistering here matches the registration in onCreate, which is skipped when no map
        // was found; the receiver must not outlive the activity.
        if (map != null)
            unregisterReceiver(onComplete);
        super.onDestroy();
    }
}
