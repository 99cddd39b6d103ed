/*
 * Plain holder of five public string fields for a video entry, all null by default.
 */
package com.tv.nbplayer.utils;

public class VideoBean {
    public String name;
    public String imgUrl;
    public String platform;
    public String noadVideowebBaseUrl;
    public String playonbroswer;
}
