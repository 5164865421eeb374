/*
 * The blend equals the clamped progress, so 0.4 stays 0.4.
 */
package jp.belranex.sprite;

public class LinearInterpolator extends Interpolator {
    @Override
    protected float curve(float t) {
        return t;
    }
}
