package com.calmetec.ui;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 卡片翻转动画：绕经过 (centerX, centerY) 的竖直轴转半圈，每一帧把插值时间告诉监听者
 */
public class RotateAnimation extends Animation {
	public static final long DURATION = 600;

	/** Told the interpolated time of every frame, from 0 to 1. */
	public interface InterpolatedTimeListener {
		void interpolatedTime(float interpolatedTime);
	}

	private final float mCenterX;
	private final float mCenterY;
	private final boolean mReverse;
	private final Camera mCamera = new Camera();
	private InterpolatedTimeListener mListener;

	/**
	 * reverse turns the card the other way round.
	 */
	public RotateAnimation(float centerX, float centerY, boolean reverse) {
		mCenterX = centerX;
		mCenterY = centerY;
		mReverse = reverse;
		setDuration(DURATION);
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		mListener = listener;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The listener may be unset; when set it hears each frame's time before that frame's
		// matrix is built.
		if (mListener != null) {
			mListener.interpolatedTime(interpolatedTime);
		}
		// Past half way the other face looks at the viewer, so it is drawn unmirrored.
		float degrees = 180f * interpolatedTime;
		// At 0.7 the angle is 126 - 180 = -54 degrees, so the turn looks continuous with the face
		// unmirrored.
		if (interpolatedTime > 0.5f) {
			degrees -= 180f;
		}
		if (mReverse) {
			degrees = -degrees;
		}
		Matrix matrix = t.getMatrix();
		// save and restore leave the camera unrotated between frames, so each frame's angle is
		// absolute, not added to the last.
		mCamera.save();
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// The camera rotates about the origin; shifting by the center first and back after puts
		// the axis through (centerX, centerY).
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
