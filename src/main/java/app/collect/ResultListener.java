/*
 * Callback interface that receives a LogPayload through its single method, onResult.
 */
package app.collect;

public interface ResultListener {
    void onResult(LogPayload payload);
}
