/*
 * Sprite with a process-wide id from a locked counter starting at 1. It is registered with its
 * RenderHelper on construction and removed on clear.
 */
package jp.belranex.sprite;

public class UniqueSprite extends Sprite {

    static int id_cnt = 0;
    public UniqueSprite(RenderHelper renderer, boolean visible) {
        super(renderer);

        spriteId = nextId();

        reset();
        setVisible(visible);

        // renderer must be non-null here.
        renderer.register(this);
    }

    @Override
    public void clear() {
        setVisible(false);

        // Unregisters before super.clear nulls the renderer reference.
        RenderHelper renderer = getRenderer();
        if (renderer != null) {
            renderer.unregister(this);
            renderer.markNeedsSort();
        }

        super.clear();
    }

    private static synchronized int nextId() {
        return ++id_cnt;
    }

    int spriteId = 0;
    public int getSpriteId() {
        return spriteId;
    }

}
