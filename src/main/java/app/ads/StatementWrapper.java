/*
 * Plays one of two unrelated roles depending on what target holds. With a GaloisField it decodes
 * Reed–Solomon codewords in place, and with a SQLiteStatement it forwards statement calls.
 * correctErrors drives the decoder: it computes syndromes, calls runEuclideanAlgorithm for the
 * error locator and evaluator, calls findErrorLocations and findErrorMagnitudes, then XORs each
 * magnitude into its position. Each method casts target when it runs.
 */
package app.ads;

import db.SqlStatement;
import net.sqlcipher.database.SQLiteStatement;
import reedsolomon.GaloisField;
import reedsolomon.GaloisPoly;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

public class StatementWrapper implements SqlStatement {
    public static volatile StatementWrapper instance;
    public Object target;

    public StatementWrapper(InitMarker marker) {}

    public StatementWrapper(){
        this.target = new CalendarConverter();
    }

    public StatementWrapper(Object target){
        this.target=target;
    }

    /**
     * The last element of received is the lowest-degree position, and numECBytes is the number of
     * check symbols. At most half that many errors can be corrected.
     */
    public void correctErrors(int[] received, int numECBytes) throws ReedSolomonException {
        GaloisField field = (GaloisField) this.target;
        GaloisPoly poly = new GaloisPoly(field, received);
        int[] syndromeCoefficients = new int[numECBytes];
        boolean noError = true;
        // Evaluates the received polynomial at expTable[generatorBase + i] and stores the
        // syndromes in reverse order. If every syndrome is zero, the codeword is left untouched.
        for (int i = 0; i < numECBytes; i++) {
            int exponent = field.generatorBase + i;
            int evaluation = poly.evaluateAt(field.expTable[exponent]);
            syndromeCoefficients[numECBytes - 1 - i] = evaluation;
            if (evaluation != 0) noError = false;
        }

        if (noError) return;

        GaloisPoly syndrome = new GaloisPoly(field, syndromeCoefficients);
        // The Euclidean run starts from x^numECBytes and the syndrome polynomial, and stops once
        // the remainder degree falls below numECBytes / 2.
        GaloisPoly[] sigmaOmega = this.runEuclideanAlgorithm(field.buildMonomial(numECBytes, 1), syndrome, numECBytes);

        GaloisPoly sigma = sigmaOmega[0];
        GaloisPoly omega = sigmaOmega[1];
        int[] errorLocations = this.findErrorLocations(sigma);
        int[] errorMagnitudes = this.findErrorMagnitudes(omega, errorLocations);

        for (int i = 0; i < errorLocations.length; i++) {
            int lastIndex = received.length - 1;
            int location = errorLocations[i];

            // log(0) is undefined
            if (location == 0) throw new IllegalArgumentException();
            // A location X maps to index lastIndex minus log X. For example, with 10 symbols and
            // log X = 3 the error is at index 6, while log X above 9 gives a negative index and is
            // rejected.
            int position = lastIndex - field.logTable[location];
            if (position < 0) throw new ReedSolomonException("Bad error location");

            received[position] ^= errorMagnitudes[i];
        }

    }

    public int[] findErrorLocations(GaloisPoly errorLocator) throws ReedSolomonException {
        // The locator's degree is the number of errors. With one error, sigma is scaled to 1 +
        // X·x, so its degree-1 coefficient is the location itself and no search is needed.
        int numErrors = errorLocator.getDegree();
        if (numErrors == 1) return new int[]{errorLocator.getCoefficient(1)};

        int[] result = new int[numErrors];
        int e = 0;

        // Tries each nonzero field element as a root, and a root i gives the location inverse(i).
        // The loop stops once numErrors roots are found; finding fewer means the errors cannot be
        // corrected.
        for (int i = 1; i < ((GaloisField) this.target).size && e < numErrors; i++) {
            if (errorLocator.evaluateAt(i) == 0) {
                result[e] = ((GaloisField) this.target).inverse(i);
                ++e;
            }
        }

        if (e != numErrors) throw new ReedSolomonException("Error locator degree does not match number of roots");
        return result;
    }

    public int[] findErrorMagnitudes(GaloisPoly errorEvaluator, int[] errorLocations){
        int errorLocatorDegree = errorLocations.length;
        int[] result = new int[errorLocatorDegree];
        for (int i = 0; i < errorLocatorDegree; i++) {
            int xiInverse = ((GaloisField) this.target).inverse(errorLocations[i]);

            // The denominator is the product, over the other locations, of 1 plus Xj·Xi⁻¹.
            // Addition and subtraction are the same operation in this field.
            int denominator = 1;

            for (int j = 0; j < errorLocatorDegree; j++) {
                if (i != j) {
                    int term = ((GaloisField) this.target).multiply(errorLocations[j], xiInverse);
                    // Adds 1 to term by flipping its lowest bit: for example, 6 becomes 7 and 5
                    // becomes 4.
                    int exp = (term & 1) == 0 ? term | 1 : term & -2;
                    denominator = ((GaloisField) this.target).multiply(denominator, exp);
                }
            }

            // The magnitude is omega evaluated at Xi⁻¹ divided by the denominator. It takes a
            // further factor of Xi⁻¹ when the generator base is nonzero.
            result[i] = ((GaloisField) this.target).multiply(errorEvaluator.evaluateAt(xiInverse),((GaloisField) this.target).inverse(denominator));

            if (((GaloisField) this.target).generatorBase != 0)
                result[i] = ((GaloisField) this.target).multiply(result[i], xiInverse);
        }
        return result;
    }


    public GaloisPoly[] runEuclideanAlgorithm(GaloisPoly a, GaloisPoly b, int R) throws ReedSolomonException {

        if (a.getDegree() < b.getDegree()) {
            GaloisPoly temp = a;
            a = b;
            b = temp;
        }

        GaloisPoly rLast = a;
        GaloisPoly r = b;
        GaloisPoly tLast = ((GaloisField) this.target).zero;
        GaloisPoly t = ((GaloisField) this.target).one;

        // Each pass divides the previous remainder by the current one. The loop ends once twice
        // the remainder's degree is below R, so R = 4 ends at degree 1.
        while (2 * r.getDegree() >= R) {
            GaloisPoly rLastLast = rLast;
            GaloisPoly tLastLast = tLast;
            rLast = r;
            tLast = t;

            if (rLast.isZero()) throw new ReedSolomonException("r_{i-1} was zero");

            r = rLastLast;
            GaloisPoly q = ((GaloisField) this.target).zero;
            int denominatorLeadingTerm = rLast.getCoefficient(rLast.getDegree());
            int dltInverse = ((GaloisField) this.target).inverse(denominatorLeadingTerm);

            // Long division: each step cancels the leading term of r with a scaled, shifted copy
            // of rLast and adds that monomial to the quotient q.
            while (r.getDegree() >= rLast.getDegree() && !r.isZero()) {
                int degreeDiff = r.getDegree() - rLast.getDegree();
                int scale = ((GaloisField) this.target).multiply(r.getCoefficient(r.getDegree()), dltInverse);
                q = q.addOrSubtract(((GaloisField) this.target).buildMonomial(degreeDiff, scale));
                r = r.addOrSubtract(rLast.multiplyByMonomial(degreeDiff, scale));
            }

            // t tracks the coefficient that multiplies the syndrome polynomial. It is updated as
            // q·tLast plus or minus tLastLast, which addOrSubtract handles as a single operation.
            t = q.multiply(tLast).addOrSubtract(tLastLast);

            if (r.getDegree() >= rLast.getDegree())
                throw new IllegalStateException("Division algorithm failed to reduce polynomial?");
        }

        // Both results are scaled by the inverse of t(0) so that sigma has constant term 1, which
        // findErrorLocations relies on. A zero t(0) cannot be scaled and is rejected.
        int sigmaTildeAtZero = t.getCoefficient(0);
        if (sigmaTildeAtZero == 0)
            throw new ReedSolomonException("sigmaTilde(0) was zero");

        int inverse = ((GaloisField) this.target).inverse(sigmaTildeAtZero);

        GaloisPoly sigma = t.multiplyByScalar(inverse);
        GaloisPoly omega = r.multiplyByScalar(inverse);
        return new GaloisPoly[]{sigma, omega};
    }

    /**
     * Each statement method below casts target to SQLiteStatement and forwards the call unchanged,
     * and unwrap returns that statement.
     */
    @Override
    public Object unwrap() {
        return (SQLiteStatement) target;
    }

    @Override
    public void bindLong(int index, long value) {
        ((SQLiteStatement) target).bindLong(index,value);
    }

    @Override
    public void bindString(int index, String value) {
        ((SQLiteStatement) target).bindString(index,value);
    }

    @Override
    public void clearBindings() {
        ((SQLiteStatement) target).clearBindings();
    }

    @Override
    public void close() {
        ((SQLiteStatement) target).close();
    }

    @Override
    public void execute() {
        ((SQLiteStatement) target).execute();
    }

    @Override
    public long executeInsert() {
        return ((SQLiteStatement) target).executeInsert();
    }

    @Override
    public long simpleQueryForLong() {
        return ((SQLiteStatement) target).simpleQueryForLong();
    }
}
