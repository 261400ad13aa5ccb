/*
 * EditText whose text uses the typeface TypeFaces.getTypeFace returns for font/Roboto_Light.ttf,
 * set by init from every constructor once the superclass is built.
 */
package com.lantefen.htms.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class RobotoLight_Edittext extends EditText {

	public RobotoLight_Edittext(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RobotoLight_Edittext(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RobotoLight_Edittext(Context context) {
		super(context);
		init();
	}

	private void init(){
		// In the layout editor preview the default typeface is kept.
		if (!isInEditMode()){
			Typeface myFonts= TypeFaces.getTypeFace(getContext(), "font/Roboto_Light.ttf");
			setTypeface(myFonts);
		}
	}
}
