/*
 * Screens built on this base give layout code a fixed 360x590 world, and the camera and
 * StretchViewport map it to whatever the window is. Subclasses supply update and draw, and render
 * calls them around the shared camera and matrix setup. The asset manager, batch and shape
 * renderer come in through the constructor, and dispose releases all three, so the screen takes
 * ownership of them.
 */
package chess.chess.SecondDimension;

import chess.chess.Main;
import chess.chess.Ui.Colors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Base of the 2D screens: every screen lays out in the same 360x590 space, stretched to the
 * window. Each frame clears the screen, runs update and then draw.
 */
public abstract class AbstractScreen extends ScreenAdapter {

    protected Main main;
    protected AssetManager assetManager;
    protected SpriteBatch batch;
    protected ShapeRenderer shapeRenderer;
    protected OrthographicCamera camera;
    protected Viewport viewport;

    public AbstractScreen(Main main, AssetManager assetManager, SpriteBatch batch, ShapeRenderer shapeRenderer) {
        this.main = main;
        this.assetManager = assetManager;
        this.batch = batch;
        this.shapeRenderer = shapeRenderer;
        camera = new OrthographicCamera();
        // StretchViewport scales each axis on its own, so a window of another aspect ratio
        // distorts the picture rather than letterboxing it.
        viewport = new StretchViewport(360, 590, camera);
        // Passing true centres the camera on the world, putting it at (180, 295).
        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
    }

    public abstract void update(float delta);

    public abstract void draw();

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(Colors.CLEAR_COLOR.r, Colors.CLEAR_COLOR.g, Colors.CLEAR_COLOR.b, Colors.CLEAR_COLOR.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        update(delta);
        // The camera is refreshed after update, so any camera change made in update shows in this
        // frame's matrices.
        camera.update();
        // Both renderers get the same combined matrix, so sprites and shapes share the 360x590
        // coordinates.
        batch.setProjectionMatrix(camera.combined);
        shapeRenderer.setProjectionMatrix(camera.combined);
        draw();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true re-centres the camera on every resize, which drops any offset it had.
        viewport.update(width, height, true);
    }

    @Override
    public void dispose() {
        assetManager.dispose();
        batch.dispose();
        shapeRenderer.dispose();
    }
}
