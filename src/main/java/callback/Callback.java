package callback;

/**
 * A pending asynchronous callback that a presenter can cancel when its page goes away.
 */
public interface Callback {
    /**
     * Called by the presenter once its page has gone away.
     */
    void cancel();
}
