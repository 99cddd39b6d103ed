/*
 * A plain data holder for one room: its id, poster path, nickname, online count and numeric
 * attributes, with no logic.
 */
package com.dalroza.yshow.bean;

public class kkroommodel {

	//id
	public long roomId;
	//头像
	public String poster_path_300;
	//昵称
	public String nickname;
	
	//在线人数
	public int onlineCount;
	
	public int isRookie;
	public int actorLevel;
	public int roomSource;
	public long userId;
	public int roomType;
	public int richLevel;
	public long livestarttime;
	public int liveType;
	public int max;	
	
	
}
