/*
 * Thin wrapper over a Map used to collect HTTP parameters. put silently skips null keys and
 * values, and toHttpString joins the entries into a key=value query fragment.
 */
package com.sy.core.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Map，主要用于HTTP访问时的键值封装
 * @param <K> 泛型K
 * @param <V> 泛型V
 */
public final class SMap<K, V> {
	
	private Map<K, V> map;
	/**
	 * 初始化
	 */
	public SMap() {
		super();
		map = new HashMap<K, V>();
	}
	/**
	 * Wraps the given map rather than copying it, so later changes through either reference are
	 * seen by both; null gets a fresh HashMap.
	 */
	public SMap(Map<K, V> map) {
		super();
		if (map == null) this.map = new HashMap<K, V>();
		else this.map = map;
	}
	
	/**
	 * 清空
	 */
	public void clear() {
		map.clear();
	}
	/**
	 * 根据key获取V
	 * @param key 键值
	 * @return V
	 */
	public V get(K key) {
		return map.get(key);
	}
	/**
	 * 获取Map
	 * @return Map
	 */
	public Map<K, V> getMap() {
		return map;
	}
	/**
	 * 判断SMap是否空
	 * @return true代表为空
	 */
	public boolean isEmpty() {
		return map.isEmpty();
	}
	/**
	 * 存入键值
	 * @param key 键
	 * @param v 值
	 */
	public void put(K key, V v) {
		if (key != null && v != null)
			map.put(key, v);
	}
	/**
	 * 存入Map数据
	 * @param newMap Map数据集合
	 */
	public void putAll(Map<K, V> newMap) {
		map.putAll(newMap);
	}
	/**
	 * 根据key移除数据
	 * @param key 键值
	 */
	public void remove(K key) {
		map.remove(key);
	}
	/**
	 * 获取SMap容量大小
	 * @return SMap容量大小
	 */
	public int size() {
		return map.size();
	}
	/**
	 * 转化为HTTP片段
	 * @return HTTP片段
	 */
	public String toHttpString() {
		String result = "";
		int i = 0;
		// Entries come out in the map's iteration order, which for a HashMap is unspecified, and
		// values are appended as they are, without URL encoding.
		for (K k : map.keySet()) {
			result += k + "=" + map.get(k);
			// Counting entries lets the separator be skipped after the last one: {a=1, b=2} yields
			// "a=1&b=2" in some order, and an empty map yields an empty string.
			++i;
			if (map.size() != i) {
				result += "&";
			}
		}		
		return result;
	}
	/**
	 * 获取SMap数据的字符串形式，等效getMap().toString()
	 * @return SMap内Map的toString
	 */
	@Override
	public String toString() {
		return map.toString();
	}
}
