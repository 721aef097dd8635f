/*
 * Builds and draws the scene2d overlay of the 2D chess screen on a stretched 360 by 590 stage. The
 * top buttons switch to 3D, leave, or start a new game, and the bottom buttons step through the
 * move history. A give-up flag and an opponent name button serve multiplayer games. The
 * constructor wires each button's listener to the game screen, the referee, the logic and the
 * Android interface. draw runs once per frame: it opens the promotion dialog when the logic asks
 * for one, shades the screen around open dialogs, and shows the end dialog once the game is over.
 * onShow sets which buttons are visible for the game state, and reset hides the dialogs again.
 */
package chess.chess.SecondDimension;

import chess.chess.AndroidInterface;
import chess.chess.Main;
import chess.chess.MainScreen;
import chess.chess.ThirdDimension.GameScreen3D;
import chess.chess.Ui.Colors;
import chess.chess.Ui.EndDialog;
import chess.chess.Ui.ImageButtonFactory;
import chess.chess.Ui.PromotionDialog;
import chess.chess.Ui.SoundManager;
import chess.chess.logic.Logic;
import chess.chess.logic.Referee;
import chess.chess.multiplayer.MultiplayerScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Ui2D {
    /**
     * Width in stage units of the opponent name button; setMultiplayerInfo also uses it as the
     * limit when shortening the name.
     */
    private static final float ENEMY_BUTTON_WIDTH = 170;

    private Main main;
    private MainScreen mainScreen;
    private GameScreen2D gameScreen2D;
    private GameScreen3D gameScreen3D;
    private AndroidInterface androidInterface;
    private Referee referee;
    private MultiplayerScreen multiplayerScreen;
    private ShapeRenderer shapeRenderer;
    private Logic logic;
    GlyphLayout glyphLayout;

    private Stage stage;
    private Skin skin;

    private TextButton to3D, toHome,
            toLeft, toFullLeft, toRight, toFullRight, newGame, enemyNameButton;
    private ImageButton giveUpButton;
    private EndDialog endDialog;
    SoundManager soundManager;
    private PromotionDialog promotionDialog;

    public Ui2D(Main main, MainScreen mainScreen, GameScreen2D gameScreen2D, GameScreen3D gameScreen3D,
                AndroidInterface androidInterface, Referee referee, MultiplayerScreen multiplayerScreen){
        this.main = main;
        this.mainScreen = mainScreen;
        this.gameScreen2D = gameScreen2D;
        this.gameScreen3D = gameScreen3D;
        this.androidInterface = androidInterface;
        this.referee = referee;
        this.multiplayerScreen = multiplayerScreen;
        this.shapeRenderer = gameScreen2D.getShapeRenderer();
        this.logic = gameScreen2D.getLogic();
        glyphLayout = new GlyphLayout();

        // Every position and size below is in this 360 by 590 virtual space, which the viewport
        // stretches to the window size.
        stage = new Stage(new StretchViewport(360, 590));
        skin = new Skin(Gdx.files.internal("ui/uiskin.json"));
        // Linear filtering on both font textures smooths the text when the stretch viewport scales
        // it.
        skin.getFont("default-font").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        skin.getFont("head-font").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // The stage must exist before these calls, because each one creates actors and adds them
        // to it; the promotion dialog is likewise handed the stage to show itself on.
        addEnemyButton(androidInterface);
        createGiveUpButton();

        endDialog = new EndDialog(skin, referee, logic, main, mainScreen, androidInterface, gameScreen2D);
        endDialog.setIs2D(true);
        createTopButton();

        createBottomButtons();

        // The sound manager is taken from the main screen and passed to the promotion dialog.
        soundManager = mainScreen.getSoundManager();
        promotionDialog = new PromotionDialog(stage, skin, gameScreen2D, soundManager);


    }

    /**
     * create the button to give up with image
     */
    private void createGiveUpButton(){
        giveUpButton = ImageButtonFactory.createImageButton(skin, "ui/flag.png", "ui/flag.png");
        giveUpButton.setSize(40, 40);
        giveUpButton.setPosition(160, 15);
        giveUpButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                // The confirmation is offered only while the game is not over, at least two logic
                // steps exist, and it is this player's turn; otherwise the click does nothing.
                if(!androidInterface.isGameOver() && logic.getMaxLogicSteps() >= 2 && androidInterface.isMyTurn()) {
                    Dialog d = new Dialog("Give up?", skin) {
                        @Override
                        protected void result(Object object) {
                            // Each button passes a Boolean as its result object, and only a true
                            // result calls giveUp.
                            boolean yes = (boolean) object;
                            if (yes) {
                                androidInterface.giveUp();
                                hide();
                            }
                        }
                    };
                    d.button(" yes  ", true);
                    d.button("  no  ", false);
                    d.show(stage);
                }
            }
        });
        stage.addActor(giveUpButton);
    }

    /**
     * create the button where the playername is shown
     * @param androidInterface
     */
    private void addEnemyButton(final AndroidInterface androidInterface){
        // The text stays empty until setMultiplayerInfo supplies the opponent name.
        enemyNameButton = new TextButton("", skin);
        enemyNameButton.setSize(ENEMY_BUTTON_WIDTH, 50);
        enemyNameButton.setPosition(125, 535);

        // Clicks reach this listener only while setMultiplayerInfo has made the button touchable.
        enemyNameButton.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y){
                androidInterface.displayEnemyInfo();
            }
        });
        stage.addActor(enemyNameButton);
    }

    /**
     * create all buttons that are on the bottom edge of the screen
     */
    private void createBottomButtons(){
        // The four history buttons step the shown position one move forward or back, or jump to
        // the newest or oldest step; all of them go through GameScreen2D.
        toRight = new TextButton(">", skin);
        toRight.setPosition(250, 10);
        toRight.setSize(50,50);
        toRight.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                gameScreen2D.increseLogicStep();
            }
        });
        toFullRight = new TextButton(">>", skin);
        toFullRight.setPosition(310, 10);
        toFullRight.setSize(50,50);
        toFullRight.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                gameScreen2D.resetLogicStepToMax();
            }
        });
        toLeft = new TextButton("<", skin);
        toLeft.setPosition(60, 10);
        toLeft.setSize(50,50);
        toLeft.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                gameScreen2D.decreaseLogicStep();
            }
        });
        toFullLeft = new TextButton("<<", skin);
        toFullLeft.setPosition(0, 10);
        toFullLeft.setSize(50,50);
        toFullLeft.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                gameScreen2D.resetLogicStepToMin();
            }
        });
        stage.addActor(toLeft);
        stage.addActor(toRight);
        stage.addActor(toFullRight);
        stage.addActor(toFullLeft);
    }

    /**
     * create the buttons that are on the top edge of the screen
     */
    private void createTopButton(){
        // The 3D screen is told it is taking over from the 2D view before it becomes the active
        // screen.
        to3D = new TextButton("3D", skin);
        to3D.setPosition(310, 540);
        to3D.setSize(50,50);
        to3D.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                androidInterface.showAd(3);
                gameScreen3D.changeFrom2DTo3D();
                if(androidInterface != null)
                    androidInterface.changeOriantation(false);
                main.setScreen(gameScreen3D);
            }
        });
        toHome = new TextButton("X", skin);
        toHome.setPosition(0, 540);
        toHome.setSize(50,50);
        toHome.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                androidInterface.showAd(2);
                // A local PVP game saves its position and returns to the main screen. Any other
                // state reports the closed game and returns to the multiplayer screen.
                if(referee.getGameState() == Referee.PVP) {
                    logic.save(); //save the logic of the running game
                    main.setScreen(mainScreen);
                }
                else{
                    androidInterface.closedGame();
                    main.setScreen(multiplayerScreen);
                }
            }
        });
        newGame = new TextButton("new", skin);
        newGame.setPosition(140, 540);
        newGame.setSize(80,50);
        newGame.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                // The mode is read before resetGame and set again afterwards, so the new game
                // keeps the mode of the one it replaces.
                int gamemode = gameScreen2D.getLogic().getReferee().getGameState();
                logic.clearSavedGame();
                gameScreen2D.resetGame();
                gameScreen2D.setGameState(gamemode);
            }
        });
        stage.addActor(to3D);
        stage.addActor(toHome);
        stage.addActor(newGame);
    }

    /**
     * draw all actors
     */
    public void draw(){
        // The showing flag makes the dialog open once per promotion instead of on every frame
        // while the logic still reports a promotion; the dialog's colour follows whose turn the
        // referee reports.
        if(logic.isPromotion() && !promotionDialog.isShowing()){
            promotionDialog.show(referee.whitesTurn());
            promotionDialog.setShowing(true);
        }
        // The shading is split around the stage draw. The fill inside the dialog goes under the
        // stage so the dialog's widgets stay visible, and the shade outside it goes over the board
        // and buttons.
        if(promotionDialog.isShowing())
            drawSmallBackground(promotionDialog.getDialog(referee.whitesTurn()));

        if(endDialog.isVisible())
            drawSmallBackground(endDialog);


        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();

        if(promotionDialog.isShowing())
            drawBackground(promotionDialog.getDialog(referee.whitesTurn()));
        if(endDialog.isVisible()) {
            drawBackground(endDialog);
        }

        // The end dialog opens on mate or draw in any mode, or in multiplayer when the Android
        // side reports the game over. The showing flag stops it from reopening each frame until
        // reset clears it.
        if(((referee.isBlackMate() || referee.isWhiteMate() || referee.isDraw()) ||
                (referee.getGameState() == Referee.MP && androidInterface.isGameOver())) && !endDialog.isShowing() ){
            endDialog.setMessage();
            endDialog.show(stage);
            endDialog.setShowing(true);
        }


    }

    /**
     * draw a translucent background inside the bounds of the dialog
     * @param d
     */
    private void drawSmallBackground(Dialog d){

        // Blending must be on for the alpha of DIALOG_BACKGROUND to make the fill translucent; it
        // is turned off again so later drawing is not blended.
        Gdx.gl.glEnable(GL30.GL_BLEND);
        Gdx.gl.glBlendFunc(GL30.GL_SRC_ALPHA, GL30.GL_ONE_MINUS_SRC_ALPHA);

        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(Colors.DIALOG_BACKGROUND);
        shapeRenderer.rect(d.getX(), d.getY(), d.getWidth(), d.getHeight());
        shapeRenderer.end();

        Gdx.gl.glDisable(GL30.GL_BLEND);

    }

    /**
     * draw a translucent background on the screen area around the dialog
     * @param d
     */
    private void drawBackground(Dialog d){

        Gdx.gl.glEnable(GL30.GL_BLEND);
        Gdx.gl.glBlendFunc(GL30.GL_SRC_ALPHA, GL30.GL_ONE_MINUS_SRC_ALPHA);

        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(Colors.DIALOG_BACKGROUND);
        // Four strips cover everything outside the dialog: below it, above it, to its left and to
        // its right. Example: a dialog at x 80, y 200, sized 200 by 150, gives a strip from 0 to
        // 200 high, one from 350 upward, one 80 wide on the left, and one from 280 to the right
        // edge.
        shapeRenderer.rect(0, 0, 360, d.getY());
        shapeRenderer.rect(0, d.getY() + d.getHeight(), 360, 590);
        shapeRenderer.rect(0, d.getY(), d.getX(), d.getHeight());
        shapeRenderer.rect(d.getX() + d.getWidth(), d.getY(), 360 - d.getX(), d.getHeight());
        shapeRenderer.end();

        Gdx.gl.glDisable(GL30.GL_BLEND);

    }

    /**
     * hide the end dialog (again)
     */
    public void reset(){
        // Clearing both flags lets draw show the end dialog and the promotion dialog again in the
        // next game. Both promotion dialogs are hidden because either colour may have been open,
        // and hide(null) removes them without a fade action.
        endDialog.setVisible(false);
        endDialog.setShowing(false);
        promotionDialog.getDialog(true).hide(null);
        promotionDialog.getDialog(false).hide(null);
        promotionDialog.setShowing(false);
    }

    public Stage getStage(){return stage;}

    /**
     * make all buttons visible that should be visible
     * hide the enemy name and give up button if its a local game
     */
    public void onShow(){
        // Game states other than PVP and MP leave the visibility unchanged.
        if(referee.getGameState() == Referee.PVP){
            newGame.setVisible(true);
            enemyNameButton.setVisible(false);
            giveUpButton.setVisible(false);
        }
        else if(referee.getGameState() == Referee.MP){
            newGame.setVisible(false);
            enemyNameButton.setVisible(true);
            giveUpButton.setVisible(true);
        }
    }

    /**
     * sets the username to the button adds "..." to saved name if too long
     * @param name
     */
    public void setMultiplayerInfo(String name){
        boolean isLong = false;

        // Characters are cut from the end until the rendered width fits the button. Example: a
        // name 200 units wide loses one letter at a time until it measures at most 170.
        glyphLayout.reset();
        glyphLayout.setText(skin.getFont("default-font"), name);

        while(glyphLayout.width > ENEMY_BUTTON_WIDTH) {
            name = name.substring(0, name.length() - 1);
            glyphLayout.reset();
            glyphLayout.setText(skin.getFont("default-font"), name);
            isLong = true;
        }
        // If any cut was made, three more characters are dropped and replaced by "...", so the
        // result stays close to the width that fit.
        if(isLong) {
            name = name.substring(0, name.length() - 3);
            name += "...";
        }
        enemyNameButton.setText(name);
        // The button is clickable only when the Android side has opponent info to display.
        if(androidInterface.isEnemyInfoAvailable()) {
            enemyNameButton.setTouchable(Touchable.enabled);
        }
        else
            enemyNameButton.setTouchable(Touchable.disabled);

    }



}
