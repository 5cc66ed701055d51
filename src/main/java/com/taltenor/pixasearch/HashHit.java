/*
 * Plain holder for one image result: its ids, the view, like and download counts, the sizes of the
 * full, preview and web-format images, and their URLs with the uploader name.
 */
package com.taltenor.pixasearch;

public class HashHit {

    public int id;
    public int user_id;
    public int views;
    public int comments;
    public int likes;
    public int downloads;
    public int favorites;
    public int imageWidth;
    public int imageHeight;
    public int previewWidth;
    public int previewHeight;
    public int webformatWidth;
    public int webformatHeight;
    public String pageURL;
    public String type;
    public String tags;
    public String previewURL;
    public String webformatURL;
    public String userImageURL;
    public String user;
}
