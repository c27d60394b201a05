/*
 * Lays out a set of dice views at random, non-overlapping spots inside a translucent disk and runs
 * each roll. startPlay disables the start button, starts the dice sound (or a one-second silent
 * delay), and then either closes the cover or reshuffles values on a timer. When DiceSoundPlayer
 * reports the end, soundUpdate stops the timer, draws the final values, places the dice, stores
 * the sorted values in history and re-enables the button. onMeasure fixes the disk square that
 * onDraw, layoutDices and the cover all use. The playing flag is shared by the UI thread, timer
 * threads and the cover's touch handler.
 */
package com.quavilin.zhitouzi.dice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.quavilin.util.Utils;
import com.quavilin.zhitouzi.AppConstant;
import com.quavilin.zhitouzi.dao.HistoryDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class DiceContainer extends ViewGroup implements DiceSoundOKObserver{

	/**
	 * Side of each square die in pixels. The constructor sets it to 64sp, capped at a fifth of the
	 * shorter screen side; for example, a 1080 px side allows at most 216.
	 */
	private int dicesize=100;
	
	/**
	 * Dice views in index order; die i matches dicePoints entry i and slot i of getCurrentValues.
	 */
	private List<Dice> dices=new ArrayList<Dice>(6);
	private View startButton;
	
	private boolean playing;
	
	/**
	 * Centre of each die from the latest layoutDices run; entries after the die being placed still
	 * hold the previous run's positions.
	 */
	private List<Point> dicePoints=new ArrayList<Point>(6);

	private int maxPRadis; //随机坐标点的最大间距
	/**
	 * Bounding box for die centres, set by layoutDices to lie dicesize inside each edge of the
	 * disk square.
	 */
	private int maxpx,maxpy,minpx,minpy;
	private int centerpx,centerpy;
	
	private AtomicInteger okCount=new AtomicInteger();
	
	private CoverView coverView;
	
	private int padding=10; //圆内边界宽度
	
	private Paint mPaint=new Paint();
	/**
	 * Side of the square that bounds the disk, and its top-left corner, set by onMeasure for
	 * onDraw.
	 */
	private int size;
	private int startx,starty;
	
	private DiceSoundPlayer diceSoundPlayer; //骰子发出的声音
	
	public DiceContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		Point point=new Point();
		wm.getDefaultDisplay().getSize(point);
		int screenwidth=Math.min(point.x, point.y);
		
		dicesize=Utils.sp2px(context, 64);
		if(dicesize>screenwidth/5){
			dicesize=screenwidth/5;
		}
		
		// Padding scales with the die; for example, a 160 px die leaves 20 px between the disk and
		// the shorter view edge.
		padding=dicesize/8;
		okCount.set(0);
		
		coverView=new CoverView(context);
		addView(coverView);
		
		diceSoundPlayer=new DiceSoundPlayer(context);
		// Sound completion drives the end of every roll through soundUpdate.
		diceSoundPlayer.setObserver(this);
		
		// ViewGroup skips onDraw by default; this lets the background disk be drawn.
		setWillNotDraw(false);
		initCount();
	}

	/**
	 * Replaces the dice with AppConstant.DICE_COUNT new ones. Each is inserted at child index 0,
	 * so the cover view stays last and draws on top of them.
	 */
	public void initCount(){
		for(Dice dice:dices){
			removeView(dice);
		}
		dices.clear();
		dicePoints.clear();
		int count=AppConstant.DICE_COUNT;
		for(int i=0;i<count;i++){
			Dice dice=new Dice2D(getContext(),dicesize,dicesize);
			dice.setIndex(i);
			dices.add(dice);
			addView(dice,0);
			dicePoints.add(new Point());
		}
	}
	
	public void setStartButton(View startButton) {
		this.startButton = startButton;
	}
	
	public void startPlay(){
		// Ignored while a roll runs; playing is cleared only in soundUpdate.
		if(!playing){
			startButton.setEnabled(false);
			playing=true;
			if(AppConstant.DICE_SOUND){
				diceSoundPlayer.play();
			} else {
				diceSoundPlayer.playFalse();
			}
			if(timer!=null){
				timer.cancel();
			}
			timer=new Timer();
			// With auto cover the new timer gets no task, and the values change only in
			// soundUpdate.
			if(AppConstant.AUTO_COVER){
				if(coverView.status==CoverView.UNCOVERED){
					coverView.startCover();
				}
			} else {
				// Reshuffles values every 100 ms without moving the dice; soundUpdate cancels this
				// timer and waits for a run under way; a run that starts after the roll does nothing.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						synchronized(DiceContainer.this){
							if(playing){
								randDices(false);
							}
						}
					}
				}, 100, 100);
			}
		}
	}
	
	/**
	 * Gives every die a new random value; with layout true it also repositions them, which only
	 * soundUpdate asks for.
	 */
	private void randDices(boolean layout) {
		for(Dice dice:dices){
			dice.randDice();
		}
		if(layout){
			layoutDices();
		}
	}

	public int getDicesCount(){
		return dices.size();
	}
	
	private Timer timer;
	private void playOK() {
		post(new Runnable() {
			@Override
			public void run() {
				startButton.setEnabled(true);
				layoutDices();
				System.out.println("--- play layok");
			}
		});
	}

	public boolean isPlaying() {
		return playing;
	}

	/**
	 * Runs on whichever thread ends the sound, either the MediaPlayer callback or playFalse's
	 * timer thread. It is synchronized so it cannot interleave with a reshuffle tick. The button
	 * is re-enabled through post on the UI thread, and playing is cleared last.
	 */
	@Override
	public synchronized void soundUpdate() {
		if(timer!=null){
			timer.cancel();
		}
		randDices(true);
		HistoryDao.addHistory(getOrderedCurrentValues(),System.currentTimeMillis());
		post(new Runnable() {
			
			@Override
			public void run() {
				startButton.setEnabled(true);
			}
		});
		playing=false;
	}
	
	/**
	 * Uses the spec sizes as given and fits the disk square into the shorter side less twice the
	 * padding, centred. For example, 600x800 with padding 20 gives size 560 at (20,120), and the
	 * cover gets the same square.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int widsize=MeasureSpec.getSize(widthMeasureSpec);
		
		int heisize=MeasureSpec.getSize(heightMeasureSpec);
		
		setMeasuredDimension(widsize, heisize);
		
		int width=getMeasuredWidth();
		int height=getMeasuredHeight();
		
		size=(width>height?height:width)-padding*2;
		startx=(width-size)/2;
		starty=(height-size)/2;
		
		coverView.left=startx;
		coverView.top=starty;
		coverView.bottom=starty+size;
		coverView.right=startx+size;
		
		coverView.setDiameter(size);
	}

	/**
	 * Translucent grey disk behind the dice, inscribed in the square from onMeasure.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setColor(0x33555555);
		canvas.drawCircle(startx+size/2, starty+size/2, size/2, mPaint);
	}
	
	/**
	 * Dice are placed afresh on every layout pass. The cover spans the whole view, so its listener
	 * receives taps anywhere in it.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutDices();
		
		coverView.layout(0, 0, getWidth(), getHeight());
	}
	
	/**
	 * Six slots in dice order; with fewer than six dice the remaining slots stay 0.
	 */
	public int[] getCurrentValues(){
		int[] array=new int[6];
		int i=0;
		for(Dice dice:dices){
			array[i]=dice.getValue();
			i++;
		}
		return array;
	}
	
	/**
	 * 获取升序排列后的数组
	 * @return
	 */
	public int[] getOrderedCurrentValues(){
		// Insertion sort that stops at the first value of 0 or less, which keeps unused slots at
		// the end; for example, [4,2,5,0,0,0] becomes [2,4,5,0,0,0].
		int[] array=getCurrentValues();
		int len=array.length;
		for(int i=1;i<len;i++){
			int a=array[i];
			if(a<=0){
				break;
			}
			for(int j=i-1;j>=0;j--){
				if(a<array[j]){
					array[j+1]=array[j];
					array[j]=a;
				} else {
					break;
				}
			}
		}
		return array;
	}
	
	/**
	 * For each die in order, picks a random centre, then searches outward for the nearest spot
	 * that placeOk accepts against the dice already placed. Views are moved through post so this
	 * can run from a timer thread. For example, size 500, startx 10 and dicesize 100 give
	 * maxPRadis 150 and x centres limited to 110..410.
	 */
	protected void layoutDices() {
		int width=getMeasuredWidth();
		int height=getMeasuredHeight();
		
		int size=(width>height?height:width)-padding*2;
		int startx=(width-size)/2;
		int starty=(height-size)/2;
		
		// A centre no farther than this from the middle keeps the whole die inside the disk.
		maxPRadis=size/2-dicesize;
		
		maxpx=size/2+startx+maxPRadis;
		maxpy=size/2+starty+maxPRadis;
		minpx=dicesize+startx;
		minpy=dicesize+starty;
		
		centerpx=size/2+startx;
		centerpy=size/2+starty;
		
		// Search step of 1 dp per ring.
		int plus=Utils.dp2px(getContext(), 1);
		for (int i=0;i<dices.size();i++) {
			final View v=dices.get(i);
			int pRadis=(int)(Math.random()*maxPRadis); //随机选取一个点
			double pAngle=Math.random()*Math.PI*2;  //随机选取一个角度
			// Random polar point within maxPRadis. px and py are the die's centre, as in placeOk.
			int px=(int) (pRadis*Math.cos(pAngle))+startx+size/2;
			int py=-(int) (pRadis*Math.sin(pAngle))+starty+size/2;
			
			int spx=px,spy=py,endx=px,endy=py;
			
			//看这个点为中心的矩形是否在圆的内接正方形内
			int breakwidth=Math.max(px-minpx, maxpx-px);
			// breakwidth and breakheight are the farthest the box edges lie from the random point;
			// the ring stops growing once it reaches past both.
			int breakheight=Math.max(py-minpy, maxpy-py);
			// Each pass tests one square ring around the random point: first the left and right
			// columns top to bottom, then the top and bottom rows between them, and the first
			// accepted point wins. On the first pass the ring is only the point itself.
			while(true){
				int findx=-1;
				int findy=-1;
				findout:
				for(int x:new int[]{spx,endx}){
					if(x<minpx){
						continue;
					}
					if(x<=maxpx){
						for(int y=spy;y<=endy;y+=plus){
							if(y<minpy){
								continue;
							}
							if(y>maxpy){
								break;
							}
							if(placeOk(x, y, i)){
								findx=x;
								findy=y;
								break findout;
							}
						}
					} else {
						break findout;
					}
				}
				if(findx>-1){
					px=findx;
					py=findy;
					break;
				}
				findout:
				for(int y:new int[]{spy,endy}){
					if(y<minpy){
						continue;
					}
					if(y<=maxpy){
						for(int x=spx+1;x<endx;x+=plus){
							if(x<minpx){
								continue;
							}
							if(x>maxpx){
								break;
							}
							if(placeOk(x, y, i)){
								findx=x;
								findy=y;
								break findout;
							}
						}
					} else {
						break findout;
					}
				}
				if(findx>-1){
					px=findx;
					py=findy;
					break;
				}
				
				// Widen the ring by one step on every side.
				spx=spx-plus;
				endx=endx+plus;
				spy=spy-plus;
				endy=endy+plus;
				// If the ring outgrows the box without a hit, the die keeps the random point it
				// started from.
				if(px-spx>breakwidth&&py-spy>breakheight){
					break;
				}
			}
			
			// Recorded before later dice are placed, so placeOk checks them against this one.
			dicePoints.get(i).set(px, py);
			
			final int px2=px-dicesize/2;  //dicesize/2保证界面上的位置在内接正方形内，否则有越界的可能
			final int py2=py-dicesize/2;
			post(new Runnable() {
				@Override
				public void run() {
					v.layout(px2, py2, px2+dicesize, py2+dicesize);
				}
			});
		}
	}
	
	//保证不耦合、不出界
	public boolean placeOk(int x,int y,int index){
		// Accepts a centre within maxPRadis of the disk middle whose square does not touch or
		// overlap any die with a lower index. Later indices are skipped because their points are
		// from the previous layout. With dicesize 100, centres 100 apart on x and 40 on y count as
		// overlapping.
		int rx=Math.abs(x-centerpx);
		int ry=Math.abs(y-centerpy);
		int r=(int) Math.sqrt(rx*rx+ry*ry);
		if(r<=maxPRadis){
			boolean chongdie=false;
			for(int i=0;i<index;i++){
				Point point=dicePoints.get(i);
				if(Math.abs(point.x-x)<=dicesize&&Math.abs(point.y-y)<=dicesize){
					chongdie=true;
					break;
				}
			}
			return !chongdie;
		}
		return false;
	}
	
	/**
	 * Full-size overlay that draws a dark lid over the disk, animated by its own Timer. The lid
	 * grows downward when covering and shrinks upward when uncovering, and a tap inside the disk
	 * toggles it when no roll is running.
	 */
	private class CoverView extends View{

		public CoverView(Context context){
			super(context);
			ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			setLayoutParams(lp);
			setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// During a roll touches pass through and the lid cannot be toggled.
					if(playing){
						return false;
					}
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						int ex=(int) event.getX();
						int ey=(int) event.getY();
						// Offset from the disk centre; only taps inside the circle count.
						int x=left+radius-ex;
						int y=top+radius-ey;
						if(x*x+y*y<=radius*radius){
							if(status==UNCOVERED){
								startCover();
							} else if(status==COVERED){
								startUnCover();
							}
							// Taps during an animation are consumed but change nothing, since only
							// the two settled states act.
							return true;
						}
					}
					return false;
				}
			});
			// Replaced by setDiameter once the container is measured.
			plusHeight=Utils.dp2px(context, 3);
			paint=new Paint();
			paint.setColor(0xff151515);
			
			paint3=new Paint();
			paint3.setTextSize(Utils.sp2px(context, 24));
			paint3.setColor(0xffffffff);
			
			paint2=new Paint();
    		// CLEAR mode erases pixels, which cuts away the lower part of the lid.
    		PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
		    paint2.setXfermode(mode);
		    paint2.setColor(0xffff0000);
		}
		
		public static final int UNCOVERED=0; //未盖上
		public static final int COVERED=1; //已盖上
		private static final int COVERING=3; //盖上过程中
		private static final int UNCOVERING=4; //打开过程中
		
		private int status=UNCOVERED;
		
		private int left,top,right,bottom;
		private Paint paint;
		private Paint paint2;
		
		private int diameter;
		private int radius;
		private int coverShowedHeight;
		private int plusHeight;
		private Timer timer;
		
		private Paint paint3;
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// Drawing into a separate layer lets the CLEAR rectangle erase only the lid, not the
			// dice underneath.
			canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
			canvas.drawCircle(left+radius, top+radius, radius, paint);
			// Everything below coverShowedHeight is erased, so only the top coverShowedHeight
			// pixels of the lid show.
			canvas.drawRect(left, top+coverShowedHeight, right, bottom, paint2);
			
			// Prompt text appears only when the lid is fully closed.
			if(coverShowedHeight>=diameter){
				String text="点击打开";
				float width=paint3.measureText(text);
				canvas.drawText(text, left+(diameter-width)/2, top+radius, paint3);
			}
		}
		
		public void setDiameter(int diameter){
			this.diameter=diameter;
			this.radius=diameter/2;
			// Each 20 ms tick moves the lid a tenth of the diameter, at least 5 px, so a full move
			// takes about 10 ticks; for example, diameter 480 moves 48 px per tick.
			this.plusHeight=diameter/10;
			if(plusHeight<5){
				plusHeight=5;
			}
		}
		
		/**
		 * Restarts from an empty lid even if an uncover was midway; ticks run on a timer thread,
		 * so they redraw through postInvalidate.
		 */
		public void startCover(){
			if(timer!=null){
				timer.cancel();
			}
			coverShowedHeight=0;
			status=COVERING;
			timer=new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					coverShowedHeight=coverShowedHeight+plusHeight;
					postInvalidate();
					// Height may overshoot diameter; the clear rectangle then lies below bottom
					// and erases nothing.
					if(coverShowedHeight>=diameter){
						timer.cancel();
						status=COVERED;
					}
				}
			}, 20, 20);
		}
		
		/**
		 * Mirror of startCover: starts from a full lid and ends UNCOVERED at 0 or below.
		 */
		public void startUnCover(){
			if(timer!=null){
				timer.cancel();
			}
			coverShowedHeight=diameter;
			status=UNCOVERING;
			timer=new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					coverShowedHeight=coverShowedHeight-plusHeight;
					postInvalidate();
					if(coverShowedHeight<=0){
						timer.cancel();
						status=UNCOVERED;
					}
				}
			}, 20, 20);
		}
		
	}
	
}
