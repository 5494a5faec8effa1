/*
 * Represents a polynomial whose coefficients are elements of a GaloisField, stored from the
 * highest degree down to the constant term. The constructor strips leading zeros, so every
 * instance except the zero polynomial has a non-zero first coefficient; isZero, getDegree and the
 * arithmetic rely on that. Every coefficient operation is delegated to the field, and the binary
 * operations require both operands to have equal fields. Results are new instances, except that
 * some shortcuts return an operand itself or the field's zero polynomial.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.decode.StringDecoder;

final class GaloisFieldPolynomial {
    private final int[] coefficients;
    private final GaloisField field;

    /**
     * Throws on an empty array. When no trimming is needed, the caller's array is kept without
     * copying, so the caller must not change it afterwards.
     */
    GaloisFieldPolynomial(GaloisField field, int[] coefficients) {
        if(coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
		
        this.field = field;
        int length = coefficients.length;
        if(length > 1 && coefficients[0] == 0) {
            // 去掉前导零系数
            int firstNonZero;
            // Example: {0, 0, 5, 3} stops at firstNonZero 2 and keeps {5, 3}, that is 5x + 3. An
            // array of only zeros collapses to {0}.
            for(firstNonZero = 1; firstNonZero < length && coefficients[firstNonZero] == 0; ++firstNonZero) {
            }

            if(firstNonZero == length) {
                this.coefficients = new int[]{0};
            }
            else {
                int[] trimmed = new int[length - firstNonZero];
                this.coefficients = trimmed;
                System.arraycopy(coefficients, firstNonZero, trimmed, 0, trimmed.length);
            }
        }
        else {
            this.coefficients = coefficients;
        }
    }

    GaloisFieldPolynomial addOrSubtract(GaloisFieldPolynomial other) {
        if(!this.field.equals(other.field)) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
		
        // If either operand is zero, the other operand itself is returned rather than a copy.
        if(this.isZero()) {
            return other;
        }
		
        if(other.isZero()) {
            return this;
        }
		
        int[] larger = this.coefficients;
        int[] smaller = other.coefficients;
        if(larger.length <= smaller.length) {
            int[] temp = larger;
            larger = smaller;
            smaller = temp;
        }
		
        int[] sum = new int[larger.length];
        int lengthDiff = larger.length - smaller.length;
        // High-order coefficients present only in the longer polynomial are copied unchanged. The
        // rest are aligned by lengthDiff so that equal degrees meet; for example, lengths 4 and 2
        // give lengthDiff 2, pairing smaller[0] with larger[2].
        System.arraycopy(larger, 0, sum, 0, lengthDiff);

        int index;
        for(index = lengthDiff; index < larger.length; ++index) {
            sum[index] = this.field.add(smaller[index - lengthDiff], larger[index]);
        }
		
        // The constructor trims any leading zeros the sums produce, which keeps the invariant that
        // isZero depends on.
        return new GaloisFieldPolynomial(this.field, sum);
    }

    GaloisFieldPolynomial negative() {
        int length = this.coefficients.length;
        int[] negated = new int[length];
        int index;
        for(index = 0; index < length; ++index) {
            // Each coefficient becomes the field's difference of 0 minus that coefficient.
            negated[index] = this.field.subtract(0, this.coefficients[index]);
        }
		
        return new GaloisFieldPolynomial(this.field, negated);
    }

    /**
     * Point 0 returns the constant term, and point 1 sums all coefficients. Any other point uses
     * Horner's rule: for coefficients {a, b, c} it computes (a·p + b)·p + c with field operations.
     */
    int evaluateAt(int point) {
        if(point == 0) {
            return this.getCoefficient(0);
        }
		
        int result = 0;
        if(point != 1) {
            int value = this.coefficients[0];
            int length = this.coefficients.length;
            int index;
            for(index = 1; index < length; ++index) {
                value = this.field.add(this.field.multiply(point, value), this.coefficients[index]);
            }
            return value;
        }
		
        // 在 1 处求值即为所有系数之和
        int[] values = this.coefficients;
        int length = values.length;
        int index = 0;
        while(index < length) {
            result = this.field.add(result, values[index]);
            ++index;
        }
		
        return result;
    }

    int getCoefficient(int degree) {
        // Degree counts from the constant term at the end of the array, so degree 0 reads the last
        // element. Degrees above getDegree fall outside the array.
        return this.coefficients[this.coefficients.length - 1 - degree];
    }

    int getDegree() {
        return this.coefficients.length - 1;
    }

    boolean isZero() {
        // This check is valid only because the constructor leaves a zero first coefficient solely
        // in the zero polynomial.
        return this.coefficients[0] == 0 ? true : false;
    }

    GaloisFieldPolynomial multiply(int scalar) {
        // Scalar 0 gives the field's zero polynomial, and scalar 1 returns this same instance.
        if(scalar == 0) {
            return this.field.getZero();
        }
		
        if(scalar == 1) {
            return this;
        }
		
        int length = this.coefficients.length;
        int[] product = new int[length];
        int index;
        for(index = 0; index < length; ++index) {
            product[index] = this.field.multiply(this.coefficients[index], scalar);
        }
		
        return new GaloisFieldPolynomial(this.field, product);
    }

    GaloisFieldPolynomial multiply(GaloisFieldPolynomial other) {
        if(!this.field.equals(other.field)) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
		
        if(!this.isZero()) {
            if(!other.isZero()) {
                int[] first = this.coefficients;
                int firstLength = first.length;
                int[] second = other.coefficients;
                int secondLength = second.length;
                // A product of degrees m and n has m + n + 1 coefficients, and each pair i, j
                // accumulates its field product into index i + j.
                int[] product = new int[firstLength + secondLength - 1];
                int i;
                for(i = 0; i < firstLength; ++i) {
                    int coefficient = first[i];
                    int j;
                    for(j = 0; j < secondLength; ++j) {
                        product[i + j] = this.field.add(product[i + j], this.field.multiply(coefficient, second[j]));
                    }
                }
				
                return new GaloisFieldPolynomial(this.field, product);
            }
			
        }
		
        // Reached when either factor is the zero polynomial.
        return this.field.getZero();
    }

    /**
     * Multiplies by coefficient·x^degree. The scaled coefficients fill the front of the array and
     * the extra trailing slots stay 0, which shifts every term up; for example, {3, 1} with degree
     * 2 gives the two field products followed by {0, 0}.
     */
    GaloisFieldPolynomial multiplyByMonomial(int degree, int coefficient) {
        if(degree < 0) {
            throw new IllegalArgumentException();
        }

        if(coefficient == 0) {
            return this.field.getZero();
        }

        int length = this.coefficients.length;
        int[] product = new int[degree + length];
        int index;
        for(index = 0; index < length; ++index) {
            product[index] = this.field.multiply(this.coefficients[index], coefficient);
        }

        return new GaloisFieldPolynomial(this.field, product);
    }

    GaloisFieldPolynomial subtract(GaloisFieldPolynomial other) {
        if(!this.field.equals(other.field)) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
		
        if(other.isZero()) {
            return this;
        }
		
        // Subtraction is carried out as addition of the negated operand.
        return this.addOrSubtract(other.negative());
    }

    @Override
    public String toString() {
        // Writes terms from the highest degree down and skips zero terms. The coefficient is shown
        // only when it is not 1 or the term is constant, and degree 1 prints x alone; the capacity
        // is only a size hint.
        StringBuilder builder = new StringBuilder(this.getDegree() * 8);
        int degree;
        for(degree = this.getDegree(); degree >= 0; --degree) {
            int coefficient = this.getCoefficient(degree);
            if(coefficient != 0) {
                if(coefficient < 0) {
                    builder.append(StringDecoder._se_v1("").intern());
                    coefficient = -coefficient;
                }
                else if(builder.length() > 0) {
                    builder.append(StringDecoder._se_v1("").intern());
                }
				
                if(degree == 0 || coefficient != 1) {
                    builder.append(coefficient);
                }
				
                if(degree != 0) {
                    if(degree == 1) {
                        builder.append('x');
                    }
                    else {
                        builder.append(StringDecoder._se_v1("").intern());
                        builder.append(degree);
                    }
                }
            }
        }
		
        return builder.toString();
    }
}
