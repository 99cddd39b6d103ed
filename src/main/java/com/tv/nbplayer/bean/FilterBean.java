/*
 * Serializable holder for four filter ids that the constructor sets together and the setters
 * change one at a time.
 */
package com.tv.nbplayer.bean;

import com.tv.nbplayer.data.IData;

import java.io.Serializable;

public class FilterBean implements Serializable, IData {

	private static final long serialVersionUID = -582784321L;
	private String paixu_id = "";
	private String leixing_id = "";
	private String diqu_id = "";
	private String nianfeng_id = "";

	/**
	 * Arguments are stored as given, so a null argument replaces the "" initializer with null.
	 */
	public FilterBean(String paixu_id, String leixing_id, String diqu_id,
			String nianfeng_id) {
		this.paixu_id = paixu_id;
		this.leixing_id = leixing_id;
		this.diqu_id = diqu_id;
		this.nianfeng_id = nianfeng_id;
	}

	public String getPaixu_id() {
		return paixu_id;
	}

	public void setPaixu_id(String paixu_id) {
		this.paixu_id = paixu_id;
	}

	public String getLeixing_id() {
		return leixing_id;
	}

	public void setLeixing_id(String leixing_id) {
		this.leixing_id = leixing_id;
	}

	public String getDiqu_id() {
		return diqu_id;
	}

	public void setDiqu_id(String diqu_id) {
		this.diqu_id = diqu_id;
	}

	public String getNianfeng_id() {
		return nianfeng_id;
	}

	public void setNianfeng_id(String nianfeng_id) {
		this.nianfeng_id = nianfeng_id;
	}

}
