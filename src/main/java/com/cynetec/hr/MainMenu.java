/*
 * Runs the game's main menu as one screen class with three modes: the menu itself, an options page
 * and an about page. The mode must be set through setMode before init runs, because init only
 * loads the bitmaps and builds the buttons that mode uses. Every mode change, and the return to
 * the menu, fetches the shared MAIN_MENU screen, sets its mode and hands it to the view as the
 * next screen. Touch handling shifts screen coordinates by the same offset that draw translates
 * by, so button rectangles and drawing both work in background-image coordinates. Sound and
 * vibration toggles are written to the manager's flags and saved under "settings" straight away.
 */
package com.cynetec.hr;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import com.talvoro.hr.R;
import com.velletra.game.AbstractScreen;
import com.velletra.game.BaseActivity;
import com.velletra.game.PersistManager;
import com.velletra.game.StateImageButton;

import java.util.HashMap;
import java.util.Map;

public class MainMenu extends AbstractScreen {

	/**
	 * Mode values compared against mode; MODE_MENU is 0, which is also the default of the mode
	 * field.
	 */
	public static int MODE_MENU = 0;
	public static int MODE_OPTIONS = 1;
	public static int MODE_ABOUT = 2;
	
	private int mode;
	
	private StateImageButton play;
	
	private StateImageButton[] buttons;
	
	private Bitmap background, logo, optionLabel, bgGirlRight, bgGirlLeft;
	
	private StateImageButton[] music, vibra;
	
	private Bitmap musicLabel, vibraLabel;
	
	private StateImageButton back;
	
	/**
	 * Which of the two music or vibra buttons is shown and active in options mode: 0 means
	 * enabled, 1 means disabled.
	 */
	private int musicIndex, vibraIndex;
	
	/**
	 * Offset from screen to background coordinates; touch points are shifted by it and draw
	 * translates the canvas by it.
	 */
	private int transY, transX;
	/**
	 * Size of the background bitmap; all button and label positions are computed relative to it.
	 */
	private int twidth, theight;
	
	private Bitmap aboutLabel;
	
	private String[] aboutLines;
	
	private StateImageButton musicOnOff;
	
	public MainMenu(GameManager manager, Resources resources, float width, float height) {
		super(manager, resources, width, height);
		manager.leadboltAD.loadAd();
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public void init() {
		background = decodeBitmap(R.drawable.background);
		// Both offsets come from the inherited transX helper, fed the screen size and background
		// size for each axis.
		transX = transX(width, background.getWidth());
		transY = transX(height, background.getHeight());
		
		twidth = background.getWidth();
		theight = background.getHeight();
		
		logo = decodeBitmap(R.drawable.logo);
		
		Log.i(getClass().getSimpleName(), "this.twidth -> " + twidth);
		Log.i(getClass().getSimpleName(), "this.theight -> " + theight);
		Log.i(getClass().getSimpleName(), "this.transX -> " + transX);
		Log.i(getClass().getSimpleName(), "this.transY -> " + transY);
		Log.i(getClass().getSimpleName(), "this.width -> " + width);
		Log.i(getClass().getSimpleName(), "this.height -> " + height);
		
		Bitmap[] musicOnOffGfx = { decodeBitmap(R.drawable.hud_sound_on), decodeBitmap(R.drawable.hud_sound_off) };
		// Places the sound toggle near the top-right corner: for a 60-pixel icon, x is twidth-66
		// and y is 6.
		musicOnOff = StateImageButton.create(musicOnOffGfx, twidth - musicOnOffGfx[0].getWidth()*11/10, musicOnOffGfx[0].getHeight()*1/10, false);
		disposables.add(musicOnOff);
		// The pressed image stands for sound off, so the pressed state is the inverse of
		// musicEnabled.
		musicOnOff.setPressed(!manager.musicEnabled);
		
		if(mode==MODE_MENU){
			Bitmap[] playGfx = { decodeBitmap(R.drawable.btn_play), decodeBitmap(R.drawable.btn_play_pressed) };
			play = StateImageButton.create(playGfx, twidth/2-playGfx[0].getWidth()/2, theight/2-playGfx[0].getHeight()/2, false);
			disposables.add(play);		
			
			buttons = new StateImageButton[3];
			
			Bitmap[] optionsGfx = { decodeBitmap(R.drawable.btn_settings), decodeBitmap(R.drawable.btn_settings_pressed) };
			// Taller displays put the row 1.5 button heights above the bottom edge, displays of
			// 240 or less 1.75 heights.
			int y = BaseActivity.DISP_HEIGHT > 240f ? theight-optionsGfx[0].getHeight()*6/4 : theight-optionsGfx[0].getHeight()*7/4; 
			// The three bottom buttons share width-based offsets from the centre: with an 80-pixel
			// settings button they sit at twidth/2-200, twidth/2-40 and twidth/2+120. Index order
			// (settings, about, exit) is what touchUp switches on.
			buttons[0] = StateImageButton.create(optionsGfx, twidth/2-optionsGfx[0].getWidth()*5/2, y, false);
			disposables.add(buttons[0]);
			
			Bitmap[] aboutGfx = { decodeBitmap(R.drawable.btn_about), decodeBitmap(R.drawable.btn_about_pressed) };
			buttons[1] = StateImageButton.create(aboutGfx, twidth/2-optionsGfx[0].getWidth()/2, y, false);
			disposables.add(buttons[1]);
			
			Bitmap[] exitGfx = { decodeBitmap(R.drawable.btn_exit), decodeBitmap(R.drawable.btn_exit_pressed) };
			buttons[2] = StateImageButton.create(exitGfx, twidth/2+optionsGfx[0].getWidth()*3/2, y, false);
			disposables.add(buttons[2]);
		} else if(mode==MODE_OPTIONS){
			
			optionLabel = decodeBitmap(R.drawable.label_options);
			
			music = new StateImageButton[2];
			
			Bitmap[] musicOnGfx = { decodeBitmap(R.drawable.btn_yes), decodeBitmap(R.drawable.btn_yes_pressed) };
			Bitmap[] musicOffGfx = { decodeBitmap(R.drawable.btn_exit), decodeBitmap(R.drawable.btn_exit_pressed) };
			
			int x = twidth/2-musicOnGfx[0].getWidth()*2;
			int y = theight/2;
			
			musicIndex = manager.musicEnabled ? 0 : 1;
			vibraIndex = manager.vibraEnabled ? 0 : 1;
			
			// The on and off buttons share one position; only the one at musicIndex is drawn and
			// hit-tested, so they appear to swap in place.
			music[0] = StateImageButton.create(musicOnGfx, x, y, false);
			music[1] = StateImageButton.create(musicOffGfx, x, y, false);
			disposables.add(music[0]);
			disposables.add(music[1]);
			
			vibra = new StateImageButton[2];
			
			Bitmap[] vibraOnGfx = { decodeBitmap(R.drawable.btn_yes), decodeBitmap(R.drawable.btn_yes_pressed) };
			Bitmap[] vibraOffGfx = { decodeBitmap(R.drawable.btn_exit), decodeBitmap(R.drawable.btn_exit_pressed) };
			
			x = twidth/2+vibraOffGfx[0].getWidth();
			
			vibra[0] = StateImageButton.create(vibraOnGfx, x, y, false);
			vibra[1] = StateImageButton.create(vibraOffGfx, x, y, false);
			disposables.add(vibra[0]);
			disposables.add(vibra[1]);
			
			musicLabel = decodeBitmap(R.drawable.label_small_sound);
			
			vibraLabel = decodeBitmap(R.drawable.label_small_vibra);
			
		} else if(mode==MODE_ABOUT){
			
			aboutLabel = decodeBitmap(R.drawable.label_about);
			
			// Wraps the about text to 85% of the background width once, so draw only writes the
			// prepared lines.
			aboutLines = manager.imageFont.wrap(resources.getString(R.string.about_text), twidth*85/100);
			
		}
		
		if(mode==MODE_MENU || mode==MODE_OPTIONS){
		
			bgGirlRight = decodeBitmap(R.drawable.lady_right);
			bgGirlLeft = decodeBitmap(R.drawable.lady_left);
		}
		
		if(mode==MODE_OPTIONS || mode==MODE_ABOUT){
			Bitmap[] backGfx = { decodeBitmap(R.drawable.btn_back), decodeBitmap(R.drawable.btn_back_pressed) };
			back = StateImageButton.create(backGfx, twidth-backGfx[0].getWidth() , theight-backGfx[0].getHeight(), false);
			disposables.add(back);
		}
	}

	@Override
	public void update(int deltaTime) {
		
	}

	@Override
	public void input() {
	
	}

	@Override
	public void onBackPressed() {
		
		if(mode==MODE_MENU){
			System.exit(0);
		}else{
			// Other modes return to a menu screen in menu mode.
			MainMenu screen = (MainMenu) manager.getScreen(GameManager.MAIN_MENU);
			screen.setMode(MODE_MENU);
			manager.view.setNextScreen(screen);
		}
	}

	@Override
	protected void touchDown(int x, int y) {
		
		x = x - transX;
		// Shifts the touch into background coordinates to match the translated drawing.
		y = y - transY;
		
		if(mode==MODE_MENU){
			if(play.rect().contains(x, y)){
				play.setPressed(true);
			}
			
			for(int i=0; i<buttons.length; i++){
				StateImageButton button = buttons[i];
				if(button.rect().contains(x, y)){
					button.setPressed(true);
				}
			}
		}else if(mode==MODE_OPTIONS){
			// Only the currently visible button of each pair reacts to a press.
			if(music[musicIndex].rect().contains(x, y)){
				music[musicIndex].setPressed(true);
			}
			if(vibra[vibraIndex].rect().contains(x, y)){
				vibra[vibraIndex].setPressed(true);
			}
		}else if(mode==MODE_ABOUT){
			// In about mode the sound toggle acts on touch down; returning early keeps the same
			// touch from also pressing back.
			if(musicOnOffPressDown(x, y)){
				return;
			}
		}
		
		if(mode==MODE_ABOUT || mode==MODE_OPTIONS){
			if(back.rect().contains(x, y)){
				back.setPressed(true);
			}
		}
	}

	@Override
	protected void touchUp(int x, int y) {
		x = x - transX;
		y = y - transY;
		
		if(mode==MODE_MENU){
			
			// In menu mode the sound toggle acts on release instead; a hit ends handling so no
			// menu action fires.
			if(musicOnOffPressDown(x, y)){
				return;
			}
			
			for(int i=0; i<buttons.length; i++){
				StateImageButton button = buttons[i];
				// A button pressed at touchDown fires on release wherever the finger lifts.
				if(button.isPressed()){
					if(i==0){
						MainMenu screen = (MainMenu) manager.getScreen(GameManager.MAIN_MENU);
						screen.setMode(MODE_OPTIONS);
						manager.view.setNextScreen(screen);
					}else if(i==1){
						MainMenu screen = (MainMenu) manager.getScreen(GameManager.MAIN_MENU);
						screen.setMode(MODE_ABOUT);
						manager.view.setNextScreen(screen);
					}else if(i==2){
						Log.i(this.getClass().getSimpleName(), "EXIT");
						System.exit(0);
					}
				}
			}
			
			// The flag is cleared before leaving, and the interstitial is requested before
			// switching to the selection screen.
			if(play.isPressed()){
				play.setPressed(false);
				((GameManager)manager).chartboost.showInterstitial();
				manager.view.setNextScreen(manager.getScreen(GameManager.SELECTION));
				return;
			}
		}else if(mode==MODE_OPTIONS){
			
			// Clears the pressed flag, flips the index and the manager flag together, clears the
			// newly shown button too, then persists and applies the new state.
			if(music[musicIndex].isPressed()){
				music[musicIndex].setPressed(false);
				if(musicIndex==0){
					musicIndex = 1;
					manager.musicEnabled = false;
				}else if(musicIndex==1){
					manager.musicEnabled = true;
					musicIndex = 0;
				}
				music[musicIndex].setPressed(false);
				Log.i(getClass().getSimpleName(), "manager.musicEnabled -> " + manager.musicEnabled);
				//save settings
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("musicEnabled", manager.musicEnabled);
				PersistManager.saveParams(manager.activity, "settings", params);
				if(manager.musicEnabled){
					manager.playMusic();
				}else{
					manager.pauseMusic();
				}
			}
			
			if(vibra[vibraIndex].isPressed()){
				vibra[vibraIndex].setPressed(false);
				if(vibraIndex==0){
					vibraIndex = 1;
					manager.vibraEnabled = false;
				}else if(vibraIndex==1){
					vibraIndex = 0;
					manager.vibraEnabled = true;
				}
				vibra[vibraIndex].setPressed(false);
				Log.i(getClass().getSimpleName(), "manager.vibraEnabled -> " + manager.vibraEnabled);
				
				//save settings
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("vibraEnabled", manager.vibraEnabled);
				PersistManager.saveParams(manager.activity, "settings", params);
				if(manager.vibraEnabled){
					// Vibrates once when vibration is switched on, giving direct feedback.
					manager.vibra(500L);
				}
			}
		}
		
		if(mode==MODE_ABOUT || mode==MODE_OPTIONS){
			// Back was pressed on touch down; returning to the menu mode happens on release.
			if(back.isPressed()){
				MainMenu screen = (MainMenu) manager.getScreen(GameManager.MAIN_MENU);
				screen.setMode(MODE_MENU);
				manager.view.setNextScreen(screen);
				return;
			}
		}
	}

	@Override
	protected void touchMove(int x, int y) {
		
	}

	@Override
	public void draw(Canvas canvas) {
		
		// Save and restore bracket the translation so later drawing on the canvas is not offset.
		canvas.save();
		
		canvas.translate(transX, transY);
		
		// The background goes first so everything else paints over it.
		drawBackground(canvas);
		
		if(mode==MODE_MENU){
			drawMenu(canvas);
			drawMusicButton(canvas);
		}else if(mode==MODE_OPTIONS){
			drawOptions(canvas);
		}else if(mode==MODE_ABOUT){
			drawAbout(canvas);
			drawMusicButton(canvas);
		}
		
		canvas.restore();
	}

	private void drawBackground(Canvas canvas) {
		
		canvas.drawBitmap(background, 0, 0, null);
		
		//draw logo
		canvas.drawBitmap(logo, twidth/2-logo.getWidth()/2, 0, null);
		
		if(mode==MODE_MENU || mode==MODE_OPTIONS){	
			if(BaseActivity.DISP_HEIGHT <= 240f){
				// On displays of 240 or less the figures are pushed partly off the edges (a
				// quarter off on each side) and raised to a third of their height above centre;
				// otherwise they sit fully inside and are centred vertically. Both vertical
				// positions use the left figure's height.
				canvas.drawBitmap(bgGirlLeft, -bgGirlLeft.getWidth()/4, (theight/2) - (bgGirlLeft.getHeight()/3), null);
				
				canvas.drawBitmap(bgGirlRight, twidth-bgGirlRight.getWidth()*3/4, (theight/2) - (bgGirlLeft.getHeight()/3), null);
			}else{
				canvas.drawBitmap(bgGirlLeft, 0, (theight/2) - (bgGirlLeft.getHeight()/2), null);
				
				canvas.drawBitmap(bgGirlRight, twidth-bgGirlRight.getWidth(), (theight/2) - (bgGirlLeft.getHeight()/2), null);
			}
		}
	}
	
	private void drawMusicButton(Canvas canvas){
		// Resyncs the toggle image with the flag each frame, so a change made elsewhere shows up.
		musicOnOff.setPressed(!manager.musicEnabled);
		musicOnOff.draw(canvas);
	}

	private void drawMenu(Canvas canvas) {
		play.draw(canvas);
		
		for(int i=0; i<buttons.length; i++){
			StateImageButton button = buttons[i];
			button.draw(canvas);
		}
	}
	
	private void drawOptions(Canvas canvas){
		if(manager.isMedium()){
			// The label sits below the logo, at 1.5 logo heights (120 for an 80-pixel logo) or
			// 1.25 heights (100) on larger non-medium displays.
			canvas.drawBitmap(optionLabel, twidth/2-optionLabel.getWidth()/2, logo.getHeight()*6/4, null);
		}else{
			
			if(BaseActivity.DISP_HEIGHT <= 240f){
				canvas.drawBitmap(optionLabel, twidth/2-optionLabel.getWidth()/2, logo.getHeight()*6/4, null);
			}else{
				canvas.drawBitmap(optionLabel, twidth/2-optionLabel.getWidth()/2, logo.getHeight()*5/4, null);
			}
			
		}
		
		// Each small label is drawn directly above its current button, using that button's left
		// and top edges.
		canvas.drawBitmap(musicLabel, music[musicIndex].rect().left, music[musicIndex].rect().top-musicLabel.getHeight(), null);
		
		canvas.drawBitmap(vibraLabel, vibra[vibraIndex].rect().left, vibra[vibraIndex].rect().top-vibraLabel.getHeight(), null);
		
		// Re-derived from musicEnabled every frame so the drawn button always follows the saved
		// flag, even after the corner toggle changed it.
		musicIndex = manager.musicEnabled ? 0 : 1;
		
		music[musicIndex].draw(canvas);
		
		vibra[vibraIndex].draw(canvas);
		
		back.draw(canvas);
	}
	
	private void drawAbout(Canvas canvas){
		if(manager.isMedium()){
			canvas.drawBitmap(aboutLabel, twidth/2-aboutLabel.getWidth()/2, logo.getHeight()*6/4, null);
		}else{
			
			if(BaseActivity.DISP_HEIGHT <= 240f){
				canvas.drawBitmap(aboutLabel, twidth/2-aboutLabel.getWidth()/2, logo.getHeight()*6/4, null);
			}else{
				canvas.drawBitmap(aboutLabel, twidth/2-aboutLabel.getWidth()/2, logo.getHeight()*5/4, null);
			}
			
		}
		
		back.draw(canvas);
		
		manager.imageFont.write(canvas, aboutLines, twidth/2, theight/2, 96, 0, 0);
	}
	
	
	/**
	 * Toggles music when the touch hits the corner button: flips the flag, updates the button
	 * image, saves the flag under "settings" and starts or pauses the music. Returns whether the
	 * touch hit it so callers can stop further handling.
	 */
	protected boolean musicOnOffPressDown(int x, int y){
		
		boolean isPressed = false;
		
		if(musicOnOff.touched(x, y)){
			isPressed = true;
			manager.musicEnabled = !manager.musicEnabled;
			
			musicOnOff.setPressed(!manager.musicEnabled);
			
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("musicEnabled", manager.musicEnabled);
			PersistManager.saveParams(manager.activity, "settings", params);
			
			if(manager.musicEnabled){
				manager.playMusic();
			}else{
				manager.pauseMusic();
			}
		}
		
		return isPressed;
	}
}
