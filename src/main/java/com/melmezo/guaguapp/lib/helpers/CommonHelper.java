package com.melmezo.guaguapp.lib.helpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

/**
 * Utilidades comunes: copia de ficheros y calculos con horas.
 */
public final class CommonHelper {

    /**
     * Copia el contenido de in en el fichero path, creando antes su carpeta si no existe (la de
     * las bases de datos no existe en la primera ejecucion). Cierra los dos flujos.
     */
    public static void copyFiles(InputStream in, String path) throws IOException {
        File file = new File(path);
        File folder = file.getParentFile();
        if (folder != null) {
            folder.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
    }

    /**
     * Segundos transcurridos desde start hasta ahora, con milisegundos (p.ej. 0.25).
     */
    public static double howManyTimeItCosts(Calendar start) {
        return (Calendar.getInstance().getTimeInMillis() - start.getTimeInMillis()) / 1000.0;
    }

    /**
     * Suma (add) o resta a acc, en el propio acc, las horas, minutos y segundos de delta; la fecha
     * de delta no cuenta. Ej: 10:00:00 mas 00:02:30 da 10:02:30.
     */
    public static void addSubstractTimes(Calendar acc, Calendar delta, boolean add) {
        int sign = add ? 1 : -1;
        acc.add(Calendar.HOUR_OF_DAY, sign * delta.get(Calendar.HOUR_OF_DAY));
        acc.add(Calendar.MINUTE, sign * delta.get(Calendar.MINUTE));
        acc.add(Calendar.SECOND, sign * delta.get(Calendar.SECOND));
    }
}
