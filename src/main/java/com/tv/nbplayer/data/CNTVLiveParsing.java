/*
 * Fetches channel, stream-address, schedule, now-playing and replay data as JSON through HttpUtil
 * and maps it with org.json into the app's beans. Each method builds its result object first,
 * reads a field only when haveKey finds it present and non-null, and otherwise falls back to an
 * empty string or zero. Failures inside the try blocks are logged and swallowed, so they never
 * reach the caller, who gets a possibly empty or partly filled result. displayText alone hands its
 * work to SERVICE and applies text through HANDLER; the other methods block on the network in the
 * calling thread.
 */
package com.tv.nbplayer.data;

import android.annotation.SuppressLint;
import android.widget.TextView;

import com.tv.nbplayer.bean.LiveAndroidAddrBean;
import com.tv.nbplayer.bean.LiveBean;
import com.tv.nbplayer.bean.LiveInfo;
import com.tv.nbplayer.bean.LiveIosAddrBean;
import com.tv.nbplayer.bean.QueryLiveParam;
import com.tv.nbplayer.bean.VideoAddrBean;
import com.tv.nbplayer.bean.VideoAddrListBean;
import com.tv.nbplayer.utils.HttpUtil;
import com.tv.nbplayer.utils.Logger;
import com.tv.nbplayer.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 央视直播各种信息的解析
 */
@SuppressLint("SimpleDateFormat")
public class CNTVLiveParsing implements ILive, IData {

    /**
     * 不需要显示的频道的标题关键字
     */
    private static String[] filter = new String[0];

    /**
     * Built once from filter when the class loads; isContinue matches titles against it, and with
     * filter empty as declared no title is ever skipped.
     */
    private static HashSet<String> set = new HashSet<String>(Arrays.asList(filter));

    @Override
    public List<LiveBean> getLiveBeans(String url) {
        // Created before the try so a failed request or parse still returns whatever was added so
        // far, possibly nothing.
        List<LiveBean> beans = new ArrayList<LiveBean>();
        try {
            String json = new HttpUtil().getJson(url);
            JSONObject jo = new JSONObject(json);
            if (haveKey(jo,"data")) {
                JSONObject data = jo.getJSONObject("data");
                if (haveKey(data,"items")) {
                    JSONArray items = data.getJSONArray("items");
                    // Only when url equals this one endpoint, two channel entries are built by
                    // hand and placed ahead of the parsed items, with fixed p2p, share, live and
                    // image URLs and empty strings elsewhere.
                    if (url.equals("http://serv.cbox.cntv.cn/json/zhibo/weishipindao/wsmc/index.json")) {
                        LiveBean hunanBean = new LiveBean();
                        hunanBean.setChannelImg("");
                        hunanBean.setBigImgUrl("");
                        hunanBean.setImgUrl("");
                        hunanBean.setTitle("湖南卫视");
                        hunanBean.setInitial("h");
                        hunanBean.setChannelId("hunan");
                        hunanBean.setP2pUrl("pa://cctv_p2p_hdhunan");
                        hunanBean.setShareUrl("http://tv.cntv.cn/live/hunan");
                        hunanBean.setLiveUrl("http://vdn.apps.cntv.cn/api/getLiveUrlCommonApi.do?channel=pa://cctv_p2p_hdhunan&type=iphone");
                        hunanBean.setAutoImg("");
                        hunanBean.setIsShow("");
                        hunanBean.setNewChannelImg("");
                        hunanBean.setOrder("");
                        hunanBean.setLiveImage("http://t.live.cntv.cn/imagehd/"+hunanBean.getChannelId()+"_03.png");
                        beans.add(hunanBean);
                        LiveBean jiangsuBean = new LiveBean();
                        jiangsuBean.setChannelImg("");
                        jiangsuBean.setBigImgUrl("");
                        jiangsuBean.setImgUrl("");
                        jiangsuBean.setTitle("江苏卫视");
                        jiangsuBean.setInitial("j");
                        jiangsuBean.setChannelId("jiangsu");
                        jiangsuBean.setP2pUrl("pa://cctv_p2p_hdjiangsu");
                        jiangsuBean.setShareUrl("http://tv.cntv.cn/live/jiangsu");
                        jiangsuBean.setLiveUrl("http://vdn.apps.cntv.cn/api/getLiveUrlCommonApi.do?channel=pa://cctv_p2p_hdjiangsu&type=iphone");
                        jiangsuBean.setAutoImg("");
                        jiangsuBean.setIsShow("");
                        jiangsuBean.setNewChannelImg("");
                        jiangsuBean.setOrder("");
                        jiangsuBean.setLiveImage("http://t.live.cntv.cn/imagehd/"+jiangsuBean.getChannelId()+"_01.png");
                        beans.add(jiangsuBean);
                    }
                    // Items keep response order after any hand-built entries; a non-object element
                    // makes getJSONObject throw, which ends the loop and returns the entries
                    // collected before it.
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        LiveBean bean = new LiveBean();
                        bean.setChannelImg(haveKey(item,"channelImg")?item.getString("channelImg"):"");
                        bean.setBigImgUrl(haveKey(item,"bigImgUrl")?item.getString("bigImgUrl"):"");
                        bean.setImgUrl(haveKey(item,"imgUrl")?item.getString("imgUrl"):"");
                        bean.setTitle(haveKey(item,"title")?item.getString("title"):"");
                        // Title is set first so the filter can drop the item before the other
                        // fields are read; it is never null here because a missing title becomes
                        // an empty string.
                        if (isContinue(bean.getTitle())) {
                            continue;
                        }
                        bean.setInitial(haveKey(item,"initial")?item.getString("initial"):"");
                        bean.setChannelId(haveKey(item,"channelId")?item.getString("channelId"):"");
                        bean.setP2pUrl(haveKey(item,"p2pUrl")?item.getString("p2pUrl"):"");
                        bean.setShareUrl(haveKey(item,"shareUrl")?item.getString("shareUrl"):"");
                        bean.setLiveUrl(haveKey(item,"liveUrl")?item.getString("liveUrl"):"");
                        bean.setAutoImg(haveKey(item,"autoImg")?item.getString("autoImg"):"");
                        bean.setIsShow(haveKey(item,"isShow")?item.getString("isShow"):"");
                        bean.setNewChannelImg(haveKey(item,"newChannelImg")?item.getString("newChannelImg"):"");
                        bean.setOrder(haveKey(item,"order")?item.getString("order"):"");
                        // Derived from channelId, so an item without one still gets an image URL,
                        // just with an empty id segment.
                        bean.setLiveImage("http://t.live.cntv.cn/imagehd/"+bean.getChannelId()+"_03.png");
                        beans.add(bean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e);
        }
        return beans;
    }

    /**
     * Returns true as soon as the title contains any keyword as a substring, for example title
     * Sports 1 against keyword Sports; an empty set gives false for every title.
     */
    private boolean isContinue(String title) {
        Iterator<String> iter = set.iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            if (title.contains(key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public LiveIosAddrBean getlIphoneLiveAddrBean(QueryLiveParam param) {
        // Reads four fields from the top level of the response, each missing or null one becoming
        // an empty string; a failed request skips all four setters.
        String url = param.getIphoneLiveUrl();
        LiveIosAddrBean addrBean = new LiveIosAddrBean();
        try {
            String json = new HttpUtil().getJson(url);
            JSONObject jo = new JSONObject(json);
            addrBean.setOperations_merchant_code(haveKey(jo,"operations_merchant_code")?jo.getString("operations_merchant_code"):"");
            addrBean.setOperations_merchant_name(haveKey(jo,"operations_merchant_name")?jo.getString("operations_merchant_name"):"");
            addrBean.setIpad(haveKey(jo,"ipad")?jo.getString("ipad"):"");
            addrBean.setIphone(haveKey(jo,"iphone")?jo.getString("iphone"):"");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e);
        }
        return addrBean;
    }

    @Override
    public LiveAndroidAddrBean getlAndroidLiveAddrBean(QueryLiveParam param) {
        String url = param.getAndroidLiveUrl();
        Logger.debug("URL:"+url);
        LiveAndroidAddrBean addrBean = new LiveAndroidAddrBean();
        // P2p addresses containing hunan or jiangsu return an empty bean with no request made;
        // getP2pUrl must be non-null because this check runs outside the try.
        if (param.getP2pUrl().contains("hunan")) {
            return addrBean;
        } else if (param.getP2pUrl().contains("jiangsu")) {
            return addrBean;
        }
        try {
            String json = new HttpUtil().getJson(url);
            JSONObject jo = new JSONObject(json);
            if (haveKey(jo,"hls_url")) {
                JSONObject hls_url = jo.getJSONObject("hls_url");
                // Scans each address group in the order keys() yields and keeps only the first
                // value that passes the test, so later matches are ignored.
                Iterator<String> keys = hls_url.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // An hls address must contain .m3u8?AUTH= and must not end with ==, so a value
                    // ending in ?AUTH=abc qualifies while one ending in ?AUTH=abc== is passed
                    // over.
                    if (hls_url.getString(key).contains(".m3u8?AUTH=")&&!hls_url.getString(key).endsWith("==")) {
                        addrBean.setHls_url(hls_url.getString(key));
                        break;
                    }
                }
            }
            if (haveKey(jo,"hds_url")) {
                JSONObject hds_url = jo.getJSONObject("hds_url");
                Iterator<String> keys = hds_url.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // The hds and flv groups use the opposite rule: the value must contain AUTH=
                    // and must end with ==.
                    if (hds_url.getString(key).contains("AUTH=")&&hds_url.getString(key).endsWith("==")) {
                        addrBean.setHds_url(hds_url.getString(key));
                        break;
                    }
                }
            }
            if (haveKey(jo,"flv_url")) {
                JSONObject flv_url = jo.getJSONObject("flv_url");
                Iterator<String> keys = flv_url.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (flv_url.getString(key).contains("AUTH=")&&flv_url.getString(key).endsWith("==")) {
                        addrBean.setFlv_url(flv_url.getString(key));
                        break;
                    }
                }
            }

        } catch (Exception e) {
            // Logged but not printed here; addresses set before the failure stay on the bean.
            Logger.error(e);
        }

        return addrBean;
    }

    /**
     * 获得直播的节目信息
     */
    @Override
    public List<LiveInfo> getLiveInfos(QueryLiveParam param) {
        String url = param.getLiveInfoUrl();
        List<LiveInfo> infos = new ArrayList<LiveInfo>();
        Logger.debug("live info url:"+url);
        try {
            String json = new HttpUtil().getJson(url);
            JSONObject jo = new JSONObject(json);
            // Only the first top-level key is read, through if rather than while, so any further
            // channel objects in the response are ignored.
            Iterator<String> keys = jo.keys();
            if (keys.hasNext()) {
                String key = keys.next();
                JSONObject tv = jo.getJSONObject(key);
                // Defaults to 0 when absent and is copied onto every program entry of that
                // channel.
                int liveSt = 0;
                if (haveKey(tv,"liveSt")) {
                    liveSt = tv.getInt("liveSt");
                }
                if (haveKey(tv,"program")) {
                    JSONArray program = tv.getJSONArray("program");
                    for (int i = 0; i < program.length(); i++) {
                        LiveInfo info = new LiveInfo();
                        // The channel id comes from the query parameter, not the response, so each
                        // entry points back to the requested channel.
                        info.setChannelId(param.getChannelId());
                        JSONObject jp = program.getJSONObject(i);
                        info.setLiveSt(liveSt);
                        info.setTitle(haveKey(jp,"t")?jp.getString("t"):"");
                        info.setShowTime(haveKey(jp,"showTime")?jp.getString("showTime"):"");
                        // Start, end and duration default to 0; a value getInt cannot convert
                        // throws and ends the loop, keeping the entries added before it.
                        info.setStartTime(haveKey(jp,"st")?jp.getInt("st"):0);
                        info.setEndTime(haveKey(jp,"et")?jp.getInt("et"):0);
                        info.setDuration(haveKey(jp,"duration")?jp.getInt("duration"):0);
                        infos.add(info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e);
        }
        return infos;
    }

    /**
     * True only when the key exists and its value is not JSON null, so an explicit null is handled
     * like a missing key and the caller's default applies.
     */
    private boolean haveKey(JSONObject jo,String key) {
        return jo.has(key)&&!jo.isNull(key);
    }

    @Override
    public void displayText(final TextView textView, final LiveBean bean) {
        // Requests the current program for the bean's channel id; the request and parsing run as a
        // task on SERVICE, so this method returns at once.
        final String url = "http://api.cntv.cn/epg/nowepg?serviceId=cbox&c="+bean.getChannelId();
        SERVICE.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    String json = new HttpUtil().getJson(url);
                    final JSONObject jo = new JSONObject(json);
                    Logger.debug("json",json);
                    if (haveKey(jo,"t")) {
                        // The text is applied in a runnable posted through HANDLER with a 50 ms
                        // delay rather than from the SERVICE task, setting both the view and the
                        // bean's liveContent from the same t value.
                        HANDLER.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    textView.setText(jo.getString("t"));
                                    bean.setLiveContent(jo.getString("t"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 50);
                    }
                    if (haveKey(jo,"e")) {
                        // Joins the day string from TimeUtil.getDayTime(0) with e; for the parse
                        // below to succeed the result must match yyyyMMddHH:mm:ss, so the day part
                        // supplies yyyyMMdd and e a time such as 21:30:00.
                        String stime = TimeUtil.getDayTime(0)+jo.getString("e");
                        long time = new SimpleDateFormat("yyyyMMddHH:mm:ss").parse(stime).getTime();
                        // Reached only after a successful parse; a malformed e throws into the
                        // catch below, leaving refreshTime unchanged while any text update already
                        // posted still runs.
                        bean.setRefreshTime(time);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取央视直播回放的地址
     * channel为直播的ID，starttime和endtime为节目的开始与结束时间
     * 返回的chapters中每一段包含url和duration（秒）
     */
    public VideoAddrBean getLiveBackUrl(LiveInfo info) {
        // Set before the request, so even a failed lookup returns a bean carrying the program
        // title and an empty chapter list.
        VideoAddrBean bean = new VideoAddrBean();
        bean.setTi(info.getTitle());
        List<VideoAddrListBean> videoAddrListBeans = new ArrayList<VideoAddrListBean>();
        // Start and end are the program's int times converted by TimeUtil.getBackTime before being
        // placed into the query with the channel id.
        String url = String.format("http://vdn.apps.cntv.cn/api/liveback.do?channel=%s&starttime=%s&endtime=%s",info.getChannelId(),TimeUtil.getBackTime(info.getStartTime()),TimeUtil.getBackTime(info.getEndTime()));
        Logger.debug(url);
        try {
            String json = new HttpUtil().getJson(url);
            JSONObject jo = new JSONObject(json);
            if (haveKey(jo,"video")) {
                JSONObject video = jo.getJSONObject("video");
                if (haveKey(video,"chapters")) {
                    JSONArray chapters = video.getJSONArray("chapters");
                    // Each chapter becomes one entry in response order; a missing url gives an
                    // empty string and a missing duration the string 0.
                    for (int i = 0; i < chapters.length(); i++) {
                        VideoAddrListBean addrListBean = new VideoAddrListBean();
                        JSONObject chapter = chapters.getJSONObject(i);
                        addrListBean.setUrl(haveKey(chapter,"url")?chapter.getString("url"):"");
                        addrListBean.setSecond(haveKey(chapter,"duration")?chapter.getString("duration"):"0");
                        videoAddrListBeans.add(addrListBean);
                    }
                }
                bean.setTd(haveKey(video,"totalLength")?video.getString("totalLength"):"0");
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        // Attached after the try so the list is set even when the request or parsing fails
        // partway.
        bean.setVideoAddrListBeans(videoAddrListBeans);
        return bean;
    }

}
