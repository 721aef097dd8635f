/*
 * Builds the 8x8 chess board as 64 box instances made from one shared box model and colors them as
 * a checkerboard. It can also mark the squares of a move and a king in check. Each square is
 * stored at index row * 8 + column, so (x, z) lives at x + z * 8. The start, end and possible-move
 * indices are only stored by their setters and take effect when colorField runs. setNormalColor
 * paints every square back to black and white. The color attributes are static, so every board
 * shares them, and clearColors rebuilds them from the Colors palette.
 */
package chess.chess.ThirdDimension;

import chess.chess.Ui.Colors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

/** This Class handles the field in 3D.
 * It holds a list of all 8x8 ModelInstances of the chess field.
 */
public class Field3D {


    /**
     * Shared by all boards and reassigned each time clearColors runs, which the constructor does
     * first, before any square is colored.
     */
    private static ColorAttribute COLOR_START_FIELD;
    private static ColorAttribute COLOR_END_FIELD;
    private static ColorAttribute COLOR_POSSIBLE_MOVES;
    private static ColorAttribute COLOR_BLACK;
    private static ColorAttribute COLOR_WHITE;
    private static ColorAttribute COLOR_KING_CHECK;
    public static ColorAttribute COLOR_SELECTION;
    public static int FIELD_SIZE = 4;
    public static int FIELD_HEIGHT = 1;
    public static int NO_INDEX = -1;

    private int startFieldMoveIndex;//start of move. Is colored in COLOR_START_FIELD
    private int endFieldMoveIndex;//end of the move. Is colored in COLOR_END_FIELD
    /**
     * Indices in row * 8 + column form, each 0 to 63; duplicates are kept and only recolor the
     * same square again.
     */
    private ArrayList<Integer> possibleMovesIndices;

    private ArrayList<ModelInstance> fields;
    private ModelBuilder modelBuilder;
    private Model rectModel;
    private Vector3 position;

    public Field3D() {
        clearColors();
        startFieldMoveIndex = NO_INDEX;
        endFieldMoveIndex = NO_INDEX;
        possibleMovesIndices = new ArrayList<Integer>();
        this.modelBuilder = new ModelBuilder();
        // The red material is never seen, because createField recolors every instance through
        // setNormalColor. Box sizes are read from FIELD_SIZE and FIELD_HEIGHT here, so changing
        // them later does not resize the squares.
        rectModel = modelBuilder.createBox(FIELD_SIZE, FIELD_HEIGHT, FIELD_SIZE, new Material(ColorAttribute.createDiffuse(Color.RED)), VertexAttributes.Usage.Position
                | VertexAttributes.Usage.Normal);
        // The offset of 2 is half of FIELD_SIZE, so box centers line up with
        // LogicPositionTo3DPosition; column 0 sits at 2 + (0 - 4) * 4 = -14.
        position = new Vector3(2.0f, 0.0f, 2.0f);
        createField();
    }

    public static void clearColors() {
        COLOR_START_FIELD = ColorAttribute.createDiffuse(Colors.START_FIELD);
        COLOR_END_FIELD = ColorAttribute.createDiffuse(Colors.END_FIELD);
        COLOR_POSSIBLE_MOVES = ColorAttribute.createDiffuse(Colors.POSSIBLE_MOVES);
        COLOR_BLACK = ColorAttribute.createDiffuse(Colors.BLACK);
        COLOR_WHITE = ColorAttribute.createDiffuse(Colors.WHITE);
        COLOR_KING_CHECK = ColorAttribute.createDiffuse(Colors.KING_CHECK);
        COLOR_SELECTION = ColorAttribute.createDiffuse(Colors.SELECTION);
    }

    /** Colors the start field, the end field and the possible moves of the current move
     */
    public void colorField() {

        // Applied over whatever colors the squares already have; NO_INDEX entries are skipped by
        // colorModelInstance.
        colorModelInstance(startFieldMoveIndex, COLOR_START_FIELD);
        colorModelInstance(endFieldMoveIndex, COLOR_END_FIELD);
        for (Integer i : possibleMovesIndices) {
            colorModelInstance(i, COLOR_POSSIBLE_MOVES);
        }
    }

    public void colorKingCheck(int x, int y) {
        // Uses the same layout as createField, e.g. x = 3, y = 1 gives index 11.
        colorModelInstance(y * 8 + x, COLOR_KING_CHECK);
    }

    private void colorModelInstance(int index, ColorAttribute color) {
        // NO_INDEX means nothing to color; any other value outside 0 to 63 makes fields.get throw
        // IndexOutOfBoundsException.
        if (index != NO_INDEX) {
            ModelInstance modelInstance = fields.get(index);
            modelInstance.materials.get(0).set(color);
        }
    }

    private void createField() {
        fields = new ArrayList<ModelInstance>();
        for (int z = 0; z < 8; z++) {
            for (int x = 0; x < 8; x++) {
                ModelInstance tmp = new ModelInstance(rectModel);
                // Square (x, z) is centered at x = 2 + (x - 4) * 4 and z = 2 + (z - 4) * 4, so the
                // board spans -16 to 16 on both axes.
                tmp.transform.translate(position.x + (x - 4) * FIELD_SIZE, position.y, position.z + (z - 4) * FIELD_SIZE);
                fields.add(tmp);
            }
        }
        setNormalColor();
    }

    public Vector3 LogicPositionTo3DPosition(int x, int y) {
        Vector3 v = new Vector3();
        // Integer division of FIELD_SIZE by 2 gives 2 for the size 4, e.g. x = 7 maps to 12 + 2 =
        // 14. The logic y becomes the 3D z, and v.y stays 0.
        v.x = (x - 4) * Field3D.FIELD_SIZE + Field3D.FIELD_SIZE / 2;
        v.z = (y - 4) * Field3D.FIELD_SIZE + Field3D.FIELD_SIZE / 2;

        return v;
    }

    /** Colors all fields in their normal colors (Black / White)
     */
    public void setNormalColor() {
        for (int z = 0; z < 8; z++) {
            for (int x = 0; x < 8; x++) {
                int index = x + (z * 8);
                // Equal parity is white, so (0, 0) is white and (1, 0) is black.
                if (x % 2 == z % 2) {
                    colorModelInstance(index, COLOR_WHITE);
                } else {
                    colorModelInstance(index, COLOR_BLACK);
                }
            }
        }
    }

    /** Test-method to color the field in 3D. The colors go from black to red and green.
     */
    public void setTestColor() {
        for (int z = 0; z < 8; z++) {
            for (int x = 0; x < 8; x++) {
                ModelInstance tmp = fields.get(z * 8 + x);
                // Red grows with the row and green with the column, from 0.1 up to 0.8.
                tmp.materials.get(0).set(new Material(ColorAttribute.createDiffuse((z + 1) / 10.0f, (x + 1) / 10.0f, 0.0f, 1)));
            }
        }
    }

    /** Returns all fieldInstances
     * @return ArrayList<ModelInstance>
     */
    public ArrayList<ModelInstance> getDrawableField() {
        // Returns the live list, not a copy, so changes made by the caller affect this board.
        return fields;
    }

    public void dispose() {
        // Every square instance was built from this model, so the squares should not be drawn
        // after this call.
        rectModel.dispose();
    }

    public void setStartFieldMoveIndex(int startFieldMoveIndex) {
        this.startFieldMoveIndex = startFieldMoveIndex;
    }

    public void setEndFieldMoveIndex(int endFieldMoveIndex) {
        this.endFieldMoveIndex = endFieldMoveIndex;
    }

    public void addPossibleMovesIndex(int index) {
        possibleMovesIndices.add(index);
    }

    public void clearPossibleMovesIndices() {
        // Only empties the list; squares already colored keep their color until setNormalColor
        // runs.
        possibleMovesIndices.clear();
    }

    public int getStartFieldMoveIndex() {
        return startFieldMoveIndex;
    }
}
