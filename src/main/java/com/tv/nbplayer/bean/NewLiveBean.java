/*
 * Holds one live channel's descriptive fields and an ordered list of stream addresses, and walks
 * that list as an Iterator. A cursor marks the next address to hand out: setIndex moves it, and
 * next advances it after telling an optional listener which position it served. Instances sort by
 * name, ignoring case.
 */
package com.tv.nbplayer.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 频道地址列表
 */
public class NewLiveBean implements Iterator<String>, Serializable,
		Comparable<NewLiveBean> {
	private static final long serialVersionUID = 6826448151289522749L;
	private String name = "";
	/**
	 * 地址列表
	 */
	private ArrayList<String> addrs = new ArrayList<String>();
	/**
	 * 频道标识key
	 */
	private String chanelKey = "";
	/**
	 * 频道的省份
	 */
	private String shengfen = "";

	/**
	 * 拼音第一个
	 */
	private String pinyinFirst = "";

	/**
	 * 拼音的所有的拼音
	 */
	private String pinyin = "";
	/**
	 * 频道图片
	 */
	private String icon = "";
	/**
	 * Optional; when set, receives the position of each address that next returns, before the
	 * cursor moves on.
	 */
	LiveUrlListener listener;
	public String getName() {
		return name;
	}

	private int index = 0;

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<String> getAddrs() {
		return addrs;
	}

	public void setAddrs(ArrayList<String> addrs) {
		this.addrs = addrs;
	}

	public String getChanelKey() {
		return chanelKey;
	}

	public void setChanelKey(String chanelKey) {
		this.chanelKey = chanelKey;
	}

	public String getShengfen() {
		return shengfen;
	}

	public void setShengfen(String shengfen) {
		this.shengfen = shengfen;
	}

	public String getPinyinFirst() {
		return pinyinFirst;
	}

	public void setPinyinFirst(String pinyinFirst) {
		this.pinyinFirst = pinyinFirst;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	@Override
	public boolean hasNext() {
		// False for a null or empty list. Check it before next, which does no bounds check of its
		// own and lets ArrayList.get throw.
		return addrs != null && !addrs.isEmpty() && index <= addrs.size() - 1;
	}

	@Override
	public String next() {
		String re = addrs.get(index);
		if(listener != null){
			listener.changed(index);
		}
		index++;
		return re;
	}

	public void setIndex(int index) {
		// Clamps the value, then stores one past it, so the following next skips that position.
		// With five addresses, setIndex(2) makes next return the address at 3, and setIndex(9)
		// clamps to 3 so next returns the last one, at 4.
		index = index < 0 ? 0 : index;
		index = index > addrs.size() - 1 ? addrs.size() - 2 : index;
		this.index = index+1;
	}

	@Override
	public void remove() {
	}

	@Override
	public int compareTo(NewLiveBean another) {
		// Compares names only, ignoring case, so two channels with the same name compare as equal.
		return name.compareToIgnoreCase(another.getName());
	}
	public void setListener(LiveUrlListener listener) {
		this.listener = listener;
	}
	public interface LiveUrlListener{
		public void changed(int index);
	}

}
