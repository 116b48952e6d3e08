/*
 * Builds a circular progress indicator as a RelativeLayout with a full-size cursor image, a
 * full-size ProgressArcView over it, and a centred number followed by a smaller percent sign. The
 * layout's own onDraw paints the outer ring and centre circle, while the arc view paints the
 * progress. Colours, widths, max and starting progress come from the RoundProgressBar styled
 * attributes, with built-in defaults. setProgress caps the value at max, hands it to the arc view,
 * which redraws via postInvalidate, and posts it to progressHandler. Both views draw with the one
 * shared paint, so each resets colour, width and style before drawing.
 */
package com.weltetia.lib.netdiagnosis;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.common.R;

import drawing.ScaleUtils;

public class NetDiagnoseProgressView extends RelativeLayout {
	public TextView progressText, percentText;
	/**
	 * Inner child view that draws the progress arc, reading max, roundWidth, circleWidth and paint
	 * from this outer view.
	 */
	public ProgressArcView progressArc;
	public ImageView cursorImage;
	
	/**
	 * 画笔对象
	 */
	public Paint paint;

	/**
	 * 圆环的颜色
	 */
	public int roundColor;
	
	/**
	 * Stroke colour of the centre circle drawn in onDraw; it defaults to the same colour as the
	 * outer ring.
	 */
	public int inRoundColor;

	/**
	 * 圆环进度的颜色
	 */
	public int roundProgressColor;

	/**
	 * 外圆环整体宽度
	 */
	public float circleWidth;
	/**
	 * 外圆宽度
	 */
	public float roundWidth;
	/**
	 * 中心小圆的宽度
	 */
	public float inRoundWidth;

	/**
	 * 最大进度
	 */
	public int max;

	/**
	 * 当前进度
	 */
	public int progress;
	
	/**
	 * 中心小圆的半径
	 */
	public float inRoundRadius;

	/**
	 * cancelAnimations cancels this and animSet whenever they are non-null.
	 */
	public RotateAnimation rotateAnimation;
	public AnimationSet animSet;

	/**
	 * The attribute constructors set up paint, the child views and progressHandler. This one
	 * delegates to them with no attributes, so the defaults apply.
	 */
	public NetDiagnoseProgressView(Context context) {
		this(context, null);
	}

	public NetDiagnoseProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NetDiagnoseProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		/*
		 * 获取自定义属性和默认值
		 */
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, getResources().getColor(R.color.c_FBC0C0));
		inRoundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_inRoundColor, getResources().getColor(R.color.c_FBC0C0));
		roundProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, getResources().getColor(R.color.c_F23030));
		// 中间进度百分比的字符串的颜色
		int textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor, getResources().getColor(R.color.c_F23030));
		// The dimension defaults here are raw pixel values; textSize is later passed to
		// TextView.setTextSize, which reads it as scaled pixels.
		float textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 20);
		circleWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_circleWidth, 4);
		roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 4);
		inRoundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_inRoundWidth, 4);
		max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
		progress = mTypedArray.getInteger(R.styleable.RoundProgressBar_progress, 0);
		inRoundRadius = mTypedArray.getDimension(R.styleable.RoundProgressBar_inRoundRadius, 0);
		mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);

		mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);

		// Recycled once every attribute has been read; the TypedArray must not be used after this.
		mTypedArray.recycle();

		paint = new Paint();

		// 透明背景
		setBackgroundColor(Color.argb(0, 0, 0, 0));

		cursorImage = new ImageView(getContext());
		LayoutParams cursorImageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		cursorImage.setLayoutParams(cursorImageParams);
		cursorImage.setImageDrawable(getResources().getDrawable(R.drawable.net_diagnose_cursor));
		addView(cursorImage);
		
        progressArc = new ProgressArcView(getContext());
		// The arc view reuses the cursor's match-parent params, so both layers cover the same
		// area, with the arc drawn over the image.
		progressArc.setLayoutParams(cursorImageParams);
        addView(progressArc);

		progressText = new TextView(getContext());
		LayoutParams text1Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		text1Params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		progressText.setTextSize(textSize);
		progressText.setTextColor(textColor);
		progressText.setText(progress + "");
		progressText.setLayoutParams(text1Params);
		progressText.setId(R.id.netDiagnoseProgressNum);
		progressText.setGravity(14);
		addView(progressText);

		percentText = new TextView(getContext());
		LayoutParams text2Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// percentText is positioned relative to progressText's id, so the setId call above must
		// run first.
		text2Params.addRule(RelativeLayout.RIGHT_OF, progressText.getId());
		text2Params.addRule(RelativeLayout.ALIGN_BASELINE, progressText.getId());
		percentText.setLayoutParams(text2Params);
		percentText.setText("%");
		percentText.setTextColor(textColor);
		percentText.setTextSize(textSize / 4);
		addView(percentText);

		// Created last, after every child exists, with a reference to this view; setProgress sends
		// its messages here.
		progressHandler = new ProgressHandler(this);
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * 停止所有动画
	 */
	public final synchronized void cancelAnimations() {
		if (animSet != null) animSet.cancel();
		if (rotateAnimation != null) rotateAnimation.cancel();
	}

	public final class ProgressArcView extends View {
		public int progress;
		public float sweepAngle;
		public ProgressArcView(Context context) {
			super(context);
		}

		public final synchronized void setProgress(int progress) {
			// Clamps to the range 0..max before storing.
			if (progress < 0) progress = 0;

			if (progress > max) progress = max;

			if (progress <= max) {
				this.progress = progress;
				postInvalidate();
			}
		}

		@Override
		public final void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			// Half the width serves as both centre coordinates, so the drawing assumes a view at
			// least as tall as it is wide.
			int centre = getWidth() / 2; // 获取圆心的x坐标
			int radius = (int) ScaleUtils.scaleValue(circleWidth, roundWidth, 2, centre - circleWidth / 2); // 圆环的半径

			paint.setStrokeWidth(circleWidth); // 设置圆环的宽度
			paint.setColor(roundProgressColor); // 设置进度的颜色
			paint.setAntiAlias(true); // 消除锯齿

			// The arc's bounding box is inset by roundWidth on each side of the computed radius.
			RectF oval = new RectF(centre - radius + roundWidth, centre - radius + roundWidth, 
					centre + radius - roundWidth, centre + radius - roundWidth); // 用于定义的圆弧的形状和大小的界限

			paint.setStyle(Paint.Style.STROKE);
			if(progress != 0) {
				// 根据进度画圆弧
				sweepAngle = (float) (360 * progress) / (max*2);
				float startAngle = -90;
				canvas.drawArc(oval, startAngle, sweepAngle, false, paint);
				startAngle = 90;
				canvas.drawArc(oval, startAngle, sweepAngle, false, paint);
			}
		}
	}
	
	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int centre = getWidth() / 2; // 获取圆心的x坐标
		float radius = roundWidth; // 圆环的宽度

		/**
		 * 画最外层的大圆环
		 */
		Paint paint1 = paint;
		paint1.setColor(roundColor); // 设置圆环的颜色
		paint1.setStyle(Paint.Style.STROKE); // 设置空心
		paint1.setStrokeWidth(radius); // 设置圆环的宽度
		paint1.setAntiAlias(true); // 消除锯齿
		// The radius is pulled in by half the stroke width and then two more pixels, so the stroke
		// stays inside the view: width 200 with roundWidth 4 gives (int)(100 - 2) - 2 = 96.
		canvas.drawCircle(centre, centre, (int) (centre - radius / 2) - 2, paint1); // 画出圆环

		/**
		 * 画中心小圆
		 */
		paint1.setColor(inRoundColor); // 设置圆环的颜色
		paint1.setStrokeWidth(inRoundWidth); // 设置圆环的宽度
		// inRoundRadius is halved here, so the attribute acts as the circle's diameter.
		canvas.drawCircle(centre, centre, inRoundRadius / 2, paint1);
	
	}
	
	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 * 
	 * @param progress 新的进度值，超过最大进度时取最大进度
	 */
	public synchronized void setProgress(int progress) {
		// Only the upper bound is applied here; a negative value is stored as is, while the arc
		// view clamps its own copy to 0.
		if (progress > max) progress = max;

		this.progress = progress;
		progressArc.setProgress(progress);

		// The handler receives message 0 with the capped progress in arg1.
		Message msg = progressHandler.obtainMessage(0);
        msg.arg1 = progress;
        progressHandler.sendMessage(msg);
	}

	public ProgressHandler progressHandler;
}
