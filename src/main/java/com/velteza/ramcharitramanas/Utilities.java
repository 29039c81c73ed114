/*
 * Shows a short toast of the given message in the given context.
 */
package com.velteza.ramcharitramanas;

import android.content.Context;
import android.widget.Toast;

public class Utilities {

	public void toastMaker(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
