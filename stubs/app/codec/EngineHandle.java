package app.codec;

import android.os.IInterface;

/** Stands for the Play-services text recognizer interface of ML Kit (not served); TextEngineService only names its type. */
public interface EngineHandle extends IInterface {
}
