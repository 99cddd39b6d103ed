/*
 * Loads radio categories and their channel lists from the bundled asset fmdata.json into one
 * process-wide instance. Each top-level record gives a category (id, name) and a list of channels
 * from its "filterItems". Channels whose names match a keyword in the filter set are dropped. The
 * getters re-parse the asset when their cache is empty or lacks the requested category. clear()
 * empties both caches and drops the instance, so the next getInstance call builds a new one.
 */
package com.tv.nbplayer.fm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tv.nbplayer.bean.FMNodesBean;
import com.tv.nbplayer.bean.FMTypeBean;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class FMData implements IData {
	/**
	 * Kept static and set only by the constructor, so assetsInputStream always uses the context of
	 * the caller that created the current instance.
	 */
	private static Context context;
	private static FMData data;
	private List<FMTypeBean> fmTypeBeans = new ArrayList<FMTypeBean>();
	private Map<String, List<FMNodesBean>> fmNodesBeans = new HashMap<String, List<FMNodesBean>>();
	private ExecutorService executorService = Executors.newCachedThreadPool();
	
	private FMData(Context context) {
		FMData.context = context;
		init();
	}

	/**
	 * Double-checked creation: once an instance exists, the context argument of later calls is
	 * ignored until clear() resets it.
	 */
	public static FMData getInstance(Context context) {
		if (data == null) {
			synchronized (FMData.class) {
				if (data == null) {
					data = new FMData(context);
				}
			}
		}
		return data;
	}

	/**
	 * Keywords are matched as case-insensitive substrings of a channel name, not as whole names.
	 */
	static String[] filters ={"cri news","sydney","capital","vientiane","washington","香港","澳门","台湾","伦敦","亚洲","民族","中华之声"};
	static HashSet<String> filterSet=new HashSet<String>(Arrays.asList(filters));
	// Empty names are filtered out as well as names containing any filter keyword
	private boolean isFilter(String name){
		boolean ret=TextUtils.isEmpty(name);
		 if(!TextUtils.isEmpty(name)){
			 Iterator<String> iterator=filterSet.iterator();
			 while(iterator.hasNext()){
				 String key=iterator.next();
				 // Both sides are trimmed and lowercased, so "CRI News Plus" becomes "cri news
				 // plus", contains "cri news", and is filtered.
				 if(name.trim().toLowerCase().contains(key.trim().toLowerCase())){
					 ret=true;
					 break;
				 }
			 }
		 }
		 return ret;
	}
	
	/**
	 * Each step opens and parses the asset on its own.
	 */
	private void init() {
		initFmTypeBeans();
		initFmNodesBeans();
	}
	private void initFmTypeBeans(){
		// Clearing first keeps a reload from adding duplicates. An exception (a missing asset, bad
		// JSON or a missing "id"/"name") is logged and leaves the records parsed up to that point.
		fmTypeBeans.clear();
		try {
			StringBuffer buffer = this.getStringBuffer(assetsInputStream("fmdata.json"));
			JSONArray records = new JSONArray(buffer.toString());

			for (int i = 0; i < records.length(); i++) {
				JSONObject object = records.getJSONObject(i);
				FMTypeBean fmTypeBean=new FMTypeBean();
				fmTypeBean.setCategoryId(object.getString("id"));
				fmTypeBean.setName(object.getString("name"));
				fmTypeBeans.add(fmTypeBean);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	/**
	 * Builds one list per category. A category whose channels are all filtered still gets an empty
	 * list, and an exception stops the loop at the failing record.
	 */
	private void initFmNodesBeans() {
		fmNodesBeans.clear();
		try {
			StringBuffer buffer = this.getStringBuffer(assetsInputStream("fmdata.json"));
			JSONArray records = new JSONArray(buffer.toString());

			for (int i = 0; i < records.length(); i++) {
				List<FMNodesBean> beans=new ArrayList<FMNodesBean>();
				JSONObject jObject = records.getJSONObject(i);
				JSONArray ja_filters = jObject.getJSONArray("filterItems");
				for (int j = 0; j < ja_filters.length(); j++) {
					JSONObject jItems = ja_filters.getJSONObject(j);
					FMNodesBean fmNodesBean = new FMNodesBean();
					fmNodesBean.setChannelId(jItems.getString("id"));
					fmNodesBean.setName(jItems.getString("name"));
					if(!isFilter(fmNodesBean.getName())){
						beans.add(fmNodesBean);
					}
					
				}
				// Keyed by the same "id" string stored as the category id, so
				// getFmNodesBeans(type.getCategoryId()) finds it.
				fmNodesBeans.put(records.getJSONObject(i).getString("id"), beans);
			}
		} catch (Exception e) {
			Logger.error(e);
		}

	}

	public List<FMTypeBean> getFmTypeBeans() {
		if(fmTypeBeans.isEmpty()){
			this.initFmTypeBeans();
		}
		// Returns a copy, so callers cannot change the cached list.
		return new ArrayList<FMTypeBean>(fmTypeBeans);
	}

	public List<FMNodesBean> getFmNodesBeans(String categoryId) {
		Log.d("tt","fmdata getFmNodesBeans:"+categoryId);
		int type = Integer.valueOf(categoryId);
		List<FMNodesBean> beans=new ArrayList<FMNodesBean>();
	if(!TextUtils.isEmpty(categoryId)){
			// An unknown id forces a re-parse of every category. If the id is still missing, the
			// fresh empty list is returned.
			if(fmNodesBeans.containsKey(categoryId)){
			}else{
				initFmNodesBeans();
			}
			if(fmNodesBeans.containsKey(categoryId)){
				// This hands out the cached list itself, so changes made by a caller show up in
				// later calls.
				beans=fmNodesBeans.get(categoryId);
			}
		}
		return beans;

	}

	private InputStream assetsInputStream(String fileName) throws IOException {
		return context.getAssets().open(fileName);
	}

	/**
	 * Lines are joined without separators, which is harmless for JSON. On IOException the trace is
	 * printed and the text read so far is returned.
	 */
	private StringBuffer getStringBuffer(InputStream inputStream) {
		StringBuffer buffer = new StringBuffer("");
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		String line;
		try {
			while ((line = bufferedReader.readLine()) != null) {
				buffer.append(line);
			}
			bufferedReader.close();
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;

	}
	private boolean haveKey(JSONObject jo, String key) {
		return jo.has(key) && !jo.isNull(key);
	}

	/**
	 * After this the next getInstance call re-creates the instance and re-reads the asset.
	 */
	public void clear() {
		fmNodesBeans.clear();
		fmTypeBeans.clear();
		data=null;
	}
}
