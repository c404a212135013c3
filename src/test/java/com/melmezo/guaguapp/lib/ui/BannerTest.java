/*
 * Builds each of the three list screens and checks that its advertisement container holds exactly
 * one child, an AdView. It then drives the activity through a full lifecycle, so the test passes
 * only if no lifecycle step throws.
 */
package com.melmezo.guaguapp.lib.ui;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.ui.horario.LineasHorarios;
import com.melmezo.guaguapp.lib.ui.lineas.LineasParadas;
import com.melmezo.guaguapp.lib.ui.paradas.Paradas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The list screens hold a banner view, through pause, resume and destroy.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

	private static void bannerFollowsTheScreen(Class<? extends Activity> screen) {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
		ViewGroup container = (ViewGroup) controller.get().findViewById(R.id.advertisement);
		assertEquals(1, container.getChildCount());
		assertTrue(container.getChildAt(0) instanceof AdView);
		// Covers a stop and restart cycle as well as the final destroy; any exception from the
		// banner handling fails the test.
		controller.pause().stop().restart().start().resume().pause().stop().destroy();
	}

	@Test
	public void listScreensHoldABanner() {
		bannerFollowsTheScreen(Paradas.class);
		bannerFollowsTheScreen(LineasParadas.class);
		bannerFollowsTheScreen(LineasHorarios.class);
	}
}
