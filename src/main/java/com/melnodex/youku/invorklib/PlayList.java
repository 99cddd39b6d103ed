/*
 * Holds one playlist's parsed data: stream file ids by key, total seconds and lists of
 * PlayListVideo segments by key, with both maps starting empty.
 */
package com.melnodex.youku.invorklib;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayList {
	public String title;    // title
	public int seed;
	public String ep;
	public String k1;
	public String ip;
	public String k2;
	public Map<String,String> streamfileids = new HashMap<String,String>();
	public long seconds = 0;
	public Map<String,List<PlayListVideo>> segs = new HashMap<String,List<PlayListVideo>>();

}
