/*
 * Adds nothing to Dice: it only passes the context to the superclass constructor.
 */
package com.quavilin.zhitouzi.dice;

import android.content.Context;

public class Dice3D extends Dice{

	public Dice3D(Context context) {
		super(context);
	}

}
