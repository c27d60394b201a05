/*
 * Plays the bundled dice sound and notifies one observer when it finishes; playFalse gives silent
 * rolls the same completion after a fixed delay.
 */
package com.quavilin.zhitouzi.dice;

import android.content.Context;
import android.media.MediaPlayer;

import com.quavilin.zhitouzi.R;

import java.util.Timer;
import java.util.TimerTask;

public class DiceSoundPlayer implements MediaPlayer.OnCompletionListener{
	private MediaPlayer mediaPlayer;
	private DiceSoundOKObserver observer;
	private Context context;
	public DiceSoundPlayer(Context context) {
		super();
		this.context=context;
		mediaPlayer=MediaPlayer.create(context, R.raw.sound);
		mediaPlayer.setOnCompletionListener(this);
		try {
			mediaPlayer.prepare();
		} catch (Exception e) {
		}
	}
	public void play(){
		// Rewinds first so each roll plays from the start.
		mediaPlayer.seekTo(0);
		mediaPlayer.start();
	}
	/**
	 * Calls onCompletion with null after 1000 ms on a new Timer thread, which then ends, so silent
	 * rolls end through the same path.
	 */
	public void playFalse() {
		final Timer timer=new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				onCompletion(null);
			}
		}, 1000);
	}
	/**
	 * Called by MediaPlayer at the end of playback, or by playFalse with null; mp is not read.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if(observer!=null){
			observer.soundUpdate();
		}
	}
	public void setObserver(DiceSoundOKObserver observer) {
		this.observer = observer;
	}
	
}
