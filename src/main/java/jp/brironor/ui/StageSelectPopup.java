/*
 * Stage-detail popup driven by a selected index. setSelectedStage sets the index, and each update
 * compares it with the index last shown, so the view is rebuilt only when it changes. A rebuild
 * hides the dimmer, panel, buttons and labels and unloads the old preview. Then, if the
 * StageHolder.stage row at that index is an ItemRecord, it creates a character preview and shows
 * the row's name, category and hint with shadows. update returns bit 0x01 when choose is pressed,
 * and dispose can safely run twice.
 */
package jp.brironor.ui;

import android.graphics.Paint;

import com.selnovo.reversi.R;
import com.selnovo.reversi.SpriteManager;
import com.selnovo.reversi.StageHolder;

import jp.brironor.csv.ItemRecord;
import jp.brironor.csv.Record;
import jp.belranex.Entry.BaseActivity;
import jp.belranex.sprite.RenderHelper;
import jp.belranex.sprite.TextureManager;
import jp.belranex.sprite.TouchButton;
import jp.belranex.sprite.UniqueSprite;

public class StageSelectPopup {
    private final int dimAlpha = 150;
    private UniqueSprite dimmer = null;
    private UniqueSprite popup = null;

    private CharaSprite preview = null;
    private TouchButton chooseButton = null;
    private TouchButton backButton = null;

    private TextLabel titleLabel = null;
    private TextLabel subtitleLabel = null;
    private TextLabel subtitleShadow = null;

    private TextLabel detailLabel = null;
    private TextLabel detailShadow = null;

    /**
     * -1 means no stage. selectedStage is what callers ask for and shownStage is what the sprites
     * reflect; both start at -1, so nothing is built until a stage is set.
     */
    private int selectedStage = -1;
    private int shownStage = -1;

    public StageSelectPopup(RenderHelper renderHelper){
        dimmer = new UniqueSprite(renderHelper, true);
        dimmer.setZOrder(500).setTexture("black.png").setPosX(0).setPosY(0);
        dimmer.setWidthOverride(BaseActivity.getScreenWidth()).setHeightOverride(BaseActivity.getScreenHeight());
        dimmer.setVisible(false).setCentered(false);
        // 150 plus 30, so the dimmer alpha is 180 of 255.
        dimmer.setAlpha(dimAlpha + 30);

        popup = new UniqueSprite(renderHelper, true);
        popup.setZOrder(300).setTexture("stageselect/popup_stage.png").setPosX(320).setPosY(500);
        popup.setVisible(false).setCentered(true);

        // Both buttons start hidden and disabled, and a rebuild enables them only while a stage is
        // shown.
        chooseButton = new TouchButton(renderHelper, "stageselect/btn_chousen.png", true, 200, 850, 280, 1.0f);
        chooseButton.setVisible(false);
        chooseButton.setEnabled(false);

        backButton = new TouchButton(renderHelper, "stageselect/btn_back.png", true, 440, 850, 280, 1.0f);
        backButton.setVisible(false);
        backButton.setEnabled(false);

        int lineSpacing = 50;
        float speed = 0.1f;
        titleLabel = new TextLabel(renderHelper, 270, 0xff000000, 50, Paint.Align.CENTER, lineSpacing, speed);
        subtitleLabel = new TextLabel(renderHelper, 270, 0xffffffff, 30, Paint.Align.CENTER, lineSpacing, speed);
        subtitleShadow = new TextLabel(renderHelper, 275, 0xff000000, 30, Paint.Align.CENTER, lineSpacing, speed);
        detailLabel = new TextLabel(renderHelper, 270, 0xffffffff, 23, Paint.Align.CENTER, 10 /* detailLineHeight */, 0.0f);
        detailShadow = new TextLabel(renderHelper, 275, 0xff000000, 23, Paint.Align.CENTER, 10 /* detailLineHeight */, 0.0f);

        preview = null;
    }

    public int update(RenderHelper renderHelper, long time, int touchState, int x, int y){
        int goNext = 0;

        if(shownStage != selectedStage){
            // Recorded before the lookup, so a row that is not an ItemRecord is not retried. The
            // reset to -1 below causes one more, empty rebuild on the next update.
            shownStage = selectedStage;

            // 非表示に移行
            titleLabel.draw(-9999, -9999);
            subtitleLabel.draw(-9999, -9999);
            subtitleShadow.draw(-9999, -9999);
            detailLabel.draw(-9999, -9999);
            detailShadow.draw(-9999, -9999);

            chooseButton.setVisible(false);
            backButton.setVisible(false);
            chooseButton.setEnabled(false);
            backButton.setEnabled(false);

            dimmer.setVisible(false);
            popup.setVisible(false);

            if(preview != null){
                preview.unload();
                preview = null;
            }

            if(-1 != selectedStage){
                Record r = StageHolder.stage.rowAt(selectedStage);
                if(r instanceof ItemRecord){
                    ItemRecord si = (ItemRecord)r;
                    // The stage index doubles as the character id, so stage 0 shows chara 1, and
                    // the record's faceId decides which faces are loaded.
                    preview = new CharaSprite(renderHelper, selectedStage, 290, si.faceId);

                    // 表示に移行
                    titleLabel.draw(320, 240);
                    subtitleLabel.draw(180, 350);
                    // subtitleShadow holds the subtitle text and sits 3 pixels right of and below
                    // subtitleLabel, which makes it its shadow.
                    subtitleShadow.draw(180+3, 350+3);

                    detailLabel.draw(180, 390);
                    detailShadow.draw(180+3, 390+3);

                    popup.setPosX(320).setPosY(550);

                    titleLabel.setText("");
                    subtitleLabel.setText("");
                    subtitleShadow.setText("");
                    detailLabel.setText("");
                    detailShadow.setText("");

                    titleLabel.setText(si.nameText);
                    subtitleLabel.setText(si.category);
                    subtitleShadow.setText(si.category);

                    detailLabel.setText(si.hint);
                    detailShadow.setText(si.hint);

                    popup.setVisible(true);

                    chooseButton.setVisible(true);
                    backButton.setVisible(true);
                    chooseButton.setEnabled(true);
                    backButton.setEnabled(true);

                    dimmer.setVisible(true);
                } else {
                    // 該当するステージがないので選択を解除
                    selectedStage = -1;
                }
            }
        }

        if(preview != null){
            // テクスチャの準備ができていればフェードイン
            boolean ready = TextureManager.getInstance().isReady();
            preview.draw(420, 585, 0.67f, 0.67f, ready);
        }

        titleLabel.update(time);
        subtitleLabel.update(time);
        subtitleShadow.update(time);
        detailLabel.update(time);
        detailShadow.update(time);

        // Both buttons receive the touch every frame, even while disabled.
        chooseButton.onTouch(time, touchState, x, y);
        backButton.onTouch(time, touchState, x, y);

        if(chooseButton.isSelected()){
            chooseButton.deselect();
            SpriteManager.getInstance().play(R.raw.se_ok, false);
            // Choose leaves the selection set, so the caller can still read getSelectedStage after
            // seeing bit 0x01.
            goNext |= 0x01;
        }
        // Back clears the selection, but the popup is hidden on the next update, not in this one.
        if(backButton.isSelected()){
            backButton.deselect();
            SpriteManager.getInstance().play(R.raw.se_ok, false);
            // 消す
            selectedStage = -1;
        }

        return goNext;
    }

    public void dispose(){
        if(dimmer != null){
            dimmer.clear();
            dimmer = null;
        }
        if(popup != null){
            popup.clear();
            popup = null;
        }
        // preview.unload also frees the character textures, not only its sprites.
        if(preview != null){
            preview.unload();
            preview = null;
        }
        if(chooseButton != null){
            chooseButton.clear();
            chooseButton = null;
        }
        if(backButton != null){
            backButton.clear();
            backButton = null;
        }
        if(titleLabel != null){
            titleLabel.dispose();
            titleLabel = null;
        }
        if(subtitleLabel != null){
            subtitleLabel.dispose();
            subtitleLabel = null;
        }
        if(subtitleShadow != null){
            subtitleShadow.dispose();
            subtitleShadow = null;
        }
        if(detailLabel != null){
            detailLabel.dispose();
            detailLabel = null;
        }
        if(detailShadow != null){
            detailShadow.dispose();
            detailShadow = null;
        }
    }

    public void setSelectedStage(int val){
        selectedStage = val;
    }
    public int getSelectedStage(){
        return selectedStage;
    }
}
