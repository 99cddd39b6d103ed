/*
 * Holds configuration as plain public fields with no behaviour: an UpdateBean, five
 * string-to-string maps of ad ids, a group of channel switch strings and five ad type strings.
 * Every field starts non-null, as an empty map, an empty string or a new UpdateBean, so readers
 * need no null checks unless something assigns null later.
 */
package com.tv.nbplayer.utils;

import java.util.HashMap;
import java.util.Map;

public class ConfigBean {

    public UpdateBean updatemsg = new UpdateBean();

    public Map<String, String> ad_banner_idMap = new HashMap<>();
    public Map<String, String> ad_kp_idMap = new HashMap<>();
    public Map<String, String> ad_cp_idMap = new HashMap<>();
    public Map<String, String> ad_tp_idMap = new HashMap<>();
    public Map<String, String> ad_pos_idMap = new HashMap<>();

    public String cpuidorurl = "";
    public String nomeinvchannel = "";
    public String nocpuadchannel ="";
    public String nofenxiang ="";
    public String nozhikouling ="";
    public String nohaoping ="";
    public String noadbannerchannel ="";
    public String noadkpchannel ="";
    public String noadtpchannel ="";
    public String noadcpchannel ="";
    public String noadposchannel ="";
    public String noupdatechannel ="";
    public String noselfadchannel ="";
    public String noaddvideochannel ="";
    public String noadVideowebchannel ="";
    public String playonwebchannel ="";
    public String nogzhchannel ="";

    public String bannertype = "";
    public String cptype ="";
    public String kptype ="";
    public String tptype ="";
    public String postype ="";
}
