/*
 * Checks the colour-scheme screen: cycling schemes with ">" and "<", the preview drawn in the
 * chosen colours, and the choice kept in the preferences folder across a second play run.
 * assertDrawn compares only the red, green and blue channels, each within 0.02, and ignores alpha.
 */
package chess.chess;

import static chess.chess.GameWindow.click;
import static chess.chess.GameWindow.main;
import static chess.chess.GameWindow.pixel;
import static chess.chess.GameWindow.play;
import static chess.chess.GameWindow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import chess.chess.Ui.Colors;
import chess.chess.logic.SaveHandler;

import com.badlogic.gdx.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.ArrayList;
import java.util.List;

/** The colour settings. */
public class PropertiesTest {

    @Rule
    public TemporaryFolder preferences = new TemporaryFolder();

    private static void assertDrawn(Color expected, Color drawn) {
        assertEquals(expected.r, drawn.r, 0.02f);
        assertEquals(expected.g, drawn.g, 0.02f);
        assertEquals(expected.b, drawn.b, 0.02f);
    }

    @Test
    public void schemesCyclePreviewAndAreKeptAfterRestart() {
        List<Color> schemes = new ArrayList<>();
        // The tap point opens PropertiesScreen, as buttonsOpenTheirScreens in MenuTest checks.
        play(preferences.getRoot().getPath(), () -> tap(335, 565), () -> {
            for (int i = 0; i < 5; i++) {
                // A copy is stored so the list keeps each scheme's value even if Colors.WHITE is
                // changed in place.
                schemes.add(new Color(Colors.WHITE));
                click(">");
            }
            assertEquals(schemes.get(0), Colors.WHITE);
            for (int i = 1; i < 5; i++) assertNotEquals(schemes.get(i - 1), schemes.get(i));
            // One step back after the fifth ">" lands on saved index 4, the last scheme recorded.
            click("<");
            assertEquals(schemes.get(4), Colors.WHITE);
            assertEquals(4, SaveHandler.getColorIndex());
            click("<");
            assertEquals(3, SaveHandler.getColorIndex());
        }, () -> {
            // the preview's bottom left cell
            assertDrawn(Colors.WHITE, pixel(145, 245));
            assertDrawn(Colors.BLACK, pixel(215, 245));
            click("X");
        }, () -> assertTrue(main.getScreen() instanceof MainScreen));

        // a new start has the default palette until the saved scheme is loaded
        Colors.updateColor(0);
        // The second run reuses the same preferences folder and must show scheme 3, the index
        // saved before leaving.
        play(preferences.getRoot().getPath(), () -> assertEquals(schemes.get(3), Colors.WHITE));
    }
}
