/*
 * toBean walks the declared fields of the class and its superclasses, turns each present, non-null
 * JSON value into the field's type with convert, and stores it. toJSONObject goes the other way
 * through toJsonValue, which recurses into collections and nested beans. convert and toBean call
 * each other for nested objects and typed lists.
 */
package com.talnodex.cloudfarmer.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Maps JSON keys to bean field names (superclasses included; static and transient fields
 * skipped). A bean's setter setXxx is used when it has one, else the field is set directly.
 */
public class JSONUtil {

	public static <T> T toBean(JSONObject json, Class<T> cls) {
		try {
			// Needs an accessible no-argument constructor; a checked failure is wrapped below.
			T bean = cls.newInstance();
			for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					// A missing key or a JSON null leaves the field with whatever the constructor
					// gave it.
					if (skip(f) || !json.has(f.getName()) || json.isNull(f.getName())) {
						continue;
					}
					Object v = convert(json.get(f.getName()), f.getType(), f.getGenericType());
					String n = f.getName();
					Method setter = null;
					try {
						// getMethod finds public setters only, declared or inherited, and the
						// parameter type must equal the field type: a field "price" of type double
						// needs setPrice(double).
						setter = cls.getMethod("set" + Character.toUpperCase(n.charAt(0)) + n.substring(1), f.getType());
					} catch (NoSuchMethodException e) {
						// no setter: field below
					}
					if (setter != null) {
						setter.invoke(bean, v);
					} else {
						f.setAccessible(true);
						f.set(bean, v);
					}
				}
			}
			return bean;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException("cannot map JSON to " + cls.getName(), e);
		}
	}

	/** Null for null/empty or unparsable text. */
	public static <T> T toBean(String json, Class<T> cls) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		// Only JSONException turns into null; mapping failures still throw.
		try {
			return toBean(new JSONObject(json), cls);
		} catch (JSONException e) {
			return null;
		}
	}

	public static <T> ArrayList<T> toBeans(JSONArray array, Class<T> cls) {
		ArrayList<T> list = new ArrayList<T>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			// Elements that are not objects are skipped, so the list can be shorter than the
			// array; a null array gives an empty list.
			if (o != null) {
				list.add(toBean(o, cls));
			}
		}
		return list;
	}

	/** Null fields are left out; a Date becomes its epoch milliseconds. */
	public static JSONObject toJSONObject(Object bean) {
		JSONObject json = new JSONObject();
		try {
			for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (!skip(f)) {
						f.setAccessible(true);
						// org.json's put removes the key for a null value, which is why null
						// fields are left out.
						json.put(f.getName(), toJsonValue(f.get(bean)));
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return json;
	}

	public static JSONArray toJSONArray(Collection<?> beans) {
		JSONArray array = new JSONArray();
		for (Object o : beans) {
			array.put(toJsonValue(o));
		}
		return array;
	}

	private static boolean skip(Field f) {
		int m = f.getModifiers();
		return Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic();
	}

	private static Object toJsonValue(Object v) {
		if (v == null || v instanceof Number || v instanceof Boolean || v instanceof String) {
			return v;
		}
		if (v instanceof Date) {
			return ((Date) v).getTime();
		}
		if (v instanceof Collection) {
			return toJSONArray((Collection<?>) v);
		}
		if (v instanceof Character || v instanceof Enum) {
			return v.toString();
		}
		return toJSONObject(v);
	}

	private static Object convert(Object v, Class<?> t, Type generic) throws JSONException {
		if (t == String.class) {
			return v.toString();
		}
		if (t == int.class || t == Integer.class) {
			// Text is parsed as a double and truncated, so "3.9" becomes 3.
			return v instanceof Number ? ((Number) v).intValue() : Integer.valueOf((int) Double.parseDouble(v.toString()));
		}
		if (t == long.class || t == Long.class) {
			return v instanceof Number ? ((Number) v).longValue() : Long.valueOf((long) Double.parseDouble(v.toString()));
		}
		if (t == double.class || t == Double.class) {
			return v instanceof Number ? ((Number) v).doubleValue() : Double.valueOf(v.toString());
		}
		if (t == float.class || t == Float.class) {
			return v instanceof Number ? ((Number) v).floatValue() : Float.valueOf(v.toString());
		}
		if (t == boolean.class || t == Boolean.class) {
			// Only "true" in any case, or "1", gives true; any other text gives false.
			return v instanceof Boolean ? v : Boolean.valueOf("true".equalsIgnoreCase(v.toString()) || "1".equals(v.toString()));
		}
		if (t == Date.class) {
			return new Date(v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString()));
		}
		// Only a List declared with a concrete element class, such as List<Item>, is converted
		// element by element; otherwise the value goes on to the checks below.
		if (List.class.isAssignableFrom(t) && v instanceof JSONArray && generic instanceof ParameterizedType) {
			Type e = ((ParameterizedType) generic).getActualTypeArguments()[0];
			if (e instanceof Class) {
				ArrayList<Object> list = new ArrayList<Object>();
				JSONArray a = (JSONArray) v;
				for (int i = 0; i < a.length(); i++) {
					list.add(convert(a.get(i), (Class<?>) e, e));
				}
				return list;
			}
		}
		if (v instanceof JSONObject) {
			return toBean((JSONObject) v, t);
		}
		// Any other type receives the JSON value as it is.
		return v;
	}
}
