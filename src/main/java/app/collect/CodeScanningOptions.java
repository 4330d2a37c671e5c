/*
 * Copies five settings out of a shared Builder under new names: autoZoom becomes mode, width
 * becomes zoomLevel and height becomes maxResults, each cast to its own type.
 */
package app.collect;

import builders.Builder;

public final class CodeScanningOptions {
    public final ScanFormats formats;
    public final CodeKey mode;
    public final Integer maxResults;
    public final DetectorOptions performance;
    public final Integer zoomLevel;

    public CodeScanningOptions(Builder options) {
        formats = (ScanFormats) options.formats;
        mode = (CodeKey) options.autoZoom;
        performance = (DetectorOptions) options.performance;
        zoomLevel = (Integer) options.width;
        maxResults = (Integer) options.height;
    }
}
