package cn.calsaza.function.listener;

/**
 * Receives the result of a command.
 */
public interface ResultListener<K> {
    /**
     * The result type depends on the command.
     */
    void onResult(K result);
}
