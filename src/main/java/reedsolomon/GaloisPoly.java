/*
 * Represents polynomials over a GaloisField as coefficient arrays ordered from the highest degree
 * down. Leading zeros are trimmed, so the zero polynomial is the single array {0}. Addition is
 * xor, since addition and subtraction coincide, and multiplication combines field products
 * coefficient by coefficient. Results are new objects except where an operand can be returned as
 * is, and mixing polynomials from different fields is rejected.
 */
package reedsolomon;

import java.util.Objects;

public final class GaloisPoly {
    public final GaloisField field;
    public final int[] coefficients;

    /**
     * Returns the field's shared zero for 0, and this same object rather than a copy for 1.
     */
    public GaloisPoly multiplyByScalar(int scalar) {
        if (scalar == 0) {
            return this.field.zero;
        }
        if (scalar == 1) {
            return this;
        }
        int length = this.coefficients.length;
        int[] product = new int[length];
        for (int index = 0; index < length; index++) {
            product[index] = this.field.multiply(this.coefficients[index], scalar);
        }
        return new GaloisPoly(this.field, product);
    }

    /**
     * Schoolbook product with xor as addition: (x + 1)(x + 1) gives coefficients {1, 1^1, 1},
     * which is x^2 + 1.
     */
    public GaloisPoly multiply(GaloisPoly other) {
        if (!this.field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        } else if (isZero() || other.isZero()) {
            return this.field.zero;
        } else {
            int[] left = this.coefficients;
            int length = left.length;
            int[] right = other.coefficients;
            int[] product = new int[((length + right.length) - 1)];
            for (int i = 0; i < length; i++) {
                int coefficient = left[i];
                for (int j = 0; j < right.length; j++) {
                    int index = i + j;
                    product[index] = product[index] ^ this.field.multiply(coefficient, right[j]);
                }
            }
            return new GaloisPoly(this.field, product);
        }
    }

    /**
     * Multiplies by coefficient times x^degree: the products fill the front of the array, and the
     * degree extra slots at the end stay zero.
     */
    public GaloisPoly multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        } else if (coefficient == 0) {
            return this.field.zero;
        } else {
            int length = this.coefficients.length;
            int[] product = new int[(degree + length)];
            for (int index = 0; index < length; index++) {
                product[index] = this.field.multiply(this.coefficients[index], coefficient);
            }
            return new GaloisPoly(this.field, product);
        }
    }

    /**
     * When no trimming is needed the given array itself is kept, so the caller must not change it
     * afterwards; an all-zero input becomes {0}.
     */
    public GaloisPoly(GaloisField galoisField, int[] values) {
        if (values.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = galoisField;
        int length = values.length;
        if (length <= 1 || values[0] != 0) {
            this.coefficients = values;
            return;
        }
        // strip leading zero coefficients
        int i = 1;
        while (i < length && values[i] == 0) {
            i++;
        }
        if (i == length) {
            this.coefficients = new int[]{0};
            return;
        }
        this.coefficients = new int[(length - i)];
        int[] trimmed = this.coefficients;
        System.arraycopy(values, i, trimmed, 0, trimmed.length);
    }

    /**
     * Indexes from the end, so degree 0 is the last element; a degree above getDegree throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getCoefficient(int degree) {
        int[] values = this.coefficients;
        return values[(values.length - 1) - degree];
    }

    /**
     * Relies on the trimmed form: only the zero polynomial has 0 as its first element.
     */
    public boolean isZero() {
        return this.coefficients[0] == 0;
    }

    public int getDegree() {
        return this.coefficients.length - 1;
    }

    /**
     * Aligns both polynomials on the constant term: the extra high terms of the longer one are
     * copied, and the rest are xored. Equal leading terms cancel, and the constructor then trims
     * them.
     */
    public GaloisPoly addOrSubtract(GaloisPoly other) {
        if (!this.field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        } else if (isZero()) {
            return other;
        } else {
            if (other.isZero()) {
                return this;
            }
            int[] larger = this.coefficients;
            int[] smaller = other.coefficients;
            if (larger.length <= smaller.length) {
                int[] temp = larger;
                larger = smaller;
                smaller = temp;
            }
            int[] sum = new int[larger.length];
            int lengthDiff = larger.length - smaller.length;
            System.arraycopy(larger, 0, sum, 0, lengthDiff);
            for (int i = lengthDiff; i < larger.length; i++) {
                sum[i] = smaller[i - lengthDiff] ^ larger[i];
            }
            return new GaloisPoly(this.field, sum);
        }
    }

    /**
     * Uses Horner's rule from the highest coefficient: for {1, 2, 3} at x, value goes 1, then x*1
     * ^ 2, then x*(x ^ 2) ^ 3, with products taken in the field.
     */
    public int evaluateAt(int x) {
        int index = 0;
        // At 0 only the constant term survives.
        if (x == 0) {
            return getCoefficient(0);
        }
        int value;
        int[] values;
        if (x == 1) {
            // at 1 the result is the sum (xor) of all coefficients
            values = this.coefficients;
            int length = values.length;
            x = 0;
            while (index < length) {
                value = values[index];
                GaloisField ignored = GaloisField.FIELD_4096;
                x ^= value;
                index++;
            }
            return x;
        }
        values = this.coefficients;
        value = values[0];
        int length2 = values.length;
        index = 1;
        while (index < length2) {
            value = this.field.multiply(x, value) ^ this.coefficients[index];
            index++;
        }
        return value;
    }

    @Override
    public String toString() {
        // Prints each nonzero term as a power of the generator: in FIELD_16, {1, 8, 1} gives x^2 +
        // a^3x + 1, since 8 is expTable[3] and a coefficient of 1 is dropped before a variable.
        StringBuilder stringBuilder = new StringBuilder((getDegree() * 8));
        for (int degree = getDegree(); degree >= 0; degree--) {
            int coefficient = getCoefficient(degree);
            if (coefficient != 0) {
                if (coefficient < 0) {
                    stringBuilder.append(" - ");
                    coefficient = -coefficient;
                } else if (stringBuilder.length() > 0) {
                    stringBuilder.append(" + ");
                }
                // The coefficient is written except when it is 1 and a variable follows it.
                if (!(degree != 0 && coefficient == 1)) {
                    GaloisField galoisField = this.field;
                    Objects.requireNonNull(galoisField);
                    if (coefficient == 0) {
                        throw new IllegalArgumentException();
                    }
                    int log = galoisField.logTable[coefficient];
                    if (log == 0) {
                        stringBuilder.append('1');
                    } else if (log == 1) {
                        stringBuilder.append('a');
                    } else {
                        stringBuilder.append("a^");
                        stringBuilder.append(log);
                    }
                }
                if (degree != 0) {
                    if (degree == 1) {
                        stringBuilder.append('x');
                    } else {
                        stringBuilder.append("x^");
                        stringBuilder.append(degree);
                    }
                }
            }
        }
        return stringBuilder.toString();
    }
}
