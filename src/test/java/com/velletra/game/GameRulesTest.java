/*
 * End-to-end rules checked on the running game through the Play harness. They cover leaving the
 * sound question with back, the unlock notice fading with its one sound, losing when seen while
 * peeping, how wins update unlocked stages and best times, and losing when the countdown ends. The
 * tests reach into private fields by reflection to set up or read state and check the persisted
 * maps in preferences.
 */
package com.velletra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.cynetec.hr.GameManager;
import com.cynetec.hr.GameScreen;
import com.cynetec.hr.MainMenu;
import com.cynetec.hr.SelectionScreen;

import org.junit.Test;

import java.lang.reflect.Field;

/**
 * The rules the screens rest on, in the running game.
 */
public class GameRulesTest extends GameTestBase {

    /**
     * Returns the screen the game queued next, which after a win or a loss is the result phase of
     * the same GameScreen type.
     */
    private GameScreen next() {
        return (GameScreen) game.view().getNextScreen();
    }

    /**
     * Setting points to the goal and running one 16 ms tick lets the screen notice the win on its
     * own update path.
     */
    private void win(GameScreen screen) throws Exception {
        Field points = GameScreen.class.getDeclaredField("points");
        points.setAccessible(true);
        points.set(screen, get(screen, "pointsToWin"));
        screen.update(16);
    }

    @Test
    public void backOnTheSoundQuestionCountsAsExit() throws Exception {
        start();
        // The first tap leaves the splash. Pressing back on the sound question must both turn
        // music off and persist false under settings.
        tap(10, 10);
        game.back();
        step();
        assertTrue(game.screen() instanceof MainMenu);
        assertFalse(game.manager().musicEnabled);
        assertEquals(false, saved("settings").get("musicEnabled"));
    }

    @Test
    public void unlockNoticeShowsFadesAndPlaysItsSoundOnce() throws Exception {
        start();
        SelectionScreen selection = (SelectionScreen) game.manager().getScreen(GameManager.SELECTION);
        selection.setNotify(true);
        selection.setNotifyType(SelectionScreen.NOTIFY_GIRL_UNLOCKED);
        game.view().setNextScreen(selection);
        // Two frames are needed: the first swaps the selection screen in, and the second draws it
        // with the notice.
        game.frame();
        game.frame();
        assertEquals(Color.rgb(0x8B, 0x1E, 0x3F), game.picture.getPixel(123, 160));
        // 1900 ms into the notice, the sound must not have played yet. Then 40 steps of 81 ms,
        // 3240 ms more for 5140 in all, must end the notice, bring back the plain background and
        // play the sound exactly once.
        selection.update(1900);
        game.frame();
        assertFalse(game.events.contains("sound episodeup"));
        for (int i = 0; i < 40; i++) {
            selection.update(81);
        }
        game.frame();
        assertFalse((Boolean) get(selection, "notify"));
        assertEquals(Color.rgb(0xF2, 0xE6, 0xD0), game.picture.getPixel(123, 100));
        assertEquals(1, count(game.events, "sound episodeup"));
    }

    @Test
    public void beingSeenWhilePeepingLoses() throws Exception {
        start();
        save("unlocked", "unlocked_stages", 2);
        GameScreen screen = openGame(2, GameScreen.PHASE_GAME);
        // The player presses on the peeping area and holds. Up to 10000 ticks of 16 ms, 160 s of
        // game time, run until the screen queues its result.
        game.down(430, 270);
        for (int i = 0; i < 10000 && game.view().getNextScreen() == null; i++) {
            screen.update(16);
        }
        // The loss must come from the alert and peeping overlapping. The sound plays on the next
        // frame, and the unlocked stages stay at 2.
        assertTrue(screen.alert && screen.peeping);
        assertEquals(GameScreen.PHASE_LOSE, next().phase);
        game.frame();
        assertEquals(1, count(game.events, "sound hey"));
        assertEquals(2, saved("unlocked").get("unlocked_stages"));
    }

    @Test
    public void aWinRaisesTheUnlockedStagesOnlyUpwardAndKeepsTheBestTime() throws Exception {
        start();
        save("unlocked", "unlocked_stages", 3);
        // Stage 1 has a stored score of -1, stage 2 a best time of 30, and stage 3 a best time of
        // 0.
        save("scores", "1", -1, "2", 30, "3", 0);
        // An instant win on stage 2 takes 0 s. This must replace the 30, must leave the unlocked
        // count at 3 rather than resetting it to a lower stage, and must raise no unlock notice.
        win(openGame(2, GameScreen.PHASE_GAME));
        assertEquals(GameScreen.PHASE_WIN, next().phase);
        assertFalse((Boolean) get(next(), "notifyUnlocked"));
        assertEquals(3, saved("unlocked").get("unlocked_stages"));
        assertEquals(0, saved("scores").get("2"));

        GameScreen third = openGame(3, GameScreen.PHASE_GAME);
        // A win after 1.1 s takes 1 s, which is worse than the stored 0, so stage 3 must keep 0.
        // One frame then plays both queued win sounds.
        Thread.sleep(1100);
        win(third);
        assertEquals(GameScreen.PHASE_WIN, next().phase);
        assertEquals(0, saved("scores").get("3"));
        game.frame();
        assertEquals(2, count(game.events, "sound win"));
    }

    @Test
    public void theCountdownEndingLoses() throws Exception {
        start();
        save("unlocked", "unlocked_stages", 2);
        GameScreen screen = openGame(2, GameScreen.PHASE_GAME);
        // The countdown is 60 s of real time. Frames run in batches of 100 until the screen
        // changes or 63 s pass.
        long end = System.currentTimeMillis() + 63000;
        while (game.screen() == screen && System.currentTimeMillis() < end) {
            game.frames(100);
        }
        // The loss must come without the alert sound, and no earlier than 59 s after the start,
        // which is end minus 4000.
        assertEquals(GameScreen.PHASE_LOSE, ((GameScreen) game.screen()).phase);
        assertFalse(game.events.contains("sound hey"));
        assertTrue(System.currentTimeMillis() > end - 4000);
    }
}
