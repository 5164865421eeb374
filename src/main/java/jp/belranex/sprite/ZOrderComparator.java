/*
 * Orders UniqueSprites by descending zOrder, e.g. 80 before 50, counting a null entry as zOrder 0
 * so the draw list's null tail can be sorted.
 */
package jp.belranex.sprite;

import java.util.Comparator;

class ZOrderComparator implements Comparator<Object> {
    final RenderHelper renderHelper;

    ZOrderComparator(RenderHelper renderHelper) {
        this.renderHelper = renderHelper;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        UniqueSprite lhsItem = ((UniqueSprite) lhs);
        UniqueSprite rhsItem = ((UniqueSprite) rhs);

        int lhsZ = (lhsItem != null) ? lhsItem.getZOrder() : 0;
        int rhsZ = (rhsItem!= null) ? rhsItem.getZOrder() : 0;

        return (rhsZ - lhsZ);
    }
}
