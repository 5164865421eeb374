package jp.brironor.battle;

/**
 * 配列受けとりコールバック
 */
public interface ArrayCallback {
    /**
     * 値をセットする.
     */
    public void apply(int[] value, int length);
}
