/*
 * Stores the favourite maps as one Java-serialized ArrayList in a hidden file at the root of
 * external storage, and reads that list back. Each save replaces the whole file, so callers load
 * the list, change it and save the full list.
 */
package com.dalretra.mcpe.helpers;

import android.os.Environment;
import android.util.Log;

import com.dalretra.mcpe.model.Map;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Keeps the favourite maps in a file on external storage, so they survive a restart of the app.
 * Callers hold the storage permission.
 */
public class FavouriteHelper {

    private static File favouritesFile() {
        return new File(Environment.getExternalStorageDirectory(), ".mcpe_favourites");
    }

    /** The saved favourites; an empty list when none were saved or the file can't be read. */
    @SuppressWarnings("unchecked")
    public static ArrayList<Map> loadFavorites() {
        File file = favouritesFile();
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                // The cast assumes the file holds the list that saveFavorites wrote. If Map,
                // MapImage or MapFile changes so that deserialization fails, the exception is
                // caught and an empty list comes back.
                return (ArrayList<Map>) in.readObject();
            } catch (Exception e) {
                Log.e("favourites", e.toString());
            }
        }
        return new ArrayList<>();
    }

    public static void saveFavorites(ArrayList<Map> maps) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(favouritesFile()))) {
            // Write errors, such as a missing storage permission, are only logged; the caller is
            // not told that the save failed.
            out.writeObject(maps);
        } catch (Exception e) {
            Log.e("favourites", e.toString());
        }
    }
}
