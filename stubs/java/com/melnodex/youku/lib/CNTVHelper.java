/*
 * Stand-in for the downloadable video-parse plug-in's CNTVHelper (loaded by name through
 * YouKuJarUtil). The plug-in's CNTV code already is in the app as the static
 * com.melnodex.youku.invorklib.CNTVHelper; this class offers it as the instance methods the loader
 * looks up by reflection.
 */
package com.melnodex.youku.lib;

import java.util.HashMap;

public class CNTVHelper {

    public CNTVHelper() {
    }

    public String GetCNTVLiveM3u8(String tvName, String type) {
        return com.melnodex.youku.invorklib.CNTVHelper.GetCNTVLiveM3u8(tvName, type);
    }

    public HashMap<String, String> GetChannelKeyHash() {
        return com.melnodex.youku.invorklib.CNTVHelper.GetChannelKeyHash();
    }
}
