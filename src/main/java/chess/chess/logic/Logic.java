/*
 * Keeps a chess position as an 8x8 grid of figure indices together with the figure objects those
 * indices point to. move checks whose turn it is, asks the chosen figure for its legal moves and
 * then runs the side effects in a fixed order: en passant, capture, the grid move, coordinate
 * sync, castling and promotion. A pawn reaching the last row makes later moves wait until
 * setPawnPromotion is called. The move history is kept in a TextChess object, which also does
 * saving and loading, and a Referee keeps the turn and draw counters.
 */
package chess.chess.logic;

import chess.chess.AndroidInterface;
import chess.chess.SecondDimension.GameScreen2D;
import chess.chess.logic.figures.Bishop;
import chess.chess.logic.figures.King;
import chess.chess.logic.figures.Knight;
import chess.chess.logic.figures.LogicFigure;
import chess.chess.logic.figures.Pawn;
import chess.chess.logic.figures.Queen;
import chess.chess.logic.figures.Rook;
import chess.chess.multiplayer.DataPackage;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public final class Logic {
	/**
	 * Grid index y * 8 + x of the last move's start and end square; -1 before any move and after
	 * reset.
	 */
	private int startFieldMoveIndex = -1, endFieldMoveIndex = -1;
	private LogicField logicField = new LogicField();
	/**
	 * The list position of each figure is the number stored in the grid: white base pieces 0-7,
	 * white pawns 8-15, black pawns 16-23, black base pieces 24-31.
	 */
	private ArrayList<LogicFigure> figures = new ArrayList<>();
	private TextChess textChess;
    private Pawn promotionPawn;
	private final AndroidInterface androidInterface;
	private Referee referee;
	/**
	 * True from a pawn reaching the last row until setPawnPromotion; while true, move and
	 * getpossibleMoves do nothing.
	 */
	private boolean promotion;

	public Logic(final GameScreen2D gameScreen2D) {
		// createBaseFigures is called twice on purpose, with the pawns in between, so the list
		// order matches the numbers LogicField.resetField writes (0-7, 8-23, 24-31).
		createBaseFigures();
		createPawns();
		createBaseFigures();
		// Gives every figure the coordinates of its starting square before the referee is built on
		// the same list.
		updateFigurePositions();
		textChess = new TextChess(gameScreen2D);
		androidInterface = gameScreen2D.getAndroidInterface();
		referee = new Referee(figures, this, gameScreen2D.getAndroidInterface());
		promotion = false;
	}

	/**
	 * Returns null while a promotion is pending or when the square is empty or off the board;
	 * otherwise the figure's move list, passed to removeIllegalMoves with the index of the mover's
	 * own king.
	 */
	public ArrayList<Vector2> getpossibleMoves(int x, int y) {
		ArrayList<Vector2> moves = null;

		if (!promotion) {
			int index = logicField.at(x, y);
			if (index != -1) {
				LogicFigure figure = figures.get(index);
				moves = figure.getPossibleMoves(logicField);
				figure.removeIllegalMoves(isBlack(x, y) ? LogicField.KING_2
						: LogicField.KING_1, this);
			}
		}
		return moves;
	}

	/* need to handle castling extra since the moving rook isn't on the moving
	 * reference point given by the app.
	 * @trackMove if set to false, moving will be no added to the textChess object
	 * @return true if the move was made
	 */
	public boolean move(int x, int y, int x_new, int y_new, boolean trackMove) {
		if (promotion) {
			return false;
		}

		// Untracked moves, such as those replayed from saved history, skip the turn check.
		if (trackMove){
			// not logics turn if neither of their figures is picked.
			if (!referee.whitesTurn() && !referee.blacksTurn()) { return false; }
			// white's turn
			if (referee.whitesTurn() && isBlack(x, y)){return false;}
			// black's turn
			if (referee.blacksTurn() && !isBlack(x, y)){return false;}
		}

		ArrayList<Vector2> possibleMoves = getpossibleMoves(x, y);
		if (isMovePossible(possibleMoves, x, y, x_new, y_new)) {

			// A promoted pawn moves as the piece it became, which does not restart the count.
			if (logicField.isPawn(x, y) && !((Pawn) figures.get(at(x, y))).isPromoted()) {
				referee.movedPawnOrCaptured();
			}

			// Must run before removeFigure and the grid move: it reads the pawn at the start
			// square and takes the target square being empty as the sign of an en passant capture.
			boolean enpassantMade = checkEnpassant(x, y, x_new, y_new);

			// The capture is handled before the grid move, which overwrites the target square's
			// index.
			boolean captured = removeFigure(x_new, y_new);

			// simply move figure
			logicField.move(x, y, x_new, y_new);
			updateFigurePositions(); // need to update figure positions
			figures.get(at(x_new, y_new)).setMoved(true);

			// Runs after the grid move, because it looks for a king on the target square.
			int castled = checkCastling(x, y, x_new, y_new);

			// check for promotion:
			checkPawnPromotion(x_new, y_new);

			if (trackMove){
				textChess.getMoveToText(this, referee, x, y, x_new, y_new, captured, castled == 1,
						castled == 2, enpassantMade);
				// While a promotion is pending the turn does not pass; setPawnPromotion advances
				// it once a piece is chosen.
				if (!isPromotion()) {
					referee.moved();
				}
			}

			// Grid index is y * 8 + x, so a move from (4,1) to (4,3) stores 12 and 28.
			startFieldMoveIndex = y * 8 + x;
			endFieldMoveIndex = y_new * 8 + x_new;

			return true;
		} else {
			return false;
		}
	}

	private void checkPawnPromotion(int x_new, int y_new) {

		boolean isBlackPawn = isBlack(x_new, y_new);
		// Black's last row is 0 and white's is 7; the colour is read at the target square, so the
		// move must already be on the grid.
		if ((isBlackPawn && y_new == 0) || (!isBlackPawn && y_new == 7)) {
			LogicFigure figure = figures.get(at(x_new, y_new));
			// pawn promotion:
			if (figure instanceof Pawn) {
				Pawn pawn = (Pawn) figure;
				// pawn promotion
				if (!pawn.isPromoted()) {
					promotion = true;
					promotionPawn = pawn;
				}
			}

		}
	}

	/**
	 * Precondition: a promotion is pending, otherwise promotionPawn is null. With editLastMove the
	 * choice is added to the last recorded move and the turn passes.
	 */
	public void setPawnPromotion(int promotionType, boolean editLastMove) {
		promotionPawn.promote(promotionType);
		promotion = false;
		promotionPawn = null;

		if (editLastMove) {
			textChess.setPromotionToLastMove(promotionType, referee);
			referee.moved();
		}
	}

	/**
	 * @returns 1 = short castling, 2 = long
	 */
	private int checkCastling(int x, int y, int x_new, int y_new) {
		if (logicField.at(x_new, y_new) == LogicField.KING_1
				|| logicField.at(x_new, y_new) == LogicField.KING_2) {

			King king = (King) figures.get(at(x_new, y_new));
			int positionCorrectionRook = 0; // positive is to the right
			Rook rook = null;
			int castled = 0;

			// The king's sideways distance picks the side: with the king starting at x = 3, moving
			// to x = 5 gives dX = 2 and long castling, with the rook put at x = 4; moving to x = 1
			// gives dX = -2 and short castling, with the rook at x = 2.
			int dX = x_new - x;

			if(dX > 1) {
				rook = king.getLeftRook();
				positionCorrectionRook = -1;
				castled = 2;
			} else if (dX < -1) {
				rook = king.getRightRook();
				positionCorrectionRook = 1;
				castled = 1;
			}

			// move rook:
			if (rook != null) {
				// The rook is put on the square beside the king's new square on the side the king
				// came from.
				logicField.move(rook.getX(), rook.getY(),
						king.getX() + positionCorrectionRook, king.getY());
				updateFigurePositions();
				figures.get(at(king.getX() + positionCorrectionRook, king.getY())).setMoved(true);
				king.setCastled(true);
				return castled;
			}
		}
		return 0;
	}

	private boolean checkEnpassant(int x, int y, int x_new, int y_new) {
		boolean enpassantMade = false;
		// Only the move right after a two-row step may take en passant, so every move clears the
		// marks.
		resetEnpassant();
		if (figures.get(at(x, y)) instanceof Pawn) {
			Pawn pawn = (Pawn) figures.get(at(x, y));

			if (!pawn.isPromoted()) {
				// A two-row step marks this pawn, so only the opponent's next move can take it en
				// passant.
				if (Math.abs(y - y_new) > 1) {
					pawn.setEnpassantMove(true);
				}

				// check for enpassant capture:
				if (logicField.isEmpty(x_new, y_new)
						&& Math.abs(x - x_new) > 0) {
					// The captured pawn stands on the mover's start row at the target column, not
					// on the target square.
					figures.get(at(x_new, y)).set(-1, -1);
					logicField.set(x_new, y, -1); // remove pawn
					enpassantMade = true;
				}
			}
		}
		return enpassantMade;
	}

	private boolean removeFigure(int x_new, int y_new) {
		boolean captured = false;
		// The captured figure leaves the board by getting coordinates (-1, -1); it stays in the
		// list so the grid indices keep their meaning.
		if (at(x_new, y_new) != -1) {
			// if capture occurs:
			figures.get(at(x_new, y_new)).setMoved(true);
			figures.get(at(x_new, y_new)).set(-1, -1);
			// A capture restarts the fifty-move count.
			referee.movedPawnOrCaptured();
			captured = true;
		}
		return captured;
	}

	public boolean isEmpty(int x, int y) {
		return logicField.isEmpty(x, y);
	}

	public int at(int x, int y) {
		return logicField.at(x, y);
	}

	public boolean isBlack(int x, int y) {
		return logicField.isBlack(x, y);
	}

	public void resetField() {
		logicField.resetField();
		resetFigures();
		updateFigurePositions();
	}

	public void clearTextChess(){
		textChess.clearTrackedMoves();
	}

	/**
	 * Clears promotion state, turn counters and history before putting the pieces back, so play
	 * starts again from white's first move.
	 */
	public void reset(){
		promotion = false;
		promotionPawn = null;
		referee.reset();
		clearTextChess();
		resetField();

		startFieldMoveIndex = -1;
		endFieldMoveIndex = -1;
	}

	// used to return figures to initial position
	private void resetFigures() {
		// Clears the moved, promotion and castling flags; the coordinates are set afterwards by
		// updateFigurePositions from the reset grid.
		for (LogicFigure f : figures) {
			f.setMoved(false);
			if (f instanceof Pawn) {
				((Pawn) f).promote(Pawn.NOT_PROMOTED);
			}
			if (f instanceof King) {
				((King) f).setCastled(false);
			}
		}
	}

	public void print() {
		logicField.print();
	}

	public boolean isEnemy(int x, int y, int field_x, int field_y) {
		return logicField.isEnemy(x, y, field_x, field_y);
	}

	/**
	 * Copies each figure's square from the grid into the figure, so the grid is the source of
	 * truth and this must run after any grid change.
	 */
	public void updateFigurePositions() {
		for (int y = 0; y < 8; y++) {
			for (int x = 0; x < 8; x++) {
				int index = logicField.at(x, y);
				if (index != -1) {
					figures.get(index).set(x, y);
				}
			}
		}
	}

	private boolean isMovePossible(ArrayList<Vector2> moves, int x, int y,
			int x_new, int y_new) {
		boolean movePossible = false;
		// On an empty start square moves is null, and this check keeps the loop from running over
		// it.
		if (logicField.at(x, y) != -1) {
			for (Vector2 v : moves) {
				// Move targets are stored as floats in Vector2 and compared after a cast to int.
				if ((int) v.x == x_new && (int) v.y == y_new) {
					movePossible = true;
					break;
				}
			}
		}
		return movePossible;
	}

	private void resetEnpassant() {
		for (int y = 0; y < 8; y++) {
			for (int x = 0; x < 8; x++) {
				int index = logicField.at(x, y);
				// isPawn also matches promoted pawns, so their flags are cleared as well.
				if (logicField.isPawn(x, y)) {
					((Pawn) figures.get(index)).setEnpassantMove(false);
				}
			}
		}
	}

	private void createPawns() {
		for (int i = 0; i < 16; i++) {
			figures.add(new Pawn(this));
		}
	}

	/**
	 * creates: rooks, bishops, knights, queen, king this
	 */
	private void createBaseFigures() {

		// rook3 is added first and gets the lower index, rook2 last; the king is given both rooks
		// for castling.
		Rook rook2 = new Rook(), rook3 = new Rook();
		figures.add(rook3);
		figures.add(new Knight());
		figures.add(new Bishop());
		figures.add(new King(rook2, rook3, this));
		figures.add(new Queen());
		figures.add(new Bishop());
		figures.add(new Knight());
		figures.add(rook2);
	}

	public ArrayList<LogicFigure> getLogicFigures() {
		return figures;
	}

	public LogicField getLogicField() {
		return logicField;
	}

	public boolean isPromotion() {
		return promotion;
	}

	public void load(int step, boolean drawLastMove) {
		textChess.setLogicToLogicStep(this, step, drawLastMove);
	}

	public int getEndFieldMoveIndex() {
		return endFieldMoveIndex;
	}

	public int getStartFieldMoveIndex() {
		return startFieldMoveIndex;
	}

	public int getMaxLogicSteps() {
		return textChess.getMaxLogicSteps();
	}

	public void setGameState(int gamestate) {
		referee.setGamestate(gamestate);
	}

	public Referee getReferee(){
		return referee;
	}

	/**
	 * saves textChess object for singleplayer
	 */
	public void save(){
		textChess.saveGame(this);
	}

	/**
	 * loads textchess object for singleplayer.
	 */
	public int loadGame(){
		return textChess.loadGame(this);
	}

	public void clearSavedGame(){
		textChess.clearGame(this);
	}


	/**
	 * loads textchess object for multiplayer.
	 */
	public int loadGame(String matchID) {
		return textChess.loadGame(this, matchID);
	}

	public String getLastMove(){
		return textChess.getLastMove();
	}

	public void newMove(DataPackage data) {
		// The game is saved only when addNewMove reports the move was added.
		if (textChess.addNewMove(data.currentMove)) {
			saveMultiplayerGame(data.matchID);
		}
	}

	public void saveMultiplayerGame(String matchID) {
		textChess.saveMultiplayerGame(matchID);
	}

	public void sendMultiplayer() {
		// Sends only in multiplayer and not while a promotion is pending; the move then goes as a
		// finished game on mate or draw, otherwise as a normal turn.
		if (referee.getGameState() == Referee.MP && (!isPromotion())) {
			boolean success = false;
			DataPackage data = new DataPackage();
			data.matchID = androidInterface.getTurnData().matchID;
			data.isFirstTurn = 0;
			data.currentMove = getLastMove();
			if (referee.isWhiteMate() || referee.isBlackMate() || referee.isDraw()){
				success = androidInterface.finishGame(data, referee.isDraw());
			} else {
				success = androidInterface.doTurn(data);
			}
			if (success) {
				saveMultiplayerGame(data.matchID); // saves multiplayer game on android
			} else {
				// tell player that there are connection problems
				androidInterface.informOfProblem();
				// On a failed send the match is loaded again from matchID, which discards the
				// local move.
				loadGame(data.matchID);
			}
		}
	}
}
