// Stand-in for the listener of the ML Kit sample processors, as the QR decode passes it to BarcodeScannerTask: the
// codes found in the image, or the failure.
package app.barcode;

import java.util.List;

import app.crop.CropInfo;
import tasks.ResultCallback;

public interface BarcodeCallback extends ResultCallback<List<CropInfo>> {
}
