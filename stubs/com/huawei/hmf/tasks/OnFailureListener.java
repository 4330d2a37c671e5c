package com.huawei.hmf.tasks;

/** Stand-in for the HMS task failure listener. */
public interface OnFailureListener {
    void onFailure(Exception exception);
}
