package app.model2;

import android.os.IInterface;

/** Stands for the Play-services barcode detector interface of ML Kit (not served); ScanService only names its type. */
public interface Scanner extends IInterface {
}
