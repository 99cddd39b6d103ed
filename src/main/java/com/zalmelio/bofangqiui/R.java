package com.zalmelio.bofangqiui;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class drawable {
        public static final int btn_jin=0x7f020065;
        public static final int btn_jin_p=0x7f020066;
        public static final int btn_lock=0x7f020067;
        public static final int btn_lock_p=0x7f020068;
        public static final int btn_menu=0x7f02006a;
        public static final int btn_menu_p=0x7f02006b;
        public static final int btn_pause=0x7f02006e;
        public static final int btn_pause_p=0x7f02006f;
        public static final int btn_play=0x7f020070;
        public static final int btn_play_p=0x7f020071;
        public static final int btn_quanping=0x7f020072;
        public static final int btn_quanping_p=0x7f020073;
        public static final int btn_tui=0x7f020079;
        public static final int btn_tui_p=0x7f02007a;
        public static final int ic_launcher=0x7f0200cc;
        public static final int player_bar_favour_normal=0x7f020100;
        public static final int player_bar_favour_pressed=0x7f020101;
        public static final int player_landscape_download_normal=0x7f020105;
        public static final int player_landscape_download_pressed=0x7f020106;
        public static final int player_landscape_screen_off_normal=0x7f020107;
        public static final int player_landscape_screen_off_pressed=0x7f020108;
        public static final int player_landscape_screen_on_noraml=0x7f020109;
        public static final int player_landscape_screen_on_pressed=0x7f02010a;
        public static final int seek_bg_selector=0x7f020117;
        public static final int seek_thumb_selector=0x7f020118;
        public static final int thumb=0x7f020136;
        public static final int thumb_p=0x7f020137;
        public static final int tui=0x7f020140;
        public static final int vedio_button_selector=0x7f020143;
        public static final int vedio_collect_selector=0x7f020144;
        public static final int vedio_jin_selector=0x7f020145;
        public static final int vedio_lock_selector=0x7f020146;
        public static final int vedio_menu_selector=0x7f020147;
        public static final int vedio_pause_selector=0x7f020148;
        public static final int vedio_play_selector=0x7f020149;
        public static final int vedio_quanping_selector=0x7f02014a;
        public static final int vedio_tui_selector=0x7f02014b;
        public static final int vedio_uncollect_selector=0x7f02014c;
        public static final int vedio_unlock_selector=0x7f02014d;
        public static final int vedio_xiazai_selector=0x7f02014e;
        public static final int video_back=0x7f02014f;
        public static final int video_back_pressed=0x7f020150;
        public static final int video_back_selector=0x7f020151;
        public static final int video_refresh=0x7f020156;
        public static final int video_refresh_p=0x7f020157;
        public static final int video_refresh_selector=0x7f020158;
    }
    public static final class string {
        public static final int action_settings=0x7f0c0013;
        public static final int app_name=0x7f0c0015;
        public static final int hello_world=0x7f0c0039;
    }
    public static final class style {

    	/** Application theme.
    	 */
        public static final int AppBaseTheme=0x7f070000;

    	 /** 
        Base application theme.
    	 */
        public static final int AppTheme=0x7f070001;
    }
    public static final class id {


    	    public static final int action_settings=0x7f0a0167;

    	    public static final int la_back=0x7f0a0055;
    	    public static final int la_jin=0x7f0a009a;
    	    public static final int la_list=0x7f0a0060;
    	    public static final int la_lock=0x7f0a00da;
    	    public static final int la_lock_1=0x7f0a00d6;
    	    public static final int la_love=0x7f0a00de;
    	    public static final int la_menu=0x7f0a006c;
    	    public static final int la_pause=0x7f0a0099;
    	    public static final int la_pindao=0x7f0a00df;
    	    public static final int la_play=0x7f0a0098;

    	    public static final int la_progress=0x7f0a0095;
    	    public static final int la_qingxidu=0x7f0a0153;
    	    public static final int la_quanping=0x7f0a00db;
    	    public static final int la_shang=0x7f0a00d7;
    	    public static final int la_tui=0x7f0a0097;
    	    public static final int la_xia=0x7f0a0094;
    	    public static final int la_xiazai=0x7f0a014e;
    	    public static final int la_you=0x7f0a00dd;
    	    public static final int la_zhuanxian=0x7f0a00e0;
			public static final int la_zuo=0x7f0a00dc;
    	   
    	    public static final int line=0x7f0a00d8;
    	    public static final int lv_list=0x7f0a00e1;
    	    public static final int rl_caozuo=0x7f0a00d5;
    	    public static final int sb_bar=0x7f0a0151;
    	    public static final int tv_atime=0x7f0a0152;
    	    public static final int tv_ctime=0x7f0a0150;
    	    public static final int tv_jiemu=0x7f0a0096;
    	    public static final int tv_next=0x7f0a00d9;
    	    public static final int tv_progress=0x7f0a014c;
    	    public static final int tv_shoucang=0x7f0a014d;
			public static final int tv_title=0x7f0a005d;
			public static final int tv_xiazai=0x7f0a014f;
    	    public static final int txt_qingxidu=0x7f0a0154;
    	    public static final int txt_xuanji=0x7f0a0155;
    	
    }
    public static final class layout {


        public static final int fm=0x7f03002e;

        public static final int live=0x7f030044;
        

        public static final int video=0x7f03006e;
    }
    public static final class color {

        public static final int baise=0x7f090004;

        public static final int bantouming=0x7f090005;
        
        public static final int danlvse=0x7f090020;
        
        public static final int touming=0x7f090062;
    }
    public static final class dimen {

        public static final int activity_horizontal_margin=0x7f060000;

        public static final int activity_vertical_margin=0x7f060012;
        
        public static final int jianju=0x7f060034;
    }
    public static final class menu {

        public static final int main=0x7f0d0000;
    }
}
