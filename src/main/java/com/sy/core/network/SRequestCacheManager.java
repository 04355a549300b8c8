/*
 * Keeps requests in two places. One is a SQLite table of SRequestCache rows holding id, method,
 * URL, params as JSON and retry count; the other is an in-memory list of live SRequest objects.
 * init must be called with a Context first: until then isValidDB is false, the add and remove
 * methods return false, and getRequestCaches returns null. addRequest deletes any row with the
 * same id before inserting, and getRequestCaches reads the rows back, parsing params with str2map.
 * The temp list matches requests by identity, and removing one from it cancels the request and
 * clears its listener.
 */
package com.sy.core.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SRequestCacheManager {

	private final String DB_NAME = "ht_game_proxy_request_cache.db";
	private final int DB_VERSION = 1;
	private final String TBL_HISTORY = "history";

	private SQLiteOpenHelper sqlHelper;
	/**
	 * Live requests held only in memory; addTempRequest and removeFromTemp are the only code that
	 * touches this list.
	 */
	private List<SRequest> requests = new ArrayList<SRequest>();

	private static SRequestCacheManager sInstance;
	/**
	 * Creates the shared instance on first use. The public constructor still allows separate
	 * instances, each with its own helper and list.
	 */
	public static SRequestCacheManager getInstance(){
		if(sInstance == null){
			sInstance = new SRequestCacheManager();
		}
		return sInstance;
	}

	public SRequestCacheManager(){

	}

	private boolean isValidDB(){
		// getReadableDatabase opens or creates the database, so the first call after init may run
		// onCreate.
		return sqlHelper != null && sqlHelper.getReadableDatabase() != null;
	}

	/**
	 * Rebuilds the params map from the stored column. Example: {"a":"1","b":"x=y"} parses as JSON
	 * into a=1 and b=x=y.
	 */
	private Map<String, String> str2map(String string){
		Map<String, String> map = new HashMap<String, String>();
		try {
			// 参数以JSON存储，值中的"="、","和"{}"保持原样
			JSONObject json = new JSONObject(string);
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, json.getString(key));
			}
			return map;
		} catch (JSONException e) {
			// 旧格式（Map.toString()）的记录按原方式解析
			map.clear();
		}
		// Fallback example: "{a=1, b=2}" becomes "a=1, b=2", which splits into "a=1" and " b=2"
		// and gives a=1 and b=2. A part with no "=" maps its key to an empty string, and only the
		// text between the first and second "=" is kept as the value.
		String[] strs = string.replace("{", "").replace("}", "").trim().split(",");
		for (String str : strs) {
			// 跳过空参数（无参数时存储为空串或"{}"）
			if (str.trim().length() == 0) {
				continue;
			}
			String[] mmap = str.split("=");
			map.put(mmap[0].trim(), mmap.length > 1 ? mmap[1].trim() : "");
		}
		return map;
	}

	public boolean addRequest(SRequestCache requestCache){
		boolean result = false;
		if(isValidDB() && requestCache != null){
			// Deleting first means this method leaves at most one row per id.
			remove(requestCache.id);
			SQLiteDatabase readableDatabase = sqlHelper.getReadableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("req_id", requestCache.id);
			contentValues.put("http_mode", requestCache.method);
			contentValues.put("url", requestCache.url);
			// Params are stored as JSON so that str2map can read them back. A null map is stored
			// as an empty string, which str2map turns into an empty map.
			contentValues.put("params", requestCache.params != null ? new JSONObject(requestCache.params).toString() : "");
			// Every insert starts retry_count at 0, whatever retryCount the object holds.
			contentValues.put("retry_count", 0);
			// insert returns -1 on failure, so true means the row was written.
			result = readableDatabase.insert(TBL_HISTORY, null, contentValues) != -1;
		}
		return result;
	}

	public boolean addRequest(String id, SRequest sRequest){
		SRequestCache requestCache = new SRequestCache(id, sRequest);
		return addRequest(requestCache);
	}

	/**
	 * Removing first keeps each request in the list at most once. If the request was already
	 * there, that removal cancels it and clears its listener before it is added back.
	 */
	public void addTempRequest(SRequest sRequest){
		removeFromTemp(sRequest);
		this.requests.add(sRequest);
	}

	public List<SRequestCache> getRequestCaches(){
		List<SRequestCache> caches = null;
		if(isValidDB()){
			caches = new ArrayList<SRequestCache>();
			SQLiteDatabase readableDatabase = sqlHelper.getReadableDatabase();
			// No selection or ordering is given, so all rows come back in whatever order SQLite
			// returns them.
			Cursor query = readableDatabase.query(TBL_HISTORY, null, null, null, null, null, null);
			while(query.moveToNext()){
				SRequestCache cache = new SRequestCache();
				// Columns are read by position, so they must follow the column order of the CREATE
				// TABLE in onCreate.
				cache.id = query.getString(0).trim();
				cache.method = query.getInt(1);
				cache.url = query.getString(2).trim();
				cache.params = str2map(query.getString(3).trim());
				cache.retryCount = query.getInt(4);
				caches.add(cache);
			}
			query.close();
		}
		return caches;
	}

	public void init(Context context){
		sqlHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			}

			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL(
						"CREATE TABLE IF NOT EXISTS " + TBL_HISTORY + " (req_id CHAR(30), http_mode INTEGER, url TEXT, params TEXT, retry_count INTEGER)");
			}
		};
	}

	public boolean remove(String id){
		boolean result = false;
		if(isValidDB()){
			SQLiteDatabase readableDatabase = sqlHelper.getReadableDatabase();
			// Returns true only if at least one row with that id was deleted.
			result = readableDatabase.delete(TBL_HISTORY, "req_id = ?", new String[]{id}) > 0;
		}
		return result;
	}

	public boolean removeFromTemp(SRequest sRequest) {
		boolean result = false;
		for (SRequest tempRequest : this.requests) {
			// Identity comparison: a distinct SRequest with the same fields does not match.
			if (tempRequest == sRequest) {
				tempRequest.cancelAndClearListenner();
				result = this.requests.remove(tempRequest);
				// Stopping right after the removal ends iteration over a list that has just
				// changed.
				break;
			}
		}
		return result;
	}
}
