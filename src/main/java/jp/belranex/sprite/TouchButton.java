/*
 * Tweened button with five keyframes: appear (0), hover (1), normal (2), selected (3) and disabled
 * (4). onTouch hit-tests each touch against the scaled sprite size, switches keyframes as hover
 * and selection change, then advances the tween. Keyframe positions are offsets that TweenSprite
 * adds to offsetX and offsetY.
 */
package jp.belranex.sprite;

public class TouchButton  extends TweenSprite {


    public TouchButton(RenderHelper renderer, String textureName,
                       boolean bCentered, int offsetX, int offsetY,
                       int zOrder,
                       float scale) {
        super(renderer, bCentered, true, offsetX, offsetY);

        RenderHelper r = getRenderer();

        this.scale = scale;

        setZOrder(zOrder);

        // Starts transparent; the appear tween fades it in.
        setTexture(textureName)
        .setPosX(0).setPosY(0)
        .setAlpha(0);

        // Appear moves from posY 10 to 0 and from alpha 0 to the default 255.
        setKey(0) //appear
        	.putStartSprite(new Sprite(r)
        		.setScaleX(scale)
        		.setScaleY(scale)
        		.setPosX(0).setPosY(10)
        		.setAlpha(0)
        		)
            .putEndSprite(new Sprite(r)
            	.setScaleX(scale)
                .setScaleY(scale)
                .setPosX(0).setPosY(0)
        		)
            .putEffect(new EaseInterpolator());

        // Keys 1 to 4 have no start sprite, so switchTo starts them from the button's current
        // look.
        setKey(1) //hover
        	.putEndSprite(new Sprite(r)
        		.setScaleX(scale)
        		.setScaleY(scale)
        		.setPosX(0).setPosY(2)
        		.setRed(255).setGreen(200).setBlue(200)
        		)
        	.putEffect(new EaseInterpolator());

        setKey(2) //normal
        	.putEndSprite(new Sprite(r)
        		.setScaleX(scale)
        		.setScaleY(scale)
        		.setPosX(0).setPosY(0)
        		)
            .putEffect(new EaseInterpolator());

        setKey(3) //selected
            .putEndSprite(new Sprite(r)
            	.setScaleX(scale)
                .setScaleY(scale)
                .setPosX(0).setPosY(0)
            	.setRed(255).setGreen(0).setBlue(0)
        		)
            .putEffect(new EaseInterpolator());

        setKey(4) //disabled
            .putEndSprite(new Sprite(r)
            	.setScaleX(scale)
                .setScaleY(scale)
                .setPosX(0).setPosY(10)
        		.setAlpha(0)
        		)
            .putEffect(new EaseInterpolator());


        // Cleared so that setEnabled(true) below sees a change and plays the one-second appear
        // tween.
        hovered = false;
        selected = false;
        enabled = false;


        setEnabled(true);
    }

    boolean hovered = false;
    boolean selected = false;
    float   scale = 1.0f;

    boolean enabled = false; //trueが生きてるボタン

    public boolean isSelected() {
    	if (selected) {
    		return true;
    	}
    	return false;
    }

    public void setEnabled(boolean aEnabled) {
    	setVisible(true);

    	// Only an actual change switches keyframes. Visibility is forced on either way, and the
    	// disable tween then fades the button out.
    	if (enabled == false && aEnabled) {
    		switchTo(0, 1.0f);
    		enabled = true;
    	}
    	if (enabled && aEnabled == false) {
    		switchTo(4, 1);
    		enabled = false;
    	}
    }

    public void onTouch(final long dt, final int action, final float x, final float y) {
        if (enabled) {
	        boolean bHovered = false;
	        boolean bSelected = false;

	        // Any nonzero action hit-tests with edges excluded, e.g. an uncentred button at x 100
	        // with width 50 and scale 2 is hit for 100 < x < 200, or 50 < x < 150 if centred.
	        if (action != 0) {
	            final float px = getPosX();
	            final float py = getPosY();
	            final float dx = getWidth() * scale;
	            final float dy = getHeight() * scale;

	            if (isCentered()) {
	                bHovered = ((px - dx/2.0f < x) && (x < px + dx/2.0f)
	                         && (py - dy/2.0f < y) && (y < py + dy/2.0f));
	            } else {
	                bHovered = ((px < x) && (x < px + dx)
	                         && (py < y) && (y < py + dy));

	            }
	        }
	        // action 0 ends the touch: a hovered button becomes selected
	        else if (hovered) {
	            hovered = false;
	            bSelected = true;
	        }

	        // After a release, hovered is already false, so only the selected keyframe plays.
	        if (hovered != bHovered) {
	            hovered = bHovered;
	            if (hovered) {
	                switchTo(1, 0.1f);
	            }
	            else {
	                switchTo(2, 0.1f);
	            }
	        }


	        // A later touch without a release leaves bSelected false, which drops selection back
	        // to normal.
	        if (selected != bSelected) {
	        	selected = bSelected;

	        	if (selected) {
	        		switchTo(3, 0.1f);
	        	}
	        	else {
	        		switchTo(2, 0.1f);
	        	}
	        }
        }

        // Runs even while disabled, so the disable tween still advances.
        update(dt);
    }

	public void deselect() {
		switchTo(2, 0.1f);
		selected = false;
	}

}
