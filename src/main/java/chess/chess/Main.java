/*
 * Serves as the libGDX game object: it keeps the Android bridge passed in, creates and shows the
 * main menu at startup, and disposes that menu after the base cleanup.
 */
package chess.chess;

import com.badlogic.gdx.Game;

public class Main extends Game {

    private MainScreen mainScreen;
    private AndroidInterface androidInterface;

    public Main(AndroidInterface androidInterface) {
        this.androidInterface = androidInterface;
    }

    @Override
    public void create () {
        setScreen(mainScreen = new MainScreen(this, androidInterface));
    }

    @Override
    public void dispose() {
        super.dispose();
        mainScreen.dispose();
    }
}
