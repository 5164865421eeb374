/*
 * Each single release overload does nothing on null, and otherwise clears, disposes or unloads the
 * object. The array versions release the elements in order and null each slot.
 */
package jp.brironor.scene;

import jp.brironor.ui.CharaSprite;
import jp.brironor.ui.TextLabel;
import jp.belranex.LIB.widget.Widget;
import jp.belranex.sprite.UniqueSprite;

/**
 * Base class of the scenes, with null-safe release helpers.
 */
public abstract class BaseScene extends Widget {
	protected void release(UniqueSprite object) {
		if (null != object) {
			object.clear();
		}
	}


	protected void release(TextLabel object) {
		if (null != object) {
			object.dispose();
		}
	}

	protected void release(CharaSprite object) {
		if (null != object) {
			object.unload();
		}
	}

	/**
	 * Only the array is null-checked, so every element must be non-null.
	 */
	protected void releaseAll(TextLabel[] objs) {
		if (null != objs) {
			for (int i = 0; i < objs.length; i++) {
				objs[i].dispose();
				objs[i] = null;
			}
		}
	}

	protected void releaseAll(UniqueSprite[] objs) {
		if (null != objs) {
			for (int i = 0; i < objs.length; i++) {
				objs[i].clear();
				objs[i] = null;
			}
		}
	}
}
