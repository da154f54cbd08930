/*
 * Hosts the game. On first creation it builds the GameManager, wires it to the layout's GameView,
 * prepares the progress screen and queues the splash screen. On re-creation it reuses the manager
 * kept in a static field and moves the screens from the old view onto the new one. onDestroy
 * stores the manager in that field, so a later onCreate in the same process takes the reuse path.
 * onPause pauses a running GameScreen, and the other overrides only log and delegate.
 */
package com.cynetec.hr;

import android.os.Bundle;
import android.util.Log;

import com.talvoro.hr.R;
import com.velletra.game.AbstractGameManager;
import com.velletra.game.BaseActivity;
import com.velletra.game.GameView;
import com.velletra.game.ScreenObject;

/**
 * Activity class.
 * 
 * @see BaseActivity
 */
public class HRActivity extends BaseActivity {
	// Keeps the game manager alive across activity re-creation
	private static AbstractGameManager GAME_MANAGER_POINTER = null;
	
	/** * {@inheritDoc} **/
	@Override
    public void onCreate(Bundle savedInstanceState) {
		Log.i(getClass().getSimpleName(), "*** onCreate");
        super.onCreate(savedInstanceState);
        Log.i(TAG, "!!!!!! GAME_MANAGER_POINTER -> " + GAME_MANAGER_POINTER);
        Log.i(TAG, "!!!!!! manager -> " + manager);
        // The static field is null only until the first onDestroy. Nothing in this class resets
        // it, so every later creation in the same process takes the reuse branch.
        if (GAME_MANAGER_POINTER == null) {
        	GameView view = findViewById(R.id.game_view);
            manager = new GameManager(getResources(), this, view, DISP_WIDTH, DISP_HEIGHT);
            view.setManager(manager);
            manager.setAccelerometerSupported(enableAccelerometer(view));
            // Progress screen --*****
            ProgressScreen progressScreen = new ProgressScreen(manager, getResources(), DISP_WIDTH, DISP_HEIGHT);
            // init runs before the progress screen is handed to the view, so the view never holds
            // a screen that has not been initialized.
            progressScreen.init();			
            view.setProgressScreen(progressScreen);
            // Set first screen
            view.setNextScreen(manager.getScreen(GameManager.SPLASH));
        } else {
        	// Se l'activity viene ricreata bisogna recuperare il puntatore al GameManager
			manager = GAME_MANAGER_POINTER;
			// The manager still points at the GameView from the destroyed activity, so the logs
			// below read the old view's screens before they are moved.
			Log.i(TAG, "!!!!!! manager -> " + manager);
			Log.i(TAG, "!!!!!! manager.view -> " + manager.view);
			Log.i(TAG, "!!!!!! manager.view.getCurrentScreen -> " + manager.view.getCurrentScreen());
			Log.i(TAG, "!!!!!! manager.view.getProgressScreen -> " + manager.view.getProgressScreen());
        	GameView newView = findViewById(R.id.game_view);
			// The progress, next and current screens are copied from the old view to the new one,
			// so the game keeps its place instead of restarting at the splash screen.
			newView.setProgressScreen(manager.view.getProgressScreen());
			newView.setNextScreen(manager.view.getNextScreen());
			newView.setCurrentScreen(manager.view.getCurrentScreen());
			// The manager is repointed only after the screens have been read from the old view,
			// because this assignment drops the manager's reference to it.
			manager.view = newView;
			manager.view.setManager(manager);
			// The accelerometer is enabled again for the new view, because the sensor listener was
			// unregistered in onDestroy.
			manager.setAccelerometerSupported(enableAccelerometer(manager.view));
        }
    }
	
	/** * {@inheritDoc} **/
	@Override
    public void onBackPressed() {
		Log.i(getClass().getSimpleName(), "*** onBackPressed");
    	super.onBackPressed();
    }
	
	/** * {@inheritDoc} **/
	@Override
	protected void onResume() {
		Log.i(getClass().getSimpleName(), "*** onResume");
		super.onResume();
	}
	
	/** * {@inheritDoc} **/
	@Override
	protected void onPostResume() {
		Log.i(getClass().getSimpleName(), "*** onPostResume");
		super.onPostResume();
	}
	
	/** * {@inheritDoc} **/
	@Override
	protected void onPause() {
		Log.i(getClass().getSimpleName(), "*** onPause");
		super.onPause();
		
		// Assumes manager and its view were set in onCreate. The game is paused only when its
		// phase is PHASE_GAME.
		ScreenObject currentScreen = manager.view.getCurrentScreen();
		// Only a GameScreen has a phase. Other screens, such as the splash or progress screen, are
		// left untouched.
		if ((currentScreen != null) && (currentScreen instanceof GameScreen)) {
			GameScreen gameScreen = (GameScreen) currentScreen;
			// Se necessario mette in pausa il gioco
			if (gameScreen.phase == GameScreen.PHASE_GAME) {
				// pauseGame is called only while the phase is PHASE_GAME, so a game that is
				// already paused or in another phase is not paused again.
				gameScreen.pauseGame();
			}
		}
	}
	
	/** * {@inheritDoc} **/
	@Override
	protected void onStop() {
		Log.i(getClass().getSimpleName(), "*** onStop");
		super.onStop();
	}
	
	/** * {@inheritDoc} **/
	@Override
	protected void onRestart() {
		Log.i(getClass().getSimpleName(), "*** onRestart");
		super.onRestart();
	}
	
	/** * {@inheritDoc} **/
    @Override
    protected void onDestroy() {
    	Log.i(getClass().getSimpleName(), "*** onDestroy");
        super.onDestroy();
        // The manager is saved after super.onDestroy, so the next onCreate can restore it with its
        // screens and state instead of building a new one.
        GAME_MANAGER_POINTER = manager;
        Log.i(TAG, "!!!!!! [set] GAME_MANAGER_POINTER -> " + GAME_MANAGER_POINTER);
        // The sensor listener is released on each destroy. The reuse path in onCreate re-registers
        // it through enableAccelerometer.
        unregisterSensorListener();
    }
}
