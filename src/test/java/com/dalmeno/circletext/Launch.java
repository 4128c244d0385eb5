package com.dalmeno.circletext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric from its launch intent, types -Dtext into the input and prints
 * what the output button shows: mvn test -Dtest=Launch -Dtext="Hello 123"
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Follows the manifest's launcher entry; without one the intent is null and this line
		// throws.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() drives create, start and resume, so the views exist before the text is set.
		Activity activity = Robolectric.buildActivity(main, intent).setup().get();
		((EditText) activity.findViewById(R.id.editText_input)).setText(System.getProperty("text", ""));
		System.out.println(((Button) activity.findViewById(R.id.button_output)).getText());
	}
}
