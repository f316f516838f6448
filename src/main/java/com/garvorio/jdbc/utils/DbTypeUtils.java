/*
 * Maps database-related strings to framework enums: a JDBC URL to a DBTypeEnum, a SQL column type
 * to a FieldTypeEnum, and a Java class name to a short type name or FieldTypeEnum. Matching is by
 * substring on lowercased input, so the order of checks decides which rule wins.
 */
package com.garvorio.jdbc.utils;

import com.garvorio.enums.DBTypeEnum;
import com.garvorio.enums.field.FieldTypeEnum;
import com.garvorio.exception.AppException;
import com.garvorio.utils.EnumUtils;
import com.garvorio.utils.lang.StringUtils;

public class DbTypeUtils {
	/**
	 * 通过jdbc_url URL获取数据库类型
	 * @return
	 */
	public static DBTypeEnum getDbType(String jdbc_url) {
		if(StringUtils.isBlank(jdbc_url)) {
			return null;
		}
		// This is a substring search, not a prefix test. A blank URL returns null, while a
		// non-blank URL matching no known driver throws AppException.
		jdbc_url = jdbc_url.trim().toLowerCase();
		if (jdbc_url.indexOf("jdbc:mysql") >= 0) {
			return DBTypeEnum.mysql;
		}
		if (jdbc_url.indexOf("jdbc:sqlserver") >= 0) {
			return DBTypeEnum.sqlserver;
		}
		if (jdbc_url.indexOf("jdbc:oracle") >= 0) {
			return DBTypeEnum.oracle;
		}
		if (jdbc_url.indexOf("jdbc:sqlite") >= 0) {
			return DBTypeEnum.sqlite;
		}
		if (jdbc_url.indexOf("jdbc:postgresql") >= 0) {
			return DBTypeEnum.postgresql;
		}
		if (jdbc_url.indexOf("jdbc:db2") >= 0) {
			return DBTypeEnum.db2;
		}
		if (jdbc_url.indexOf("jdbc:dm") >= 0) {
			return DBTypeEnum.dm;
		}
		if(jdbc_url.indexOf("jdbc:kingbase8") >=0){
			return DBTypeEnum.kingbase;
		}
		throw new AppException("jdbc_url数据库类型不在框架范围内");
	}


	/**
	 * 根据字段在数据库中的类型，
	 * @param fieldType
	 * @return
	 */
	public static FieldTypeEnum getValTypeEnum(DBTypeEnum dbType, String fieldType) {
		// Checks run from specific to general: bigint before int, datetime and timestamp before
		// date, and timestamp before time. For example, "datetime" would otherwise hit "date".
		// Blank or unmatched types such as varchar fall through to String.
		if(StringUtils.isNotBlank(fieldType)) {
			fieldType = fieldType.toLowerCase();
			if(fieldType.indexOf("bigint") >= 0) {
				return FieldTypeEnum.Long;
			} else if(fieldType.indexOf("int8") >= 0) {
				return FieldTypeEnum.Long;
			} else if(fieldType.indexOf("bigserial") >= 0) {
				return FieldTypeEnum.Long;

			} else if(fieldType.indexOf("datetime") >= 0) {
				return FieldTypeEnum.Timestamp;
			} else if(fieldType.indexOf("timestamp") >= 0) {
				return FieldTypeEnum.Timestamp;

			} else if(fieldType.indexOf("date") >= 0) {
				// Oracle DATE columns map to Timestamp, while date columns of other databases map
				// to Date.
				if (dbType == DBTypeEnum.oracle) {
					return FieldTypeEnum.Timestamp;
				}
				return FieldTypeEnum.Date;
			} else if(fieldType.indexOf("int") >= 0) {
				return  FieldTypeEnum.Integer;
			} else if(fieldType.indexOf("integer") >= 0) {
				return FieldTypeEnum.Integer;

			} else if(fieldType.indexOf("bit") >= 0) {
				return FieldTypeEnum.Boolean;
			} else if(fieldType.indexOf("bool") >= 0) {
				return FieldTypeEnum.Boolean;

			} else if(fieldType.indexOf("numeric") >= 0) {
				return FieldTypeEnum.Double;
			} else if(fieldType.indexOf("double") >= 0) {
				return FieldTypeEnum.Double;
			} else if(fieldType.indexOf("decimal") >= 0) {
				return FieldTypeEnum.Double;
			} else if(fieldType.indexOf("money") >= 0) {
				return FieldTypeEnum.Double;
			} else if(fieldType.indexOf("number") >= 0) {
				return FieldTypeEnum.Double;
			} else if(fieldType.indexOf("real") >= 0) {
				return FieldTypeEnum.Double;

			} else if(fieldType.indexOf("float") >= 0) {
				return FieldTypeEnum.Float;

			} else if(fieldType.indexOf("time") >= 0) {
				return FieldTypeEnum.Time;
			}
		}

		return FieldTypeEnum.String;
	}


	public static FieldTypeEnum getValTypeEnum(String type) {
		if(StringUtils.isEmpty(type)) {
			return FieldTypeEnum.String;
		}
		// Strips the java.lang, java.sql and java.util prefixes, so "java.util.Date" becomes
		// "Date". That name is then looked up as a FieldTypeEnum code, defaulting to String.
		type = type.replace("java.lang.", "");
		type = type.replace("java.sql.", "");
		type = type.replace("java.util.", "");
		return EnumUtils.getEnumByCode(type, FieldTypeEnum.class, FieldTypeEnum.String);
	}

	/**
	 * Does the same prefix stripping without the enum lookup. classValType must be non-null. Other
	 * names pass through as given, e.g. "int" stays "int" and "java.math.BigDecimal" is kept
	 * whole.
	 */
	public static String getValType(String classValType) {
		String valType = classValType;
		valType = valType.replace("java.lang.", "");
		valType = valType.replace("java.sql.", "");
		valType = valType.replace("java.util.", "");
		return valType;
	}
}
