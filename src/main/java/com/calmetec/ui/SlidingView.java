/*
 * A horizontal scroll view used as a three-pane drawer: its single LinearLayout child must hold a
 * left menu, the content and a right menu in that order. The first measure pass sizes the panes
 * from the screen width, and layout scrolls to show the content. On finger lift the scroll snaps
 * to the nearest pane, and the open, close and toggle methods scroll the same way while keeping
 * the two open flags from both being true.
 */
package com.calmetec.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class SlidingView extends HorizontalScrollView {
	private boolean mOnce;

	private int mScreenWidth;
	private int mLeftWidth;
	private int mLeftPadding;
	private int mRightWidth;
	private int mRightPadding;

	private boolean mIsLeftOpen;
	private boolean mIsRightOpen;

	private LinearLayout mWrapper;
	private ViewGroup mLeft;
	private ViewGroup mContent;
	private ViewGroup mRight;

	public SlidingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SlidingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init(context);
	}

	public SlidingView(Context context) {
		this(context, null);
		init(context);
	}

	private void init(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		mScreenWidth = outMetrics.widthPixels;

		// With a 1080-pixel screen, the left pane becomes 1080 - 360 = 720 wide and the right pane
		// 540.
		mLeftPadding = mScreenWidth / 3;
		mRightPadding = mScreenWidth / 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Runs once, since the child lookups and width assignments need not repeat on every
		// measure pass.
		if (!mOnce) {
			mWrapper = (LinearLayout) getChildAt(0);

			mLeft = (ViewGroup) mWrapper.getChildAt(0);
			mContent = (ViewGroup) mWrapper.getChildAt(1);
			mRight = (ViewGroup) mWrapper.getChildAt(2);

			// Widths go into the layout params before super.onMeasure, so this same pass measures
			// the panes with them.
			mLeftWidth = mLeft.getLayoutParams().width = mScreenWidth
					- mLeftPadding;
			mRightWidth = mRight.getLayoutParams().width = mRightPadding;
			mContent.getLayoutParams().width = mScreenWidth;

			mOnce = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Only a size or position change scrolls to mLeftWidth, hiding the left menu; later
		// layouts keep whatever menu is open.
		if (changed) {
			scrollTo(mLeftWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			int scrollX = getScrollX();
			// With left 720 and right 540, lifting below 360 opens the left menu, at 990 or more
			// opens the right, and anything between shows the content.
			if (scrollX < mLeftWidth / 2) {
				this.smoothScrollTo(0, 0);
				mIsLeftOpen = true;
				mIsRightOpen = false;
			} else if (scrollX >= (mLeftWidth + mRightWidth / 2)) {
				this.smoothScrollTo(mLeftWidth + mRightWidth, 0);
				mIsRightOpen = true;
				mIsLeftOpen = false;
			} else {
				this.smoothScrollTo(mLeftWidth, 0);
				mIsRightOpen = false;
				mIsLeftOpen = false;
			}
			// Returning without calling super keeps the base class from starting its own fling
			// after the snap.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public void openLeftMenu() {
		if (!mIsLeftOpen) {
			this.smoothScrollTo(0, 0);
			mIsLeftOpen = true;
			mIsRightOpen = false;
		}
	}

	public void closeLeftMenu() {
		if (mIsLeftOpen) {
			// The right flag needs no reset here, because opening the left menu already cleared
			// it.
			this.smoothScrollTo(mLeftWidth, 0);
			mIsLeftOpen = false;
		}
	}

	public void toggleLeft() {
		if (mIsLeftOpen) {
			closeLeftMenu();
		} else {
			openLeftMenu();
		}
	}

	public void toggleRight() {
		if (mIsRightOpen) {
			closeRightMenu();
		} else {
			openRightMenu();
		}
	}

	private void openRightMenu() {
		if (!mIsRightOpen) {
			this.smoothScrollTo(mLeftWidth + mRightWidth, 0);
			mIsRightOpen = true;
			mIsLeftOpen = false;
		}
	}

	public void closeRightMenu() {
		if (mIsRightOpen) {
			this.smoothScrollTo(mLeftWidth, 0);
			mIsRightOpen = false;
		}
	}

}
