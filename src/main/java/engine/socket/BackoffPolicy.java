/*
 * Computes retry delays that grow exponentially with each call, optionally spread by random jitter
 * and capped at maxDelay. Callers call nextDelay once per retry and reset after a success.
 */
package engine.socket;

import java.math.BigDecimal;
import java.math.BigInteger;

public class BackoffPolicy {

    // these are used to compute the exponential delay
    public long initialDelay = 0x64;
    public long maxDelay = 10000L;
    public int multiplier = 2;

    public double jitterRatio;

    public int attempt;

    public long nextDelay() {
        // The delay is initialDelay × multiplier^attempt, computed in BigInteger so large attempts
        // cannot overflow. With the defaults, attempts 0, 1 and 2 give 100, 200 and 400, and
        // attempt keeps counting past the cap.
        BigInteger delay = BigInteger.valueOf(initialDelay).multiply(BigInteger.valueOf(multiplier).pow(attempt++));
        if (jitterRatio != 0.0) {
            double rand = Math.random();
            BigInteger jitter = BigDecimal.valueOf(rand).multiply(BigDecimal.valueOf(jitterRatio)).multiply(new BigDecimal(delay)).toBigInteger();
            // The jitter is rand × jitterRatio × delay, and the first decimal digit of rand picks
            // its sign. For example, rand 0.35, ratio 0.5 and delay 400 give a jitter of 70; the
            // digit 3 is odd, so the result is 470.
            if ((((int) Math.floor(rand * 10)) & 1) == 0) {
                delay = delay.subtract(jitter);
            } else {
                delay = delay.add(jitter);
            }
        }
        // The cap applies after jitter, so with the defaults attempt 7 (12800) returns 10000.
        return delay.min(BigInteger.valueOf(maxDelay)).longValue();
    }

    public int getAttempt() {
        return attempt;
    }

    public void reset() {
        attempt = 0;
    }

    public BackoffPolicy setMultiplier(int factor) {
        this.multiplier = factor;
        return this;
    }

    public BackoffPolicy setInitialDelay(long delay) {
        this.initialDelay = delay;
        return this;
    }

    public BackoffPolicy setMaxDelay(long delay) {
        this.maxDelay = delay;
        return this;
    }

    public BackoffPolicy setJitterRatio(double jitterRatio) {
        this.jitterRatio = jitterRatio;
        return this;
    }
}
