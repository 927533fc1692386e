package com.dorvivia.library.app.mvp;

/**
 * Activity的状态查询。
 * 
 */
public interface ActivityStatus {

    /**
     * @return 视图是否存活
     */
    boolean isActive();

    boolean isForeground();

    /**
     * @return 视图是否已经结束
     */
    boolean isFinished();

    /** 是否终止 */
    boolean isStopped();

    /** 是否暂停 */
    boolean isPaused();

    /** 是否attach到所属的activity */
    boolean isAttached();

    /** 是否在等待状态 */
    boolean isLoading();

    /**
     * Clears the status flags reported by the methods above.
     */
    void resetStatus();

}
