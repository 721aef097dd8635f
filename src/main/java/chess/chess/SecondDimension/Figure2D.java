/*
 * Holds the screen state of one chess piece in the 2D view: its texture, a 40×40 rectangle placed
 * by the caller, visibility and selection flags, and the board square it last stood on. The static
 * paths name the twelve piece images, with suffix 1 for the white set and 2 for the black set.
 * getPathFromPromotionType maps a pawn's promotion code to one of these paths. FigureManager2D
 * loads the textures, swaps in a promotion image through the second path, and moves the rectangle
 * whenever the board changes.
 */
package chess.chess.SecondDimension;

import chess.chess.logic.figures.Pawn;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class Figure2D {
    public static final String TEXTURE_PATH_ROOK1 = "figures2D/rook1.png";
    public static final String TEXTURE_PATH_ROOK2 = "figures2D/rook2.png";
    public static final String TEXTURE_PATH_KNIGHT1 = "figures2D/knight1.png";
    public static final String TEXTURE_PATH_KNIGHT2 = "figures2D/knight2.png";
    public static final String TEXTURE_PATH_BISHOP1 = "figures2D/bishop1.png";
    public static final String TEXTURE_PATH_BISHOP2 = "figures2D/bishop2.png";
    public static final String TEXTURE_PATH_QUEEN1 = "figures2D/queen1.png";
    public static final String TEXTURE_PATH_QUEEN2 = "figures2D/queen2.png";
    public static final String TEXTURE_PATH_KING1 = "figures2D/king1.png";
    public static final String TEXTURE_PATH_KING2 = "figures2D/king2.png";
    public static final String TEXTURE_PATH_PAWN1 = "figures2D/pawn1.png";
    public static final String TEXTURE_PATH_PAWN2 = "figures2D/pawn2.png";

    private Texture texture;
    /**
     * Path of the image a promoted pawn shows; it stays empty until a promotion sets it.
     */
    private String secondImagePath;
    /**
     * Path of the starting image, used to restore the texture when the pawn is not promoted.
     */
    private String imagePath;
    private Rectangle rectangle;
    private boolean isVisible;
    private boolean selected;
    /**
     * Stored as floats but read back as ints. (-1, -1) marks a figure that is off the board, as
     * set at construction and when the figure is moved to a side field.
     */
    private Vector2 logicPos;

    public Figure2D(String imagePath) {
        this.secondImagePath = "";
        this.imagePath = imagePath;
        this.rectangle = new Rectangle(0, 0, 40, 40);
        this.isVisible = true;
        this.selected = false;
        this.logicPos = new Vector2(-1, -1);
    }

    /**
     * Moves only the lower-left corner; width and height stay 40.
     */
    public void set(int x, int y) {
        this.rectangle.setPosition(x, y);
    }

    public Texture getTexture() {
        return texture;
    }

    public void setTexture(Texture texture) {
        this.texture = texture;
    }

    public Rectangle getRectangle() {
        return this.rectangle;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getLogicX() {
        return (int) this.logicPos.x;
    }

    public int getLogicY() {
        return (int) this.logicPos.y;
    }

    public void setLogicPosition(int x, int y) {
        logicPos.x = x;
        logicPos.y = y;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public String getSecondImagePath() {
        return this.secondImagePath;
    }

    public void setSecondImagePath(String secondImagePath) {
        this.secondImagePath = secondImagePath;
    }

    /**
     * Codes are Pawn's promotion types. Any other code gives "", which is not a loaded
     * asset path.
     */
    public static String getPathFromPromotionType(int promotionType, boolean isWhite) {
        String result = "";

        // isWhite picks the 1 variant of each path, otherwise the 2 variant.
        switch(promotionType) {
            case Pawn.QUEEN: if (isWhite) result = TEXTURE_PATH_QUEEN1; else result = TEXTURE_PATH_QUEEN2; break;
            case Pawn.KNIGHT: if (isWhite) result = TEXTURE_PATH_KNIGHT1; else result = TEXTURE_PATH_KNIGHT2; break;
            case Pawn.ROOK: if (isWhite) result = TEXTURE_PATH_ROOK1; else result = TEXTURE_PATH_ROOK2; break;
            case Pawn.BISHOP: if (isWhite) result = TEXTURE_PATH_BISHOP1; else result = TEXTURE_PATH_BISHOP2; break;
        }

        return result;
    }
}
