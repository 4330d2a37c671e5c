/*
 * Empty interface; BarcodeScanner.maybeReport casts each DetectionInput it receives to Detection.
 */
package app.collect;

public interface DetectionInput {
}
