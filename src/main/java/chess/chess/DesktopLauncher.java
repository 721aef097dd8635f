package chess.chess;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the game in a desktop window, in the portrait 360x590 space the screens lay out in; the
 * phone's part is played by DesktopPhone.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Chess");
        config.setWindowedMode(360, 590);
        config.setForegroundFPS(60);
        new Lwjgl3Application(new Main(new DesktopPhone()), config);
    }
}
