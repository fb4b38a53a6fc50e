/*
 * Shows the test layout and sets the inherited nativeSuffix field. getIntent builds the explicit
 * intent that opens this screen.
 */
package norlenor.com.myapplication.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import norlenor.com.myapplication.MasterActivity;
import norlenor.com.myapplication.R;

public class TestActivity extends MasterActivity {
	public static Intent getIntent(Context context) {
		return new Intent(context, TestActivity.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		nativeSuffix = "nativeList";
	}

}
