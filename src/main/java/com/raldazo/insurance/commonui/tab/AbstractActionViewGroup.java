/*
 * A ViewGroup that places its children edge to edge, horizontally or vertically, from a start
 * point shifted by whole pages, and moves through them by scrolling its own content. A move either
 * goes straight to the target or, when a Scroller is set and both enable flags allow it, runs as
 * an animation that computeScroll advances frame by frame. curX and curY keep the last scrolled
 * position. Changes are reported to onPositionChanged and the OnPosChangeListener, and progress
 * goes to the abstract onScroll and to the BasicScrollerListener with flag ACTION_POS_OBSERVER.
 */
package com.raldazo.insurance.commonui.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public  abstract class AbstractActionViewGroup extends ViewGroup implements BasicActionGroup {
	private final static String TAG = AbstractActionViewGroup.class.getSimpleName();
	private static final boolean DEBUG = false;
	
	
	/**
	 * Optional; while it is null, every move in scrollToPos is immediate and computeScroll returns
	 * at once.
	 */
	protected Scroller scroller ; 
	private boolean enabledActionScroll = true;
	/**
	 * The last position passed to scrollTo or setPos, in scroll pixels.
	 */
	protected int curX = 0;
	protected int curY = 0;
	
	
	public interface OnPosChangeListener {
		public void onPosChanged(int oldX , int oldY , int newX , int newY);
	}
	
	protected OnPosChangeListener posListener ;
	
	protected BasicScrollerListener sListener ;
	
	
	/**
	 * Set to this group's measured size at the end of each onLayout.
	 */
	protected int mMaxWidth = 1;
	protected int mMaxHeight = 1;
	
	protected int scrollDuration = 300 ;
	/**
	 * True from the start of an animated scroll until it completes or is interrupted.
	 */
	protected boolean isScrolling = false ;
	
	// Lay children out horizontally if true, otherwise vertically
	protected boolean isHorizontal = true ;
	protected int startLeft = 0; 
	protected int startTop = 0;
	
	protected static final int ACTION_POS_OBSERVER = 0;
	
	
	
	public AbstractActionViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbstractActionViewGroup(Context context) {
		super(context);
	}

	/**
	 * Receives progress from 0 to 1 and the current position. isFromScroller is false for an
	 * immediate move, which reports 1.0 a single time.
	 */
	public abstract void onScroll(float progress, int curX, int curY, boolean isFromScroller);
	
	/***
	 * Set the position to make a view to layout.
	 */
	@Override
	public void setViewPos(View view, int left, int top) {
		view.layout(left, top,
				left + view.getMeasuredWidth(),
				top + view.getMeasuredHeight());
	}
	
	/***
	 * Set the bounds to make a view to layout.
	 */
	@Override
	public void setBounds(View view, int l , int t , int width, int height) {
		view.layout(l, t,
				l + width,
				t + height);
	}
	
	@Override
	public void computeScroll() {
		if (scroller == null) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int nx = scroller.getCurrX();
			int ny = scroller.getCurrY();
			scrollTo(nx, ny);
			if (curX != nx || curY != ny) {
				// 位置变化的监听
				onPositionChanged(nx , ny);
				if (posListener != null) {
					posListener.onPosChanged(getCurPosX(), getCurPosY(), nx , ny);
				}
			}
			setPos(nx, ny);
			
			float progress = 1.0f;
			// Progress is elapsed time over total time, capped at 1: 150 ms into a 300 ms scroll
			// gives 0.5. Only a frame that reaches 1.0 sends the end callbacks.
			if (scroller.timePassed() > scroller.getDuration()) {
				progress = 1.0f;
			} else {
				progress = scroller.timePassed() * 1.0f / scroller.getDuration();	
			}
			onScroll(progress , scroller.getCurrX() , scroller.getCurrY() , true);
			if (progress == 1.0f) {
				if (sListener != null) {
					sListener.onScrollProgress(ACTION_POS_OBSERVER , progress);
					sListener.onScrollEnd(ACTION_POS_OBSERVER);
				}
				isScrolling = false;
			}
			// Requests another frame so computeScroll keeps running while the Scroller is active.
			postInvalidate();
		} else {
			isScrolling = false ;
		}
	}
	
	/**
	 * Stops an unfinished animation where it is; curX and curY keep the last position that
	 * computeScroll reached.
	 */
	public void interruptScroll() {
		if (scroller != null) {
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
				isScrolling = false;
				if (sListener != null) {
					sListener.onScrollInterrupt(ACTION_POS_OBSERVER);
				}
			}
		}
	}
	
	public void setOnPosChangeListener(OnPosChangeListener listener) {
		posListener = listener ;
	}
	
	public void setOnScrollListener(OnScrollListener listener) {
		sListener = listener ;
	}
	
	
	public void setEnabledActionScroll(boolean flag) {
		enabledActionScroll = flag; 
	}
	
	
	/**
	 * Set to open sport function
	 * @param scroller
	 */
	public void setActionScroller(Scroller scroller) {
		this.scroller = scroller ;
	}
	
	public boolean isSetActioinScroller() {
		return scroller != null;
	}
	/**
	 * Set Scroller scroll <b>step</b> duration , called :  setScrollDuration(250)<br>
	 * if want to fast Scroller , set the number to small , on the contrary , to big;
	 * @param mill
	 */
	public void setScrollDuration(int mill) {
		this.scrollDuration = mill ;
	}
	
	
	
	@Override
	public void scrollPosBy(int dx, int dy , boolean isAddNewAnim) {
		scrollToPos(getCurPosX() , getCurPosY() , dx , dy , isAddNewAnim);
	}


	/**
	 * Scroll to a specified point in canvas.<br>
	 * The effect of this function depends on the following conditions at the same time:<br> 
	 * <li> scroller != null 
	 * <li> enabledActionScroll == true 
	 * <li> isEnabledScroll == true
	 * @see AbstractActionViewGroup#setActionScroller(Scroller) Set action scroller
	 * @see AbstractActionViewGroup#setEnabledActionScroll(boolean) Set enabled action scroll
	 * @param fx start x position
	 * @param fy start y position
	 * @param dx added x 
	 * @param dy added y
	 * @param isEnabledScroll
	 */
	@Override
	public void scrollToPos(final int fx, final int fy, int dx , int dy , boolean isEnabledScroll) {
		if (scroller == null || !enabledActionScroll || !isEnabledScroll) {
			// Immediate path: the target is the start plus the offset, so fx 0 and dx 720 move to
			// 720 at once.
			int mx = fx + dx;
			int my = fy + dy;
			scrollTo(mx, my);
			onScroll(1.0f, mx, my , false);
			if (curX != mx || curY != my) {
				onPositionChanged(mx, my);
				if (posListener != null) {
					posListener.onPosChanged(getCurPosX(), getCurPosY(), mx, my);
				}
			}
			setPos(mx, my);
		} else {
			if (sListener != null) {
				sListener.onStartScroll(ACTION_POS_OBSERVER);
			}
			isScrolling = true;
			// Runs for scrollDuration ms; the actual movement happens later, in computeScroll.
			scroller.startScroll(fx, fy, dx, dy,scrollDuration);  
			invalidate();//这里必须调用invalidate()才能保证computeScroll()会被调用，否则不一定会刷新界面，看不到滚动效果  
		}
	}
	
	
	protected void onPositionChanged(int x , int y) {
		
	}
	

	/**
	 * Notifies the listener before curX and curY are updated, so getCurPosX and getCurPosY still
	 * give the old position as the first pair.
	 */
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
		if (curX != x || curY != y) {
			// 位置变化的监听
			if (posListener != null) {
				posListener.onPosChanged(getCurPosX(), getCurPosY(), x , y);
			}
			curX = x;
			curY = y;
			onPositionChanged(x, y);
		}
	}
	
	@Override
	public final void setPosX(int fx) {
		this.curX = fx ;
	}

	@Override
	public final void setPosY(int fy) {
		this.curY = fy ; 
		
	}
	
	@Override
	public final int getCurPosX() {
		return curX;
	}
	
	@Override
	public final int getCurPosY() {
		return curY;
	}
	
	/**
	 * Only records the position; it neither scrolls nor notifies.
	 */
	@Override
	public final void setPos(int fx , int fy) {
		setPosX(fx);
		setPosY(fy);
	}
	
	
	/**
	 * Takes the parent's sizes as its own, whatever the mode. Children get exact specs for
	 * positive sizes and for MATCH_PARENT, and an at-most spec for WRAP_CONTENT. Any other value,
	 * such as 0, leaves the spec at 0, which is UNSPECIFIED with size 0.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		this.setMeasuredDimension(widthSize, heightSize);
		
		for (int k = 0; k < this.getChildCount(); k++) {
			View child = this.getChildAt(k);
			int childWidthSpec = 0 ;
			int childHeigthSpec = 0 ;
			ViewGroup.LayoutParams cp = child.getLayoutParams();
			
			if (cp .width > 0) {
				childWidthSpec = MeasureSpec.makeMeasureSpec(cp.width, MeasureSpec.EXACTLY);
			} else if (cp.width == LayoutParams.MATCH_PARENT) {
				childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
			} else if (cp .width == LayoutParams.WRAP_CONTENT) {
				childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);				
			}
			
			if (cp.height > 0) {
				childHeigthSpec = MeasureSpec.makeMeasureSpec(cp.height, MeasureSpec.EXACTLY);
			} else if (cp.height == LayoutParams.MATCH_PARENT) {
				childHeigthSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
			} else if (cp.height == LayoutParams.WRAP_CONTENT) {
				childHeigthSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);		
			}
			child.measure(childWidthSpec, childHeigthSpec);
		}
	}
	
	/**
	 * Layout start shifted by whole pages: startLeft 0, offsetPageX 1 and a width of 720 give 720.
	 */
	public int getStartLeft() {
		return startLeft + offsetPageX * this.getMeasuredWidth();
	}

	
	public int getStartTop() {
		return startTop + offsetPageY * this.getMeasuredHeight();
	}
	
	// Page offsets added to the start position of the layout
	protected int offsetPageX = 0 ; 
	protected int offsetPageY ; 
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int int_vg_childCount = this.getChildCount();
		
		// Every child gets this group's full width and its own measured height. The next child
		// starts after the previous child's measured width or height along the layout direction,
		// so two MATCH_PARENT children in a 720-wide group sit at 0 and 720.
		int startAlayout_x = getStartLeft() , startAlayout_y = getStartTop();
		
		//动画 移动 的 是child , 因此这里摆放自定义布局
		for (int i = 0; i < int_vg_childCount; i++) {
			View mChildview = this.getChildAt(i);
			setBounds(mChildview, startAlayout_x, startAlayout_y,
					getMeasuredWidth() , mChildview.getMeasuredHeight());

			if (isHorizontal) {
				startAlayout_x += mChildview.getMeasuredWidth();
			} else {
				startAlayout_y += mChildview.getMeasuredHeight();
			}
		}
		
		mMaxWidth = getMeasuredWidth();
		mMaxHeight= getMeasuredHeight();
	}
	
	
}
