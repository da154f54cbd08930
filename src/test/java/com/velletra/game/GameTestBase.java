/*
 * Robolectric base for the game tests with native graphics. Tests start the game through Play,
 * move it forward a set number of frames, tap their way through the screens, and queue a
 * GameScreen for a given stage and phase. Helpers read and write the same preferences file
 * PersistManager uses, read private fields up the class chain, count logged messages and recorded
 * events, and capture System.exit statuses with a temporary SecurityManager.
 */
package com.velletra.game;

import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;

import com.cynetec.hr.GameManager;
import com.cynetec.hr.GameScreen;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the game through Play, as its host does, and reads what a player would get.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTestBase {

    /**
     * Holds the harness that start() creates. Every other helper that drives frames or taps
     * assumes start() has already run.
     */
    protected Play game;

    protected Play start() throws Exception {
        game = Play.start();
        return game;
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        // This is the same preferences file PersistManager writes to, so tests see exactly what
        // the game saved.
        return app().getSharedPreferences(PersistManager.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
    }

    protected static Map<String, Object> saved(String name) {
        return PersistManager.loadParams(app(), name);
    }

    /** Saves name as the map of the given keys and values. */
    protected static void save(String name, Object... keysAndValues) {
        // Arguments alternate between key and value, so an odd count throws
        // ArrayIndexOutOfBoundsException. The map is merged into any stored one through
        // saveParams.
        Map<String, Object> params = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        PersistManager.saveParams(app(), name, params);
    }

    /** A few frames, enough for a screen switch. */
    protected void step() throws InterruptedException {
        // Sixty frames are enough for a queued screen to be initialised on one frame and to run on
        // the next.
        game.frames(60);
    }

    protected void tap(int x, int y) throws InterruptedException {
        game.tap(x, y);
        step();
    }

    /** From the splash to the menu, answering Yes to the sound question. */
    protected void toMenu() throws InterruptedException {
        tap(10, 10);
        // (10, 10) leaves the splash, and (160, 220) answers the sound question.
        tap(160, 220);
    }

    protected void toSelection() throws InterruptedException {
        toMenu();
        // From the menu, the tap at (240, 160) opens the selection screen.
        tap(240, 160);
    }

    /** Shows the game screen of a stage in a phase, as the screens open it. */
    protected GameScreen openGame(int stageId, int phase) throws InterruptedException {
        GameScreen screen = (GameScreen) game.manager().getScreen(GameManager.GAME);
        // The stage and phase are set before the screen is queued, so its init() sees them when
        // GameView swaps it in.
        screen.setStageId(stageId);
        screen.setPhase(phase);
        game.view().setNextScreen(screen);
        step();
        return screen;
    }

    protected static Object get(Object target, String name) throws Exception {
        Class<?> type = target.getClass();
        while (true) {
            try {
                // Each class up the chain is searched, so private fields declared in a superclass
                // are found. If no class has the field, the last NoSuchFieldException is thrown.
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
                if (type == null) {
                    throw e;
                }
            }
        }
    }

    /** How often the tag logged a message containing text. */
    protected static int logged(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                n++;
            }
        }
        return n;
    }

    protected static int count(Iterable<String> events, String event) {
        int n = 0;
        for (String e : events) {
            if (e.equals(event)) {
                n++;
            }
        }
        return n;
    }

    /**
     * This extends SecurityException because that is what checkExit may throw, and it carries the
     * status so exitStatus can return it.
     */
    private static class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }

    public interface Action {
        void run() throws Exception;
    }

    /** The status the action ends the process with; the process goes on. */
    @SuppressWarnings("removal")
    protected static int exitStatus(Action action) throws Exception {
        SecurityManager before = System.getSecurityManager();
        // Every permission is allowed except exit. A System.exit(n) call inside the action then
        // throws ExitCalled instead of ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }
        });
        try {
            action.run();
        } catch (ExitCalled e) {
            return e.status;
        } finally {
            // The previous manager is restored even when the action throws, so later tests run
            // with the same security setup.
            System.setSecurityManager(before);
        }
        // An action that returns normally without calling exit fails the test.
        fail("the process was not ended");
        return -1;
    }
}
