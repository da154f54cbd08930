/*
 * Holds the game's shared audio, vibration, font and payment state. The constructor loads the
 * persisted "settings" map for the music, sound and vibration flags, writing all-true defaults
 * when needed. It then builds the bitmap font for the screen-width bucket, a looping theme player
 * and an eight-stream sound pool, and calls the subclass's initSounds. playMusic, playSound and
 * vibra each check their flag before acting. killMusic releases the player and pool, after which
 * the play and pause calls do nothing. Subclasses supply screens through getScreen and load their
 * sounds in initSounds.
 */
package com.velletra.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import com.talvoro.hr.R;
import com.velletra.game.payment.NextStepHandler;
import com.velletra.game.payment.PaymentManager;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractGameManager implements NextStepHandler {

    /**
     * The three size checks split BaseActivity.DISP_WIDTH into ranges that don't overlap: up to
     * 320 is small, above 320 through 480 is medium, and above 480 is large. For example, a width
     * of 480 is medium and 481 is large.
     */
    public boolean isMedium() {
        return BaseActivity.DISP_WIDTH > 320 && BaseActivity.DISP_WIDTH <= 480;
    }

    public boolean isLarge() {
        return BaseActivity.DISP_WIDTH > 480;
    }

    public boolean isSmall() {
        return BaseActivity.DISP_WIDTH <= 320;
    }

    public AbstractGameManager(Resources resources, Activity activity, GameView view, float displayWidth, float displayHeight) {
        // TAG is static, so each construction overwrites it for every instance with the simple
        // name of the most recently built subclass.
        TAG = this.getClass().getSimpleName();

        this.resources = resources;
        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;
        this.activity = activity;
        this.view = view;
        this.adManager = new AdManager();
        // PaymentManager's constructor reads manager.activity, so this line must stay after
        // activity is assigned. This object serves as both the game manager and the
        // NextStepHandler that receives unlock and dismiss calls.
        this.paymentManager = new PaymentManager(this, this);
        Map<String, Object> settings = PersistManager.loadParams(activity, "settings");
        if (settings != null) {
            boolean save = false;
            if (settings.get("musicEnabled") != null) {
                musicEnabled = (Boolean) settings.get("musicEnabled");
            } else {
                save = true;
            }
            if (settings.get("soundEnabled") != null) {
                soundEnabled = (Boolean) settings.get("soundEnabled");
            } else {
                save = true;
            }
            if (settings.get("vibraEnabled") != null) {
                vibraEnabled = (Boolean) settings.get("vibraEnabled");
            } else {
                save = true;
            }
            // If any one of the three keys is missing, all three flags are reset to true,
            // including any just loaded, and the full default map is written back. For example, a
            // stored map holding only musicEnabled=false ends with music, sound and vibration all
            // on.
            if (save) {
                musicEnabled = true;
                soundEnabled = true;
                vibraEnabled = true;
                Map<String, Object> defaults = new HashMap<String, Object>();
                defaults.put("musicEnabled", musicEnabled);
                defaults.put("soundEnabled", soundEnabled);
                defaults.put("vibraEnabled", vibraEnabled);
                PersistManager.saveParams(activity, "settings", defaults);

            }
        } else {
            // A null settings map, as on a first run, gets the same all-true defaults.
            musicEnabled = true;
            soundEnabled = true;
            vibraEnabled = true;
            Map<String, Object> defaults = new HashMap<String, Object>();
            defaults.put("musicEnabled", musicEnabled);
            defaults.put("soundEnabled", soundEnabled);
            defaults.put("vibraEnabled", vibraEnabled);
            PersistManager.saveParams(activity, "settings", defaults);
        }
        // initSounds must come after soundPool is created because sounds are loaded into it. It
        // runs inside this constructor, before the subclass's own field initializers and
        // constructor body, so it can rely only on state set here.
        initFonts();
        this.player = initPlayer();
        // Looping makes the theme restart at its end until pauseMusic or killMusic is called.
        player.setLooping(true);
        // At most 8 sounds play at once, and the last argument is the sample-rate quality, which
        // the platform ignores.
        soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
        initSounds();
    }

    public int getAppOrientation() {
        // Returns one of the Configuration.ORIENTATION_* constants for the current configuration.
        return resources.getConfiguration().orientation;
    }
    
    abstract public ScreenObject getScreen(int id);
    
    protected abstract void initSounds();

    private enum FontSize {
        SMALL, MEDIUM, LARGE
    }

    /**
     * Uses the same width thresholds as isSmall, isMedium and isLarge. DISP_WIDTH is set in
     * BaseActivity.onCreate, and before that it is 0, which selects the smallest font.
     */
    protected void initFonts() {
        int fntId;
        if (BaseActivity.DISP_WIDTH <= 320) {
            fntId = R.raw.w240x_font_fnt;
        } else if (BaseActivity.DISP_WIDTH > 320 && BaseActivity.DISP_WIDTH <= 480) {
            fntId = R.raw.w320x_font_fnt;
        } else {
            fntId = R.raw.w480x_font_fnt;
        }
        int outlineWidth = 1;

        imageFont = new ImageFont(activity, resources, R.drawable.font, fntId, outlineWidth);
    }

    protected MediaPlayer initPlayer() {
        return MediaPlayer.create(activity, R.raw.theme);
    }

    /**
     * Starts playback only when music is enabled and the player exists and is not already playing,
     * restoring full volume first. Errors are logged, not thrown.
     */
    public final void playMusic() {
        if (musicEnabled) {
            try {
                if (player != null && !player.isPlaying()) {
                    player.setVolume(1F, 1F);
                    player.start();
                }
            } catch (Throwable e) {
                Log.e(this.getClass().getSimpleName(), "Failed to play music", e);
            }
        }
    }
    
    /**
     * id must be a sample ID returned by this soundPool's load. The 0 loop count plays the sound
     * once, and rate 1 is normal speed.
     */
    public final void playSound(int id) {
    	if (soundPool!=null && soundEnabled)
    		soundPool.play(id, 2, 2, 0, 0, 1);
    }

    public final void pauseMusic() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public final boolean isPlaying() {
        return player != null ? player.isPlaying() : false;
    }

    /**
     * Both objects are released and nulled, and nothing in this class recreates them, so music and
     * sounds stay silent for the rest of this manager's life.
     */
    public final void killMusic() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * The Vibrator is fetched once and cached. duration is in milliseconds, and failures are
     * logged only.
     */
    public final void vibra(long duration) {
        if (vibraEnabled) {
            try {
                if (vibrator == null) {
                    vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                }
                vibrator.vibrate(duration);
            } catch (Throwable e) {
                Log.e(this.getClass().getSimpleName(), "Failed to vibra", e);
            }
        }
    }

    public void setAccelerometerSupported(boolean value) {
        this.accelerometerSupported = value;
    }

    public boolean isAccelerometerSupported() {
        return this.accelerometerSupported;
    }

    public void setAdVisibility(boolean visibility) {

    }

    enum AdPosition {

        TOP, BOTTOM
    }

    public void setAdOnTop() {

    }

    public void setAdOnBottom() {

    }

    public AdManager adManager;

    private AdPosition currentPosition = AdPosition.BOTTOM;

    protected Resources resources;

    public GameView view;

    public ImageFont imageFont;
    
    private boolean accelerometerSupported;

    private MediaPlayer player;

    private Vibrator vibrator;

    public float displayWidth, displayHeight;

    public Activity activity;

    public PaymentManager paymentManager;

    public boolean musicEnabled;

    public boolean soundEnabled;

    public boolean vibraEnabled;
    
    public SoundPool soundPool;
    
    public static final FontSize FONT_SIZE = FontSize.LARGE;
    
    protected static String TAG;

    /**
     * The argument is parsed as a full URI rather than a bare package name, and ACTION_VIEW lets
     * the system pick a handler. A failure, such as no activity handling the URI, is only logged.
     */
    public void goToMarket(String appPackageName) {
        try {
            Uri uri = Uri.parse(appPackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
            activity.startActivity(intent);
        } catch (Throwable e) {
            Log.e(this.getClass().getSimpleName(), "Failed to load ads", e);
        }
    }
}
