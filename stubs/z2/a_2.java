// Stand-in for ML Kit's BarcodeScanner client (not served): finds the codes in an image.
package z2;

import com.google.android.gms.tasks.Task;

import java.util.List;

import app.barcode.ImageInput;
import app.crop.CropInfo;

public interface a_2 {
    Task<List<CropInfo>> process(ImageInput image);
}
