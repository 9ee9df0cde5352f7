/*
 * Reads the bundled maps.json once, when the process starts, and fills two static lists that the
 * screens and tests read: allMaps and banners. It then creates the interstitial ad object. Nothing
 * else refills these lists, so a reader depends on onCreate having run, and the Application is
 * created before any activity. getAdRequest builds a new empty request on every call.
 */
package com.dalretra.mcpe;

import android.app.Application;
import android.util.Log;

import com.dalretra.mcpe.model.Map;
import com.dalretra.mcpe.model.MapFile;
import com.dalretra.mcpe.model.MapImage;
import com.dalretra.mcpe.model.PlayMarketBanner;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Loads the catalogue of maps and banners from assets/maps.json, which every screen reads, and
 * creates the interstitial ad.
 */
public class MyApplication extends Application {

    public static ArrayList<Map> allMaps = new ArrayList<>();
    public static ArrayList<PlayMarketBanner> banners = new ArrayList<>();
    public static InterstitialAd mInterstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();
        loadCatalogue();
        mInterstitialAd = new InterstitialAd(this);
    }

    public static AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    private void loadCatalogue() {
        // New lists rather than clear(): calling onCreate again, as PreviewTest does, rebuilds the
        // catalogue as new Map objects instead of appending duplicates. So code that matches maps
        // across a reload has to compare ids, not references.
        allMaps = new ArrayList<>();
        banners = new ArrayList<>();
        try (InputStream is = getAssets().open("maps.json")) {
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // file as one token. An empty file makes next() throw, and the catch below then leaves
            // both lists empty.
            JSONObject catalogue = new JSONObject(new Scanner(is, "UTF-8").useDelimiter("\\A").next());
            JSONArray maps = catalogue.getJSONArray("maps");
            for (int i = 0; i < maps.length(); i++) {
                JSONObject map = maps.getJSONObject(i);
                ArrayList<MapImage> images = new ArrayList<>();
                JSONArray imageUrls = map.getJSONArray("images");
                for (int j = 0; j < imageUrls.length(); j++) {
                    images.add(new MapImage(imageUrls.getString(j)));
                }
                ArrayList<MapFile> files = new ArrayList<>();
                JSONArray fileUrls = map.getJSONArray("files");
                for (int j = 0; j < fileUrls.length(); j++) {
                    files.add(new MapFile(fileUrls.getString(j)));
                }
                // Every key is required: getInt and getString throw JSONException when a key is
                // absent, and that ends the whole load at this map.
                allMaps.add(new Map(map.getInt("id"), map.getString("name"), map.getString("description"), images, files));
            }
            JSONArray bannerList = catalogue.getJSONArray("banners");
            for (int i = 0; i < bannerList.length(); i++) {
                JSONObject banner = bannerList.getJSONObject(i);
                banners.add(new PlayMarketBanner(banner.getString("text"), banner.getString("package"), banner.getString("image")));
            }
        } catch (Exception e) {
            // A failure is only logged. Maps and banners added before the failing entry stay in
            // the lists; entries after it are never read.
            Log.e("catalogue", e.toString());
        }
    }
}
