/*
 * Holds a total room count and the list of kkroommodel room entries.
 */
package com.dalroza.yshow.bean;

import java.util.List;

public class kkjsonModel {
	public int roomTotal;
	public List<kkroommodel> roomList;
}
