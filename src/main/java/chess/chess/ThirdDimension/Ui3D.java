/*
 * Builds and draws the 2D overlay shown over the 3D board: a button back to the 2D screen, a
 * camera-reset button, the promotion dialog and the end-of-game dialog. The constructor loads the
 * skin and makes the two buttons. create() builds the stage and both dialogs, and it must run
 * before draw() or getStage(), which use them. Each frame, draw() opens the promotion dialog when
 * the 2D screen's logic asks for one and shades around any open dialog with the ShapeRenderer
 * shared with gameScreen3D. It opens the end dialog once the referee or androidInterface reports
 * the game over.
 */
package chess.chess.ThirdDimension;

import chess.chess.AndroidInterface;
import chess.chess.Main;
import chess.chess.MainScreen;
import chess.chess.SecondDimension.GameScreen2D;
import chess.chess.Ui.Colors;
import chess.chess.Ui.EndDialog;
import chess.chess.Ui.ImageButtonFactory;
import chess.chess.Ui.PromotionDialog;
import chess.chess.Ui.SoundManager;
import chess.chess.logic.Referee;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Ui3D {

    private Skin skin;
    private Stage stage;

    public final int HEIGHT = 640;

    private Main main;
    private GameScreen2D gameScreen2D;
    private GameScreen3D gameScreen3D;
    private AndroidInterface androidInterface;
    private Referee referee;
    private ShapeRenderer shapeRenderer;
    private final MainScreen mainScreen;
    private SoundManager soundManager;

    private TextButton to2DButton;
    private PromotionDialog promotionDialog;
    private EndDialog endDialog;
    private ImageButton resetCamera;

    public Ui3D(Main main, GameScreen2D gameScreen2D, GameScreen3D gameScreen3D, AndroidInterface androidInterface, Referee referee, MainScreen mainScreen) {
        this.main = main;
        this.gameScreen2D = gameScreen2D;
        this.gameScreen3D = gameScreen3D;
        this.androidInterface = androidInterface;
        this.referee = referee;
        // The dialog shading is drawn with the renderer that gameScreen3D owns, not with one of
        // its own.
        this.shapeRenderer = gameScreen3D.getShapeRenderer();
        this.mainScreen = mainScreen;
        this.soundManager = mainScreen.getSoundManager();


        this.skin = new Skin(Gdx.files.internal("ui/uiskin.json"));
        // Linear filtering on both font textures keeps text smooth when the StretchViewport scales
        // the stage to the window. The skin must be loaded before createButtons(), which builds
        // the buttons from it.
        skin.getFont("default-font").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        skin.getFont("head-font").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        createButtons();
    }

    public void create() {
        // Stage space is 640 by 360 whatever the window size, and the shading helpers below divide
        // by these same two numbers.
        stage = new Stage(new StretchViewport(640, 360));

        endDialog = new EndDialog(skin, referee, gameScreen2D.getLogic(), main, mainScreen, androidInterface, gameScreen2D);
        endDialog.setIs2D(false);

        promotionDialog = new PromotionDialog(stage, skin, gameScreen3D, soundManager);

        stage.addActor(to2DButton);
        stage.addActor(resetCamera);
    }

    private void createButtons() {
        to2DButton = new TextButton("2D", skin);
        to2DButton.setSize(50, 50);
        // Size 50 at (590, 310) puts the button flush in the top-right corner, since 590 + 50 =
        // 640 and 310 + 50 = 360; resetCamera sits just left of it at x 540.
        to2DButton.setPosition(590, 310);
        to2DButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                androidInterface.showAd(1);
                // The 2D screen is switched out of 3D mode and the orientation changed before
                // setScreen, so the 2D screen is prepared by the time it becomes active.
                gameScreen2D.changeFrom3DTo2D();
                if (androidInterface != null)
                    androidInterface.changeOriantation(true);
                main.setScreen(gameScreen2D);
            }
        });

        // One image serves for both the up and the down state, so pressing shows no different
        // picture.
        resetCamera = ImageButtonFactory.createImageButton(skin, "ui/reset.png", "ui/reset.png");
        resetCamera.setSize(50,50);
        resetCamera.setPosition(540, 310);
        resetCamera.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                gameScreen3D.resetCamera();
            }
        });
    }


    public void draw() {
        // The showing flag is set right after show(), so later frames skip this branch while the
        // promotion is still pending.
        if (gameScreen2D.getLogic().isPromotion() && !promotionDialog.isShowing()) {
            promotionDialog.show(referee.whitesTurn());
            promotionDialog.setShowing(true);
        }

        // Fills the dialog's own area before the stage draws, so the translucent shade lies
        // underneath the dialog.
        if (promotionDialog.isShowing()) {
            drawSmallBackground(promotionDialog.getDialog(referee.whitesTurn()));
        }

        if (endDialog.isVisible()) {
            drawSmallBackground(endDialog);
        }

        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();

        // After the stage draw, strips around the dialog are shaded over everything else, buttons
        // included, while the dialog area stays uncovered.
        if (promotionDialog.isShowing())
            drawBackground(promotionDialog.getDialog(referee.whitesTurn()));
        if (endDialog.isVisible()) {
            drawBackground(endDialog);
        }

        // Opens once per game: setShowing(true) makes the !isShowing() test fail on later frames
        // until reset() clears it. If canShowEndDialog() is false, the same check simply runs
        // again next frame.
        if ((referee.isBlackMate() || referee.isWhiteMate() || referee.isDraw() || androidInterface.isGameOver()) && !endDialog.isShowing()) {
            if (androidInterface.canShowEndDialog()) {
                endDialog.setMessage();
                endDialog.setShowing(true);
                endDialog.show(stage);
            }
        }
    }

    /**
     * Like the check in draw(), but a remote game-over only counts in an MP game.
     */
    private boolean canShowDialog() {
        // Outside PVP the last clause means nothing is shown until androidInterface.isGameOver()
        // is true, even after a local mate; in PVP a mate or a draw is enough.
        return (referee.isBlackMate() || referee.isWhiteMate() || referee.isDraw() || (referee.getGameState() == Referee.MP && androidInterface.isGameOver())) &&
                !endDialog.isShowing() && (referee.getGameState() == Referee.PVP || androidInterface.isGameOver());
    }

    private void drawSmallBackground(Dialog dialog) {
        // Alpha blending lets the scene show through the translucent DIALOG_BACKGROUND, and it is
        // turned off again after end().
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(Colors.DIALOG_BACKGROUND);

        // Stage and window axes are swapped: stage y over 360 scales to the window width, and
        // stage x over 640 scales to the window height. With a 720 by 1280 window, a dialog at
        // (160, 36) sized 320 by 288 gives distanceToBottomWindow 320, distanceToLeftWindow 72,
        // height 640 and width 576.
        float distanceToLeftWindow = (dialog.getY() / 360.0f) * Gdx.graphics.getWidth();
        float distanceToBottomWindow = (dialog.getX() / 640.0f) * Gdx.graphics.getHeight();
        float height = (dialog.getWidth() / 640.0f) * Gdx.graphics.getHeight();
        float width = (dialog.getHeight() / 360.0f) * Gdx.graphics.getWidth();

        shapeRenderer.rect(distanceToBottomWindow, distanceToLeftWindow, height, width);


        shapeRenderer.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);
    }

    private void drawBackground(Dialog dialog) {
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        float distanceToLeftWindow = (dialog.getY() / 360.0f) * Gdx.graphics.getWidth();
        float distanceToBottomWindow = (dialog.getX() / 640.0f) * Gdx.graphics.getHeight();
        float height = (dialog.getWidth() / 640.0f) * Gdx.graphics.getHeight();
        float width = (dialog.getHeight() / 360.0f) * Gdx.graphics.getWidth();

        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(Colors.DIALOG_BACKGROUND);

        // Four strips frame the dialog: one below it, one above it, and the two pieces beside it
        // within the dialog's own band, so only the dialog rectangle is left unshaded.
        shapeRenderer.rect(0, 0, Gdx.graphics.getHeight(), distanceToLeftWindow);
        shapeRenderer.rect(0, distanceToLeftWindow + width, Gdx.graphics.getHeight(), Gdx.graphics.getWidth());

        shapeRenderer.rect(0, distanceToLeftWindow, distanceToBottomWindow, width);
        shapeRenderer.rect(distanceToBottomWindow + height, distanceToLeftWindow, Gdx.graphics.getHeight() - distanceToBottomWindow, width);

        shapeRenderer.end();

        Gdx.gl.glDisable(GL20.GL_BLEND);
    }

    public Stage getStage() {
        return stage;
    }

    /**
     * endDialog is null until create() runs. Clearing showing lets draw() open the dialog again
     * for the next game's result.
     */
    public void reset() {
        if (endDialog != null) {
            endDialog.setVisible(false);
            endDialog.setShowing(false);
        }
    }
}
