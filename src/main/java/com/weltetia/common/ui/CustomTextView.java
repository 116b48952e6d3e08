/*
 * Text view that follows the app-wide custom theme and draws its own text. Text that fits is drawn
 * centred on one line; longer text is split by character widths over at most two left-aligned
 * lines. Each constructor applies the theme colours when a custom theme is active, and onDraw
 * reuses the current text colour.
 */
package com.weltetia.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jd.lib.un.global.GlobalThemeController;
import com.jd.lib.un.global.IThemeChange;
import com.weltetia.common.DpiUtil;
import com.weltetia.common.UnLog;

public class CustomTextView extends TextView implements IThemeChange {
	public final Context context;

	public int width;

	public String text;

	/**
	 * Checked in each constructor after super, so theme colours override colours from XML
	 * attributes.
	 */
	public final GlobalThemeController mThemeController = GlobalThemeController.newInstance();
	public CustomTextView(Context context) {
		super(context);
		this.context = context;
		if (mThemeController.isCustomTheme()) {
			customTheme();
		}
	}

	@Override
	public final void customTheme() {
		this.setTextColor(mThemeController.getThemeConfig().getTextColor());
		this.setBackgroundColor(mThemeController.getThemeConfig().getBackgroundColor());
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		if (mThemeController.isCustomTheme()) {
			customTheme();
		}
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		if (mThemeController.isCustomTheme()) {
			customTheme();
		}
	}

	@Override
	public final void onDraw(Canvas canvas) { // 重载onDraw方法
		width = this.getWidth();
		text = this.getText().toString();
		// Available text width is the view width minus this 10dp.
		int padding = DpiUtil.dip2px(context, 10);
		TextPaint textPaint = this.getPaint();
		// Size is reset on every draw; colour follows the current text colour, so colours from
		// customTheme or setTextColor show in the text.
		textPaint.setColor(this.getCurrentTextColor());
		textPaint.setTextSize(DpiUtil.dip2px(context, 14));

		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float fh = fm.descent - fm.ascent;
		float dheight=DpiUtil.dip2px(context, 1);
		// The baseline is one dp above the full ascent-to-descent height; the second line is
		// offset by one full font height.
		float base = fh - DpiUtil.dip2px(context, 1); // 计算文字baseline

		int len = text.length();
		float widths[] = new float[len];
		textPaint.getTextWidths(text, widths);
		float allwidth = 0;
		int i = 0;
		int j = 0;

		float ww2 = textPaint.measureText(text);
		// At density 2, padding is 20px, so 180px of text on a 200px view is centred at x = 100 -
		// 2 = 98.
		if (ww2 <= width - padding) {
			textPaint.setTextAlign(Paint.Align.CENTER);
			//横向剧中
			float diff=DpiUtil.dip2px(context, 1);//宽度再右侧多留出1dp的间距
			float x=width/2-diff;
			canvas.drawText(text, x, base, textPaint);
			return;
		}
		textPaint.setTextAlign(Paint.Align.LEFT);
		//最多绘制两行，逐字累加宽度，超出可用宽度的那个字仍留在本行
		for (j = 0; j < 2 && i < len; j++) {
			allwidth = 0;
			int start = i;
			int stop = i;
			// With 100px available and 60px characters, indexes 0 and 1 are taken (60, then 120),
			// giving a 120px line.
			for (; i < len && allwidth < width - padding; i++) {
				allwidth += widths[i];
				stop = i;

			}
			// The next line starts after the last consumed character; characters remaining after
			// the second line are not drawn.
			i = stop + 1;
			if (UnLog.D) {
				UnLog.d("MyTextView", "onDraw --> ======num :" + i + ","
					+ text.length());
			}

			String subText = text.substring(start, i);
			canvas.drawText(subText, 0, base + j * fh, textPaint);
		}
	}

}
