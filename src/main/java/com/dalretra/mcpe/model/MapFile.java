/*
 * Serializable holder for one downloadable file's URL string, saved inside its Map.
 */
package com.dalretra.mcpe.model;

import java.io.Serializable;

public class MapFile implements Serializable {

    private String url;

    public MapFile(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
