/*
 * Shows the vendor logo on black for the first second, draws nothing from 1000 to 1200 ms, then
 * shows the game logo until 3000 ms, timed by the elapsed milliseconds that update adds up. Past
 * 3000 ms, or on the first tap, it requests the sound screen, and nextScreenSet makes that request
 * happen once.
 */
package com.cynetec.hr;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.talvoro.hr.R;
import com.velletra.game.AbstractScreen;

/**
 * Timed splash screen that moves on to the sound question, either by itself or when tapped.
 */
public class SplashScreen extends AbstractScreen {
	// Used in splash screen
	// Bitmaps
	private Bitmap vendorLogo;
	private Bitmap gameLogo;
	private boolean showVendorLogo = true;
	private boolean showGameLogo = false;
	private long elapsedSplashTime = 0;
	private boolean goToMenu = false;
	/**
	 * Set by whichever path asks for the sound screen first, so a tap followed by the timeout, or
	 * repeated taps, do not request it again.
	 */
	private boolean nextScreenSet = false;
	
	public SplashScreen(GameManager manager, Resources res, float width,
			float height) {
		super(manager, res, width, height);
	}
	
	public void init() {
		vendorLogo = decodeBitmap(R.drawable.chilli_logo);
		gameLogo = decodeBitmap(R.drawable.logo);
	}
	
	public void update(int elapsedTime) {
		elapsedSplashTime += elapsedTime;
		if (elapsedSplashTime > 1000) {
			showVendorLogo = false;
		}
		if (elapsedSplashTime > 1200) {
			showGameLogo = true;
		}
		// This check runs after the 1200 ms one, so past 3000 ms each update turns the game logo
		// on and then off again.
		if (elapsedSplashTime > 3000) {
			showGameLogo = false;
			goToMenu = true;
		}
		if (goToMenu && !nextScreenSet) {
			nextScreenSet = true;
			manager.view.setNextScreen(manager.getScreen(GameManager.SOUND_SCREEN));
		}
	}
	
	public void draw(Canvas canvas) {
		if (showVendorLogo) {
			canvas.drawColor(Color.BLACK);
			canvas.drawBitmap(vendorLogo, 
					width / 2 - vendorLogo.getWidth() / 2, 
					height / 2 - vendorLogo.getHeight() / 2,
					null);
		}
		if (showGameLogo) {
			canvas.drawColor(Color.BLACK);
			canvas.drawBitmap(gameLogo, 
					width / 2 - gameLogo.getWidth() / 2, 
					height / 2 - gameLogo.getHeight() / 2, 
					null);
		}
	}
	
	public void onBackPressed() {

	}
	
	public void input() {
	}

	@Override
	protected void touchDown(int x, int y) {
		// Skip splash screen
		if (!nextScreenSet) {
			nextScreenSet = true;
			manager.view.setNextScreen(manager.getScreen(GameManager.SOUND_SCREEN));
		}
	}
	
	@Override
	protected void touchUp(int x, int y) {
	}

	@Override
	protected void touchMove(int x, int y) {
	}
}
