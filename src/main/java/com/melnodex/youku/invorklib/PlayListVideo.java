package com.melnodex.youku.invorklib;

public class PlayListVideo {
	public long seconds;//秒
	public long size;//文件大小
	public String k;//每个视频快对应的密钥
	public String k2;//每个视频快对应的密钥的后半段和文件ID
	public int no;//视频快序列号
}
