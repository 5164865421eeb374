/*
 * Single-method callback that receives one String value.
 */
package jp.belranex.LIB.widget;

public interface StringCallback {
    void accept(String value);
}
