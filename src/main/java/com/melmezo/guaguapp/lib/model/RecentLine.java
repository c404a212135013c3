package com.melmezo.guaguapp.lib.model;

/**
 * Modelo Linea reciente (tabla recentroutes): la ruta abierta desde Lineas; el id lo pone la base de datos.
 */
public final class RecentLine {

    private Long id;

    private Route route;

    public RecentLine(Long id, Route route) {
        this.id = id;
        this.route = route;
    }

    public Route getRoute() {
        return route;
    }
}
