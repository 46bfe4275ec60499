/*
 * Decides which view handles a drag by comparing each move with the point where the finger first
 * went down. A touch down stops the parent from intercepting. A mostly horizontal drag stays with
 * this pager unless it drags right on the first page or left on the last. A mostly vertical drag
 * is handed back to the parent.
 */
package com.fenvetec.app.shenzhen.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 解决下面效果出现的冲突：
 * ViewPager嵌套ScrollView或ViewPager  
 * ScrollView嵌套ScrollView或ViewPager
 * 自定义的ScrollView之类的也要类似处理
 *
 */
public class HorizontalScrollViewPager extends ViewPager {

	/**
	 * The finger-down point, kept between events so that each move is measured from it.
	 */
	private int startx; //x轴坐标
	private int starty; //y轴坐标

	public HorizontalScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalScrollViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		//按下时
		case MotionEvent.ACTION_DOWN:
			//禁止父类拦截
			getParent().requestDisallowInterceptTouchEvent(true);
			//获取起始横纵坐标
			startx = (int) ev.getX();
			starty = (int) ev.getY();
			break;
		//执行时
		case MotionEvent.ACTION_MOVE:
			int movex = (int) ev.getX();
			int movey = (int) ev.getY();
			// A positive julix means the finger moved left: down at x=300 and now at x=200 gives
			// 100.
			int julix = startx - movex; //移动差值x
			int juliy = starty - movey; //移动差值y
			// Equal distances, such as 20 and 20, count as vertical. An adapter must be set before
			// a horizontal move reaches the count check.
			if (Math.abs(julix)>Math.abs(juliy)) {
				//第0项时向右滑动,交给父类处理（交出控制权）
				if (this.getCurrentItem()==0&&julix<0) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				//最后一项时向左滑动,交给父类处理（交出控制权）
				else if (this.getCurrentItem()==this.getAdapter().getCount()-1&&julix>0) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				else {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
