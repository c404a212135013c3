package com.melmezo.guaguapp.lib.ui.buscador;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.melmezo.guaguapp.lib.R;
import com.melmezo.guaguapp.lib.adapters.GoogleRouteItemAdapter;
import com.melmezo.guaguapp.lib.classes.google.GoogleRoute;
import com.melmezo.guaguapp.lib.classes.google.GoogleTransit;
import com.melmezo.guaguapp.lib.commons.GuaguAppTypeface;

import java.util.List;

/**
 * Result screen of the route search. It lists the routes that BuscadorHelper passes in the
 * "routes" extra, one row per route with its departure, arrival, duration and steps.
 */
public class Resultado extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resultado);

        TextView titulo = findViewById(R.id.resultadoTitulo);
        titulo.setTypeface(GuaguAppTypeface.BoldSancsation(this));

        // Las rutas encontradas
        GoogleTransit transit = getIntent().getParcelableExtra("routes");
        List<GoogleRoute> routes = transit.getRoute();

        ListView list = findViewById(R.id.resultadoList);
        list.setAdapter(new GoogleRouteItemAdapter(this, routes));
    }
}
