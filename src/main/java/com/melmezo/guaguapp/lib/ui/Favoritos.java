/*
 * Shows the user's favourite stops and favourite routes as two action bar tabs. Both lists are
 * read once in onCreate from their DAOs, and each DAO is closed right after its query. Each list
 * is passed to a fragment factory, and each fragment is wrapped in a tab listener that is set on
 * its tab. Analytics are reported with a screen label on every start.
 */
package com.melmezo.guaguapp.lib.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.database.daos.FavouriteRouteDao;
import com.melmezo.guaguapp.lib.database.daos.FavouriteStopDao;
import com.melmezo.guaguapp.lib.fragments.TabFavouriteRoute;
import com.melmezo.guaguapp.lib.fragments.TabFavouriteStop;
import com.melmezo.guaguapp.lib.helpers.GuaguAppHelper;
import com.melmezo.guaguapp.lib.listeners.TabFavouriteListener;
import com.melmezo.guaguapp.lib.model.FavouriteRoute;
import com.melmezo.guaguapp.lib.model.FavouriteStop;

import java.util.List;

public class Favoritos extends AppCompatActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_test);


        // Preparo la ActionBar
        ActionBar actionBar = GuaguAppHelper.setActionBar(this,R.color.purple,null,true,null,false,false);


        //Traemos los favoritos y creamos dos listas con cada instancia de la bd
        FavouriteStopDao favouriteStopDao = new FavouriteStopDao(this);
        // Favourites are read only here at creation, so the tabs reflect the database as it was
        // when the activity was built.
        List<FavouriteStop> favouritesStops = favouriteStopDao.getAll();
        favouriteStopDao.close();
        FavouriteRouteDao favouriteRouteDao = new FavouriteRouteDao(this);
        List<FavouriteRoute> favouritesRoutes = favouriteRouteDao.getAll();
        favouriteRouteDao.close();


        // Tabs de paradas y lineas
        TabFavouriteStop tabFavouritesStops = TabFavouriteStop.newInstance(favouritesStops);

        ActionBar.Tab tabStops    = actionBar.newTab()
                .setText(getResources().getString(R.string.showStops))
                .setTabListener(new TabFavouriteListener(tabFavouritesStops));

        // Tabs appear in the order they are added, so stops come first and lines second.
        actionBar.addTab(tabStops);


        TabFavouriteRoute tabFavouritesRoutes = TabFavouriteRoute.newInstance(favouritesRoutes);

        ActionBar.Tab tabRoutes    = actionBar.newTab()
                .setText(getResources().getString(R.string.showLines))
                .setTabListener(new TabFavouriteListener(tabFavouritesRoutes));
        actionBar.addTab(tabRoutes);


    }


    @Override
    public void onStart() {
        super.onStart();
        // Reported on every start, including returns from other screens.
        GuaguAppHelper.analyticsStart(this,"Favoritos");
    }

    @Override
    public void onStop() {
        super.onStop();
    }



}
