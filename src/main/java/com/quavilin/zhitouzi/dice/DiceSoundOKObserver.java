/*
 * Callback that DiceSoundPlayer calls once a roll's sound, or its silent one-second wait, has
 * ended.
 */
package com.quavilin.zhitouzi.dice;

public interface DiceSoundOKObserver {

	public void soundUpdate();
}
