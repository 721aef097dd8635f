/*
 * Shows the online lobby: a stage of buttons and labels placed in a fixed 360x590 virtual space,
 * whose sign-in, inbox, new match, close, achievements and leaderboard actions are forwarded to
 * AndroidInterface. Each frame, draw refreshes the texts from the live online state, draws a red
 * or green status dot beside the status label, and starts the profile picture download through
 * ProfilePictureLoader, drawing it once the texture exists. update polls canShowGame and, when a
 * match is ready, loads its turn data into GameScreen2D and switches to it, so setGameScreen2D
 * must be called before update runs.
 */
package chess.chess.multiplayer;

import chess.chess.AndroidInterface;
import chess.chess.Main;
import chess.chess.MainScreen;
import chess.chess.SecondDimension.AbstractScreen;
import chess.chess.SecondDimension.GameScreen2D;
import chess.chess.Ui.ImageButtonFactory;
import chess.chess.Ui.SoundManager;
import chess.chess.logic.Referee;
import chess.chess.logic.SaveHandler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class MultiplayerScreen extends AbstractScreen {
    private Skin skinSmallLabel;
    private Skin skinBigLabel;
    private Stage stage;
    private MainScreen mainScreen;
    private GameScreen2D gameScreen2D;
    private AndroidInterface androidInterface;
    private TextButton toHome;
    /**
     * Starts from the saved flag, so the first button and label texts and the sign-in retry in
     * resize follow the previous session.
     */
    private boolean loggedIn;
    private Label topicLabel;
    private Label playersLabel;
    private TextButton signToogle;
    private SoundManager soundManager;
    private ImageButton achievementsButton;
    private ImageButton leaderboardButton;
    /**
     * Limits the picture download to one request per sign-in: set false once a non-empty URL is
     * sent, and set true again on sign out.
     */
    private boolean canLoadImage = true;
    private ProfilePictureLoader pictureLoader = new ProfilePictureLoader();

    public MultiplayerScreen(Main main, AssetManager assetManager, SpriteBatch batch, ShapeRenderer shapeRenderer, AndroidInterface androidInterface, Skin skin, MainScreen mainScreen)
    {
        super(main,assetManager,batch,shapeRenderer);
        this.androidInterface = androidInterface;

        // A second, smaller skin is loaded here; both fonts get linear filtering so text stays
        // smooth when the stretch viewport scales it.
        skinSmallLabel = new Skin(Gdx.files.internal("ui/skin2/uiskin.json"));
        skinSmallLabel.getFont("default-font").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        skinSmallLabel.getFont("head-font").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        skinBigLabel = skin;

        this.mainScreen = mainScreen;
        // All positions below use this 360x590 space; StretchViewport scales it to the window
        // without keeping the aspect ratio.
        stage = new Stage(new StretchViewport(360,590));
        loggedIn = SaveHandler.wasLoggedIn();

        soundManager = new SoundManager();

        // Every widget that draw reads (topicLabel, signToogle, playersLabel) is created here,
        // before the first frame.
        addLabel();
        createLoginButton();
        createGamesButton();
        createInvitePlayerButton();
        createCloseButton();
        createPlayersLabel();
        createAchievementsButton();
        createLeaderboardButton();
    }

    private void createLeaderboardButton() {
        leaderboardButton = ImageButtonFactory.createImageButton(skinBigLabel,"ui/leaderboard.png","ui/leaderboard.png");
        leaderboardButton.setSize(50,50);
        // At y=540 with height 50 the icons reach the top edge at 590; close, achievements and
        // leaderboard sit at x=0, 60 and 120.
        leaderboardButton.setPosition(120,540);
        leaderboardButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                androidInterface.showLeaderboard();
            }
        });
        stage.addActor(leaderboardButton);
    }

    private void createAchievementsButton() {
        achievementsButton = ImageButtonFactory.createImageButton(skinBigLabel,"ui/pokal.png","ui/pokal.png");
        achievementsButton.setSize(50,50);
        achievementsButton.setPosition(60,540);
        achievementsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                androidInterface.showAchievements();
            }
        });
        stage.addActor(achievementsButton);
    }

    private void createPlayersLabel() {

        playersLabel = new Label("",skinSmallLabel);
        // The label spans the full 360 width, so centre alignment puts the player name in the
        // middle of the screen.
        playersLabel.setPosition(0,450);
        playersLabel.setWidth(360);
        playersLabel.setAlignment(Align.center);
        stage.addActor(playersLabel);
    }

    private void createCloseButton() {
        toHome = new TextButton("X",skinSmallLabel);
        toHome.setPosition(0,540);
        toHome.setSize(50,50);
        toHome.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                main.setScreen(mainScreen);
            }

        });
        stage.addActor(toHome);
    }

    private void createInvitePlayerButton() {
        final TextButton invite = new TextButton("new match",skinSmallLabel);
        invite.setSize(300,100);
        invite.setPosition(30,120);
        invite.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // When offline, sign-in is started and the saved flag set, then the invite UI is
                // requested at once without waiting for sign-in to finish.
                if(androidInterface != null) {
                     if(!androidInterface.isOnline())
                     {
                        androidInterface.signIn();
                        SaveHandler.setLoggedIn(true);
                     }
                     androidInterface.invitePlayers();
                     // Keeps the screen awake while the external match UI is open; show turns this
                     // off again when the lobby returns.
                     androidInterface.keepScreenOn(true);

                }
            }

        });
        stage.addActor(invite);
    }

    /**
     * Same sign-in flow as "new match" but opens the match inbox; it sits at y=0, below the invite
     * button at y=120.
     */
    private void createGamesButton() {
        TextButton quick = new TextButton("matches",skinSmallLabel);
        quick.setSize(300,100);
        quick.setPosition(30,0);
        quick.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(androidInterface != null) {
                     if(!androidInterface.isOnline())
                     {
                         androidInterface.signIn();
                         SaveHandler.setLoggedIn(true);
                     }
                     androidInterface.showInbox();
                    androidInterface.keepScreenOn(true);
                }
            }

        });
        stage.addActor(quick);
    }

    @Override
    public void update(float delta) {
        // Polled every frame; gameScreen2D must already be set. The game is reset before the mode
        // and the turn data are loaded, so old board state is not carried into the match, and the
        // screen is switched only after the picture and info are prepared.
        if(androidInterface != null && androidInterface.canShowGame())
        {
            gameScreen2D.resetGame();
            gameScreen2D.setGameState(Referee.MP);
            DataPackage data = androidInterface.getTurnData();
            gameScreen2D.loadMultiplayerGame(data);
            gameScreen2D.resetProfilePicture();
            gameScreen2D.setMultipllayerInfo();
            main.setScreen(gameScreen2D);
            androidInterface.showAd(1);
        }

    }

    @Override
    public void draw() {
        // The stage is drawn first, so the status dot and picture appear on top of the buttons;
        // texts set afterwards show from the next frame.
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
        drawOnlinePoint();
        topicLabel.setText(androidInterface.isOnline()?"online":"offline");
        signToogle.setText(androidInterface.isOnline()?"sign out":"sign in");
        playersLabel.setText(androidInterface.isOnline()?androidInterface.getPlayerName():"");

        loadProfileImage();

        // Drawn at x=130 with width 100, the picture is centred at x=180, the middle of the
        // 360-wide space.
        if(pictureLoader.hasImage())
        {
            batch.begin();
            Texture texture = pictureLoader.getTexture();
            batch.draw(texture,130,320,100,100);
            batch.end();
        }
    }

    private void loadProfileImage()
    {
        // Runs every frame, but once a non-empty URL is sent canLoadImage blocks further requests
        // until sign out.
        if(androidInterface != null && androidInterface.isOnline()&& canLoadImage)
        {
            String url = androidInterface.getPlayerProfileUrl();
            if(url!= null && !url.equals(""))
            {
                pictureLoader.getProfile( androidInterface.getPlayerProfileUrl());
                canLoadImage = false;
            }

        }
    }

    private void drawOnlinePoint()
    {
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

        if(androidInterface != null && androidInterface.isOnline())
        {
            shapeRenderer.setColor(Color.GREEN);
        } else
        {
            shapeRenderer.setColor(Color.RED);
        }

        // The dot sits 20 units right of the label's right edge, vertically near the label's
        // middle, with radius 5.
        float xPos = topicLabel.getX()+topicLabel.getWidth()+20;
        float yPos = topicLabel.getY()+topicLabel.getHeight()/2-2.5f;
        shapeRenderer.circle(xPos,yPos,5);
        shapeRenderer.end();
    }

    private void createLoginButton() {

        // The initial text comes from the saved flag; draw overwrites it each frame from the live
        // online state.
        signToogle = new TextButton(loggedIn?"sign out":"sign in",skinSmallLabel);


        signToogle.setWidth(150);
        // Width 150 gives x=360-150=210, and y=590-height, so the button sits flush in the
        // top-right corner.
        signToogle.setPosition(360- signToogle.getWidth(),590-signToogle.getHeight());

        signToogle.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The toggle acts on the live state that its text shows; the saved flag can still
                // drift apart from it if sign-in fails.
                loggedIn = !androidInterface.isOnline();
                SaveHandler.setLoggedIn(loggedIn);

                if(loggedIn)
                 {
                     if(androidInterface != null)
                     {
                         androidInterface.signIn();
                    }

                 }else
                {
                    // On sign out the old texture is disposed and canLoadImage re-armed, so the
                    // next sign-in, possibly as another player, loads its own picture.
                    if(androidInterface != null) {
                        androidInterface.signOut();
                        canLoadImage = true;
                        pictureLoader.clear();
                    }
                }
            }

        });
        stage.addActor(signToogle);
    }

    private void addLabel() {

        topicLabel = new Label(loggedIn?"online":"offline",skinSmallLabel);
        topicLabel.setAlignment(Align.center);
        // Centres the label on x=170 instead of 180, shifting it 10 left to make room for the
        // status dot drawn to its right.
        topicLabel.setPosition(180-topicLabel.getWidth()/2-10,270);
        stage.addActor(topicLabel);

    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // Each resize retries sign-in when the last session was signed in but the interface is not
        // online.
        if(loggedIn && androidInterface != null && !androidInterface.isOnline()) androidInterface.signIn();
    }

    @Override
    public void show() {
        // Routes input to this stage so its buttons respond, and clears the keep-awake set by the
        // match buttons.
        Gdx.input.setInputProcessor(stage);
        androidInterface.keepScreenOn(false);
    }

    /**
     * Must be called before update finds a ready match, since update uses this screen without a
     * null check.
     */
    public void setGameScreen2D(GameScreen2D gameScreen2D) {
        this.gameScreen2D = gameScreen2D;
    }

}
