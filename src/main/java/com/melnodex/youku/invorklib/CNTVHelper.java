/*
 * Resolves a CCTV channel name to a live stream address. The name maps through a static
 * name-to-key table to a channel key, which is formatted into an API URL. GetLiveModel fetches
 * that URL through getJson, cuts out the JSON between single quotes and keeps its "hls4" entry.
 * Each channel's LiveModel is cached in a static map by name and refetched once it is older than
 * timeout. A failed fetch sets time to 0, so the next request fetches again.
 */
package com.melnodex.youku.invorklib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class CNTVHelper {

    private static HashMap<String,String> channelKeyHashMap = new HashMap<String,String>();
    //频道名,频道key
    private static String [] channelKeyArray = new String []{"CCTV-1 综合,pa://cctv_p2p_hdcctv1","CCTV-2 财经,pa://cctv_p2p_hdcctv2","CCTV-3 综艺,pa://cctv_p2p_hdcctv3",
            "CCTV-4 亚洲,pa://cctv_p2p_hdcctv4","CCTV-4 欧洲,pa://cctv_p2p_hdcctv4","CCTV-4 美洲,pa://cctv_p2p_hdcctv4","CCTV-8 电视剧,pa://cctv_p2p_hdcctv8","CCTV-13 新闻,pa://cctv_p2p_hdcctv13"};

    /**
     * Fills the map lazily on the first call by splitting each entry at its comma; entries that do
     * not split into exactly two parts are skipped. The three CCTV-4 names share one key.
     */
    public static HashMap<String, String> GetChannelKeyHash(){
    	if ((channelKeyHashMap == null || channelKeyHashMap.keySet().size()==0 )){
    		for (String entry:channelKeyArray){
    			String[] keyChannelArray = entry.split(",");
    			if (keyChannelArray.length==2)
    				channelKeyHashMap.put(keyChannelArray[0], keyChannelArray[1]);
    		}
    	}
        return channelKeyHashMap;
    }
    private static long timeout = 2*60*60*1000; // 两个小时
    //判断是否大于超时时间 1 不超时，优化直接取缓存
    private static HashMap<String,LiveModel> m3u8LiveModelHashMap=new HashMap<String, LiveModel>();
    private static String liveFormat ="http://vdn.apps.cntv.cn/api2/liveHtml5.do?channel=%s";
    /**
     * An unknown name yields a null key, which String.format writes as "null" into the URL. Only
     * "hls" picks hlsString; any other type picks hdsString.
     */
    public static String GetCNTVLiveM3u8(String tvName,String type){
         String key = GetChannelKeyHash().get(tvName);
         String result="";
        String url=String.format(liveFormat,key);
        if(m3u8LiveModelHashMap.containsKey(tvName)){
            // Example: a model cached at time T and requested at T plus three hours is older than
            // the two-hour timeout, so it is fetched again.
            if(System.currentTimeMillis()-m3u8LiveModelHashMap.get(tvName).time>timeout){
                LiveModel  liveModel=GetLiveModel(url);
                m3u8LiveModelHashMap.put(tvName, liveModel);
                result=type.equals("hls")?m3u8LiveModelHashMap.get(tvName).hlsString:m3u8LiveModelHashMap.get(tvName).hdsString;
            }
            else{
                result=type.equals("hls")?m3u8LiveModelHashMap.get(tvName).hlsString:m3u8LiveModelHashMap.get(tvName).hdsString;
            }
        }
        else{
            LiveModel  liveModel=GetLiveModel(url);
            m3u8LiveModelHashMap.put(tvName, liveModel);
            result=type.equals("hls")?m3u8LiveModelHashMap.get(tvName).hlsString:m3u8LiveModelHashMap.get(tvName).hdsString;
        }
        return result;
    }
    private static boolean haveKey(JSONObject jo,String key){
        boolean flag=false;
        if(jo.has(key)){
        	  flag=true;
        }

      return flag;
    }
    public static LiveModel GetLiveModel(String url){
        LiveModel liveModel=new LiveModel();
        liveModel.time=System.currentTimeMillis();
         try {
          String json = getJson(url);
          // 取单引号之间的JSON内容
        	 json = json.substring(json.indexOf('\'')+1, json.lastIndexOf('\''));
          JSONObject  jo=new JSONObject(json);

          if(haveKey(jo, "hls_url")){
              JSONObject hlsurlJson=jo.getJSONObject("hls_url");
              Iterator<String> hlkeys = hlsurlJson.keys();
              while(hlkeys.hasNext()){
                  String hlkey = hlkeys.next();
                  // Only hls4 is read. If it is absent, both strings stay empty and the model is
                  // still cached with the current time.
                  if(hlkey.equals("hls4")){
                liveModel.hlsString=hlsurlJson.getString(hlkey);
                  liveModel.hdsString=hlsurlJson.getString(hlkey);//不管什么清晰度，都同一个频道视频
                break;
            }
              }
          }
        } catch (Exception e) {
            liveModel.time=0; // 取失败即已过期,下次重新获取
        }
         // Empty strings become a fixed fallback host, so callers get a non-empty string even
         // after a failure.
         if("".equals(liveModel.hlsString))
            liveModel.hlsString="www.baidu.com";
         if("".equals(liveModel.hdsString))
            liveModel.hdsString="www.baidu.com";
            
        return liveModel;
    }

	/**
	 * Reads the whole GET response with 10-second connect and read timeouts. Lines are joined
	 * without separators and decoded with the platform default charset. An error status makes
	 * getInputStream throw IOException.
	 */
	public static String getJson(String urlString) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) url
				.openConnection();
        connection.setRequestMethod("GET");
        connection.setReadTimeout(10 * 1000);
        connection.setConnectTimeout(10 * 1000);
        InputStream inStream = connection.getInputStream();
        BufferedReader bReader = new BufferedReader(
        		new InputStreamReader(inStream));
        String line = "";
        String result = "";
        try {
            while ((line = bReader.readLine()) != null) {
            	result += line;
            }
        } finally {
            bReader.close();
            inStream.close();
            connection.disconnect();
        }
        return result;
}
    /**
     * Prints the HLS address of one channel as a manual check.
     */
    public static void main(String[] args) {

        System.out.println("test:"+GetCNTVLiveM3u8("CCTV-1 综合","hls"));
    }


}
