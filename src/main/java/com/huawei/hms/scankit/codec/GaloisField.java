/*
 * Integer arithmetic mod the modulus for the PDF417 check codewords: add and subtract reduce
 * directly, while multiply and inverse look up power and logarithm tables built once in the
 * constructor.
 */
package com.huawei.hms.scankit.codec;

/**
 * The prime field GF(p) used by PDF417 error correction (p = 929, generator 3; ISO/IEC 15438 annex A), with
 * exponent and logarithm tables for multiplication and inverses.
 */
final class GaloisField {
    static final GaloisField PDF417 = new GaloisField(929, 3);

    private final int modulus;
    private final int[] expTable;
    private final int[] logTable;
    private final GaloisFieldPolynomial zero;
    private final GaloisFieldPolynomial one;

    GaloisField(int modulus, int generator) {
        this.modulus = modulus;
        expTable = new int[modulus];
        logTable = new int[modulus];
        int x = 1;
        // expTable[i] is generator^i mod modulus; with 929 and 3 the entries run 1, 3, 9, 27 and
        // so on.
        for (int i = 0; i < modulus; i++) {
            expTable[i] = x;
            x = (x * generator) % modulus;
        }
        // Stopping before modulus-1 keeps logTable[1] at 0 rather than overwriting it from the
        // wrapped last entry; logTable[0] stays unset, hence the zero checks in log and inverse.
        for (int i = 0; i < modulus - 1; i++) {
            logTable[expTable[i]] = i;
        }
        zero = new GaloisFieldPolynomial(this, new int[] {0});
        one = new GaloisFieldPolynomial(this, new int[] {1});
    }

    GaloisFieldPolynomial getZero() {
        return zero;
    }

    GaloisFieldPolynomial getOne() {
        return one;
    }

    GaloisFieldPolynomial buildMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException("degree " + degree);
        }
        if (coefficient == 0) {
            return zero;
        }
        // Highest term first: degree 2 with coefficient 5 gives {5, 0, 0}.
        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;
        return new GaloisFieldPolynomial(this, coefficients);
    }

    int add(int a, int b) {
        return (a + b) % modulus;
    }

    int subtract(int a, int b) {
        // Adding modulus first keeps the result non-negative for inputs in range: subtract(2, 5)
        // gives 926.
        return (modulus + a - b) % modulus;
    }

    int exp(int a) {
        return expTable[a];
    }

    int log(int a) {
        if (a == 0) {
            throw new ArithmeticException("log(0)");
        }
        return logTable[a];
    }

    int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException("inverse(0)");
        }
        return expTable[modulus - logTable[a] - 1];
    }

    int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        // Logarithms add modulo modulus-1, the period of the powers: multiply(3, 3) is expTable[2]
        // = 9.
        return expTable[(logTable[a] + logTable[b]) % (modulus - 1)];
    }

    int getSize() {
        return modulus;
    }
}
