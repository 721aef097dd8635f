/*
 * Holds the board as an 8x8 grid, read as field[y][x], where each square has a figure index or -1
 * for empty. The index ranges say the colour (0-15 white, from 16 black) and the kind (8-23
 * pawns), so colour, emptiness and enemy tests read only the grid. Reads off the board count as
 * empty, and writes off the board are ignored.
 */
package chess.chess.logic;

public class LogicField {
	public static final int PAWN_MIN_WHITE = 8;
	public static final int PAWN_MAX_WHITE = 15;
	public static final int PAWN_MIN_BLACK = 16;
	public static final int PAWN_MAX_BLACK = 23;
	public static final int EMPTY = -1;
	public static final int WHITE_MIN = 0;
	public static final int WHITE_MAX = 15;
	public static final int BLACK_MIN = 16;
	public static final int BLACK_MAX = 32;
	public static final int SIZE = 8;

	private int[][] field;

	public static final int ROOK_1 = 0;
	public static final int KNIGHT_1 = 1;
	public static final int BISHOP_1 = 2;
	public static final int KING_1 = 3;
	public static final int QUEEN_1 = 4;
	public static final int BISHOP_2 = 5;
	public static final int KNIGHT_2 = 6;
	public static final int ROOK_2 = 7;

	public static final int ROOK_3 = 24;
	public static final int KNIGHT_3 = 25;
	public static final int BISHOP_3 = 26;
	public static final int KING_2 = 27;
	public static final int QUEEN_2 = 28;
	public static final int BISHOP_4 = 29;
	public static final int KNIGHT_4 = 30;
	public static final int ROOK_4 = 31;


	public LogicField() {
		field = new int[8][8]; // indexed as field[y][x]
		resetField();
	}

	public boolean isEmpty(int x, int y) {
		// A square off the board counts as empty, so callers that need the board edge must check
		// isInField too.
		return !isInField(x, y) || field[y][x] == EMPTY;
	}

	public boolean isInField(int x, int y) {
		return (x >= 0 && x <= 7 && y >= 0 && y <= 7);
	}

	/** 
	 *  no pawn logic 
	 *  no check if move would open a check
	 */
	public boolean isPossibleMove(int x, int y, int x_new, int y_new) {
		boolean movePossible = false;
		if (this.isInField(x, y) && this.isInField(x_new, y_new)) {
			// A move is allowed onto an empty square or onto an enemy; a square holding an own
			// figure is refused.
			movePossible = isEmpty(x_new, y_new) ? true : this.isEnemy(x, y, x_new, y_new);
		}
		return movePossible;
	}

	public boolean isEnemy(int x, int y, int x_new, int y_new){
		return (this.isInField(x, y) && this.isInField(x_new, y_new)
				&& (this.isWhite(x, y) && this.isBlack(x_new, y_new)
				|| this.isBlack(x, y) && this.isWhite(x_new, y_new)));
	}

    public boolean isWhite(int x, int y) {
        return isInField(x, y) && field[y][x] >= WHITE_MIN && field[y][x] <= WHITE_MAX;
    }
	public boolean isBlack(int x, int y) {
	    return isInField(x, y) && BLACK_MIN<=field[y][x] && field[y][x]<= BLACK_MAX;
    }
	// must first check if index is within limits: index >= 0 :)
	public boolean isPawn(int x, int y) {
		// Unlike the other tests it has no bounds check, so an off-board square throws an
		// ArrayIndexOutOfBoundsException.
		return (PAWN_MIN_WHITE <= field[y][x] && field[y][x] <= PAWN_MAX_BLACK);
	}

	/**
	 * Fills row 0 with 0-7, row 1 with 8-15, row 6 with 16-23 and row 7 with 24-31, so square (x,
	 * 7) holds x + 24; the figure list in Logic must be in that order.
	 */
	public void resetField(){
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                field[y][x] = EMPTY;
                if (y == 1) {
                    field[y][x] = x + PAWN_MIN_WHITE;
                }
                if (y == 6) {
                    field[y][x] = x + PAWN_MIN_BLACK;
                }

                if (y == 0) {
                    field[y][x] = x;
                }
                if (y == 7) {
					field[y][x] = x + ROOK_3;
                }
            }
        }
    }

    /**
     * Returns -1 both for an empty square and for a square off the board.
     */
    public int at(int x, int y) {
		if (isInField(x, y)) {
			return field[y][x];
		} else
			return -1;
	}

	/**
	 * The index on the target square is overwritten, so a captured figure must be handled by the
	 * caller first; if either square is off the board nothing changes.
	 */
	public void move(int x, int y, int x_new, int y_new) {
		if (isInField(x, y) && isInField(x_new, y_new)) {
            field[y_new][x_new] = field[y][x];
			field[y][x] = -1;
		}
	}

	/**
	 * Writing -1 clears a square.
	 */
	public void set(int x, int y, int index) {
		if (isInField(x, y)) {
            field[y][x] = index;
		}
	}

	public void print() {
		System.out.println("PRINT GAME FIELD: ");
		// Prints row 7 first and each row from x = 7 down to 0, so the output is mirrored in both
		// directions.
		for (int y = 7; y >= 0; y--) {
			for (int x = 7; x>=0; x--) {
                System.out.print(field[y][x] + " ");
			}
			System.out.println();
		}
	}

}
