package com.example.testpic;

public final class R {
	
	
	public static final class drawable {
		
	    public static final int text_while=0x7f020063;
/**
 * 通用圆角背景框
 */
		public static final int  bgd_relatly_line    =0x7f020018;
		public static final int  bg_transparent      =0x7f020017;
		public static final int  ic_launcher         =0x7f02002e;
		public static final int  icon_addpic_unfocused     =0x7f020034;
        public static final int  icon_addpic_focused     =0x7f020033;
        public static final int  icon_data_select     =0x7f020035;
        /**
         * 确定按钮的两种颜色
         */
        public static final int  icon_queding_focused     =0x7f020036;
        public static final int  icon_queding_unfocused     =0x7f020037;
        /**
         * 取消按钮的两种颜色
         */
        public static final int  icon_quxiao_focused     =0x7f020038;
        public static final int  icon_quxiao_unfocused     =0x7f020039;
        /**
         * 删除按钮的两种颜色
         */
        public static final int  icon_shanchu_focused     =0x7f02003a;
        public static final int  icon_shanchu_unfocused     =0x7f02003b;
        
        
		public static final int  bt_add_pic=0x7f020019;
		public static final int  bt_nobgd=0x7f02001a;
		public static final int  bt_queding=0x7f02001b;
		public static final int  bt_quxiao=0x7f02001c;
		public static final int  bt_shanchu=0x7f02001d;
	}

	public static final class id {
		public static final int action_settings=0x7f08017c;
		public static final int activity_selectimg_send=0x7f0800a6;
		public static final int  cancle =0x7f080073;
		public static final int  bt =0x7f080074;
		
		public static final int  count  =0x7f0800fb;
		public static final int  gridview=0x7f080036;
		public static final int  image   =0x7f0800f8;
		public static final int  isselected=0x7f0800f9;
		public static final int  item_grida_image =0x7f080101;
		public static final int  item_image_grid_text=0x7f0800fc;
		public static final int  item_popupwindows_Photo=0x7f0800ff;
		public static final int  item_popupwindows_camera = 0x7f0800fe;
		public static final int  item_popupwindows_cancel = 0x7f080100;
		public static final int  ll_popup=0x7f0800fd;
		public static final int  name=0x7f0800fa;
		public static final int  noScrollgridview=0x7f08004b;
		public static final int  photo_relativeLayout=0x7f0800a0;
		/**
		 * 下面是选择大图的按钮
		 */
		public static final int  photo_bt_del=0x7f0800a2;
		public static final int  photo_bt_enter=0x7f0800a3;
		public static final int  photo_bt_exit=0x7f0800a1;
		
		
		public static final int  viewpager=0x7f08009f;
		
	}

	public static final class layout {
		public static final int activity_main=0x7f03000c;
		/**
		 * 选择相册图片的界面
		 */
		public static final int activity_image_bucket=0x7f030007;
		/**
		 * 显示相册details的界面
		 */
		public static final int activity_image_grid=0x7f030008;
		/**
		 * 这个界面是选择图片的详细view界面，in which you can also do some operations
		 */
		public static final int activity_photo=0x7f03000e;
		/**
		 * 最终展示于user的view界面
		 */
		public static final int activity_selectimg=0x7f030010;
		public static final int  item_image_bucket=0x7f03001d;
		/**
		 * 上面的详情
		 */
		public static final int  item_image_grid=0x7f03001e;
		/**
		 * 选择图片的底部popupwindow,to choose the to do of the button
		 */
		public static final int  item_popupwindows=0x7f03001f;
		public static final int  item_published_grida=0x7f030020;
		
		
	}

	public static final class menu {
		public static final int main=0x7f0d0000;
	}

	public static final class string {
		public static final int action_settings=0x7f0900d0;
		public static final int app_name=0x7f09002a;
		public static final int hello_world=0x7f0900d1;
	}

	public static final class style {
		public static final int AppBaseTheme=0x7f0a0000;
		public static final int AppTheme=0x7f0a0001;
	}
	/**
	 * 下面属于动画的定义部分
	 */
	public static final class anim {
		public static final int  fade_ins=0x7f040000;
		public static final int  hold=0x7f040001;
		public static final int  push_bottom_in=0x7f040003;
		public static final int  push_bottom_in_2=0x7f040004;
		public static final int  push_up_out=0x7f040005;
	}
    /**
     * 这里是颜色的一个大的定义部分
     */
	public static final class color {
		public static final int  aliceblue=0x7f070080;
		public static final int  antiquewhite=0x7f070076;
		public static final int  aqua=0x7f0700d5;
        public static final int  aquamarine=0x7f0700b6;
        public static final int  azure=0x7f07007e;
        public static final int  beige=0x7f07007b;
        public static final int  bisque=0x7f070063;
        public static final int  black=0x7f07000b;
        public static final int  blanchedalmond=0x7f070061;
        public static final int  blue=0x7f07000d;
        public static final int  blueviolet=0x7f0700af;
        public static final int  brown=0x7f0700a4;
        public static final int  burlywood=0x7f070088;
        public static final int  cadetblue=0x7f0700c4;
        public static final int  chartreuse=0x7f0700b7;
        public static final int  chocolate=0x7f070093;
        public static final int  coral=0x7f07006c;
        public static final int  cornflowerblue=0x7f0700c3;
        public static final int  cornsilk=0x7f07005d;
        public static final int  crimson=0x7f07008b;
        public static final int  cyan=0x7f070009;
        public static final int darkblue=0x7f0700df;
        public static final int darkcyan=0x7f0700db;
        public static final int darkgoldenrod=0x7f07009b;
        public static final int darkgray=0x7f0700a2;
        public static final int darkgreen=0x7f0700dd;
        public static final int darkgrey=0x7f0700a3;
        public static final int darkkhaki=0x7f070098;
        public static final int darkmagenta=0x7f0700ad;
        public static final int darkolivegreen=0x7f0700c5;
        public static final int darkorange=0x7f07006b;
        public static final int darkorchid=0x7f0700a6;
        public static final int darkred=0x7f0700ae;
        public static final int darksalmon=0x7f070085;
        public static final int darkseagreen=0x7f0700ab;
        public static final int darkslateblue=0x7f0700c8;
        public static final int darkslategray=0x7f0700ce;
        public static final int darkslategrey=0x7f0700cf;
        public static final int darkturquoise=0x7f0700d9;
        public static final int darkviolet=0x7f0700a8;
        public static final int deeppink=0x7f070070;
        public static final int deepskyblue=0x7f0700da;
        public static final int dimgray=0x7f0700c0;
        public static final int dimgrey=0x7f0700c1;
        public static final int dodgerblue=0x7f0700d3;
        public static final int firebrick=0x7f07009c;
        public static final int floralwhite=0x7f07005b;
        public static final int forestgreen=0x7f0700d1;
        public static final int fuchsia=0x7f070071;
        public static final int gainsboro=0x7f07008a;
        public static final int ghostwhite=0x7f070078;
        public static final int gold=0x7f070038;
        public static final int goldenrod=0x7f07008d;
        public static final int gray=0x7f07000c;
        public static final int green=0x7f070011;
        public static final int greenyellow=0x7f0700a0;
        public static final int grey=0x7f0700b2;
        public static final int honeydew=0x7f07007f;
        public static final int hotpink=0x7f07006d;
        public static final int indianred=0x7f070095;
        public static final int indigo=0x7f0700c6;
        public static final int ivory=0x7f070057;
        public static final int khaki=0x7f070081;
        public static final int lavender=0x7f070086;
        public static final int lavenderblush=0x7f07005f;
        public static final int lawngreen=0x7f0700b8;
        public static final int lemonchiffon=0x7f07005c;
        public static final int lightblue=0x7f0700a1;
        public static final int lightcoral=0x7f070082;
        public static final int lightcyan=0x7f070087;
        public static final int lightgoldenrodyellow=0x7f070074;
        public static final int lightgray=0x7f070090;
        public static final int lightgreen=0x7f0700aa;
        public static final int lightgrey=0x7f070091;
        public static final int lightpink=0x7f070068;
        public static final int lightsalmon=0x7f07006a;
        public static final int lightseagreen=0x7f0700d2;
        public static final int lightskyblue=0x7f0700b0;
        public static final int lightslategray=0x7f0700ba;
        public static final int lightslategrey=0x7f0700bb;
        public static final int lightsteelblue=0x7f07009e;
        public static final int lightyellow=0x7f070058;
        public static final int lime=0x7f0700d7;
        public static final int limegreen=0x7f0700cd;
        public static final int linen=0x7f070075;
        public static final int magenta=0x7f070072;
        public static final int maroon=0x7f0700b5;
        public static final int mediumaquamarine=0x7f0700c2;
        public static final int mediumblue=0x7f0700de;
        public static final int mediumorchid=0x7f07009a;
        public static final int mediumpurple=0x7f0700a9;
        public static final int mediumseagreen=0x7f0700cc;
        public static final int mediumslateblue=0x7f0700b9;
        public static final int mediumspringgreen=0x7f0700d8;
        public static final int mediumturquoise=0x7f0700c7;
        public static final int mediumvioletred=0x7f070096;
        public static final int midnightblue=0x7f0700d4;
        public static final int mintcream=0x7f070079;
        public static final int mistyrose=0x7f070062;
        public static final int moccasin=0x7f070064;
        public static final int navajowhite=0x7f070065;
        public static final int navy=0x7f0700e0;
        public static final int oldlace=0x7f070073;
        public static final int olive=0x7f0700b3;
        public static final int olivedrab=0x7f0700be;
        public static final int orange=0x7f070069;
        public static final int orangered=0x7f07006f;
        public static final int orchid=0x7f07008e;
        public static final int palegoldenrod=0x7f070083;
        public static final int palegreen=0x7f0700a7;
        public static final int paleturquoise=0x7f07009f;
        public static final int palevioletred=0x7f07008c;
        public static final int papayawhip=0x7f070060;
        public static final int peachpuff=0x7f070066;
        public static final int peru=0x7f070094;
        public static final int pink=0x7f070067;
        public static final int plum=0x7f070089;
        public static final int powderblue=0x7f07009d;
        public static final int purple=0x7f0700b4;
        public static final int red=0x7f070031;
        public static final int rosybrown=0x7f070099;
        public static final int royalblue=0x7f0700ca;
        public static final int saddlebrown=0x7f0700ac;
        public static final int salmon=0x7f070077;
        public static final int sandybrown=0x7f07007d;
        public static final int seaShell=0x7f07005e;
        public static final int seagreen=0x7f0700d0;
        public static final int sienna=0x7f0700a5;
        public static final int silver=0x7f070097;
        public static final int skyblue=0x7f0700b1;
        public static final int slateblue=0x7f0700bf;
        public static final int slategray=0x7f0700bc;
        public static final int slategrey=0x7f0700bd;
        public static final int snow=0x7f07005a;
        public static final int springgreen=0x7f0700d6;
        public static final int steelblue=0x7f0700c9;
        public static final int tan=0x7f070092;
        public static final int teal=0x7f0700dc;
        public static final int thistle=0x7f07008f;
        public static final int tomato=0x7f07006e;
        public static final int transparent=0x7f070037;
        public static final int transparent2=0x7f07002c;
        public static final int turquoise=0x7f0700cb;
        public static final int violet=0x7f070084;
        public static final int wheat=0x7f07007c;
        public static final int white=0x7f07000a;
        public static final int whitesmoke=0x7f07007a;
        public static final int yellow=0x7f070059;
		public static final int  style_red=0x7f0700e1;
		public static final int style_divider_color=0x7f0700e2;
	}
    /**
     * 尺寸的大的定义
     */
	public static final class dimen {
		public static final int  activity_horizontal_margin=0x7f0b0011;
		public static final int  activity_vertical_margin=0x7f0b0012;
	}



}
