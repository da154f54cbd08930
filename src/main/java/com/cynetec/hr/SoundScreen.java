/*
 * Asks at start whether to play sound, with two buttons under a centred label; either choice
 * stores musicEnabled under the settings key, starts or pauses music and moves to the main menu in
 * menu mode. Drawing uses screen coordinates directly, with the background centred rather than
 * translated. touchDown marks a button pressed and touchUp acts on that flag, which onBackPressed
 * reuses by faking a press on the exit button.
 */
package com.cynetec.hr;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import com.talvoro.hr.R;
import com.velletra.game.AbstractScreen;
import com.velletra.game.PersistManager;
import com.velletra.game.StateImageButton;

import java.util.HashMap;
import java.util.Map;

public class SoundScreen extends AbstractScreen {
	// Bitmaps
	private Bitmap background;
	private Bitmap logo;
	private StateImageButton yes;
	private StateImageButton no;
	private Bitmap soundFrame;
	private GameManager manager;
	
	public SoundScreen(GameManager manager, Resources res, float width,
			float height) {
		super(manager, res, width, height);
		this.manager = manager;
	}
	
	public void init() {
		background = decodeBitmap(R.drawable.background);
		soundFrame = decodeBitmap(R.drawable.label_sound);
		logo = decodeBitmap(R.drawable.logo);
		Bitmap[] b = new Bitmap[] { decodeBitmap(R.drawable.btn_yes), decodeBitmap(R.drawable.btn_yes_pressed) };
		// Yes is left-aligned with the label and exit right-aligned with it, both half a label
		// height below centre; e.g. width 800 and a 400 px label give yes at x 200 and exit ending
		// at 600. The label ends at height/2, so the gap is half its height.
		int x = (int)width / 2 - soundFrame.getWidth() * 2 / 4;
		int y = (int)height / 2 + soundFrame.getHeight() / 2;
		yes = StateImageButton.create(b, x, y, false);
		disposables.add(yes);
		b = new Bitmap[] { decodeBitmap(R.drawable.btn_exit), decodeBitmap(R.drawable.btn_exit_pressed) };
		x = (int)width / 2 + soundFrame.getWidth() * 2 / 4 - b[0].getWidth();
		no = StateImageButton.create(b, x, y, false);
		disposables.add(no);
	}
	
	public void update(int elapsedTime) {
		
	}

	public void draw(Canvas canvas) {
		// Background
		canvas.drawBitmap(background, 
				width / 2 - background.getWidth() / 2, 
				height / 2 - background.getHeight() / 2,
				null);		
		canvas.drawBitmap(logo, width / 2 - logo.getWidth() / 2, 0, null);
		canvas.drawBitmap(soundFrame, 
				width / 2 - soundFrame.getWidth() / 2, 
				height / 2 - soundFrame.getHeight(),
				null);
		yes.draw(canvas);
		no.draw(canvas);
	}
	
	public void input() {
	}
	
	public void onBackPressed() {
		Log.i(TAG, "*** onBackPressed ***");
		yes.setPressed(false);
		no.setPressed(true);
		// touchUp ignores its coordinates, so (0, 0) just triggers the exit choice: music off,
		// saved, then the menu.
		touchUp(0, 0);
	}
	
	@Override
	protected void touchDown(int x, int y) {
		if (yes.rect().contains(x, y)) {
			yes.setPressed(true);
		} else if (no.rect().contains(x, y)) {
			no.setPressed(true);
		}
	}
	
	@Override
	protected void touchUp(int pointX, int pointY) {
		boolean saveMusic = false;
		// Yes wins if both were pressed; with neither pressed nothing is saved and the screen
		// stays.
		if (yes.isPressed()) {
			yes.setPressed(false);
			manager.musicEnabled = true;
			saveMusic = true;
		} else if (no.isPressed()) {
			no.setPressed(false);
			manager.musicEnabled = false;
			saveMusic = true;
		}
		if (saveMusic) {
			Log.i(this.getClass().getSimpleName(), "manager.musicEnabled -> " + manager.musicEnabled);
			@SuppressWarnings("unchecked")
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("musicEnabled", manager.musicEnabled);
			PersistManager.saveParams(manager.activity, "settings", params);
			if (manager.musicEnabled) {
				manager.playMusic();
			} else {
				manager.pauseMusic();
			}
			MainMenu menu = ((MainMenu)manager.getScreen(GameManager.MAIN_MENU));
			menu.setMode(MainMenu.MODE_MENU);
			manager.view.setNextScreen(menu);
		}
	}

	@Override
	protected void touchMove(int x, int y) {
		
	}
}
