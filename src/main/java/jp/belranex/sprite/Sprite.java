/*
 * Holds one drawable quad's texture, position, size, colour, scale, rotation and z order, plus
 * cached texture-size and UV data. Chainable setters change a field only when the value differs,
 * then ask the owning RenderHelper for a redraw. Changes that affect which sprites are listed, or
 * their order, also request a re-sort. buildUvBuffer turns the source rectangle and UV fractions
 * into a cached four-vertex texture-coordinate buffer. Width and height fall back to the texture's
 * size from TextureManager.
 */
package jp.belranex.sprite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Sprite {
	int         textureId  = -1;
	String      textureName = "";
	boolean     visible     = true;
	boolean     centered    = false;
	int         posX        = 0;
	int         posY        = 0;
	/**
	 * -1 means use the texture's own size; see getWidth and getHeight.
	 */
	int         widthOverride   = -1;
	int         heightOverride  = -1;
	int         zOrder        = 50;
	int         red         = 0xFF;
	int         green       = 0xFF;
	int         blue        = 0xFF;
	int         alpha       = 0xFF;
	float       scaleX      = 1.0f;
	float       scaleY      = 1.0f;
	float       rotation    = 0.0f;

	FloatBuffer uvBuffer       = null;
	int         cachedWidth    = -1;
	int         cachedHeight   = -1;
	/**
	 * Fractions 0..1 of the source rectangle. A negative value means the full edge: 0 for left and
	 * top, 1 for right and bottom.
	 */
	float       uvLeft         = -1;
	float       uvTop          = -1;
	float       uvRight        = -1;
	float       uvBottom       = -1;
	float       sourceX        = 0;
	float       sourceY        = 0;
	float       uvWidth        = 0;
	float       uvHeight       = 0;

	RenderHelper renderer       = null;

	public Sprite(RenderHelper aRenderer) {
		this.renderer  = aRenderer;
	}

	private void markDirty() {
		if (renderer != null) {
			renderer.requestRedraw();
		}
	}

	/**
	 * Builds the buffer once and returns the cached one until setTexture, reset or copyFrom drops
	 * it. A null texSize just returns the cache, and any zero texture or image dimension returns
	 * null without caching.
	 */
	public FloatBuffer buildUvBuffer(final TextureSize texSize, final SourceRect srcInfo, final float scale) {
		if (texSize != null) {
			if (uvBuffer == null) {
				if (0 == texSize.textureWidth) {
					return null;
				}
				if (0 == texSize.textureHeight) {
					return null;
				}
				if (0 == texSize.imageWidth) {
					return null;
				}
				if (0 == texSize.imageHeight) {
					return null;
				}

				int srcX = srcInfo.x;
				int srcY = srcInfo.y;
				int _w   = srcInfo.width;
				int _h   = srcInfo.height;
				// A source x or y of zero or less starts at 0, and a width or height of zero or
				// less means the whole image.
				srcX = (srcX <= 0) ? 0 : srcX;
				srcY = (srcY <= 0) ? 0 : srcY;
				_w   = (_w <= 0)   ? texSize.imageWidth : _w;
				_h   = (_h <= 0)   ? texSize.imageHeight : _h;

				// tx2 and ty2 are the source's far edge over the texture size, e.g. x 64 and width 64
				// in a 256 texture give 0.5.
				float tx1 = srcX * 1.0f / texSize.textureWidth;
				float ty1 = srcY * 1.0f / texSize.textureHeight;
				float tx2 = (srcX + _w) * 1.0f / texSize.textureWidth;
				float ty2 = (srcY + _h) * 1.0f / texSize.textureHeight;

				float u1 = uvLeft;
				float v1 = uvTop;
				float u2 = uvRight;
				float v2 = uvBottom;
				if (u1 < 0.0f) { u1 = 0.0f; }
				if (v1 < 0.0f) { v1 = 0.0f; }
				if (u2 < 0.0f) { u2 = 1.0f; }
				if (v2 < 0.0f) { v2 = 1.0f; }

				// An empty UV range returns null, e.g. uvLeft and uvRight both 0.5.
				if (u2 == u1) {
					return null;
				}
				if (v2 == v1) {
					return null;
				}

				// Maps the UV fractions into the source rectangle, e.g. a 256-wide texture with
				// source x 64, width 64 and uvLeft 0.5 gives left 0.25 + 0.25 * 0.5 = 0.375.
				float left   = tx1 + (tx2 - tx1) * u1;
				float top    = ty1 + (ty2 - ty1) * v1;
				float right  = tx1 + (tx2 - tx1) * u2;
				float bottom = ty1 + (ty2 - ty1) * v2;

				// Eight floats hold four u,v pairs in a direct, native-order buffer as OpenGL ES
				// reads it. The pairs are ordered left-top, left-bottom, right-top, right-bottom.
				ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4 * 8);
				byteBuffer.order(ByteOrder.nativeOrder());
				uvBuffer = byteBuffer.asFloatBuffer();

				uvBuffer.put(left);
				uvBuffer.put(top);

				uvBuffer.put(left);
				uvBuffer.put(bottom);

				uvBuffer.put(right);
				uvBuffer.put(top);

				uvBuffer.put(right);
				uvBuffer.put(bottom);

				// sourceX and sourceY scale the texture-space left and top by the image size.
				sourceX = texSize.imageWidth * left;
				sourceY = texSize.imageHeight * top;
				uvWidth = u2 - u1;
				uvHeight = v2 - v1;

			}
			return uvBuffer;
		}
		return uvBuffer;
	}


	public Sprite setRotation(float value) {
		// Floats count as changed only if they differ after scaling by 10000 and truncating, e.g.
		// 1.00001 and 1.0 both give 10000, so no redraw is requested.
		if ((int)(rotation*10000) != (int)(value * 10000)) {
			rotation = value;
			markDirty();
		}
		return this;
	}
	public Sprite setTexture(String value) {
		// value must not be null, since equals is called on it. A new name drops the UV buffer and
		// cached size so they are rebuilt for the new texture.
		if (!value.equals(textureName)) {
			textureName = value;

			textureId = TextureIds.getId(textureName);


			uvBuffer       = null;
			cachedWidth    = -1;
			cachedHeight   = -1;
			markDirty();
		}
		return this;
	}
	public Sprite setCentered(boolean value) {
		if (value != centered) {
			centered = value;
			markDirty();
		}
		return this;
	}
	public Sprite setScaleX(float value) {
		if ((int)(scaleX*10000) != (int)(value * 10000)) {
			scaleX = value;
			markDirty();
		}
		return this;
	}
	public Sprite setAlpha(int value) {
		if (value != alpha) {
			// The renderer lists only sprites with alpha above 1, so crossing that line requests
			// a re-sort.
			if ((1 < alpha) != (1 < value)) {
				if (renderer != null) {
					renderer.markNeedsSort();
				}
			}
			alpha = value;
			markDirty();
		}
		return this;
	}
	public Sprite setBlue(int value) {
		if (value != blue) {
			blue = value;
			markDirty();
		}
		return this;
	}
	public Sprite setScaleY(float value) {
		if ((int)(scaleY*10000) != (int)(value * 10000)) {
			scaleY = value;
			markDirty();
		}
		return this;
	}
	/**
	 * Visibility decides whether the renderer lists the sprite, so a change requests a re-sort.
	 */
	public Sprite setVisible(boolean value) {
		if (value != visible) {
			visible = value;

			if (renderer != null) {
				renderer.markNeedsSort();
			}

			markDirty();
		}
		return this;
	}

	/**
	 * Without a renderer, later setters no longer request redraws.
	 */
	public void clear() {
		textureName = null;
		renderer  = null;
	}

	/**
	 * Assigns fields directly, so no redraw or re-sort is requested.
	 */
	public void reset() {
		textureId   = -1;
		textureName = "";
		visible     = true;
		centered    = false;
		posX        = 0;
		posY        = 0;
		widthOverride   = -1;
		heightOverride  = -1;
		zOrder        = 50;
		red         = 0xFF;
		green       = 0xFF;
		blue        = 0xFF;
		alpha       = 0xFF;
		scaleX      = 1.0f;
		scaleY      = 1.0f;
		rotation    = 0.0f;

		uvBuffer       = null;
		uvLeft         = -1;
		uvTop          = -1;
		uvRight        = -1;
		uvBottom       = -1;

	}

	/**
	 * Copies state but not the renderer, and drops the UV buffer so this sprite builds its own.
	 */
	public void copyFrom(Sprite src){
		textureId = src.textureId;
		textureName  = src.textureName;
		visible      = src.visible;
		centered     = src.centered;
		posX         = src.posX;
		posY         = src.posY;
		widthOverride    = src.widthOverride;
		heightOverride   = src.heightOverride;
		zOrder         = src.zOrder;
		red          = src.red;
		green        = src.green;
		blue         = src.blue;
		alpha        = src.alpha;
		scaleX       = src.scaleX;
		scaleY       = src.scaleY;
		rotation     = src.rotation;

		uvBuffer        = null;
		uvLeft          = src.uvLeft;
		uvTop           = src.uvTop;
		uvRight         = src.uvRight;
		uvBottom        = src.uvBottom;
		cachedWidth     = src.cachedWidth;
		cachedHeight    = src.cachedHeight;
		sourceX         = src.sourceX;
		sourceY         = src.sourceY;
		uvWidth         = src.uvWidth;
		uvHeight        = src.uvHeight;
	}
	public Sprite setGreen(int value){
		if (value != green) {
			green = value;
			markDirty();
		}
		return this;
	}
	public int getAlpha() { return alpha; }

	public Sprite setHeightOverride(int value) {
		if (value != heightOverride) {
			heightOverride = value;
			markDirty();
		}
		return this;
	}
	/**
	 * Colour getters return floats so TweenSprite can blend them directly.
	 */
	public float getBlue() { return blue; }
	public Sprite setRed(int value){
		if (value != red) {
			red = value;
			markDirty();
		}
		return this;
	}
	public boolean isCentered() { return centered; }
	public Sprite setWidthOverride(int value) {
		if (value != widthOverride) {
			widthOverride = value;
			markDirty();
		}
		return this;
	}
	public float getGreen() { return green; }
	public Sprite setPosX(int value) {
		if (value != posX) {
			posX = value;
			markDirty();
		}
		return  this;
	}
	public RenderHelper getRenderer() {
		return renderer;
	}
	public Sprite setPosY(int value){
		if (value != posY) {
			posY = value;
			markDirty();
		}
		return this;
	}
	/**
	 * A cached height of 0 or less is fetched again from TextureManager on each call.
	 */
	public int getHeight() {
		if (heightOverride == -1) {
			if (cachedHeight <= 0) {
				cachedHeight = TextureManager.getInstance().getTextureHeight(getTextureId());
			}
			return cachedHeight;
		}
		else {
			return heightOverride;
		}
	}
	/**
	 * z order decides draw order, so a change requests a re-sort as well as a redraw.
	 */
	public Sprite setZOrder(int value) {
		if (value != zOrder) {
			zOrder = value;
			markDirty();

			if (renderer != null) {
				renderer.markNeedsSort();
			}
		}
		return this;
	}
	public float getRed() { return red; }

	public float getRotation() {
		return rotation;
	}

	public float getScaleX() {
		return scaleX;
	}
	public float getScaleY() {
		return scaleY;
	}
	public float getSourceX() { return sourceX; }
	public float getSourceY() {
		return sourceY;
	}
	public float getUvWidth() { return uvWidth; }
	public float getUvHeight() {return uvHeight; }
	public int getTextureId() { return textureId; }
	public boolean isVisible() {
		return visible;
	}
	public int getWidth() {
		if (widthOverride == -1) {
			if (cachedWidth <= 0) {
				cachedWidth = TextureManager.getInstance().getTextureWidth(getTextureId());
			}
			return cachedWidth;
		}
		else {
			return widthOverride;
		}
	}
	public int getPosX() {
		return posX;
	}
	public int getPosY() {
		return posY;
	}
	public int getZOrder() {
		return zOrder;
	}
}
