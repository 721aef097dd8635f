/*
 * Drives the main menu through GameWindow.play, which is given the preferences folder and a series
 * of steps, and each test asserts what the screen shows between those steps. The fireworks count
 * is read by reflection from MainScreen's particle handler, so that helper works only while
 * MainScreen is the current screen.
 */
package chess.chess;

import static chess.chess.GameWindow.board;
import static chess.chess.GameWindow.click;
import static chess.chess.GameWindow.find;
import static chess.chess.GameWindow.main;
import static chess.chess.GameWindow.play;
import static chess.chess.GameWindow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import chess.chess.Ui.ParticleEffectHandler;
import chess.chess.multiplayer.MultiplayerScreen;

import com.badlogic.gdx.utils.Array;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.lang.reflect.Field;

/** The main menu. */
public class MenuTest {

    @Rule
    public TemporaryFolder preferences = new TemporaryFolder();

    /**
     * Reads the private MainScreen.particleEffectHandler and then its private effects Array, and
     * returns the Array's size. Any reflective failure becomes an AssertionError, so the test
     * fails without needing a throws clause.
     */
    private static int fireworks() {
        try {
            Field handler = MainScreen.class.getDeclaredField("particleEffectHandler");
            handler.setAccessible(true);
            Field effects = ParticleEffectHandler.class.getDeclaredField("effects");
            effects.setAccessible(true);
            return ((Array<?>) effects.get(handler.get(main.getScreen()))).size;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void titleAndTheLogosFireworks() {
        play(preferences.getRoot().getPath(), () -> {
            assertTrue(main.getScreen() instanceof MainScreen);
            assertNotNull(find("Chess"));
            // Nine taps on the logo start no effect yet; the tenth tap, in the next step, is
            // expected to start five.
            for (int i = 0; i < 9; i++) tap(180, 350);
            assertEquals(0, fireworks());
        }, () -> {
            tap(180, 350);
            assertEquals(5, fireworks());
        });
    }

    @Test
    public void buttonsOpenTheirScreens() {
        // The first tap point is the one the next step expects to open PropertiesScreen.
        play(preferences.getRoot().getPath(), () -> tap(335, 565), () -> {
            assertTrue(main.getScreen() instanceof PropertiesScreen);
            click("X");
        }, () -> {
            assertTrue(main.getScreen() instanceof MainScreen);
            click("local multiplayer");
        }, () -> {
            assertEquals(0, board().getLogic().getReferee().getGameState());
            click("X");
        }, () -> click("online multiplayer"), () -> assertTrue(main.getScreen() instanceof MultiplayerScreen));
    }

    @Test
    public void closeEndsTheGame() {
        // A one-element array, because the lambda may only change the contents of an effectively
        // final local.
        boolean[] after = {false};
        play(preferences.getRoot().getPath(), () -> click("X"), () -> after[0] = true);
        // The test expects clicking X to end play before the second step can run.
        assertFalse(after[0]);
    }
}
