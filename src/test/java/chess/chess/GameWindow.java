package chess.chess;

import chess.chess.SecondDimension.GameScreen2D;
import chess.chess.ThirdDimension.GameScreen3D;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.ScreenUtils;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * Opens the game in a desktop window, as DesktopLauncher does, and plays steps one a frame. The
 * touches go through the screen's own input processors; the pointer is faked for the 3D picking.
 */
public class GameWindow {

    public static Main main;
    private static int pointerX, pointerY;
    private static final Deque<Runnable> steps = new ArrayDeque<>();
    /** Runs at the start of every frame, before the game's own. */
    public static Runnable eachFrame = () -> { };

    /** Plays the steps in a new window whose preferences are kept in the folder; ends after the last. */
    public static void play(String preferences, AndroidInterface phone, Runnable... played) {
        steps.clear();
        steps.addAll(Arrays.asList(played));
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(360, 590);
        config.setForegroundFPS(60);
        config.setPreferencesConfig(preferences, Files.FileType.Absolute);
        main = new Main(phone) {
            @Override
            public void render() {
                eachFrame.run();
                super.render();
                if (steps.isEmpty()) Gdx.app.exit();
                else steps.poll().run();
            }
        };
        new Lwjgl3Application(main, config) {
            @Override
            public Lwjgl3Input createInput(Lwjgl3Window window) {
                return new DefaultLwjgl3Input(window) {
                    @Override
                    public int getX() {
                        return pointerX;
                    }

                    @Override
                    public int getY() {
                        return pointerY;
                    }
                };
            }
        };
    }

    public static void play(String preferences, Runnable... played) {
        play(preferences, new DesktopPhone(), played);
    }

    /** n frames with nothing done. */
    public static Runnable frames(int n) {
        return () -> {
            for (int i = 1; i < n; i++) steps.addFirst(() -> { });
        };
    }

    public static InputProcessor input() {
        return Gdx.input.getInputProcessor();
    }

    /** A touch at window pixel (x, y), y pointing down. */
    public static void touch(int x, int y) {
        pointerX = x;
        pointerY = y;
        input().touchDown(x, y, 0, 0);
        input().touchUp(x, y, 0, 0);
    }

    /** A touch at (x, y) of the 360x590 space the portrait screens lay out in. */
    public static void tap(float x, float y) {
        touch(screenX(x), screenY(y));
    }

    public static int screenX(float x) {
        return Math.round(x * Gdx.graphics.getWidth() / 360f);
    }

    public static int screenY(float y) {
        return Math.round(Gdx.graphics.getHeight() * (1 - y / 590f));
    }

    /** A finger put down at (x, y) of the 360x590 space, moved in four steps to (x1, y1) and lifted there. */
    public static Runnable drag(float x, float y, float x1, float y1) {
        return () -> {
            input().touchDown(screenX(x), screenY(y), 0, 0);
            for (int i = 1; i <= 4; i++)
                input().touchDragged(screenX(x + (x1 - x) * i / 4), screenY(y + (y1 - y) * i / 4), 0);
            input().touchUp(screenX(x1), screenY(y1), 0, 0);
        };
    }

    /** The stage that takes the touches first on the current screen. */
    public static Stage stage() {
        InputProcessor in = input();
        if (in instanceof Stage) return (Stage) in;
        for (InputProcessor processor : ((InputMultiplexer) in).getProcessors())
            if (processor instanceof Stage) return (Stage) processor;
        return null;
    }

    /** The shown actor of the stage with this text, a button's or a label's, or null. */
    public static Actor find(String text) {
        return find(stage().getRoot(), text);
    }

    private static Actor find(Group group, String text) {
        for (Actor actor : group.getChildren()) {
            if (!actor.isVisible()) continue;
            if (actor instanceof TextButton && text.equals(((TextButton) actor).getText().toString())
                    || actor instanceof Label && text.equals(((Label) actor).getText().toString()))
                return actor;
            if (actor instanceof Group) {
                Actor found = find((Group) actor, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the middle of an actor of the current stage. */
    public static void click(Actor actor) {
        Vector2 v = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        actor.getStage().stageToScreenCoordinates(v);
        touch(Math.round(v.x), Math.round(v.y));
    }

    public static void click(String text) {
        Actor actor = find(text);
        if (actor == null) throw new AssertionError("nothing shows \"" + text + "\"");
        click(actor);
    }

    /** The colour drawn at (x, y) of the 360x590 space. */
    public static Color pixel(float x, float y) {
        Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(Math.round(x * Gdx.graphics.getWidth() / 360f),
                Math.round(y * Gdx.graphics.getHeight() / 590f), 1, 1);
        Color color = new Color(pixmap.getPixel(0, 0));
        pixmap.dispose();
        return color;
    }

    /** The shown dialog with this title. */
    public static Dialog dialog(String title) {
        Actor actor = find(title);
        while (actor != null && !(actor instanceof Dialog)) actor = actor.getParent();
        if (actor == null) throw new AssertionError("no dialog \"" + title + "\" is shown");
        return (Dialog) actor;
    }

    public static GameScreen2D board() {
        return (GameScreen2D) main.getScreen();
    }

    /** Logic's x of a file: a is 7, h is 0. */
    public static int x(String square) {
        return 'h' - square.charAt(0);
    }

    public static int y(String square) {
        return square.charAt(1) - '1';
    }

    public static Camera camera3D() {
        try {
            Field camera = GameScreen3D.class.getDeclaredField("camera");
            camera.setAccessible(true);
            return (Camera) camera.get(main.getScreen());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Points at the top of the square where the 3D screen's camera shows it, and taps there. */
    public static void tapSquare3D(String square) {
        Vector3 v = ((GameScreen3D) main.getScreen()).getField3D().LogicPositionTo3DPosition(x(square), y(square));
        v.y = 0.5f;
        camera3D().project(v);
        touch(Math.round(v.x), Math.round(Gdx.graphics.getHeight() - v.y));
    }

    /** Taps the square of the 2D board, such as "e2". */
    public static void tapSquare(String square) {
        tap(centreX(square), centreY(square));
    }

    public static float centreX(String square) {
        return 320 - 40 * x(square);
    }

    public static float centreY(String square) {
        return 155 + 40 * y(square);
    }

    /** Plays moves such as "e2-e4" by tapping the piece and its target on the 2D board. */
    public static Runnable moves(String... moves) {
        return () -> {
            for (String move : moves) {
                tapSquare(move.substring(0, 2));
                tapSquare(move.substring(3, 5));
            }
        };
    }
}
