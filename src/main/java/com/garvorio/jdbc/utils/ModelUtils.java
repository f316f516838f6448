/*
 * Reflective helpers that turn a model or a request map into a column-to-value update map, and
 * that read, write and type-check bean properties. Update maps come from DbFieldUtils descriptors,
 * skip PK-tagged and column-less fields, and throw AppException when a required field would be
 * cleared. Property access goes through Spring BeanUtils property descriptors, meaning getters and
 * setters, while the name and type helpers inspect declared fields directly.
 */
package com.garvorio.jdbc.utils;

import com.garvorio.base.BaseErrorCode;
import com.garvorio.enums.field.FieldTag;
import com.garvorio.exception.AppException;
import com.garvorio.model.db.DBField;
import com.garvorio.utils.lang.StringUtils;
import com.garvorio.utils.lang.ValueUtils;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ClassUtils;
import org.springframework.beans.BeanUtils;

public class ModelUtils {
	/**
	 * 获取实体属性
	 * @param clz 类
	 * @return
	 */
	public static List<String> getPropertys(Class clz){
		// Includes declared fields only, private and static ones too, but none inherited.
		Field[] fields = clz.getDeclaredFields();
		List<String> list = new ArrayList<>();
		for(Field field : fields){
			list.add(field.getName());
		}
		return list;
	}

	/**
	 * 组装更新字段
	 * @param model
	 * @param ReqFields
	 * @return
	 */
	public static Map getMapByUpdateModel(Object model, List<String> ReqFields){
		List<DBField> fields =  DbFieldUtils.getModelFileds(model);
		Map<String, Object> map = new HashMap<>();
		for(DBField field : fields){
			if(StringUtils.isEmpty(field.column) || field.fieldTag == FieldTag.PK){
				continue;
			}
			// Non-null values are always written. A null is written only when the request listed
			// the field's camel name in ReqFields.
			if(field.value!=null){
				map.put(field.column, field.value);
				continue;
			}
			if(ReqFields == null || !ReqFields.contains(field.camelName)){ // 非请求字段
				continue;
			}
			// For example, with ReqFields ["name"] and name null and required, this throws
			// FIELD_EMPTY. If name were not listed, it would simply be left out.
			if(field.required){
				throw new AppException(BaseErrorCode.FIELD_EMPTY.code(),
						String.format("%s字段是必填项，不可设置为空", field.camelName));
			}
			map.put(field.column, field.value); // 可以为null
		}

		return map;



	}


	/**
	 * 根据前端请求参数组装更新字段,如果参数为空，则更改字段为null
	 * @param params	前端请求参数
	 * @param modelCls		校验模型，
	 * @return
	 */
	public static Map getMapByUpdateMap(Map<String,Object> params, Class modelCls){
		Map<String,Object> map = new HashMap<>();
		List<DBField> fields = DbFieldUtils.getModelClsFileds(modelCls);
		for(String key : params.keySet()){
			// Request keys match a column or camel name, ignoring case, and unknown keys are
			// dropped.
			DBField field = DbFieldUtils.getDBField(fields, key);
			if(field == null) {
				continue;
			}

			if(StringUtils.isEmpty(field.column) || field.fieldTag == FieldTag.PK){
				continue;
			}
			// Non-empty values are kept as given. Empty ones become null, or are rejected below if
			// the field is required.
			if( !StringUtils.isEmpty(params.get(key))){ // 有值设置
				map.put(field.column, params.get(key));
				continue;
			}
			if(field.required){
				throw new AppException(BaseErrorCode.FIELD_EMPTY.code(),
						String.format("%s字段是必填项，不可设置为空", key));
			}

			map.put(field.column, null); // 可以为null
		}

		return map;
	}


	/**
	 * 根据属性名称，获取属性的数据
	 * @param target    模型类
	 * @param property  属性名称
	 * @param clazz 返回数据的类型
	 * @return
	 */
	public static <T> T getPropertyValue(Object target, String property, Class<T> clazz){
		// ValueUtils.tryParse converts the value only when one was read, so null stays null.
		Object value = getPropertyValue(target, property);
		if(value!=null){
			return ValueUtils.tryParse(value, clazz);
		}
		return null;
	}

	/**
	 * 根据属性名称，获取属性的数据
	 * @param target
	 * @param property 属性名称
	 * @return
	 */
	public static Object getPropertyValue(Object target, String property){
		if(target ==null){
			return null;
		}
		if(StringUtils.isEmpty(property)){
			return null;
		}

		// The property name must equal the Spring-derived bean property name exactly, with case. A
		// failing getter prints its stack trace and the method returns null.
		PropertyDescriptor[] targetPds = BeanUtils.getPropertyDescriptors(target.getClass());
		for (int i = 0; i < targetPds.length; i++) { // 获取数据实体所有的字段
			PropertyDescriptor targetPd = targetPds[i];
			Method readMethod = targetPd.getReadMethod();
			if (readMethod == null || !targetPd.getName().equals(property)) { // get属性无，或者不等属性名称，
				continue;
			}
			// setAccessible is needed to invoke getters declared in non-public classes.
			if (!Modifier.isPublic(readMethod.getDeclaringClass().getModifiers())) {
				readMethod.setAccessible(true);
			}
			try {
				return readMethod.invoke(target);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return null;
	}



	/**
	 * 根据属性名称给实体的属性赋值
	 * @param target 数据实体
	 * @param property 属性名称
	 */
	public static void setPropertyValue(Object target, String property, Object value){
		// target and value must be non-null. The setter runs only if ClassUtils deems value's
		// class assignable to its parameter type, or for an ArrayList passed to a List parameter.
		// Otherwise the property is left unchanged.
		PropertyDescriptor[] targetPds = BeanUtils.getPropertyDescriptors(target.getClass());
		for (int i = 0; i < targetPds.length; i++) { // 获取数据实体所有的字段
			PropertyDescriptor targetPd = targetPds[i];
			Method writeMethod = targetPd.getWriteMethod();
			if (writeMethod == null || !targetPd.getName().equals(property)) {
				continue;
			}
			if (!Modifier.isPublic(writeMethod.getDeclaringClass().getModifiers())) {
				writeMethod.setAccessible(true);
			}
			try {
				if(ClassUtils.isAssignable(value.getClass(), writeMethod.getParameterTypes()[0])) {
					writeMethod.invoke(target, value);
				}else if("java.util.ArrayList".equals(value.getClass().getName()) && "java.util.List".equals(writeMethod.getParameterTypes()[0].getName())) {
					writeMethod.invoke(target, value);
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 判断属性类型
	 * @param clz 模型类
	 * @param propertyName 类的属性
	 * @param clazz
	 * @return 是否属于clazz类
	 */
	public static <T> boolean propertyValType(Class clz, String propertyName, Class<T> clazz){
		// The name is matched ignoring case, but the type must equal clazz exactly. For example,
		// an int field checked against Integer.class returns false.
		Field[] fields = clz.getDeclaredFields();
		for(Field field : fields){
			if(propertyName.equalsIgnoreCase(field.getName())){
				if(field.getType() == clazz){
					return true;
				}
			}
		}
		return false;
	}

}
