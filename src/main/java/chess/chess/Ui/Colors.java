/*
 * Holds the shared board and UI palette as public static Color objects and switches between five
 * schemes, indexed 0 to MAX_NUM. Schemes change the existing objects in place with set(), so code
 * holding these references sees new colours without re-reading the fields. init() restores the
 * saved index, while next() and prev() step it with wrap-around and save it. Each of these ends in
 * updateColor(), which also calls Field3D.clearColors().
 */
package chess.chess.Ui;

import chess.chess.ThirdDimension.Field3D;
import chess.chess.logic.SaveHandler;

import com.badlogic.gdx.graphics.Color;

public class Colors {

    private static final int MAX_NUM = 4;

    public static Color CLEAR_COLOR = new Color(Color.WHITE);
    public static Color WHITE = new Color(0.94f, 0.85f, 0.71f, 1);
    public static Color BLACK = new Color(0.71f, 0.53f, 0.38f, 1);
    public static Color END_FIELD = new Color(0.77f, 0.78f, 0.49f, 1);
    public static Color START_FIELD = new Color(0.51f, 0.52f, 0.20f, 1);
    public static Color POSSIBLE_MOVES = new Color(0.39f, 0.4f, 0.09f, 1);
    public static Color SELECTION = new Color(0.39f, 0.4f, 0.09f, 1);
    public static Color KING_CHECK = new Color(1, 0, 0, 1);
    public static Color DIALOG_BACKGROUND = new Color(0,0,0,0.4f);
    public static Color SIDEFIELD = new Color(0.94f, 0.85f, 0.71f, 1);
    public static Color SCROLLPANE = new Color(0.71f, 0.53f, 0.38f, 1);
    public static Color SCROLLBAR = new Color(Color.WHITE);
    public static Color ARROWS = new Color(0,1,0,0.5f);

    /**
     * Index of the active scheme, kept within 0..MAX_NUM by next() and prev().
     */
    private static int num = 0;

    public Colors() {
    }

    public static void init() {
        num = SaveHandler.getColorIndex();
        updateColor(num);
    }

    public static void next() {
        // Wraps around in both directions: from 4, next() goes to 0, and from 0, prev() goes to 4.
        if (num == MAX_NUM) {
            num = 0;
        } else {
            num++;
        }
        updateColor(num);
        SaveHandler.saveColorIndex(num);
    }

    public static void prev() {
        if (num == 0) {
            num = MAX_NUM;
        } else {
            num--;
        }
        updateColor(num);
        SaveHandler.saveColorIndex(num);
    }

    /**
     * A number with no matching case applies no scheme but still calls Field3D.clearColors().
     * Fields a scheme does not set keep the values of the last scheme applied: KING_CHECK and
     * DIALOG_BACKGROUND are set only by normal(), and scheme1 leaves ARROWS as it was.
     */
    public static void updateColor(int num) {
        switch (num) {
            case 0:
                normal();
                break;
            case 1:
                scheme1();
                break;
            case 2:
                scheme2();
                break;
            case 3:
                scheme3();
                break;
            case 4:
                scheme4();
                break;
        }
        Field3D.clearColors();
    }


    /**
     * Puts each field except CLEAR_COLOR back to its declared starting value.
     */
    private static void normal() {
        WHITE.set(0.94f, 0.85f, 0.71f, 1);
        BLACK.set(0.71f, 0.53f, 0.38f, 1);
        END_FIELD.set(0.77f, 0.78f, 0.49f, 1);
        START_FIELD.set(0.51f, 0.52f, 0.20f, 1);
        POSSIBLE_MOVES.set(0.39f, 0.4f, 0.09f, 1);
        SELECTION.set(0.39f, 0.4f, 0.09f, 1);
        KING_CHECK.set(1, 0, 0, 1);
        DIALOG_BACKGROUND.set(0,0,0,0.4f);
        SIDEFIELD.set(0.94f, 0.85f, 0.71f, 1);
        SCROLLPANE.set(0.71f, 0.53f, 0.38f, 1);
        SCROLLBAR.set(Color.WHITE);
        ARROWS.set(0,1,0,0.5f);
    }

    private static void scheme1() {
        WHITE.set(0.7764706f, 0.78039217f, 0.7607843f, 1);
        BLACK.set(0.6117647f, 0.6039216f, 0.5529412f, 1);
        END_FIELD.set(0.6039216f, 0.90588236f, 0.9490196f, 1);
        START_FIELD.set(0.3764706f, 0.7529412f, 0.83137256f, 1);
        POSSIBLE_MOVES.set(0.4117647f, 0.38431373f, 0.38431373f, 1);
        // set(Color) copies components, so SELECTION takes POSSIBLE_MOVES' current values and does
        // not follow later changes. WHITE and BLACK must be set first so that SIDEFIELD and
        // SCROLLPANE copy the new shades.
        SELECTION.set(POSSIBLE_MOVES);
        SIDEFIELD.set(WHITE);
        SCROLLPANE.set(BLACK);
        SCROLLBAR.set(Color.WHITE);
    }

    private static void scheme2() {
        WHITE.set(Color.LIGHT_GRAY);
        BLACK.set(0.3529412f, 0.3529412f, 0.3529412f, 1);
        START_FIELD.set(0.4627451f, 0.5882353f, 0.3372549f, 1);
        END_FIELD.set(0.7294118f, 0.7921569f, 0.26666668f, 1);
        POSSIBLE_MOVES.set(0.27450982f, 0.27450982f, 0.27450982f, 1);
        SELECTION.set(CLEAR_COLOR);
        SIDEFIELD.set(WHITE);
        SCROLLPANE.set(BLACK);
        SCROLLBAR.set(CLEAR_COLOR);
        ARROWS.set(CLEAR_COLOR);
        // The alpha is written after set(), since set() overwrites all four components, alpha
        // included.
        ARROWS.a = 0.9f;
    }

    private static void scheme3() {

        WHITE.set(1f, 1f, 0.8666667f, 1);
        BLACK.set(0.5254902f, 0.6509804f, 0.4f, 1);
        START_FIELD.set(0.8392157f, 0.9098039f, 0.50980395f, 1);
        END_FIELD.set(0.56078434f, 0.7058824f, 0.23529412f, 1);
        POSSIBLE_MOVES.set(0.27450982f, 0.27450982f, 0.27450982f, 1);
        SELECTION.set(0.5372549f, 0.6627451f, 0.49019608f, 1);
        SIDEFIELD.set(WHITE);
        SCROLLPANE.set(BLACK);
        SCROLLBAR.set(CLEAR_COLOR);
        ARROWS.set(Color.GRAY);
        ARROWS.a = 0.9f;
    }


    private static void scheme4() {

        BLACK.set(0.54901963f, 0.63529414f, 0.6784314f, 1);
        WHITE.set(0.87058824f, 0.8901961f, 0.9019608f, 1);
        START_FIELD.set(0.8392157f, 0.9098039f, 0.50980395f, 1);
        END_FIELD.set(0.56078434f, 0.7058824f, 0.23529412f, 1);
        POSSIBLE_MOVES.set(0.27450982f, 0.27450982f, 0.27450982f, 1);
        SELECTION.set(0.5372549f, 0.6627451f, 0.49019608f, 1);
        SIDEFIELD.set(WHITE);
        SCROLLPANE.set(BLACK);
        SCROLLBAR.set(CLEAR_COLOR);
        // ARROWS copies END_FIELD, set a few lines above, and then takes alpha 0.8.
        ARROWS.set(END_FIELD);
        ARROWS.a = 0.8f;
    }
}
