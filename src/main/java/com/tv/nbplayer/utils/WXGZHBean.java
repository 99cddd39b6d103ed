/*
 * Serializable holder of six public strings and a flag that starts false, so it can be passed
 * wherever Serializable is required.
 */
package com.tv.nbplayer.utils;

import java.io.Serializable;

public class WXGZHBean implements Serializable{
    public String displayName;
    public String introduction;
    public String thumb;
    public String type;
    public String id;
    public String url;
    public boolean isPicExist = false;
}
