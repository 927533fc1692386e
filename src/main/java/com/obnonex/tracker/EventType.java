/*
 * Names of the event categories sent for page, touch, business and logger events.
 */
package com.obnonex.tracker;

public class EventType {
    public static final String EVENT_PAGE = "PageEvent";
    public static final String EVENT_TOUCH = "TouchEvent";
    public static final String EVENT_BUSINESS = "BusinessEvent";
    public static final String EVENT_LOGGER = "LoggerEvent";
}
