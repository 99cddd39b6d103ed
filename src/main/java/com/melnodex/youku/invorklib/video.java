/*
 * Groups a video's files with its title, quality and type flags; the file list starts empty and
 * both Boolean flags start false.
 */
package com.melnodex.youku.invorklib;

import java.util.ArrayList;
import java.util.List;

public class video {
    public String title = "";
    public List<file> files = new ArrayList<file>();
    public String quality = "";
    public Boolean issingleBoolean = false;
    public String ftype = "";
    public Boolean isM3u8 = false;
    
    public int ftypeInt = 0;
	public long size = 0;
    public long seconds = 0;
}
