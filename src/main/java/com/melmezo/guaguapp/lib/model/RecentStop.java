package com.melmezo.guaguapp.lib.model;

/**
 * Modelo Parada reciente: la parada consultada; el id lo pone la base de datos.
 */
public final class RecentStop {

    private Long id;

    private Stop stop;

    public RecentStop(Long id, Stop stop) {
        this.id = id;
        this.stop = stop;
    }

    public Stop getStop() {
        return stop;
    }
}
