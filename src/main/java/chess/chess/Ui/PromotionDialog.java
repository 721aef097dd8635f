/*
 * Builds two button dialogs, one for white and one for black pawns, each offering queen, rook,
 * bishop and knight with the matching piece image. The constructor fills both dialogs once, and
 * show picks the dialog by colour and puts it on the shared stage. A click passes the chosen
 * promotion type to the figure manager of whichever game screen was given, then asks that screen's
 * logic to send the move. The showing flag is cleared only by a click; callers set it through
 * setShowing.
 */
package chess.chess.Ui;

import chess.chess.SecondDimension.Figure2D;
import chess.chess.SecondDimension.GameScreen2D;
import chess.chess.ThirdDimension.GameScreen3D;
import chess.chess.logic.figures.Pawn;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Handles promotion dialog, for black pawns and whites pawns seperated.
 */
public class PromotionDialog {
    /**
     * Set to true only through setShowing; a click on any promotion button sets it back to false.
     */
    boolean showsPromotionDialog = false;
    private final Stage stage;
    private Dialog blackDialog, whiteDialog;
    private Skin skin;
    private GameScreen2D gameScreen2D;
    private GameScreen3D gameScreen3D;
    private SoundManager soundManager;

/* @param gamescreen is either gameScreen2D or gameScreen3D, depending which variant is played */
    public PromotionDialog(Stage stage, Skin skin, Object gamescreen, final SoundManager soundManager){
        this.stage = stage;
        blackDialog = new Dialog("promotion", skin);
        whiteDialog = new Dialog("promotion", skin);
        this.skin = skin;
        // The screen is taken as Object and sorted by type, so at most one of the two screen
        // fields is non-null; any other object leaves both null and a click then only clears the
        // flag.
        if (gamescreen instanceof  GameScreen2D){
            this.gameScreen2D = (GameScreen2D) gamescreen;
        }
        if (gamescreen instanceof GameScreen3D){
            this.gameScreen3D = (GameScreen3D) gamescreen;
        }
        this.soundManager = soundManager;
        fillDialogs();
    }

    private void fillDialogs() {
        // The order of these calls sets the button order in the dialog; the promotion type is the
        // one passed to doPromotion.
        addToList(whiteDialog, Pawn.QUEEN, true);
        addToList(whiteDialog, Pawn.ROOK, true);
        addToList(whiteDialog, Pawn.BISHOP, true);
        addToList(whiteDialog, Pawn.KNIGHT, true);

        addToList(blackDialog, Pawn.QUEEN, false);
        addToList(blackDialog, Pawn.ROOK, false);
        addToList(blackDialog, Pawn.BISHOP, false);
        addToList(blackDialog, Pawn.KNIGHT, false);
    }

    private void addToList(final Dialog dialog, final int promotionType, boolean isWhite) {
        // Each button starts from the skin's plain button style, so the dialogs look like the
        // other skin buttons, with the piece image added on top.
        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle(skin.get(Button.ButtonStyle.class));

        // set textures:
        String path = Figure2D.getPathFromPromotionType(promotionType, isWhite);
        // A new texture is loaded for every button, so building both dialogs loads eight textures.
        Texture texture = new Texture(Gdx.files.internal(path));
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        TextureRegion image = new TextureRegion(texture);
        // The same image serves both the up and the down state, so a pressed button shows no
        // different picture.
        style.imageUp = new TextureRegionDrawable(image);
        style.imageDown = new TextureRegionDrawable(image);

        ImageButton button = new ImageButton(style);
        // The listener keeps promotionType, so each button always promotes to the piece it was
        // built for.
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (gameScreen2D!=null) {
                    gameScreen2D.getFigureManager().doPromotion(promotionType);
                    // sendMultiplayer runs after doPromotion, because it sends nothing while a
                    // promotion is still pending.
                    gameScreen2D.getLogic().sendMultiplayer();
                }
                if (gameScreen3D != null){
                    gameScreen3D.getFigureManager().doPromotion(promotionType);
                    gameScreen3D.getLogic().sendMultiplayer();
                }
                showsPromotionDialog = false;
            }
        });
        // Dialog.button adds the button to the dialog's button row, and libGDX hides the dialog
        // when such a button is clicked.
        dialog.button(button);
    }


    /**
     * Only shows the dialog; the showing flag is not changed here.
     */
    public void show(boolean isWhite){
        if (isWhite) {
            whiteDialog.show(stage);
        }
        else {
            blackDialog.show(stage);
        }
    }

    public Dialog getDialog(boolean white){
        if (white){return whiteDialog;}
        return blackDialog;
    }

    public boolean isShowing() {
        return showsPromotionDialog;
    }

    public void setShowing(boolean b) {
        showsPromotionDialog = b;
    }
}
