/*
 * Wraps the input connection that the keyboard uses so that Backspace first goes to the editor
 * action listener set on this field. Key events and surrounding-text deletions both reach that
 * listener, and when it returns true the text is left unchanged. The listener is kept in a field
 * by setOnEditorActionListener so the inner connection class can call it.
 */
package com.norvalin.tagalbum.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that hands Backspace presses to its {@link TextView.OnEditorActionListener}
 * before deleting text itself.
 */
public class BackspaceEditText extends AppCompatEditText {

    /**
     * Same listener passed to the superclass, held here because the inner connection class reads
     * it; null means Backspace always falls through to normal deletion.
     */
    public OnEditorActionListener editorActionListener;

    public BackspaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public BackspaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection conn = super.onCreateInputConnection(outAttrs);

        // The wrapper forwards every call it does not override to the connection built by the
        // superclass, so normal typing is unaffected.
        BackSpaceInputConnection bsConn = new BackSpaceInputConnection(conn, true);
        return bsConn;
    }

    /**
     * Input connection that reports Backspace to the editor action listener; if the listener
     * consumes it, the default handling is skipped.
     */
    public class BackSpaceInputConnection extends InputConnectionWrapper {

        public BackSpaceInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            Log.d("BackspaceEditText","sendKeyEvent: "+event);
            // Every DEL event is checked whatever its action, so a single press normally reaches
            // the listener twice, once as ACTION_DOWN and once as ACTION_UP.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                // IME_NULL is the action id used for key-driven calls; the KeyEvent is passed so
                // the listener can tell Backspace apart.
                if (editorActionListener != null && editorActionListener.onEditorAction(
                        BackspaceEditText.this, EditorInfo.IME_NULL, event)) {
                    return true;
                }
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            Log.d("BackspaceEditText","commitText: "+text);
            return super.commitText(text, newCursorPosition);
        }

        /**
         * Input methods may delete text through this call instead of sending a key event, so a
         * synthetic ACTION_DOWN DEL event is built to give the listener the same signal either
         * way.
         */
        @Override
        public boolean deleteSurroundingText(int leftLength, int rightLength) {
            if ((editorActionListener != null) && editorActionListener.onEditorAction(
                    BackspaceEditText.this, EditorInfo.IME_NULL,
                    new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))) {
                return true;
            }
            return super.deleteSurroundingText(leftLength, rightLength);
        }
    }


    /**
     * Overridden so one call both keeps the normal TextView behaviour and makes the listener
     * visible to the input connection.
     */
    @Override
    public void setOnEditorActionListener(OnEditorActionListener listener) {
        super.setOnEditorActionListener(listener);

        // Save the listener in this class, so that the input connection can reach it.
        this.editorActionListener = listener;
    }

}
