/*
 * Serializable holder for one image result: author, pixel sizes and URLs for several renditions,
 * author id and image, type and an id hash.
 */
package com.taltenor.pixasearch.utils.api;

import java.io.Serializable;

public class HHit implements Serializable {

    public String user;
    public int imageHeight;

    public int imageWidth;
    public int webformatHeight;

    public int webformatWidth;
    public int previewHeight;

    public int previewWidth;

    public String imageURL;

    public String largeImageURL;

    public String fullHDURL;

    public String webformatURL;

    public String previewURL;

    public String type;

    public int user_id;

    public String userImageURL;

    public String id_hash;

}
