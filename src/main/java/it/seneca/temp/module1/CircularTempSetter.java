/*
 * Draws a circular dial for choosing a temperature from 0.0 to 40.0 in 0.5 steps, with 80 ticks
 * filled up to the current value, up and down chevrons, the formatted temperature in the middle
 * and a label below. postMeasure derives all geometry from the smaller side whenever the measured
 * size changes, and onDraw only reads those fields. onTouchEvent routes touches by radius and
 * rectangle: dragging on the ring sets the value from the angle, the arrows step by 0.5 once or
 * repeatedly while held, and a center tap fires the click listener.
 */
package it.seneca.temp.module1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class CircularTempSetter extends View
{
	/*
	 * Constantes
	 * */
	private final long REPEAT_DELAY = 50;
	private int strokeWidth = 3; //converted to display strokeWidth
	private int minValue = 0;
	private int maxValue = 400;
	private int steepValue = 5;
	private int numTag = (maxValue-minValue)/steepValue;
	public int color = Color.parseColor("#ffed3d2c");
	private final int textColor = Color.BLACK;
	private final int gridColor = Color.DKGRAY;
	/*
	 * Variables
	 * */
	private String label = "COMFORT",labelTemp = "20.5 C°";
	private String displayFormat = "00.0 C°";
	/**
	 * value is in tenths of a degree and every setter keeps it a multiple of steepValue; 205
	 * matches the initial labelTemp of 20.5.
	 */
	private int cx, cy, width,height, value = 205;
	private float rOut, rInner,rStartLine,rEndLine,rDiff, rCentralButton;
	private float left,right,top,bottom;
	private RectF rect = new RectF();
	private RectF rectUP = new RectF();
	private RectF rectDOWN = new RectF();
	private float[] arrowUP,arrowDown,pointTag;
	private boolean onRing ,onUpClick,onDownClick,onCentralClick,isPressed = false, mEnable = true;
	/**
	 * Angles use the math convention, counterclockwise from the positive x axis with y up: the
	 * dial starts at 240 (lower left) and runs clockwise 300 degrees to 300 (lower right), leaving
	 * a 60 degree gap at the bottom, with 300 / 80 = 3.75 degrees between ticks.
	 */
	private int startAngle = 240;
	private int endAngle = 270-startAngle+270;
	private int maxAngle = 360-(endAngle-startAngle);
	private float steepAngle = (float) (360-(endAngle-startAngle))/numTag;
	/*
	 * Listeners
	 * */
	public interface OnCircularTempChangeListener
	{
		void onProgressChange(CircularTempSetter view, float newTemp);
	};
	public interface OnCircularTempClickListener
	{
		void onClick(CircularTempSetter view);
	};
	/**
	 * No-op defaults, so the change and click callbacks can be called before any listener is set.
	 */
	private OnCircularTempChangeListener mListenerChange = new OnCircularTempChangeListener() {
		@Override
		public void onProgressChange(CircularTempSetter view, float newTemp) {
		}
	};
	private OnCircularTempClickListener mListenerClick = new OnCircularTempClickListener() {
		@Override
		public void onClick(CircularTempSetter view) {
		}
	};
	/*
	 * Paint
	 * */
	private Paint tagFull = new Paint();
	private Paint tagEmpty = new Paint();
	private Paint centralTextPaint = new Paint();
	private Paint bottomTextPaint = new Paint();

	final Handler handler = new Handler();

	/*
	 * Constructors
	 * */
	public CircularTempSetter(Context context)
	{
		super(context);
		tagFull.setColor(color);
		centralTextPaint.setColor(textColor);
		bottomTextPaint.setColor(color);
		tagEmpty.setColor(gridColor);
		tagFull.setAntiAlias(true);
		tagEmpty.setAntiAlias(true);
		bottomTextPaint.setAntiAlias(true);
		centralTextPaint.setAntiAlias(true);
		tagFull.setStrokeWidth(strokeWidth*2);
		tagEmpty.setStrokeWidth(strokeWidth);
		tagFull.setStyle(Paint.Style.STROKE);
		tagEmpty.setStyle(Paint.Style.STROKE);
		arrowUP = new float[12];
		arrowDown = new float[12];
		pointTag = new float[numTag * 4];
		for (int i = 0; i < arrowUP.length; i++) {
			arrowDown[i] = arrowUP[i] = 0;
		}
	}
	public CircularTempSetter(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		tagFull.setColor(color);
		centralTextPaint.setColor(textColor);
		bottomTextPaint.setColor(color);
		tagEmpty.setColor(gridColor);
		tagFull.setAntiAlias(true);
		tagEmpty.setAntiAlias(true);
		bottomTextPaint.setAntiAlias(true);
		centralTextPaint.setAntiAlias(true);
		tagFull.setStrokeWidth(strokeWidth*2);
		tagEmpty.setStrokeWidth(strokeWidth);
		tagFull.setStyle(Paint.Style.STROKE);
		tagEmpty.setStyle(Paint.Style.STROKE);
		arrowUP = new float[12];
		arrowDown = new float[12];
		pointTag = new float[numTag * 4];
		for (int i = 0; i < arrowUP.length; i++) {
			arrowDown[i] = arrowUP[i] = 0;
		}
	}
	public void invalidate()
	{
		super.invalidate();
	}
	public void setCircularTempOnChangeListener(OnCircularTempChangeListener l)
	{
		mListenerChange = l;
	};
	public void setCircularTempOnCentralClick(OnCircularTempClickListener l)
	{
		mListenerClick = l;
	};
	public void setEnabled(boolean enable)
	{
		mEnable = enable;
	}
	protected void onDraw(Canvas canvas){
		// Floats to draw filled, four per tick: value 205 gives 205 / 5 = 41 ticks, so 164 floats;
		// at 400 all 320 are filled and the empty call draws none.
		int index = (value/steepValue)*4;
		//pulsanti
		canvas.drawLines(arrowUP, onUpClick ? tagFull : tagEmpty);
		canvas.drawLines(arrowDown, onDownClick ? tagFull : tagEmpty);
		//linee
		canvas.drawLines(pointTag, 0, index, tagFull);
		canvas.drawLines(pointTag, index, pointTag.length-index,tagEmpty);
		//cerchi
		canvas.drawCircle(cx, cy, rOut, isPressed ? tagFull : tagEmpty);
		canvas.drawCircle(cx, cy, rInner, isPressed ? tagFull : tagEmpty);
		//testo
		drawTexts(canvas);
		super.onDraw(canvas);
	}

	private void drawTexts(Canvas canvas){
		/* SCRIVO LA TEMPERATURA AL CENTRO */
		if (width != 0) {
			Rect r = new Rect();
			centralTextPaint.getTextBounds(labelTemp,0,labelTemp.length(),r);
			//calcolo spostamento verticale
			float yPos = (r.bottom-r.top)/2;
			//calcolo spostamento orizzontale
			float xPos = (r.right-r.left)/2;
			// While the center is pressed the text uses tagFull, which is stroked, so it shows
			// outlined in the accent color; postMeasure gives tagFull the same text size.
			canvas.drawText(labelTemp, cx - xPos ,cy+yPos,onCentralClick ? tagFull : centralTextPaint);
		}
		/* SCRIVO IL LABEL */
		if (width != 0) {
			Rect r = new Rect();
			bottomTextPaint.getTextBounds(label,0,label.length(),r);
			//calcolo spostamento orizzontale
			float xPos = (r.right-r.left)/2;
			//ricavo posizione sull'asse y
			float yPos = cy+rInner+ (rOut-rInner)/2;
			canvas.drawText(label, cx-xPos, yPos, bottomTextPaint);
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Layout only runs once the view has a size, and again whenever that size changes.
		if (getMeasuredWidth() != 0) {
			int newWidth = getMeasuredWidth();
			int newHeight = getMeasuredHeight();
			// subset di onSizeChanged
			if (newWidth != width | newHeight != height) {
				this.width = newWidth;
				this.height = newHeight;
				postMeasure();
			}
		}
	}

	private void postMeasure(){
		// All geometry scales from the smaller side. With d = 455: strokeWidth = round(450 / 450 *
		// 3) = 3, rOut = 225, rInner = 150, rDiff = 75, ticks from radius 168.75 to 206.25, center
		// button radius 37.5.
		int d = (width > height) ? height : width;
		// proporzioni lavorate su un diametro base 450
		strokeWidth = Math.round((d-5)/(float)450*3);
		tagFull.setStrokeWidth(strokeWidth*2);
		tagEmpty.setStrokeWidth(strokeWidth);
		cx = Math.round(width/ 2.0f);
		cy = Math.round(height/ 2.0f);
		rOut = (d-5)/ 2.0f;
		rInner = rOut*2/3;
		rDiff = rOut - rInner;
		rStartLine = rInner + 0.25f*rDiff;
		rEndLine = rOut - 0.25f*rDiff;
		rCentralButton = rInner - 1.5f*rDiff;
		left = cx - rOut;
		right = cx + rOut;
		top = cy - rOut;
		bottom = cy + rOut;
		rect.set(left,top, right, bottom);
		// With rDiff = 75 the up box spans cx ± 56.25 and top + 93.75 to top + 150, inside the
		// inner circle; rectDOWN mirrors it below center.
		rectUP.set(cx-(rDiff*0.75f), top + (rDiff*1.25f), cx+(rDiff*0.75f), top + (rDiff*2));
		rectDOWN.set(rectUP.left, bottom-(rDiff*2), rectUP.right, bottom-(rDiff*1.25f));

		// Each chevron is three segments of four floats: left end to tip, tip to right end, and a
		// base between the quarter points; the up tip is at rectUP.top, the down tip at
		// rectDOWN.bottom.
		arrowDown[0] = arrowUP[0] = rectUP.left;
		arrowDown[6] = arrowUP[6] = rectUP.right;
		arrowDown[8] = arrowUP[8] = rectUP.left + (rectUP.right - rectUP.left) / 4;
		arrowDown[10] = arrowUP[10] = rectUP.right - (rectUP.right - rectUP.left) / 4;
		arrowDown[4] = arrowDown[2] = arrowUP[4] = arrowUP[2] = rectUP.left + (rectUP.right - rectUP.left) / 2;
		arrowUP[7] = arrowUP[11] = arrowUP[9] = arrowUP[1] = rectUP.bottom;
		arrowDown[3] = arrowDown[5] = rectDOWN.bottom;
		arrowUP[3] = arrowUP[5] = rectUP.top;
		arrowDown[11] = arrowDown[9] = arrowDown[7] = arrowDown[1] = rectDOWN.top;


		// Tick k sits at startAngle - k * 3.75 degrees, going clockwise; y is subtracted from cy
		// because screen y grows downward.
		for (int i = 0; i< pointTag.length;i+=4) {
			double rad = Math.toRadians(startAngle - (i/4)*steepAngle);
			pointTag[i] = (float) (rStartLine*Math.cos(rad))+cx;
			pointTag[i+1] = cy - (float) (rStartLine*Math.sin(rad));
			pointTag[i+2] = (float) (rEndLine*Math.cos(rad))+cx;
			pointTag[i+3] = cy - (float) (rEndLine*Math.sin(rad));
		}
		/* determino la grandezza del testo al centro */
		centralTextPaint.setTextSize(determineMaxTextSize("20.0 C°",(float)(1.5*rInner),centralTextPaint));
		tagFull.setTextSize(centralTextPaint.getTextSize());
        /* determino la grandezza del testo in basso */
		bottomTextPaint.setTextSize(determineMaxTextSize("ECONOMY",rInner,bottomTextPaint));
	}
	/**
	 * Hit tests run on the down event and hold for the whole gesture. Always returns true, so the
	 * view keeps receiving the gesture even when disabled.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event)
	{
		if (mEnable) {
			float x = event.getX(); // coordinate del touch allinterno del container
			float y = event.getY();
			//ricavo la posizione relativa al centro
			float rx = x - cx; // l'asse y del sistema geometrico è invertito rispetto a quello del display
			float ry = cy - y;
			//ricavo il modulo del vettore
			int touchRadius = (int) Math.round(Math.sqrt(Math.pow(rx, 2) + Math.pow(ry, 2)));

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					onRing = touchRadius > rInner & touchRadius < rOut;
					onCentralClick = touchRadius < rCentralButton;
					onUpClick = rectUP.contains(x, y);
					onDownClick = rectDOWN.contains(x, y);
					// Holding an arrow starts auto-repeat after 500 ms; ACTION_UP or ACTION_CANCEL stops it.
					if (onUpClick | onDownClick)
						handler.postDelayed(mLongPressed, 500);
					if (onRing) {
						isPressed = true;
						getValueByPosition(rx, ry);
					}
					break;
				case MotionEvent.ACTION_UP:
					handler.removeCallbacks(mLongPressed);
					if (onCentralClick)
						mListenerClick.onClick(this);
					// Applies one step on every release over an arrow, including after auto-repeat
					// steps have run.
					if (onUpClick) {
						increaseProgress();
					}
					if (onDownClick) {
						decreaseProgress();
					}
					onCentralClick = onDownClick = onUpClick = isPressed = false;
					break;
				case MotionEvent.ACTION_MOVE:
					if (onRing) {
						getValueByPosition(rx, ry);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					// A parent took the gesture: no release, so no step and no click.
					handler.removeCallbacks(mLongPressed);
					onCentralClick = onDownClick = onUpClick = isPressed = false;
			}
			invalidate();
		}
		return true;
	}
	/**
	 * atan2 gives degrees counterclockwise, shifted into 0..359; any angle strictly inside the gap
	 * (240, 300) is treated as 300, the maximum end. startAngle minus the angle, wrapped, is the
	 * clockwise sweep. Example: 71 degrees gives sweep 169, progress 0.5633, preValue 22.53; floor
	 * gives 220 and, since round is 23, 5 is added for 225. Straight up (90) gives 200. The
	 * listener fires on every sample, even when unchanged.
	 */
	private void getValueByPosition(float rx, float ry){
		double rad = Math.atan2(ry, rx);
		int alpha = (int) (Math.round(Math.toDegrees(rad)));
		alpha = alpha < 0 ? 360 + alpha:alpha;
		alpha = ((alpha > startAngle) & (alpha < endAngle)) ? endAngle : alpha;
		alpha = startAngle-alpha;
		alpha = alpha < 0 ? 360 + alpha:alpha;
		float prog = (float) alpha/maxAngle;
		float preValue = (maxValue*prog)/10;
		value = (int)((Math.floor(preValue))*10)+ (Math.round(preValue) > preValue ? 5 : 0);
		value = value > maxValue ? maxValue : value;
		value = value < minValue ? minValue : value;
		float showValue = value / 10f;
		NumberFormat nf = new DecimalFormat(displayFormat);
		labelTemp = nf.format(showValue);
		mListenerChange.onProgressChange(this, showValue);
	}
	//ricava la dimensione del textPaint in modo che tutto il testo passato stia allinterno
	//di una larghezza passata
	private int determineMaxTextSize(String str, float maxWidth, Paint textPaint){
		int size = 0;
		do{
			textPaint.setTextSize(++size);
		} while (textPaint.measureText(str) < maxWidth );
		return size;
	}
	public float getProgress(){
		return value/10f;
	}
	/**
	 * Snaps down to the half degree like the touch path, then clamps to 0..400 tenths. Example:
	 * 20.7 gives 207 % 5 = 2, so 200 + 5 = 205; 20.2 gives 200; 20.5 becomes 205 directly.
	 */
	public void setProgress(float progress){
		int progVal = (10*progress)%5 > 0 ?
				(int)(Math.floor(progress)*10)+ (Math.round(progress) > progress ? 5 : 0) : (int)(10*progress);
		progVal = progVal > maxValue ? maxValue : progVal;
		progVal = progVal < minValue ? minValue : progVal;
		setValue(progVal);
	}
	/**
	 * No redraw is requested here; the touch handler and the auto-repeat runnable call invalidate
	 * afterwards.
	 */
	private void setValue(int progVal){
		this.value = progVal;
		NumberFormat nf = new DecimalFormat(displayFormat);
		labelTemp = nf.format(progVal/10f);
		mListenerChange.onProgressChange(this, progVal/10f);
	}
	public void setColor(int color){
		this.color = color;
		tagFull.setColor(color);
		bottomTextPaint.setColor(color);
	}
	public void setBottomLabel(int stringId){
		this.label = getResources().getString(stringId);
	}
	public void setBottomLabel(String label){
		this.label = label;
	}
	/**
	 * While an arrow flag is set, steps once and reposts itself every 50 ms; ACTION_UP and
	 * ACTION_CANCEL remove it and clear the flags.
	 */
	private Runnable mLongPressed = new Runnable(){
		@Override
		public void run() {
			if (onUpClick) {
				increaseProgress();
				handler.postDelayed(mLongPressed,REPEAT_DELAY);
			}
			if (onDownClick){
				decreaseProgress();
				handler.postDelayed(mLongPressed,REPEAT_DELAY);
			}
					invalidate();
		}
	};

	/**
	 * Values are multiples of 0.5, which float holds exactly, so the equality test stops at the
	 * top. Example: 20.5 becomes (int)(10 * 21.0) = 210.
	 */
	private void increaseProgress(){
		float actualVal = getProgress();
		if (actualVal*10 != maxValue)
			setValue((int)(10*(actualVal + 0.5f)));
	}
	private void decreaseProgress(){
		float actualVal = getProgress();
		if (actualVal*10 != minValue)
			setValue((int)(10*(actualVal - 0.5f)));
	}
}
