/*
 * Package-private fields that are all 0 by default, which means the whole image.
 */
package jp.belranex.sprite;

/**
 * The part of an image a sprite shows; non-positive values mean the whole image.
 */
public class SourceRect {
    int x = 0;
    int y = 0;
    int width = 0;
    int height = 0;
}
