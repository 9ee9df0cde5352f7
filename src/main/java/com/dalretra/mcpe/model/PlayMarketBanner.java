/*
 * Filled from a banners entry in maps.json, with packageName taken from the "package" key. It does
 * not implement Serializable, so it cannot be written through the object streams that
 * FavouriteHelper uses.
 */
package com.dalretra.mcpe.model;

/**
 * An app offered in the preview's banner dialog: its text, its store package and its image.
 */
public class PlayMarketBanner {

    private String text;
    private String packageName;
    private String image;

    public PlayMarketBanner(String text, String packageName, String image) {
        this.text = text;
        this.packageName = packageName;
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public String getPackage() {
        return packageName;
    }

    public String getImage() {
        return image;
    }
}
