/*
 * Base class for video data parsers, with a JSON key check and a string filter that subclasses
 * fill. The filter array is loaded lazily from filters() and turned into a HashSet once, so later
 * lookups are set lookups. If filters() returns null, the filter reports nothing as filtered and
 * filters() is asked again on the next call.
 */
package com.tv.nbplayer.data;

import android.content.Context;

import com.tv.nbplayer.bean.QueryParam;
import com.tv.nbplayer.bean.SlidingBean;
import com.tv.nbplayer.bean.Table;
import com.tv.nbplayer.bean.VideoAddrBean;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

/**
 * 视频数据解析抽象类
 * @ClassName: VideoBaseParsing
 */
public abstract class VideoBaseParsing implements DataParsing,IData{
	private String[] filters = null;
	/**
	 * 过滤的字符串集合
	 */
    private HashSet<String> filterSet;
    /**
     * 判断是否含有指定的key
     * @param jo
     * @param key
     * @return
     */
    protected boolean haveKey(JSONObject jo,String key){
		// True only when the key exists and its value is not JSON null, so {"a":null} gives false
		// for "a".
		return jo.has(key)&&!jo.isNull(key);
	}
    /**
     * 初始化过滤的集合
     */
    private void initFilterset(){
    	filterSet = new HashSet<String>(Arrays.asList(filters));
    }
    /**
     * 判断是否是要过滤的字符
     * @param str
     * @return
     */
    protected boolean isContinu(String str) {
		// The array is cached after the first non-null answer, so filters() is called once in that
		// case.
		if (filters == null) {
			filters = filters();
		}
		if (filters != null) {
			if (filterSet==null) {
				initFilterset();
			}
			if (filterSet != null) {
				// An exact, case-sensitive match against a filter string; a substring does not
				// count.
				return filterSet.contains(str);
			}
		}
		return false;
	}
    /**
     * 要过滤的字符在子类中定义
     * @return
     */
    protected abstract  String[] filters();
    /**
     * 获取过滤菜单列表
     * @return
     */
    public abstract List<SlidingBean> getsSlidingBeans();
	/**
	 * 
	 * @param qp 查找条件
	 * @return
	 */
    public abstract List<Table> getTables(QueryParam qp);
	/**
	 * 获取视频地址（包括电影电视剧获取剧集地址，以及除电影电视剧之外的单集地址）
	 * @param context
	 * @param qp
	 * @return
	 */
    public abstract VideoAddrBean getVideoAddrBeans(Context context,QueryParam qp);
	
  
}
