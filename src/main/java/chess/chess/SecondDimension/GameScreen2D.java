package chess.chess.SecondDimension;

import chess.chess.AndroidInterface;
import chess.chess.Main;
import chess.chess.MainScreen;
import chess.chess.ThirdDimension.GameScreen3D;
import chess.chess.Ui.Colors;
import chess.chess.logic.Logic;
import chess.chess.logic.LogicField;
import chess.chess.logic.Referee;
import chess.chess.logic.figures.LogicFigure;
import chess.chess.logic.figures.Pawn;
import chess.chess.multiplayer.DataPackage;
import chess.chess.multiplayer.MultiplayerScreen;
import chess.chess.multiplayer.ProfilePictureLoader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * Screen for the 2D board. Owns the step counters for browsing move history: logicStep is the step
 * shown, maxLogicStep is the newest, and moves are only accepted while the two are equal.
 */
public class GameScreen2D extends AbstractScreen {
	
	public static final int FIELD_SIZE = 40;
	
	/**
	 * Invariant kept by the step methods: 0 <= logicStep <= maxLogicStep.
	 */
	private int maxLogicStep = 0,				//The maximum steps the user can increse the step counter
				logicStep = 0;					//The current step the field is currently shown
	
	private boolean shake = false;				//True if the king is in check (also for shaking the camera)
	private int shakeIndex = 0;					//Counts the shaking actions
	
	private Main main;
	private MultiplayerScreen multiplayerScreen;
	private AndroidInterface androidInterface;
	private FigureManager2D figureManager2D;
	private Logic logic;
	private GameScreen3D gameScreen3D;
	private Ui2D ui;
	private Field2D gamefield;
	private GestureListener2D myGestureListener;
	public ArrayList<Rectangle> arrows;
	private ProfilePictureLoader pictureLoader;
	
	
	public GameScreen2D(Main main, MainScreen mainScreen, AndroidInterface androidInterface, MultiplayerScreen multiplayerScreen) {
		super(main, new AssetManager(), new SpriteBatch(), new ShapeRenderer());
		
		this.main = main;
		this.multiplayerScreen = multiplayerScreen;
		this.androidInterface = androidInterface;
		
		// The figure manager must exist before Logic and the 3D screen are built, because setLogic
		// and later updates read it.
		figureManager2D = new FigureManager2D(assetManager, shapeRenderer, batch);
		logic = new Logic(this);
		gameScreen3D = new GameScreen3D(main, logic, this, androidInterface, mainScreen);
		
		figureManager2D.setLogic(logic);
		// Ui2D gets the referee from logic, so logic has to be constructed first.
		ui = new Ui2D(main, mainScreen, this, gameScreen3D, androidInterface, logic.getReferee(), this.multiplayerScreen);
		gamefield = new Field2D(shapeRenderer, batch);
		// The listener reads camera, figure manager, logic and field from this screen in its
		// constructor, so it must be created after all of them.
		myGestureListener = new GestureListener2D(this, mainScreen.getSoundManager());
		arrows = new ArrayList<Rectangle>();
		pictureLoader = new ProfilePictureLoader();
	}
	
	/**
	 * Loads a new game
	 */
	public void resetGame(){
		// The logic is reset first so that the figure positions and UI refreshed in reset() read
		// the new, empty game.
		logic.reset();
		reset();
		gameScreen3D.reset();
	}
	
	/**
	 * Resets some important information
	 */
	private void reset(){
		maxLogicStep = 0;
		logicStep = 0;
		shakeIndex = 0;
		shake = false;
		figureManager2D.clearPawnImagePromotion();
		figureManager2D.clearSideFields();
		figureManager2D.updatePositions();
		gamefield.unselectLastMoveFields();
		myGestureListener.unselect();
		clearArrows();
		ui.reset();
	}
	
	/**
	 * Called when the 3D-Screen goes into 2D-mode
	 * 	- Resets to max step
	 */
	public void changeFrom3DTo2D(){
		// Jumps straight to the newest step, dropping any history browsing done before switching
		// to 3D.
		maxLogicStep = logic.getMaxLogicSteps();
		logicStep = maxLogicStep;
		logic.load(maxLogicStep, true);
		clearArrows();
		gamefield.unselectLastMoveFields();
		myGestureListener.unselect();
		updateLastMoved();
		updatePawnPromotion();
	}
	
	/**
	 * Updates the pawn promotion textures
	 */
	public void updatePawnPromotion(){
		// Assumes logic figures and 2D figures share the same index, so index i is the same piece
		// in both lists.
		for(int i = 0; i < logic.getLogicFigures().size(); i++){
			LogicFigure lfi = logic.getLogicFigures().get(i);
			if(lfi instanceof Pawn){ //Search for pawns
				Pawn p = (Pawn)lfi;
				if(p.isPromoted()){ //Check whether a pawn is promoted
					Figure2D fi = figureManager2D.getFigures().get(i); //Find pawn in figure manager
					// The colour is inverted here, so a pawn on a field where isBlack is false
					// gets the black promotion texture.
					boolean black = !logic.isBlack(p.getX(), p.getY()); //Check in that destination color the pawn reached it
					String path = Figure2D.getPathFromPromotionType(p.getPromotionType(), black);
					fi.setTexture(assetManager.get(path, Texture.class)); //Set new path
					fi.setSecondImagePath(path);
				}
			}
		}
	}
	
	/**
	 * Marks the last moved fields in the chess field
	 */
	private void updateLastMoved(){
		gamefield.unselectLastMoveFields();
		if(logic.getEndFieldMoveIndex() != -1){
			int x = turnXCoord(logic.getEndFieldMoveIndex());
			// Field indices are mirrored by turnXCoord because the 2D tiles run x from 7 down to 0
			// within a row.
			gamefield.get(x).setRecentMoved(true);
		}
		if(logic.getStartFieldMoveIndex() != -1){
			int x = turnXCoord(logic.getStartFieldMoveIndex());
			gamefield.get(x).setLastMoved(true);
		}
	}

	/**
	 * Mirrors the x-coordinate of a field index within its row
	 * @param index field index
	 * @return the index with the mirrored x-coordinate
	 */
	private int turnXCoord(int index) {
		// Example: index 10 (row 1, offset 2) becomes 8 + 5 = 13. Only valid for non-negative
		// indices on an 8-wide board.
		int offset = index % 8;
		return index - offset + (7-offset);
	}
	
	@Override
	public void update(float deltaTime) {
		checkMPUpdate();
	}

	@Override
	public void draw() {
		drawBG();
		
		// Positions are refreshed every frame, before shaking and drawing, so figures follow the
		// logic after a load or a step.
		figureManager2D.updatePositions(); 
		
		doShake();
		
		// Keyboard shortcuts: 3 switches to the 3D screen and 6 starts a new game. They are
		// checked every frame, so holding a key repeats the action.
		if(Gdx.input.isKeyPressed(Keys.NUM_3)){
			gameScreen3D.changeFrom2DTo3D();
			main.setScreen(gameScreen3D);
		}else if(Gdx.input.isKeyPressed(Keys.NUM_6)){
			resetGame();
		}

		// Draw order sets layering: board, then check highlight, then figures, then move markers,
		// side fields and arrows, with the UI on top.
		gamefield.drawField();
		drawKingCheck();
		figureManager2D.drawFigures();
		gamefield.drawPossibleMoves();
		figureManager2D.drawSideFields();
		drawArrows();
		drawProfilePicture();
		drawPlayerSide();
		ui.draw();
	}

	/**
	 * Draws the background
	 */
	private void drawBG() {
		shapeRenderer.begin(ShapeType.Filled);
		shapeRenderer.setColor(Colors.CLEAR_COLOR);
		shapeRenderer.rect(0, 0, 360, 590);
		shapeRenderer.setColor(Color.BLACK);
		shapeRenderer.rect(0, 4, 360, 2);
		shapeRenderer.end();
	}
	
	/**
	 * Updates current gamestate while in online mode
	 */
	private void checkMPUpdate(){
		// MP is the online game. A forced update rebuilds the whole game from the turn
		// data sent by the device.
		if(logic.getReferee().getGameState() == Referee.MP){
			if(androidInterface.forcedScreenUpdate()){
				resetGame();
				setGameState(Referee.MP);
				DataPackage data = androidInterface.getTurnData();
				loadMultiplayerGame(data);
				setMultipllayerInfo();
			}

		}
	}
	
	/**
	 * Renders a small colored square at the bottom where the current player side is highlighted
	 */
	private void drawPlayerSide(){
		boolean white;
		// No side indicator is drawn in online games.
		if(logic.getReferee().getGameState() == Referee.MP){
			return;
		}else{
			white = logic.getReferee().whitesTurn();
			shapeRenderer.begin(ShapeType.Filled);
			if(white){
				shapeRenderer.setColor(Color.LIGHT_GRAY);
			}else{
				shapeRenderer.setColor(Color.BLACK);
			}
			shapeRenderer.rect(155, 10, 50, 50);
			shapeRenderer.end();
		}

	}
	
	/**
	 * Draws the profile picture in the top left
	 */
	private void drawProfilePicture(){
		if(logic.getReferee().getGameState() == Referee.MP && androidInterface.isOnline()){
        	Texture tex = pictureLoader.getTexture();
        	if(pictureLoader.hasImage()){
        		batch.begin();
        		batch.draw(tex, 65, 535, 50,50);
        		batch.end();
        	}
        }
	}
	
	/**
	 * Shakes the LibGDX camera (when is for example a king in check)
	 */
	private void doShake(){
		// The shake runs for at most 15 frames: even frames offset the camera by up to 4 units and
		// odd frames restore it. The shake stops while either side is mate. 180,295 is half of the
		// 360x590 board area.
		if(shake && shakeIndex < 15){
			if(!logic.getReferee().isWhiteMate() && !logic.getReferee().isBlackMate()){
				if(shakeIndex % 2 == 0){
					camera.translate((float)Math.random()*4, (float)Math.random()*4, 0);
				}else{
					camera.position.set(180, 295, 0);
				}
				shakeIndex++;
			}else{
				camera.position.set(180, 295, 0);
			}

		}else{
			camera.position.set(180, 295, 0); 
		}
	}
	
	/**
	 * Draws a colored rect behind the king in check (if there are any)
	 */
	private void drawKingCheck() {
		if(logic.getReferee().isBlackCheck()){
			// The figure manager orders its figures as the logic does, so the logic's king indices
			// find the kings.
			Figure2D king = figureManager2D.getFigures().get(LogicField.KING_2);
			Rectangle rect = king.getRectangle();
			shapeRenderer.begin(ShapeType.Filled);
			shapeRenderer.setColor(Colors.KING_CHECK);
			shapeRenderer.rect(rect.x, rect.y, rect.width, rect.height);
			shapeRenderer.end();
			// Sets the shake flag only. makeLogicStep clears it and resets shakeIndex.
			shake = true;
		}
		if(logic.getReferee().isWhiteCheck()){
			Figure2D king = figureManager2D.getFigures().get(LogicField.KING_1);
			Rectangle rect = king.getRectangle();
			shapeRenderer.begin(ShapeType.Filled);
			shapeRenderer.setColor(Colors.KING_CHECK);
			shapeRenderer.rect(rect.x, rect.y, rect.width, rect.height);
			shapeRenderer.end();
			shake = true;
		}
	}
	
	/**
	 * Draws the arrows (flexible moves)
	 */
	private void drawArrows() {
		// Blending is needed so the alpha of Colors.ARROWS shows the board through the arrows. It
		// is switched off again afterwards.
		Gdx.gl.glEnable(GL30.GL_BLEND);  
		Gdx.gl.glBlendFunc(GL30.GL_SRC_ALPHA, GL30.GL_ONE_MINUS_SRC_ALPHA);  

		shapeRenderer.begin(ShapeType.Filled);
		shapeRenderer.setColor(Colors.ARROWS);
		for(Rectangle rect : arrows){
			// Each Rectangle stores an arrow with its end point in width/height rather than a
			// size, and 10 is the line thickness.
			shapeRenderer.rectLine(rect.x, rect.y, rect.width, rect.height, 10);
			drawArrowhead(rect);
		}
		shapeRenderer.end();
		
		Gdx.gl.glDisable(GL30.GL_BLEND);
	}
	
	/**
	 * Draws an arrowhead at the end of each line
	 * @param rect arrow with start (x, y) and end (width, height)
	 */
	private void drawArrowhead(Rectangle rect){
		// Triangle points are defined for an arrow pointing up (+Y), then rotated by the angle
		// from +Y to the arrow direction, with the tip 10 units past the end point.
		Vector2 vec = new Vector2(rect.width - rect.x, rect.height - rect.y);
		float deg = Vector2.Y.angle(vec);
		Vector2 v1 = new Vector2(-10,0);
		Vector2 v2 = new Vector2(10,0);
		Vector2 v3 = new Vector2(0,10);
		v1.rotate(deg);
		v2.rotate(deg);
		v3.rotate(deg);
		shapeRenderer.triangle(rect.width+v1.x, rect.height+v1.y, rect.width+v2.x, rect.height+v2.y, rect.width+v3.x, rect.height+v3.y);
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// Input processors are rebuilt on every resize. The stage comes first so UI widgets get
		// touches before the board gestures.
		InputMultiplexer inputMultiplexer =new InputMultiplexer();
		inputMultiplexer.addProcessor(ui.getStage());
		inputMultiplexer.addProcessor(new GestureDetector(myGestureListener));
		Gdx.input.setInputProcessor(inputMultiplexer);
		ui.onShow();
		ui.getStage().setViewport(viewport);
		
		if(logic.getReferee().getGameState() == Referee.MP){ //Keep the device screen on during an online game
			androidInterface.keepScreenOn(true);
		}
	}
	
	/**
	 * Returns the logic object
	 * @return the logic obejct
	 */
	public Logic getLogic(){
		return logic;
	}
	
	/**
	 * Returns the camera
	 * @return the camera
	 */
	public Camera getCamera(){
		return camera;
	}
	
	/**
	 * Returns the 2D figure manager
	 * @return figure manager
	 */
	public FigureManager2D getFigureManager(){
		return figureManager2D;
	}
	
	/**
	 * Returns the Field2D gamefield
	 * @return 2d gamefield
	 */
	public Field2D getField(){
		return gamefield;
	}
	
	/**
	 * Tell the referee the game mode he is in
	 * @param state
	 */
	public void setGameState(int state){
		logic.setGameState(state);
	}
	
	/**
	 * Adds an arrow to the class
	 * @param sX startpoint x
	 * @param sY startpoint y
	 * @param eX endpoint x
	 * @param eY endpoint y
	 */
	public void addArrow(float sX, float sY, float eX, float eY){
		for(Rectangle r : arrows){
			// Exact float comparison works because arrows are always built from tile centres.
			if(r.x == sX && r.y == sY && r.width == eX && r.height == eY){
				return; // arrow already existing
			}
		}
		arrows.add(new Rectangle(sX, sY, eX, eY));
	}
	
	/**
	 * Removes all arrows
	 */
	public void clearArrows(){
		arrows.clear();
	}
	
	/**
	 * Updates the logic step counter
	 */
	public void makeLogicStep(){
		// A move is counted only while the newest step is shown. It also ends any ongoing check
		// shake.
		if(canMove()){
			logicStep++;
			maxLogicStep++;
			shakeIndex = 0;
			shake = false;
		}
	}
	
	/**
	 * Resets the step counter to max
	 */
	public void resetLogicStepToMax(){
		// maxLogicStep of 0 means there is no history yet, so there is nothing to jump to.
		if(logicStep != maxLogicStep && maxLogicStep != 0){
			if(logic.getReferee().getGameState() == Referee.MP){
				ui.soundManager.step();
			}
			logicStep = maxLogicStep;
			gamefield.unselectLastMoveFields();
			figureManager2D.clearSideFields();
			logic.load(logicStep, true);
			figureManager2D.clearPawnImagePromotion();
		}
	}
	
	/**
	 * Called to determine whether the user can move at the moment
	 * @return true if the latest step is shown
	 */
	public boolean canMove(){
		return logicStep == maxLogicStep;
	}
	
	/**
	 * Increses the logic step counter
	 */
	public void increseLogicStep(){
		// Stepping stops at maxLogicStep, and decreaseLogicStep stops at 0.
		if(logicStep != maxLogicStep){
			gamefield.unselectLastMoveFields();
			logicStep++;
			figureManager2D.clearSideFields();
			logic.load(logicStep, true);
			figureManager2D.clearPawnImagePromotion();
		}
	}

	/**
	 * Decreases the logic step counter
	 */
	public void decreaseLogicStep() {
		if(logicStep > 0){
			gamefield.unselectLastMoveFields();
			myGestureListener.unselect();
			logicStep--;
			figureManager2D.clearSideFields();
			logic.load(logicStep, true);
			figureManager2D.clearPawnImagePromotion();
		}
	}

	@Override
	public void dispose() {
		// The game is saved when the screen is disposed.
		logic.save();
		gameScreen3D.dispose();
		ui.getStage().dispose();
		pictureLoader.clear();
		super.dispose();
	}
	
	/**
	 * Returns the LibGdx spritebatch
	 * @return spritebatch
	 */
	public SpriteBatch getBatch(){
		return batch;
	}

	/**
	 * Returns the LibGdx shape renderer
	 * @return shaperenderer
	 */
	public ShapeRenderer getShapeRenderer(){
		return shapeRenderer;
	}

	public void loadMultiplayerGame(DataPackage data){
		// The first turn has no stored game. Otherwise the stored match is loaded, the opponent's
		// move is applied, and the view jumps to the new newest step.
		if(data.isFirstTurn != 1){
			maxLogicStep = logic.loadGame(data.matchID);
			logicStep = maxLogicStep;
			updatePawnPromotion();
			logic.newMove(data);
			maxLogicStep = logic.getMaxLogicSteps();
			resetLogicStepToMax();
		}
	}
	
	public void loadGame(){
		maxLogicStep = logic.loadGame();
		logicStep = maxLogicStep;
		
		updatePawnPromotion();
		// A game left with its promotion still to choose: the dialog's choice goes to the pawn on
		// the last move's square.
		if(logic.isPromotion()){
			Rectangle end = gamefield.get(turnXCoord(logic.getEndFieldMoveIndex())).getField();
			figureManager2D.checkPromotion(end.x + FIELD_SIZE / 2, end.y + FIELD_SIZE / 2);
		}
	}

	public void resetLogicStepToMin() {
		if(logicStep != 0){
			logicStep = 0;
			gamefield.unselectLastMoveFields();
			figureManager2D.clearSideFields();
			logic.load(logicStep, true);
			figureManager2D.clearPawnImagePromotion();
		}
	}

	public AndroidInterface getAndroidInterface() {
		return androidInterface;
	}

	/**
	 * Sets the profile picture corresponding to the current game
	 */
	public void setMultipllayerInfo(){
		String name = androidInterface.getEnemyName();
		String url = androidInterface.getEnemyProfileUrl();
		ui.setMultiplayerInfo(name);
		// The picture is only requested once. resetProfilePicture clears it for a new opponent.
		if(!pictureLoader.hasImage()){
			pictureLoader.getProfile(url);
		}
	}

	/**
	 * Helper in resetting the profile picture
	 */
	public void resetProfilePicture() {
		pictureLoader.clear();
	}
}
