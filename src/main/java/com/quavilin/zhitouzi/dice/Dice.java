package com.quavilin.zhitouzi.dice;

import android.content.Context;
import android.view.View;

/**
 * One die showing value, 1-6 once rolled and 0 before.
 */
public class Dice extends View{

	protected int value;
	private int index;

	public Dice(Context context) {
		super(context);
	}

	public void setValue(int value) {
		this.value = value;
		// May run on a Timer thread, hence postInvalidate.
		postInvalidate();
	}

	public int getValue() {
		return value;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void randDice(){
		setValue((int) (Math.random()*6)+1);
	}

}
