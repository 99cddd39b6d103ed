/*
 * Plain holder for an update's URL, package name, version code and message.
 */
package com.tv.nbplayer.utils;

public class UpdateBean {
    public String url;
    public String packageName;
    public int versioncode;
    public String msg;
}
