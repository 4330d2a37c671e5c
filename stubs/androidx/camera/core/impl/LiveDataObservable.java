// Stand-in for CameraX (androidx.camera), a device/camera library that Maven Central does not serve: only the
// members this tree calls, with plain bodies that let the project's code run. There is no real camera here.
package androidx.camera.core.impl;

import androidx.lifecycle.MutableLiveData;

public final class LiveDataObservable<T> {
    public final MutableLiveData<Result<T>> mLiveData = new MutableLiveData<>();

    public static final class Result<T> {
        private final T mValue;
        private final Throwable mError;

        private Result(T value, Throwable error) {
            mValue = value;
            mError = error;
        }

        public boolean completedSuccessfully() {
            return mError == null;
        }

        public T getValue() {
            return mValue;
        }

        public Throwable getError() {
            return mError;
        }
    }
}
