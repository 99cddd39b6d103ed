/*
 * Holds version strings and assorted text settings as public fields, each starting as an empty
 * string so readers never meet null by default.
 */
package com.tv.nbplayer.utils;

public class PublicConfigBean {

    //  视频源版本号
    public String videosourceVersion = "";// 视频源版本号
    public String selfadVersion ="";
    public String wxgzhversion = "";
    public String goodPinglunVersion = "";
    public String onlineVideoParseVersion= "";

    public String baiduCpuId= "";
    public String qqKey= "";
    public String Information= "";
    public  String fenxiangInfo ="";
    public String zhikouling= "";


}
