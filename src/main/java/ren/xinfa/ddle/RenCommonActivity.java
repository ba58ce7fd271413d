/*
 * A bare Activity subclass whose onCreate only calls the superclass.
 */
package ren.xinfa.ddle;

import android.app.Activity;
import android.os.Bundle;

public class RenCommonActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
