/*
 * Plain holder for one image result: id, tags, rendition sizes and URLs, page link, type, author
 * data, and view, download, like, comment and favorite counts.
 */
package com.taltenor.pixasearch.utils.api;

public class Hit {

    public int id;
    public String tags;
    public int imageHeight;
    public int imageWidth;
    public int webformatHeight;
    public int webformatWidth;
    public int previewHeight;
    public int previewWidth;
    public String webformatURL;
    public String previewURL;
    public String pageURL;
    public String type;
    public String user;
    public int user_id;
    public String userImageURL;
    public int views;
    public int downloads;
    public int likes;
    public int comments;
    public int favorites;

}
