/*
 * Builds and searches lists of DBField descriptors by reflecting over model, PO and query classes.
 * getFiledsInfo turns each @Column field into a DBField with column metadata, tag, enum, export
 * flag and explanation. When an instance is passed, it also reads the field's value.
 * getWhereFileds starts from the PO fields named by a query class's @Table, then adjusts, removes
 * or adds entries per @Where field, and can append fields of related tables. The lookup helpers
 * match a name against the column or the camel-case field name, ignoring case, and return the
 * first hit or null.
 */
package com.garvorio.jdbc.utils;

import com.garvorio.annotation.Column;
import com.garvorio.annotation.Excel;
import com.garvorio.annotation.Table;
import com.garvorio.annotation.Where;
import com.garvorio.enums.field.FieldTag;
import com.garvorio.enums.field.IdType;
import com.garvorio.model.db.DBField;
import com.garvorio.model.db.DBParameter;
import com.garvorio.utils.EnumUtils;
import com.garvorio.utils.lang.StringUtils;

import io.swagger.annotations.ApiModelProperty;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DbFieldUtils {
	private static final Logger log = LoggerFactory.getLogger(DbFieldUtils.class);

	/**
	 * 获取DB字段数据，
	 * @param fields
	 * @param name fildName或 column
	 * @return column或fieldName匹配的字段，没有则返回null
	 */
	public static DBField getDBField(List<DBField> fields, String name) {
		if(fields == null || StringUtils.isEmpty(name)) {
			return null;
		}
		// First match wins. Every entry needs a non-null column and camelName, or the comparison
		// throws NullPointerException.
		for(DBField field : fields) {
			if(field.column.equalsIgnoreCase(name) || field.camelName.equalsIgnoreCase(name)) {
				return field;
			}
		}
		return null;
	}

	/**
	 * 查询DB字段Tag对应字段
	 * @param fields
	 * @param fieldTag
	 * @return
	 */
	public static DBField getDBField(List<DBField> fields, FieldTag fieldTag) {
		if(fields == null) {
			return null;
		}
		for(DBField field : fields) {
			// Untagged entries are skipped, so passing a null fieldTag never matches and returns
			// null.
			if(field.fieldTag == null) {
				continue;
			}
			if(field.fieldTag == fieldTag) {
				return field;
			}
		}
		return null;
	}


	/**
	 * The inverse of getDBField: it returns the caller's own spelling from the string list, so the
	 * result keeps the input's casing.
	 */
	public static String getFieldName(List<String> fields, DBField dbField) {
		if(fields != null && dbField != null) {
			for(String field : fields) {
				if(field.equalsIgnoreCase(dbField.column) || field.equalsIgnoreCase(dbField.camelName)) {
					return field;
				}
			}
		}
		return null;
	}

	/**
	 * 获取字段
	 * @param allFields
	 * @param name : 字段名Key
	 * @return 字段
	 */
	public static Field getField(Field[] allFields, String name) {
		if(allFields == null) {
			return null;
		}
		for(Field field : allFields) {
			// Only fields carrying @Excel are candidates. A match can be on the Java field name or
			// on the Excel name, both ignoring case.
			Excel attr = field.getAnnotation(Excel.class);
			if(attr == null) {
				continue;
			}
			if(field.getName().equalsIgnoreCase(name) || attr.name().equalsIgnoreCase(name)) {
				return field;
			}
		}
		return null;
	}

	/**
	 * 根据Model实体获取DBField
	 * @param model
	 * @return
	 */
	public static List<DBField> getModelFileds(Object model) {
		if(model == null) {
			return new ArrayList<>();
		}
		// When @Table is present, its alias is stamped on every produced DBField. Without it, the
		// alias stays empty.
		Table table = model.getClass().getAnnotation(Table.class);
		String alias = "";
		if(table!=null){
			alias = table.alias();
		}
		return DbFieldUtils.getFiledsInfo(model.getClass(), alias, model);
	}

	/**
	 * 根据Model类获取DBField，并无实体值
	 * @param modelCls
	 * @return
	 */
	public static List<DBField> getModelClsFileds(Class modelCls) {
		if(modelCls == null) {
			return new ArrayList<>();
		}
		Table table = (Table)modelCls.getAnnotation(Table.class);
		String alias = "";
		if(table!=null){
			alias = table.alias();
		}
		// Passing null as the model leaves every DBField.value null, so only metadata is
		// collected.
		return DbFieldUtils.getFiledsInfo(modelCls, alias, null);
	}

	/**
	 * 根据Query类获取需要Where的字段（dbField）
	 * @param queryCls
	 * @return
	 */
	public static List<DBField> getWhereFileds(Class queryCls, boolean relationTables) {
		// Without @Table, getTablePoFields returns an empty list, so only the @Where fields reach
		// the result.
		Table table = (Table)queryCls.getAnnotation(Table.class);
		List<DBField> fields = getTablePoFields(table);
		Field[] queryFields = queryCls.getDeclaredFields();
		for(int i=0; i<queryFields.length; i++){
			Field field = queryFields[i];
			Where where = field.getAnnotation(Where.class);
			if(where==null){
				continue;
			}

			DBField whereField = DbFieldUtils.getDBField(fields, field.getName());
			// exclude removes the matching PO field and adds nothing new.
			if(where.exclude()){
				if(whereField!=null) {
					fields.remove(whereField);
				}
				continue;
			}
			if(whereField!=null){
				// A plain @Where on an existing PO field only overrides its operator. With toWhere
				// or opWhere set, the PO entry is replaced by a new DBField built below.
				if (StringUtils.isEmpty(where.toWhere()) && StringUtils.isEmpty(where.opWhere())) {
					whereField.operator = where.operator();
					continue;
				}
				fields.remove(whereField);
			}

			DBField dbField = new DBField();
			dbField.camelName = field.getName();
			dbField.valType = DbTypeUtils.getValType(field.getType().getName());
			dbField.column = where.column();
			dbField.operator = where.operator();
			dbField.toWhere = where.toWhere();
			dbField.opWhere = where.opWhere();
			if(StringUtils.isNotEmpty(dbField.column)){
				// The split happens only when the dot is not the first character, so ".name" keeps
				// column ".name" and gets no alias.
				int index = dbField.column.indexOf(".");
				if(index>0) { // 有别名，例如：account.name
					dbField.alias = dbField.column.substring(0, index);
					dbField.column = dbField.column.substring(index+1);
				}
			}

			// A toWhere expression must reference the field as @camelName, e.g. "@startDate" for
			// field startDate, and needs a column. Otherwise the field is logged and left out.
			if(StringUtils.isNotEmpty(dbField.toWhere)){
				if (!dbField.toWhere.contains("@" + dbField.camelName)) {
					log.error("注解@Where中 toWhere 未定义：@" + dbField.camelName);
					continue;
				}
				if (StringUtils.isEmpty(dbField.column)) {
					log.error(dbField.camelName + " 注解@Where中未定义：column");
					continue;
				}
			}

			// opWhere needs the same placeholder but no column.
			if(StringUtils.isNotEmpty(dbField.opWhere)){
				if (!dbField.opWhere.contains("@" + dbField.camelName)) {
					log.error("注解@Where中 opWhere 未定义：@" + dbField.camelName);
					continue;
				}
			}

			fields.add(dbField);
		}

		// Related tables are merged only when requested and the @Table lists reTables.
		if(!relationTables || table==null || table.reTables().length<=0){
			return fields;
		}

		for(String tableName : table.reTables()){
			// Related tables reuse the main table's dbKey and sitePo with an empty alias, so an
			// alias comes only from a "name alias" table string.
			List<DBField> reFields = DbFieldUtils.getTablePoFields(table.dbKey(), tableName, table.sitePo(), "");

			for(DBField field : reFields){ // 关联表字段尚未在where字段中时加入
				// Deduplication is by column against both columns and camel names already present,
				// so the first table declaring a column wins.
				DBField whereField = DbFieldUtils.getDBField(fields, field.column);
				if(whereField == null){
					fields.add(field);
				}
			}
		}
		return fields;
	}

	/**
	 * 将提交表单(FormModel)字段提取到数据库字段结构（主要其中值）
	 * @param model
	 * @return
	 */
	public static List<DBField> getFormValues(Object model) {
		// Unlike getFiledsInfo, every declared field is read, annotated or not, and no column is
		// set. Entries carry only camelName, valType and value.
		Field[] fields = model.getClass().getDeclaredFields();
		List<DBField> queryFields = new ArrayList<>();
		for(int i=0; i<fields.length; i++){
			Field field = fields[i];
			DBField dbField = new DBField();
			dbField.valType = DbTypeUtils.getValType(field.getType().getName());
			dbField.camelName = field.getName();

			if(model!=null){
				try {
					field.setAccessible(true);
					dbField.value = field.get(model);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}

			// Null values and empty strings are dropped. For example, a String field set to "" is
			// skipped, while an Integer holding 0 is kept.
			if(dbField.value==null || ("String".equals(dbField.valType) && StringUtils.isEmpty(dbField.value.toString()))){
				continue;
			}

			queryFields.add(dbField);
		}
		return queryFields;
	}

	/**
	 * 获取PO模型字段，将PO模型表字段移植到where字段里面
	 * @param tableName
	 * @return
	 */
	private static List<DBField> getTablePoFields(String dbKey, String tableName, String sitePo, String alias) {
		try {
			// A table name may carry an alias after a space, as in "user_info u". The first token
			// is converted by transferToCamel to form the class name, and the second becomes the
			// alias unless one was already supplied.
			List<String> list = StringUtils.splitToList(tableName, " ", "");
			if(list.size() > 1) {
				tableName = StringUtils.transferToCamel(list.get(0).trim(), true);
				if(StringUtils.isEmpty(alias)) {
					alias = list.get(1).trim();
				}
			} else {
				tableName = StringUtils.transferToCamel(tableName, true);
			}

			if(StringUtils.isEmpty(sitePo)){
				// Without sitePo the class is looked up as
				// com.garvorio.server.build.<dbKey>.model.<CamelName>Po.
				sitePo = String.format("com.garvorio.server.build.%s.model", dbKey);
			}

			// The class name is sitePo plus the converted name plus "Po". If that class cannot be
			// loaded, the stack trace is printed and an empty list is returned.
			Class clazz = Class.forName(String.format("%s.%sPo", sitePo, tableName));
			return DbFieldUtils.getFiledsInfo(clazz, alias,null);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return new ArrayList<DBField>();
	}

	private static List<DBField> getTablePoFields(Table table) {
		if(table==null) {
			return new ArrayList<>();
		}
		return getTablePoFields(table.dbKey(), table.name(), table.sitePo(), table.alias());
	}


	/**
	 * 获取所有字段信息
	 * @param clz 字段类
	 * @param model 字段实体
	 * @return
	 */
	private static List<DBField> getFiledsInfo(Class clz, String alias, Object model) {
		// Only fields with @Column become DBFields, in getDeclaredFields order. Inherited fields
		// are not included.
		Field[] fields = clz.getDeclaredFields();
		List<DBField> list = new ArrayList<>();
		for(int i=0; i<fields.length; i++){
			Field field = fields[i];
			Column col = field.getAnnotation(Column.class);
			if(col==null){
				continue;
			}

			DBField dbField = new DBField();
			dbField.clazz = field.getType();
			dbField.valType = DbTypeUtils.getValType(field.getType().getName());
			dbField.camelName = field.getName();
			// The alias is normalised so it is never null.
			dbField.alias = StringUtils.isEmpty(alias) ? "" : alias;

			if(model!=null){
				try {
					// setAccessible lets private fields be read.
					field.setAccessible(true);
					dbField.value = field.get(model);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}

			dbField.column = col.name();
			dbField.required = col.required();
			dbField.idType = col.idType();
			dbField.addDefVal = col.addDefVal();
			dbField.modDefVal = col.modDefVal();
			dbField.fieldTag = col.fieldTag();
			dbField.modify = col.modify();

			Excel excel = field.getAnnotation(Excel.class);
			// The export flag is 1 whenever @Excel is present, even if its text is empty.
			dbField.export = excel!=null ? 1 : 0;
			// Excel text, when set, supplies both the explanation and the enum. Without it, the
			// Swagger value is used and the Excel enum is ignored.
			if(excel!=null && StringUtils.isNotEmpty(excel.text())){
				dbField.fieldExplain = excel.text();
				if(excel.fieldEnum()!=Class.class){
					dbField.fieldEnum = excel.fieldEnum();
				}
			} else {
				// 从Swagger注解中获取字段说明信息
				ApiModelProperty apiModelProperty = field.getAnnotation(ApiModelProperty.class);
				if(apiModelProperty!=null){
					dbField.fieldExplain = apiModelProperty.value();
				}
			}

			// When @Column sets no tag, columns named isdel or deleted, in any case, become DEL.
			// Other columns are looked up as a FieldTag code by column name, falling back to
			// NOT_SET.
			if(dbField.fieldTag == FieldTag.NOT_SET) {
				if("isdel".equalsIgnoreCase(dbField.column)) {
					dbField.fieldTag = FieldTag.DEL;
				} else if("deleted".equalsIgnoreCase(dbField.column)) {
					dbField.fieldTag = FieldTag.DEL;
				} else {
					dbField.fieldTag = EnumUtils.getEnumByCode(dbField.column, FieldTag.class, FieldTag.NOT_SET);
				}
			}

			// The @Column enum applies only when @Excel did not already supply one.
			if(dbField.fieldEnum==null && col.fieldEnum()!=Class.class){
				dbField.fieldEnum = col.fieldEnum();
			}
			dbField.dataKey = col.dataKey();
			dbField.codeInAll = col.codeInAll();

			list.add(dbField);
		}

		return list;
	}


	/**
	 * 获取删除字段
	 * @param fields
	 * @return
	 */
	public static String getDeleteField(List<DBField> fields) {
		if(fields==null){
			return null;
		}
		for(DBField field : fields) {
			// A field counts as the delete flag either by its DEL tag or when its column equals
			// the DEL tag's value, ignoring case. The first such field wins.
			if(field.fieldTag == FieldTag.DEL) {
				return field.column;
			}
			if(FieldTag.DEL.getVal().equalsIgnoreCase(field.column)) {
				return field.column;
			}
		}
		return null;
	}

	/**
	 * Returns the list's own spelling of the column, or else the lowercased column. For example,
	 * "UserName" with ["username"] gives "username", and with a null list also "username". column
	 * must be non-null.
	 */
	public static String sqlColumnName(List<String> sql_columns, String column){
		if(sql_columns!=null){
			for(String columnName : sql_columns){
				if(column.equalsIgnoreCase(columnName)){
					return  columnName;
				}
			}
		}
		return column.toLowerCase();
	}

	/**
	 * 检测字段是否自增长主键
	 * @param model
	 * @return 有自增长主键返回true，否则返回false
	 */
	public static boolean isPrimaryAuto(Object model) {
		// Descriptors are rebuilt from the instance on every call. A null model yields an empty
		// list and so false.
		List<DBField> fields =  DbFieldUtils.getModelFileds(model);
		for(DBField field : fields) {
			if(field.idType== IdType.AUTO) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Tries both the raw column and its camel-case form against each field name, ignoring case,
	 * and returns the field's own spelling. With no match or null fields, the column comes back
	 * unchanged.
	 */
	public static String getColumnCamelName(Field[] fields, String column){
		if(fields!=null){
			String property = StringUtils.transferToCamel(column);
			for(int i = 0; i < fields.length; i++){
				Field field = fields[i];
				if(column.equalsIgnoreCase(field.getName())){
					return field.getName();
				}
				if(property.equalsIgnoreCase(field.getName())){
					return field.getName();
				}
			}
		}
		return column;
	}

	/**
	 * 获取主键数量
	 * @param fields
	 * @return
	 */
	public static int getPrimaryCount(List<DBField> fields) {
		if(fields == null){
			return 0;
		}
		int count = 0;
		for(DBField field : fields){
			// Every idType other than NONE counts, so each key column of any id kind adds one.
			if(field.idType != IdType.NONE){
				count++;
			}
		}
		return count;
	}

	/**
	 * 根据查询，设置查询字段
	 * @param modelCls
	 * @param where
	 */
	public static void setParameterColumn(Class modelCls, DBParameter... where) {
		// Only metadata is needed to resolve columns, so no instance is built.
		List<DBField> fields = DbFieldUtils.getModelClsFileds(modelCls);
		DbFieldUtils.setParameterColumn(fields, where);
	}

	/**
	 * 设置where字段
	 * @param fields
	 * @param where
	 */
	public static void setParameterColumn(List<DBField> fields, DBParameter... where) {
		if(fields == null || fields.size() == 0){
			return ;
		}
		if(where == null || where.length <=0){
			return;
		}

		// Parameters are changed in place. A key matching a column or camel name gets that field's
		// column, and unmatched parameters stay untouched.
		for(DBParameter dbParameter : where) {
			DBField field = getDBField(fields, dbParameter.getKeyName());
			if(field==null) {
				continue;
			}
			dbParameter.setColumn(field.column);
		}
	}
}
