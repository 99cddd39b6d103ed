/*
 * Fills a details panel from a VideoDetailsBean, showing each field in its own row and hiding rows
 * whose value is blank. The bean comes from the constructor or from setVideoDetailsBean. loadData
 * writes it into views that initView finds inside the included layout. loadData returns early
 * until onCreateView has run, so the bean must be set first and loadData called again to refresh
 * the panel.
 */
package com.tv.nbplayer.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tv.nbplayer.bean.VideoDetailsBean;
import com.ysdqbfq.taaz.R;

/**
 * 简介页面
 */
public class UIShowContentJianjie extends Fragment{

    /**
     * Row containers; a whole row is hidden when its value is missing.
     */
    private LinearLayout la_tite,la_update,la_zhuyan,la_daoyan,la_jianjie,la_leixing;
	private TextView tv_fenshu,tv_meiwan,tv_gengxin,tv_zhuyan,tv_daoyan,tv_jianjie,tv_title,tv_leixing;
	private VideoDetailsBean videoDetailsBean;
    private View include;
	@SuppressLint("ValidFragment")
	public UIShowContentJianjie(VideoDetailsBean videoDetailsBean){
		this.videoDetailsBean = videoDetailsBean;
	}
	public UIShowContentJianjie(){
		
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=  inflater.inflate(R.layout.ui_jianjie, container,false);
        initView(view);
        loadData();
        System.out.println("初始化fragview ");
        return view;
    }
    /**
     * Every view is looked up inside the included layout, not in the fragment root.
     */
    private void initView(View view){
       include = view.findViewById(R.id.include);
       la_tite = (LinearLayout)include.findViewById(R.id.la_tite);
        la_update = (LinearLayout)include.findViewById(R.id.la_update);
        la_zhuyan = (LinearLayout)include.findViewById(R.id.la_zhuyan);
        la_daoyan = (LinearLayout)include.findViewById(R.id.la_daoyan);
        la_jianjie = (LinearLayout)include.findViewById(R.id.la_jianjie);
        la_leixing = (LinearLayout)include.findViewById(R.id.la_leixing);
        tv_fenshu     = (TextView)include.findViewById(R.id.tv_fenshu);
        tv_meiwan    = (TextView)include.findViewById(R.id.tv_meiwan);
        tv_gengxin= (TextView)include.findViewById(R.id.tv_gengxin);
        tv_zhuyan= (TextView)include.findViewById(R.id.tv_zhuyan);
        tv_daoyan= (TextView)include.findViewById(R.id.tv_daoyan);
        tv_jianjie= (TextView)include.findViewById(R.id.tv_jianjie);
        tv_title   = (TextView)include.findViewById(R.id.tv_title);
        tv_leixing= (TextView)include.findViewById(R.id.tv_leixing);
    }

    /**
     * Only stores the bean; nothing on screen changes until loadData runs.
     */
    public void setVideoDetailsBean( VideoDetailsBean videoDetailsBean){
        this.videoDetailsBean = videoDetailsBean;
    }

    public void loadData(){
        // la_tite stays null until initView runs, so a call made before onCreateView does nothing.
        if (la_tite==null){
        	return ;
        }
       // With no bean, the title, update, actor and director rows are hidden and placeholder text
       // is shown; the type row keeps its layout visibility.
       if (videoDetailsBean==null){
           la_tite.setVisibility(View.GONE);
			la_update.setVisibility(View.GONE);
			la_zhuyan.setVisibility(View.GONE);
            la_daoyan.setVisibility(View.GONE);
			tv_jianjie.setText("暂无简介");
           return;
       }else{
    	   if (!isNull(videoDetailsBean.getTitle())) {
    		   tv_title.setText(videoDetailsBean.getTitle());
               la_tite.setVisibility(View.VISIBLE);
           }else{
               la_tite.setVisibility(View.GONE);
           }

           if (!isNull(videoDetailsBean.getScore())) {
        	   tv_fenshu.setVisibility(View.VISIBLE);
        	   String tempStr = "";
        	   // The score is cut to three characters, so "8.75" shows as "8.7" and "9" stays "9".
        	   if (videoDetailsBean.getScore().length()>3) {
				   tempStr = videoDetailsBean.getScore().substring(0, 3);
			   }else{
				   tempStr = videoDetailsBean.getScore();
			   }
               tv_fenshu.setVisibility(View.VISIBLE);
               tv_fenshu.setText("评分:"+tempStr);
           }else{
               tv_fenshu.setVisibility(View.GONE);
           }


		   // The update row stays visible if either update field is present; the text views inside
		   // it are shown or hidden one by one below.
		   if (isNull(videoDetailsBean.getUpdate_desc())&&isNull(videoDetailsBean.getEpisode_updated())) {
			   la_update.setVisibility(View.GONE);
		   }else{
			   la_update.setVisibility(View.VISIBLE);
		   }

		   if (!isNull(videoDetailsBean.getUpdate_desc())) {
			   tv_meiwan.setText(videoDetailsBean.getUpdate_desc());
			   tv_meiwan.setVisibility(View.VISIBLE);
		   }else{
			   tv_meiwan.setVisibility(View.GONE);
		   }

		   if (!isNull(videoDetailsBean.getEpisode_updated())) {
			   tv_gengxin.setVisibility(View.VISIBLE);
			   tv_gengxin.setText("更新到:"+videoDetailsBean.getEpisode_updated());
			   tv_gengxin.setVisibility(View.VISIBLE);
		   }else{
			   tv_gengxin.setVisibility(View.GONE);
		   }
		   if (!isNull(videoDetailsBean.getLeading_actor())) {
			   tv_zhuyan.setText(videoDetailsBean.getLeading_actor());
			   la_zhuyan.setVisibility(View.VISIBLE);
		   }else{
			   la_zhuyan.setVisibility(View.GONE);
		   }

		   // Shows c_director when it is present and falls back to director; the row is hidden
		   // only when both are blank.
		   if (isNull(videoDetailsBean.getC_director())&&isNull(videoDetailsBean.getDirector())) {
			    la_daoyan.setVisibility(View.GONE);
		   }else{
			    la_daoyan.setVisibility(View.VISIBLE);
			    if (!isNull(videoDetailsBean.getC_director())) {
				    tv_daoyan.setText(videoDetailsBean.getC_director());
			   }else{
				    tv_daoyan.setText(videoDetailsBean.getDirector());
			   }

		   }

		   if (!isNull(videoDetailsBean.getSubtype())) {
				la_leixing.setVisibility(View.VISIBLE);
				tv_leixing.setText(videoDetailsBean.getSubtype());
		   }else{
				la_leixing.setVisibility(View.GONE);
		   }


		   // The summary text view is never hidden; it falls back to placeholder text.
		   if (!isNull(videoDetailsBean.getDescription())) {
				tv_jianjie.setText(videoDetailsBean.getDescription());
		   }else{
				tv_jianjie.setText("暂无简介");
		   }
       }

    }
    
    /**
     * Treats null, an empty string and the text "null" in any letter case, such as "NULL", as
     * missing.
     */
    private boolean isNull(String str){
    	if (TextUtils.isEmpty(str)||str.toLowerCase().equals("null")) {
			return true;
		}else{
			return false;
		}
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    }

}
