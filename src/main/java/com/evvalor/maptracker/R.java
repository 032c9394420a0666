package com.evvalor.maptracker;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f040000;
        public static final int colorAccent=0x7f040001;
        public static final int colorPrimary=0x7f040002;
        public static final int colorPrimaryDark=0x7f040003;
        public static final int transparent=0x7f040004;
    }
    public static final class drawable {
        public static final int baloon=0x7f020000;
        public static final int bt_del=0x7f020001;
        public static final int bt_edit=0x7f020002;
        public static final int bt_ok=0x7f020003;
        public static final int bt_share=0x7f020004;
        public static final int btn_empty=0x7f020005;
        public static final int dead=0x7f020006;
        public static final int dialog_panel=0x7f020007;
        public static final int download=0x7f020008;
        public static final int home=0x7f020009;
        public static final int ic_launcher=0x7f02000a;
        public static final int list=0x7f02000b;
        public static final int map=0x7f02000c;
        public static final int marker_default=0x7f02000d;
        public static final int marker_green=0x7f02000e;
        public static final int marker_red=0x7f02000f;
        public static final int marker_small=0x7f020010;
        public static final int navi_pad=0x7f020011;
        public static final int omi_gear=0x7f020012;
        public static final int paper=0x7f020013;
        public static final int progress=0x7f020014;
        public static final int search=0x7f020015;
        public static final int settings=0x7f020016;
        public static final int splash_background=0x7f020017;
        public static final int transparent=0x7f020018;
        public static final int upload=0x7f020019;
    }
    public static final class id {
        public static final int alert_button_no=0x7f07001d;
        public static final int alert_button_yes=0x7f07001c;
        public static final int alert_title=0x7f07001a;
        public static final int bt_delpath=0x7f070015;
        public static final int bt_exportpath=0x7f070016;
        public static final int bt_importpath=0x7f070017;
        public static final int bt_main=0x7f070001;
        public static final int btn_expand=0x7f07000a;
        public static final int btn_follow=0x7f07000c;
        public static final int btn_follow_pic=0x7f07000d;
        public static final int btn_home=0x7f07000e;
        public static final int btn_search=0x7f07000f;
        public static final int btn_sync=0x7f070006;
        public static final int choose_item_picture=0x7f07001e;
        public static final int choose_item_text=0x7f07001f;
        public static final int choose_list=0x7f070011;
        public static final int choose_title=0x7f070010;
        public static final int edit=0x7f070008;
        public static final int edit_count=0x7f070013;
        public static final int edit_len=0x7f070014;
        public static final int edit_name=0x7f070012;
        public static final int edit_no=0x7f070018;
        public static final int edit_text=0x7f07001b;
        public static final int edit_yes=0x7f070019;
        public static final int list=0x7f070007;
        public static final int main_meters=0x7f070003;
        public static final int main_spinner=0x7f070002;
        public static final int map=0x7f070009;
        public static final int map_holder=0x7f070000;
        public static final int panel_wrapper=0x7f070005;
        public static final int right_drawer_wrapper=0x7f07000b;
        public static final int track_name=0x7f070004;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int dialog_choose=0x7f030001;
        public static final int dialog_edit=0x7f030002;
        public static final int dialog_text=0x7f030003;
        public static final int item_choose=0x7f030004;
    }
    public static final class string {
        public static final int alert_address_notfound=0x7f050000;
        public static final int app_name=0x7f050001;
        public static final int edit=0x7f050002;
        public static final int hint_trackname=0x7f050003;
        public static final int label_delete=0x7f050004;
        public static final int label_export=0x7f050005;
        public static final int label_import=0x7f050006;
        public static final int map=0x7f050007;
        public static final int start=0x7f050008;
        public static final int stop=0x7f050009;
        public static final int title_address=0x7f05000a;
        public static final int title_choose_map=0x7f05000b;
        public static final int title_city=0x7f05000c;
        public static final int title_edit=0x7f05000d;
        public static final int title_paths=0x7f05000e;
        public static final int title_share=0x7f05000f;
        public static final int wait=0x7f050010;
    }
    public static final class style {
        public static final int SplashTheme=0x7f060000;
        public static final int choose_dialog=0x7f060001;
    }
}
