/*
 * Builds log and antilog tables for binary finite fields from a reduction polynomial bitmask and a
 * size, then multiplies and inverts elements by adding or negating logarithms modulo size minus
 * one. Six shared fields are created once at class load, two of them also reachable under alias
 * names. Each field owns its zero and one polynomials, which GaloisPoly returns as shared results.
 */
package reedsolomon;

public final class GaloisField {
    public static final GaloisField FIELD_4096;
    public static final GaloisField FIELD_1024;
    public static final GaloisField FIELD_64;
    public static final GaloisField FIELD_16;
    public static final GaloisField FIELD_256_BASE0;
    public static final GaloisField FIELD_256;

    public static final GaloisField QR_CODE_FIELD;
    public static final GaloisField AZTEC_DATA_6;

    public final int primitive;
    public final int size;
    public final int generatorBase;
    public final int[] expTable;
    public final int[] logTable;

    public final GaloisPoly zero;
    public final GaloisPoly one;

    static {
        FIELD_4096 = new GaloisField(0x1069, 4096, 1);
        FIELD_1024 = new GaloisField(0x409, 1024, 1);
        FIELD_64 = new GaloisField(0x43, 64, 1);
        FIELD_16 = new GaloisField(0x13, 16, 1);
        FIELD_256_BASE0 = new GaloisField(0x11D, 256, 0);
        FIELD_256 = new GaloisField(0x12D, 256, 1);

        QR_CODE_FIELD = FIELD_256_BASE0;
        AZTEC_DATA_6 = FIELD_64;
    }

    public GaloisField(int primitive, int n, int generatorBase) {
        this.primitive = primitive;
        this.size = n;
        this.generatorBase = generatorBase;
        this.expTable = new int[n];
        this.logTable = new int[n];
        // build the power table by repeated doubling, reducing by the primitive polynomial
        int value = 1;
        for (n = 0; n < this.size; n++) {
            this.expTable[n] = value;
            value <<= 1;
            // Past the top bit, the value is xored with the polynomial and masked to size-1 bits:
            // in FIELD_16, 8 doubles to 16, and 15 & (16 ^ 0x13) gives 3.
            if (value >= this.size) {
                value = (this.size - 1) & (value ^ primitive);
            }
        }
        // The last exponent wraps back to 1 and is skipped, so logTable[1] stays 0. logTable[0]
        // also stays 0, which is why zero is handled separately.
        for (n = 0; n < this.size - 1; n++) {
            this.logTable[this.expTable[n]] = n;
        }
        this.zero = new GaloisPoly(this, new int[]{0});
        this.one = new GaloisPoly(this, new int[]{1});
    }

    /**
     * The coefficient sits at index 0, highest degree first, followed by degree zeros; a zero
     * coefficient gives the shared zero.
     */
    public GaloisPoly buildMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        } else if (coefficient == 0) {
            return this.zero;
        } else {
            int[] coefficients = new int[(degree + 1)];
            coefficients[0] = coefficient;
            return new GaloisPoly(this, coefficients);
        }
    }

    public int inverse(int value) {
        if (value != 0) {
            // In FIELD_16 the log of 2 is 1, so the inverse of 2 is expTable[14].
            return this.expTable[(this.size - this.logTable[value]) - 1];
        }
        throw new ArithmeticException();
    }

    public int multiply(int x, int y) {
        return (x == 0 || y == 0) ? 0 : this.expTable[(this.logTable[x] + this.logTable[y]) % (this.size - 1)];
    }

    @Override
    public String toString() {
        return "GF(0x" + Integer.toHexString(this.primitive) + ',' + this.size + ')';
    }
}
