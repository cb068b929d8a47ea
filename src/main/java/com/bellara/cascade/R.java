package com.bellara.cascade;

public final class R {
    public static final class color {
        /**	border color around the region of the wheel view */
        public static final int province_line_border = 0x7f0700e3;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0b0011;
        public static final int activity_vertical_margin=0x7f0b0012;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f02002e;
        public static final int wheel_bg =0x7f020086;
        public static final int wheel_val=0x7f020087;
    }
    public static final class id {
        public static final int action_settings=0x7f08017c;
        /**
         * 点击确定的按钮
         */
        public static final int btn_confirm=0x7f0800da;
        /**
         * id_city     城市
         * id_district 地区
         * id_province 省份的显示
         */
        public static final int id_city=0x7f0800d8;
        public static final int id_district=0x7f0800d9;
        public static final int id_province=0x7f0800d7;
    }
    public static final class layout {
        /**
         * 这里是主界面的xml
         */
        public static final int cas_main=0x7f030015;
    }
    public static final class menu {
        public static final int main=0x7f0d0000;
    }
    public static final class string {
        public static final int action_settings=0x7f0900d0;
        public static final int app_name=0x7f09002a;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0000;
        public static final int AppTheme=0x7f0a0001;
    }
}
