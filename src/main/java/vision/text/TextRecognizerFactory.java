/*
 * Unwraps a Context from the wrapper and builds a TextRecognizerImpl2 with the model name that a
 * subclass supplies.
 */
package vision.text;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Objects;

import app.wire.RecognizerFactory;
import app.wire.TextRecognizer;

import dynamic.ObjectWrapper;

public abstract class TextRecognizerFactory extends RecognizerFactory {

  @Override
  public final TextRecognizer create(wrapper.ObjectWrapper wrapper) {
    Context context = (Context) ObjectWrapper.unwrap(wrapper);
    // A null unwrapped context fails here with NullPointerException, before any recognizer is
    // built.
    Objects.requireNonNull(context, "null reference");
    return new TextRecognizerImpl2(context, getModelName());
  }

  @NonNull
  public abstract String getModelName();
}
