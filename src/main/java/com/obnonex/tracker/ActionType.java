/*
 * String values for the "action" field of page events; PageTracker sends the enter, exit, show and
 * hide values.
 */
package com.obnonex.tracker;

public class ActionType {
    public static final String ACTION_CLICK = "click";
    public static final String ACTION_LONG_CLICK = "longClick";
    public static final String ACTION_ENTER= "enter";
    public static final String ACTION_EXIT= "exit";
    public static final String ACTION_SHOW = "show";
    public static final String ACTION_HIDE= "hide";
    public static final String ACTION_PAGE_STATUS = "pageStatus";
    public static final String ACTION_PAGE = "page";
}
