/*
 * Reports how a game ended: setMessage() reads the referee and androidInterface to pick the title
 * and whether the winner image shows, and a close button hides the dialog. The showing flag is
 * kept apart from actor visibility; callers set it when they open the dialog and test it to avoid
 * opening it twice. While win is true the preferred size is fixed at 300 by 360 to fit the image;
 * otherwise the skin's layout decides.
 */
package chess.chess.Ui;

import chess.chess.AndroidInterface;
import chess.chess.Main;
import chess.chess.MainScreen;
import chess.chess.SecondDimension.GameScreen2D;
import chess.chess.logic.Logic;
import chess.chess.logic.Referee;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class EndDialog extends Dialog {

    private TextButton textButton;
    private Skin skin;
    private Referee referee;
    private final Logic logic;
    private final Main main;
    private final MainScreen mainScreen;
    private AndroidInterface androidInterface;
    private SoundManager soundManager;
    /**
     * Set by callers around show(). The close button hides the dialog but leaves this true, so
     * only setShowing(false) clears it.
     */
    private boolean showing;
    private boolean win;
    private Image image;
    private boolean is2D;
    public GameScreen2D gameScreen2D;

    public EndDialog(Skin skin, Referee referee, Logic logic, Main main, MainScreen mainScreen, AndroidInterface androidInterface, GameScreen2D gameScreen2D) {
        super("", skin);
        this.skin = skin;
        this.referee = referee;
        this.logic = logic;
        this.main = main;
        this.mainScreen = mainScreen;
        this.androidInterface = androidInterface;
        this.gameScreen2D = gameScreen2D;
        soundManager = mainScreen.getSoundManager();
        createButton();
        showing = false;
        setVisible(false);

        // win must be true before the image is placed, because the position below reads the fixed
        // preferred size.
        win = true;

        Texture texture = new Texture(Gdx.files.internal("ui/winner.png"));

        image = new Image();
        // With win true this gives 300 / 2 - 130 = 20 and 360 / 2 - 130 = 50.
        image.setPosition(getPrefWidth() / 2.0f - 130, getPrefHeight() / 2.0f - 130);
        image.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
        // The image takes the texture's own pixel size.
        image.setSize(texture.getWidth(), texture.getHeight());


        addActor(image);
    }

    @Override
    public float getPrefHeight() {
        if (win)
            return 360;
        else
            return super.getPrefHeight();
    }

    @Override
    public float getPrefWidth() {
        if (win)
            return 300;
        else
            return super.getPrefWidth();
    }

    private void createButton() {

        textButton = new TextButton("close", skin);

        textButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // In either game state the dialog is hidden and made invisible, and showing is
                // left set.
                if (referee.getGameState() == Referee.PVP) {
                    hide();
                    setVisible(false);
                } else {
                    hide();
                    setVisible(false);
                }
            }
        });
        // button() puts the close button in the dialog's button table, below the content.
        button(textButton);
    }

    /**
     * An MP game takes its wording from androidInterface (winner or loser); a PVP game names the
     * winning color. With no mate or draw in a PVP game the title is left as it was.
     */
    public void setMessage() {
        if (referee.isBlackMate()) {
            // A local win in MP gets an empty title, and the winner image is shown in its place.
            if (referee.getGameState() == Referee.MP && androidInterface.amIWinner()) {
                getTitleLabel().setText("");
                setWinner(true);
            } else if (referee.getGameState() == Referee.MP) {
                getTitleLabel().setText("you lost :(");
                setWinner(false);
            } else if (referee.getGameState() == Referee.PVP) {
                getTitleLabel().setText("white wins");
                setWinner(false);
            }
        }
        else if (referee.isWhiteMate()) {
            if (referee.getGameState() == Referee.MP && androidInterface.amIWinner()) {
                getTitleLabel().setText("");
                setWinner(true);
            } else if (referee.getGameState() == Referee.MP) {
                getTitleLabel().setText("you lost :(");
                setWinner(false);
            } else if (referee.getGameState() == Referee.PVP) {
                getTitleLabel().setText("black wins");
                setWinner(false);
            }
        } else if (referee.isDraw()) {
            // A draw gets the same title in every game state.
            getTitleLabel().setText("remis");
            setWinner(false);
        } else if (referee.getGameState() == Referee.MP) {
            if (androidInterface.amIWinner()) {
                getTitleLabel().setText("opponent gave up!");
                setWinner(true);
            } else {
                getTitleLabel().setText("you gave up :(");
                setWinner(false);
            }
        }
        setVisible(true);
    }

    /**
     * Besides the image's visibility, this switches getPrefWidth() and getPrefHeight() between the
     * fixed 300 by 360 and the skin's computed size.
     */
    private void setWinner(boolean win) {
        this.win = win;
        if (win)
            image.setVisible(true);
        else
            image.setVisible(false);
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
        // Passing false leaves visibility alone; only true changes it.
        if (showing) {
            setVisible(true);
        }
    }

    public boolean isShowing() {
        return this.showing;
    }

    public void setIs2D(boolean is2D) {
        this.is2D = is2D;
    }
}
