package co.mobiwise.library;

/**
 * Listener and topic control for GCM. unRegisterListener takes no argument, so one listener cannot
 * be removed on its own.
 */
public interface IGCMManager {
    /**
     * Add new listener to listener list.
     *
     * @param gcmListener listener to add
     */
    void registerListener(GCMListener gcmListener);

    /**
     * Remove all listeners from listener list.
     */
    void unRegisterListener();

    /**
     * Subscribe to topic
     *
     * @param topic topic name
     */
    void subscribeTopic(String topic);

    /**
     * Unsubscribe to topic
     * @param topic topic name
     */
    void unSubscribeTopic(String topic);
}
