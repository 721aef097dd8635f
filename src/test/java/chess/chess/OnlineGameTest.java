/*
 * Plays online matches end to end. The game window runs with a Robolectric AndroidLauncher, a
 * second GoogleApiClient signed in as "opponent" answers the moves, and a loopback HTTP server
 * supplies the players' pictures. Steps are Runnables handed to GameWindow.play, with frames(n)
 * between them. newMatch and invite build the shared opening, join appends a test's own steps to
 * it, and opponentPlays turns an opponent move into a step. Matches the opponent receives pile up
 * in opponentSaw, and opponentsLast and lastMoveTheOpponentRead inspect its newest entry.
 */
package chess.chess;

import static chess.chess.GameWindow.board;
import static chess.chess.GameWindow.click;
import static chess.chess.GameWindow.dialog;
import static chess.chess.GameWindow.find;
import static chess.chess.GameWindow.frames;
import static chess.chess.GameWindow.main;
import static chess.chess.GameWindow.moves;
import static chess.chess.GameWindow.pixel;
import static chess.chess.GameWindow.play;
import static chess.chess.GameWindow.stage;
import static chess.chess.GameWindow.tap;
import static chess.chess.GameWindow.tapSquare;
import static chess.chess.GameWindow.tapSquare3D;
import static chess.chess.GameWindow.x;
import static chess.chess.GameWindow.y;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import chess.chess.ThirdDimension.GameScreen3D;
import chess.chess.Ui.EndDialog;
import chess.chess.logic.Logic;
import chess.chess.logic.LogicField;
import chess.chess.multiplayer.DataHandler;
import chess.chess.multiplayer.DataPackage;
import chess.chess.multiplayer.MultiplayerScreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * An online game, the game's window joined with AndroidLauncher as the phone, the opponent
 * played on a second client. The players' pictures come from a server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAndroidGraphics.class, ShadowAndroidFragmentApplication.class})
public class OnlineGameTest {

    @Rule
    public TemporaryFolder preferences = new TemporaryFolder();

    private AndroidLauncher activity;
    private GoogleApiClient opponent;
    // Filled by the opponent's match listener, newest last.
    private final List<TurnBasedMatch> opponentSaw = new ArrayList<>();
    private HttpServer pictures;
    /** The server has no pictures: it answers 404 and a text. */
    private boolean picturesMissing;

    // Builds an 8 x 8 PNG of a single colour. Index i runs over the 64 pixels, with i % 8 as the
    // column and i / 8 as the row, so i = 9 is pixel (1, 1).
    private static byte[] picture(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64; i++) image.setRGB(i % 8, i / 8, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    @Before
    public void start() throws IOException {
        byte[] red = picture(0xff0000), blue = picture(0x0000ff);
        // Port 0 lets the system pick a free port, which is read back below to build the
        // property's URL.
        pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pictures.createContext("/", exchange -> {
            // /player.png gets the red picture and any other path gets the blue one, unless
            // picturesMissing turns every request into a 404 with a short text body.
            byte[] body = picturesMissing ? "not found".getBytes()
                    : exchange.getRequestURI().getPath().equals("/player.png") ? red : blue;
            // The body length is sent in the headers before the body is written, so it must equal
            // the byte count exactly.
            exchange.sendResponseHeaders(picturesMissing ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        pictures.start();
        // Points the playgames.pictures property at the server's base URL before the activity
        // below is built.
        System.setProperty("playgames.pictures", "http://127.0.0.1:" + pictures.getAddress().getPort());

        // Empties the static CONNECTED collection, so clients from an earlier test in the same JVM
        // do not carry over.
        GoogleApiClient.CONNECTED.clear();
        activity = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        // The helper in OnlineTest signs in the opponent client and records every match it
        // receives into opponentSaw.
        opponent = OnlineTest.opponent(activity, opponentSaw);
        // The hook drains the main Looper's queued tasks, so callbacks the launcher posts run
        // while the game plays.
        GameWindow.eachFrame = () -> shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        // A delay of 0 stops the server at once. The property is cleared because system properties
        // are JVM-wide and would otherwise leak into later tests.
        pictures.stop(0);
        System.clearProperty("playgames.pictures");
    }

    private void game(Runnable... steps) {
        play(preferences.getRoot().getPath(), activity, steps);
    }

    // Compares the hex text of both colours, so all four channels must match exactly, and a
    // failure shows both values.
    private static void assertColor(Color expected, Color drawn) {
        assertEquals(expected.toString(), drawn.toString());
    }

    private TurnBasedMatch opponentsLast() {
        // Fails with an index error if the opponent has not received any match yet.
        return opponentSaw.get(opponentSaw.size() - 1);
    }

    private String lastMoveTheOpponentRead() {
        return DataHandler.unpersist(opponentsLast().getData()).currentMove;
    }

    /** The opponent answers with a move in the game's text, the turn handed back to the player. */
    private Runnable opponentPlays(String move) {
        // Built as a Runnable so it can sit in a step list. The match id is taken when the step
        // runs, from the opponent's newest match. "p_1" names the participant whose turn comes
        // next, which is the player in a match the player starts.
        return () -> {
            DataPackage data = new DataPackage();
            data.matchID = opponentsLast().getMatchId();
            data.currentMove = move;
            Games.TurnBasedMultiplayer.takeTurn(opponent, data.matchID, DataHandler.persist(data), "p_1");
        };
    }

    private static Logic logic() {
        return board().getLogic();
    }

    /** Opens the online screen, signed in since the start, and starts a match with the opponent from the player picker. */
    private Runnable[] newMatch() {
        // Thirty frames pass after opening the screen before the checks, leaving time for the
        // screen and the player's picture to appear.
        return new Runnable[]{() -> click("online multiplayer"), frames(30), () -> {
            assertTrue(main.getScreen() instanceof MultiplayerScreen);
            assertNotNull(find("online"));
            assertNotNull(find("player"));
            // the player's picture
            assertColor(Color.RED, pixel(180, 370));
            // invite runs inside this step, only after the screen checks have passed.
            invite();
        }, frames(30), () -> {
            // Once the match exists, the referee reports game state 1, the "new" button is gone
            // and the opponent's blue picture is drawn.
            assertEquals(1, logic().getReferee().getGameState());
            assertNotNull(find("opponent"));
            assertNull(find("new"));
            assertColor(Color.BLUE, pixel(90, 560));
        }};
    }

    /** "new match", and the opponent picked in the player picker. */
    private void invite() {
        click("new match");
        // Robolectric only records the started picker, so the test hands back the result itself,
        // with request code 10000 and "opponent" as the single chosen player.
        assertEquals(10000, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        activity.onActivityResult(10000, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Games.EXTRA_PLAYERS, new ArrayList<>(Arrays.asList("opponent"))));
    }

    private static Runnable[] join(Runnable[] first, Runnable... then) {
        // copyOf pads the array with nulls up to the full length, and arraycopy fills that tail.
        // For example, first with 3 steps and then with 2 gives 5 steps, with then at indices 3
        // and 4.
        Runnable[] all = Arrays.copyOf(first, first.length + then.length);
        System.arraycopy(then, 0, all, first.length, then.length);
        return all;
    }

    @Test
    public void onlineScreenButtons() {
        // From here on every picture request gets a 404, which the step after sign-in checks.
        picturesMissing = true;
        game(() -> click("online multiplayer"), frames(5), () -> {
            // These two tap points are expected to start the same request codes that
            // showAchievements (10003) and showLeaderboard (10004) start in OnlineTest.
            tap(85, 565);
            assertEquals(10003, shadowOf(activity).getNextStartedActivityForResult().requestCode);
            tap(145, 565);
            assertEquals(10004, shadowOf(activity).getNextStartedActivityForResult().requestCode);
            // "matches" is expected to start 10001, the code that showInbox starts in OnlineTest.
            click("matches");
            assertEquals(10001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
            click("sign out");
        }, frames(2), () -> {
            assertNotNull(find("offline"));
            assertNull(find("player"));
            click("sign in");
        }, frames(30), () -> {
            assertNotNull(find("player"));
            // a picture that the server does not have is not drawn
            assertNotEquals(Color.RED.toString(), pixel(180, 370).toString());
            click("X");
        }, () -> assertTrue(main.getScreen() instanceof MainScreen));
    }

    @Test
    public void turnsOnBothBoardsAndGivingUp() {
        game(join(newMatch(), moves("e2-e4"), frames(5), () -> {
            // Each move the player makes reaches the opponent as the game's move text.
            assertEquals("e2-e4", lastMoveTheOpponentRead());
            // no move until the opponent's turn comes
            tapSquare("d2");
            tapSquare("d4");
            // -1 from logic().at marks an empty square, so the pawn did not move.
            assertEquals(-1, logic().at(x("d4"), y("d4")));
        }, opponentPlays("e7-e5"), frames(5), () -> {
            // The opponent's e7-e5 reaches the board, where PAWN_MIN_BLACK + 3 is the index the
            // test expects on e5, and the turn is back with the player.
            assertEquals(LogicField.PAWN_MIN_BLACK + 3, logic().at(x("e5"), y("e5")));
            assertTrue(activity.isMyTurn());
            // Switching to 3D keeps the same match, and the next step moves with tapSquare3D.
            click("3D");
        }, frames(5), () -> {
            tapSquare3D("g1");
            tapSquare3D("f3");
        }, frames(5), () -> assertEquals("Ng1-f3", lastMoveTheOpponentRead()), opponentPlays("Nb8-c6"), frames(5), () -> {
            GameScreen3D screen = (GameScreen3D) main.getScreen();
            // The 3D screen has its own logic and its own figures. The knight must be on c6 in the
            // logic, at c6's column in the figure list, and visible.
            assertEquals(LogicField.KNIGHT_4, screen.getLogic().at(x("c6"), y("c6")));
            assertEquals(x("c6"), screen.getFigures().get(LogicField.KNIGHT_4).getX());
            assertTrue(screen.getFigures().get(LogicField.KNIGHT_4).isVisible());
            click("2D");
        }, frames(5), () -> tap(180, 35), () -> click(" yes  "), frames(5), () -> {
            // no winner's picture, so not the winner's size
            assertTrue(dialog("you gave up :(").getHeight() < 360);
            // The tap at (180, 35) and the " yes  " label, spaces as they stand, make the player
            // give up. That completes the match for the opponent, with p_2, the opponent, as
            // winner.
            assertEquals(ParticipantResult.MATCH_RESULT_WIN, opponentsLast().getParticipant("p_2").getResult().getResult());
            assertEquals(TurnBasedMatch.MATCH_STATUS_COMPLETE, opponentsLast().getStatus());
            // Closing the dialog, leaving with X and inviting again starts a second match on the
            // same activity.
            click("close");
        }, frames(30), () -> click("X"), this::invite, frames(30), () -> {
            // The second match shows the opponent again and none of the first match's end dialog.
            assertNotNull(find("opponent"));
            assertNull(find("you gave up :("));
            // the opponent's picture again in the second match
            assertColor(Color.BLUE, pixel(90, 560));
        }));
    }

    @Test
    public void mateShowsTheWinnersDialog() {
        // The moves make the four-move mate. Each white move is followed by the opponent's reply
        // and five frames, so the reply arrives before the next move is played.
        game(join(newMatch(), moves("e2-e4"), opponentPlays("e7-e5"), frames(5), moves("f1-c4"),
                opponentPlays("Nb8-c6"), frames(5), moves("d1-h5"), opponentPlays("Ng8-f6"), frames(5),
                moves("h5-f7"), frames(5), () -> {
                    // The mating move is sent with its capture and mate marks, and the opponent,
                    // p_2, is recorded as the loser.
                    assertEquals("Qh5xf7#", lastMoveTheOpponentRead());
                    assertEquals(ParticipantResult.MATCH_RESULT_LOSS, opponentsLast().getParticipant("p_2").getResult().getResult());
                    EndDialog end = null;
                    // Keeps the last EndDialog among the stage's actors. If there is none, end
                    // stays null and the next line fails.
                    for (Actor actor : stage().getActors()) if (actor instanceof EndDialog) end = (EndDialog) actor;
                    assertTrue(end.isVisible());
                    // The winner's dialog has an empty title.
                    assertEquals("", end.getTitleLabel().getText().toString());
                    // the winner's picture makes the dialog 300 x 360
                    assertEquals(300, end.getPrefWidth(), 0);
                }, frames(30), () -> {
                    // and the picture fills it between the title and the close button
                    assertColor(Color.valueOf("e6be28ff"), pixel(180, 400));
                    // Two points, one high and one low in the dialog, must both show the named
                    // colour exactly.
                    assertColor(Color.valueOf("e6be28ff"), pixel(180, 190));
                }));
    }
}
