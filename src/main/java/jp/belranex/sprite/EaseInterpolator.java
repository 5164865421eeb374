/*
 * A smoothstep curve: t = 0.25 gives 0.0625 × 2.5 = 0.15625, and 0.5 stays 0.5.
 */
package jp.belranex.sprite;

/**
 * Starts and ends slowly (smoothstep).
 */
public class EaseInterpolator extends Interpolator {
    @Override
    protected float curve(float t) {
        return t * t * (3.0f - 2.0f * t);
    }
}
