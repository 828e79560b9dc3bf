/*
 * Maps 0 to 1 and returns every other int unchanged, so no result is ever zero.
 */
package com.solsatra.jpal;

import java.util.function.IntUnaryOperator;

public final class NonZeroAmplitudeOperator implements IntUnaryOperator {
    @Override
    public final int applyAsInt(int operand) {
        return operand == 0 ? 1 : operand;
    }
}
