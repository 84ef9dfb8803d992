/*
 * Holds one article's fields, filled by QueryUtils.extractArticles and read by the adapter, the
 * click handler and the date sort. There are no setters, so values never change after
 * construction.
 */
package com.ai.saurabh.ainews;

public class Word {
    private String mTitle;
    private String mDescription;
    private String mContent;
    private String mUrl;
    /**
     * publishedAt kept as the raw string; each reader parses it itself.
     */
    private String dt;
    private String mImageurl;


    public Word(String title,String description,String content,String url,String dt,String imageurl) {

        this.mTitle = title;
        this.mDescription = description;
        mContent= content;
        mUrl= url;
        this.dt = dt;
        mImageurl = imageurl;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmDescription() {
        return mDescription;
    }
    public String getmContent() {
        return mContent;
    }
    public String getmUrl() {
        return mUrl;
    }
    public String getDt() {
        return dt;
    }
    public String getmImageurl() {
        return mImageurl;
    }

}
