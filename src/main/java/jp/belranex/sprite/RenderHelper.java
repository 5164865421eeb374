/*
 * Keeps every registered UniqueSprite in a map keyed by sprite id and draws the listed ones
 * through TextureManager in zOrder-sorted order. Sprite setters call requestRedraw or
 * markNeedsSort. draw rebuilds and sorts the list only when a sort was requested, then draws it
 * and clears the redraw flag. All state is guarded by the object's lock.
 */
package jp.belranex.sprite;

import android.util.SparseArray;

import java.util.Arrays;
import java.util.Comparator;

import javax.microedition.khronos.opengles.GL10;

import jp.belranex.LIB.CORE.DebugLog;

public class RenderHelper {

    /**
     * Sorted draw list; entries past the last listed sprite are null.
     */
    Sprite[]    visibleSprites = null;
    boolean     needsSort = false;
    boolean     redrawRequested = false;

    SparseArray<UniqueSprite> spriteMap = null;

    public RenderHelper() {
        visibleSprites = new Sprite[10];
        spriteMap = new SparseArray<UniqueSprite>();
    }

    public synchronized void releaseAll() {
        visibleSprites = null;

        if (spriteMap != null) {
            int size = spriteMap.size();
            // Backwards, because clear() unregisters the sprite from this map.
            for (int i = size - 1; i >= 0; --i) {
                int key = spriteMap.keyAt(i);
                UniqueSprite sprite = spriteMap.get(key);
                if (sprite != null) {
                    sprite.clear();
                }
            }
            spriteMap.clear();
            spriteMap = null;
        }
    }

    public synchronized void draw(GL10 gl, int width, int height) {
        if (needsSort) {
            needsSort = false;

            // Both are null after releaseAll, which skips the rebuild.
            if (spriteMap != null && visibleSprites != null) {
                int order = 0;
                int size = spriteMap.size();

                //超絶非効率なので改善が必要
                for (int i = 0; i < size; ++i) {
                    int key = spriteMap.keyAt(i);
                    UniqueSprite sprite = spriteMap.get(key);
                    // Only visible sprites with alpha above 1 are listed; the rest stay out until
                    // a later sort.
                    if (sprite.isVisible() && 1 < sprite.getAlpha()) {
                        visibleSprites[order] = sprite;
                        order += 1;
                        // Grows by 30 once at most one slot is left, e.g. a 10-slot array becomes
                        // 40 when order reaches 9.
                        if (visibleSprites.length - 1 <= order) {
                            Sprite[] tmp = new Sprite[visibleSprites.length + 30];
                            for (int k = 0; k < visibleSprites.length; ++k) {
                                tmp[k] = visibleSprites[k];
                            }
                            visibleSprites = tmp;
                        }
                    }
                }
                if (600 < order) {
                    DebugLog.log("RenderHelper", "(ORDER_LIMIT<SIZE)");
                }
                // Nulls the tail so sprites listed by an earlier sort are not drawn again.
                for (; order < visibleSprites.length; ++order) {
                    visibleSprites[order] = null;
                }
                // Sorts by descending zOrder; nulls count as zOrder 0 and are skipped when
                // drawing.
                Arrays.sort(visibleSprites, zComparator);
            }
        }

        if (visibleSprites != null) {
            for (Sprite sprite : visibleSprites) {
                if (sprite != null) {
                    TextureManager.getInstance().draw(gl, sprite, width, height);
                }
            }
        }

        // Cleared after each draw; any sprite setter that changes a value sets it again.
        redrawRequested = false;
    }

    /**
     * Replaces any earlier entry with the same id.
     */
    protected synchronized void register(UniqueSprite sprite) {
        spriteMap.put(sprite.getSpriteId(), sprite);
    }

    protected synchronized void unregister(UniqueSprite sprite) {
        spriteMap.remove(sprite.getSpriteId());
    }

    public synchronized boolean isRedrawRequested() {
        return redrawRequested;
    }

    public synchronized void requestRedraw() {
        redrawRequested = true;
    }

    public synchronized void markNeedsSort() {
        needsSort = true;
    }

    final Comparator<Object> zComparator = new ZOrderComparator(this);
}
