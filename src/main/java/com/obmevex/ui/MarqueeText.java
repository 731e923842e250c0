/*
 * A TextView that scrolls one message at a time from its right edge to the left, then moves on to
 * the next, cycling through the content array; a tap opens WebPageInfoActivity with the url at the
 * same index. It scrolls by posting itself as a Runnable every 15 ms and moving one pixel per
 * step. setContent, and setUrl for taps, must be called before the view is drawn or tapped,
 * because onDraw and the click handler index those arrays with count.
 */
package com.obmevex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obmevex.android.WebPageInfoActivity;
import com.obmevex.util.DevelopLog;
import com.obmevex.util.StringUtils;

/**
 * 本类主要用于处理多条消息循环滚动的效果
 */
public class MarqueeText extends TextView implements Runnable {
	/**横向的滚动条距离*/
	private int currentScrollX = 0;
	/**控制滚动事件是否停止*/
	private boolean isStop = false;
	/**判断文本的长度值是否已经计算*/
	private boolean isMeasure = false;
	/**计算循环到那个id了**/
	private int count = 0;
	
	/**现实文本的长度值*/
	private int textWidth;
	private Activity currentActivity;
	private String[] url;
	private String[] content;
	
	public MarqueeText(Context context) {
		super(context);
	}
	
	public MarqueeText(Context context, AttributeSet attr) {
		super(context, attr);
		// Only this two-argument constructor sets currentActivity and the tap handler; it casts
		// the context to Activity.
		currentActivity = (Activity)getContext();
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// count is the index of the message now scrolling, so a tap follows what is on
				// screen.
				if(StringUtils.hasText(url[count])){
					intent.putExtra("url", url[count]);
					DevelopLog.showVerboseLog(this, url[count]);
					intent.setClass(currentActivity, WebPageInfoActivity.class);
					currentActivity.startActivity(intent);
				}
			}
		});
	}
	
	public MarqueeText(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);//文本绘制
		//getWidth，getHeight获取View的宽高
		if (!isMeasure) {
			getTextWidth();//计算文本长度
			isMeasure = true;
		}
	}
	/**
	 * 获得文本的长度
	 */
	private void getTextWidth() {
		// Kept hidden until run shows it again, so the new text is not seen at the old offset.
		this.setVisibility(View.INVISIBLE);
		setText(content[count]);
		Paint paint = this.getPaint();
		String str = this.getText().toString();
		// Starting at minus the view width puts the text just off the right edge, e.g. a 300 px
		// wide view starts at -300.
		textWidth = (int) paint.measureText(str);
		//初始偏移,移动到控件右侧
		currentScrollX = -this.getWidth();
	}
	public void run() {
		currentScrollX += 1;// 滚动条滚动速度
		scrollTo(currentScrollX, 0);
		this.setVisibility(View.VISIBLE);
		if (isStop) {
			return;
		}
		// A message is done once the scroll passes its width plus 10 px; e.g. 500 px of text in a
		// 300 px view takes 300 + 510 = 810 steps, at least about 12 s at 15 ms each.
		if (this.getScrollX() >= textWidth+10) {
			//超出屏幕
			currentScrollX = -this.getWidth();
			isMeasure = false;
			count++;
			// Wraps to the first message after the last one.
			if(count==content.length){
				count = 0;
			}
			
		}
		postDelayed(this, 15);
	}
	/**
	 * 开始滚动
	 */
	public void startScroll() {
		isStop = false;
		// Dropping pending callbacks first keeps repeated calls from running two scroll loops at
		// once.
		this.removeCallbacks(this);
		post(this);//执行消息送入队列
	}
	
	public void setContent(String[] content) {
		this.content = content;
		// Shows the first message straight away, so the array must hold at least one entry.
		this.setText(content[0]);
	}
	public void setUrl(String[] url) {
		this.url = url;
	}
}
