/*
 * Screen base class that the manager drives. It holds the manager, the resources and the surface
 * size, decodes bitmaps, computes centring offsets, and splits touch events into three abstract
 * callbacks. Subclasses add buttons and animations to disposables, so that dispose() frees them
 * all when GameView swaps the screen out.
 */
package com.velletra.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the game's screens: decodes bitmaps, centres the layout and turns touches into
 * touchDown, touchUp and touchMove.
 */
public abstract class AbstractScreen implements ScreenObject {

    /**
     * The log tag comes from the concrete subclass's simple name, so each screen logs under its
     * own name.
     */
    protected final String TAG = getClass().getSimpleName();

    protected AbstractGameManager manager;

    protected Resources resources;

    protected float width, height;

    /** Freed by dispose() when the screen is replaced. */
    protected List<Disposable> disposables = new ArrayList<Disposable>();

    public AbstractScreen(AbstractGameManager manager, Resources resources, float width, float height) {
        this.manager = manager;
        this.resources = resources;
        this.width = width;
        this.height = height;
    }

    protected Bitmap decodeBitmap(int id) {
        return BitmapFactory.decodeResource(resources, id);
    }

    /**
     * The offset that centres a bitmap of bitmapSize in size, for x and y alike.
     */
    protected int transX(float size, int bitmapSize) {
        // The cast applies to the difference before the halving, so the division is an integer
        // one. For example, size 480 and a 300-wide bitmap give 90, a 181-pixel gap also gives 90,
        // and a bitmap larger than size gives a negative offset.
        return (int) (size - bitmapSize) / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Only down, up and move reach a subclass; other actions are dropped. The event is always
        // reported as consumed, so the view keeps receiving the rest of the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(x, y);
                break;
            case MotionEvent.ACTION_UP:
                touchUp(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(x, y);
                break;
        }
        return true;
    }

    protected abstract void touchDown(int x, int y);

    protected abstract void touchUp(int x, int y);

    protected abstract void touchMove(int x, int y);

    @Override
    public void dispose() {
        // Each registered item is freed once, and the list is then emptied, so a second dispose()
        // call frees nothing again.
        for (Disposable disposable : disposables) {
            disposable.dispose();
        }
        disposables.clear();
    }
}
