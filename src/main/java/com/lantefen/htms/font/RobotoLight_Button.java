/*
 * Button that draws its text in the typeface TypeFaces.getTypeFace returns for
 * font/Roboto_Medium.ttf. Each constructor calls init after the superclass constructor.
 */
package com.lantefen.htms.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class RobotoLight_Button extends Button {

	public RobotoLight_Button(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public RobotoLight_Button(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RobotoLight_Button(Context context) {
		super(context);

		try {
			// Only this one-argument constructor catches and prints exceptions from init; the
			// other two let them propagate.
			init(context);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private void init(Context context) {
		// Skipped while the view is drawn in the layout editor, so the preview keeps the default
		// typeface.
		if (isInEditMode() != true) {
			Typeface myFonts = TypeFaces.getTypeFace(getContext(),
					"font/Roboto_Medium.ttf");
			setTypeface(myFonts);
		}

	}
}
