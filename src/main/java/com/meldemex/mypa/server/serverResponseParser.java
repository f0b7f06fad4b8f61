/*
 * Static helpers that read one key from a JSONObject and fall back to a default ("", 0, 0.0 or
 * false) when the key is absent or its value cannot be converted. Each one also prints the key and
 * the returned value to standard output.
 */
package com.meldemex.mypa.server;

import org.json.JSONException;
import org.json.JSONObject;

public class serverResponseParser {
	
	/**
	 * The string result is trimmed, so " 12 " comes back as "12".
	 */
	public static String getkeyValue_Str(JSONObject jsonObject,String key){
    	String str="";
			// The has() check handles a missing key without an exception; JSONException covers a
			// present key of the wrong type, e.g. getInt on "abc" returns 0. A null jsonObject is
			// not caught.
			try {
				if(jsonObject.has(key))
	    			str = jsonObject.getString(key).toString().trim();
				
	    	} catch (JSONException e) {
	    		e.printStackTrace();
	    	}	
    			
    	System.out.println(key+"====="+str);    
    	return str;
    }
	public static int getkeyValue_Int(JSONObject jsonObject,String key){
    	int value=0;
			try {
				if(jsonObject.has(key))
	    			value = jsonObject.getInt(key);
	    	} catch (JSONException e) {
	    		e.printStackTrace();
	    	}	
    			
    	System.out.println(key+"====="+value);    
    	return value;
    }
	public static double getkeyValue_Double(JSONObject jsonObject,String key){
    	double value=0;
			try {
				if(jsonObject.has(key))
	    			value = jsonObject.getDouble(key);
	    	} catch (JSONException e) {
	    		e.printStackTrace();
	    	}	
    			
    	System.out.println(key+"====="+value);    
    	return value;
    }
	public static boolean getkeyValue_bool(JSONObject jsonObject,String key){
    	boolean bol=false;
			try {
				if(jsonObject.has(key))
	    			bol = jsonObject.getBoolean(key);
	    	} catch (JSONException e) {
	    		e.printStackTrace();
	    	}	
    			
    	System.out.println(key+"====="+bol);    
    	return bol;
    }
}
