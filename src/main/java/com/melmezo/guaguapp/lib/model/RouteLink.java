package com.melmezo.guaguapp.lib.model;

/**
 * Modelo RouteLink: el tramo (Link) que ocupa la posicion orden en el recorrido de una ruta.
 */
public final class RouteLink {

    private Long id;

    private Integer orden;

    private Link link;

    private Route route;

    public RouteLink(Long id, Integer orden, Link link, Route route) {
        this.id = id;
        this.orden = orden;
        this.link = link;
        this.route = route;
    }
}
