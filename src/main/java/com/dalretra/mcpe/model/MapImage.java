/*
 * Serializable holder for one slider image URL, saved inside its Map.
 */
package com.dalretra.mcpe.model;

import java.io.Serializable;

public class MapImage implements Serializable {

    private String url;

    public MapImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
