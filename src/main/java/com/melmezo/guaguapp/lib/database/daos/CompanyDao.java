package com.melmezo.guaguapp.lib.database.daos;

import android.content.Context;
import android.database.Cursor;

import com.melmezo.guaguapp.lib.database.contracts.CompanyContract;
import com.melmezo.guaguapp.lib.model.Company;

public final class CompanyDao extends BaseDao {
	
	private CompanyContract companyContract = new CompanyContract();

	public CompanyDao(Context context) {	
		super(context);
	}

	/**
	 * Obtiene la compania en base al identificador de esta pasado por argumento
	 * @param id Identificador de la compania
	 * @return Compania recuperada de la base de datos
	 */
	public Company getById(long id) {
		Company company = null;
		// Distinct query filtered on the id, which is a long, so it is concatenated as a number.
		Cursor result = this.guaguAppDbHelper.getReadableDatabase().query(true, 
				this.companyContract.tableName, companyContract.columns,
				CompanyContract.COLUMN_ID + "=" + id, null, null, null, null, null);
		// Returns null when no company has this id; the cursor is closed either way.
		if (result.moveToFirst()) {
			company = new Company(result);
		}
		result.close();
		
		return company;
	}
	
}
