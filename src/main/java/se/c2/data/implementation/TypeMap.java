package se.c2.data.implementation;

import java.sql.Types;

/**
 * The Java class that ResultSetProcessor stores for each JDBC column type.
 */
public class TypeMap {

	public static String convertCustom(int sqlType) {
		switch (sqlType) {
			case Types.INTEGER:
				return "java.lang.Integer";
			case Types.NUMERIC:
			case Types.TIMESTAMP:
				return "java.lang.Long";
			case Types.FLOAT:
				return "java.lang.Float";
			case Types.DATE:
				return "java.sql.Date";
			// 0 is Types.NULL.
			case 0:
				return "java.lang.Object";
			// Every other type, such as VARCHAR or DOUBLE, is stored as String.
			default:
				return "java.lang.String";
		}
	}
}
