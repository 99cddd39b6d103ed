package com.melnodex.youku.invorklib;

public class LiveModel {
	public String hlsString="";//hls流
	public String hdsString="";//hds流
	public long time=0;// 记录访问时间
}
