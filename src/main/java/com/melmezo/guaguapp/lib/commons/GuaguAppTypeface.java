/*
 * Loads the bold and regular Sancsation fonts from the app's assets, creating a new Typeface on
 * every call rather than reusing one.
 */
package com.melmezo.guaguapp.lib.commons;

import android.content.Context;
import android.graphics.Typeface;

public final class GuaguAppTypeface {

	public static Typeface BoldSancsation(Context ctx) {
		return Typeface.createFromAsset(ctx.getAssets(), "fonts/Sancsation-Bold.ttf");
	}	
	
	public static Typeface RegularSancsation(Context ctx) {
		return Typeface.createFromAsset(ctx.getAssets(), "fonts/Sancsation-Regular.ttf");
	}

}
