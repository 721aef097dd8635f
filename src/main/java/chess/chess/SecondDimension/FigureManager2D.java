/*
 * Owns the 32 piece sprites of the 2D view and keeps them in step with the game logic. The
 * constructor loads every texture synchronously and then builds the figures in a fixed order. Each
 * list index must match the logic's figure index, since logic.at and getLogicFigures are both read
 * as indexes into the list. setLogic has to be called before updatePositions,
 * removeInvisibleFigures, checkPromotion, doPromotion or clearPawnImagePromotion, because each of
 * them reads logic. updatePositions places the figures from the board, removeInvisibleFigures
 * moves figures it left hidden to the side fields, and the promotion methods swap a pawn's
 * texture.
 */
package chess.chess.SecondDimension;

import chess.chess.Ui.Colors;
import chess.chess.logic.Logic;
import chess.chess.logic.figures.LogicFigure;
import chess.chess.logic.figures.Pawn;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;

public class FigureManager2D {
    /**
     * Indexes 0..15 are white (eight pieces, then eight pawns) and 16..31 are black (eight pawns,
     * then eight pieces), in the order createFigures adds them.
     */
    private ArrayList<Figure2D> figures;

    private Logic logic;

    /**
     * Set by checkPromotion to the figure under the click; doPromotion does nothing while it is
     * null.
     */
    private Figure2D promotionPawn;

    private AssetManager assetManager;
    private ShapeRenderer shapeRenderer;
    private Batch batch;

    /**
     * Captured figures go here: the top field collects black ones and the bottom field white ones,
     * as chosen in removeInvisibleFigures.
     */
    private Sidefield sidefieldTop;
    private Sidefield sidefieldBottom;

    public FigureManager2D(AssetManager assetManager, ShapeRenderer shapeRenderer, Batch batch) {
        this.assetManager = assetManager;
        this.shapeRenderer = shapeRenderer;
        this.batch = batch;

        this.figures = new ArrayList<>(32);

        // Must run before createFigures, whose assetManager.get calls need the textures already
        // loaded.
        loadAssets();

        createFigures();

        this.sidefieldTop = new Sidefield(batch, shapeRenderer, true);
        this.sidefieldBottom = new Sidefield(batch, shapeRenderer, false);
    }
    
    public void drawFigures() {
        Rectangle rect;

        for (Figure2D figure : figures) {
            if (figure.isVisible()) {
                rect = figure.getRectangle();

                // The selection fill is drawn first so the piece image lies on top of it.
                if (figure.isSelected()) {
                    shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
                    shapeRenderer.setColor(Colors.SELECTION);
                    shapeRenderer.rect(rect.x, rect.y, rect.width, rect.height);
                    shapeRenderer.end();
                }

                batch.begin();
                // The image is drawn 5 pixels in from each edge, so a 40-pixel square shows a
                // 30-pixel image.
                batch.draw(figure.getTexture(), rect.x + 5, rect.y + 5, rect.width - 10, rect.height - 10);
                batch.end();
            }
        }
    }

    public void drawSideFields() {
        sidefieldTop.draw();
        sidefieldBottom.draw();

    }

    public void updatePositions() {
        // Every figure is hidden and parked at (10, 0) first. Only those the board still holds are
        // shown again below, so captured ones stay hidden.
        for (Figure2D figure : figures) {
            figure.setVisible(false);
            figure.set(10, 0);
        }

        int xPos;
        int yPos;

        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                if (logic.at(x, y) != -1) {
                    // Same mapping as Field2D's tiles, mirrored in x: logic (0, 0) lands at (300,
                    // 135) and logic (7, 7) at (20, 415).
                    xPos = 340 - (x + 1) * 40;
                    yPos = y * 40 + 135;

                    Figure2D figure = figures.get(logic.at(x, y));
                    figure.setLogicPosition(x, y);
                    figure.set(xPos, yPos);
                    figure.setVisible(true);
                }
            }
        }
    }

    public void removeInvisibleFigures(ArrayList<Figure2D> figures) {
        for (Figure2D f : figures) {
            // The contains checks keep a figure from being added to a side field twice across
            // calls.
            if (!f.isVisible() && !sidefieldTop.contains(f) && !sidefieldBottom.contains(f)) {
                // The colour is read from the logic at the figure's last recorded position, which
                // updatePositions no longer changes once the figure is hidden.
                if (logic.isBlack(f.getLogicX(), f.getLogicY())) {
                    sidefieldTop.add(f);
                } else {
                    sidefieldBottom.add(f);
                }

                // Marks the figure as off the board once it sits in a side field.
                f.setLogicPosition(-1, -1);
            }
        }
    }

    public void checkPromotion(float x, float y) {
        if (logic.isPromotion()) {
            for (Figure2D f : figures) {
                // If several rectangles contain the point, the last one in the list wins.
                if (f.getRectangle().contains(x, y)) {
                    promotionPawn = f;
                }
            }
        }
    }

    public void doPromotion(int promotionType) {
        if (promotionPawn != null) {
            String texturePath = getTextureForPromotion(promotionType);
            promotionPawn.setTexture(assetManager.get(texturePath, Texture.class));
            // Keeping the path as the second image lets clearPawnImagePromotion rebuild the same
            // texture later.
            promotionPawn.setSecondImagePath(texturePath);
            logic.setPawnPromotion(promotionType, true);
        }
    }
    
    private String getTextureForPromotion(int promotionType) {
        boolean isBlack = logic.isBlack(promotionPawn.getLogicX(), promotionPawn.getLogicY());
        String s;

        switch(promotionType) {
            case Pawn.QUEEN: s = isBlack ? Figure2D.TEXTURE_PATH_QUEEN2 : Figure2D.TEXTURE_PATH_QUEEN1; break;
            case Pawn.KNIGHT: s = isBlack ? Figure2D.TEXTURE_PATH_KNIGHT2 : Figure2D.TEXTURE_PATH_KNIGHT1; break;
            case Pawn.ROOK: s = isBlack ? Figure2D.TEXTURE_PATH_ROOK2 : Figure2D.TEXTURE_PATH_ROOK1; break;
            case Pawn.BISHOP: s = isBlack ? Figure2D.TEXTURE_PATH_BISHOP2 : Figure2D.TEXTURE_PATH_BISHOP1; break;
            // Unknown codes fall back to the queen image, unlike
            // Figure2D.getPathFromPromotionType, which returns an empty path.
            default: s = isBlack ? Figure2D.TEXTURE_PATH_QUEEN2 : Figure2D.TEXTURE_PATH_QUEEN1; break;
        }

        return s;
    }

    public void clearPawnImagePromotion() {
        // Relies on logic figure i and sprite i being the same piece.
        for (int i = 0; i < logic.getLogicFigures().size(); i++) {
            LogicFigure figure = logic.getLogicFigures().get(i);

            if (figure instanceof Pawn) {
                Pawn pawn = (Pawn) figure;
                Figure2D figure2D = figures.get(i);

                boolean isWhite;

                if(!logic.isBlack(pawn.getX(), pawn.getY())) {
                    isWhite = true;
                } else {
                    isWhite = false;
                }

                // Recomputes the promotion image from the pawn's own promotion type and colour. It
                // then shows that image only if the pawn is promoted, and otherwise the original
                // pawn image.
                figure2D.setSecondImagePath(Figure2D.getPathFromPromotionType(pawn.getPromotionType(), isWhite));

                if (pawn.isPromoted()) {
                    figure2D.setTexture(assetManager.get(figure2D.getSecondImagePath(), Texture.class));
                } else {
                    figure2D.setTexture(assetManager.get(figure2D.getImagePath(), Texture.class));
                }
            }
        }

    }

    public void clearSideFields() {
        sidefieldTop.clear();
        sidefieldBottom.clear();
    }

    private void loadAssets() {
        assetManager.load(Figure2D.TEXTURE_PATH_BISHOP1, Texture.class);
        assetManager.load(Figure2D.TEXTURE_PATH_BISHOP2, Texture.class);
        assetManager.load(Figure2D.TEXTURE_PATH_KNIGHT1, Texture.class);
        assetManager.load(Figure2D.TEXTURE_PATH_ROOK1, Texture.class);
        assetManager.load(Figure2D.TEXTURE_PATH_ROOK2, Texture.class);
        assetManager.load(Figure2D.TEXTURE_PATH_KNIGHT2, Texture.class);
        assetManager.load(Figure2D.TEXTURE_PATH_PAWN1, Texture.class);
        assetManager.load(Figure2D.TEXTURE_PATH_PAWN2, Texture.class);
        assetManager.load(Figure2D.TEXTURE_PATH_KING1, Texture.class);
        assetManager.load(Figure2D.TEXTURE_PATH_KING2, Texture.class);
        assetManager.load(Figure2D.TEXTURE_PATH_QUEEN1, Texture.class);
        assetManager.load(Figure2D.TEXTURE_PATH_QUEEN2, Texture.class);

        // Blocks until every queued texture is loaded.
        assetManager.finishLoading();
    }

    private void createFigures() {
        //white figures
        createFigure(Figure2D.TEXTURE_PATH_ROOK1);
        createFigure(Figure2D.TEXTURE_PATH_KNIGHT1);
        createFigure(Figure2D.TEXTURE_PATH_BISHOP1);
        createFigure(Figure2D.TEXTURE_PATH_KING1);
        createFigure(Figure2D.TEXTURE_PATH_QUEEN1);
        createFigure(Figure2D.TEXTURE_PATH_BISHOP1);
        createFigure(Figure2D.TEXTURE_PATH_KNIGHT1);
        createFigure(Figure2D.TEXTURE_PATH_ROOK1);

        for (int i = 0; i < 8; i++) {
            createFigure(Figure2D.TEXTURE_PATH_PAWN1);
        }

        //black figures
        for (int i = 0; i < 8; i++) {
            createFigure(Figure2D.TEXTURE_PATH_PAWN2);
        }

        createFigure(Figure2D.TEXTURE_PATH_ROOK2);
        createFigure(Figure2D.TEXTURE_PATH_KNIGHT2);
        createFigure(Figure2D.TEXTURE_PATH_BISHOP2);
        createFigure(Figure2D.TEXTURE_PATH_KING2);
        createFigure(Figure2D.TEXTURE_PATH_QUEEN2);
        createFigure(Figure2D.TEXTURE_PATH_BISHOP2);
        createFigure(Figure2D.TEXTURE_PATH_KNIGHT2);
        createFigure(Figure2D.TEXTURE_PATH_ROOK2);
    }

    private void createFigure(String path) {
        Figure2D figure = new Figure2D(path);

        Texture texture = assetManager.get(path, Texture.class);
        // Linear filtering smooths the textures when they are drawn scaled.
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        figure.setTexture(texture);

        this.figures.add(figure);
    }

    public ArrayList<Figure2D> getFigures() {
        return this.figures;
    }

    public Sidefield getTopSideField() {
        return sidefieldTop;
    }

    public Sidefield getBottomSideField() {
        return sidefieldBottom;
    }

    public void setLogic(Logic logic) {
        this.logic = logic;
    }
}
