/*
 * TextureManager fills these when a bitmap is set; they are all 0 until then.
 */
package jp.belranex.sprite;

/**
 * A texture's size on the GPU (padded to powers of two) and the size of the image inside it.
 */
public class TextureSize {
    int textureWidth = 0;
    int textureHeight = 0;
    int imageWidth = 0;
    int imageHeight = 0;
}
