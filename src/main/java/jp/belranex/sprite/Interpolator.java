/*
 * The final interpolate clamps progress to 0..1, so a subclass's curve only ever sees that range;
 * 1.3 becomes 1.
 */
package jp.belranex.sprite;

/**
 * Maps a tween's progress to its blend; progress is clamped to 0..1 first.
 */
public abstract class Interpolator {
    public final float interpolate(float t) {
        return curve(t < 0.0f ? 0.0f : (1.0f < t ? 1.0f : t));
    }

    protected abstract float curve(float t);
}
