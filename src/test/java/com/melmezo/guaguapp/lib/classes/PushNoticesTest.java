/*
 * Tests the push-notice path under Robolectric. The first test opens Menu with a Google account
 * present and runs its AsyncTask work on a paused executor. It then checks that StandInServer
 * received exactly one registration, matching the one the app saved locally. The other two tests
 * go through deliver(), which passes a GCM broadcast to the manifest's receiver, runs the service
 * that receiver starts, and returns the notification it posts. Each test ends by stopping
 * StandInServer.
 */
package com.melmezo.guaguapp.lib.classes;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.ui.Menu;
import com.melmezo.guaguapp.stubs.server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The menu's start registers the device for push notices with the GuaguApp server (the
 * stand-in on config.xml's urlServidor), and a GCM message raises a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNoticesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() throws Exception {
		StandInServer.stop();
	}

	@Test
	public void menuStartRegistersWithTheServerAndKeepsTheId() throws Exception {
		// AsyncTasks now queue on this executor until runAll, so the test decides when the
		// registration's background work runs.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		// The port has to match the server URL the app reads from config.xml.
		StandInServer.start(18080);
		// Clearing first means the size check below counts only this test's registration.
		StandInServer.getGcmUsers().clear();
		// The account's name is what the server must receive as "user".
		shadowOf(AccountManager.get(app)).addAccount(new Account("ana@example.com", "com.google"));

		// Order matters here: setup queues the task, runAll does its background part, and idle
		// then runs onPostExecute on the main looper before the executor is shut down.
		Robolectric.buildActivity(Menu.class).setup();
		background.runAll();
		shadowOf(getMainLooper()).idle();
		background.shutdown();

		List<Map<String, String>> users = StandInServer.getGcmUsers();
		assertEquals(1, users.size());
		SharedPreferences prefs = app.getSharedPreferences("guaguAppGCM", Context.MODE_PRIVATE);
		// The id the server stored must equal the one kept under "registrationId" in the
		// "guaguAppGCM" preferences.
		assertEquals(users.get(0).get("gcmCode"), prefs.getString("registrationId", null));
		assertEquals("ana@example.com", users.get(0).get("user"));
		assertEquals(app.getPackageName(), users.get(0).get("package"));
	}

	/**
	 * Delivers a GCM message the way the system does, to the receiver the manifest declares for it
	 * (registered here, Robolectric does not), and returns the notification it raises.
	 */
	private Notification deliver(Intent message) throws Exception {
		// The action plus the package as category are what the manifest's receiver filter is
		// queried with.
		message.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
		// The first declared receiver is taken; if none is declared, get(0) throws
		// IndexOutOfBoundsException.
		ResolveInfo declared = app.getPackageManager().queryBroadcastReceivers(message, 0).get(0);
		// The receiver class is built through its no-argument constructor and registered for the
		// message's action only.
		app.registerReceiver((BroadcastReceiver) Class.forName(declared.activityInfo.name).getDeclaredConstructor().newInstance(),
				new IntentFilter(message.getAction()));
		app.sendOrderedBroadcast(message, null);
		shadowOf(getMainLooper()).idle();

		// Robolectric records started services instead of running them, so the intent the receiver
		// started is fetched and checked here.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		// onHandleIntent is called directly on the test thread, which works because the test is in
		// GCMIntentService's package.
		Robolectric.buildService(GCMIntentService.class, started).create().get().onHandleIntent(started);

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).size());
		// The notification id is the message's "id" extra parsed as an int: "7" gives id 7, and a
		// non-numeric id would throw NumberFormatException.
		return shadowOf(manager).getNotification(Integer.parseInt(message.getStringExtra("id")));
	}

	@Test
	public void alertShowsTheNewsOfTheCompanyAndOpensItsUrl() throws Exception {
		Notification notification = deliver(new Intent().putExtra("type", "Alert").putExtra("id", "7")
				.putExtra("company", "Guaguas Municipales").putExtra("titulo", "NUEVO HORARIO DE VERANO")
				.putExtra("url", "http://127.0.0.1/noticias/7"));

		// The title is the news string, a space, then the company extra.
		assertEquals(app.getString(R.string.news) + " Guaguas Municipales", notification.extras.getString(Notification.EXTRA_TITLE));
		// The upper-case title comes back with only its first letter capitalised: "NUEVO HORARIO
		// DE VERANO" becomes "Nuevo horario de verano".
		assertEquals("Nuevo horario de verano", notification.extras.getString(Notification.EXTRA_TEXT));
		// getSavedIntent reads the Intent wrapped inside the PendingIntent that a tap would fire.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, opens.getAction());
		assertEquals(Uri.parse("http://127.0.0.1/noticias/7"), opens.getData());
	}

	@Test
	public void otherTypeShowsTheNewVersion() throws Exception {
		Notification notification = deliver(new Intent().putExtra("type", "Version").putExtra("id", "8")
				.putExtra("versionNumber", "2.1"));

		assertEquals(app.getString(R.string.newVersion), notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(app.getString(R.string.versionNumber) + "2.1", notification.extras.getString(Notification.EXTRA_TEXT));
		// For a type other than Alert, tapping opens the store's details page for the app's own
		// package.
		assertEquals(Uri.parse("market://details?id=" + app.getPackageName()),
				shadowOf(notification.contentIntent).getSavedIntent().getData());
	}
}
