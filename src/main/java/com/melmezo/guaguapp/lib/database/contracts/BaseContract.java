/*
 * Stores a table name and its columns, and builds the SQL text that DAOs join into queries:
 * table-qualified column names and comma-separated column lists, either plain, aliased or
 * table-qualified.
 */
package com.melmezo.guaguapp.lib.database.contracts;

import android.provider.BaseColumns;
import android.text.TextUtils;

abstract class BaseContract implements BaseColumns {

	//Columna para el identificador en todas las tablas
	public static final String COLUMN_ID = "id";

	public String tableName;
	public String[] columns;

	public String getComplexColumn(String column) {
		return tableName  + "." + column;
	}

	public String getComplexColumnId() {
		return getComplexColumn(COLUMN_ID);
	}

	public String getColumnsString() {
		return TextUtils.join(", ", this.columns);
	}

	public String getColumnsStringAlias(String alias) {
		// With alias st1 and columns id, code, this yields st1.id, st1.code; an empty array yields
		// only st1.
		return alias + "." + TextUtils.join(", " + alias + ".", this.columns);
	}

	public String getComplexColumnsString() {
		return tableName  + "." + TextUtils.join(", " + tableName + ".", this.columns);
	}

	public BaseContract() {	
	}

	public BaseContract(String strTableName, String[] strColumns) {	
		this.tableName = strTableName;
		this.columns = strColumns;
	}

}
