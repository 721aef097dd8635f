package chess.chess.logic;

import chess.chess.AndroidInterface;
import chess.chess.logic.figures.Bishop;
import chess.chess.logic.figures.King;
import chess.chess.logic.figures.Knight;
import chess.chess.logic.figures.LogicFigure;
import chess.chess.logic.figures.Pawn;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * keeps track of
 *  - moves (black, white),
 *  - gamestate (one of Referee.NO_GAMESTATE, Referee.PVP, Referee.MP)
 *  - draw-states (stalemate, dead formation, 50-moves move-rule w/o capture)
 *  - checks
 */
public class Referee {
	public static final int NO_GAMESTATE = -1, PVP = 0, MP = 1;
	
	private ArrayList<LogicFigure> figures;
	private AndroidInterface androidInterface;
	private LogicField logicField;
	private Logic logic;
	
	/**
	 * gets updated every time a move is made. Even move ('%2 == 0') -> white, uneven -> black
	 */
	private int move = 0;
	private int movesWithoutCaptureAndWithoutMovingPawn = 0;
	private int gamestate;

	public Referee(ArrayList<LogicFigure> figures, Logic logic, AndroidInterface androidInterface) {
		this.figures = figures;
		this.logic = logic;
		this.androidInterface = androidInterface;
		logicField = logic.getLogicField();
	}

	/**
	 * Counts half-moves; the same counter drives the turn parity and the no-capture draw rule.
	 */
	public void moved(){
		move++;
        System.err.println("moved++: " + move);
		movesWithoutCaptureAndWithoutMovingPawn ++;
	}

	public boolean whitesTurn(){
		// Move 0 is white's, so even counts mean white to move.
		return move%2 == 0;
	}

	public boolean blacksTurn(){
		return move%2 != 0;
	}

	public void reset(){
		move = 0;
		movesWithoutCaptureAndWithoutMovingPawn = 0;
		gamestate = NO_GAMESTATE;
	}

	public void setGamestate(int gamestate) {
		this.gamestate = gamestate;
	}

	public boolean isWhiteCheck() {
		King whiteKing = (King) figures.get(LogicField.KING_1);
		return whiteKing.isThreatened();
	}
	public boolean isBlackCheck() {
		King blackKing = (King) figures.get(LogicField.KING_2);
		return blackKing.isThreatened();
	}

	public boolean isWhiteMate() {
		boolean mate = true;
		// if not check, dont need to bother calculating all moves
		if (isWhiteCheck()) {
			if (figuresCanStopMate(true)) {
				mate = false;
			}
		}else{mate = false;}
		return mate;
	}

	public boolean isBlackMate() {
		return isBlackCheck() && !figuresCanStopMate(false);
	}

	/**
	 * @param white
	 *            refers to color of the figures which will stop check/mate
	 */
	private boolean figuresCanStopMate(boolean white) {
		boolean moveAvailableWhichStopsMate = false;
		ArrayList<LogicFigure> figures = logic.getLogicFigures();

		// White scans figure indices 0-15 and black scans 16-31, which covers pawns and pieces of
		// each color.
		for (int i = (white ? 0 : LogicField.BLACK_MIN); i < (white ? LogicField.BLACK_MIN
				: LogicField.BLACK_MAX); i++) {
			LogicFigure figure = figures.get(i);
            if (figureStopsMate(white, figure)) {
                moveAvailableWhichStopsMate = true;
                break;
            }
		}
		return moveAvailableWhichStopsMate;
	}

	/**
	 * A move stops the mate when it leaves the own king unattacked: the same test that drops illegal
	 * moves, which also takes a pawn captured en passant off the field.
	 */
	private boolean figureStopsMate(boolean white, LogicFigure figure){
		ArrayList<Vector2> possibleMoves = figure.getPossibleMoves(logicField);
		figure.removeIllegalMoves(white ? LogicField.KING_1 : LogicField.KING_2, logic);
		return !possibleMoves.isEmpty();
	}

	// if figures can't move anymore (while not mate), stalemate = true
	private boolean isStalemate() {
		// Only the side to move can be stalemated.
		return whitesTurn() ? !isWhiteMate() && !canWhiteMove() : !isBlackMate() && !canBlackMove();
	}

	// can any black figure move?
	private boolean canBlackMove() {
		boolean movePossible = false;

		for (LogicFigure figure:figures){
			int x = figure.getX(), y = figure.getY();
			if (logicField.isBlack(x, y)) {
				ArrayList<Vector2> moves = figure.getPossibleMoves(logicField);
				figure.removeIllegalMoves(LogicField.KING_2, logic);
				if (!moves.isEmpty()) {
					movePossible = true;
					break;
				}
			}
		}
		return movePossible;
	}

	// can any white figure move?
	private boolean canWhiteMove() {
		boolean movePossible = false;

		for (LogicFigure figure:figures){
			int x = figure.getX(), y = figure.getY();
			if (logicField.isWhite(x, y)) {
				ArrayList<Vector2> moves = figure.getPossibleMoves(logicField);
				figure.removeIllegalMoves(LogicField.KING_1, logic);
				if (!moves.isEmpty()){
					movePossible = true;
					break;
				}
			}
		}
		return movePossible;
	}

	/**
	 * Checks for draws (stalemate, dead formation, 50-move-rule capture/gameMove).
	 */
	public boolean isDraw(){
		// stalemate
		// dead formation
		// 50-moves rule (no capture/game-move)
		return isStalemate() || isDeadFormation() || isBoringGame();
	}

	public int getGameState() {
		return gamestate;
	}

    public void resetMoved() {
        move = 0;
		// Resetting the move counter also restarts the no-capture count.
		movesWithoutCaptureAndWithoutMovingPawn = 0;
    }

	public boolean isDeadFormation() {
		int count = 0;
		boolean bishoop = false;
		boolean knight = false;

		for (LogicFigure f : figures){
			// Captured figures hold (-1, -1), which isEmpty treats as empty, so only pieces still
			// on the board are counted.
			if (!logicField.isEmpty(f.getX(), f.getY())){
				count++;
				if (f instanceof Bishop || f instanceof Pawn && ((Pawn) f).getPromotionType() == Pawn.BISHOP){
					bishoop = true;
				}
				if (f instanceof Knight || f instanceof Pawn && ((Pawn) f).getPromotionType() == Pawn.KNIGHT){
					knight = true;
				}
			}
		}
		// Two pieces means only the kings are left; three with a bishop or knight is also a draw.
		return (count==2 || (count==3 && (bishoop||knight)));
	}

	public boolean isBoringGame(){
		// Fifty moves of each side are 100 half-moves.
		return movesWithoutCaptureAndWithoutMovingPawn>=100;
	}

	public void movedPawnOrCaptured(){
		// moved() counts this half-move next, which brings the count to 0.
		movesWithoutCaptureAndWithoutMovingPawn = -1;
	}
}
