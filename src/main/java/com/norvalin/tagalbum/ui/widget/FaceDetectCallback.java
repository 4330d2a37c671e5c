/*
 * Gathers cropped face buffers from several crop threads through a shared counter and lists. Once
 * every crop has reported, it runs recognition on each buffer and queues a detection task for that
 * box on the view's executor.
 */
package com.norvalin.tagalbum.ui.widget;

import android.util.Log;

import androidx.camera.core.u_2;

import app.util.TensorFlowUtils;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class FaceDetectCallback extends CropCallback {
    public final List crops;
    public final AtomicInteger pending;
    public final List buffers;
    public final PersonEditView view;

    @Override
    public void onCropped(PersonEditView.EditorBox editorBox, ByteBuffer buffer) {
        if (buffer != null) {
            // Buffer and box are added together under one lock, so index i in both lists refers to
            // the same crop.
            synchronized (buffers) {
                buffers.add(buffer);
                crops.add(editorBox);
            }
        }
        // run recognition once all crops have been delivered
        if (pending.decrementAndGet() == 0 && buffers.size() > 0) {
            for (int i = 0; i < buffers.size(); i++) {
                float[] embeddings = TensorFlowUtils.recognize((ByteBuffer) buffers.get(i));
                if (embeddings == null) {
                    Log.d("PersonEditView", "detect face failed");
                }
                else {
                    view.executor.execute(new PersonEditView.DetectTask((PersonEditView.EditorBox) crops.get(i), embeddings,
                            u_2.f));
                }
            }
        }
    }

    public FaceDetectCallback(PersonEditView view, final List buffers, final List crops,
                              final AtomicInteger numToBeDetect, final PersonEditView.Callback callback) {
        super(view);
        this.view = view;
        this.buffers = buffers;
        this.crops = crops;
        this.pending = numToBeDetect;
    }
}
