package com.umeng.socialize.core;

public final class R {

    public static final class drawable {
        public static final int umeng_socialize_back_icon = 0x7f080719;
        public static final int umeng_socialize_btn_bg = 0x7f08071a;
        public static final int umeng_socialize_copy = 0x7f08071b;
        public static final int umeng_socialize_copyurl = 0x7f08071c;
        public static final int umeng_socialize_delete = 0x7f08071d;
        public static final int umeng_socialize_edit_bg = 0x7f08071f;
        public static final int umeng_socialize_menu_default = 0x7f080721;
        public static final int umeng_socialize_more = 0x7f080722;
        public static final int umeng_socialize_share_music = 0x7f08072b;
        public static final int umeng_socialize_share_video = 0x7f08072d;
        public static final int umeng_socialize_share_web = 0x7f08072e;
        
        private drawable() {}
    }

    public static final class layout {
        public static final int socialize_share_menu_item = 0x7f0c0388;
        public static final int umeng_socialize_oauth_dialog = 0x7f0c03df;
        public static final int umeng_socialize_share = 0x7f0c03e0;
        
        private layout() {}
    }

    public static final class id {
        public static final int progress_bar_parent = 0x7f09076e;
        public static final int root = 0x7f090833;
        public static final int socialize_image_view = 0x7f0908ce;
        public static final int socialize_text_view = 0x7f0908cf;
        public static final int umeng_back = 0x7f090bea;
        public static final int umeng_del = 0x7f090beb;
        public static final int umeng_image_edge = 0x7f090bec;
        public static final int umeng_share_btn = 0x7f090bed;
        public static final int umeng_share_icon = 0x7f090bee;
        public static final int umeng_socialize_follow = 0x7f090bef;
        public static final int umeng_socialize_follow_check = 0x7f090bf0;
        public static final int umeng_socialize_share_bottom_area = 0x7f090bf1;
        public static final int umeng_socialize_share_edittext = 0x7f090bf2;
        public static final int umeng_socialize_share_titlebar = 0x7f090bf3;
        public static final int umeng_socialize_share_word_num = 0x7f090bf4;
        public static final int umeng_socialize_titlebar = 0x7f090bf5;
        public static final int umeng_title = 0x7f090bf6;
        public static final int umeng_web_title = 0x7f090bf7;
        public static final int webView = 0x7f090c73;
        
        private id() {}
    }

    public static final class string {
        public static final int umeng_socialize_sharetodouban = 0x7f100430;
        public static final int umeng_socialize_sharetolinkin = 0x7f100431;
        public static final int umeng_socialize_sharetorenren = 0x7f100432;
        public static final int umeng_socialize_sharetosina = 0x7f100433;
        public static final int umeng_socialize_sharetotencent = 0x7f100434;
        public static final int umeng_socialize_sharetotwitter = 0x7f100435;
        
        private string() {}
    }

    public static final class style {
        public static final int Theme_UMDefault = 0x7f1101ca;
        public static final int umeng_socialize_popup_dialog = 0x7f110298;
        
        private style() {}
    }

    private R() {}

}
