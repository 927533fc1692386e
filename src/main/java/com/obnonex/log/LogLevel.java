/*
 * Integer log thresholds ordered from "all" (0) up to "off" (100), plus a parser that maps
 * lowercase level names onto them.
 */
package com.obnonex.log;

public class LogLevel {
	public static final int LEVEL_ALL   = 0;
	public static final int LEVEL_DEBUG = 10;
	public static final int LEVEL_INFO  = 20;
	public static final int LEVEL_WARN  = 30;
	public static final int LEVEL_ERROR = 40;
	public static final int LEVEL_FAULT = 50;
	public static final int LEVEL_OFF   = 100;
	
	/**
	 * Matching is exact and case-sensitive, so null, "Debug" or any unknown name falls through to
	 * LEVEL_OFF, the same result as "off".
	 */
	public static int parseLevel(String s) {
		if ("all".equals(s)) {
			return LEVEL_ALL;
		}
		if ("debug".equals(s)) {
			return LEVEL_DEBUG;
		}
		if ("info".equals(s)) {
			return LEVEL_INFO;
		}
		if ("warn".equals(s)) {
			return LEVEL_WARN;
		}
		if ("error".equals(s)) {
			return LEVEL_ERROR;
		}
		if ("fault".equals(s)) {
			return LEVEL_FAULT;
		}
		if ("off".equals(s)) {
			return LEVEL_OFF;
		}
		return LEVEL_OFF;
	}
}
