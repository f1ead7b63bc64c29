/*
 * Hands out one shared DataStorage per name, "sqlite" or "net", creating it by reflection on first
 * request and reusing that instance afterwards.
 */
package com.norrono.maoyule.data;

import com.norrono.maoyule.data.storage.NetworkDataStorage;
import com.norrono.maoyule.data.storage.SqliteDataStorage;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;

public class DataStorageFactory {
	
	private static Map<String,DataStorage> INSTANCES = new HashMap<String, DataStorage>();
	private static Map<String, Class<? extends DataStorage>> implementCls = new HashMap<String,Class<? extends DataStorage>>();
	static{
		implementCls.put("sqlite", SqliteDataStorage.class);
		implementCls.put("net", NetworkDataStorage.class);
	}
	
	/**
	 * Synchronized so two callers cannot create two instances for the same name; an unknown name
	 * throws, and if the no-argument constructor fails nothing is cached and null is returned.
	 */
	public static synchronized DataStorage getDataStorage(String name) {
		if (!INSTANCES.containsKey(name)) {
			if (!implementCls.containsKey(name)) {
				throw new InvalidParameterException("未知数据存储器:"+name);
			}
			Class<? extends DataStorage> cls = implementCls.get(name);
			try {
				INSTANCES.put(name, cls.newInstance());
			} catch (InstantiationException | IllegalAccessException e) {
			}
		}
		return INSTANCES.get(name);
	}
	

}
