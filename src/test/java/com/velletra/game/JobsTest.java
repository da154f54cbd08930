/*
 * Drives the whole game through its activity, with one test per behaviour: start-up screens, menu,
 * options, about page, stage selection, tutorial, play, pause, result screens, lifecycle, saved
 * state, SMS payment, ads, market link and shake sensor. Each test starts a fresh game, then moves
 * it with taps at fixed display coordinates and with runs of real-time frames. It checks the
 * current screen, private fields read by reflection, saved preference maps, logged ad calls and
 * the host's list of vibrations, sounds and started activities. On the selection screen, 120, 240
 * and 360 at height 160 are stages 1, 2 and 3, and 456, 24 is the music icon.
 */
package com.velletra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.telephony.SmsManager;

import com.cynetec.hr.GameManager;
import com.cynetec.hr.GameScreen;
import com.cynetec.hr.MainMenu;
import com.cynetec.hr.ProgressScreen;
import com.cynetec.hr.SelectionScreen;
import com.cynetec.hr.SoundScreen;
import com.cynetec.hr.SplashScreen;
import com.talvoro.hr.R;
import com.velletra.game.payment.NextStepHandler;
import com.velletra.game.payment.PaymentManager;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * One test for each job of shared/jobs.md, through HRActivity as the program joins it.
 */
public class JobsTest extends GameTestBase {

    /**
     * The cast is unchecked, so callers use this only while a GameScreen is current.
     */
    private GameScreen gameScreen() {
        return (GameScreen) game.screen();
    }

    /**
     * Reads the private mode field by reflection and unboxes it, so callers use it only while
     * MainMenu is current and compare it with the MODE_ constants.
     */
    private int mode() throws Exception {
        return (Integer) get(game.screen(), "mode");
    }

    @Test
    public void startLoadsSettingsAndLeadsFromSplashToSoundQuestion() throws Exception {
        start();
        assertTrue(game.view().getProgressScreen() instanceof ProgressScreen);
        assertTrue(game.screen() instanceof SplashScreen);
        assertEquals(true, saved("settings").get("musicEnabled"));
        assertEquals(true, saved("settings").get("vibraEnabled"));
        assertEquals(true, saved("settings").get("soundEnabled"));
        // The splash lasts between 2.5 and 3.3 seconds of real frames: it is still shown after
        // 2500 ms and gone after a further 800 ms.
        game.frames(2500);
        assertTrue(game.screen() instanceof SplashScreen);
        game.frames(800);
        assertTrue(game.screen() instanceof SoundScreen);
    }

    @Test
    public void soundQuestionYesPlaysTheThemeAndOpensTheMenu() throws Exception {
        start();
        // An early tap leaves the splash for the sound question without starting the theme.
        tap(10, 10);
        assertTrue(game.screen() instanceof SoundScreen);
        assertFalse(game.manager().isPlaying());
        // The answer at 160, 220 turns music on, starts the theme and opens the menu in MODE_MENU.
        tap(160, 220);
        assertEquals(true, saved("settings").get("musicEnabled"));
        assertTrue(game.manager().isPlaying());
        assertTrue(game.screen() instanceof MainMenu);
        assertEquals(MainMenu.MODE_MENU, mode());
    }

    @Test
    public void menuOpensSelectionOptionsAboutAndExits() throws Exception {
        start();
        toMenu();
        // The centre button opens stage selection and shows an interstitial ad on the way.
        tap(240, 160);
        assertTrue(logged("ChartBoost", "showInterstitial") > 0);
        assertTrue(game.screen() instanceof SelectionScreen);
        // 440, 300 returns from selection to the menu, and 80, 280 then opens options.
        tap(440, 300);
        tap(80, 280);
        assertEquals(MainMenu.MODE_OPTIONS, mode());
        game.back();
        step();
        tap(240, 280);
        assertEquals(MainMenu.MODE_ABOUT, mode());
        game.back();
        step();
        assertEquals(MainMenu.MODE_MENU, mode());

        // On the menu the music icon acts on release: the press leaves musicEnabled set, and the
        // release clears it, saves false and stops the theme.
        game.down(456, 24);
        assertTrue(game.manager().musicEnabled);
        game.up(456, 24);
        assertFalse(game.manager().musicEnabled);
        assertEquals(false, saved("settings").get("musicEnabled"));
        assertFalse(game.manager().isPlaying());

        // Both the exit button at 400, 280 and back on the menu must end the program with status
        // 0.
        assertEquals(0, exitStatus(() -> game.tap(400, 280)));
        assertEquals(0, exitStatus(() -> game.back()));
    }

    @Test
    public void optionsSwitchMusicAndVibrationAndSaveThem() throws Exception {
        start();
        toMenu();
        // 80, 280 opens options; there, 360, 180 is the vibration switch and 120, 180 the music
        // switch.
        tap(80, 280);
        // Switching vibration off saves false and gives no buzz; switching it back on saves true
        // and buzzes once for 500 ms.
        tap(360, 180);
        assertEquals(false, saved("settings").get("vibraEnabled"));
        assertFalse(game.events.contains("vibrate 500"));
        tap(360, 180);
        assertEquals(true, saved("settings").get("vibraEnabled"));
        assertTrue(game.events.contains("vibrate 500"));
        // Turning music off leaves the saved vibration setting as it was.
        tap(120, 180);
        assertEquals(false, saved("settings").get("musicEnabled"));
        assertEquals(true, saved("settings").get("vibraEnabled"));
        assertFalse(game.manager().isPlaying());
        game.back();
        step();
        assertEquals(MainMenu.MODE_MENU, mode());
    }

    @Test
    public void aboutWritesTheWrappedTextAndTogglesMusicOnTouchDown() throws Exception {
        start();
        toMenu();
        // 240, 280 opens the about page.
        tap(240, 280);
        // Scans the band from y 60 up to 280 for pixels near red 96 with almost no green or blue.
        // Each must lie within 480 * 85 / 200 + 2 = 206 pixels of the centre x 240, so the wrapped
        // text spans at most x 34 to 446.
        int inside = 0;
        for (int x = 0; x < 480; x++) {
            for (int y = 60; y < 280; y++) {
                int pixel = game.picture.getPixel(x, y);
                if (Math.abs(Color.red(pixel) - 96) < 8 && Color.green(pixel) < 8 && Color.blue(pixel) < 8) {
                    assertTrue("text at x " + x, Math.abs(x - 240) <= 480 * 85 / 200 + 2);
                    inside++;
                }
            }
        }
        // More than 500 matching pixels proves text was drawn, so the bound check above cannot
        // pass on an empty page.
        assertTrue(inside > 500);

        // Unlike the menu, the about page toggles music on the press itself: after the down alone,
        // the setting is off, saved and the theme stopped.
        game.down(456, 24);
        assertFalse(game.manager().musicEnabled);
        assertEquals(false, saved("settings").get("musicEnabled"));
        assertFalse(game.manager().isPlaying());
        game.up(456, 24);
        game.back();
        step();
        assertEquals(MainMenu.MODE_MENU, mode());
    }

    @Test
    public void selectionLocksStagesShowsBestTimesAndOpensTheGame() throws Exception {
        start();
        // Stored before the selection screen opens: two unlocked stages, a best time of 17 for
        // stage 1, and -1 for stages 2 and 3.
        save("unlocked", "unlocked_stages", 2);
        save("scores", "1", 17, "2", -1, "3", -1);
        toSelection();
        assertEquals(Color.rgb(0x33, 0x33, 0x33), game.picture.getPixel(160, 232));
        assertEquals(Color.rgb(0xF2, 0xE6, 0xD0), game.picture.getPixel(200, 232));
        // With only two stages unlocked, stage 3 at 360, 160 is locked, so the tap leaves
        // selection showing.
        tap(360, 160);
        assertTrue(game.screen() instanceof SelectionScreen);
        tap(440, 300);
        assertTrue(game.screen() instanceof MainMenu);
        tap(240, 160);
        // Back from selection returns to the menu, just like the 440, 300 button.
        game.back();
        step();
        assertTrue(game.screen() instanceof MainMenu);
        // Menu centre and then stage 2 opens play directly in PHASE_GAME, with stageId 2 and no
        // tutorial.
        tap(240, 160);
        tap(240, 160);
        assertEquals(GameScreen.PHASE_GAME, gameScreen().phase);
        assertEquals(2, get(game.screen(), "stageId"));
    }

    @Test
    public void tutorialShowsItsHintsOnceThenATapStartsPlay() throws Exception {
        start();
        toSelection();
        // Stage 1 at 120, 160 opens in PHASE_TUTORIAL.
        tap(120, 160);
        GameScreen tutorial = gameScreen();
        assertEquals(GameScreen.PHASE_TUTORIAL, tutorial.phase);
        // A tap while the hints run keeps the same tutorial screen.
        tap(240, 160);
        assertSame(tutorial, game.screen());
        // After 9.3 seconds the fourth hint has shown and the first-time tutorial flag is stored
        // in preferences.
        game.frames(9300);
        assertTrue((Boolean) get(tutorial, "showTxt4"));
        assertTrue(prefs().getBoolean(GameManager.SHOW_ALL_TUTORIAL_FIRST_TIME_NAME, false));
        // Once the hints are done, a tap replaces the tutorial with a new GameScreen in
        // PHASE_GAME.
        tap(240, 160);
        assertNotSame(tutorial, game.screen());
        assertEquals(GameScreen.PHASE_GAME, gameScreen().phase);
    }

    @Test
    public void stageIsWonByLettingGoAtEachVibration() throws Exception {
        // With the tutorial flag stored before start, the tap after opening stage 1 goes straight
        // to play.
        prefs().edit().putBoolean(GameManager.SHOW_ALL_TUTORIAL_FIRST_TIME_NAME, true).commit();
        start();
        toSelection();
        tap(120, 160);
        tap(240, 160);
        GameScreen play = gameScreen();
        assertEquals(GameScreen.PHASE_GAME, play.phase);
        // 430, 270 is held down. The loop lets go on the first new 500 ms vibration, and presses
        // again once play.alert has been seen true and then false.
        game.down(430, 270);
        boolean holding = true;
        boolean seen = false;
        // Marks where the previous frame's events ended, so only a vibration that arrived during
        // the latest frames triggers a release.
        int vibrations = game.events.size();
        // The loop stops when the screen changes, or after 59 real seconds.
        long end = System.currentTimeMillis() + 59000;
        while (game.screen() == play && System.currentTimeMillis() < end) {
            game.frames(16);
            if (holding && game.events.subList(vibrations, game.events.size()).contains("vibrate 500")) {
                game.up(430, 270);
                holding = false;
            } else if (!holding) {
                // seen latches that the alert started after the release, so the next press waits
                // until the alert ends.
                seen |= play.alert;
                if (seen && !play.alert) {
                    game.down(430, 270);
                    holding = true;
                    seen = false;
                }
            }
            vibrations = game.events.size();
        }
        // Winning stage 1 plays the win sound and never the hey sound, saves unlocked_stages 2 and
        // stores a positive time for stage 1.
        assertEquals(GameScreen.PHASE_WIN, gameScreen().phase);
        assertTrue(game.events.contains("sound win"));
        assertFalse(game.events.contains("sound hey"));
        assertEquals(2, saved("unlocked").get("unlocked_stages"));
        assertTrue((Integer) saved("scores").get("1") > 0);
    }

    @Test
    public void pauseStopsTheCountdownAndExitShowsTheSmartWall() throws Exception {
        start();
        // Stage 2 is unlocked, so 240, 160 opens play without the tutorial.
        save("unlocked", "unlocked_stages", 2);
        toSelection();
        tap(240, 160);
        GameScreen play = gameScreen();
        // 456, 68 is the pause icon during play.
        tap(456, 68);
        assertEquals(GameScreen.PHASE_PAUSED, play.phase);
        // The countdown's countValue, read from the private digits object, must not change over
        // 700 ms of frames while paused.
        Object digits = get(play, "digits");
        long count = (Long) get(digits, "countValue");
        game.frames(700);
        assertEquals(count, (long) (Long) get(digits, "countValue"));
        // Back from PHASE_PAUSED resumes play.
        game.back();
        assertEquals(GameScreen.PHASE_GAME, play.phase);
        // A second back during play followed by 320, 168 keeps play going. After a lifecycle pause
        // and resume, 160, 168 leads to selection and logs the smart-wall ad call.
        game.back();
        tap(320, 168);
        assertEquals(GameScreen.PHASE_GAME, play.phase);
        // Pausing the activity also puts play into PHASE_PAUSED.
        game.pause();
        assertEquals(GameScreen.PHASE_PAUSED, play.phase);
        game.resume();
        tap(160, 168);
        assertTrue(logged("Airpush", "startSmartWallAd") > 0);
        assertTrue(game.screen() instanceof SelectionScreen);
    }

    @Test
    public void resultScreensPlayTheirSoundAndLeadOn() throws Exception {
        start();
        toSelection();
        // openGame puts stage 1 straight into a result phase. With the unlock notice set, the
        // level-up sound plays exactly once, between 400 and 900 ms.
        openGame(1, GameScreen.PHASE_WIN).setNotifyUnlocked(true);
        game.frames(400);
        assertFalse(game.events.contains("sound levelup"));
        game.frames(500);
        assertEquals(1, count(game.events, "sound levelup"));
        int shown = logged("ChartBoost", "showInterstitial");
        // On the win screen the right button at 384, 160 shows one more interstitial and goes to
        // selection with its notify flag set.
        tap(384, 160);
        assertEquals(shown + 1, logged("ChartBoost", "showInterstitial"));
        assertTrue(game.screen() instanceof SelectionScreen);
        assertTrue((Boolean) get(game.screen(), "notify"));

        openGame(1, GameScreen.PHASE_WIN);
        // The left button at 96, 160 shows another interstitial and replays the stage in
        // PHASE_GAME.
        tap(96, 160);
        assertEquals(shown + 2, logged("ChartBoost", "showInterstitial"));
        assertEquals(GameScreen.PHASE_GAME, gameScreen().phase);

        // On the lose screen the buttons swap roles. The left one goes to selection through the
        // smart-wall ad call, the right one replays, and back also goes to selection.
        openGame(1, GameScreen.PHASE_LOSE);
        game.frames(900);
        assertEquals(1, count(game.events, "sound lose"));
        tap(96, 160);
        assertTrue(logged("Airpush", "startSmartWallAd") > 0);
        assertTrue(game.screen() instanceof SelectionScreen);

        openGame(1, GameScreen.PHASE_LOSE);
        tap(384, 160);
        assertEquals(GameScreen.PHASE_GAME, gameScreen().phase);

        openGame(1, GameScreen.PHASE_LOSE);
        game.back();
        step();
        assertTrue(game.screen() instanceof SelectionScreen);
    }

    @Test
    public void musicIconTogglesTheThemeOnSelectionAndPlay() throws Exception {
        start();
        save("unlocked", "unlocked_stages", 2);
        toSelection();
        // The music icon works on selection and in play alike; each tap flips both the theme and
        // the saved setting.
        tap(456, 24);
        assertFalse(game.manager().isPlaying());
        assertEquals(false, saved("settings").get("musicEnabled"));
        tap(240, 160);
        tap(456, 24);
        assertTrue(game.manager().isPlaying());
        assertEquals(true, saved("settings").get("musicEnabled"));
    }

    @Test
    public void lifecycleKeepsTheManagerAndPausesTheMusic() throws Exception {
        // Adding an accelerometer before start lets the manager register exactly one listener and
        // report accelerometer support.
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        start();
        assertEquals(1, shadowOf(sensors).getListeners().size());
        assertTrue(game.manager().isAccelerometerSupported());
        toMenu();
        // A lifecycle pause stops the theme, saves musicEnabled as false and clears soundEnabled;
        // resume sets soundEnabled again.
        game.pause();
        assertFalse(game.manager().isPlaying());
        assertEquals(false, saved("settings").get("musicEnabled"));
        assertFalse(game.manager().soundEnabled);
        game.resume();
        assertTrue(game.manager().soundEnabled);

        tap(80, 280);
        AbstractGameManager manager = game.manager();
        GameView oldView = game.view();
        ScreenObject options = game.screen();
        // Recreating the activity keeps the same manager, now pointing at the new view, and the
        // same options screen object.
        game.recreate();
        assertSame(manager, game.manager());
        assertNotSame(oldView, game.view());
        assertSame(game.view(), manager.view);
        assertSame(options, game.screen());
        game.back();
        step();
        assertEquals(MainMenu.MODE_MENU, mode());
        // Destroying the activity unregisters the sensor listener.
        game.controller.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void savedStateSurvivesARestart() throws Exception {
        start();
        toSelection();
        // The first game is destroyed before its preferences are overwritten, so the second start
        // reads only what is saved here.
        game.controller.pause().stop().destroy();
        save("settings", "musicEnabled", false, "soundEnabled", true, "vibraEnabled", false);
        save("unlocked", "unlocked_stages", 3);
        save("scores", "1", 12, "2", 30, "3", -1);
        save("ending_locks", "0", true, "1", false, "2", false, "3", false);
        prefs().edit().putBoolean(GameManager.SHOW_ALL_TUTORIAL_FIRST_TIME_NAME, true).commit();
        // The static flag is cleared so that the restart has to read true back from preferences.
        GameManager.SHOW_ALL_TUTORIAL_FIRST_TIME = false;

        start();
        assertFalse(game.manager().musicEnabled);
        assertFalse(game.manager().vibraEnabled);
        assertTrue(GameManager.SHOW_ALL_TUTORIAL_FIRST_TIME);
        assertEquals(true, saved("ending_locks").get("0"));
        // Skips the splash, answers the sound question at 320, 220, and opens selection from the
        // menu.
        tap(10, 10);
        tap(320, 220);
        tap(240, 160);
        // bestTimes is indexed from 0, so index 1 holds stage 2's saved 30.
        assertEquals(30, ((int[]) get(game.screen(), "bestTimes"))[1]);
        // With three stages unlocked, 360, 160 opens stage 3 in play.
        tap(360, 160);
        assertEquals(GameScreen.PHASE_GAME, gameScreen().phase);

        game.controller.pause().stop().destroy();
        // A settings entry holding only musicEnabled false is not taken as it stands. After the
        // restart, music, vibration and sound are all true again, so an incomplete entry gives way
        // to the defaults.
        prefs().edit().putString("settings", "{\"musicEnabled\":false}").commit();
        start();
        assertTrue(game.manager().musicEnabled);
        assertTrue(game.manager().vibraEnabled);
        assertEquals(true, saved("settings").get("soundEnabled"));
    }

    /**
     * Records each payment callback as "unlock n" or "dismiss n" in call order, so a test can
     * compare the whole sequence as one string.
     */
    private static class Handler implements NextStepHandler {
        final List<String> calls = new ArrayList<String>();

        @Override
        public void doUnlock(int who) {
            calls.add("unlock " + who);
        }

        @Override
        public void doDismiss(int who) {
            calls.add("dismiss " + who);
        }
    }

    @Test
    public void paymentBySmsUnlocksOnlyWhenTheSmsIsSent() throws Exception {
        start();
        PaymentManager payment = game.manager().paymentManager;
        Handler handler = new Handler();
        // Replaces the payment manager's private unlockManager by reflection, so its callbacks
        // land in the handler.
        Field unlockManager = PaymentManager.class.getDeclaredField("unlockManager");
        unlockManager.setAccessible(true);
        unlockManager.set(payment, handler);

        // While unpaid, launchSinglePayment returns false and shows the purchase dialog. A second
        // call while the dialog is open does not count another showing.
        assertFalse(payment.launchSinglePayment(1));
        assertEquals(1, payment.hasBeenShownCounter());
        AlertDialog purchase = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(purchase.isShowing());
        payment.launchSinglePayment(1);
        assertEquals(1, payment.hasBeenShownCounter());
        // Confirming sends the SMS to the shortcode with the configured text and shows a progress
        // dialog. Paid stays false until a sent result arrives.
        purchase.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(app().getString(R.string.shortcode), sms.getDestinationAddress());
        assertEquals(app().getString(R.string.smstext), sms.getText());
        assertFalse(payment.isPaid());

        // Delivering the sent intent with a failure code calls dismiss 1, keeps the game unpaid
        // and shows the failure message; the neutral button then closes it.
        sms.getSentIntent().send(app(), SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(payment.isPaid());
        assertEquals("[dismiss 1]", handler.calls.toString());
        assertEquals(app().getString(R.string.payment_status_text_failed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A retry shows the dialog a second time. An OK sent result marks the game paid, calls
        // unlock 1 after the earlier dismiss and shows the success message, and later launches
        // return true at once.
        payment.launchSinglePayment(1);
        assertEquals(2, payment.hasBeenShownCounter());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PendingIntent sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent();
        sent.send(app(), Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(payment.isPaid());
        assertEquals("[dismiss 1, unlock 1]", handler.calls.toString());
        assertEquals(app().getString(R.string.payment_status_text_ok),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(payment.launchSinglePayment(1));
    }

    @Test
    public void adsStartCacheShowAndLoadOnBoot() throws Exception {
        start();
        // Start-up starts the push and icon ads, sets the interstitial app id and calls install,
        // and loads notification and icon ads with their configured ids; reaching the menu then
        // loads its ad.
        assertTrue(logged("Airpush", "startPushNotification") > 0);
        assertTrue(logged("Airpush", "startIconAd") > 0);
        assertTrue(logged("ChartBoost", "setAppId " + app().getString(R.string.chartboost_app_id)) > 0);
        assertTrue(logged("ChartBoost", "install") > 0);
        assertTrue(logged("LeadBolt", "loadNotification " + app().getString(R.string.leadbolt_notification_id)) > 0);
        assertTrue(logged("LeadBolt", "loadIcon " + app().getString(R.string.leadbolt_icon_id)) > 0);
        toMenu();
        assertTrue(logged("LeadBolt", "loadAd " + app().getString(R.string.leadbolt_ad_id)) > 0);
        tap(240, 160);
        assertTrue(logged("ChartBoost", "showInterstitial") > 0);
        // A click on an interstitial caches exactly one new interstitial.
        int cached = logged("ChartBoost", "cacheInterstitial");
        ((GameManager) game.manager()).chartboost.didClickInterstitial(null);
        assertEquals(cached + 1, logged("ChartBoost", "cacheInterstitial"));

        int notifications = logged("LeadBolt", "loadNotification");
        int icons = logged("LeadBolt", "loadIcon");
        // The boot-completed broadcast loads the notification and icon ads once more each.
        game.boot();
        assertEquals(notifications + 1, logged("LeadBolt", "loadNotification"));
        assertEquals(icons + 1, logged("LeadBolt", "loadIcon"));
    }

    @Test
    public void goToMarketOpensTheUri() throws Exception {
        start();
        String uri = app().getString(R.string.app_market_uri);
        // Opening the market starts an ACTION_VIEW activity for exactly the given URI.
        game.manager().goToMarket(uri);
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    @Test
    public void shakeOfTheAccelerometerReachesTheListener() throws Exception {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        start();
        // The only registered listener is the shake listener. A resting reading followed by one 15
        // units higher on x counts as exactly one shake.
        SensorEventListener registered = shadowOf(sensors).getListeners().get(0);
        final int[] shakes = { 0 };
        ((ShakeEventListener) registered).setOnShakeListener(() -> shakes[0]++);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 9.8f }).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 15, 0, 9.8f }).build());
        assertEquals(1, shakes[0]);
    }
}
