package com.melmezo.guaguapp.lib.database.daos;

import android.content.Context;
import android.database.Cursor;

import com.melmezo.guaguapp.lib.database.contracts.BusContract;
import com.melmezo.guaguapp.lib.database.contracts.CompanyContract;
import com.melmezo.guaguapp.lib.model.Bus;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads buses joined with their company, so each row holds the bus columns followed by the company
 * columns.
 */
public final class BusDao extends BaseDao {
	
	private BusContract busContract = new BusContract();

	private String query;

	public BusDao(Context context) {	
		super(context);

		// The query becomes: SELECT buses.id, buses.name, buses.company_id, buses.busid,
		// companies.id, companies.name FROM buses INNER JOIN companies ON buses.company_id=companies.id.
		CompanyContract companyContract = new CompanyContract();

		//Query para recuperar el Bus como aparece en el contrato
		this.query = "SELECT " + this.busContract.getComplexColumnsString() + ", " + companyContract.getComplexColumnsString()
				+ " FROM " + this.busContract.tableName 
				+ " INNER JOIN " + companyContract.tableName
				+ " ON " + this.busContract.getComplexColumn(BusContract.COLUMN_COMPANY) + "=" + companyContract.getComplexColumnId();
	}
	
	/**
	 * Obtiene un bus en base al identificador de este pasado por argumento.
	 * @param id El identificador del bus a recuperar.
	 * @return Un bus recuperado de la base de datos.
	 */
	public Bus getById(Long id) {
		// The id is bound as a parameter; a null id throws before any query runs.
		String sql = this.query + " WHERE " + this.busContract.getComplexColumnId() + "=?";
		Cursor result = this.guaguAppDbHelper.getReadableDatabase().rawQuery(sql, new String[] {id.toString()});
		return this.getBusByQuery(result);
	}
	
	/**
	 * Obtiene un bus en base al número identificativo de este.
	 * @param busId El identificador del bus a recuperar.
	 * @return Un bus recuperado de la base de datos.
	 */
	public Bus getByBusId(String busId) {
		String sql = this.query + " WHERE " + this.busContract.getComplexColumn(BusContract.COLUMN_BUSID) + "=?";
		Cursor result = this.guaguAppDbHelper.getReadableDatabase().rawQuery(sql, new String[] {busId});
		return this.getBusByQuery(result);
	}
	
	/**
	 * Obtiene todos los buses de la base de datos.
	 * @return La lista de buses recuperados de la base de datos.
	 */
	public List<Bus> getAll() {
		Cursor result = this.guaguAppDbHelper.getReadableDatabase().rawQuery(this.query, null);
		return this.getBusesByQuery(result);
	}
	
	/**
	 * Returns null when no row matches, reads only the first row, and always closes the cursor.
	 */
	private Bus getBusByQuery(Cursor result) {
		Bus bus = null;
		if (result.moveToFirst()) {
			bus = new Bus(result, true);
		}
		result.close();
		return bus;
	}
	
	/**
	 * An empty result gives an empty list; the cursor is closed before returning.
	 */
	private List<Bus> getBusesByQuery(Cursor result) {
		List<Bus> buses = new ArrayList<Bus>();

		result.moveToFirst();
		while (!result.isAfterLast()) {
			buses.add(new Bus(result, true));
			result.moveToNext();
		}
		result.close();
		
		return buses;
	}
	
}
