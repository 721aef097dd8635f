/*
 * Checks the chess rules through the Logic of a local game. Each test opens "local multiplayer"
 * through rules, keeps the board's Logic in the static logic field and works on it directly.
 * Squares are written as text and turned into coordinates with x and y. square maps coordinates
 * back, targets lists a piece's legal squares in sorted order, and moves plays moves that must all
 * be accepted. position builds any position from the starting pieces, and newGame resets the same
 * Logic between cases in one test; dataHandlerRoundTrip alone runs without the window.
 */
package chess.chess;

import static chess.chess.GameWindow.board;
import static chess.chess.GameWindow.click;
import static chess.chess.GameWindow.play;
import static chess.chess.GameWindow.x;
import static chess.chess.GameWindow.y;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import chess.chess.logic.Logic;
import chess.chess.logic.LogicField;
import chess.chess.logic.Referee;
import chess.chess.logic.SaveHandler;
import chess.chess.logic.figures.LogicFigure;
import chess.chess.logic.figures.Pawn;
import chess.chess.multiplayer.DataHandler;
import chess.chess.multiplayer.DataPackage;

import com.badlogic.gdx.math.Vector2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

/** The chess rules and saving, through the Logic that GameScreen2D builds in the game's window. */
public class RulesTest {

    @Rule
    public TemporaryFolder preferences = new TemporaryFolder();

    /**
     * Static so the static helpers can reach it. It is set inside rules before each body runs.
     */
    private static Logic logic;

    private void rules(Runnable body) {
        // The body runs in the step after the local game opens, when board() is the local board.
        play(preferences.getRoot().getPath(), () -> click("local multiplayer"), () -> {
            logic = board().getLogic();
            body.run();
        });
    }

    private static String square(Vector2 v) {
        // Files count from h at x = 0 and ranks from 1 at y = 0, so a Vector2 of (3, 2) gives
        // "e3".
        return "" + (char) ('h' - (int) v.x) + (char) ('1' + (int) v.y);
    }

    /** The legal targets of the piece on the square, such as "e3 e4". */
    private static String targets(String square) {
        // The TreeSet sorts and removes repeats, so the text is stable whatever order
        // getpossibleMoves returns. A piece with no targets gives "".
        TreeSet<String> targets = new TreeSet<>();
        for (Vector2 v : logic.getpossibleMoves(x(square), y(square))) targets.add(square(v));
        return String.join(" ", targets);
    }

    private static void moves(String... moves) {
        // Each move is split at fixed positions, so "e2-e4" becomes "e2" and "e4", and must be
        // accepted. The move text is the assertion message, so a failure names the move.
        for (String move : moves)
            assertTrue(move, logic.move(x(move.substring(0, 2)), y(move.substring(0, 2)),
                    x(move.substring(3, 5)), y(move.substring(3, 5)), true));
    }

    private static int at(String square) {
        return logic.at(x(square), y(square));
    }

    private static Referee referee() {
        return logic.getReferee();
    }

    /** A new local game on the same board. */
    private static void newGame() {
        logic.reset();
        logic.setGameState(Referee.PVP);
    }

    /** Clears the board but for the pieces taken from their starting squares to these, such as "e1-f3". */
    private static void position(String... pieces) {
        // Piece indexes must be read from the starting squares before the board is cleared. For
        // example, "e1-f3" takes the index on e1 and puts it on f3, and "a8-a8" keeps a piece
        // where it stands. Every figure is set to (-1, -1) and every square emptied. The placed
        // pieces are written only to the field, and updateFigurePositions follows.
        int[] index = new int[pieces.length];
        for (int i = 0; i < pieces.length; i++) index[i] = at(pieces[i].substring(0, 2));
        for (LogicFigure figure : logic.getLogicFigures()) figure.set(-1, -1);
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 8; x++) logic.getLogicField().set(x, y, -1);
        for (int i = 0; i < pieces.length; i++)
            logic.getLogicField().set(x(pieces[i].substring(3, 5)), y(pieces[i].substring(3, 5)), index[i]);
        logic.updateFigurePositions();
    }

    @Test
    public void legalMovesOfEachPiece() {
        rules(() -> {
            // From the start, e2 has its one- and two-square steps and the g1 knight has f3 and
            // h3, while the blocked bishop and rook have nothing.
            assertEquals("e3 e4", targets("e2"));
            assertEquals("f3 h3", targets("g1"));
            assertEquals("", targets("f1"));
            assertEquals("", targets("a1"));
            moves("e2-e4", "d7-d5");
            // After e4 and d5, the pawn can push or capture, and the opened lines free the bishop,
            // queen and king.
            assertEquals("d5 e5", targets("e4"));
            assertEquals("a6 b5 c4 d3 e2", targets("f1"));
            assertEquals("e2 f3 g4 h5", targets("d1"));
            assertEquals("e2", targets("e1"));
            moves("a2-a4", "c8-d7", "a1-a3");
            // The rook lifted to a3 sweeps the whole third rank and back down the a-file.
            assertEquals("a1 a2 b3 c3 d3 e3 f3 g3 h3", targets("a3"));
            // wrong side to move, and a move no piece can make
            assertFalse(logic.move(x("a3"), y("a3"), x("a1"), y("a1"), true));
            assertFalse(logic.move(x("d7"), y("d7"), x("d4"), y("d4"), true));
        });
    }

    @Test
    public void movesThatLeaveTheOwnKingInCheckAreRemoved() {
        rules(() -> {
            // f8-b4 gives check along the diagonal that d2-d3 opened.
            moves("e2-e4", "e7-e5", "d2-d3", "f8-b4");
            assertTrue(referee().isWhiteCheck());
            assertFalse(referee().isWhiteMate());
            // only moves that stop the check
            assertEquals("", targets("a2"));
            assertEquals("c3", targets("c2"));
            assertEquals("d2", targets("c1"));
            assertEquals("e2", targets("e1"));
            moves("b1-d2", "g8-f6");
            // the knight is pinned to its king
            assertEquals("", targets("d2"));
        });
    }

    @Test
    public void mateOfEachSide() {
        rules(() -> {
            // The fastest mate for black, written with a trailing "#".
            moves("f2-f3", "e7-e5", "g2-g4", "d8-h4");
            assertTrue(referee().isWhiteMate());
            assertFalse(referee().isBlackMate());
            assertEquals("Qd8-h4#", logic.getLastMove());
            newGame();
            // The four-move mate on f7. Before h5-f7, black is not in check.
            moves("e2-e4", "e7-e5", "f1-c4", "b8-c6", "d1-h5", "g8-f6");
            assertFalse(referee().isBlackCheck());
            moves("h5-f7");
            assertTrue(referee().isBlackMate());
            assertFalse(referee().isWhiteMate());
        });
    }

    @Test
    public void deadPositions() {
        rules(() -> {
            LogicField field = logic.getLogicField();
            // Keeps only the two kings, BISHOP_1 and ROOK_4, and removes every other figure from
            // both the figure list and the field.
            for (int y = 0; y < 8; y++)
                for (int x = 0; x < 8; x++) {
                    int index = field.at(x, y);
                    if (index != LogicField.KING_1 && index != LogicField.KING_2 && index != LogicField.BISHOP_1
                            && index != LogicField.ROOK_4) {
                        if (index != -1) logic.getLogicFigures().get(index).set(-1, -1);
                        field.set(x, y, -1);
                    }
                }
            // king and rook against king and bishop
            assertFalse(referee().isDraw());
            logic.getLogicFigures().get(LogicField.ROOK_4).set(-1, -1);
            // The rook stands on h8 and the bishop on c1, so each is taken off its figure and its
            // square.
            field.set(x("h8"), y("h8"), -1);
            // King and bishop against king is a dead formation, and with only the kings left it is
            // also a draw.
            assertTrue(referee().isDeadFormation());
            logic.getLogicFigures().get(LogicField.BISHOP_1).set(-1, -1);
            field.set(x("c1"), y("c1"), -1);
            assertTrue(referee().isDraw());
            // a pawn promoted to a bishop or a knight counts as that piece
            for (int type : new int[]{Pawn.KNIGHT, Pawn.BISHOP}) {
                newGame();
                // White king on h1, a white pawn on b7, black king on e5 and black's a8 rook left
                // in place, so b7-a8 captures and promotes.
                position("e1-h1", "b2-b7", "e8-e5", "a8-a8");
                moves("b7-a8");
                logic.setPawnPromotion(type, true);
                // A promoted knight or bishop against a bare king is a draw, just as the piece
                // itself would be.
                assertTrue(referee().isDraw());
            }
        });
    }

    @Test
    public void stalemateOnlyOfTheSideToMove() {
        rules(() -> {
            // White king a1 and pawn h4; black king c2 and pawns b3 and h6.
            position("e1-a1", "h2-h4", "e8-c2", "b7-b3", "h7-h6");
            moves("h4-h5");
            // white could not move, but black is to move
            assertFalse(referee().isDraw());
            moves("c2-c1");
            // After c2-c1, white has no legal move: the b3 pawn covers a2, the king on c1 covers
            // b1 and b2, and h6 blocks the h5 pawn.
            assertTrue(referee().isDraw());
        });
    }

    @Test
    public void fiftyMovesWithoutCaptureOrPawnMove() {
        rules(() -> {
            String[] round = {"g1-f3", "g8-f6", "f3-g1", "f6-g8"};
            // 99 plies of knights going out and back do not yet draw. The hundredth, round[3],
            // does, and the pawn move clears the draw.
            for (int i = 0; i < 99; i++) moves(round[i % 4]);
            assertFalse(referee().isDraw());
            moves(round[3]);
            assertTrue(referee().isBoringGame());
            assertTrue(referee().isDraw());
            moves("e2-e4");
            assertFalse(referee().isDraw());
            // fifty moves of each side after the pawn move
            String[] blackFirst = {"g8-f6", "g1-f3", "f6-g8", "f3-g1"};
            // After e2-e4 black moves first, and again 100 plies are needed.
            for (int i = 0; i < 99; i++) moves(blackFirst[i % 4]);
            assertFalse(referee().isDraw());
            moves(blackFirst[3]);
            assertTrue(referee().isDraw());
            // a promoted pawn moves as the piece it became
            newGame();
            // White king h1, a white pawn on d1 turned into a queen, and the black king on a8.
            position("e1-h1", "d2-d1", "e8-a8");
            ((Pawn) logic.getLogicFigures().get(at("d1"))).promote(Pawn.QUEEN);
            String[] queen = {"d1-d2", "a8-b8", "d2-d1", "b8-a8"};
            // The promoted pawn's moves are counted as queen moves, so 100 plies without capture
            // still reach the draw.
            for (int i = 0; i < 100; i++) moves(queen[i % 4]);
            assertTrue(referee().isDraw());
        });
    }

    @Test
    public void castlingOnBothSides() {
        rules(() -> {
            // Clears b8, c8 and d8 for black's long castling, and e2-e3 leaves black to move.
            moves("a2-a3", "d7-d6", "b2-b3", "c8-g4", "c2-c3", "d8-d7", "d2-d3", "b8-c6", "e2-e3");
            assertTrue(targets("e8").contains("c8"));
            // The king lands on c8 and the a8 rook on d8, written "O-O-O".
            moves("e8-c8");
            assertEquals(LogicField.KING_2, at("c8"));
            assertEquals(LogicField.ROOK_4, at("d8"));
            assertEquals("O-O-O", logic.getLastMove());
            // With g1 and f1 cleared, white castles short: king to g1, rook to f1, written "O-O".
            moves("g1-f3", "a7-a6", "f1-e2", "a6-a5", "e1-g1");
            assertEquals(LogicField.KING_1, at("g1"));
            assertEquals(LogicField.ROOK_1, at("f1"));
            assertEquals("O-O", logic.getLastMove());
        });
    }

    @Test
    public void castlingRefusedAfterKingOrRookMovedOrThroughAnAttackedSquare() {
        rules(() -> {
            moves("e2-e4", "b7-b6", "g1-f3", "c8-a6", "g2-g3", "b8-c6", "f1-h3");
            // the bishop on a6 attacks e2 and f1, so the king may not pass f1 to castle
            assertEquals("", targets("e1"));
            moves("a6-b7");
            // With the bishop gone to b7, castling to g1 is allowed.
            assertEquals("e2 f1 g1", targets("e1"));
            // The rook going away and back removes short castling for good.
            moves("h1-g1", "b7-a6", "g1-h1", "a6-b7");
            assertEquals("e2 f1", targets("e1"));
            newGame();
            // The king stepping out and back removes castling in the same way.
            moves("e2-e4", "e7-e5", "g1-f3", "b8-c6", "f1-c4", "g8-f6", "e1-e2", "f6-g8", "e2-e1", "g8-f6");
            assertEquals("e2 f1", targets("e1"));
            newGame();
            // the knight still stands on b1
            moves("d2-d4", "d7-d5", "c1-f4", "c8-f5", "d1-d2", "d8-d7");
            // The queen-side path is not empty, so the king can only step to d1.
            assertEquals("d1", targets("e1"));
        });
    }

    @Test
    public void enPassantOnlyRightAfterTheTwoSquareStep() {
        rules(() -> {
            moves("e2-e4", "a7-a6", "e4-e5", "d7-d5");
            // Right after d7-d5, the e5 pawn may take en passant on d6.
            assertEquals("d6 e6", targets("e5"));
            moves("g1-f3", "b8-c6");
            // One move pair later, only the straight push remains.
            assertEquals("e6", targets("e5"));
            moves("h2-h3", "f7-f5", "e5-f6");
            // The captured pawn leaves f5, and the move is written with " e.p.".
            assertEquals(-1, at("f5"));
            assertEquals("e5xf6 e.p.", logic.getLastMove());
            // the pawn taken en passant leaves the board: it attacks no more, and counts no more
            newGame();
            // Black king f6, black pawn e4, white king h1, white pawn d2, and the a1 rook moved to
            // d8.
            position("e8-f6", "e7-e4", "e1-h1", "d2-d2", "a1-d8");
            moves("d2-d4", "e4-d3", "d8-d4");
            // After e4xd3 e.p. the white d4 pawn is gone, so e5 is free for the black king.
            assertEquals("e5 e6 e7 f5 f7 g5 g6 g7", targets("f6"));
            newGame();
            position("e8-h8", "e7-e4", "e1-e3", "d2-d2");
            // After the en passant capture and the king's recapture only bare kings remain, so the
            // game is drawn.
            moves("d2-d4", "e4-d3", "e3-d3", "h8-g8", "d3-d4");
            assertTrue(referee().isDraw());
            // the legality check takes the pawn en passant as the move does
            newGame();
            // White king a4 and pawn b5; black king h8, the h8 rook placed on h5, and a pawn on
            // c7.
            position("e1-a4", "b2-b5", "e8-h8", "h8-h5", "c7-c7");
            moves("a4-a5", "c7-c5");
            // Taking on c6 would clear both b5 and c5 from the fifth rank and let the h5 rook
            // attack the king on a5, so only b6 is left.
            assertEquals("b6", targets("b5"));
            newGame();
            position("e1-e5", "f2-f5", "e8-h8", "h8-g8", "a8-a3", "b8-c5", "d7-d6", "e7-e7");
            // e7-e5 checks the king on f4, and taking en passant removes the checking pawn, so the
            // position is not mate.
            moves("e5-f4", "e7-e5");
            assertEquals("e7-e5+", logic.getLastMove());
            assertFalse(referee().isWhiteMate());
            assertEquals("e6", targets("f5"));
            moves("f5-e6");
            assertEquals(-1, at("e5"));
        });
    }

    @Test
    public void promotionToEachPiece() {
        rules(() -> {
            String[] text = {"Q", "N", "R", "B"};
            String[] targets = {"f6 g7 g8 h2 h3 h4 h5 h6 h7", "f7 g6", "g8 h2 h3 h4 h5 h6 h7", "f6 g7"};
            for (int type = 0; type < 4; type++) {
                newGame();
                // The white h-pawn captures on g5 and h6, and h8-g8 clears h8 so the pawn can
                // promote there.
                moves("h2-h4", "g7-g5", "h4-g5", "h7-h6", "g5-h6", "g8-f6", "h6-h7", "h8-g8", "h7-h8");
                assertTrue(logic.isPromotion());
                // While the promotion choice is pending, no other move is accepted.
                assertFalse(logic.move(x("a7"), y("a7"), x("a6"), y("a6"), true));
                logic.setPawnPromotion(type, true);
                // Type indexes 0 to 3 give the letters Q, N, R and B, as the move text shows.
                assertEquals(type, ((Pawn) logic.getLogicFigures().get(LogicField.PAWN_MIN_WHITE)).getPromotionType());
                assertEquals("h7-h8" + text[type], logic.getLastMove());
                assertTrue(referee().blacksTurn());
                moves("a7-a6");
                // Each promoted piece must move from h8 as its type; the message names the letter.
                assertEquals(text[type], targets[type], targets("h8"));
            }
        });
    }

    @Test
    public void moveTextAndItsReplayToAnyStep() {
        rules(() -> {
            String[] played = {"e2-e4", "f7-f5", "d1-h5", "g7-g6", "e4-f5", "g6-h5"};
            String[] text = {"e2-e4", "f7-f5", "Qd1-h5+", "g7-g6", "e4xf5", "g6xh5"};
            for (int i = 0; i < played.length; i++) {
                moves(played[i]);
                assertEquals(text[i], logic.getLastMove());
            }
            // load(n, false) replays the first n moves: after 3 the queen checks from h5, after 5
            // the f5 capture is done, 0 is the start and 6 is all moves.
            logic.load(3, false);
            assertEquals(LogicField.QUEEN_1, at("h5"));
            assertTrue(referee().isBlackCheck());
            logic.load(5, false);
            assertEquals(LogicField.PAWN_MIN_WHITE + 3, at("f5"));
            assertEquals(-1, at("f7"));
            logic.load(0, false);
            assertEquals(LogicField.PAWN_MIN_WHITE + 3, at("e2"));
            logic.load(6, false);
            assertEquals(LogicField.PAWN_MIN_BLACK + 1, at("h5"));
            // only new moves are added, never a repeat or a note such as giving up
            DataPackage data = new DataPackage();
            data.matchID = "m";
            data.currentMove = "{p_1 gives up}";
            logic.newMove(data);
            data.currentMove = "g6xh5";
            logic.newMove(data);
            // Neither the give-up note nor a repeat of the last move is added, so six steps
            // remain.
            assertEquals(6, logic.getMaxLogicSteps());
            // a promotion that gives check keeps its letter before the mark
            newGame();
            moves("e2-e4", "d7-d5", "e4-d5", "c7-c6", "d5-c6", "e7-e6", "c6-b7", "e8-e7", "d1-e2", "g8-f6",
                    "e2-a6", "h7-h6", "a6-a7", "h6-h5", "b7-c8");
            logic.setPawnPromotion(Pawn.KNIGHT, true);
            // The knight on c8 checks the king on e7, so the text ends in "N+".
            assertEquals("b7xc8N+", logic.getLastMove());
            // Replaying fifteen moves restores the promoted piece: the e-pawn, index
            // PAWN_MIN_WHITE + 3 as the start position shows, with knight type.
            logic.load(15, false);
            assertEquals(LogicField.PAWN_MIN_WHITE + 3, at("c8"));
            assertEquals(Pawn.KNIGHT, ((Pawn) logic.getLogicFigures().get(LogicField.PAWN_MIN_WHITE + 3)).getPromotionType());
        });
    }

    @Test
    public void savedGamesAndTheirReplay() {
        rules(() -> {
            // Nine moves, including an en passant capture on d6 and a promotion on b8, and a8-a7
            // makes ten.
            moves("e2-e4", "a7-a6", "e4-e5", "d7-d5", "e5-d6", "g8-f6", "d6-c7", "f6-g8", "c7-b8");
            logic.setPawnPromotion(Pawn.KNIGHT, true);
            moves("a8-a7");
            logic.save();
            logic.saveMultiplayerGame("match1");
            assertEquals(10, SaveHandler.load(0).size());
            newGame();
            // loadGame returns the number of moves read, 10, and rebuilds the position from them.
            assertEquals(10, logic.loadGame());
            assertEquals(-1, at("d5"));
            assertEquals(LogicField.PAWN_MIN_WHITE + 3, at("b8"));
            assertTrue(((Pawn) logic.getLogicFigures().get(LogicField.PAWN_MIN_WHITE + 3)).isPromoted());
            // Ten plies leave white to move.
            assertTrue(referee().whitesTurn());
            assertEquals(10, logic.loadGame("match1"));
            // An unknown match id loads nothing and returns 0.
            assertEquals(0, logic.loadGame("match2"));
            SaveHandler.saveMultiplayerGame(new ArrayList<>(Arrays.asList("e2-e4", "e7-e5")), "match2");
            assertEquals(Arrays.asList("e2-e4", "e7-e5"), SaveHandler.loadMultiplayerGame("match2"));
            assertEquals(10, SaveHandler.loadMultiplayerGame("match1").size());
            // showedAds is kept per match id.
            assertFalse(SaveHandler.showedAds("match1"));
            SaveHandler.showAds("match1");
            assertTrue(SaveHandler.showedAds("match1"));
            assertFalse(SaveHandler.showedAds("match2"));
            SaveHandler.increaseScore();
            SaveHandler.increaseScore();
            assertEquals(2, SaveHandler.getScore());
            logic.clearSavedGame();
            // clearSavedGame empties the saved local game, so load(0) returns an empty list.
            assertEquals(0, SaveHandler.load(0).size());
        });
    }

    @Test
    public void dataHandlerRoundTrip() {
        DataPackage data = new DataPackage();
        data.isFirstTurn = DataPackage.TRUE;
        data.matchID = "match7";
        // The non-ASCII character checks that the text survives persist and unpersist unchanged.
        data.currentMove = "Nb1xc3+ ü";
        DataPackage back = DataHandler.unpersist(DataHandler.persist(data));
        assertEquals(DataPackage.TRUE, back.isFirstTurn);
        assertEquals("match7", back.matchID);
        assertEquals("Nb1xc3+ ü", back.currentMove);
    }
}
