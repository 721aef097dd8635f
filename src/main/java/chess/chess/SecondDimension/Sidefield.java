package chess.chess.SecondDimension;

import chess.chess.Ui.Colors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;

/**
 * Strip that lists captured figures in a row of 40-unit slots and scrolls them sideways when they
 * overflow the 320-unit field.
 */
public class Sidefield {
    private Batch batch;
    private ShapeRenderer shapeRenderer;
    private ArrayList<Figure2D> removedFigures;
    private Rectangle rect;
    private int figureX = 0, figureW = 0;
    /**
     * Scroll step in pixels per frame, scaled by screen density; at density 2 it is round(5.0) =
     * 5.
     */
    private final int scrollspeed = Math.round(2.5f * Gdx.graphics.getDensity());


    /**
     *
     * @param batch
     * @param shapeRenderer
     * @param ofsettop top or bottom
     */
    public Sidefield(Batch batch, ShapeRenderer shapeRenderer, boolean ofsettop){
        this.batch = batch;
        this.shapeRenderer = shapeRenderer;

        // The offset is counted in 40-unit rows from y = 295: top gives 295 + 180 = 475, bottom
        // gives 295 - 220 = 75.
        float ofset = ofsettop ? 4.5f : -5.5f;
        rect = new Rectangle(20, 295 + (ofset * 40), 320, 40);
        removedFigures = new ArrayList<Figure2D>();
    }

    /**
     * clear the side field if new game is started
     */
    public void clear(){
        figureX = 0;
        figureW = 0;
        removedFigures.clear();
    }

    /**
     * draw scrollpane, scrollbar, removed figures and the field where they are added
     */
    public void draw() {

        // The right and left arrow keys scroll; they are checked once per draw call.
        if(Gdx.input.isKeyPressed(Input.Keys.RIGHT))
            scrollRight();
        else if(Gdx.input.isKeyPressed(Input.Keys.LEFT))
            scrollLeft();

        drawField();

        // Figures are drawn after the field and before the cut, so the cut rectangles paint over
        // any figure scrolled past either edge.
        drawFigures();

        drawScrollpane();

        // The scrollbar appears only when the figures are wider than the field, which also keeps
        // figureW from being zero in the division below.
        if(figureW > rect.width)
            drawScrollbar();

        drawCut();


    }

    /**
     * draw the scrollpane below the grey field
     */
    private void drawScrollpane(){
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(Colors.SCROLLPANE);
        shapeRenderer.rect(rect.x, rect.y -6, rect.width, 6);
        shapeRenderer.end();
    }

    /**
     * draw the scrollbar inside the scrollpane
     */
    private void drawScrollbar(){
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(Colors.SCROLLBAR);
        // Bar length and position are scaled by field width / content width: with 10 figures (400
        // wide) the ratio is 0.8, so the bar is 252 long.
        shapeRenderer.rect(rect.x +(rect.width/figureW) * figureX+2, rect.y - 4, (rect.width/figureW)*rect.width-4, 2);
        shapeRenderer.end();
    }

    /**
     * draw the shape that cuts the figures to stay iside the field to the side
     */
    private void drawCut(){
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(Colors.CLEAR_COLOR);
        shapeRenderer.rect(0, rect.y, rect.x, rect.height);
        // The right cut reaches to x = 360, the width of the virtual screen used by the stage.
        shapeRenderer.rect(rect.x + rect.width, rect.y, 360 - (rect.x + rect.width), rect.height);
        shapeRenderer.end();
    }

    /**
     * draw the grey field the added figures are drawn onto
     */
    private void drawField(){
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(Colors.SIDEFIELD);
        shapeRenderer.rect(rect.x, rect.y, rect.width, rect.height);
        shapeRenderer.end();
    }

    /**
     * draw the removed figures to the grey field
     */
    private void drawFigures(){
        for(int i = 0; i < removedFigures.size(); i++){
            Figure2D f = removedFigures.get(i);
            // Each figure's position is reset every frame from its list index, so the slot follows
            // insertion order.
            f.set((int)rect.x + i * 40, (int)rect.y);

            batch.begin();
            Rectangle r = f.getRectangle();
            // The texture is inset 5 units on every side, and shifted left by the scroll offset.
            batch.draw(f.getTexture(), r.x - figureX + 5, r.y + 5, r.width - 10, r.height - 10);
            batch.end();
        }
    }

    /**
     * add a new removed figure
     * @param f
     */
    public void add(Figure2D f){
        removedFigures.add(f);
        // Total width assumes every figure has the same width as the one just added: 8 figures of
        // 40 give 320.
        figureW = removedFigures.size() * (int)f.getRectangle().width;
    }

    /**
     * check if a field contains a figure
     * @param f
     * @return
     */
    public boolean contains(Figure2D f){
        return removedFigures.contains(f);
    }

    /**
     * return the rectangle of the field
     * @return
     */
    public Rectangle getRect(){return rect;}

    /**
     * scroll the removed figures inside the field
     */
    public void scrollLeft(){
        // The guard tests the value before the step, so figureX can end slightly below zero when
        // it is not a multiple of scrollspeed.
        if(figureX > 0)
            figureX -= scrollspeed;
    }
    public void scrollRight(){
        // Scrolling right stops once the right end of the last figure is inside the field's right
        // edge.
        if(rect.x - figureX+ figureW > rect.x + rect.width)
            figureX += scrollspeed;
    }
}
