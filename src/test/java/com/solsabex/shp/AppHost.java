/*
 * Activities sit in a stack whose last entry is in front. step() runs the main looper, then either
 * starts one activity that an entry has started, or pops a finishing front activity, hands its
 * result down and resumes the one below. pump() and until() repeat step() over real time with 10
 * ms sleeps. view() and describe() read the front screen and any dialog that is showing.
 */
package com.solsabex.shp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solsabex.shp.activity.SolsabexMainActivity;
import com.solsabex.shp.activity.my.LoginActivity;
import com.solsabex.stubs.AccountRoutes;
import com.solsabex.stubs.Portal;
import com.solsabex.stubs.Relay;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Plays the part of Android for tests and the start: starts the stand-ins, launches the app
 * from its MAIN/LAUNCHER intent, and runs the activities that the app starts, in a stack,
 * handing results back as the platform does. Replies from the network and timers reach the
 * main looper, which pump() runs.
 */
public class AppHost {
	/**
	 * These are static, so every AppHost and every test in the JVM shares them; startStandIns sets
	 * them.
	 */
	public static Portal portal;
	public static Relay relay;

	/**
	 * One started activity: its controller, the intent that started it, and its request code,
	 * which is -1 for the launch.
	 */
	private static class Entry {
		ActivityController<? extends Activity> controller;
		Intent intent;
		int requestCode;
	}

	private final List<Entry> stack = new ArrayList<Entry>();

	/**
	 * It is synchronized and guarded by the portal check, so repeated or concurrent calls start
	 * the portal and relay only once.
	 */
	public static synchronized void startStandIns() throws Exception {
		if (portal == null) {
			portal = Portal.start();
			relay = Relay.start();
		}
	}

	/** Starts the stand-ins and the app's launcher activity, as a tap on its icon does. */
	public static AppHost launch() throws Exception {
		startStandIns();
		// Clears the logged-in flag on the shared session, so each launch starts signed out
		// whatever an earlier launch left behind.
		AppSession.getInstance().setLoggedIn(false);
		AppHost host = new AppHost();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Finds the launcher activity the package declares, as the home screen would. The first
		// match is used, and a package with none fails here with an index error.
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		host.start(main, -1);
		return host;
	}

	/** Launches the app and logs in through its login screen as a user the portal knows. */
	public static AppHost loggedIn(String loginName, String password) throws Exception {
		startStandIns();
		AccountRoutes.addUser(portal, loginName, password);
		AppHost host = launch();
		if (!host.until(8000, () -> host.activity() instanceof LoginActivity)) {
			throw new AssertionError("no login screen");
		}
		host.type(R.id.login_name, loginName);
		host.type(R.id.login_password, password);
		host.click(R.id.login_accout_btn);
		// Both the main screen in front and the session flag must hold, so a login screen that
		// closes without logging in does not count.
		if (!host.until(8000, () -> host.activity() instanceof SolsabexMainActivity && AppSession.getInstance().isLoggedIn())) {
			throw new AssertionError("not logged in: " + host.describe());
		}
		return host;
	}

	@SuppressWarnings("unchecked")
	public void start(Intent intent, int requestCode) throws Exception {
		if (intent.getComponent() == null) {
			return; // another app's screen (browser, settings): nothing of this app runs
		}
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// The old front activity pauses before the new one is created, the same order the platform
		// uses.
		if (!stack.isEmpty()) {
			top().controller.pause();
		}
		Entry e = new Entry();
		e.intent = intent;
		e.requestCode = requestCode;
		e.controller = Robolectric.buildActivity(cls, intent);
		stack.add(e);
		e.controller.setup();
	}

	private Entry top() {
		return stack.get(stack.size() - 1);
	}

	public Activity activity() {
		return top().controller.get();
	}

	/** Runs the main looper for about ms milliseconds of real time, following activity changes. */
	public void pump(long ms) throws Exception {
		// The do-while makes a zero or negative ms still run one step. The extra step after the
		// loop runs work posted during the last sleep.
		long end = System.currentTimeMillis() + ms;
		do {
			step();
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
		step();
	}

	/** Pumps until the condition holds, at most ms milliseconds; returns whether it held. */
	public boolean until(long ms, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			step();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}

	private void step() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		// The search runs from the front down, because an activity below the front may also have
		// started a screen. Only one start happens per step, and a further request waits for the
		// next step.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ShadowActivity.IntentForResult next = shadowOf(stack.get(i).controller.get()).getNextStartedActivityForResult();
			if (next != null) {
				start(next.intent, next.requestCode);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		Entry top = top();
		// Only the front entry is popped. An activity lower down that finishes stays in the stack
		// until it reaches the front.
		if (top.controller.get().isFinishing()) {
			stack.remove(stack.size() - 1);
			top.controller.pause();
			if (!stack.isEmpty()) {
				Entry parent = top();
				ShadowActivity child = shadowOf(top.controller.get());
				// Only a start with a request code of 0 or more passes the child's result code and
				// data back to the parent.
				if (top.requestCode >= 0) {
					shadowOf(parent.controller.get()).receiveResult(top.intent, child.getResultCode(), child.getResultIntent());
				}
				// The parent resumes after it has the result, as on a device, and the child is
				// stopped and destroyed only after that.
				parent.controller.resume();
			}
			top.controller.stop().destroy();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The dialog in front, if one shows. */
	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The latest dialog may already be dismissed, so only a showing one counts.
		return d != null && d.isShowing() ? d : null;
	}

	public View view(int id) {
		Dialog d = dialog();
		View v = d == null ? null : d.findViewById(id);
		// A view on a showing dialog wins over a view with the same id on the activity.
		return v != null ? v : activity().findViewById(id);
	}

	public void click(int id) {
		view(id).performClick();
	}

	public void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	/** What the user sees: the activity, its title, and the texts and buttons on it and on a dialog. */
	public String describe() {
		StringBuilder sb = new StringBuilder();
		Activity a = activity();
		sb.append("screen: ").append(a.getClass().getSimpleName()).append('\n');
		TextView title = (TextView) a.findViewById(R.id.top_title);
		if (title != null) {
			sb.append("title: ").append(title.getText()).append('\n');
		}
		list(a.getWindow().getDecorView(), sb, "  ");
		Dialog d = dialog();
		if (d != null) {
			sb.append("dialog:\n");
			list(d.getWindow().getDecorView(), sb, "  ");
		}
		return sb.toString();
	}

	/**
	 * Walks the tree depth first, using the same indent at every level. An invisible view hides
	 * its whole subtree, and each view is listed at most once, as text, input or button.
	 */
	private static void list(View v, StringBuilder sb, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			String kind = v instanceof EditText ? "input" : v.isClickable() ? "button" : "text";
			sb.append(indent).append(kind).append(' ').append(name(v)).append(": ").append(((TextView) v).getText()).append('\n');
		} else if (v instanceof EditText) {
			sb.append(indent).append("input ").append(name(v)).append(": ").append(((EditText) v).getHint()).append('\n');
		} else if (v.isClickable() && v.getId() != View.NO_ID) {
			// A clickable view without text is listed only if it has an id, so that it can be
			// named.
			sb.append(indent).append("button ").append(name(v)).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				list(g.getChildAt(i), sb, indent);
			}
		}
	}

	private static String name(View v) {
		try {
			return v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
		} catch (Resources.NotFoundException e) {
			return "";
		}
	}

	/** Draws the screen in front into a PNG file. */
	public File screenshot(File file) throws Exception {
		View root = activity().getWindow().getDecorView();
		// Before layout the root can measure 0, and createBitmap rejects a zero size, so each side
		// is at least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
