/*
 * Shows a screen for choosing the board color scheme: the "<" and ">" buttons step Colors backward
 * and forward, and every frame draws a 2x2 checker preview in the current Colors.WHITE and
 * Colors.BLACK. The "X" button switches back to the screen passed in as mainScreen. show routes
 * input to the stage so the buttons receive clicks.
 */
package chess.chess;

import chess.chess.SecondDimension.AbstractScreen;
import chess.chess.Ui.Colors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class PropertiesScreen extends AbstractScreen {

    private final MainScreen mainScreen;
    private final Stage stage;
    private final Skin skin;
    private TextButton toHome,next,prev;
    private Label label;


    /**
     * A copy, so lowering its alpha does not change the shared Color.GRAY; being static, its alpha
     * is set again by every constructor call.
     */
    private static final Color GRAY_COLOR = new Color(Color.GRAY);

    /**
     * Vertical offset added to every preview rectangle, so the whole preview moves with this one
     * value.
     */
    private int colorDisplayYPos = 100;

    public PropertiesScreen(Main main, AssetManager assetManager, SpriteBatch batch,
                            ShapeRenderer shapeRenderer, MainScreen mainScreen) {
        super(main, assetManager, batch, shapeRenderer);

        this.mainScreen =mainScreen;
        // Virtual size of 360x590; all positions below use these units, e.g. ">" at x 310 with
        // width 50 ends on the right edge at 360, and "X" at y 540 with height 50 reaches the top
        // at 590.
        stage = new Stage(new StretchViewport(360,590));
        skin = new Skin(Gdx.files.internal("ui/skin2/uiskin.json"));
        // Configure font filtering
        skin.getFont("default-font").getRegion().getTexture()
                .setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        skin.getFont("head-font").getRegion().getTexture()
                .setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        createToHome(main);
        createNextAndPrev();
        // Runs before draw first reads Colors.WHITE and Colors.BLACK.
        Colors.init();

        label = new Label("change colors",skin);
        label.setAlignment(Align.center);
        // Centered on x 180, half of the 360-unit width.
        label.setPosition(180f - label.getWidth() / 2f,470);
        stage.addActor(label);


        GRAY_COLOR.a = 0.4f;
    }

    private void createNextAndPrev() {
        next = new TextButton(">", skin); // Use the initialized skin
        next.setPosition(310, 0);
        next.setSize(50, 50);
        next.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                Colors.next();
            }
        });

        prev = new TextButton("<", skin); // Use the initialized skin
        prev.setPosition(0, 0);
        prev.setSize(50, 50);
        prev.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                Colors.prev();
            }
        });
        stage.addActor(next);
        stage.addActor(prev);
    }

    private void createToHome(Main main) {
        toHome = new TextButton("X",skin);
        toHome.setPosition(0,540);
        toHome.setSize(50,50);

        toHome.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                main.setScreen(mainScreen);
            }
        });
        stage.addActor(toHome);
    }

    @Override
    public void update(float delta){

    }

    @Override
    public void draw() {

        // Update Stage
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();

        // Blending is needed for the 0.4-alpha gray frame to be translucent; it is switched off
        // again after the shapes.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);


        // Shapes are drawn after the stage, so the preview lies on top of any actor in the same
        // area.
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);


        // Frame spans x 100–260 and y 200–360; the four 70x70 squares fill x 110–250 and y
        // 210–350, leaving a 10-unit border, with white at bottom-left and top-right.
        shapeRenderer.setColor(GRAY_COLOR);
        shapeRenderer.rect(100, colorDisplayYPos + 100, 160, 160);


        shapeRenderer.setColor(Colors.WHITE);
        shapeRenderer.rect(110,colorDisplayYPos + 110,70,70);
        shapeRenderer.setColor(Colors.BLACK);
        shapeRenderer.rect(180,colorDisplayYPos + 110,70,70);



        shapeRenderer.setColor(Colors.WHITE);
        shapeRenderer.rect(180,colorDisplayYPos + 180,70,70);
        shapeRenderer.setColor(Colors.BLACK);
        shapeRenderer.rect(110,colorDisplayYPos + 180,70,70);

        shapeRenderer.end();

        Gdx.gl.glDisable(GL20.GL_BLEND);
    }


    @Override
    public void show() {
        // Needed each time the screen is shown, because other screens may have set their own input
        // processor.
        Gdx.input.setInputProcessor(stage);
    }
}
