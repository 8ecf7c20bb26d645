/*
 * Draws six labelled menu icons on a circle around a given center. The user can turn the ring by
 * dragging and pick an item by tapping. Each Point holds an angle, a screen position, its current
 * icon and a label. Touch events shift every angle by the finger's angular change, recompute
 * positions and redraw, then snap the ring to 60° slots on release. Items use two numberings: a
 * Point flag of 0–5 and the caller's index, which is 5 − flag; the constructor, setIndex,
 * backState and clickItem use the caller's index. The selected item is turned to the slot below
 * the center and drawn with its highlighted icon and a white label.
 */
package com.evnevo.tdmt.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.evnevo.tdmt.util.Constant;
import com.evnevo.tdmt.util.LanguageManager;
import com.tdm.macau.R;

public class TurnplateView extends View implements View.OnTouchListener {

	/**
	 * Off icons sit at indices 0–5 and highlighted icons at index + 6, so the point with flag j
	 * uses icons[j] or icons[j + 6].
	 */
	private Bitmap[] icons = new Bitmap[12];
	private static final int PONIT_NUM = 6;
	/** 各中点x,y,angle */
	private Point points[];

	private Paint paint;
	/** 菜单圆点x，y */
	private int mPointX = 0;
	private int mPointY = 0;
	/** 半径 */
	private int mRadius = 0;
	/**
	 * Touch angle of the previous move event, in −180..180; 0 marks the first move of a gesture,
	 * and ACTION_UP resets it to 0.
	 */
	private int tempDegree = 0;
	/**
	 * Absolute rotation dragged since the last playSound call.
	 */
	private int allDegree = 0;
	private int mDegreeDelta;

	/**
	 * Flag of the highlighted point, equal to 5 minus the caller's index.
	 */
	private int chooseBtn = 999;
	/**
	 * Caller index given to the constructor, restored by backState.
	 */
	private int initchoose = 999;

	private Matrix mMatrix = new Matrix();

	private OnTurnplateListener onTurnplateListener;
	
	/**
	 * Label resource ids indexed by point flag.
	 */
	private Integer[] mMenuText = {R.string.menu_radio,R.string.menu_vote,R.string.menu_member,R.string.menu_info,R.string.menu_tv,R.string.menu_mainpage};
	
	public void setOnTurnplateListener(OnTurnplateListener listener) {
		onTurnplateListener = listener;
	}

	public interface OnTurnplateListener {
		public void clickItem(int flag);

		public void playSound();
	}

	public TurnplateView(final Context context, int x, int y, int r,
			int current, LanguageManager languageManager) {
		super(context);
		this.languageManager = languageManager;
		paint = new Paint();
		paint.setTextSize(12 * Constant.SCREEN_DESITY);
		paint.setFakeBoldText(true);
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#000000"));
		loadIcons();
		mPointX = x;
		mPointY = y;
		initchoose = current;
		mRadius = r;
		// The two numberings run in opposite directions: caller index 0 is flag 5, and index 5 is
		// flag 0.
		chooseBtn = 5 - current;
		initPoints(chooseBtn);
		swichChoice(current);
	}

	/**
	 * Turns the ring so the point with flag 5 − index moves from its initPoints angle to 90°. Each
	 * offset is 90 minus that start angle; for example, index 5 (flag 0, start −30) turns by 120.
	 * The switch then computes positions.
	 */
	private void swichChoice(int index) {
		switch (index) {
		case 0:
			resetPointAngle(-180);
			break;
		case 1:
			resetPointAngle(-120);
			break;
		case 2:
			resetPointAngle(-60);
			break;
		case 3:
			resetPointAngle(-0);
			break;
		case 4:
			resetPointAngle(60);
			break;
		case 5:
			resetPointAngle(120);
			break;
		default:
			break;
		}
		computeCoordinates();
	}

	/**
	 * Rasterizes the drawable into a 45 dp square ARGB bitmap stored at icons[index], replacing
	 * any earlier bitmap there.
	 */
	public void loadBitmaps(int index, Drawable drawable) {
		Bitmap b = Bitmap.createBitmap((int) (45 * Constant.SCREEN_DESITY),
				(int) (45 * Constant.SCREEN_DESITY), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		drawable.setBounds(0, 0, (int) (45 * Constant.SCREEN_DESITY),
				(int) (45 * Constant.SCREEN_DESITY));
		drawable.draw(c);
		icons[index] = b;
	}

	public void loadIcons() {
		Resources res = getResources();
		loadBitmaps(5, res.getDrawable((R.drawable.menu_icon_home_off)));
		loadBitmaps(4, res.getDrawable((R.drawable.menu_icon_tvnews_off)));
		loadBitmaps(3, res.getDrawable((R.drawable.menu_icon_tvprogram_off)));
		loadBitmaps(2, res.getDrawable((R.drawable.menu_icon_member_off)));
		loadBitmaps(1, res.getDrawable((R.drawable.menu_icon_vote_off)));
		loadBitmaps(0, res.getDrawable((R.drawable.menu_icon_radionews_off)));
		loadBitmaps(11, res.getDrawable((R.drawable.menu_icon_home_on_white)));
		loadBitmaps(10,
				res.getDrawable((R.drawable.menu_icon_tvnews_on_white)));
		loadBitmaps(9,
				res.getDrawable((R.drawable.menu_icon_tvprogram_on_white)));
		loadBitmaps(8, res.getDrawable((R.drawable.menu_icon_member_on_white)));
		loadBitmaps(7, res.getDrawable((R.drawable.menu_icon_vote_on_white)));
		loadBitmaps(6,
				res.getDrawable((R.drawable.menu_icon_radionews_on_white)));
	}

	/** 初始化各中点角度、图标与文字 */
	private void initPoints(int i) {
		// Builds fresh points for flags 0–5 at −30, 30, 90, 150, 210 and 270 degrees, discarding
		// any drag rotation. Only flag i gets its highlighted icon, and positions still need
		// computeCoordinates.
		points = new Point[PONIT_NUM];
		int degree = -30;
		mDegreeDelta = 60;
		for (int j = 0; j < PONIT_NUM; j++) {
			Point p = new Point();
			p.angle = degree;
			degree = degree + mDegreeDelta;
			if (i == j) {
				p.bitmap = icons[j + 6];
			} else {
				p.bitmap = icons[j];
			}
			p.flag = j;
			p.s =getResources().getString(mMenuText[j]); 
			
			points[j] = p;
		}
	}

	/** 重置各节点位置，主要是改变angle值 */
	private void resetPointAngle(float touchDownX, float touchDownY) {
		// A single ±360 wrap also absorbs the jump when the finger crosses the left side. For
		// example, a move from 179 to −179 gives −358, and an angle of 100 becomes −258, which
		// wraps to 102: a 2° turn.
		int moveDegree = computeMigrationAngle(touchDownX, touchDownY);
		for (int j = 0; j < PONIT_NUM; j++) {
			Point sp = points[j];
			sp.angle = sp.angle + moveDegree;
			if (sp.angle > 360) {
				sp.angle = sp.angle - 360;
			} else if (sp.angle < 0) {
				sp.angle = sp.angle + 360;
			}

		}
	}

	/**
	 * Same single wrap as the touch version, for the fixed offsets from swichChoice and
	 * moveToDest.
	 */
	private void resetPointAngle(int moveDegree) {
		for (int j = 0; j < PONIT_NUM; j++) {
			Point sp = points[j];
			sp.angle = sp.angle + moveDegree;
			if (sp.angle > 360) {
				sp.angle = sp.angle - 360;
			} else if (sp.angle < 0) {
				sp.angle = sp.angle + 360;
			}
		}
	}

	/** 重新计算圆周上的各个点坐标 */
	private void computeCoordinates() {
		// Screen y grows downward, so positive angles run clockwise and 90° lies below the center;
		// x_c and y_c hold the point halfway between the center and the item.
		for (int j = 0; j < PONIT_NUM; j++) {
			Point p = points[j];
			p.x = mPointX + (float) (mRadius * Math.cos(p.angle * Math.PI / 180));
			p.y = mPointY + (float) (mRadius * Math.sin(p.angle * Math.PI / 180));
			p.x_c = mPointX + (p.x - mPointX) / 2;
			p.y_c = mPointY + (p.y - mPointY) / 2;
		}
	}

	/** 移动到终点 */
	private void moveToDest() {
		// 滑动到0度有误差，计算原因为+30， 对60取余有可能不为0
		/** 取余不为0就需要调节角度 */
		if ((points[0].angle + 30) % 60 != 0) {
			/** 判断角度是偏小还是偏大 */
			if ((points[0].angle + 30) % 60 >= 30) {
				// Snaps points[0] to the nearest slot −30 + 60k, which aligns the others too,
				// since they stay 60 apart modulo 360. Angle 70 leaves remainder 40, so the ring
				// turns +20 to 90; angle 50 leaves 20 and turns −20 to 30. A ring already aligned
				// gets no turn and no sound.
				int moveDegree = 60 - (points[0].angle + 30) % 60;
				resetPointAngle(moveDegree);
				computeCoordinates();
				invalidate();
				onTurnplateListener.playSound();
			} else {
				int moveDegree = (points[0].angle + 30) % 60;
				resetPointAngle(-moveDegree);
				computeCoordinates();
				invalidate();
				onTurnplateListener.playSound();
			}
		}
	}

	/** 计算旋转角度 */
	private int computeMigrationAngle(float touchMovedX, float touchMovedY) {
		// Touch angle around the center: acos of dx over the distance gives 0..180, negated above
		// the center to match the angle direction used by computeCoordinates.
		float length = (float) Math.sqrt((touchMovedX - mPointX)
				* (touchMovedX - mPointX) + (touchMovedY - mPointY)
				* (touchMovedY - mPointY));

		int degree = (int) (Math.acos((touchMovedX - mPointX) / length) * 180 / Math.PI);
		if (touchMovedY < mPointY) {
			degree = -degree;
		}
		int returnDegree = 0;
		// Returns the change since the previous move; the first move of a gesture returns 0 and
		// clears allDegree.
		if (tempDegree != 0) {
			returnDegree = degree - tempDegree;
		} else {
			allDegree = 0;
		}
		allDegree += Math.abs(returnDegree);
		// One sound per 60° of accumulated drag; a reading of 120 or more has 120 removed but
		// still plays only once.
		if (allDegree >= 120) {
			allDegree -= 120;
			onTurnplateListener.playSound();
		} else if (allDegree >= 60) {
			allDegree -= 60;
			onTurnplateListener.playSound();
		}
		tempDegree = degree;
		return returnDegree;
	}

	/** 计算当前触摸点与各中点距离 */
	private void computeCurrentDistance(float touchMovedX, float touchMovedY) {
		// Takes the first point within 31 dp of the touch. On a new hit, the old selection gets
		// its off icon back and the hit point its on icon; a touch away from every item changes
		// nothing. Flag equals array index, so points[chooseBtn] and icons[i + 6] address the same
		// item.
		for (int i = 0; i < points.length; i++) {
			float distance = (float) Math.sqrt((touchMovedX - points[i].x)
					* (touchMovedX - points[i].x)
					+ (touchMovedY - points[i].y)
					* (touchMovedY - points[i].y));
			if (distance < 31 * Constant.SCREEN_DESITY) {
				Log.i("event", "----old---" + chooseBtn);
				if (chooseBtn != points[i].flag) {
					// Keeps the 999 start value, or any other out-of-range flag, from indexing
					// points.
					if (chooseBtn < points.length) {
						points[chooseBtn].bitmap = icons[chooseBtn];
					}
					chooseBtn = points[i].flag;
					points[i].bitmap = icons[i + 6];
				}
				Log.i("event", "----new---" + chooseBtn);

				break;
			}
		}
	}

	/** 按钮切换 */
	private void switchScreen(MotionEvent event) {
		// A tap away from every item leaves chooseBtn unchanged, so clickItem reports the current
		// selection; 5 − chooseBtn converts back to the caller's numbering.
		computeCurrentDistance(event.getX(), event.getY());
		onTurnplateListener.clickItem(5 - chooseBtn);
	}

	/**
	 * Returning true consumes every event of the gesture here. The listener must be set before
	 * touches arrive, because playSound and clickItem are called on it directly.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action =  event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			startY = event.getY();
			Move = false;
			break;
		case MotionEvent.ACTION_MOVE:
			resetPointAngle(event.getX(), event.getY());
			computeCoordinates();
			// Move is set only when the finger has gone more than 8 dp on both axes at once.
			if(Math.abs(event.getX()-startX)>8*Constant.SCREEN_DESITY&&Math.abs(event.getY()-startY)>8*Constant.SCREEN_DESITY){
				Move = true;
			}
			invalidate();	
			break;
		case MotionEvent.ACTION_UP:
			moveToDest();
			// Without this reset, the next gesture's first move would return a jump from this
			// gesture's last angle.
			tempDegree = 0;
			invalidate();
			// Counts as a tap when the finger ends under 8 dp from the start on both axes and no
			// move was flagged; it runs after the snap, so the hit test uses snapped positions.
			if(Math.abs(event.getX()-startX)<8*Constant.SCREEN_DESITY&&Math.abs(event.getY()-startY)<8*Constant.SCREEN_DESITY&&!Move){
				Log.e("event", "down");
				switchScreen(event);
			}
			break;
		default:
			break;
		}
		return true;
	}
	float startX;
	float startY;
	private boolean Move;

	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * One menu item: screen position, angle in degrees, flag naming the item, the point halfway
	 * toward the center, current icon and label.
	 */
	class Point {
		float x;
		float y;
		int angle;
		int flag;
		float x_c;
		float y_c;
		Bitmap bitmap;
		String s;

	}

	public void onDraw(Canvas canvas) {
		for (int i = 0; i < PONIT_NUM; i++) {
			// One Paint is shared, so its color is set before each item: white for the selected
			// one, black otherwise.
			if (chooseBtn == points[i].flag) {
				paint.setColor(Color.parseColor("#ffffff"));
				drawInCenter(canvas, points[i].bitmap, points[i].x, points[i].y,
						points[i].flag,points[i].s);
			} else {
				paint.setColor(Color.parseColor("#000000"));
				drawInCenter(canvas, points[i].bitmap, points[i].x, points[i].y,
						points[i].flag,points[i].s);
			}
		}
	}

	/**
	 * Centers the bitmap on (x, y) and puts the label 10 dp below it. The label is shifted left by
	 * half its character count times an estimated character width: textSize, or textSize / 1.8 for
	 * en_US and fr_FR. Example: 12 px text and a 5-character English label give 2 × 6.67 ≈ 13.3
	 * px.
	 */
	void drawInCenter(Canvas canvas, Bitmap bitmap, float x, float y, int s,String des) {
		canvas.drawBitmap(bitmap, x - (bitmap.getWidth() / 2), y
				- (bitmap.getHeight() / 2), null);
		int lenght = des.length();
		float density  = paint.getTextSize();
		if(languageManager.getLanguage().equals("en_US")||languageManager.getLanguage().equals("fr_FR")){
			density = (float)(density/1.8);
		}
		canvas.drawText(des, x-(lenght/2)*density, y+(bitmap.getHeight() / 2)+10*Constant.SCREEN_DESITY, paint);
	}
	/**
	 * Set by the constructor and read on every draw.
	 */
	private LanguageManager languageManager;
	/**
	 * choose is in the caller's numbering; like the constructor and backState, the highlight uses
	 * flag 5 - choose while the rotation uses choose directly.
	 */
	public void setIndex(int choose) {
		chooseBtn = 5 - choose;
		// Rebuilding the points discards any drag rotation before the chosen item is turned to
		// 90°.
		initPoints(chooseBtn);
		swichChoice(choose);
		invalidate();

	}
	/**
	 * Restores the constructor's selection; unlike setIndex it does not call invalidate.
	 */
	public void backState() {
		chooseBtn = 5 - initchoose;
		initPoints(chooseBtn);
		swichChoice(initchoose);
	}

}
