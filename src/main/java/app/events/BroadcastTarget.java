package app.events;

/**
 * Owner of a LauncherReceiver of any kind other than 0 and 1: the receiver hands every broadcast
 * to it.
 */
public interface BroadcastTarget {
    /**
     * The broadcast's Intent is not passed on; implementers get only this call.
     */
    void onBroadcastReceived();
}
