/*
 * Draws the chess game in 3D and keeps it in step with the shared Logic, and the 2D screen and
 * Ui3D work alongside it. Each frame clears the window, reads debug keys, draws the board from
 * Field3D and the visible figures from FigureManager3D, shakes the camera while a king is in
 * check, then draws the UI. GestureListener3D picks objects by calling testRender, which redraws
 * everything in flat test colours with render(0); a zero delta skips field colouring, check
 * highlighting and the UI. When the Android interface signals a forced update, the multiplayer
 * game is reloaded through the 2D screen and the 3D view is rebuilt from it.
 */
package chess.chess.ThirdDimension;

import chess.chess.AndroidInterface;
import chess.chess.Main;
import chess.chess.MainScreen;
import chess.chess.SecondDimension.GameScreen2D;
import chess.chess.Ui.Colors;
import chess.chess.Ui.SoundManager;
import chess.chess.logic.Logic;
import chess.chess.logic.LogicField;
import chess.chess.logic.Referee;
import chess.chess.logic.figures.LogicFigure;
import chess.chess.logic.figures.Pawn;
import chess.chess.multiplayer.DataPackage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.graphics.g3d.utils.CameraInputController;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public final class GameScreen3D extends ScreenAdapter{
    //field and pawns
    private Field3D field3D;
    private FigureManager3D figureManager;
    private ArrayList<Figure3D> figures;

    //rendering
    private PerspectiveCamera camera;
    private ModelBatch modelBatch;
    private Environment environment;
    private DirectionalLight light0, light1;

    //logic
    private Main main;
    private Logic logic;
    private GestureListener3D myGestureListener;
    private InputMultiplexer inputMultiplexer;
    private GameScreen2D gameScreen2D;
    private Ui3D ui;
    private Vector3 cameraPositionNormal;
    private AndroidInterface androidInterface;
    private ShapeRenderer shapeRenderer;

    //Animation
    private boolean shake;
    /**
     * Counts shake frames: each render step adds one, and the shake stops at 16, giving eight
     * jolts and eight returns.
     */
    private int shakeIndex = 0;
    /**
     * Camera position from before the shake; odd shake frames snap back to it.
     */
    private Vector3 shakeNormalPos = new Vector3();

    public GameScreen3D(Main main, Logic logic, GameScreen2D gameScreen2D, AndroidInterface androidInterface, MainScreen mainScreen){
        this.main = main;
        this.logic = logic;
        this.gameScreen2D = gameScreen2D;
        shapeRenderer = new ShapeRenderer();
        this.androidInterface = gameScreen2D.getAndroidInterface();
        ui = new Ui3D(main, gameScreen2D, this, androidInterface, logic.getReferee(), mainScreen);
        field3D = new Field3D();
        figureManager = new FigureManager3D(logic);
        figures = figureManager.getFigures();
        figureManager.resetPositions();
        // With an Android interface the viewport size is passed as height then width, the reverse
        // of the desktop case.
        if( androidInterface == null) {
            camera = new PerspectiveCamera(67, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }else{
            camera = new PerspectiveCamera(67, Gdx.graphics.getHeight(), Gdx.graphics.getWidth());
        }
        createGraphics(mainScreen.getSoundManager());
        ui.create();
    }

    public void changeFrom2DTo3D(){
        // Loads the logic state at getMaxLogicSteps(). The steps below rebuild the figure
        // positions, colours, last-move markers and promoted pawn models from that state, so the
        // 3D board matches what the 2D screen left.
        logic.load(logic.getMaxLogicSteps(), true);
        figureManager.resetPositions();
        field3D.clearPossibleMovesIndices();
        figureManager.setNormalColor();
        field3D.setNormalColor();
        field3D.setStartFieldMoveIndex(logic.getStartFieldMoveIndex());
        field3D.setEndFieldMoveIndex(logic.getEndFieldMoveIndex());
        checkPawnPromotion();
    }

    /**
     * The logic figure at index i and figures.get(i) are the same piece, so a promoted Pawn at i
     * has the model of the 3D figure at i replaced with the model for its promotion type.
     */
    private void checkPawnPromotion(){
        for( int i = 0; i < logic.getLogicFigures().size(); i++){
            LogicFigure figure = logic.getLogicFigures().get(i);
            if( figure instanceof Pawn){
                Pawn pawn = (Pawn) figure;
                if(pawn.isPromoted()){
                    Figure3D replaceFigure = figures.get(i);
                    String modelpath = Figure3D.getModelFromPromotionType(pawn.getPromotionType());
                    figureManager.setNewPawnModel(replaceFigure, modelpath);
                }
            }
        }
    }

    @Override
    public void render(float delta) {
        // Keys are read before drawing, so a reset or screen switch takes effect in this same
        // frame.
        clearWindow();
        checkInput();
        modelBatch.begin(camera);
        // A zero delta marks the picking pass from testRender, so the field colouring, the check
        // highlight and the UI below are left out of it.
        if(delta > 0) field3D.colorField();
        if(delta > 0) checkKingCheck();
        modelBatch.render(field3D.getDrawableField(), environment );
        renderFigures();
        modelBatch.end();
        doShake();
        if(delta > 0 ) ui.draw();
        // The camera's up, direction and position are copied before the game is reloaded and
        // restored afterwards, so the reload leaves the view where the player had it.
        if(androidInterface.forcedScreenUpdate() ) {
            Vector3 up = camera.up.cpy(), direction = camera.direction.cpy(), position = camera.position.cpy();
            gameScreen2D.resetGame();
            gameScreen2D.setGameState(Referee.MP);
            DataPackage data = androidInterface.getTurnData();
            gameScreen2D.loadMultiplayerGame(data);
            gameScreen2D.setMultipllayerInfo();
            changeFrom2DTo3D();
            camera.up.set(up);
            camera.direction.set(direction);
            camera.position.set(position);
            camera.update();
        }
    }

    private void doShake(){
        // Runs only while the shake is active, fewer than 16 frames have passed and neither side
        // is mated. Even frames move the camera by a random 0 to 2 units on each axis, and odd
        // frames put it back, so after frame 15 it rests at shakeNormalPos.
        if( shake && shakeIndex < 16 && !logic.getReferee().isWhiteMate() && !logic.getReferee().isBlackMate()){

            if(shakeIndex % 2 == 0) camera.translate((float) Math.random() * 2, (float) Math.random() * 2, (float) Math.random() * 2);
            else camera.position.set(shakeNormalPos);
            camera.update();
            shakeIndex++;
        }
    }

    /**
     * The kings KING_2 and KING_1 are checked for black and for white. The rest position is
     * saved only when a shake starts, so a shake already running doesn't overwrite it with a
     * shifted camera.
     */
    private void checkKingCheck() {
        if (logic.getReferee().isBlackCheck()) {
            Figure3D king = figureManager.getFigures().get(LogicField.KING_2);
            field3D.colorKingCheck(king.getX(), king.getY());
            if(!shake) shakeNormalPos.set(camera.position);
            shake = true;
        }
        if (logic.getReferee().isWhiteCheck()) {
            Figure3D king = figureManager.getFigures().get(LogicField.KING_1);
            field3D.colorKingCheck(king.getX(), king.getY());
            if(!shake) shakeNormalPos.set(camera.position);
            shake = true;
        }
    }

    /**
     * Checked every frame while a key is held, and the else-if chain acts on at most one key per
     * frame. P prints the logic, C resets the board, 2 switches to the 2D screen and R resets the
     * camera.
     */
    private void checkInput(){
        if( Gdx.input.isKeyPressed(Input.Keys.P) ){
            logic.print();
        }else if( Gdx.input.isKeyPressed(Input.Keys.C) ){
            logic.resetField();
            figureManager.resetPositions();
            field3D.setNormalColor();
            figureManager.setNormalColor();
        }else if( Gdx.input.isKeyPressed(Input.Keys.NUM_2) ){
            gameScreen2D.changeFrom3DTo2D();
            main.setScreen(gameScreen2D);
        }else if( Gdx.input.isKeyPressed(Input.Keys.R)){
            resetCamera();
        }
    }

    public void reset(){
        // Figures are cleared before their positions are reset, and the shake counters are cleared
        // last so the next check starts a fresh 16-frame shake.
        figureManager.clearFigures();
        figureManager.resetPositions();
        field3D.clearPossibleMovesIndices();
        field3D.setNormalColor();
        figureManager.setNormalColor();
        ui.reset();
        resetCamera();
        resetShake();
    }

    private void renderFigures(){
        for(Figure3D figure : figures ) if(figure.isVisible()) modelBatch.render(figure.getModelInstance(), environment); //only render if visible
    }

    private void clearWindow() {
        Gdx.gl.glClearColor( Colors.CLEAR_COLOR.r, Colors.CLEAR_COLOR.g, Colors.CLEAR_COLOR.b, Colors.CLEAR_COLOR.a );
        // The viewport is set to the full window on every frame because the UI draw may change it.
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight() );
        Gdx.gl.glClear( GL20.GL_COLOR_BUFFER_BIT |  GL20.GL_DEPTH_BUFFER_BIT );
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        ui.create();
        // The processors are rebuilt on each resize because ui.create() replaces the stage. The UI
        // stage comes first so that buttons get touches before the tap picker and the camera
        // controller do.
        inputMultiplexer.clear();
        inputMultiplexer.addProcessor(ui.getStage());
        inputMultiplexer.addProcessor(new GestureDetector(myGestureListener));
        inputMultiplexer.addProcessor(new CameraInputController(camera));
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    @Override
    public void dispose() {
        modelBatch.dispose();
        shapeRenderer.dispose();
        field3D.dispose();
        figureManager.dispose();
        logic.save();
    }

    public void testRender(){ // to not display other unnecessary stuff
        // Full white ambient light with both directional lights removed draws the test colours
        // unshaded, so a pixel's colour can be decoded exactly. The normal lights and the 0.3
        // ambient light are put back after the pass.
        environment.set( new ColorAttribute( ColorAttribute.AmbientLight, 1.0f, 1.0f, 1.0f, 1.0f ) );
        environment.remove(light0);
        environment.remove(light1);

        figureManager.setTestColor();
        field3D.setTestColor();
        render(0);
        figureManager.setNormalColor();
        field3D.setNormalColor();

        environment.add(light0);
        environment.add(light1);
        environment.set(new ColorAttribute( ColorAttribute.AmbientLight, 0.3f, 0.3f, 0.3f, 1f ));
    }

    private void createGraphics(SoundManager soundManager) {
        // Must be set before resetCamera, which places the camera at this position; the camera
        // itself already exists from the constructor.
        this.cameraPositionNormal = new Vector3(0f, 30f, 0f);
        resetCamera();

        // The listener reads the figure list, field and logic through this screen's getters, so it
        // is built after those fields are set.
        myGestureListener = new GestureListener3D(this, figureManager, soundManager, androidInterface);
        modelBatch = new ModelBatch();
        environment = new Environment();
        environment.set( new ColorAttribute( ColorAttribute.AmbientLight, 0.3f, 0.3f, 0.3f, 1f ) );
        // Two opposed directional lights, one at 0.8 and one at 0.4 intensity, light the pieces
        // from both sides over a dim 0.3 ambient light.
        environment.add( light0 = new DirectionalLight().set( 0.8f, 0.8f, 0.8f, -1f, -0.8f, -0.2f ) );
        environment.add( light1 = new DirectionalLight().set( 0.4f, 0.4f, 0.4f, 1f, -0.8f, 0.2f ) );
        inputMultiplexer = new InputMultiplexer();
    }

    public void resetCamera(){
        // Puts the camera 30 units above the origin looking down, then turns it 180 degrees about
        // Y so the board faces the player. A near plane of 1 and a far plane of 300 keep the whole
        // board in view.
        camera.up.set(0,0,-1);
        camera.direction.set(0,1,0);
        camera.position.set(cameraPositionNormal);
        camera.lookAt(0,0,0);
        camera.rotate(180f, 0,1,0);
        camera.near = 1f;
        camera.far = 300f;
        camera.update();
    }

    public ArrayList<Figure3D> getFigures() {
        return figures;
    }

    public Field3D getField3D() {
        return field3D;
    }

    public Logic getLogic() {
        return logic;
    }

    public FigureManager3D getFigureManager() {
        return figureManager;
    }

    public ShapeRenderer getShapeRenderer() {
        return shapeRenderer;
    }

    /**
     * Called when a move is made, so the next check can save a new rest position and shake again.
     */
    public void resetShake() {
        shake = false;
        shakeIndex = 0;
    }
}
