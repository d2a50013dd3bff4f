package unnamed;

/**
 * Told whether the handling of a purchase (its acknowledgement) succeeded.
 */
interface ResultCallback {

    /**
     * Called with true when the acknowledgement succeeded and false when it failed.
     */
    void handleResult(boolean b);
}
