/*
 * Holds one chess piece's 3D instance, its board square (0 to 7 on each axis) and a visibility
 * flag. It also maps logic piece ids and pawn promotion types to the paths of the .obj models to
 * load. The stored square is separate from the instance's transform: setPos only records the
 * square, and moveTo only moves the model.
 */
package chess.chess.ThirdDimension;

import chess.chess.logic.LogicField;
import chess.chess.logic.figures.Pawn;

import com.badlogic.gdx.graphics.g3d.ModelInstance;

public final class Figure3D {

    /**
     * Used by FigureManager3D as the vertical offset when it places an instance on its square.
     */
    public static final float HEIGHT = 0.5f;
    public static final String MODEL_PATH_BISHOP = "figures3D/bishop.obj";
    public static final String MODEL_PATH_KING = "figures3D/king.obj";
    public static final String MODEL_PATH_KNIGHT = "figures3D/knight.obj";
    public static final String MODEL_PATH_PAWN = "figures3D/pawn.obj";
    public static final String MODEL_PATH_QUEEN = "figures3D/queen.obj";
    public static final String MODEL_PATH_ROOK = "figures3D/rook.obj";


    private ModelInstance modelInstance;
    private int x, y;//x and y stand for position on chessfield(0-7).
    private boolean isVisible = true;


    /**
     * EMPTY gives an empty path. Any id not listed, including ones with no matching piece, falls
     * through to the pawn model.
     */
    public String getModelPath(int id){
        String modelPath;

        switch (id) {
            case LogicField.EMPTY:modelPath = "";break;
            case LogicField.ROOK_1:
            case LogicField.ROOK_2:
            case LogicField.ROOK_3:
            case LogicField.ROOK_4:
                modelPath = Figure3D.MODEL_PATH_ROOK;
                break;
            case LogicField.KNIGHT_1:
            case LogicField.KNIGHT_2:
            case LogicField.KNIGHT_3:
            case LogicField.KNIGHT_4:
                modelPath = Figure3D.MODEL_PATH_KNIGHT;
                break;
            case LogicField.BISHOP_1:
            case LogicField.BISHOP_2:
            case LogicField.BISHOP_3:
            case LogicField.BISHOP_4:
                modelPath = Figure3D.MODEL_PATH_BISHOP;
                break;
            case LogicField.KING_1:
            case LogicField.KING_2:
                modelPath = Figure3D.MODEL_PATH_KING;
                break;
            case LogicField.QUEEN_1:
            case LogicField.QUEEN_2:
                modelPath = Figure3D.MODEL_PATH_QUEEN;
                break;
            default:
                modelPath = Figure3D.MODEL_PATH_PAWN;
        }

        return modelPath;
    }

    public void setPos(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setVisibility(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public boolean isVisible() {
        // A figure counts as visible only if its flag is set and an instance is attached, so
        // clearing the instance hides it whatever the flag says.
        return isVisible && modelInstance != null;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public ModelInstance getModelInstance() {
        return modelInstance;
    }

    public void setModelInstance(ModelInstance modelInstance) {
        this.modelInstance = modelInstance;
    }

    public void moveTo(float x, float y) {
        // The y argument becomes the z coordinate at height 0 rather than HEIGHT. The whole
        // transform is replaced, so any rotation set earlier is dropped.
        modelInstance.transform.setToTranslation(x, 0.0f, y);
    }

    /**
     * Any type not listed, including NOT_PROMOTED, returns the queen model.
     */
    public static String getModelFromPromotionType(int promotionType) {

        String s = "";

        switch(promotionType){
            case Pawn.QUEEN:
                s = Figure3D.MODEL_PATH_QUEEN;
                break;
            case Pawn.KNIGHT:
                s = Figure3D.MODEL_PATH_KNIGHT;
                break;
            case Pawn.ROOK:
                s = Figure3D.MODEL_PATH_ROOK;
                break;
            case Pawn.BISHOP:
                s = Figure3D.MODEL_PATH_BISHOP;
                break;
            default://queen is default
                s = Figure3D.MODEL_PATH_QUEEN;
                break;
        }
        return s;
    }



}
