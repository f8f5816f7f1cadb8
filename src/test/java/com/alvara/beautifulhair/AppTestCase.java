package com.alvara.beautifulhair;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvara.beautifulhair.user.LoginActivity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhair.utils.WHTTHttpRequestCallBack;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import salonserver.SalonServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a fresh stand-in server on a free port of this machine, the app pointed at it
 * through Constants.SERVER_URL, and a logged-out app in the woman theme.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected SalonServer server;

	@Before
	public void startServer() throws Exception {
		// Frames come with time, as on a device: a screen that lays itself out again on every
		// frame would otherwise keep one idle() from ever ending.
		ShadowChoreographer.setPaused(true);
		// One frame per 16 ms of looper time, so each idleFor(16 ms) advances one frame.
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		server = new SalonServer(new File("stubs/server"));
		// Port 0 picks a free port; set before any request, since RemoteUtils reads SERVER_URL on
		// each call.
		Constants.SERVER_URL = server.start(0);
		Constants.sex = "2";
		Constants.width = 480;
		Constants.height = 800;
		// Statics outlive a test in the same JVM, so each is reset to the logged-out state.
		Constants.entityUser = null;
		Constants.TOKEN = "";
		Constants.homeActivity = null;
		Constants.myMMDActivity = null;
		Constants.userActivity = null;
		Constants.shopActivity = null;
		PayTask.answerPaidForTest(false);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, as replies arrive from the server. */
	protected static void waitUntil(BooleanSupplier condition) {
		// 500 rounds of 16 ms looper time plus a 10 ms real sleep: at least 5 s of real waiting
		// before failing.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				// Real time lets the worker threads reach the server and post back; idleFor only
				// moves the looper clock.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting");
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup takes the activity through create, start and resume.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type));
	}

	/** Starts the activity that the given one asked for last, checking its class. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		if (!intent.getComponent().getClassName().equals(type.getName())) {
			fail("started " + intent.getComponent().getClassName());
		}
		return start(type, intent);
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** A tap on row i of a pull-to-refresh list, whose first row is its header. */
	protected static void clickRow(ListView list, int i) {
		// Position and id both shift by one past the header.
		list.performItemClick(null, i + 1, i + 1);
	}

	/** The adapter behind a pull-to-refresh list, inside its header and footer. */
	@SuppressWarnings("unchecked")
	protected static <A> A adapter(Activity activity, int listId) {
		ListView list = ((PullToRefreshListView) activity.findViewById(listId)).getRefreshableView();
		return (A) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** What the server answers the app's own call, once it has. */
	protected static Object fetch(java.util.function.Consumer<WHTTHttpRequestCallBack> call) {
		// An array so the anonymous callback can write it; a null reply never ends the wait.
		Object[] reply = new Object[1];
		call.accept(new WHTTHttpRequestCallBack() {
			@Override
			public void result(Object obj) {
				reply[0] = obj;
			}
		});
		waitUntil(() -> reply[0] != null);
		return reply[0];
	}

	/** Logs in through LoginActivity with the code the server sends. */
	protected LoginActivity login(String phone) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_et_phone, phone);
		click(login, R.id.login_btn_verify);
		// The code exists only once the verify request has reached the server.
		waitUntil(() -> server.codeFor(phone) != null);
		type(login, R.id.login_et_verify, server.codeFor(phone));
		click(login, R.id.login_btn_login);
		// Only a successful login finishes the screen; a failed one fails here by timeout.
		waitUntil(login::isFinishing);
		return login;
	}
}
