/*
 * Counts down one minute and draws the seconds left as two digit bitmaps. update adds up frame
 * deltas and, about every 300 ms while counting is on, subtracts the real time that has passed and
 * splits the whole seconds into tens and units indexes. draw paints those two digits, but once
 * under ten seconds remain it hides them on alternate half-second ticks. getResult reports the
 * whole seconds used.
 */
package com.cynetec.hr;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;

import com.talvoro.hr.R;

public class CountDownDigits {
	private static final long MAX_TIME = 60 * 1000; 
	private Bitmap[] digits;
	
	private GameScreen gameScreen;	
	private Resources resources; 
	
	private boolean count = false;	
	private long previousTime = 0;
	private long currentTime;
	
	private int lastUpdateTime = 0;

	private long countValue;
	private int bigSec = 0;
	private int smallSec = 0;
	private boolean blink = false;
	private int blinkTime = 0;
	
	public CountDownDigits(GameScreen gameScreen, Resources resources) {
		this.gameScreen = gameScreen;
		this.resources = resources;
	}
	
	public Bitmap[] getDigits() {
		return digits;
	}
	
	public void init() {
		BitmapFactory.Options ops = new BitmapFactory.Options();
		// The decoded bitmaps are marked purgeable so the system may reclaim their pixel memory;
		// index i of digits holds the image for digit i.
		ops.inPurgeable = true;
		digits = new Bitmap[] {			
				BitmapFactory.decodeResource(resources, R.drawable.count_0, ops),
				BitmapFactory.decodeResource(resources, R.drawable.count_1, ops),
				BitmapFactory.decodeResource(resources, R.drawable.count_2, ops),
				BitmapFactory.decodeResource(resources, R.drawable.count_3, ops),				
				BitmapFactory.decodeResource(resources, R.drawable.count_4, ops),
				BitmapFactory.decodeResource(resources, R.drawable.count_5, ops),
				BitmapFactory.decodeResource(resources, R.drawable.count_6, ops),
				BitmapFactory.decodeResource(resources, R.drawable.count_7, ops),				
				BitmapFactory.decodeResource(resources, R.drawable.count_8, ops),
				BitmapFactory.decodeResource(resources, R.drawable.count_9, ops),				
		};
		
		countValue = MAX_TIME;
	}		
		
	public void dispose() {
		digits = null;
	}		
	
	public void setCount(boolean count) {
		this.count = count;
	}
	
	public void reset() {
		previousTime = System.currentTimeMillis();
	}
	
	public void update(int delta) {
		lastUpdateTime = lastUpdateTime + delta;
		
		// Recomputes only once more than 300 ms of deltas have built up; shorter frames just add
		// to the total.
		if (lastUpdateTime > 300) {
			lastUpdateTime = 0;													

			long countDelta = 0;
			// While counting, the step is the real time since previousTime, which reset() stamps
			// with the current time; with no stamp yet (0), the frame delta is used instead.
			if (count) {
				currentTime = System.currentTimeMillis();							
				if (previousTime > 0) {
					countDelta = currentTime - previousTime;
				} else {
					countDelta = delta;
				}
			}
			previousTime = currentTime;
			
			countValue = countValue - countDelta;
			
			// Long division truncates, so 45300 ms gives 45, which is split below into bigSec 4
			// and smallSec 5.
			int sec = (int) Math.floor(countValue/1000);
			if (sec < 10) {
				bigSec = 0;
				smallSec = sec;
			} else {
				String s = String.valueOf(sec);
				bigSec = Integer.parseInt(s.substring(0,1));
				smallSec = Integer.parseInt(s.substring(1));							
			}		
		}
		
		blinkTime = blinkTime + delta;
		
		if (blinkTime > 500) {
			blinkTime = 0;
			
			// Toggles only below 10000 ms; draw skips both digits while blink is true, so they
			// flash every half second.
			if (countValue < 10*1000) {
				blink = !blink;			
			}
		}
	}	
	
	public void draw(Canvas canvas, float x, float y) {
		try {
			if (!blink) {
				canvas.drawBitmap(digits[bigSec], x - digits[bigSec].getWidth()/2, y, null);
				canvas.drawBitmap(digits[smallSec], x, y, null);
			}			
		} catch(Exception e) {
			Log.e(getClass().getSimpleName(), "ERROR", e);
			Log.e(getClass().getSimpleName(), "bigSec   -> " + bigSec);
			Log.e(getClass().getSimpleName(), "smallSec -> " + smallSec);

			// Reached when, for example, a negative count leaves smallSec below zero; two nines
			// are drawn instead.
			canvas.drawBitmap(digits[9], x - digits[9].getWidth(), y, null);
			canvas.drawBitmap(digits[9], x, y, null);
		}
	}	
	
	public int getDigitWidth() {
		return digits[0].getWidth();
	}
	
	public int getDigitHeight() {
		return digits[0].getHeight();		
	}
	
	public long getCountValue() {
		return countValue;
	}
	
	public int getResult() {		
		// With 45300 ms left, (60000 - 45300) / 1000.0 = 14.7, which floors to 14.
		return (int) Math.floor((MAX_TIME - countValue)/1000.0);
	}
}
