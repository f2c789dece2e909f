package com.calnera.app_install;

public final class R {
    public static final class attr {
        public static final int backgroundColor=0x7f010001;
        public static final int isGoneWithoutAd=0x7f010005;
        public static final int keywords=0x7f010003;
        public static final int refreshInterval=0x7f010004;
        public static final int textColor=0x7f010002;
        public static final int testing=0x7f010000;
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int add=0x7f020001;
        public static final int feedback=0x7f020002;
        public static final int help=0x7f020003;
        public static final int icon=0x7f020004;
    }
    public static final class id {
        public static final int ad=0x7f050004;
        public static final int desc=0x7f050003;
        public static final int img=0x7f050001;
        public static final int itemlist=0x7f050005;
        public static final int name=0x7f050002;
        public static final int vw1=0x7f050000;
    }
    public static final class layout {
        public static final int apk_row=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class string {
        public static final int about_msg=0x7f04000a;
        public static final int app_name=0x7f040001;
        public static final int app_title=0x7f040000;
        public static final int app_title_more=0x7f04000b;
        public static final int app_title_more2=0x7f04000c;
        public static final int contextmenu_title=0x7f04000f;
        public static final int delete=0x7f040010;
        public static final int delete_dialog_negative=0x7f040015;
        public static final int delete_dialog_positive=0x7f040014;
        public static final int delete_dialog_title=0x7f040012;
        public static final int delete_dialog_trips=0x7f040013;
        public static final int download_eoemarket=0x7f040016;
        public static final int empty_trip=0x7f040008;
        public static final int install=0x7f040011;
        public static final int menu_about=0x7f040005;
        public static final int menu_feedback=0x7f040004;
        public static final int menu_help=0x7f040006;
        public static final int ok=0x7f040003;
        public static final int progressdialog_msg=0x7f04000e;
        public static final int progressdialog_title=0x7f04000d;
        public static final int sd_unavaiable=0x7f040007;
        public static final int trips=0x7f040009;
        public static final int yes=0x7f040002;
    }
    public static final class styleable {
        /** Attributes that can be used with a com_admob_android_ads_AdView.
           @see #com_admob_android_ads_AdView_backgroundColor
           @see #com_admob_android_ads_AdView_isGoneWithoutAd
           @see #com_admob_android_ads_AdView_keywords
           @see #com_admob_android_ads_AdView_refreshInterval
           @see #com_admob_android_ads_AdView_testing
           @see #com_admob_android_ads_AdView_textColor
         */
        public static final int[] com_admob_android_ads_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005
        };
        public static final int com_admob_android_ads_AdView_testing = 0;
        public static final int com_admob_android_ads_AdView_backgroundColor = 1;
        public static final int com_admob_android_ads_AdView_textColor = 2;
        public static final int com_admob_android_ads_AdView_keywords = 3;
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
        public static final int com_admob_android_ads_AdView_isGoneWithoutAd = 5;
    };
}
