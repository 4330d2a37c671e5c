package datamatrix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.zxing.BinaryBitmap;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import com.google.zxing.datamatrix.decoder.Decoder;

import datamatrix.detector.Detector;

/**
 * Reads a Data Matrix symbol either straight from an axis-aligned image (PURE_BARCODE hint) or by
 * locating its corners first.
 */
public final class DataMatrixReader implements Reader {

    public static final ResultPoint[] EMPTY_POINTS = new ResultPoint[0];

    /**
     * One decoder per reader, shared by both decode paths.
     */
    public final Decoder decoder = new Decoder();

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
        throws NotFoundException, ChecksumException, FormatException {
            DecoderResult decoderResult;
            ResultPoint[] points;
            // Only the presence of the hint matters; its value is ignored. The pure path assumes
            // the image holds just the unrotated symbol.
            if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
                BitMatrix bits = image.getBlackMatrix();
                int[] topLeft = bits.getTopLeftOnBit();
                int[] bottomRight = bits.getBottomRightOnBit();
                if (topLeft == null || bottomRight == null) {
                throw NotFoundException.getNotFoundInstance();
                }

                // Walk right from the top-left black pixel to measure the module size
                int width = bits.getWidth();
                int edge = topLeft[0];
                int startRow = topLeft[1];
                // The first run of black pixels along the top row is taken as one module. Example:
                // black from x=10 to x=13, white at 14, gives moduleSize 4.
                while (edge < width && bits.get(edge, startRow)) {
                edge++;
                }
                // A run reaching the right edge has no module boundary to measure against.
                if (edge == width) {
                throw NotFoundException.getNotFoundInstance();
                }
                int moduleSize = edge - topLeft[0];
                if (moduleSize == 0) {
                throw NotFoundException.getNotFoundInstance();
                }

                int top = topLeft[1];
                int bottom = bottomRight[1];
                int left = topLeft[0];
                int right = bottomRight[0];

                // Integer division drops partial modules. Example: left 10, right 49 gives 40 px /
                // 4 = 10 modules.
                int matrixWidth = (right - left + 1) / moduleSize;
                int matrixHeight = (bottom - top + 1) / moduleSize;
                if (matrixWidth <= 0 || matrixHeight <= 0) {
                throw NotFoundException.getNotFoundInstance();
                }

                // Push in the "border" by half the module width so that we start
                // sampling in the middle of the module. Just in case the image is a
                // little off, this will help recover.
                int nudge = moduleSize / 2;
                top += nudge;
                left += nudge;

                // Now just read off the bits
                BitMatrix bits2 = new BitMatrix(matrixWidth, matrixHeight);
                for (int y = 0; y < matrixHeight; y++) {
                // Together with the nudge, each sample lands in the centre of a module rather than
                // on its edge.
                int iOffset = top + y * moduleSize;
                for (int x = 0; x < matrixWidth; x++) {
                    if (bits.get(left + x * moduleSize, iOffset)) {
                    bits2.set(x, y);
                    }
                }
                }
                bits = bits2;

                decoderResult = decoder.decode(bits);
                // This path reports no corner points.
                points = EMPTY_POINTS;
            } else {
                // 构造DataMatrixDetector  用当前对象中的image作为参数
                Detector detector = new Detector(image.getBlackMatrix());
                // Assumes the detector returns exactly four corners.
                ResultPoint[] cornerPoints = detector.rectangleDetector.detect();

                ResultPoint pointA = cornerPoints[0];
                ResultPoint pointB = cornerPoints[1];
                ResultPoint pointC = cornerPoints[2];
                ResultPoint pointD = cornerPoints[3];

                List<Detector.ResultPointsAndTransitions> transitions = new ArrayList<>(4);
                transitions.add(detector.transitionsBetween(pointA, pointB));
                transitions.add(detector.transitionsBetween(pointA, pointC));
                transitions.add(detector.transitionsBetween(pointB, pointD));
                transitions.add(detector.transitionsBetween(pointC, pointD));
                //交点值从小到大， transitions.get(0) 最小， transitions.get(1) 次小
                Collections.sort(transitions, new Detector.ResultPointsAndTransitionsComparator());

                Detector.ResultPointsAndTransitions lSideOne = transitions.get(0);
                Detector.ResultPointsAndTransitions lSideTwo = transitions.get(1);

                // The corner shared by both L sides is counted twice; every other corner is
                // counted once.
                Map<ResultPoint, Integer> pointCount = new HashMap<>();
                Detector.increment(pointCount, lSideOne.from);
                Detector.increment(pointCount, lSideOne.to);
                Detector.increment(pointCount, lSideTwo.from);
                Detector.increment(pointCount, lSideTwo.to);
                ResultPoint maybeTopLeft = null;
                ResultPoint bottomLeft = null;
                ResultPoint maybeBottomRight = null;
                for (Map.Entry<ResultPoint, Integer> entry : pointCount.entrySet()) {
                    ResultPoint point = entry.getKey();
                    Integer value = entry.getValue();
                    if (value == 2) {
                        bottomLeft = point; // this is definitely the bottom left, then -- end of two L sides
                    }else {
                        // Otherwise it's either top left or bottom right -- just assign the two arbitrarily now
                        if (maybeTopLeft == null) {
                            maybeTopLeft = point;
                        } else {
                            maybeBottomRight = point;
                        }
                    }
                }

                // Fails when the two lowest-transition sides share no corner, for example when
                // they are opposite sides.
                if (maybeTopLeft == null || bottomLeft == null || maybeBottomRight == null) {
                    throw NotFoundException.getNotFoundInstance();
                }

                // Bottom left is correct but top left and bottom right might be switched
                ResultPoint[] corners = { maybeTopLeft, bottomLeft, maybeBottomRight };
                // Use the dot product trick to sort them out
                ResultPoint.orderBestPatterns(corners);

                // Now we know which is which:
                ResultPoint bottomRight = corners[0];
                bottomLeft = corners[1];
                ResultPoint topLeft = corners[2];

                // Which point didn't we find in relation to the "L" sides? That's the top right corner
                ResultPoint topRight;
                // The top right is the only corner that is not an endpoint of either L side.
                if (!pointCount.containsKey(pointA)) {
                    topRight = pointA;
                } else if (!pointCount.containsKey(pointB)) {
                    topRight = pointB;
                } else if (!pointCount.containsKey(pointC)) {
                    topRight = pointC;
                } else {
                    topRight = pointD;
                }

                // Next determine the dimension by tracing along the top or right side and counting black/white
                // transitions. Since we start inside a black module, we should see a number of transitions
                // equal to 1 less than the code dimension. Well, actually 2 less, because we are going to
                // end on a black module:

                // The top right point is actually the corner of a module, which is one of the two black modules
                // adjacent to the white module at the top right. Tracing to that corner from either the top left
                // or bottom right should work here.

                int dimensionTop = detector.transitionsBetween(topLeft, topRight).transitions;
                int dimensionRight = detector.transitionsBetween(bottomRight, topRight).transitions;

                // Example: 9 transitions rounds up to 10, and the +2 for the two end modules gives
                // a dimension of 12.
                if ((dimensionTop & 0x01) == 1) {
                    // it can't be odd, so, round... up?
                    dimensionTop++;
                }
                dimensionTop += 2;

                if ((dimensionRight & 0x01) == 1) {
                    // it can't be odd, so, round... up?
                    dimensionRight++;
                }
                dimensionRight += 2;

                BitMatrix bits;
                ResultPoint correctedTopRight;

                // Rectanguar symbols are 6x16, 6x28, 10x24, 10x32, 14x32, or 14x44. If one dimension is more
                // than twice the other, it's certainly rectangular, but to cut a bit more slack we accept it as
                // rectangular if the bigger side is at least 7/4 times the other:
                if (4 * dimensionTop >= 7 * dimensionRight || 4 * dimensionRight >= 7 * dimensionTop) {
                    // The matrix is rectangular

                    // Two candidates for the top right corner, extended along the top and the right side
                    float corr = (float) Detector.distance(bottomLeft, bottomRight) / dimensionTop;
                    int norm = Detector.distance(topLeft, topRight);
                    float cos = (topRight.getX() - topLeft.getX()) / norm;
                    float sin = (topRight.getY() - topLeft.getY()) / norm;
                    ResultPoint candidateTop = new ResultPoint(topRight.getX() + corr * cos, topRight.getY() + corr * sin);

                    corr = (float) Detector.distance(bottomLeft, topLeft) / dimensionRight;
                    norm = Detector.distance(bottomRight, topRight);
                    cos = (topRight.getX() - bottomRight.getX()) / norm;
                    sin = (topRight.getY() - bottomRight.getY()) / norm;
                    ResultPoint candidateRight = new ResultPoint(topRight.getX() + corr * cos, topRight.getY() + corr * sin);

                    // Only candidates inside the image are considered. If both qualify, the one
                    // whose transition counts best match the measured dimensions wins.
                    if (!detector.isValid(candidateTop)) {
                        correctedTopRight = detector.isValid(candidateRight) ? candidateRight : null;
                    } else if (!detector.isValid(candidateRight)) {
                        correctedTopRight = candidateTop;
                    } else {
                        int errorTop = Math.abs(dimensionTop - detector.transitionsBetween(topLeft, candidateTop).transitions)
                                + Math.abs(dimensionRight - detector.transitionsBetween(bottomRight, candidateTop).transitions);
                        int errorRight = Math.abs(dimensionTop - detector.transitionsBetween(topLeft, candidateRight).transitions)
                                + Math.abs(dimensionRight - detector.transitionsBetween(bottomRight, candidateRight).transitions);
                        correctedTopRight = errorTop <= errorRight ? candidateTop : candidateRight;
                    }
                    // Neither candidate is inside the image, so the uncorrected corner is kept.
                    if (correctedTopRight == null) {
                        correctedTopRight = topRight;
                    }

                    // The dimensions are recounted against the corrected corner and only rounded
                    // to even here.
                    dimensionTop = detector.transitionsBetween(topLeft, correctedTopRight).transitions;
                    dimensionRight = detector.transitionsBetween(bottomRight, correctedTopRight).transitions;

                    if ((dimensionTop & 0x01) == 1) {
                        // it can't be odd, so, round... up?
                        dimensionTop++;
                    }

                    if ((dimensionRight & 0x01) == 1) {
                        // it can't be odd, so, round... up?
                        dimensionRight++;
                    }

                    // The width is the count along the top and the height the count along the
                    // right side.
                    bits = Detector.sampleGrid(detector.image, topLeft, bottomLeft, bottomRight, correctedTopRight, dimensionTop, dimensionRight);

                } else {
                    // The matrix is square
                    int dimension = Math.min(dimensionRight, dimensionTop);
                    // correct top right point to match the white module
                    float corr = (float) Detector.distance(bottomLeft, bottomRight) / dimension;
                    int norm = Detector.distance(topLeft, topRight);
                    float cos = (topRight.getX() - topLeft.getX()) / norm;
                    float sin = (topRight.getY() - topLeft.getY()) / norm;
                    ResultPoint candidateTop = new ResultPoint(topRight.getX() + corr * cos, topRight.getY() + corr * sin);

                    corr = (float) Detector.distance(bottomLeft, topLeft) / dimension;
                    norm = Detector.distance(bottomRight, topRight);
                    cos = (topRight.getX() - bottomRight.getX()) / norm;
                    sin = (topRight.getY() - bottomRight.getY()) / norm;
                    ResultPoint candidateRight = new ResultPoint(topRight.getX() + corr * cos, topRight.getY() + corr * sin);

                    if (!detector.isValid(candidateTop)) {
                        correctedTopRight = detector.isValid(candidateRight) ? candidateRight : null;
                    } else if (!detector.isValid(candidateRight)) {
                        correctedTopRight = candidateTop;
                    } else {
                        // In a square symbol, the top and right sides should show equal transition
                        // counts, so the candidate with the smaller difference wins.
                        int errorTop = Math.abs(detector.transitionsBetween(topLeft, candidateTop).transitions
                                - detector.transitionsBetween(bottomRight, candidateTop).transitions);
                        int errorRight = Math.abs(detector.transitionsBetween(topLeft, candidateRight).transitions
                                - detector.transitionsBetween(bottomRight, candidateRight).transitions);
                        correctedTopRight = errorTop <= errorRight ? candidateTop : candidateRight;
                    }
                    if (correctedTopRight == null) {
                        correctedTopRight = topRight;
                    }

                    // Redetermine the dimension using the corrected top right point
                    int dimensionCorrected = Math.max(detector.transitionsBetween(topLeft, correctedTopRight).transitions,
                            detector.transitionsBetween(bottomRight, correctedTopRight).transitions);
                    // Example: max 13 becomes 14 and stays 14; max 14 becomes 15, then 16. The
                    // result is always even.
                    dimensionCorrected++;
                    if ((dimensionCorrected & 0x01) == 1) {
                        dimensionCorrected++;
                    }
                    bits = Detector.sampleGrid(detector.image, topLeft, bottomLeft, bottomRight, correctedTopRight, dimensionCorrected, dimensionCorrected);
                }

                // Corner order: top left, bottom left, bottom right, top right.
                points = new ResultPoint[] { topLeft, bottomLeft, bottomRight, correctedTopRight };
                decoderResult = decoder.decode(bits);

            }

            // Metadata is attached only when the decoder supplied it.
            Result result = new Result(decoderResult.getText(),
                    decoderResult.getRawBytes(),
                    points,
                    BarcodeFormat.DATA_MATRIX);
            List<byte[]> byteSegments = decoderResult.getByteSegments();
            if (byteSegments != null) {
                result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
            }
            String ecLevel = decoderResult.getECLevel();
            if (ecLevel != null) {
                result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
            }

        return result;
    }

    /**
     * The fields are final and nothing is cached per image, so there is nothing to clear.
     */
    @Override
	public void reset() {

	}

}
