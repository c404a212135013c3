package com.melmezo.guaguapp.lib.model;

/**
 * Modelo Horario reciente (tabla recenttimetables): la ruta abierta desde Horarios; el id lo pone la base de datos.
 */
public final class RecentTimetable {

    private Long id;

    private Route route;

    public RecentTimetable(Long id, Route route) {
        this.id = id;
        this.route = route;
    }

    public Route getRoute() {
        return route;
    }
}
