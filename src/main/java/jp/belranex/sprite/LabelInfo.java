/*
 * Plain holder of a title, subtitle, size and top-left position.
 */
package jp.belranex.sprite;

public class LabelInfo {
    String title = "";
    String subtitle = "";
    int height;
    int width;
    int top;
    int left;
}
