package com.bridavio.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bridavio.mobile.login.application.LoginApplication;
import com.bridavio.mobile.login.model.LoginUser;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.server.CityServer;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** What the tests share: the server replacement, a signed-in user, waiting on the main looper. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/** Starts the server replacement on a free port and points the app's server setting at it. */
	public static CityServer startServer() throws Exception {
		CityServer server = CityServer.start(0);
		prefs().edit().putString(ServerConnectionUtil.SERVER_URL_KEY, server.baseUrl()).commit();
		return server;
	}

	/** Signs a user in as the absent sign-in module would. */
	public static LoginUser signIn(String userId, String... roles) {
		LoginUser user = new LoginUser();
		user.setDbId("1");
		user.setRoleList(Arrays.asList(roles));
		((LoginApplication) RuntimeEnvironment.getApplication()).setLoginUser(user);
		prefs().edit().putString("loginUserId", userId).commit();
		return user;
	}

	public static android.content.SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("gchw", Context.MODE_PRIVATE);
	}

	/** Runs the main looper until the condition holds (at most 10 s of real time for worker threads). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
		while (System.nanoTime() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("condition not met in 10 s");
	}
}
