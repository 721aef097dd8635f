/*
 * Main menu screen: a 360 by 590 stretch-viewport stage with a title, close, properties, local and
 * online multiplayer buttons, plus a logo and a hidden particle effect. The constructor builds the
 * properties, online multiplayer and 2D game screens. It shares its asset manager with the first
 * two and its batch and shape renderer with the multiplayer screen, and links the game and
 * multiplayer screens both ways. Touches pass through an input multiplexer: a logo tap counter
 * first, then the stage. Buttons switch the active screen on Main or exit through the Android
 * interface, and disposing the menu also frees the properties and game screens.
 */
package chess.chess;

import chess.chess.SecondDimension.AbstractScreen;
import chess.chess.SecondDimension.GameScreen2D;
import chess.chess.Ui.ImageButtonFactory;
import chess.chess.Ui.ParticleEffectHandler;
import chess.chess.Ui.SoundManager;
import chess.chess.logic.Referee;
import chess.chess.multiplayer.MultiplayerScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class MainScreen extends AbstractScreen {

    private TextButton multiplayerButton;
    private TextButton pvpButton;
    private ImageButton properties;
    private Stage stage;
    private GameScreen2D gameScreen2D;
    private PropertiesScreen propertiesScreen;
    private SoundManager soundManager;
    private Main main;
    private MultiplayerScreen multiplayerScreen;
    private Skin skin;

    private Label label;

    // for showing logo
    private Texture logoTexture;
    private Rectangle logorect;

    /**
     * Counts taps on the logo; reaching MAX_SECRET_COUNTER restarts the particle effect and zeroes
     * the count, so the 10th, 20th and each later tenth tap plays it.
     */
    private int secretCounter = 0;
    private static final int MAX_SECRET_COUNTER = 10;

    // particle effect triggered by tapping the logo repeatedly
    private ParticleEffectHandler particleEffectHandler;
    private InputMultiplexer inputMultiplexer;
    /**
     * Reused scratch vector that unprojectCoords fills with the touch point in camera coordinates.
     */
    private Vector3 vInput;
    private AndroidInterface androidInterface;

    public MainScreen(final Main main, AndroidInterface androidInterface) {
        // The new asset manager, batch and shape renderer go to the base class, which exposes them
        // as the assetManager, batch and shapeRenderer used below.
        super(main, new AssetManager(), new SpriteBatch(), new ShapeRenderer());
        this.main = main;
        this.androidInterface = androidInterface;
        vInput = new Vector3();

        // Loaded before the screens because the multiplayer screen is given this skin.
        skin = new Skin(Gdx.files.internal("ui/uiskin.json"));
        propertiesScreen = new PropertiesScreen(main, assetManager, new SpriteBatch(), new ShapeRenderer(), this);
        soundManager = new SoundManager();
        multiplayerScreen = new MultiplayerScreen(main, assetManager, batch, shapeRenderer, androidInterface, skin, this);
        // The game screen needs the multiplayer screen, so that one is built first and then handed
        // the game screen, completing the two-way link.
        gameScreen2D = new GameScreen2D(main, this, androidInterface, multiplayerScreen);
        multiplayerScreen.setGameScreen2D(gameScreen2D);

        // fixing text blur
        skin.getFont("default-font").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        skin.getFont("head-font").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        stage = new Stage(new StretchViewport(360f, 590f));
        label = new Label("Chess", skin);
        // Centres the title: x is 180, half the 360 width, minus half the label width; y puts its
        // top 40 units below the 590 top edge.
        label.setPosition(180f - label.getWidth() / 2f, 590f - label.getHeight() - 40f);

        logoTexture = new Texture(Gdx.files.internal("ui/logo.png"));
        logoTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // A 200 by 200 square from x 80 to 280, centred on x 180; the same rectangle is used for
        // drawing and for the tap hit test.
        logorect = new Rectangle(80f, 250f, 200f, 200f);

        stage.addActor(label);

        createPropertiesButton();
        createCloseButton();
        createPvpButton();
        createMultiplayerButton();

        inputMultiplexer = new InputMultiplexer();

        // Added before the stage so it sees touches first; returning true on a logo hit keeps the
        // stage from getting that touch, while false lets it through.
        inputMultiplexer.addProcessor(new InputAdapter() {
            @Override
            public boolean touchDown (int screenX, int screenY, int pointer, int button) {
                // Screen pixels are converted to world units with the inherited camera before the
                // rectangle test.
                unprojectCoords(screenX, screenY);
                if (logorect.contains(vInput.x, vInput.y)) {
                    secretCounter++;
                    if (secretCounter >= MAX_SECRET_COUNTER) {
                        particleEffectHandler.reset();
                        particleEffectHandler.init();
                        secretCounter = 0;
                    }
                    return true;
                }
                return false;
            }
        });
        // Created before setInputProcessor installs the listener, so a logo tap never reaches a
        // null handler.
        particleEffectHandler = new ParticleEffectHandler(batch, 0);

        inputMultiplexer.addProcessor(stage);
        Gdx.input.setInputProcessor(inputMultiplexer);

        // Keeps the banner invisible while the menu is shown; the local game button shows it.
        androidInterface.showAd(2);

    }

    private void createCloseButton()
    {
        TextButton close = new TextButton ("X", skin);
        close.setSize(50f, 50f);
        // Top-left corner: 540 plus the 50 height reaches the 590 top edge; the properties button
        // mirrors it at x 310, ending at 360.
        close.setPosition(0f, 540f);

        close.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                androidInterface.exitGame();
            }
        });

        stage.addActor(close);
    }

    private void createPropertiesButton()
    {
        properties = ImageButtonFactory.createImageButton(skin, "ui/properties.png", "ui/properties.png");
        properties.setSize(50f, 50f);
        properties.setPosition(310f, 540f);

        properties.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                main.setScreen(propertiesScreen);
            }
        });

        stage.addActor(properties);
    }

    /**
     * Writes the result into vInput instead of returning it; z is zeroed because unproject reads
     * all three components.
     */
    private void unprojectCoords(float x, float y) {
        vInput.x = x;
        vInput.y = y;
        vInput.z = 0;
        camera.unproject(vInput);
    }

    private void createMultiplayerButton()
    {
        multiplayerButton = new TextButton("online multiplayer", skin);
        multiplayerButton.setWidth(300f);
        multiplayerButton.setHeight(100f);
        // The online button at y 0 and the local button at y 120 leave 20 units between them; both
        // are 300 wide from x 30, centred in the 360 width.
        multiplayerButton.setPosition(30f, 0f);

        multiplayerButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                main.setScreen(multiplayerScreen);
            }
        });

        stage.addActor(multiplayerButton);
    }

    private void createPvpButton()
    {
        pvpButton = new TextButton("local multiplayer", skin);
        pvpButton.setWidth(300f);
        pvpButton.setHeight(100f);
        pvpButton.setPosition(30f, 120f);

        pvpButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Shows the banner for the duration of the local game.
                androidInterface.showAd(1);
                gameScreen2D.resetGame();
                // The game is reset and set to PVP before loadGame, so a saved local game
                // replaces the fresh one when it exists.
                gameScreen2D.setGameState(Referee.PVP);
                gameScreen2D.loadGame();
                main.setScreen(gameScreen2D);
            }
        });

        stage.addActor(pvpButton);
    }

    @Override
    public void update(float delta) {

    }

    @Override
    public void show() {
        // Gdx.input holds a single processor that other screens may replace, so returning here
        // installs the multiplexer again.
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    @Override
    public void draw() {

        // The logo is drawn with the base batch before the stage, so the buttons and label render
        // above it, and the particle effect, drawn last, renders above everything.
        batch.begin();
        batch.draw(logoTexture, logorect.x, logorect.y, logorect.width, logorect.height);
        batch.end();

        // Takes the frame delta from Gdx.graphics, because update, which receives a delta, does
        // nothing.
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
        particleEffectHandler.render();
    }

    @Override
    public void dispose() {
        // Base resources are freed first, then the stage, logo texture, skin and sound manager
        // owned here.
        super.dispose();
        stage.dispose();
        logoTexture.dispose();
        skin.dispose();
        soundManager.dispose();
        // The properties screen frees its own batch and shape renderer; the multiplayer screen,
        // which shares this screen's, is not disposed here.
        propertiesScreen.dispose();
        gameScreen2D.dispose();
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

}
