/*
 * Stage selection screen: init loads bitmaps, reads the unlocked-stage count and best times
 * through PersistManager, and lays out three stage buttons, a back button and a music toggle in
 * the background's own coordinates. draw translates the canvas by the background offset and the
 * touch handlers subtract the same offset, so drawing and hit tests share one coordinate space.
 * touchDown only marks buttons as pressed, and touchUp then acts on those flags: it goes back to
 * the main menu, starts a stage, or, when the ad manager refuses play, starts a fading notice that
 * update advances each frame. init must run before draw, update or any touch, since they read the
 * fields it sets.
 */
package com.cynetec.hr;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.talvoro.hr.R;
import com.velletra.game.AbstractScreen;
import com.velletra.game.BaseActivity;
import com.velletra.game.PersistManager;
import com.velletra.game.StateImageButton;

import java.util.HashMap;
import java.util.Map;

public class SelectionScreen extends AbstractScreen {
	// Bitmaps
	private Bitmap background;
	private Bitmap logo;
	private StateImageButton musicOnOff;
	/**
	 * Background size; every layout position and hit test uses this space rather than the screen
	 * size.
	 */
	private int twidth;
	private int theight;
	/**
	 * Offset of the background on the screen, from the inherited transX helper; draw translates by
	 * it and the touch handlers subtract it.
	 */
	private int transX;
	private int transY;
	private StateImageButton 	back;
	private StateImageButton[] 	stages;
	private Bitmap bestScore;
	private Digits digits;
	/**
	 * Best time per stage, index 0 for stage 1; -1 means no time recorded and hides that stage's
	 * label.
	 */
	private int[] bestTimes;
	private Bitmap newGirl;
	/**
	 * While true, update runs the notice timer and fade; update clears it once alpha reaches 0.
	 */
	private boolean notify = false;
	private int notifyType = NOTIFY_GIRL_UNLOCKED;
	private Paint alphaPaint;
	private int alpha = 255;
	/**
	 * Fade state of the notice: showUnlockedTime counts the 2000 ms hold, and lastAlphaTime counts
	 * toward the next 80 ms fade step.
	 */
	private long lastAlphaTime = 0;
	private long showUnlockedTime = 0;
	/**
	 * Lets the unlock sound play only once per instance, since nothing shown sets it back to true.
	 */
	private boolean playNotify = true;
	public static final int NOTIFY_GIRL_UNLOCKED = 0;
	public static final int NOTIFY_INTERNET_RESTRICTION = 1;
	
	public SelectionScreen(GameManager manager, Resources res, float width,
			float height) {
		super(manager, res, width, height);
	}
	
	public void setNotify(boolean notify) {
		this.notify = notify;
	}
	
	public void setNotifyType(int type) {
		this.notifyType = type;
	}
	
	public void init() {
		background = decodeBitmap(R.drawable.background);
		logo = decodeBitmap(R.drawable.logo);
		transX = transX(width, background.getWidth());
		transY = transX(height, background.getHeight());
		twidth = background.getWidth();
		theight = background.getHeight();
		Bitmap[] music = new Bitmap[] { decodeBitmap(R.drawable.hud_sound_on), decodeBitmap(R.drawable.hud_sound_off) };
		// Placed a tenth of its width in from the right edge and a tenth of its height down; e.g.
		// twidth 800 and a 60 by 60 icon give x 734 and y 6.
		musicOnOff = StateImageButton.create(music, 
				twidth - (music[0].getWidth() * 11 / 10), 
				music[0].getHeight() * 1 / 10,
				false);
		disposables.add(musicOnOff);
		// The pressed state mirrors music being off.
		musicOnOff.setPressed(!manager.musicEnabled);
		
		// Read params
		@SuppressWarnings("unchecked")
		Map<String, Object> unlocked = PersistManager.loadParams(manager.activity, "unlocked");
		int unlockedStages = 0;
		// A first run has no saved map, so one stage is unlocked and saved, and later runs take
		// the else branch.
		if (unlocked == null) {
			unlocked = new HashMap<String, Object>();
			// Default one stage unlocked
			unlockedStages = 1;
			unlocked.put("unlocked_stages", unlockedStages);
			PersistManager.saveParams(manager.activity, "unlocked", unlocked);
		} else {
			unlockedStages = (Integer)unlocked.get("unlocked_stages");
		}
		
		@SuppressWarnings("unchecked")
		Map<String, Object> scores = PersistManager.loadParams(manager.activity, "scores");
		if (scores == null) {
			// -1 marks each stage as having no best time yet, and draw skips the label for it.
			scores = new HashMap<String, Object>();
			scores.put("1", -1);
			scores.put("2", -1);
			scores.put("3", -1);
			PersistManager.saveParams(manager.activity, "scores", scores);
		}	
		bestTimes = new int[3];
		bestTimes[0] = (Integer)scores.get("1");
		bestTimes[1] = (Integer)scores.get("2");
		bestTimes[2] = (Integer)scores.get("3");		
		
		digits = new Digits(resources);
		digits.init();
		Bitmap[] b = new Bitmap[] { decodeBitmap(R.drawable.btn_back), decodeBitmap(R.drawable.btn_back_pressed) };
		back = StateImageButton.create(b, twidth - b[0].getWidth(), theight - b[0].getHeight(), false);
		disposables.add(back);
		
		stages = new StateImageButton[3];
		
		b = new Bitmap[] { decodeBitmap(R.drawable.btn_stage1), decodeBitmap(R.drawable.btn_stage1_pressed) };
		// The shared top edge of the buttons, centred vertically. For example, theight 480 and
		// button height 100 give 240 - 50 = 190.
		int y = theight / 2 - b[0].getHeight() * 10 / 20;
		// All stage buttons are laid out by the width of the first one
		int stageWidth = b[0].getWidth();
		// Stage k is locked when unlockedStages < k, so stage 1 stays open with the default of 1;
		// only stages 2 and 3 get a third, locked bitmap. With stage width 200 and twidth 800 the
		// left edges are 100, 300 and 500, a row centred on 400.
		stages[0] = StateImageButton.create(b, twidth / 2 - b[0].getWidth() * 3 / 2, y, unlockedStages < 1);
		b = new Bitmap[] { 
			decodeBitmap(R.drawable.btn_stage2), 
			decodeBitmap(R.drawable.btn_stage2_pressed),
			decodeBitmap(R.drawable.btn_stage2_locked)
		};
		stages[1] = StateImageButton.create(b, twidth / 2 - stageWidth / 2, y, unlockedStages < 2);
		b = new Bitmap[] { 
				decodeBitmap(R.drawable.btn_stage3), 
				decodeBitmap(R.drawable.btn_stage3_pressed),
				decodeBitmap(R.drawable.btn_stage3_locked)
			};
		stages[2] = StateImageButton.create(b, twidth / 2 + stageWidth / 2, y, unlockedStages < 3);
		
		disposables.add(stages[0]);
		disposables.add(stages[1]);
		disposables.add(stages[2]);
		bestScore = decodeBitmap(R.drawable.bg_best);
		alphaPaint = new Paint();
		newGirl = decodeBitmap(R.drawable.label_new_girl_unlocked);
	}
	
	/**
	 * Once notify is set, the notice holds at full alpha for 2000 ms, then loses 8 alpha each time
	 * more than 80 ms has gathered, so 255 reaches 0 after 32 steps, roughly 2.6 s; the
	 * girl-unlocked sound plays when the fade begins.
	 */
	public void update(int elapsedTime) {
		if (notify) {
			showUnlockedTime += elapsedTime;
			if (showUnlockedTime > 2000) {
				lastAlphaTime += elapsedTime;
				if (lastAlphaTime > 80) {
					lastAlphaTime = 0;
					alpha -= 8;
					if (alpha <= 0) {
						alpha = 0;
						notify = false;
					}				
					alphaPaint.setAlpha(alpha);
				}
				if (notifyType == NOTIFY_GIRL_UNLOCKED && playNotify) {
					playNotify = false;
					manager.playSound(((GameManager)manager).episodeup);
				}
			}
			
		}
	}

	private void drawMusicButton(Canvas canvas) {
		musicOnOff.setPressed(!manager.musicEnabled);
		musicOnOff.draw(canvas);
	}
	
	public void draw(Canvas canvas) {
		canvas.save();
		// Translate
		canvas.translate(transX,transY);
		// Background
		canvas.drawBitmap(background, 0, 0, null);
		canvas.drawBitmap(logo, twidth / 2 - logo.getWidth() / 2, 0, null);
		
		for (int i = 0; i < stages.length; ++i) {
			StateImageButton stage = stages[i];

			stage.draw(canvas);
			// Centres the label under the stage bitmap; small displays (height 240 or less) get a
			// larger gap, e.g. a 30 px label sits 20 px below the button instead of 7.
			float bx = stage.rect().left + stage.bitmap().getWidth() / 2 - bestScore.getWidth() / 2;
			float by;
			if (BaseActivity.DISP_HEIGHT <= 240) {
				by = stage.rect().bottom + (bestScore.getHeight() * 2 / 3);
			} else {
				by = stage.rect().bottom + bestScore.getHeight() / 4;
			}
			// Draw best score
			int time = bestTimes[i];
			if (time != -1) {
				canvas.drawBitmap(bestScore, bx, by, null);
				// Digits start two digit widths into the label and an eighth of a digit height
				// down.
				digits.draw(canvas, bx + digits.getDigitWidth() * 2, by + digits.getDigitHeight() / 8, time);
			}
		}
		
		// Back button
		canvas.drawBitmap(back.bitmap(), back.rect().left, back.rect().top, null);
		// Only the girl-unlocked notice has an image here; a restriction notice runs its timer
		// without drawing anything on this screen.
		if (notify && notifyType == NOTIFY_GIRL_UNLOCKED) {
			canvas.drawBitmap(newGirl, 
					twidth / 2 - newGirl.getWidth() / 2,
					theight / 2 - newGirl.getHeight() / 2,
					alphaPaint);
		}
		// Drawn last so the toggle stays above the notice, with its state refreshed from
		// manager.musicEnabled each frame.
		drawMusicButton(canvas);
		canvas.restore();
	}
	
	public void input() {
	}
	
	public void onBackPressed() {
		// The menu screen in menu mode, the same target the back button uses.
		MainMenu menu = ((MainMenu)manager.getScreen(GameManager.MAIN_MENU));
		menu.setMode(MainMenu.MODE_MENU);
		manager.view.setNextScreen(menu);
	}
	
	@Override
	protected void touchDown(int pointX, int pointY) {
		// Screen points become background coordinates by removing the draw offset.
		int x = pointX - transX;
		int y = pointY - transY;
		// A tap on the music toggle is consumed and presses nothing else.
		if (!musicOnOffPressDown(x, y)) {
			if (back.rect().contains(x, y)) {
				back.setPressed(true);
			}

			for (int i = 0; i < stages.length; ++i) {
				// Locked stages never become pressed, so touchUp cannot start them.
				if (stages[i].isLocked()) {
					continue;
				}
				if (stages[i].rect().contains(x, y)) {
					stages[i].setPressed(true);
				}
			}
		}	
	}
	
	@Override
	protected void touchUp(int pointX, int pointY) {
		int x = pointX - transX;
		int y = pointY - transY;

		// Release acts on the pressed flags set by touchDown, not on where the finger lifts.
		if (back.isPressed()) {
			MainMenu menu = ((MainMenu)manager.getScreen(GameManager.MAIN_MENU));
			menu.setMode(MainMenu.MODE_MENU);
			manager.view.setNextScreen(menu);
			back.setPressed(false);
		}
		for (int i = 0; i < stages.length; ++i) {
			if (!stages[i].isPressed()) {
				continue;
			}
			// The break means only the first pressed stage is handled; if canPlay refuses, the
			// stage is unpressed and the restriction notice restarts at full alpha with its hold
			// timer at zero.
			if (manager.adManager.canPlay()) {
				GameScreen gamescreen = (GameScreen)manager.getScreen(GameManager.GAME);
				int stageId = i + 1;
				gamescreen.setStageId(stageId);
				// Stage 1 starts with the tutorial, and every later stage starts with the game.
				if (stageId == 1) {
					gamescreen.setPhase(GameScreen.PHASE_TUTORIAL);
				} else {
					gamescreen.setPhase(GameScreen.PHASE_GAME);
				}
				manager.view.setNextScreen(gamescreen);
				stages[i].setPressed(false);
			} else {
				showUnlockedTime = 0;
				alpha = 255;
				alphaPaint.setAlpha(alpha);
				setNotifyType(SelectionScreen.NOTIFY_INTERNET_RESTRICTION);
				setNotify(true);
				stages[i].setPressed(false);
			}
			break;
		}
	}

	@Override
	protected void touchMove(int x, int y) {
		
	}
	
	/**
	 * Toggles music when the touch hits the toggle, saves the new flag under the settings key and
	 * plays or pauses to match; returning true makes touchDown stop there.
	 */
	protected boolean musicOnOffPressDown(int x, int y) {
		boolean touched = false;
		if (musicOnOff.touched(x, y)) {
			manager.musicEnabled = !manager.musicEnabled;
			musicOnOff.setPressed(!manager.musicEnabled);
			@SuppressWarnings("unchecked")
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("musicEnabled", manager.musicEnabled);
			PersistManager.saveParams(manager.activity, "settings", params);
			if (manager.musicEnabled) {
				manager.playMusic();
			} else {
				manager.pauseMusic();
			}
			
			touched = true;
		}
		return touched;
	}
}
