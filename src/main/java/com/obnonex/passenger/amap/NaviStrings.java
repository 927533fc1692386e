package com.obnonex.passenger.amap;

/**
 * Fixed Chinese labels for navigation text; there is no other language here, so any localisation
 * would need these replaced.
 */
public class NaviStrings {
	public static final String naviLabel01= "公里";
	public static final String naviLabel02= "米";
	public static final String naviLabel03= "步行";
	public static final String naviLabel04= "去往";
	public static final String naviLabel05= "车站";
	public static final String naviLabel06= "目的地";
	public static final String naviLabel07= "出发地";
	public static final String naviLabel08= "大约";
	public static final String naviLabel09= "方向";
	public static final String naviLabel10= "上车";
	public static final String naviLabel11= "下车";
	public static final String naviLabel12= "站";
	public static final String naviLabel13= "交叉路口";
	public static final String naviLabel14= "类别";
	public static final String naviLabel15= "地址";
	public static final String naviLabel16= "上一步";
	public static final String naviLabel17= "下一步";
	public static final String naviLabel18= "公交";
	public static final String naviLabel19= "乘车";
	public static final String naviLabel20= "到达";
	
}
