package com.melmezo.guaguapp.lib.database.daos;

import android.content.Context;
import android.database.Cursor;

import com.melmezo.guaguapp.lib.database.contracts.CoordinateContract;
import com.melmezo.guaguapp.lib.database.contracts.MunicipalityContract;
import com.melmezo.guaguapp.lib.model.Municipality;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: Clase que define el canal de acceso a datos de los municipios.
 */

public class MunicipalityDao extends BaseDao {

    /**
     * Contrato de gestión de municipios.
     */
    private MunicipalityContract municipalityContract;

    /**
     * Contrato de gestión de coordenadas.
     */
    private CoordinateContract coordinateContract;

    /**
     * Consulta base para obtención de information sobre los municipios
     */
    private String query;

    /**
     * Builds the base query once, joining each municipality to its coordinate row; the read
     * methods append WHERE to it.
     */
    public MunicipalityDao(Context context) {
        super(context);

        municipalityContract = new MunicipalityContract();
        coordinateContract = new CoordinateContract();

        String query = "SELECT %s, %s FROM %s INNER JOIN %s ON %s=%s";
        this.query = String.format(query,
                municipalityContract.getComplexColumnsString(),
                coordinateContract.getComplexColumnsString(),
                municipalityContract.tableName,
                coordinateContract.tableName,
                municipalityContract.getComplexColumn("coordinate_id"),
                coordinateContract.getComplexColumnId());
    }

    /**
     * Obtención de datos de un municipio en base a la PK de valor id.
     *
     * @param id id del municipio
     * @return {@link com.melmezo.guaguapp.lib.model.Municipality} | null
     */
    public Municipality getById(Long id) {
        String query = this.query + " WHERE %s=?";

        query = String.format(query, this.municipalityContract.getComplexColumnId());

        // The id is bound to the placeholder and must be non-null, since toString() is called on
        // it.
        Cursor result = guaguAppDbHelper.getReadableDatabase().rawQuery(query, new String[]{id.toString()});

        return getMunicipalityByQuery(result);
    }

    /**
     * Obtención de los municipios dentro de los límites de coordenadas indicados.
     *
     * @param latitudeMin  Latitud mínima
     * @param latitudeMax  Latitud máxima
     * @param longitudeMin Longitud mínima
     * @param longitudeMax Longitud máxima
     * @return List<Municipality>
     */
    public List<Municipality> getAllWithLimits(Double latitudeMin, Double latitudeMax, Double longitudeMin, Double longitudeMax) {
        // The comparisons are strict, so a municipality lying exactly on a bound is excluded.
        String query = this.query + " WHERE (%s > ? AND %s < ?) AND (%s < ? AND %s > ?)";
        query = String.format(query,
                coordinateContract.getComplexColumn("latitude"),
                coordinateContract.getComplexColumn("latitude"),
                coordinateContract.getComplexColumn("longitude"),
                coordinateContract.getComplexColumn("longitude"));

        // The values are bound in argument order to the four placeholders: latitudeMin,
        // latitudeMax, longitudeMin, longitudeMax. Each is passed as text, and none may be null.
        Cursor result = guaguAppDbHelper.getReadableDatabase().rawQuery(query, new String[]{latitudeMin.toString(), latitudeMax.toString(), longitudeMin.toString(), longitudeMax.toString()});

        return getMunicipalitiesByQuery(result);
    }

    /**
     * Obtención de todos los municipios.
     *
     * @return List<Municipality>
     */
    public List<Municipality> getAll() {

        // No filter is applied, so this returns every municipality that has a coordinate row.
        Cursor result = guaguAppDbHelper.getReadableDatabase().rawQuery(this.query, null);

        return getMunicipalitiesByQuery(result);
    }

    /**
     * Creación de un municipio con los datos del cursor
     *
     * @param result Cursor
     * @return Municipality
     */
    private Municipality getMunicipalityByQuery(Cursor result) {
        Municipality municipality = null;
        // Returns null when there is no row. Only the first row is read, and the cursor is always
        // closed.
        if (result.moveToFirst()) {
            municipality = new Municipality(result);
        }

        result.close();

        return municipality;
    }

    /**
     * Creación de un conjunto de municipios con los datos del cursor
     *
     * @param result Cursor
     * @return List<Municipality>
     */
    private List<Municipality> getMunicipalitiesByQuery(Cursor result) {
        List<Municipality> municipalities = new ArrayList<Municipality>();
        // On an empty cursor the loop is skipped and an empty list is returned.
        result.moveToFirst();
        while (!result.isAfterLast()) {
            municipalities.add(new Municipality(result));

            result.moveToNext();
        }

        result.close();

        return municipalities;
    }
}
