/*
 * Draws a number passed to each draw call as two digit bitmaps, a tens image and a units image.
 * The ten images come from init, which decodes them, or from setDigits; getDigitWidth and
 * getDigitHeight measure the 0 image and need one of these to run first.
 */
package com.cynetec.hr;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.talvoro.hr.R;

public class Digits {	
	private Bitmap digits[];
	
	private Resources resources; 	

	private int bigSec = 0;
	private int smallSec = 0;
		
	public Digits(Resources resources) {		
		this.resources = resources;
	}
	
	/**
	 * Uses the given array instead of decoding; index i must hold digit i, as in the array
	 * CountDownDigits.getDigits returns.
	 */
	public void setDigits(Bitmap[] digits) {
		this.digits = digits;
	}
	
	public void init() {
		BitmapFactory.Options ops = new BitmapFactory.Options();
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
	}		

	public void dispose() {
		digits = null;
	}			
	
	/**
	 * Splits by decimal text: 23 gives bigSec 2 and smallSec 3, and 7 gives 0 and 7. For 123,
	 * smallSec becomes 23; a negative value gives a negative smallSec.
	 */
	private void setUpValue(int value) {
		if (value < 10) {
			bigSec = 0;
			smallSec = value;
		} else {
			String s = String.valueOf(value);
			bigSec = Integer.parseInt(s.substring(0,1));
			smallSec = Integer.parseInt(s.substring(1));							
		}		
	}
	
	public void draw(Canvas canvas, float x, float y, int value) {		
		setUpValue(value);
		
		try {			
			canvas.drawBitmap(digits[bigSec], x - digits[bigSec].getWidth()/2, y, null);
			canvas.drawBitmap(digits[smallSec], x, y, null);
		} catch(Exception e) {
			canvas.drawBitmap(digits[9], x - digits[9].getWidth()/2, y, null);
			canvas.drawBitmap(digits[9], x, y, null);
		}
	}		
	
	public int getDigitWidth() {
		return digits[0].getWidth();
	}
	
	public int getDigitHeight() {
		return digits[0].getHeight();		
	}	
}
