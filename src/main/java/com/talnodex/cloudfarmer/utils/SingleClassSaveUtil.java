package com.talnodex.cloudfarmer.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps a singleton's fields in its own SharedPreferences file (one per class, MODE_MULTI_PROCESS),
 * one key per field name. Types: long, int, boolean, String, Map<String,String> (as JSON).
 */
public class SingleClassSaveUtil {

	/** Builds the instance through its private (Application) constructor and restores every saved field. */
	public static Object getClassInstance(Application app, Class<?> cls) {
		try {
			Constructor<?> c = cls.getDeclaredConstructor(Application.class);
			c.setAccessible(true);
			Object obj = c.newInstance(app);
			SharedPreferences sp = prefs(app, cls);
			for (Field f : cls.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (!Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
					load(sp, obj, f);
				}
			}
			return obj;
		} catch (Exception e) {
			throw new RuntimeException("cannot build " + cls.getName(), e);
		}
	}

	/** Writes one field's current value. */
	public static void saveField(Application app, Object obj, String fieldName) {
		try {
			Field f = field(obj, fieldName);
			Object v = f.get(obj);
			SharedPreferences.Editor ed = prefs(app, obj.getClass()).edit();
			Class<?> t = f.getType();
			if (v == null) {
				ed.remove(fieldName);
			} else if (t == long.class || t == Long.class) {
				ed.putLong(fieldName, (Long) v);
			} else if (t == int.class || t == Integer.class) {
				ed.putInt(fieldName, (Integer) v);
			} else if (t == boolean.class || t == Boolean.class) {
				ed.putBoolean(fieldName, (Boolean) v);
			} else if (t == String.class) {
				ed.putString(fieldName, (String) v);
			} else if (Map.class.isAssignableFrom(t)) {
				ed.putString(fieldName, new JSONObject((Map<?, ?>) v).toString());
			} else {
				throw new IllegalArgumentException("unsupported field type " + t);
			}
			ed.commit();
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** Rereads one field from storage, so a value saved by another process is seen. */
	public static void updateField(Application app, Object obj, String fieldName) {
		try {
			load(prefs(app, obj.getClass()), obj, field(obj, fieldName));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("deprecation")
	private static SharedPreferences prefs(Application app, Class<?> cls) {
		// Fetched again on every call: MODE_MULTI_PROCESS reloads the file when another process changed it.
		return app.getSharedPreferences("save_" + cls.getName(), Context.MODE_MULTI_PROCESS);
	}

	private static Field field(Object obj, String name) {
		try {
			Field f = obj.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f;
		} catch (NoSuchFieldException e) {
			throw new IllegalArgumentException(obj.getClass().getName() + " has no field " + name, e);
		}
	}

	/** A field with no saved value keeps its current value. */
	private static void load(SharedPreferences sp, Object obj, Field f) throws Exception {
		String k = f.getName();
		if (!sp.contains(k)) {
			return;
		}
		f.setAccessible(true);
		Class<?> t = f.getType();
		if (t == long.class || t == Long.class) {
			f.set(obj, sp.getLong(k, 0));
		} else if (t == int.class || t == Integer.class) {
			f.set(obj, sp.getInt(k, 0));
		} else if (t == boolean.class || t == Boolean.class) {
			f.set(obj, sp.getBoolean(k, false));
		} else if (t == String.class) {
			f.set(obj, sp.getString(k, null));
		} else if (Map.class.isAssignableFrom(t)) {
			JSONObject json = new JSONObject(sp.getString(k, "{}"));
			Map<String, String> map = new HashMap<String, String>();
			Iterator<String> it = json.keys();
			while (it.hasNext()) {
				String key = it.next();
				map.put(key, json.getString(key));
			}
			f.set(obj, map);
		}
	}
}
