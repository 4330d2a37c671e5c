/*
 * Defines the eight QR data-mask conditions, each a predicate on row and column, and applies one
 * by flipping each selected module of a square grid. MatrixParser.remask picks the mask by
 * values()[maskIndex], so the order of the constants must stay that of the 3-bit codes.
 */
package qrdecoder;

import com.google.zxing.common.BitMatrix;

/**
 * The eight QR data masks, in the order of their 3-bit reference in the format information.
 * Unmasking flips every module that the mask selects, so unmasking twice restores the grid.
 */
public enum MaskPattern {
    MASK_000 {
        @Override
        boolean isMasked(int row, int column) {
            return (row + column) % 2 == 0;
        }
    },
    MASK_001 {
        @Override
        boolean isMasked(int row, int column) {
            return row % 2 == 0;
        }
    },
    MASK_010 {
        @Override
        boolean isMasked(int row, int column) {
            return column % 3 == 0;
        }
    },
    MASK_011 {
        @Override
        boolean isMasked(int row, int column) {
            return (row + column) % 3 == 0;
        }
    },
    MASK_100 {
        @Override
        boolean isMasked(int row, int column) {
            return (row / 2 + column / 3) % 2 == 0;
        }
    },
    MASK_101 {
        @Override
        boolean isMasked(int row, int column) {
            // Example: row 2, column 3 gives 6 % 2 + 6 % 3 = 0, so that module is masked; row 1,
            // column 1 gives 1 + 1 = 2, so it is not.
            return (row * column) % 2 + (row * column) % 3 == 0;
        }
    },
    MASK_110 {
        @Override
        boolean isMasked(int row, int column) {
            return ((row * column) % 2 + (row * column) % 3) % 2 == 0;
        }
    },
    MASK_111 {
        @Override
        boolean isMasked(int row, int column) {
            return ((row + column) % 2 + (row * column) % 3) % 2 == 0;
        }
    };

    abstract boolean isMasked(int row, int column);

    public final void unmask(BitMatrix bits, int dimension) {
        for (int row = 0; row < dimension; row++) {
            for (int column = 0; column < dimension; column++) {
                if (isMasked(row, column)) {
                    // BitMatrix takes x then y, so the column comes before the row.
                    bits.flip(column, row);
                }
            }
        }
    }
}
