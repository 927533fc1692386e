/*
 * Static fan-out logger. Appenders are kept in one shared list, and each logX call passes its
 * fixed level, the tag and the content to every registered appender in list order. No level
 * filtering happens here; each appender's log method receives every call. The list holds at most
 * one appender per concrete class, because adding one replaces any earlier instance of the same
 * class.
 */
package com.obnonex.log;

import java.util.ArrayList;

public class Logger {
	private static ArrayList<com.obnonex.log.appender.Logger> appenders = new ArrayList<com.obnonex.log.appender.Logger>();
	
	/**
	 * Null is ignored. When an appender of an already-registered class is added, the old one is
	 * removed first, so the newcomer moves to the end of the call order.
	 */
	public static void addAppender(com.obnonex.log.appender.Logger appender) {
		if (null == appender) {
			return;
		}
		
		for (int i = 0; i < appenders.size(); i++) {
			if (appender.getClass() == appenders.get(i).getClass()) {
				appenders.remove(i); //remove old
				break;
			}
		}
		appenders.add(appender);
	}
	
	/**
	 * Matches by identity rather than class, so a different instance of the same class stays
	 * registered.
	 */
	public static void removeAppender(com.obnonex.log.appender.Logger appender) {
		for (int i = 0; i < appenders.size(); i++) {
			if (appender == appenders.get(i)) {
				appenders.remove(i);
				return;
			}
		}
	}
	
	public static void logDebug(String tag, String content) {
		for (int i = 0; i < appenders.size(); i++) {
			appenders.get(i).log(LogLevel.LEVEL_DEBUG,tag, content);
		}
	}

	/**
	 * The tag is the runtime class's simple name, so a null obj throws NullPointerException before
	 * anything is logged.
	 */
	public static void logDebugByObject(Object obj, String content) {
		String tag = obj.getClass().getSimpleName();
		logDebug(tag, content);
	}
	
	public static void logError(String tag, String content) {
		for (int i = 0; i < appenders.size(); i++) {
			appenders.get(i).log(LogLevel.LEVEL_ERROR, tag, content);
		}
	}
	
	public static void logFault(String tag, String content) {
		for (int i = 0; i < appenders.size(); i++) {
			appenders.get(i).log(LogLevel.LEVEL_FAULT, tag, content);
		}
	}
	
	public static void logInfo(String tag, String content) {
		for (int i = 0; i < appenders.size(); i++) {
			appenders.get(i).log(LogLevel.LEVEL_INFO, tag, content);
		}
	}
	
	public static void logWarn(String tag, String content) {
		for (int i = 0; i < appenders.size(); i++) {
			appenders.get(i).log(LogLevel.LEVEL_WARN, tag, content);
		}
	}
}
