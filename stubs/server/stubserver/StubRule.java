/*
 * For tests (stubs/server): starts the replacement API server before each test and stops it after,
 * with this JVM's proxy and trust-store settings pointing the app's hosts at it; await() runs the
 * main looper until a screen shows what the server answered.
 */
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.concurrent.Callable;

public class StubRule extends ExternalResource {

	public StubServer server;

	@Override
	protected void before() throws Throwable {
		server = StubServer.start();
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** Idles the main looper until the condition holds, for at most 10 s. */
	public static void await(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
		}
		throw new AssertionError("timed out waiting for the screen");
	}
}
