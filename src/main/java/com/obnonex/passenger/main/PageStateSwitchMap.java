/*
 * Builds lookup tables from each MainActivity.PageState to a small case number. The static
 * initializer fills them once, and callers read them by indexing with a state's ordinal(). Every
 * table is sized to the current number of states, so any state a table does not list keeps Java's
 * default of 0. The assigned numbers start at 1, which leaves 0 free to mean "not handled".
 * Reordering or adding enum constants cannot misplace entries, because the ordinals are looked up
 * when the class loads.
 */
package com.obnonex.passenger.main;

/**
 * 页面状态到 switch 分支序号的映射
 */
public final class PageStateSwitchMap {
    /**
     * Covers nine states with 1 through 9 in flow order; for example, PAGE_MAP[PAY_PAGE.ordinal()]
     * is 8.
     */
    public static final int[] PAGE_MAP = new int[MainActivity.PageState.values().length];
    public static final int[] HOME_PAGE_MAP;
    public static final int[] HOME_PAGE_ONLY_MAP;
    public static final int[] ACTIVE_ORDER_MAP;
    public static final int[] TRIP_PAGE_MAP;
    public static final int[] TRIP_PAGE_ONLY_MAP;

    static {
        PAGE_MAP[MainActivity.PageState.HOME_PAGE.ordinal()] = 1;
        PAGE_MAP[MainActivity.PageState.APPOINT_PAGE.ordinal()] = 2;
        PAGE_MAP[MainActivity.PageState.CONFIRM_ASK_CAR_PAGE.ordinal()] = 3;
        PAGE_MAP[MainActivity.PageState.WAIT_ANSWER_PAGE.ordinal()] = 4;
        PAGE_MAP[MainActivity.PageState.WAIT_ARRIVE_PAGE.ordinal()] = 5;
        PAGE_MAP[MainActivity.PageState.DRIVER_ARRIVED_PAGE.ordinal()] = 6;
        PAGE_MAP[MainActivity.PageState.TRIPPING_PAGE.ordinal()] = 7;
        PAGE_MAP[MainActivity.PageState.PAY_PAGE.ordinal()] = 8;
        PAGE_MAP[MainActivity.PageState.TRIP_FINISHED.ordinal()] = 9;
        HOME_PAGE_MAP = new int[MainActivity.PageState.values().length];
        HOME_PAGE_MAP[MainActivity.PageState.HOME_PAGE.ordinal()] = 1;
        HOME_PAGE_ONLY_MAP = new int[MainActivity.PageState.values().length];
        HOME_PAGE_ONLY_MAP[MainActivity.PageState.HOME_PAGE.ordinal()] = 1;
        ACTIVE_ORDER_MAP = new int[MainActivity.PageState.values().length];
        // Numbering here does not follow PAGE_MAP: WAIT_ARRIVE_PAGE is 1 and HOME_PAGE is 5, while
        // APPOINT_PAGE, PAY_PAGE and TRIP_FINISHED stay 0.
        ACTIVE_ORDER_MAP[MainActivity.PageState.WAIT_ARRIVE_PAGE.ordinal()] = 1;
        ACTIVE_ORDER_MAP[MainActivity.PageState.CONFIRM_ASK_CAR_PAGE.ordinal()] = 2;
        ACTIVE_ORDER_MAP[MainActivity.PageState.DRIVER_ARRIVED_PAGE.ordinal()] = 3;
        ACTIVE_ORDER_MAP[MainActivity.PageState.TRIPPING_PAGE.ordinal()] = 4;
        ACTIVE_ORDER_MAP[MainActivity.PageState.HOME_PAGE.ordinal()] = 5;
        ACTIVE_ORDER_MAP[MainActivity.PageState.WAIT_ANSWER_PAGE.ordinal()] = 6;
        TRIP_PAGE_MAP = new int[MainActivity.PageState.values().length];
        TRIP_PAGE_MAP[MainActivity.PageState.HOME_PAGE.ordinal()] = 1;
        TRIP_PAGE_MAP[MainActivity.PageState.WAIT_ARRIVE_PAGE.ordinal()] = 2;
        TRIP_PAGE_MAP[MainActivity.PageState.DRIVER_ARRIVED_PAGE.ordinal()] = 3;
        TRIP_PAGE_MAP[MainActivity.PageState.TRIPPING_PAGE.ordinal()] = 4;
        // Holds the same four entries and numbers as TRIP_PAGE_MAP, just as HOME_PAGE_ONLY_MAP
        // matches HOME_PAGE_MAP.
        TRIP_PAGE_ONLY_MAP = new int[MainActivity.PageState.values().length];
        TRIP_PAGE_ONLY_MAP[MainActivity.PageState.HOME_PAGE.ordinal()] = 1;
        TRIP_PAGE_ONLY_MAP[MainActivity.PageState.WAIT_ARRIVE_PAGE.ordinal()] = 2;
        TRIP_PAGE_ONLY_MAP[MainActivity.PageState.DRIVER_ARRIVED_PAGE.ordinal()] = 3;
        TRIP_PAGE_ONLY_MAP[MainActivity.PageState.TRIPPING_PAGE.ordinal()] = 4;
    }

    public PageStateSwitchMap() {
    }
}
