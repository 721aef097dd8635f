/*
 * Builds and draws the 8×8 chessboard of the 2D view as 64 tiles of 40 pixels, each holding its
 * screen rectangle, its colour flag and its board coordinates. All drawing goes through the shared
 * ShapeRenderer. drawField fills every tile and then lays the move marks over them, while
 * drawPossibleMoves draws its dots in a separate call, so callers choose when hints appear. Tile
 * flags such as the possible-move and move marks are set elsewhere through getTiles or get, and
 * unselectLastMoveFields clears the move marks.
 */
package chess.chess.SecondDimension;

import chess.chess.Ui.Colors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;

public class Field2D {
    /**
     * Tiles in creation order: index = (y + 4) * 8 + (x + 4), so index 0 is the bottom-left tile
     * and 63 the top-right one.
     */
    private ArrayList<Tile> field;
    private ShapeRenderer shapeRenderer;
    private Batch batch;

    public Field2D(ShapeRenderer shapeRenderer, Batch batch) {
        this.shapeRenderer = shapeRenderer;
        this.batch = batch;

        createField();
    }

    private void createField() {
        field = new ArrayList<>();

        // x and y run -4..3, so the tiles span 20..340 in x and 135..455 in y, with tile 0 in
        // the bottom-left corner.
        for (int y = -4; y < 4; y++) {
            for (int x = -4; x < 4; x++) {
                int xPos = x * 40 + 180;
                int yPos = y * 40 + 295;
                Rectangle rect = new Rectangle(xPos, yPos, 40, 40);

                // Tiles whose x + y is even get true. Java's remainder of a negative even sum is
                // 0, so the pattern also holds for negative sums; for example, x = -4 and y = -3
                // give -7 % 2 = -1, which is false.
                Tile tile = new Tile(rect, (x + y) % 2 == 0);
                // Logic x is mirrored, so the leftmost column (x = -4) becomes logic x 7. This
                // matches FigureManager2D.updatePositions, which puts logic x 7 at screen x 20.
                tile.setLogicPos(7 - (x + 4), y + 4);

                field.add(tile);
            }
        }
    }

    public void drawField() {
        for (Tile f : this.field) {
            this.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            if (f.isWhite()) this.shapeRenderer.setColor(Colors.BLACK);
            else this.shapeRenderer.setColor(Colors.WHITE);
            Rectangle rect = f.getField();
            this.shapeRenderer.rect(rect.x, rect.y, rect.width, rect.height);
            this.shapeRenderer.end();
        }

        // Marks are drawn after the tiles so they lie on top of them.
        drawMarks();
    }

    public void drawPossibleMoves() {
        // Blending lets the colour's alpha show the tile beneath the dot, and it is switched off
        // again at the end.
        Gdx.gl.glEnable(GL30.GL_BLEND);
        Gdx.gl.glBlendFunc(GL30.GL_SRC_ALPHA, GL30.GL_ONE_MINUS_SRC_ALPHA);

        for (Tile f : this.field) {
            if (f.isPossibleMove()) {
                this.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
                this.shapeRenderer.setColor(Colors.POSSIBLE_MOVES);
                Rectangle rect = f.getField();
                // The dot is centred on the tile with radius width / 6, about 6.7 pixels for a
                // 40-pixel tile.
                this.shapeRenderer.circle(rect.x + rect.width / 2, rect.y + rect.height / 2, rect.width / 6);
                this.shapeRenderer.end();
            }
        }

        Gdx.gl.glDisable(GL30.GL_BLEND);
    }

    private void drawMarks() {
        Gdx.gl.glEnable(GL30.GL_BLEND);
        Gdx.gl.glBlendFunc(GL30.GL_SRC_ALPHA, GL30.GL_ONE_MINUS_SRC_ALPHA);

        this.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        Rectangle rect;

        for (Tile f : this.field) {
            rect = f.getField();
            if (f.isRecentMoved()) {
                this.shapeRenderer.setColor(Colors.START_FIELD);
                this.shapeRenderer.rect(rect.x, rect.y, rect.width, rect.height);
            }

            // This is checked after the start mark, so a tile with both flags shows the END_FIELD
            // colour over START_FIELD.
            if (f.isLastMoved()) {
                this.shapeRenderer.setColor(Colors.END_FIELD);
                this.shapeRenderer.rect(rect.x, rect.y, rect.width, rect.height);
            }
        }
        this.shapeRenderer.end();

        Gdx.gl.glDisable(GL30.GL_BLEND);
    }

    public void unselectLastMoveFields() {
        for (Tile f : this.field) {
            f.setLastMoved(false);
            f.setRecentMoved(false);
        }
    }

    public ArrayList<Tile> getTiles() {
        return this.field;
    }

    public Tile get(int index) {
        // Any index outside 0..63 gives null instead of an exception.
        if (index >= 0 && index < this.field.size()) {
            return this.field.get(index);
        }

        return null;
    }
}
