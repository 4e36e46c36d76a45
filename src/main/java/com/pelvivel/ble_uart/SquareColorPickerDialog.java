/*
 * Dialog that hosts a SquareColorPicker centred in a full-size RelativeLayout, with OK and Cancel
 * buttons that share one click listener. The picker starts at initialColor through setColor, and
 * touches on it update the colour it holds. OK passes the picker's getColor result to the
 * OnColorSelectedListener given to the constructor, while Cancel dismisses the dialog.
 */
package com.pelvivel.ble_uart;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

public class SquareColorPickerDialog extends AlertDialog {

	private static final String TAG = "ColorPickerDialog";
	private static final boolean Debug = false;
	private final OnColorSelectedListener onColorSelectedListener;
	private SquareColorPicker squareColorPickerView;
	private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			//点击取消按钮
			case BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			//点击确定按钮后返回当前的颜色值
			case BUTTON_POSITIVE:
				// The colour is read when OK is pressed, so it is the last touched colour, or
				// initialColor if the picker was never touched.
				int color = squareColorPickerView.getColor();
				onColorSelectedListener.onColorSelected(color);
				break;
			}
		}
	};

	public SquareColorPickerDialog(Context context, int initialColor, OnColorSelectedListener onColorSelectedListener) {
		super(context);
		this.onColorSelectedListener = onColorSelectedListener;

		RelativeLayout mainLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		squareColorPickerView = new SquareColorPicker(context);
		// Seeds the picker's stored HSV, so getColor returns initialColor until a touch replaces
		// it.
		squareColorPickerView.setColor(initialColor);
		mainLayout.addView(squareColorPickerView, layoutParams);
		
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), onClickListener);
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), onClickListener);
		
		setView(mainLayout);
	}
	


	public interface OnColorSelectedListener {
		void onColorSelected(int color);
	}

	
}
