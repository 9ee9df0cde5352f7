/*
 * Holds one catalogue entry, built from maps.json and written into the favourites file. It and its
 * MapImage and MapFile lists must therefore stay Serializable. The getters hand out the internal
 * lists themselves, so a caller that clears getImages() changes the shared catalogue entry.
 */
package com.dalretra.mcpe.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A map of the catalogue: its images for the slider and the files that can be downloaded.
 */
public class Map implements Serializable {

    /**
     * This is the value previews receive as their intent extra. Map defines no equals, so a
     * reloaded map and a saved favourite match only through this id.
     */
    private int id;
    private String name;
    private String description;
    private ArrayList<MapImage> images;
    private ArrayList<MapFile> files;

    public Map(int id, String name, String description, ArrayList<MapImage> images, ArrayList<MapFile> files) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.images = images;
        this.files = files;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<MapImage> getImages() {
        return images;
    }

    public ArrayList<MapFile> getFiles() {
        return files;
    }
}
