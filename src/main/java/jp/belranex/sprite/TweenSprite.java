/*
 * UniqueSprite that animates between keyframes stored per int key. Each key has an optional start
 * sprite, end sprite and Interpolator, registered with setKey followed by the put methods.
 * switchTo picks a key and duration, filling a missing start from the current state, a missing end
 * from the start, and a missing interpolator with a linear one. update then blends position,
 * colour, alpha, scale and rotation from start to end and writes them through the base setters,
 * adding the fixed offsets to the position.
 */
package jp.belranex.sprite;

import android.util.SparseArray;

public class TweenSprite extends UniqueSprite {

    SparseArray<Sprite> startSprites = null;
    SparseArray<Sprite> endSprites = null;
    SparseArray<Interpolator> effects = null;

    public TweenSprite(RenderHelper renderer, boolean centered, boolean visible, int offset_x, int offset_y) {
        super(renderer, visible);
        startSprites = new SparseArray<Sprite>();
        endSprites = new SparseArray<Sprite>();
        effects = new SparseArray<Interpolator>();

        this.offset_x = offset_x;
        this.offset_y = offset_y;
        this.pos_x = 0;
        this.pos_y = 0;

        setCentered(centered);
    }

    /**
     * The key that the put methods file under; a repeated key replaces the earlier entry.
     */
    int pendingKey = 0;
    public TweenSprite setKey(int key) {
        this.pendingKey = key;
        return this;
    }
    public TweenSprite putEndSprite(Sprite sprite) {
        endSprites.append(pendingKey, sprite);
        return this;
    }
    public TweenSprite putStartSprite(Sprite sprite) {
        startSprites.append(pendingKey, sprite);
        return this;
    }
    public TweenSprite putEffect(Interpolator effect) {
        effects.append(pendingKey, effect);
        return this;
    }

    Sprite      startSprite = null;
    Sprite      endSprite = null;
    Interpolator interpolator = null;
    float       duration = 0;
    long        start_time = 0;
    int         lastStep = -1;
    int         currentKey = -1;

    int offset_x = 0;
    int offset_y = 0;

    /**
     * Interpolated position before the offset is added; switchTo seeds a default start sprite from
     * it.
     */
    float pos_x = 0;
    float pos_y = 0;

    public void update(long tick_time) {
        if (-1 == currentKey) {
            return;
        }
        if (startSprite == null) {
            return;
        }
        if (endSprite == null) {
            return;
        }
        if (interpolator == null) {
            return;
        }

        {
            // A start_time of 0 means not started, so the first nonzero tick becomes the start.
            if (0 == start_time) {
                start_time = tick_time;
            }
            final float t = (tick_time - start_time)/1000.0f;
            // Progress is elapsed seconds over duration and is not clamped here, e.g. 0.05 s into
            // 0.1 s gives 0.5. A zero duration passes 0 on every tick.
            final float v = (0.0f != duration) ? (1.0f / duration) : 0.0f;
            final float ds = interpolator.interpolate(t * v);
            // Properties are rewritten only when the eased value moves by a thousandth, e.g.
            // 0.5004 and 0.5009 both give step 500.
            final int step = (int)(ds * 1000.0f);
            if (lastStep != step) {
                final float dd = 1.0f - ds;

                // Linear blend, e.g. start posY 10, end 0 and ds 0.25 give 7.5, written as posY 7
                // plus offset_y.
                float x3 = startSprite.getPosX() * dd + endSprite.getPosX() * ds;
                float y3 = startSprite.getPosY() * dd + endSprite.getPosY() * ds;
                float r = startSprite.getRed() * dd + endSprite.getRed() * ds;
                float g = startSprite.getGreen() * dd + endSprite.getGreen() * ds;
                float b = startSprite.getBlue() * dd + endSprite.getBlue() * ds;
                float a = startSprite.getAlpha() * dd + endSprite.getAlpha() * ds;
                float sx = startSprite.getScaleX() * dd + endSprite.getScaleX() * ds;
                float sy = startSprite.getScaleY() * dd + endSprite.getScaleY() * ds;
                float rot = startSprite.getRotation() * dd + endSprite.getRotation() * ds;

                pos_x = x3;
                pos_y = y3;
                super.setPosX((int)pos_x + offset_x);
                super.setPosY((int)pos_y + offset_y);
                super.setRed((int)r);
                super.setGreen((int)g);
                super.setBlue((int)b);
                super.setAlpha((int)a);
                super.setScaleX(sx);
                super.setScaleY(sy);
                super.setRotation(rot);

                lastStep = step;
            }
        }
    }
    public void switchTo(int key, float duration) {
        // Switching to the running key does nothing, so a running tween is not restarted.
        if (key == currentKey) {
            return;
        }
        this.duration = duration;
        start_time = 0;
        currentKey = key;
        startSprite = startSprites.get(key);
        endSprite = endSprites.get(key);
        interpolator = effects.get(key);
        if (startSprite == null) {
            startSprite = new Sprite(getRenderer());
            // getPosX includes the offset, so the start position is taken from the un-offset pos_x
            // and pos_y.
            startSprite.copyFrom(this);
            startSprite.setPosX((int)pos_x);
            startSprite.setPosY((int)pos_y);
        }
        if (endSprite == null) {
            endSprite = new Sprite(getRenderer());
            endSprite.copyFrom(startSprite);
        }

        if (interpolator == null) {
            interpolator = new LinearInterpolator();
        }

        // Applies the start pose at once. With tick 0, start_time stays 0, so the next real tick
        // still marks the start.
        update(0);

        // Shows the sprite for every key, including ones that fade to alpha 0.
        super.setVisible(true);
    }

    @Override
    public void clear() {
        // Unregisters from the renderer before the keyframe sprites are dropped.
        super.clear();

        if (startSprites != null) {
            startSprites.clear();
            startSprites = null;
        }
        if (endSprites != null) {
            endSprites.clear();
            endSprites = null;
        }
        if (effects != null) {
            effects.clear();
            effects = null;
        }

        if (startSprite != null) {
            startSprite.clear();
            startSprite = null;
        }
        if (endSprite != null) {
            endSprite.clear();
            endSprite = null;
        }

        interpolator = null;
    }
}
