/*
 * Shows a loading animation: a centre bitmap slides through a frame bitmap and restarts once it
 * has moved its own width. update advances the slide offset by one pixel each time more than 20
 * units of elapsed time have built up. draw clips to the frame's rectangle at the screen centre,
 * draws the moving bitmap inside it, then draws the frame on top. Input and back presses are
 * ignored.
 */
package com.cynetec.hr;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.talvoro.hr.R;
import com.velletra.game.AbstractGameManager;
import com.velletra.game.AbstractScreen;

public class ProgressScreen extends AbstractScreen {

	private Bitmap bar, value;
	
	private int elapsedTime = 0;
	
	/**
	 * Slide offset in pixels, from 0 up to one less than the centre bitmap's width.
	 */
	private int x = 0;
	
	public ProgressScreen(AbstractGameManager manager, Resources resources, float width, float height) {
		super(manager, resources, width, height);
	}

	@Override
	public void init() {
		bar = decodeBitmap(R.drawable.loading_frame);
		
		value = decodeBitmap(R.drawable.loading_center);
	}
	
	@Override
	public void update(int deltaTime) {
		
		elapsedTime += deltaTime;
		
		if(elapsedTime>20){
			// The remainder is discarded, so each update moves the offset by at most one pixel
			// however large the delta.
			elapsedTime = 0;
			x++;
			
			if(x>=value.getWidth()){
				x = 0;
			}
		}
		
	}

	@Override
	public void input() {
		
	}

	@Override
	public void onBackPressed() {
		
	}
	
	@Override
	protected void touchDown(int x, int y) {
		
	}

	@Override
	protected void touchUp(int x, int y) {
		
	}

	@Override
	protected void touchMove(int x, int y) {
		
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		
		canvas.save();
		canvas.clipRect((width/2)-bar.getWidth()/2, (height/2)-bar.getHeight()/2, (width/2)+bar.getWidth()/2, (height/2)+bar.getHeight()/2);
		
		// The bitmap starts fully left of the frame and slides right by x; with a 100-pixel bitmap
		// at x=0 it lies entirely outside the clip, and at x=99 it almost fills the left edge.
		canvas.drawBitmap(value, (width/2)-bar.getWidth()/2-value.getWidth()+x, (height/2)-bar.getHeight()/2, null);
		
		canvas.restore();
		
		canvas.drawBitmap(bar, (width/2)-bar.getWidth()/2, (height/2)-bar.getHeight()/2, null);
	}

}
