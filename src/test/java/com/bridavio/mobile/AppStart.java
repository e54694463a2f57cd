package com.bridavio.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.bridavio.mobile.communication.activity.theme.CommunicationThemeListActivity;
import com.bridavio.mobile.communication.activity.sanitation.CommunicationSanitationFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test: the test run skips it): does what Android does at launch, under Robolectric. It starts the
 * server replacement, signs a user in, launches the launcher activity and saves target/start.png.
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppTestSupport.startServer();
		AppTestSupport.signIn("1", CommunicationSanitationFragment.PERMISSION_LOCATE_PERSON,
				CommunicationSanitationFragment.PERMISSION_LOCATE_VEHICLE, CommunicationSanitationFragment.PERMISSION_REPORT_EVENT,
				CommunicationSanitationFragment.PERMISSION_EVENT_LIST, CommunicationSanitationFragment.PERMISSION_VIDEO);
		Activity activity = Robolectric.buildActivity(CommunicationThemeListActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to " + png.getAbsolutePath());
	}
}
