/*
 * Hosts the game for tests and manual runs. It builds HRActivity under Robolectric with native
 * graphics, advances the main looper by the real elapsed time on every frame, draws the game view
 * into one bitmap, and injects touches, back presses and lifecycle changes. After each action,
 * watch() turns what the device was asked for into strings in events: vibration starts, sound pool
 * playbacks by raw resource name, and started activities. report() returns the events added since
 * the previous report. The play test reads a semicolon-separated script from the play system
 * property and runs each command through run().
 */
package com.velletra.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.cynetec.hr.HRActivity;
import com.talvoro.hr.R;
import com.velletra.game.payment.PaymentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The game's host: runs HRActivity under Robolectric, draws its frames, touches it and reports
 * what it asks of the device. Run it with
 * mvn -q test -Dtest=Play -Dplay="wait 3500; tap 240 160; shot sound" [-Dqualifiers=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

    /**
     * Drives the activity's lifecycle; pause, resume and recreate all go through it.
     */
    public ActivityController<HRActivity> controller;

    public HRActivity activity;

    /** Everything the game asked of the device, in order: "vibrate 500", "sound win", "start ...". */
    public final List<String> events = new ArrayList<String>();

    /**
     * Index into events of the first entry not yet returned by report().
     */
    private int reported = 0;

    /** The last frame drawn. */
    public Bitmap picture;

    /**
     * Wall-clock time of the last frame, used to idle the looper by exactly the real time that has
     * passed.
     */
    private long lastFrameTime;

    /**
     * Vibrator state at the last watch(), so a vibration is recorded only when it starts.
     */
    private boolean vibrating = false;

    @Test
    public void play() throws Exception {
        // Sends the game's log output to the console, next to each report line.
        ShadowLog.stream = System.out;
        Play game = start();
        for (String command : System.getProperty("play", "").split(";")) {
            if (command.trim().length() > 0) {
                game.run(command.trim());
                System.out.println("> " + command.trim() + " | " + game.report());
            }
        }
    }

    /**
     * Starts the game as a new process would: nothing kept from an earlier game in this JVM, the
     * display from -Dqualifiers, the theme known to the media player.
     */
    public static Play start() throws Exception {
        // Statics outlive an activity in the same JVM, so the stored manager pointer and payment
        // visibility are reset before a new activity is built.
        setStatic(HRActivity.class, "GAME_MANAGER_POINTER", null);
        setStatic(PaymentManager.class, "VISIBLE", false);
        RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers", "w480dp-h320dp-land"));
        // The theme loops, so it never completes while the game runs.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3600 * 1000, 0));
        Play game = new Play();
        game.controller = Robolectric.buildActivity(HRActivity.class).setup();
        game.activity = game.controller.get();
        // Set just before the first frame, so that frame idles the looper by about 0 ms.
        game.lastFrameTime = System.currentTimeMillis();
        game.frame();
        return game;
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public AbstractGameManager manager() {
        return activity.manager;
    }

    public GameView view() {
        return (GameView) activity.findViewById(R.id.game_view);
    }

    public ScreenObject screen() {
        return view().getCurrentScreen();
    }

    public void run(String command) throws Exception {
        // Words are split on runs of spaces. A missing argument throws
        // ArrayIndexOutOfBoundsException and a bad number throws NumberFormatException.
        String[] words = command.split(" +");
        String name = words[0];
        if (name.equals("wait")) {
            frames(Long.parseLong(words[1]));
        } else if (name.equals("down")) {
            down(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
        } else if (name.equals("up")) {
            up(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
        } else if (name.equals("tap")) {
            tap(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
        } else if (name.equals("back")) {
            back();
        } else if (name.equals("pause")) {
            pause();
        } else if (name.equals("resume")) {
            resume();
        } else if (name.equals("recreate")) {
            recreate();
        } else if (name.equals("boot")) {
            boot();
        } else if (name.equals("shot")) {
            shot(words[1]);
        } else {
            throw new IllegalArgumentException("Unknown command: " + command);
        }
    }

    /** One frame: the device's clock moves on by the real time since the last frame, then the view draws. */
    public void frame() {
        long now = System.currentTimeMillis();
        // Math.max keeps the idle time from going negative if the wall clock steps back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - lastFrameTime)));
        lastFrameTime = now;
        // The bitmap is made once at the display size and reused for every later frame, including
        // after recreate().
        if (picture == null) {
            picture = Bitmap.createBitmap((int) BaseActivity.DISP_WIDTH, (int) BaseActivity.DISP_HEIGHT, Bitmap.Config.ARGB_8888);
        }
        view().draw(new Canvas(picture));
        watch();
    }

    /** Frames for ms real milliseconds, one about every 16 ms. */
    public void frames(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // The do-while draws at least one frame even for 0 ms. Each slot sleeps whatever is left
        // of its 16 ms, for example 11 ms after a frame that took 5.
        do {
            long next = System.currentTimeMillis() + 16;
            frame();
            long left = next - System.currentTimeMillis();
            if (left > 0) {
                Thread.sleep(left);
            }
        } while (System.currentTimeMillis() < end);
    }

    private void touch(int action, int x, int y) {
        long time = SystemClock.uptimeMillis();
        // Down time and event time are equal and meta state is 0; the event is recycled once it
        // has been dispatched.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view().dispatchTouchEvent(event);
        event.recycle();
        watch();
    }

    public void down(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
    }

    public void up(int x, int y) {
        touch(MotionEvent.ACTION_UP, x, y);
    }

    public void tap(int x, int y) {
        // A frame runs between press and release, so the looper and the view get one pass with the
        // finger down before it lifts.
        down(x, y);
        frame();
        up(x, y);
    }

    public void back() {
        activity.onBackPressed();
        watch();
    }

    public void pause() {
        // Pause then stop, mirrored below by restart then resume.
        controller.pause().stop();
        watch();
    }

    public void resume() {
        controller.restart().resume();
        watch();
    }

    public void recreate() {
        // The controller builds a new activity instance, so activity has to be fetched again.
        controller.recreate();
        activity = controller.get();
        watch();
    }

    public void boot() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the looper runs the queued broadcast receivers before watch() looks at the
        // results.
        shadowOf(Looper.getMainLooper()).idle();
        watch();
    }

    public File shot(String name) throws IOException {
        // Written under target/play, creating the folder if needed; PNG output ignores the quality
        // value.
        File file = new File("target/play/" + name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }

    /** Notes what the game asked of the device since the last look. */
    private void watch() {
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        // Only a change from not vibrating to vibrating adds an event, so one long vibration is
        // noted once.
        if (vibrator.isVibrating() && !vibrating) {
            events.add("vibrate " + vibrator.getMilliseconds());
        }
        vibrating = vibrator.isVibrating();
        AbstractGameManager manager = manager();
        if (manager != null && manager.soundPool != null) {
            ShadowSoundPool sounds = shadowOf(manager.soundPool);
            // Every field of R.raw is read as a resource id. Each recorded playback of that id
            // adds one event named after the field, and clearPlayed below keeps the next watch
            // from counting the same playbacks again.
            for (Field raw : R.raw.class.getFields()) {
                try {
                    for (int i = sounds.getResourcePlaybacks(raw.getInt(null)).size(); i > 0; i--) {
                        events.add("sound " + raw.getName());
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            sounds.clearPlayed();
        }
        // Takes the next started activity off the shadow's queue, so each call notes at most one.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            events.add("start " + started);
        }
    }

    /** What the game asked of the device since the last report, and whether the theme plays. */
    public String report() {
        // For example, with reported at 3 and five events, the report lists events 3 and 4 and
        // moves reported to 5.
        List<String> news = events.subList(reported, events.size());
        String text = (news.isEmpty() ? "nothing asked" : String.join(", ", news))
                + " | theme " + (manager().isPlaying() ? "playing" : "silent");
        reported = events.size();
        return text;
    }
}
