/*
 * Base for receivers of a crop result: the editor box plus its model input buffer, or null.
 */
package com.norvalin.tagalbum.ui.widget;

import java.nio.ByteBuffer;

public abstract class CropCallback {
    public CropCallback(PersonEditView view) {}

    public abstract void onCropped(PersonEditView.EditorBox editorBox, ByteBuffer buffer);
}
