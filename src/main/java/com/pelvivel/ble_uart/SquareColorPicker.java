/*
 * A square colour-picker view that shows a bundled colour image, draws a ring cursor where the
 * user touches, and reads the pixel under the finger from a snapshot of the view. On press and
 * drag it packs that colour with the effect mode, speed and brightness taken from MainActivity's
 * static settings into a text frame and writes it over the BLE service. On press, drag and release
 * it stores the RGB values back into MainActivity's fields for the active zone and tints csButton.
 * The chosen colour is also kept as HSV, which survives state saving.
 */
package com.pelvivel.ble_uart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class SquareColorPicker extends ImageView {
	
	private static final String TAG = "SquareColorPicker";
	private static final boolean Debug = false;
	private final int paramOuterPadding = 1;
	private final int paramInnerPadding = 1;
	private final int paramArrowPointerSize = 1;

	private Bitmap bitmap;
	Paint mPaint;
    Paint mPaint1;
    Paint mpaint2;
	/**
	 * Raw sizes from the measure specs, not the square size set below; onTouchEvent uses them as
	 * the touch bounds.
	 */
	int widthSize ; 
	int heightSize;
	private Bitmap colorWheelBitmap;

	Paint paint = new Paint();
	private Path colorViewPath;
	private Paint colorViewPaint;
	private Path arrowPointerPath;
	private Paint colorPointerPaint;
	private RectF colorPointerCoords;

	private Paint valueSliderPaint;
	private Path valueSliderPath;
	private Paint SquareColorPaint;
	

	private RectF outerWheelRect;
	private RectF innerWheelRect;

	private int outerPadding;
	private int innerPadding;
	private int valueSliderWidth;
	
	/**
	 * Hue, saturation and value of the picked colour; the initial value (0, 0, 1) is white.
	 */
	private float[] colorHSV = new float[]{0, 0, 1};
	private float[] Pt_colorHSV = new float[]{0, 0, 1};
    
    public SquareColorPicker(Context context) {
        super(context);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	widthSize = MeasureSpec.getSize(widthMeasureSpec);
    	heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// The view is made square, with the smaller of the two offered sizes as its side.
		int size = Math.min(widthSize, heightSize);
    	setMeasuredDimension(size, size);
    }

    /**
     * Cursor centre in view pixels, written by onTouchEvent and read by onDraw; it sits at (150,
     * 150) until the first touch.
     */
    float mX = 150;
    float mY = 150;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(20);
        // A white ring of radius 50 and stroke 20 with a small black circle of radius 6 inside
        // marks the touch point.
        canvas.drawCircle(mX, mY, 50, mPaint);
        mPaint1 = new Paint();
        mPaint1.setColor(Color.BLACK);
        mPaint1.setStyle(Paint.Style.STROKE);
        mPaint1.setStrokeWidth(2);
        canvas.drawCircle(mX, mY, 6, mPaint1);

    }

    public SquareColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SquareColorPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {
    	// 屏幕宽度 > 1200 使用1080p 图片，否则使用720p
    	if(MainActivity.myWidth > 1200) {
			bitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_square_view));
		}else{
			bitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.color_square_view_720));
		}
		// The image set here is what onTouchEvent later samples through the drawing cache.
		setImageBitmap(bitmap);
		setVisibility(View.VISIBLE);

    }

    // 按下/移动时移动游标并发送颜色，抬起时保存所选颜色
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// These locals shadow the cursor fields, so the cursor is updated through this.mX and
    	// this.mY.
    	int action = event.getAction();
    	int mX = (int) event.getX();
    	int mY = (int) event.getY();
    	Bitmap colorbitmap;
    	int pixel;
        int redValue;
        int greenValue;
        int blueValue;
    	int ColorMode ;
    	int ColorSpeed;
    	int Colorstrength;

    	// Touches outside the raw measured area skip all handling and still return true.
    	if(mX>=0 && mX<=widthSize && mY>=0 && mY<=heightSize){
    		
    	switch (action) {
			case MotionEvent.ACTION_DOWN:{
				this.mX = mX;
				this.mY = mY;
				invalidate();
				// Zone 2 sends its own mode, speed and brightness; every other zone state uses the
				// shared ones.
				if(MainActivity.zState == 2) {
					ColorMode = MainActivity.EffectMode_z2;
					ColorSpeed = MainActivity.Cols_z2;
					Colorstrength = MainActivity.Coll_z2;
				}else{
					ColorMode = MainActivity.EffectMode;
					ColorSpeed = MainActivity.Cols;
					Colorstrength = MainActivity.Coll;
				}
				// The drawing cache is enabled only long enough to copy a bitmap of the rendered
				// view, so the sampled pixel is what is on screen at that point.
				setDrawingCacheEnabled(true);
			    colorbitmap=Bitmap.createBitmap(getDrawingCache());
			    setDrawingCacheEnabled(false);
			    try{
			    	// getPixel throws when the point lies outside the snapshot, for example x
			    	// equal to its width, which the <= bound check above lets through; the event
			    	// then goes to ImageView instead.
			    	pixel = colorbitmap.getPixel(mX, mY);
				} catch(Exception e) {
					return super.onTouchEvent(event);
				}
			    redValue = Color.red(pixel);
			    greenValue = Color.green(pixel);
			    blueValue = Color.blue(pixel);
				WrString(TxFrame(ColorMode, ColorSpeed, redValue, greenValue, blueValue, Colorstrength));
	            // Zone 2 stores into the _z2 fields and zone 1 into the plain ones; any other
	            // state writes both sets, so both zones take the same colour.
	            if( MainActivity.zState == 2){
		    	    MainActivity.Colr_z2 = redValue;
		    	    MainActivity.Colg_z2 = greenValue;
		    	    MainActivity.Colb_z2 = blueValue;
		        }else if(MainActivity.zState == 1){
		    	    MainActivity.Colr = redValue;
		    	    MainActivity.Colg = greenValue;
		    	    MainActivity.Colb = blueValue;
		        }else {
		    	    MainActivity.Colr_z2 = redValue;
		    	    MainActivity.Colg_z2 = greenValue;
		    	    MainActivity.Colb_z2 = blueValue;
		    	    MainActivity.Colr = redValue;
		    	    MainActivity.Colg = greenValue;
		    	    MainActivity.Colb = blueValue;
		        }
	    	    MainActivity.rgbSliderEnableFlag = true;
	    	    // csButton's background shows the picked colour.
	    	    MainActivity.csButton.setBackgroundColor(pixel);
	    	    setColor(pixel);
				
			}
			break;
			case MotionEvent.ACTION_MOVE:{
				this.mX = mX;
				this.mY = mY;
				invalidate();
				if(MainActivity.zState == 2) {
					ColorMode = MainActivity.EffectMode_z2;
					ColorSpeed = MainActivity.Cols_z2;
					Colorstrength = MainActivity.Coll_z2;
				}else{
					ColorMode = MainActivity.EffectMode;
					ColorSpeed = MainActivity.Cols;
					Colorstrength = MainActivity.Coll;
				}
				setDrawingCacheEnabled(true);
			    colorbitmap=Bitmap.createBitmap(getDrawingCache());
			    setDrawingCacheEnabled(false);
			    
			    try {
			    	pixel = colorbitmap.getPixel(mX, mY);
				} catch (Exception e) {
					return super.onTouchEvent(event);
				}
			    redValue = Color.red(pixel);
			    greenValue = Color.green(pixel);
			    blueValue = Color.blue(pixel);
				WrString(TxFrame(ColorMode, ColorSpeed, redValue, greenValue, blueValue, Colorstrength));
	            if( MainActivity.zState == 2){
		    	    MainActivity.Colr_z2 = redValue;
		    	    MainActivity.Colg_z2 = greenValue;
		    	    MainActivity.Colb_z2 = blueValue;
		        }else if(MainActivity.zState == 1){
		    	    MainActivity.Colr = redValue;
		    	    MainActivity.Colg = greenValue;
		    	    MainActivity.Colb = blueValue;
		        }else {
		    	    MainActivity.Colr_z2 = redValue;
		    	    MainActivity.Colg_z2 = greenValue;
		    	    MainActivity.Colb_z2 = blueValue;
		    	    MainActivity.Colr = redValue;
		    	    MainActivity.Colg = greenValue;
		    	    MainActivity.Colb = blueValue;
		        }
	    	    MainActivity.rgbSliderEnableFlag = true;
	    	    MainActivity.csButton.setBackgroundColor(pixel);
	    	    setColor(pixel);
			}
			break;
			// Release does not send a frame; it only stores the final colour and returns
			// ImageView's own result.
			case MotionEvent.ACTION_UP:
				setDrawingCacheEnabled(true);
			    colorbitmap=Bitmap.createBitmap(getDrawingCache());
			    setDrawingCacheEnabled(false);
			    
			    try{
			    	pixel = colorbitmap.getPixel(mX, mY);
				} catch(Exception e) {
					return super.onTouchEvent(event);
				}
			    redValue = Color.red(pixel);
			    greenValue = Color.green(pixel);
			    blueValue = Color.blue(pixel);
	            if( MainActivity.zState == 2){
		    	    MainActivity.Colr_z2 = redValue;
		    	    MainActivity.Colg_z2 = greenValue;
		    	    MainActivity.Colb_z2 = blueValue;
		        }else if(MainActivity.zState == 1){
		    	    MainActivity.Colr = redValue;
		    	    MainActivity.Colg = greenValue;
		    	    MainActivity.Colb = blueValue;
		        }else {
		    	    MainActivity.Colr_z2 = redValue;
		    	    MainActivity.Colg_z2 = greenValue;
		    	    MainActivity.Colb_z2 = blueValue;
		    	    MainActivity.Colr = redValue;
		    	    MainActivity.Colg = greenValue;
		    	    MainActivity.Colb = blueValue;
		        }
	            
	    	    MainActivity.rgbSliderEnableFlag = true;
	    	    MainActivity.csButton.setBackgroundColor(pixel);
	    	    setColor(pixel);
				return super.onTouchEvent(event);
			default:
				return super.onTouchEvent(event);
    	}

    	}
        return true;
    }

	/**
	 * Besides keeping the colour's HSV, the hue is mirrored and turned half a circle into
	 * Pt_colorHSV, e.g. hue 30 gives (360 − 30 + 180) % 360 = 150; saturation is copied and value
	 * is left as it is.
	 */
	public void setColor(int color) {
		Color.colorToHSV(color, colorHSV);
		Pt_colorHSV[0] = (360f-colorHSV[0]+180f)%360f;
        Pt_colorHSV[1] = colorHSV[1];
    }
    
    /**
     * Returns the colour last sampled by a touch or given to setColor, or white by default.
     */
    public int getColor() {
    	return Color.HSVToColor(colorHSV); 
    }
    
    @Override
    protected Parcelable onSaveInstanceState() {
        // The HSV array goes under "color" and the parent state under "super", the same keys
        // onRestoreInstanceState reads.
        Bundle bundle = new Bundle();
        bundle.putFloatArray("color", colorHSV);
        bundle.putParcelable("super", super.onSaveInstanceState());
        return bundle;
    }
    
    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        if (state instanceof Bundle)
        {
            Bundle bundle = (Bundle)state;
            // Only colorHSV is restored; Pt_colorHSV and the cursor position keep their current
            // values.
            colorHSV = bundle.getFloatArray("color");
            super.onRestoreInstanceState(bundle.getParcelable("super"));
        } else
        {
            super.onRestoreInstanceState(state);
        }

    }
    
	/** 
	 * 校验：字母转大写后对所有字符求和，取其补码（负值）
	 */
	private int BoogyChecksum(String Datastr) {
		char[] icmdSendIminbuf;
		int reCksum;

		int TempInt;
		int icmdSendIminsize;

		icmdSendIminbuf = Datastr.toCharArray();

		TempInt = 0; // 求和
		icmdSendIminsize = icmdSendIminbuf.length;
		// Letters are upper-cased before summing, so hex digits in either case give the same
		// checksum.
		for (int i = 0; i < icmdSendIminsize; i++) {
			if (Character.isLetter(icmdSendIminbuf[i]))
				icmdSendIminbuf[i] = Character.toUpperCase(icmdSendIminbuf[i]);
			TempInt += icmdSendIminbuf[i];
		}
		
		// Inverting and adding one negates the sum, so the sum plus the checksum is zero; e.g.
		// "#AB" sums to 35 + 65 + 66 = 166 and returns −166.
		reCksum = ~TempInt;
		reCksum =reCksum + 1;
		return reCksum;
	}
	/*
	 * 发送数据格式 (:/%/#)、ESet、SSet、Colr、Colg、Colb、Bri、PPPP、SS; ESet：模式 SSet:速度
	 * Colr、Colg、Colb：颜色 Bri：背光 PPPP：密码 SS:校验
	 */
	public String TxFrame(int ESet, int SSet, int Colr, int Colg, int Colb, int Bri) 
	{
		StringBuffer txsBuffer = new StringBuffer();
		int reCksum;
		txsBuffer.delete(0, txsBuffer.length());
		// Zone state 3 opens the frame with ':', state 2 with '%', any other state with '#'.
		if(MainActivity.zState == 3) {
			txsBuffer.append(":");
		}else if(MainActivity.zState == 2) {
			txsBuffer.append("%");
		}else {
			txsBuffer.append("#");
		}
		// Each value adds two characters, characters 6 and 7 of NumberUtil.toFullHexString's
		// result.
		txsBuffer.append(NumberUtil.toFullHexString(ESet).substring(6, 8));
		
		txsBuffer.append(NumberUtil.toFullHexString(SSet).substring(6, 8));
		
		txsBuffer.append(NumberUtil.toFullHexString(Colr).substring(6, 8));
		
		txsBuffer.append(NumberUtil.toFullHexString(Colg).substring(6, 8));
		
		txsBuffer.append(NumberUtil.toFullHexString(Colb).substring(6, 8));
		
		txsBuffer.append(NumberUtil.toFullHexString(Bri).substring(6, 8));
		// The first four characters of MainActivity.sPswd are appended; a shorter password makes
		// substring throw.
		txsBuffer.append(MainActivity.sPswd.substring(0, 4));
		// The checksum covers everything appended so far, start character and password included,
		// and is itself encoded the same way as the values before ';' ends the frame.
		reCksum = BoogyChecksum(txsBuffer.toString());
		txsBuffer.append(NumberUtil.toFullHexString(reCksum).substring(6, 8));
		txsBuffer.append(";");

		return txsBuffer.toString();
	}
	
	/*
	 * String To ByteArray 发送指令
	 */
	public void WrString(String Send) {
		// With no connection the frame is dropped silently; failures while writing are only
		// printed.
		if (MainActivity.mConnected) {
			try {
				MainActivity.mBluetoothLeService.writeCharacteristic(Send.getBytes());

			} catch (Exception E) {
				E.printStackTrace();
			}
		}
	}
    
}
