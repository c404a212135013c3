package com.melmezo.guaguapp.lib.database.daos;

import android.content.Context;
import android.database.Cursor;

import com.melmezo.guaguapp.lib.database.contracts.CoordinateContract;
import com.melmezo.guaguapp.lib.model.Coordinate;

public final class CoordinateDao extends BaseDao {

	private CoordinateContract coordinateContract = new CoordinateContract();

	public CoordinateDao(Context context) {	
		super(context);
	}

	/**
	 * Obtiene la coordenada en base al identificador de esta pasado por argumento
	 * @param id Identificador de la coordenada
	 * @return Coordenada recuperada de la base de datos
	 */
	public Coordinate getById(long id) {
		Coordinate coordinate = null;
		// Distinct query filtered on the id, which is a long, so it is concatenated into the
		// condition as a number.
		Cursor result = this.guaguAppDbHelper.getReadableDatabase().query(true, 
				this.coordinateContract.tableName, coordinateContract.columns,
				CoordinateContract.COLUMN_ID + "=" + id, null, null, null, null, null);
		// Returns null when no coordinate has this id; the cursor is closed either way.
		if (result.moveToFirst()) {
			coordinate = new Coordinate(result);
		}
		result.close();
		
		return coordinate;
	}

}
