package com.melmezo.guaguapp.lib.classes;

/**
 * Una fila del horario: la hora y los minutos de salida dentro de esa hora.
 */
public class Time {

    /**
     * Hour as plain digits, e.g. "7", since TimetableItemAdapter parses it as the row id.
     */
    private String hora;

    /**
     * Minutes of that hour joined with ", ", e.g. "0, 30".
     */
    private String minutos;

    public String getHora() {
        return hora;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public String getMinutos() {
        return minutos;
    }

    public void setMinutos(String minutos) {
        this.minutos = minutos;
    }
}
