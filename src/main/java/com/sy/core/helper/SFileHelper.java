/*
 * Reads files from the app's assets folder, either as a raw stream or as a single string.
 */
package com.sy.core.helper;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * @hide
 */
public final class SFileHelper {
	/**
	 * 打开Assets文件夹文件，以InputStream形式返回
	 */
	public static InputStream openAssetsFile(Context context, String fileName) {
		// Returns null rather than throwing when the asset cannot be opened, for example when the
		// name does not exist.
		InputStream inputStream = null;
		try {
		    inputStream = context.getAssets().open(fileName);
		} catch (IOException e) {}
		
		return inputStream;
	}
	
	public static String openAssetsTextFile(Context context, String fileName) {
		InputStream inputStream = openAssetsFile(context, fileName);
		String result = null;
		
		if(inputStream != null) {
			// A null result means the asset could not be opened, while an empty asset yields an
			// empty string.
			result = "";
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream); 
		    BufferedReader reader = new BufferedReader(inputStreamReader); 
		    
		    String line = null;
		    try {
				while((line = reader.readLine()) != null) {
					// readLine strips line terminators, so lines are joined with no separator:
					// "a\nb" becomes "ab". A read error returns the text read so far.
					result += line;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}
}
