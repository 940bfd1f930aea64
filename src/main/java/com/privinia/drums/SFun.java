/*
 * Keeps the Context given to the constructor in a private field.
 */
package com.privinia.drums;

import android.content.Context;

@SuppressWarnings("unused")
public class SFun {
	private Context myActivity;

	public SFun(Context act) {
		this.myActivity=act;
	}
}
