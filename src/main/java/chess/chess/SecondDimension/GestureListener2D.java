package chess.chess.SecondDimension;

import chess.chess.AndroidInterface;
import chess.chess.Ui.SoundManager;
import chess.chess.logic.Logic;
import chess.chess.logic.Referee;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

/**
 * Handles touch on the 2D board. A tap selects or moves, a long press shows arrows for all moves,
 * a pan inside the board draws an arrow, a pan on a side field scrolls it, and a horizontal swipe
 * elsewhere steps through history.
 */
public class GestureListener2D extends GestureDetector.GestureAdapter{
	
	private Tile selectedField;
	/**
	 * Only startY is initialised here; startX takes the default of 0.
	 */
	private float startX, startY = 0;
	private boolean drawArrow = false;
	/**
	 * -1 means no history swipe has started.
	 */
	private float panStartX = -1;
	private boolean longPress = false;
	
	private GameScreen2D gameScreen2D;
	private Camera camera;
	private FigureManager2D figureManager2D;
	private AndroidInterface androidInterface;
	private Logic logic;
	private Referee referee;
	private Vector3 vInput;
	private Field2D gameField;
	private boolean scrollingTop, scrollingBottom;
	private SoundManager soundManager;
	
	public GestureListener2D(GameScreen2D gameScreen2D, SoundManager soundManager){
		this.gameScreen2D = gameScreen2D;
		camera = gameScreen2D.getCamera();
		figureManager2D = gameScreen2D.getFigureManager();
		androidInterface = gameScreen2D.getAndroidInterface();
		logic = gameScreen2D.getLogic();
		referee = logic.getReferee();
		vInput = new Vector3();
		gameField = gameScreen2D.getField();
		scrollingTop = false;
		scrollingBottom = false;
		this.soundManager = soundManager;
	}
	
	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		longPress = false;
		// Each touch starts a new history swipe.
		panStartX = -1;
		// Touches are ignored while a side field is scrolling, so scrolling cannot change the
		// selected tile.
		if(scrollingTop || scrollingBottom){
			return false;
		}
		unprojectCoords(x, y);
		float x1 = vInput.x;
		float y1 = vInput.y;
		
		// Every tile is checked and the last one containing the point wins. selectedField keeps
		// its old value when no tile is hit.
		for(Tile f : gameField.getTiles()){ //Check every field manually whether it is selected on not
			if(f.getField().contains(x1, y1)){
				selectedField = f; // Set as recent selected field
			}
		}
		
		return true;
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {
		// A long press is followed by a tap on release. This check stops that tap from selecting
		// or moving.
		if(longPress)//stop listener
			return false;
		if(scrollingTop || scrollingBottom){
			return false;
		}
		// Any tap clears the displayed arrows.
		gameScreen2D.clearArrows();
		if(gameScreen2D.canMove()){ //Only when user is at the actual step he can move
			unprojectCoords(x, y); 
			float x1 = vInput.x;
			float y1 = vInput.y;
			
			if(isInField(x1, y1)){
				// A move is tried before a selection, so tapping a marked destination moves the
				// piece instead of selecting whatever stands there.
				if(move()){ //First check to move, then to select
					unselect();
					figureManager2D.updatePositions();
					figureManager2D.checkPromotion(x1,y1);
					gameScreen2D.makeLogicStep();						//Increment step counter to this commit
					// Order matters: positions and promotion are updated and the step is counted
					// before the move is sent to the multiplayer side.
					figureManager2D.removeInvisibleFigures(figureManager2D.getFigures());
					logic.sendMultiplayer();
					
				}else{
					unselect();
					handleOnFigure(x1,y1);
				}
			}else{		
				unselect();
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Fires the move on the logic instance (when it is allowed)
	 * @return whether the move was successful (true) or not (false)
	 */
	private boolean move(){
		boolean moved = false; //Indicates whether a figure was moved
		// Offline both sides play on this device. Online, the player may only move on their own
		// turn.
		if(referee.getGameState() != Referee.MP || androidInterface.isMyTurn()){
			Figure2D selected = null;
			for(Figure2D f : figureManager2D.getFigures()){
				if(f.isSelected()){
					selected = f;
				}
			}

			//Check that the selected figure belongs to the side whose turn it is and additionally check whether the destination is a possible move
			if(selected != null && !(referee.whitesTurn() && logic.isBlack(selected.getLogicX(), selected.getLogicY())) && !(referee.blacksTurn() && !logic.isBlack(selected.getLogicX(), selected.getLogicY()))){
				if(selectedField.isPossibleMove()){
					int startX = selected.getLogicX(), 
							startY = selected.getLogicY(), 
							endX = selectedField.getLogicX(), 
							endY = selectedField.getLogicY();
					// Logic coordinates become tile indices with x mirrored. Example: x=2, y=1
					// gives 8 + 5 = 13.
					Tile startField = gameField.get(startY * 8 + (7-startX));
					Tile endField = gameField.get(endY * 8 + (7-endX));
					gameField.unselectLastMoveFields();
					startField.setLastMoved(true);
					endField.setRecentMoved(true);
					// The 2D figure is moved before logic.move runs. If the logic rejects the
					// move, the sprite has still been moved.
					selected.set((int)selectedField.getField().x, (int)selectedField.getField().y);
					soundManager.step();
					moved = logic.move(startX, startY, endX, endY, true);
				}
				
			}
		}

		return moved;

	}
	
	/**
		 * Unselects all selected field 
		 */
	public void unselect(){
		for(Figure2D figure : figureManager2D.getFigures()){
			figure.setSelected(false);
		}
		
		for(Tile f : gameField.getTiles()){
			f.setPossibleMove(false);
		}
	}
	
	/**
	 * Handles a touched figure
	 * 	- Select the figure if it is an allowed selection
	 * 	- Mark all possible moves
	 * @param x Calculated from unprojected coordinates.
	 * @param y Calculated from unprojected coordinates.
	 */
	private void handleOnFigure(float x, float y){
		if(referee.getGameState() != Referee.MP || androidInterface.isMyTurn()){ //Only when it is the player Turn
			for(Figure2D figure : figureManager2D.getFigures()){
				if(figure.getRectangle().contains(x, y)){ //Clicked on figure?
					if((!referee.whitesTurn() || !logic.isBlack(figure.getLogicX(), figure.getLogicY())) && (!referee.blacksTurn() || logic.isBlack(figure.getLogicX(), figure.getLogicY()))){ //Which color
						figure.setSelected(true);
						drawPossibleMoves(figure);
					}

				}
			}
		}


	}

	
	@Override
	public boolean longPress(float x, float y) {
		longPress = true;
		unprojectCoords(x, y);
		float x1 = vInput.x;
		float y1 = vInput.y;
		// selectedField is set by touchDown, so it is null only before any touch has hit a tile.
		if(selectedField == null){
			return false;
		}
		int rectX = selectedField.getLogicX();
		int rectY = selectedField.getLogicY();
		ArrayList<Vector2> moves = logic.getpossibleMoves(rectX, rectY);
		unselect();
		System.out.println("LLOOOOOONNNG");
		addMovesToArrows(moves);
			
		return false;
	}
	
	/**
	 * Adds an arrow from the selected field to every possible move
	 * @param moves possible moves of the selected field
	 * @return true if there are no moves
	 */
	private boolean addMovesToArrows(ArrayList<Vector2> moves){
		if(moves == null){
			return true;
		}
			

		for(Vector2 v: moves){
			// Possible-move vectors hold whole numbers as floats, so rounding gives the mirrored
			// tile index.
			Tile field = gameField.get(Math.round(v.y * 8 + (7 - v.x)));
			Rectangle fieldRec = field.getField();
			Rectangle fieldRecSelected = selectedField.getField();
			float sX = fieldRecSelected.x + fieldRecSelected.width / 2;
			float sY = fieldRecSelected.y + fieldRecSelected.height / 2;
			float eX = fieldRec.x + fieldRec.width / 2;
			float eY = fieldRec.y + fieldRec.height / 2;
			gameScreen2D.addArrow(sX, sY, eX, eY);

		}
		return false;
	}
	
	/**
	 * Marks the possible Moves for a figure by coloring their field backgrounds
	 * @param figure
	 */
	private void drawPossibleMoves(Figure2D figure){
		ArrayList<Vector2> moves = logic.getpossibleMoves(figure.getLogicX(), figure.getLogicY());
		if(moves == null){ //No available moves
			return;
		}
		for(Vector2 v : moves){
			Tile pos = gameField.get(Math.round(v.y * 8 + (7 - v.x)));
			if(pos != null){
				pos.setPossibleMove(true); //Color possible moves
			}
		}
	}
	
	/**
	 * Returns whether the passed point is in field or not (in a smaller range)
	 * @param x point to check
	 * @param y point to check
	 * @return true if the point lies in the field
	 */
	private boolean isInField(float x, float y){
		// These bounds are the board area in world units: 320 across and 320 high, starting at
		// (20,135).
		return x >= 20 && x <= 340 && y <= 455 && y >= 135;
	}
	
	/**
	 * Unproject coordinates and saves them to a vector
	 * @param x coord to unproject
	 * @param y coord to unproject
	 */
	private void unprojectCoords(float x, float y) {
		vInput.x = x;
		vInput.y = y;
		vInput.z = 0;
		// Turns screen coordinates, with y pointing down, into world coordinates for the current
		// camera, including any shake offset.
		camera.unproject(vInput); // Unproject Coordinates
		
	}	
	
	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		unselect();
		unprojectCoords(x, y);
		float x1 = vInput.x;
		float y1 = vInput.y;
		// The first pan event inside the board fixes the arrow start at the centre of the touched
		// tile. Later pan events inside the board do nothing until panStop.
		if(isInField(x1, y1) && !scrollingTop && !scrollingBottom){
			if(!drawArrow){
				if(selectedField == null){
					return false;
				}
				Rectangle rect = selectedField.getField();
				startX = rect.x + rect.width/2;
				startY = rect.y + rect.height/2;
				drawArrow = true;
				return true; //Don't share GestureListener
			}
		}else if(isInSideField(figureManager2D.getTopSideField(), x1, y1, deltaX, scrollingTop)){
				scrollingTop = true;
				return true;
			}else if(isInSideField(figureManager2D.getBottomSideField() , x1, y1, deltaX, scrollingBottom)){
			scrollingBottom = true;
			return true;
		}
		else{
			// Only the first x is kept, so the swipe distance is measured from where the pan
			// started.
			if(panStartX == -1){
				panStartX = x1;
			}
		}
		return false;
	}
	
	/**
	 * Once scrolling has started, isScrolling keeps the pan routed here even if the finger leaves
	 * the side field. A positive deltaX scrolls left.
	 */
	private boolean isInSideField(Sidefield touchedSidefield, float x, float y, float deltaX, boolean isScrolling) {
		Rectangle rect = touchedSidefield.getRect();
		if(rect.contains(x, y) || isScrolling){ //Check if pan was on the sidefield
			if(deltaX > 0){ //Scroll
				touchedSidefield.scrollLeft();
			}else{
				touchedSidefield.scrollRight();
			}
			return true;
		}
		return false;
	}



	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		unprojectCoords(x, y);
		float x1 = vInput.x;
		float y1 = vInput.y;
		// Scrolling flags are cleared on every pan end, so the next touch works again.
		scrollingTop = false;
		scrollingBottom = false;
		
		if(isInField(x1,y1)){
			if(drawArrow){
				for(Tile field : gameField.getTiles()){
					Rectangle f = field.getField();
					if(f.contains(x1, y1)){
						float endX = f.x + f.width/2;
						float endY = f.y + f.height/2;
						// An arrow that starts and ends on the same tile is dropped.
						if(startX == endX && startY == endY){
							drawArrow = false;
							return false;
						}
						gameScreen2D.addArrow(startX, startY, endX, endY);
						drawArrow = false;
						return true;
					}
					

				}
			}
		}else if(drawArrow){
			drawArrow = false;
		}else if(panStartX != -1 && Math.abs(x1 - panStartX) > 10){
			gameScreen2D.clearArrows();
			if(x1 - panStartX > 0){
				gameScreen2D.increseLogicStep();
			}else{
					gameScreen2D.decreaseLogicStep();
			}
			panStartX = -1;
		}
		return false;
	}
	
}
