/*
 * Draws one character as a body sprite with a face sprite one z step away from it. The constructor
 * loads either all nine images of the character (faceId 0) or only the body and the requested
 * face, and unload frees that same set. changeFace switches only to a face that was loaded. Each
 * draw places and scales both sprites and steps a shared fade level toward visible or hidden.
 */
package jp.brironor.ui;

import jp.belranex.sprite.RenderHelper;
import jp.belranex.sprite.TextureManager;
import jp.belranex.sprite.UniqueSprite;

/**
 * キャラの描画コントローラ
 */
public class CharaSprite {
    UniqueSprite bodySprite = null;
    UniqueSprite faceSprite = null;
    /**
     * charaNo is charaId plus one, so charaId 0 uses chara/1_0.png to chara/1_8.png; _0 is always
     * the body image.
     */
    int charaNo = 0;

    final String imagePrefix = "chara/";
    int faceNo = 0;
    float fadeLevel = 0;

    public CharaSprite(RenderHelper renderHelper, int charaId, int zDepth, int faceId) {
        charaNo = charaId + 1;
        faceNo = faceId;

        TextureManager tm = TextureManager.getInstance();
        if(0 == faceNo){
            // 表情は全部読み込む
            for(int i=0; i<=8; ++i){
                tm.load(imagePrefix + charaNo + "_" + i + ".png");
            }
        } else {
            tm.load(imagePrefix + charaNo + "_0.png");
            tm.load(imagePrefix + charaNo + "_" + faceNo + ".png");
        }

        fadeLevel = 0;
        bodySprite = new UniqueSprite(renderHelper, false);
        faceSprite = new UniqueSprite(renderHelper, false);

        String bodyImage = imagePrefix + charaNo + "_0.png";
        // The face starts on image 1, which this constructor loads only when faceNo is 0 or 1; any
        // other initial face is applied by changeFace below.
        String faceImage = imagePrefix + charaNo + "_1.png";

        bodySprite.setTexture(bodyImage).setZOrder(zDepth).setCentered(true);
        faceSprite.setTexture(faceImage).setZOrder(zDepth-1).setCentered(true);

        // Both sprites start fully transparent, and draw fades them in.
        bodySprite.setAlpha(0);
        faceSprite.setAlpha(0);

        // 初期表情の変更
        if(faceId != 0){
            changeFace(faceId);
        }
    }

    public void unload(){
        TextureManager tm = TextureManager.getInstance();
        if(0 == faceNo){
            // 表情は全部削除
            for(int i=0; i<=8; ++i){
                tm.unload(imagePrefix + charaNo + "_" + i + ".png");
            }
        } else {
            tm.unload(imagePrefix + charaNo + "_0.png");
            tm.unload(imagePrefix + charaNo + "_" + faceNo + ".png");
        }

        if(bodySprite != null){
            bodySprite.clear();
            bodySprite = null;
        }
        if(faceSprite != null){
            faceSprite.clear();
            faceSprite = null;
        }
    }

    public void changeFace(int faceId){
        // 全表情を読み込んだ場合か、読み込んだ表情と同じ場合のみ変更できる
        boolean canChange = (faceNo == 0);
        canChange |= (faceNo == faceId);
        if(canChange){
            if(faceId < 1){
                faceId = 1;
            }
            if(faceId > 8){
                faceId = 8;
            }
            String faceImage = imagePrefix + charaNo + "_" + faceId + ".png";
            faceSprite.setTexture(faceImage);
        } else {
            new RuntimeException("error:changeFace");
        }
    }

    public void draw(int x, int y, float scaleX, float scaleY, boolean isFade){
        // The 1.25 factor is applied on top of the caller's scale, so 0.67 gives about 0.84.
        float scale = 1.25f;

        bodySprite.setPosX(x).setPosY(y);
        bodySprite.setScaleX(scaleX * scale).setScaleY(scaleY * scale);
        bodySprite.setVisible(true);

        faceSprite.setPosX(x).setPosY(y);
        faceSprite.setScaleX(scaleX * scale).setScaleY(scaleY * scale);
        faceSprite.setVisible(true);

        // fadeLevel moves by 0.1 per call and is clamped to 0..1, so about ten calls take the
        // alpha from 0 to 255.
        if(isFade){
            fadeLevel += 0.1f;
            if(1.0f <= fadeLevel){
                fadeLevel = 1.0f;
            }
        } else {
            fadeLevel -= 0.1f;
            if(fadeLevel <= 0.0f){
                fadeLevel = 0.0f;
            }
        }

        bodySprite.setAlpha((int)(255 * fadeLevel));
        faceSprite.setAlpha((int)(255 * fadeLevel));
    }
}
