/*
 * Runs one stage of a timed peeping game as a state machine over the PHASE_ constants: a tutorial,
 * the live game, a pause menu and the win and lose result views. setStageId and setPhase must be
 * called before init, because init reads both to choose difficulty values and to decode only the
 * bitmaps and buttons that phase draws. During play, update moves the lady between idle and alert
 * animations and the couple between idle and romance. It turns those animation frames into the
 * alert and peeping flags, scores points from them and decides win or loss against the countdown.
 * A result is shown by taking the GAME screen from the manager, giving it the stage and a result
 * phase, and setting it as the next screen. draw translates the canvas by transX/transY, and the
 * touch handlers subtract the same offsets, so layout and hit tests share background coordinates.
 */
package com.cynetec.hr;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import com.talvoro.hr.R;
import com.velletra.game.AbstractScreen;
import com.velletra.game.BaseActivity;
import com.velletra.game.PersistManager;
import com.velletra.game.SpriteAnimation;
import com.velletra.game.SpriteAnimationListener;
import com.velletra.game.StateImageButton;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class GameScreen extends AbstractScreen implements SpriteAnimationListener {
    
    /**
     * Used as the string key ("1" to "3") into the persisted scores map, and passed to
     * DifficultyHelper and GfxHelper for per-stage values and frames.
     */
    private int stageId;

    public static final int PHASE_TUTORIAL = 0;
    public static final int PHASE_GAME = 4;
    public static final int PHASE_WIN = 5;
    public static final int PHASE_LOSE = 6;
    public static final int PHASE_PAUSED = 7;
    
    /**
     * Selects the branch taken by init, update, draw and the touch handlers. PHASE_PAUSED is
     * entered from PHASE_GAME and left back to it.
     */
    public int phase;
    
    private SpriteAnimation ladyIdle;
    private SpriteAnimation ladyAlert;
    private SpriteAnimation coupleRomance;
    
    private SpriteAnimation coupleIdle;
    
    private Bitmap win, lose;
    
    /**
     * Set by updateLadyState once the alert animation passes its threshold frame. It is cleared
     * each frame while the lady idles.
     */
    public boolean alert = false;
    /**
     * Set by updateRomanceState once the romance animation passes frame 18. Peeping alone earns
     * points, but peeping while alert loses the stage.
     */
    public boolean peeping = false;
    
    /**
     * Chooses which couple animation is updated and drawn. It is set when the temptation button
     * starts the romance and cleared when that animation finishes back.
     */
    public boolean coupleOnRomance = false;
    public boolean alertAnimation = false;
    
    private Bitmap background;

    public GameScreen(GameManager manager, Resources resources, float width, float height) {
        super(manager, resources, width, height);
        
    }
    
    /**
     * Must precede init; a value without a matching key in the scores map makes init's unboxing
     * cast fail.
     */
    public void setStageId(int stageId) {
        Log.i(getClass().getSimpleName(), "stageId -> " + stageId);
        this.stageId = stageId;
    }
    
    /**
     * Must precede init, since init decodes only the assets for this phase and leaves the others
     * null.
     */
    public void setPhase(int phase) {
        this.phase = phase;
    }
    
    private int points = 0;
    /**
     * Carried from the winning game screen to the win screen, so that leaving the win screen can
     * tell the selection screen that a stage was unlocked.
     */
    private boolean notifyUnlocked = false;
    
    public void setNotifyUnlocked(boolean notifyUnlocked) {
        this.notifyUnlocked = notifyUnlocked;
    }
    
    private StateImageButton temptation, pause, musicOnOff;
    private StateImageButton cont, exit;
    private StateImageButton replay, menu, next;
    
    /**
     * Offsets computed in init from the screen size and background size. draw translates by them
     * and the touch handlers subtract them.
     */
    private int transX, transY;
    /**
     * Background bitmap size; every position on this screen is laid out in these units.
     */
    private int twidth, theight;
    
    /////////////////////
    // TUTORIAL STUFF  //
    /////////////////////
    private Bitmap tut1, tut2, tut3, tut4;
    private Bitmap leftScreen, rightScreen;
    
    /////////////////////
    // HUD  STUFF      //
    /////////////////////
    private Bitmap timeFrame, bestTimeFrame;
    private Bitmap progressFrame, progressValue;
    
    private Bitmap pauseFrame;
    
    /**
     * Countdown timer. Reaching zero without enough points loses, and its result is saved as the
     * best time.
     */
    private CountDownDigits digits;
    /**
     * Reuses the countdown's digit bitmaps to print the stored best time.
     */
    private Digits bestTimesDigits;
    
    /**
     * -1 means no time is stored for this stage, and drawHud then hides the best-time frame.
     */
    private int bestTime;
    
    private int pointsToWin;
    
    @Override
    public void init() {
        int dispWidth = (int) BaseActivity.DISP_WIDTH;
        int dispHeight = (int) BaseActivity.DISP_HEIGHT;

        // set width and height to fit actual display
        background = decodeBitmap(R.drawable.background);
        
        // The vertical offset goes through the same helper, fed the height values.
        transX = transX(this.width, background.getWidth());
        transY = transX(this.height, background.getHeight());
        
        twidth = background.getWidth();
        theight =  background.getHeight();
        
        // music on off
        Bitmap[] musicOnOffGfx = new Bitmap[] { decodeBitmap(R.drawable.hud_sound_on),
                decodeBitmap(R.drawable.hud_sound_off) };
        // Anchors the button at the top right with a tenth of its size as margin: with twidth 800
        // and an 80×80 icon, x = 800 - 88 = 712 and y = 8.
        musicOnOff = StateImageButton.create(musicOnOffGfx,
                twidth - musicOnOffGfx[0].getWidth() * 11 / 10,
                musicOnOffGfx[0].getHeight() * 1 / 10, false);
        disposables.add(musicOnOff);
        
        // The pressed state shows the "sound off" image, so the pressed flag is the inverse of
        // musicEnabled.
        musicOnOff.setPressed(!manager.musicEnabled);
        
        this.timeFrame = decodeBitmap(R.drawable.hud_bg_counter);
        this.progressFrame = decodeBitmap(R.drawable.hud_bottom_progress_bar);
        progressValue = decodeBitmap(R.drawable.hud_upper_progress_bar);
        
        bestTimeFrame = decodeBitmap(R.drawable.bg_best);
        
        // timer digits
        digits = new CountDownDigits(this, resources);
        digits.init();
        
        bestTimesDigits = new Digits(resources);
        bestTimesDigits.setDigits(digits.getDigits());
        
        // On first run, no "scores" map exists yet, so one is created with -1 ("no time") for
        // stages 1 to 3 and saved before it is read.
        Map<String, Object> scores = PersistManager.loadParams(manager.activity, "scores");
        if(scores == null) {
            scores = new HashMap<String, Object>();
            scores.put("1", -1);
            scores.put("2", -1);
            scores.put("3", -1);
            PersistManager.saveParams(manager.activity, "scores", scores);
        }
        
        // Unboxes the stage's stored time; the key is the stage id turned into a string.
        bestTime = (Integer) scores.get("" + stageId);
        
        pointsToWin = DifficultyHelper.getPointsToWin(stageId);
        
        //////////////////////
        // TEMPTATION  
        //////////////////////
        Bitmap[] temptationGfx = new Bitmap[] {
                decodeBitmap(R.drawable.hud_temptation_button),
                decodeBitmap(R.drawable.hud_temptation_button_pressed)
        };
        temptation = StateImageButton.create(temptationGfx, twidth - temptationGfx[0].getWidth(),
            theight - temptationGfx[0].getHeight(), false);
        disposables.add(temptation);
        
        // Delay before the lady's first idle and alert cycle begins, counted in updateLadyState.
        initSleepTime = DifficultyHelper.getInitSleepTime(stageId);
        Log.w(TAG, "initSleepTime -> " + initSleepTime);
        // Idle length in ms drawn from [min, max): with min 2000 and max 5000 it lies in 2000 to
        // 4999. nextInt needs max greater than min, or it throws IllegalArgumentException.
        ladyRandomIdleTime = DifficultyHelper.getIdleRandomMinTime(stageId) + 
                random.nextInt(DifficultyHelper.getIdleRandomMaxTime(stageId) 
                - DifficultyHelper.getIdleRandomMinTime(stageId));
        
        Log.w(TAG, "ladyRandomIdleTime -> " + ladyRandomIdleTime);
        
        // tutorial
        if(phase == PHASE_TUTORIAL) {
            // The tutorial decodes only static pictures and captions, stops the countdown and
            // returns early. No animations, pause button or menus are created for it.
            tut1 = decodeBitmap(R.drawable.tut_1);
            tut2 = decodeBitmap(R.drawable.tut_2);
            tut3 = decodeBitmap(R.drawable.tut_3);
            tut4 = decodeBitmap(R.drawable.tut_4);
            
            leftScreen = decodeBitmap(R.drawable.state_1_idle_01);
            rightScreen = decodeBitmap(R.drawable.state_1_idle_couple_01);
            
            digits.setCount(false);
            return;
            
        }
        // Only the game phase builds the pause menu and the four animations that update and draw
        // use.
        if(phase == PHASE_GAME) {
            //////////////////////
            // PAUSE BUTTON     //
            //////////////////////
            Bitmap[] pauseGfx = new Bitmap[] {
                    decodeBitmap(R.drawable.btn_pause),
                    decodeBitmap(R.drawable.btn_pause_pressed)
            };
            // Placed under the music button: both share the 11/10 right margin, and the y of 12/10
            // of the height drops it just below it.
            pause = StateImageButton.create(pauseGfx, twidth - pauseGfx[0].getWidth() * 11/10,
                    pauseGfx[0].getHeight() * 12 /10, false);
            
            // Pause menu panel that drawPause centres behind the continue and exit buttons.
            pauseFrame = decodeBitmap(R.drawable.bg_pause_menu);
            
            Bitmap[] contGfx = new Bitmap[] {
                    decodeBitmap(R.drawable.btn_continue),
                    decodeBitmap(R.drawable.btn_continue_pressed)
            };
            // Continue sits right of centre and exit left of it, one button width apart. With
            // twidth 800 and width 100, exit spans 250 to 350 and continue spans 450 to 550. Both
            // are vertically centred, then lowered by a fifth of their height.
            cont = StateImageButton.create(contGfx, twidth/2 + contGfx[0].getWidth()/2, 
                    theight/2 - contGfx[0].getHeight()/2 + contGfx[0].getHeight()/5, false);
            disposables.add(cont);
            
            Bitmap[] exitGfx = new Bitmap[] {
                    decodeBitmap(R.drawable.btn_exit),
                    decodeBitmap(R.drawable.btn_exit_pressed)
            };
            exit = StateImageButton.create(exitGfx, twidth/2 - exitGfx[0].getWidth() * 3/2, 
                    theight/2 - exitGfx[0].getHeight()/2 + exitGfx[0].getHeight()/5, false);
            disposables.add(exit);
            
            Bitmap[] ladyIdleAnim = GfxHelper.getLadyIdleAnimation(resources, stageId);
            // The lady's idle loop. It is built without a listener, so its own progress raises no
            // callback here.
            ladyIdle = new SpriteAnimation(ladyIdleAnim, 
                    SpriteAnimation.Type.CYCLIC_BACK_WITH_RANDOM_WAIT, 120, 500, 1000, null); 
            disposables.add(ladyIdle);
            
            // The alert animation is also given the idle frames, and this screen as its listener.
            // Its end is handled in singleAnimationWithBackStopped, which returns the lady to
            // idle.
            ladyAlert = new SpriteAnimation(GfxHelper.getLadyAlertAnimation(resources, 
                    ladyIdleAnim, stageId),
                    SpriteAnimation.Type.SINGLE_BACK_WITH_RANDOM_WAIT, 
                    DifficultyHelper.getAlertAnimationInterval(stageId),
                    DifficultyHelper.getAlertRandomMinTime(stageId), 
                    DifficultyHelper.getAlertRandomMaxTime(stageId), this);
            disposables.add(ladyAlert);
            
            Bitmap[] coupleIdleAnim = GfxHelper.getCoupleIdleAnimation(resources, stageId);
            // The couple's idle loop, also built without a listener.
            coupleIdle = new SpriteAnimation(coupleIdleAnim, 
                    SpriteAnimation.Type.CYCLIC_BACK_WITH_RANDOM_WAIT, 150, 500, 1000, null); 
            disposables.add(coupleIdle);
            
            // The romance animation is built from the couple's idle frames too. With this screen
            // as its listener, its end is handled by singleAnimationWithTriggerStopped, which
            // restores the idle loop.
            coupleRomance = new SpriteAnimation(GfxHelper.getCoupleRomanceAnimation(resources, 
                    coupleIdleAnim, stageId), 
                    SpriteAnimation.Type.SINGLE_BACK_ON_TRIGGER, 60, 0, 0, this);
            disposables.add(coupleRomance);
            
            // Only the idle loops start here. The alert and romance animations are started later
            // from their idle's current frame.
            ladyIdle.start();
            coupleIdle.start();
            digits.setCount(true);
        } else if(phase == PHASE_LOSE) {
            // The lose result view reloads the background and places the exit ("menu") and replay
            // buttons at the same vertical centre.
            background = decodeBitmap(R.drawable.background);
            lose = decodeBitmap(R.drawable.lose);
            Bitmap[] menuGfx = new Bitmap[] { decodeBitmap(R.drawable.btn_exit),
                    decodeBitmap(R.drawable.btn_exit_pressed) };
            Bitmap[] replayGfx = new Bitmap[] { decodeBitmap(R.drawable.btn_replay),
                    decodeBitmap(R.drawable.btn_replay_pressed) };
            // Shared y that centres the buttons vertically.
            int buttonH = theight / 2 - menuGfx[0].getHeight() / 2;

            // small displays keep the buttons close to the edges
            int menuW = BaseActivity.DISP_HEIGHT <= 240.0f
                    ? menuGfx[0].getWidth() / 2
                    : twidth / 5 - menuGfx[0].getWidth() / 2;
            menu = StateImageButton.create(menuGfx, menuW, buttonH, false);
            disposables.add(menu);

            int replayW = BaseActivity.DISP_HEIGHT <= 240.0f
                    ? twidth - replayGfx[0].getWidth() * 3 / 2
                    : twidth * 4 / 5 - replayGfx[0].getWidth() / 2;
            replay = StateImageButton.create(replayGfx, replayW, buttonH, false);
            disposables.add(replay);
            
        } else if(phase == PHASE_WIN) {
            // Win mirrors the lose layout, with replay on the left and a continue-styled "next"
            // button on the right.
            background = decodeBitmap(R.drawable.background);
            win = decodeBitmap(R.drawable.win);
            Bitmap[] replayGfx = new Bitmap[] { decodeBitmap(R.drawable.btn_replay),
                    decodeBitmap(R.drawable.btn_replay_pressed) };
            Bitmap[] nextGfx = new Bitmap[] { decodeBitmap(R.drawable.btn_continue),
                    decodeBitmap(R.drawable.btn_continue_pressed) };
            int buttonH = theight / 2 - nextGfx[0].getHeight() / 2;

            // small displays keep the buttons close to the edges
            int replayW = BaseActivity.DISP_HEIGHT <= 240.0f
                    ? replayGfx[0].getWidth() / 2
                    : twidth / 5 - replayGfx[0].getWidth() / 2;
            replay = StateImageButton.create(replayGfx, replayW, buttonH, false);
            disposables.add(replay);

            int nextW = BaseActivity.DISP_HEIGHT <= 240.0f
                    ? twidth - nextGfx[0].getWidth() * 3 / 2
                    : twidth * 4 / 5 - nextGfx[0].getWidth() / 2;
            next = StateImageButton.create(nextGfx, nextW, buttonH, false);
            disposables.add(next);
            
        }
    }
    
    /**
     * Measured in ms, like every timer below.
     */
    private int initSleepTime; // time lady sleeps before it even starts.
    /**
     * Keeps growing after the sleep ends; only the comparison with initSleepTime uses it.
     */
    private int elapsedSleepTime = 0;
    /**
     * Overwritten in init and in singleAnimationWithBackStopped with a random value per stage.
     */
    private int ladyRandomIdleTime = 4000; // lady idles between the alert animations.
    private int elapsedIdleTime = 0;
    
    /**
     * True while the idle loop plays; false from the end of the idle time until the alert
     * animation finishes.
     */
    private boolean ladyOnIdle = true;
    /**
     * Limits the vibration to one per alert cycle; it is reset when the alert ends.
     */
    private boolean vibraPlayed = false;
    
    /**
     * Each result sound plays once; these flags are cleared after playing. The elapsed time delays
     * the sound by 700 ms.
     */
    private boolean playWin = true;
    private boolean playLose = true;
    private int playWinLoseElapsedTime = 0;
    
    /**
     * Shows one caption at a time on a fixed schedule. Caption 1 appears after 500 ms, caption 2
     * after 2000, caption 3 after 6000 and caption 4 after 9000. At tutTime 7000, for example,
     * only caption 3 is set.
     */
    private void updateTutorial(int delta) {
        tutTime += delta;
        
        if(tutTime > 500) {
            showTxt1 = true;
        }
        if(tutTime > 2000) {
            showTxt1 = false;
            showTxt2 = true;
        }
        if(tutTime > 6000) {
            showTxt2 = false;
            showTxt3 = true;
        }
        if(tutTime > 9000) {
            showTxt3 = false;
            showTxt4 = true;
            
            // mark that user has finished tutorial once
            if(!GameManager.SHOW_ALL_TUTORIAL_FIRST_TIME) {
                // The flag is set in memory first. touchDown lets the tutorial be left only once
                // this is true, and the saved copy lets it hold across launches.
                GameManager.SHOW_ALL_TUTORIAL_FIRST_TIME = true;
                // save this info persist
                try {
                    // commit writes synchronously. If saving throws, only a log line is written
                    // and the in-memory flag stays true.
                    SharedPreferences settings = manager.activity.getSharedPreferences(PersistManager.PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean(GameManager.SHOW_ALL_TUTORIAL_FIRST_TIME_NAME, GameManager.SHOW_ALL_TUTORIAL_FIRST_TIME);
                    editor.commit();
                } catch(Throwable e) {
                    Log.e(TAG, "Failed to save SHOW_ALL_TUTORIAL_FIRST_TIME");
                }
            }
        }
    }
    
    private void updateGameProgress(int delta) {
        // Running out of countdown without enough points loses. Results are shown by a new
        // GameScreen, set to the result phase before it is shown.
        if(!(points >= pointsToWin) && digits.getCountValue() <= 0) {
            // The lose branch does not return, so the checks below still run in the same frame.
            GameScreen lose = (GameScreen) manager.getScreen(GameManager.GAME);
            lose.setStageId(stageId);
            lose.setPhase(PHASE_LOSE);
            manager.view.setNextScreen(lose);
            
        }
        
        // A win needs the points reached while the countdown is still above zero.
        if(points >= pointsToWin && digits.getCountValue() > 0) {
            // mark that next stage is unlocked
            Map<String, Object> unlocked = PersistManager.loadParams(manager.activity, "unlocked");
            // Stages unlock one at a time up to 3. Winning stage 2 with 2 unlocked raises the
            // value to 3 and sets notifyUnlocked. Winning a stage below the highest unlocked
            // leaves it unchanged.
            int unlockedStages = (Integer) unlocked.get("unlocked_stages");
            if(unlockedStages < 3) {
                if(unlockedStages < stageId + 1) { // unlock next stage
                    unlocked.put("unlocked_stages", stageId + 1);
                    PersistManager.saveParams(manager.activity, "unlocked", unlocked);
                    notifyUnlocked = true;
                }
            }
            
            Map<String, Object> scores = PersistManager.loadParams(manager.activity, "scores");
            int prevScore = (Integer) scores.get("" + stageId);
            int curScore = digits.getResult();
            // Lower results rank better. A stored 45 is replaced by 38 but not by 50, and -1 ("no
            // time yet") is always replaced.
            if(curScore < prevScore || prevScore == -1) {
                scores.put("" + stageId, curScore);
                PersistManager.saveParams(manager.activity, "scores", scores);
            }
            
            manager.playSound(((GameManager)manager).win);
            GameScreen win = (GameScreen) manager.getScreen(GameManager.GAME);
            win.setStageId(stageId);
            win.setPhase(PHASE_WIN);
            win.setNotifyUnlocked(notifyUnlocked);
            manager.view.setNextScreen(win);
        }
        
        // Being caught: peeping while the lady's alert is active loses at once, whatever the
        // points.
        if(alert && peeping) { // alert when peeping mechanism is on
            manager.playSound(((GameManager)manager).hey);
            GameScreen lose = (GameScreen) manager.getScreen(GameManager.GAME);
            lose.setStageId(stageId);
            lose.setPhase(PHASE_LOSE);
            manager.view.setNextScreen(lose);
        }
        
    }
    
    private int pointsUpdateTime = 0;
    
    /**
     * Adds one point for each window longer than 100 ms spent peeping while not alert. The
     * accumulator resets to 0 and discards the overshoot, so with 16 ms frames a point lands every
     * 112 ms.
     */
    private void updatePoints(int delta) {
        pointsUpdateTime += delta;
        if(pointsUpdateTime > 100) {
            pointsUpdateTime = 0;

            if(peeping && !alert) { // we are peeping so +
                points++;
            }
            
            // Caps the score so drawHud's progress offset never passes the bar's full width.
            if(points > pointsToWin) {
                points = pointsToWin;
            }
        }
    }
    
    /**
     * Stays dormant for initSleepTime, then waits ladyRandomIdleTime while idle before switching
     * to alert. update then stops the idle loop and starts the alert animation in the same frame.
     */
    private void updateLadyState(int delta) {
        elapsedSleepTime += delta;
        
        if(elapsedSleepTime >= initSleepTime) {

            if(ladyOnIdle) {
                elapsedIdleTime += delta;
                // The frame that crosses the limit leaves alert unchanged; it is recomputed from
                // the alert animation on the next frame.
                if(elapsedIdleTime > ladyRandomIdleTime) {
                    elapsedIdleTime = 0;
                    ladyOnIdle = false;
                } else {
                    alert = false;
                }
            } else {
                
                
                // Past frame 15 of the alert animation, the device vibrates once, as a warning
                // before alert becomes true.
                if(!vibraPlayed && (ladyAlert.currentSpriteIndex() > 15)) {
                    vibraPlayed = true;
                    manager.vibra(500);
                }
                
                // Stage 3 needs one more frame before alert turns true.
                if(stageId == 3) {
                    alert = ladyAlert.currentSpriteIndex() >  21;
                } else {
                    alert = ladyAlert.currentSpriteIndex() >  20;
                }
                
            }
        } 
    }
    
    /**
     * peeping is recomputed only while the romance plays; otherwise it keeps its last value.
     */
    private void updateRomanceState(int delta) {
        if(coupleOnRomance) {
            peeping = coupleRomance.currentSpriteIndex() > 18;
        }
    }

    /**
     * Only the tutorial and game phases run the countdown. The paused phase updates nothing, which
     * freezes the animations and timers.
     */
    @Override
    public void update(int delta) {
        if(phase == PHASE_TUTORIAL) {
            digits.update(delta);
            updateTutorial(delta);
        } else if (phase == PHASE_GAME) {
            digits.update(delta);
    
            // State updates run before the animations, so a switch to alert made here takes effect
            // in this same frame.
            updateLadyState(delta);
            updateRomanceState(delta);
            
            if(ladyOnIdle) {
                ladyIdle.update(delta);
            } else {
                ladyIdle.stop();
                
                if(ladyAlert.isStopped()) {
                    // Gives the alert animation a new random wait within the stage's range before
                    // each restart; the returned time is only logged.
                    int alertTime = ladyAlert.resetRandomWait(DifficultyHelper.getAlertRandomMinTime(stageId), 
                        DifficultyHelper.getAlertRandomMaxTime(stageId));
                    Log.w(TAG, "[update] Lady alertTime -> " + alertTime );
                    // Starts the alert from the idle loop's current frame, so the pose carries
                    // over without a jump.
                    ladyAlert.startAt(ladyIdle.currentSpriteIndex());
                }
                ladyAlert.update(delta);
            }
            
            if(coupleOnRomance) {
                coupleRomance.update(delta);
            } else {
                coupleIdle.update(delta);
            }   
            
            // Scoring runs after the state updates so it sees this frame's alert and peeping. The
            // win and loss checks come last.
            updatePoints(delta);
            
            updateGameProgress(delta);
            
        } else if(phase == PHASE_LOSE) {
            // Result views only time the one-off result sound.
            playWinLoseElapsedTime += delta;
            if(playWinLoseElapsedTime > 700 && playLose) {
                playLose = false;
                manager.playSound(((GameManager)manager).lose);
            }
        } else if(phase == PHASE_WIN) {
            playWinLoseElapsedTime += delta;
            if(playWinLoseElapsedTime > 700 && playWin ) {
                playWin= false;
                manager.playSound(((GameManager)manager).levelup);
            }
        }
    }

    @Override
    public void input() {

    }
    
    /**
     * Seeded from the clock. The field is initialised at construction, so it is ready when init
     * draws the first idle time.
     */
    private Random random = new Random(System.currentTimeMillis());
    
    /**
     * Lets outside code pause the game; it has no effect in other phases.
     */
    public void pauseGame() {
        if(phase == PHASE_GAME) {
            phase = PHASE_PAUSED;
            // stop counting
            digits.setCount(false);
        }
    }
    
    /**
     * Back toggles between game and pause. From a result view it returns to the selection screen,
     * and after a win it passes on the unlock notice, as the "next" button does.
     */
    @Override
    public void onBackPressed() {
        Log.w(TAG, "onBackPressed  phase ->  " + phase);
        if(phase == PHASE_GAME) {
            phase = PHASE_PAUSED;
            // stop counting
            digits.setCount(false);
        } else if(phase == PHASE_PAUSED) {
            phase = PHASE_GAME;
            // reset time and resume counting again
            digits.reset();
            digits.setCount(true);
           
        } else if(phase == PHASE_LOSE) {
            manager.view.setNextScreen(manager.getScreen(GameManager.SELECTION));
        } else if(phase == PHASE_WIN) {
            if(notifyUnlocked) {
                SelectionScreen selectionScreen = (SelectionScreen) manager.getScreen(GameManager.SELECTION);
                selectionScreen.setNotify(true);
                selectionScreen.setNotifyType(SelectionScreen.NOTIFY_GIRL_UNLOCKED);
                manager.view.setNextScreen(selectionScreen);
            } else {
                manager.view.setNextScreen(manager.getScreen(GameManager.SELECTION));
            }
        }
    }
    
    @Override
    protected void touchDown(int x, int y) {
        // Moves the touch into background coordinates, matching the translate in draw.
        x -= transX;
        y -= transY;
        
        // The music toggle takes priority and consumes the touch in every phase.
        if(musicOnOffPressDown(x, y)) {
            return;
        } else if(phase != PHASE_PAUSED && phase != PHASE_TUTORIAL && phase != PHASE_LOSE && phase != PHASE_WIN && pause.rect().contains(x, y)) {
            // Only marks the button as pressed; touchUp does the pausing, so a press happens on
            // release.
            pause.setPressed(true);
        } 

        // In the tutorial, any touch starts a game screen for this stage, but only after the full
        // tutorial has been seen at least once.
        if(phase == PHASE_TUTORIAL) {
            // end of tutorial 
            if(!GameManager.SHOW_ALL_TUTORIAL_FIRST_TIME) return;
            
            GameScreen game = (GameScreen) manager.getScreen(GameManager.GAME);
            game.setStageId(stageId);
            game.setPhase(PHASE_GAME);
            manager.view.setNextScreen(game);
            
        } 
        
        if(phase == PHASE_GAME) {
            // Pressing temptation starts the romance from the couple's current idle frame. If the
            // romance is already running, it is turned forward again, so re-pressing while it runs
            // back resumes it.
            if(temptation.touched(x, y)) {
                temptation.setPressed(true);
                if(coupleRomance.isStopped()) {
                    coupleRomance.startAt(coupleIdle.currentSpriteIndex());
                    coupleOnRomance = true;
                    coupleIdle.stop();
                } else {
                    coupleRomance.setDir(SpriteAnimation.Dir.FWD);
                }
            }
        } else if(phase == PHASE_PAUSED) {
            if(cont.touched(x, y)) {
                cont.setPressed(true);
            } else if(exit.touched(x, y)) {
                exit.setPressed(true);
            }
        }
        
        if(phase == PHASE_LOSE) {
            if(menu.touched(x, y)) {
                menu.setPressed(true);
            } else if(replay.touched(x, y)) {
                replay.setPressed(true);
            }
        }
        
        if(phase == PHASE_WIN) {
            if(replay.touched(x, y)) {
                replay.setPressed(true);
            } else if(next.touched(x, y)) {
                next.setPressed(true);
            }
        }
    }

    @Override
    protected void touchMove(int x, int y) {
             
    }

    /**
     * Pressed buttons act on release here, after touchDown has marked them pressed.
     */
    @Override
    protected void touchUp(int x, int y) {
        x -= transX;
        y -= transY;
        
        if(phase != PHASE_PAUSED && phase != PHASE_TUTORIAL && phase != PHASE_LOSE && phase != PHASE_WIN && pause.isPressed()) {
            pause.setPressed(false);
            phase = PHASE_PAUSED;
            // stop counting
            digits.setCount(false);
        } 
            
        if(phase == PHASE_GAME) {
            // Releasing temptation sends the romance back. When it ends,
            // singleAnimationWithTriggerStopped restores the couple's idle loop.
            if(temptation.isPressed()) {
                temptation.setPressed(false);
                coupleRomance.triggerSingleBack();
            }
        } else if(phase == PHASE_PAUSED) {
            // Resuming restores the game phase and restarts the countdown through reset, as
            // onBackPressed does.
            if(cont.isPressed()) {
                cont.setPressed(false);
                phase = PHASE_GAME;
                // reset time and resume counting again
                digits.reset();
                digits.setCount(true);
            } else if(exit.isPressed()) {
                exit.setPressed(false);
                ((GameManager)manager).airpush.startSmartWallAd();
                manager.view.setNextScreen(manager.getScreen(GameManager.SELECTION));
            }
        }
        
        if(phase == PHASE_LOSE) {
            if(menu.isPressed()) {
                ((GameManager)manager).airpush.startSmartWallAd();
                manager.view.setNextScreen(manager.getScreen(GameManager.SELECTION));
            } else if(replay.isPressed()) {
                // Replay starts the same stage over in the game phase.
                GameScreen gameScreen = (GameScreen) manager.getScreen(GameManager.GAME);
                gameScreen.setStageId(stageId);
                gameScreen.setPhase(PHASE_GAME);
                manager.view.setNextScreen(gameScreen);
            }
        }
        
        if(phase == PHASE_WIN) {
            // "Next" goes back to selection, setting the unlock notice when this win unlocked a
            // stage.
            if(next.isPressed()) {
                ((GameManager) manager).chartboost.showInterstitial();
                if(notifyUnlocked) {
                    SelectionScreen selectionScreen = (SelectionScreen) manager.getScreen(GameManager.SELECTION);
                    selectionScreen.setNotify(true);
                    selectionScreen.setNotifyType(SelectionScreen.NOTIFY_GIRL_UNLOCKED);
                    manager.view.setNextScreen(selectionScreen);
                } else {
                    manager.view.setNextScreen(manager.getScreen(GameManager.SELECTION));
                }
            } 
            
            if(replay.isPressed()) {
                ((GameManager) manager).chartboost.showInterstitial();
                GameScreen gameScreen = (GameScreen) manager.getScreen(GameManager.GAME);
                gameScreen.setStageId(stageId);
                gameScreen.setPhase(PHASE_GAME);
                manager.view.setNextScreen(gameScreen);
            }
        }
    }
    
    /**
     * Resyncs the icon with musicEnabled every frame, so it follows changes made outside this
     * screen.
     */
    private void drawMusicButton(Canvas canvas) {
        musicOnOff.setPressed(!manager.musicEnabled);
        musicOnOff.draw(canvas);
    }
    
    /**
     * Draws the countdown frame at the bottom left, with the progress bar to its right and the
     * optional best time at the top left.
     */
    private void drawHud(Canvas canvas) {
        canvas.drawBitmap(timeFrame, 0, 
                theight - timeFrame.getHeight(), null);
        canvas.drawBitmap(progressFrame, timeFrame.getWidth(), 
                theight - progressFrame.getHeight(), null);
        
        canvas.save();
        // Clips to the area right of the time frame, plus 2 px, so the part of the fill bar slid
        // left of it stays hidden.
        canvas.clipRect(timeFrame.getWidth() + 2, theight - progressFrame.getHeight(), 
                twidth, theight);
        
        // Slides the fill in proportion to the score. With a 400 px bar and 50 of 100 points, the
        // offset is 200, so half the fill shows; at 0 points none shows. pointsToWin must be
        // nonzero.
        int movePointsOffset = progressValue.getWidth() * points / pointsToWin;
        
        canvas.drawBitmap(progressValue, timeFrame.getWidth() - progressValue.getWidth()
                + movePointsOffset, 
                theight - progressValue.getHeight(), null);
        
        canvas.restore();
        
        // The best time is hidden in the tutorial and when no time is stored yet.
        if(phase != PHASE_TUTORIAL && bestTime != -1) {
            canvas.drawBitmap(bestTimeFrame, 0, 0, null);
            
            bestTimesDigits.draw(canvas, bestTimesDigits.getDigitWidth() * 2, 
                bestTimesDigits.getDigitHeight() / 8, bestTime);
        }
        
        if(phase != PHASE_PAUSED && phase != PHASE_TUTORIAL) {
            // Draws the pause bitmap directly; the button is skipped while paused and in the
            // tutorial, where it is not created.
            canvas.drawBitmap(pause.bitmap(), pause.rect().left, pause.rect().top, null);
        }
        
        // draw timing digits
        digits.draw(canvas, 
                digits.getDigitWidth() * 3 / 2, theight - digits.getDigitHeight() * 10 / 8);
    }
    
    /**
     * Centres the pause panel, then draws the continue and exit buttons laid out over it in init.
     */
    private void drawPause(Canvas canvas) {
        canvas.drawBitmap(pauseFrame, 
                twidth/2 - pauseFrame.getWidth()/2, 
                theight/2 - pauseFrame.getHeight()/2, null);
        cont.draw(canvas);
        exit.draw(canvas);
    }
    
    
    /**
     * Caption flags set by updateTutorial on its timeline and read by drawTutorial.
     */
    private boolean showTxt1 = false;
    private boolean showTxt2 = false;
    private boolean showTxt3 = false;
    private boolean showTxt4 = false;
    private long tutTime = 0;
    
    /**
     * Shows still frames of the lady on the left and the couple right-aligned, the temptation
     * button, and whichever caption is set, each at its own spot.
     */
    private void drawTutorial(Canvas canvas) {
        canvas.drawBitmap(leftScreen, 0, 0, null);
        canvas.drawBitmap(rightScreen, twidth - rightScreen.getWidth(), 0, null);
        temptation.draw(canvas);
        
        if(showTxt1) {
            canvas.drawBitmap(tut1, twidth/2, theight - tut1.getHeight() * 5/2, null);
        }
        
        if(showTxt2) {
            canvas.drawBitmap(tut2, twidth/2 - tut2.getWidth()/2, 
                    theight/2 - tut2.getHeight()/2, null);
        }
        
        if(showTxt3) {
            canvas.drawBitmap(tut3, twidth - tut3.getWidth(), 
                    theight/2 - tut3.getHeight()/3, null);
        }
        
        if(showTxt4) {
            canvas.drawBitmap(tut4, 0, 
                    theight/2, null);
        }
    }
    
    /**
     * Centres the background and the lose banner, then draws the exit and replay buttons.
     */
    private void drawLose(Canvas canvas) {
        canvas.drawBitmap(background, twidth / 2 - background.getWidth() / 2,
            theight / 2 - background.getHeight() / 2, null);

        canvas.drawBitmap(lose, twidth / 2 - lose.getWidth() / 2, theight / 2 - lose.getHeight()
            / 2, null);

        menu.draw(canvas);
        replay.draw(canvas);
    }
    
    /**
     * Same layout as drawLose, with the win banner and the replay and next buttons.
     */
    private void drawWin(Canvas canvas) {
        canvas.drawBitmap(background, twidth / 2 - background.getWidth() / 2,
        theight / 2 - background.getHeight() / 2, null);

        canvas.drawBitmap(win, twidth / 2 - win.getWidth() / 2, theight / 2 - win.getHeight()
            / 2, null);
        replay.draw(canvas);
        next.draw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // Saved and restored around the translate, so the offset does not build up from frame to
        // frame.
        canvas.save();

        canvas.translate(transX, transY);
        
        if(phase == PHASE_TUTORIAL) {
            drawTutorial(canvas);
        }

        // The paused phase draws the frozen scene first; drawPause then overlays the menu.
        if(phase == PHASE_GAME || phase == PHASE_PAUSED) {
            // draw lady
            if(ladyOnIdle) {
                ladyIdle.draw(0, 0, canvas);
            } else {
                ladyAlert.draw(0, 0, canvas);
            }
            
            // draw couple
            if(coupleOnRomance) {
                // Both couple animations right-align on the idle sprite's width, so they share the
                // same x.
                coupleRomance.draw(twidth - coupleIdle.currentSprite().getWidth(), 0, canvas);
            } else {
                coupleIdle.draw(twidth - coupleIdle.currentSprite().getWidth(), 0, canvas);
            }

            temptation.draw(canvas);
        }
        
        if(phase == PHASE_PAUSED) {
            drawPause(canvas);
        }
        
        if(phase  == PHASE_LOSE) {
            drawLose(canvas);
        }
        
        if(phase  == PHASE_WIN) {
            drawWin(canvas);
        }
        


        // Result views hide the HUD; the music button is drawn last so it stays on top.
        if(phase != PHASE_LOSE && phase != PHASE_WIN) {
            drawHud(canvas);
        }
      
        
        drawMusicButton(canvas);
        canvas.restore();
    }
    
    /**
     * Runs when the romance has finished back: restarts the couple's idle loop with a fresh wait
     * and clears coupleOnRomance, so update and draw switch back to idle.
     */
    @Override
    public void singleAnimationWithTriggerStopped() {
        coupleIdle.start();
        coupleIdle.resetRandomWait();
        coupleOnRomance = false;
    }

    /**
     * Runs when the alert animation has finished back: draws a new idle length the same way init
     * does, returns the lady to idle and re-arms the one-time vibration. elapsedIdleTime was
     * already zeroed when the alert began.
     */
    @Override
    public void singleAnimationWithBackStopped() {
        ladyRandomIdleTime = DifficultyHelper.getIdleRandomMinTime(stageId) + 
                random.nextInt(DifficultyHelper.getIdleRandomMaxTime(stageId) 
                - DifficultyHelper.getIdleRandomMinTime(stageId));
        Log.w(TAG, "[singleAnimationWithBackStopped] ladyRandomIdleTime -> " + ladyRandomIdleTime);
        
        ladyIdle.start();
        ladyOnIdle = true;
        Log.w(TAG, "[singleAnimationWithBackStopped] ladyOnIdle -> " + ladyOnIdle);
        vibraPlayed = false;
    }
    
    /**
     * On a hit, flips musicEnabled, updates the icon, saves the new value under "settings" and
     * starts or pauses the music. Returning true tells touchDown to stop there.
     */
    protected boolean musicOnOffPressDown(int x, int y) {
        if(musicOnOff.touched(x, y)) {
            // update music strategy
            manager.musicEnabled = !manager.musicEnabled;
            musicOnOff.setPressed(!manager.musicEnabled);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("musicEnabled", manager.musicEnabled);
            PersistManager.saveParams(manager.activity, "settings", params);
            if(manager.musicEnabled) 
                manager.playMusic();
            else 
                manager.pauseMusic();
            return true;
        }
        return false;
    }
}
