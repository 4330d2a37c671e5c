// Stand-in for the listener of the ML Kit sample processors (vision.VisionProcessorBase), as the image viewer passes
// it: the processor's result or its failure.
package tasks;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(Exception e);
}
