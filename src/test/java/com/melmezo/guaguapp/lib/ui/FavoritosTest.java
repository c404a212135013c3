package com.melmezo.guaguapp.lib.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.database.daos.FavouriteStopDao;
import com.melmezo.guaguapp.lib.database.daos.StopDao;
import com.melmezo.guaguapp.lib.model.FavouriteStop;
import com.melmezo.guaguapp.lib.model.Route;
import com.melmezo.guaguapp.lib.model.Stop;
import com.melmezo.guaguapp.lib.ui.lineas.Linea;
import com.melmezo.guaguapp.lib.ui.lineas.LineaTest;
import com.melmezo.guaguapp.lib.ui.paradas.Parada;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Favourite stops and lines, each in its tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritosTest {

	/**
	 * Selecting a tab and idling lets that tab load its list; both tabs use the tabList id, so the
	 * returned view belongs to the selected tab.
	 */
	private static ListView tab(Favoritos favoritos, int index) {
		ActionBar bar = favoritos.getSupportActionBar();
		bar.selectTab(bar.getTabAt(index));
		shadowOf(favoritos.getMainLooper()).idle();
		return (ListView) favoritos.findViewById(R.id.tabList);
	}

	private static String descr(View row) {
		return ((TextView) row.findViewById(R.id.favDescr)).getText().toString();
	}

	/**
	 * Clicks the first row; the result is the intent it started, or null if none.
	 */
	private static Intent tap(Favoritos favoritos, ListView list) {
		list.performItemClick(list.getChildAt(0), 0, 0);
		return shadowOf(favoritos).getNextStartedActivity();
	}

	@Test
	public void favouriteStopOpensAndALongTapRenamesIt() {
		// Stored as MarcarFavoritoOnClickListener stores it from the stop screen.
		StopDao stopDao = new StopDao(RuntimeEnvironment.getApplication());
		Stop stop = stopDao.getByCode("103");
		// This DAO is closed before the favourites DAO is opened.
		stopDao.close();
		FavouriteStopDao dao = new FavouriteStopDao(RuntimeEnvironment.getApplication());
		// The stored description is what the row shows until it is renamed.
		dao.insert(new FavouriteStop(null, stop, "Plaza del Mercado"));
		dao.close();

		Favoritos favoritos = Robolectric.buildActivity(Favoritos.class).setup().get();
		ListView list = tab(favoritos, 0);
		View row = list.getChildAt(0);
		assertEquals(1, list.getCount());
		assertEquals("Plaza del Mercado", descr(row));

		Intent next = tap(favoritos, list);
		assertEquals(Parada.class.getName(), next.getComponent().getClassName());
		assertEquals(Integer.valueOf(103), ((Stop) next.getParcelableExtra("selectedStop")).getCode());

		// Calls the long-click listener directly; the rename dialog is then the newest dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.nombreFavorito)).setText("Casa");
		dialog.findViewById(R.id.btnAddFav).performClick();
		// The row view fetched earlier is updated in place.
		assertEquals("Casa", descr(row));

		// The new name stays when the tab is shown again, and after a new start.
		tab(favoritos, 1);
		assertEquals("Casa", descr(tab(favoritos, 0).getChildAt(0)));
		// A new activity instance reads the name again from storage.
		favoritos = Robolectric.buildActivity(Favoritos.class).setup().get();
		assertEquals("Casa", descr(tab(favoritos, 0).getChildAt(0)));
	}

	@Test
	public void lineMarkedOnItsScreenIsListedOpensAndUnmarkingRemovesIt() {
		Route route = LineaTest.route("12");
		Linea linea = LineaTest.open(route);
		View header = linea.getSupportActionBar().getCustomView();
		// The off button is the one shown while the line is not a favourite; clicking it marks the
		// line.
		header.findViewById(R.id.btnFavoriteOff).performClick();

		Favoritos favoritos = Robolectric.buildActivity(Favoritos.class).setup().get();
		ListView list = tab(favoritos, 1);
		assertEquals(1, list.getCount());
		assertEquals("12", ((TextView) list.getChildAt(0).findViewById(R.id.favNumber)).getText().toString());
		// The description joins the line's first and last stop with " - ".
		assertEquals("Estación de Guaguas - Campus Universitario", descr(list.getChildAt(0)));

		Intent next = tap(favoritos, list);
		assertEquals(Linea.class.getName(), next.getComponent().getClassName());
		assertEquals("12", ((Route) next.getParcelableExtra("selectedRoute")).getBus().getBusId());

		header = LineaTest.open(route).getSupportActionBar().getCustomView();
		// On the reopened screen the on button is shown; clicking it unmarks the line.
		header.findViewById(R.id.btnFavoriteOn).performClick();
		favoritos = Robolectric.buildActivity(Favoritos.class).setup().get();
		assertEquals(0, tab(favoritos, 1).getCount());
	}
}
