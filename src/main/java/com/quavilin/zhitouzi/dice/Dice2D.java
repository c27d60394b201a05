/*
 * Draws one die face as a view of fixed size: a light rounded square, a white disc, and red or
 * blue pips laid out for the inherited value. onMeasure asks for the given width and height plus
 * padding, whatever the parent offers.
 */
package com.quavilin.zhitouzi.dice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class Dice2D extends Dice{

	private int width;
	private int height;
	private Paint mPaint;
	
	public Dice2D(Context context) {
		this(context,100,100);
	}
	
	public Dice2D(Context context,int width,int height){
		super(context);
		this.width=width;
		this.height=height;
		mPaint=new Paint();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width+getPaddingLeft()+getPaddingRight(), height+getPaddingTop()+getPaddingBottom());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int pLeft=getPaddingLeft();
		int pTop=getPaddingTop();
		mPaint.setColor(0xfff0f0f0);
		// The corner radius is an eighth of the width, for example 12 px for a 100 px die (12.5
		// truncated).
		canvas.drawRoundRect(0+pLeft, 0+pTop, width+pLeft, height+pTop, width/8, width/8, mPaint);
		mPaint.setColor(0xFFFFFFFF);
		canvas.drawCircle(width/2+pLeft, height/2+pTop, width/2, mPaint);
		// Faces 1 and 4 get red pips and every other value blue; a value outside 1 to 6 draws the
		// disc with no pips.
		if(value==1||value==4){
			mPaint.setColor(0xffbb0000);
		} else {
			mPaint.setColor(0xff0000bb);
		}
		if(value==1){
			canvas.drawCircle(width/2+pLeft, height/2+pTop, width/5, mPaint);
		} else if(value==2){
			canvas.drawCircle(width/3+pLeft, height/2+pTop, width/8, mPaint);
			canvas.drawCircle(width/3*2+pLeft, height/2+pTop, width/8, mPaint);
		} else if(value==3){
			// Three pips sit on the diagonal at quarter steps, for example (25,25), (50,50) and
			// (75,75) for a 100 px die.
			int x=width/4;
			int y=height/4;
			for(int i=1;i<=3;i++){
				canvas.drawCircle(x*i+pLeft, y*i+pTop, width/8, mPaint);
			}
		} else if(value==4){
			int x=width/3;
			int y=height/3;
			for(int i=1;i<=2;i++){
				for(int j=1;j<=2;j++){
					canvas.drawCircle(x*i+pLeft, y*j+pTop, width/8, mPaint);
				}
			}
		} else if(value==5){
			// i and j take 1 and then 3, placing pips at 1/4 and 3/4 of each side, with the centre
			// pip added after.
			int x=width/4;
			int y=height/4;
			for(int i=1;i<=4;i+=2){
				for(int j=1;j<=4;j+=2){
					canvas.drawCircle(x*i+pLeft, y*j+pTop, width/8, mPaint);
				}
			}
			canvas.drawCircle(width/2+pLeft, height/2+pTop, width/8, mPaint);
		} else if(value==6){
			// Two columns sit at one third and two thirds of the width, and three rows at 1/5, 1/2
			// and 4/5 of the height.
			int x=width/3;
			int y=height/5;
			for(int i=1;i<=2;i++){
				for(int j=1;j<=3;j++){
					int yy;
					if(j==1){
						yy=height/5;
					} else if(j==3){
						yy=height*4/5;
					} else {
						yy=height/2;
					}
					canvas.drawCircle(x*i+pLeft, yy+pTop, width/8, mPaint);
				}
			}
		}
	}

}
