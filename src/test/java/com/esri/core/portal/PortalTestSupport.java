package com.esri.core.portal;

import com.bridavio.server.CityServer;
import com.esri.core.io.UserCredentials;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** What the portal tests share: the portal of the server replacement, its files, listeners that fill a future. */
final class PortalTestSupport {

	private PortalTestSupport() {
	}

	/** The portal at the server, signed in as the user (null: anonymous). */
	static Portal portal(CityServer server, String user, String password) throws Exception {
		UserCredentials credentials = null;
		if (user != null) {
			credentials = new UserCredentials();
			credentials.setUserAccount(user, password);
		}
		return new Portal(server.baseUrl().replace(CityServer.ROOT, ""), credentials);
	}

	static byte[] file(String name) throws Exception {
		return Files.readAllBytes(new File(CityServer.DIR, "portal/" + name).toPath());
	}

	static <T> PortalListener<T> listener(CompletableFuture<T> future) {
		return new PortalListener<T>() {
			@Override
			public void onCallback(T result) {
				future.complete(result);
			}

			@Override
			public void onError(Throwable e) {
				future.completeExceptionally(e);
			}
		};
	}

	/** The future's value, or the error it got as the cause of the thrown exception. */
	static <T> T await(CompletableFuture<T> future) throws Exception {
		return future.get(10, TimeUnit.SECONDS);
	}
}
