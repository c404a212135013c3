package com.melmezo.guaguapp.lib.classes;

/**
 * Miembro del equipo de GuaguApp que se muestra en la pantalla Acerca de.
 */
public class GuaguAppTeamMate {

    private String name;
    private String job;
    private String email;

    public GuaguAppTeamMate(String name, String job, String email) {
        this.name = name;
        this.job = job;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getJob() {
        return job;
    }

    public String getEmail() {
        return email;
    }
}
