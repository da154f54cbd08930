/*
 * Sets up game-wide state, ad clients, sounds and screens on top of AbstractGameManager. The
 * constructor stores four false ending_locks entries if none are saved and copies the tutorial
 * flag from shared preferences into a static field. It then creates the Airpush, ChartBoostManager
 * and AdController clients from string resources. initSounds fills the sound ID fields from the
 * inherited soundPool, and getScreen maps five of the numeric ids to new screen instances.
 */
package com.cynetec.hr;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.Vycss.Yokxc105341.Airpush;
import com.talvoro.hr.R;
import com.velletra.game.AbstractGameManager;
import com.velletra.game.AbstractScreen;
import com.velletra.game.GameView;
import com.velletra.game.PersistManager;
import com.velletra.game.chartboost.ChartBoostManager;
import com.pad.android.xappad.AdController;

import java.util.HashMap;
import java.util.Map;

public class GameManager extends AbstractGameManager {


	public static final boolean LEADBOLT_SUPPORT = true;

	public static final boolean AIRPUSH_SUPPORT = true;
	
	public static final boolean CHARTBOOST_SUPPORT = true;
	
	public static final boolean DRAW_HOTSPOTS = false;			
	
	public static boolean FIRST_HOTSPOT = true;
	
	/**
	 * Static and mutable: the constructor overwrites it from shared preferences under the key in
	 * SHOW_ALL_TUTORIAL_FIRST_TIME_NAME, so it holds the value read by the last manager built.
	 */
	public static boolean SHOW_ALL_TUTORIAL_FIRST_TIME = false;
	public static String SHOW_ALL_TUTORIAL_FIRST_TIME_NAME = "SHOW_ALL_TUTORIAL_FIRST_TIME_NAME_";
	
	public static final int TOMMY_INTERVAL = 30;
	
	public static final boolean UNLOCK_PREMIUM_VERSION = false;	
	
	public static final boolean FREE = false;
				
	public static final boolean MIKANDI_RATING_ENABLE = false;	
	
	public static final boolean GOOGLE_PLAY_RATING_ENABLE = false;
	
	/**
	 * episodeup, hey, levelup, lose and win hold the IDs soundPool.load returns in initSounds, and
	 * they stay 0 until it runs.
	 */
	public int episodeup;
	public int hey;
	public int levelup;
	public int lose;	
	public int theme;
	public int win;
	
	public Airpush airpush=null;
	public ChartBoostManager chartboost=null;
	private AdController leadboltNOTIFICATION = null;
	private AdController leadboltICON = null;
	public com.pad.android.iappad.AdController leadboltAD = null;
	
	/**
	 * Screen ids passed to getScreen; ADS and END have no branch there, so getScreen returns null
	 * for them.
	 */
	public static final int ADS = 6;
	public static final int END = 7;	
	public static final int GAME = 5;
	public static final int MAIN_MENU = 3;
	public static final int SELECTION = 4;
	public static final int SOUND_SCREEN = 2;
	public static final int SPLASH = 1;	
	
	public static final boolean SHOW_FREE_GAMES = false;
	
	public static final int TUTORIAL_MAX_FRAME_ID = 6;
		
	public GameManager(Resources resources, Activity activity, GameView gameView, float displayWidth, float displayHeight) {									
		super(resources, activity, gameView, displayWidth, displayHeight);
		
		// Only when nothing is stored under ending_locks yet are entries "0" to "3" saved as
		// false, so later loads find all four keys.
		Map<String, Object> LOCKS_PARAMS = PersistManager.loadParams(activity, "ending_locks");
		if (LOCKS_PARAMS == null) {
			LOCKS_PARAMS = new HashMap<String, Object>();
			LOCKS_PARAMS.put("0", false);
			LOCKS_PARAMS.put("1", false);
			LOCKS_PARAMS.put("2", false);
			LOCKS_PARAMS.put("3", false);
			PersistManager.saveParams(activity, "ending_locks", LOCKS_PARAMS);
		}

		SharedPreferences sharedPreferences = activity.getSharedPreferences(PersistManager.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		// A missing key reads as false.
		SHOW_ALL_TUTORIAL_FIRST_TIME = sharedPreferences.getBoolean(SHOW_ALL_TUTORIAL_FIRST_TIME_NAME, false);
		Log.w(TAG, "SHOW_ALL_TUTORIAL_FIRST_TIME -> " + SHOW_ALL_TUTORIAL_FIRST_TIME);
		
		// The Airpush client is built on the application context, and its push notification and
		// icon ad calls are made at once.
		airpush = new Airpush(activity.getApplicationContext());
        airpush.startPushNotification(false);
        airpush.startIconAd();
        
        
        String Chartboost_app_id = activity.getResources().getString(R.string.chartboost_app_id);
        String Chartboost_signature_id = activity.getResources().getString(R.string.chartboost_signature_id);
    	chartboost=new ChartBoostManager(Chartboost_app_id,Chartboost_signature_id,activity);

        String APPID = activity.getResources().getString(R.string.leadbolt_notification_id);
        // Each AdController gets its own ID resource; the notification and icon controllers load
        // right away, while leadboltAD is only created here.
        leadboltNOTIFICATION = new AdController(activity,APPID);
        leadboltNOTIFICATION.loadNotification();
                
        APPID = activity.getResources().getString(R.string.leadbolt_icon_id);
        leadboltICON = new AdController(activity,APPID);
        leadboltICON.loadIcon();
              
        APPID = activity.getResources().getString(R.string.leadbolt_ad_id);
        leadboltAD = new com.pad.android.iappad.AdController(activity,APPID);
	}

	@Override
	protected void initSounds() {	
		// Each sound is loaded with priority 1; SoundPool identifies a sound for playback by the
		// ID this returns.
		episodeup = soundPool.load(activity, R.raw.episodeup, 1);
		hey = soundPool.load(activity, R.raw.hey, 1);
		levelup = soundPool.load(activity, R.raw.levelup, 1);
		lose = soundPool.load(activity, R.raw.lose, 1);		
		win = soundPool.load(activity, R.raw.win, 1);				
	}	

	@Override
	public AbstractScreen getScreen(int screenId) {
		// Each call builds a new screen and passes it this manager, the resources and the display
		// size.
		AbstractScreen screen = null;		
		if (screenId == SPLASH) {
			screen = new SplashScreen(this, resources, displayWidth, displayHeight);
		} else if (screenId == SOUND_SCREEN) {
			screen = new SoundScreen(this, resources, displayWidth, displayHeight);		
		} else if (screenId == GAME) {
			screen = new GameScreen(this, resources, displayWidth, displayHeight);		
		} else if (screenId == MAIN_MENU) {
			screen = new MainMenu(this, resources, displayWidth, displayHeight);
		} else if (screenId == SELECTION) {
			screen = new SelectionScreen(this, resources, displayWidth, displayHeight);
		}
		return screen;
	}

	@Override
	public void doUnlock(int id) {}

	@Override
	public void doDismiss(int id) {}
}
