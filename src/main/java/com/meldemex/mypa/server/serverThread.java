/*
 * Runs one HTTP request on an AsyncTask worker and hands the response body to a listener. The
 * constructor fixes the URL, form pairs, method flag and listener; doInBackground calls
 * getServerResult, which stores the body in server_result and then calls the no-argument
 * onPostExecute to notify the listener. Since both request methods catch their own errors and
 * return null, the listener receives null on failure. As an AsyncTask, each instance can be
 * executed only once.
 */
package com.meldemex.mypa.server;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The Void result type and the unused progress type mean callers get data only through the
 * listener.
 */
public class serverThread extends AsyncTask<Object, String, Void>{

	private serverResultListener mListener = null;
	private String server_result = null;
	private String mUrl = null;
	private ArrayList<serverKeyValue> mKeyValuePair = null;
	private boolean isMethodPost = false;
	
	//===========================Constructor=============================================
			public serverThread(String bUrl, ArrayList<serverKeyValue> bKey, boolean bIsPost, serverResultListener bListener) 
			{
				mUrl = bUrl;
				mKeyValuePair = bKey;
				mListener = bListener;
				isMethodPost = bIsPost;
			}
			
	//===========================Constructor End=========================================
			
	//===========================onPreExecute()=================================================
		@Override
		protected void onPreExecute()
		{			
		}
	//===========================onPreExecute() End=================================================
		
		
	//===========================doInBackground()===============================================
		@Override
		protected Void doInBackground(Object... params)
		{
	 		// getServerResult returns true on both paths, so the listener is always called. This
	 		// onPostExecute() is an overload, not AsyncTask's onPostExecute(Void), so it runs on
	 		// the worker thread, and a listener must post any UI work to the main thread itself.
	 		if(getServerResult())
				onPostExecute();

			return null;
		}
	//===========================doInBackground() End===========================================
		
		
	//===========================onPostExecute()===============================================
		protected void onPostExecute()
		{
			// mListener must be non-null; a null listener throws here on the worker thread.
			mListener.onComplete(server_result);
		}
	//===========================onPostExecute() End===========================================
		
		
	//===========================onProgressUpdate()===============================================
		protected void onProgressUpdate(String progress) 
		{
		}
	//===========================onProgressUpdate() End===============================================
		
	//===========================getServerResult()===============================================
		private boolean getServerResult() {
			
			try {
				// mKeyValuePair is used only for POST; a GET must already carry its parameters in
				// mUrl.
				if(isMethodPost)
					server_result = webserviceCallingWithPost(mUrl, mKeyValuePair);
				else
					server_result = webserviceCallingWithGet(mUrl);

				return true;
			} 
			catch (Exception e) 
			{
				// Only the finally block of the POST path can throw to here, when closing the
				// stream fails; server_result then stays null and the listener still runs.
				e.printStackTrace();
				return true;
			}
		}
	//===========================getServerResult() End===========================================
		
	//===========================webserviceCallingWithGet() Get Method===============================================
		private String webserviceCallingWithGet(String mUrl)
		{			
			String result = null;			
			HttpURLConnection urlConnection = null;			
			try
			{
				// No timeouts are set on the GET path, unlike the POST path's 10 s read and 15 s
				// connect timeouts.
				URL url = new URL(mUrl);
				System.out.println("url+++++++"+url);
				urlConnection = (HttpURLConnection) url.openConnection();
				// For an HTTP error status getInputStream throws, so the catch below runs and the
				// method returns null.
				InputStream in = urlConnection.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				StringBuffer buffer = new StringBuffer();

				String line = "";
				// readLine drops line breaks, so a multi-line body is joined into one line, e.g.
				// "{\n}" becomes "{}".
				while ((line = reader.readLine()) != null) 
				{
					buffer.append(line);
				}
				result = buffer.toString().trim();
				reader.close();
			}catch(Exception exc)
			{
				exc.printStackTrace();
			}
			finally
			{
				if(urlConnection != null)
					urlConnection.disconnect();
			}
			return result;
		}	
	//===========================webserviceCallingWithGet() Get Method End===============================================
		
			
	//===========================WebService Calling with post===============================================
		private String webserviceCallingWithPost(
				String mUrl2,
				ArrayList<serverKeyValue> mValuePair) throws IOException {
			String url_result = null;
			InputStream inputStream = null;
			HttpURLConnection urlConnection = null;
			try 
			{
				URL url = new URL(mUrl2);
				urlConnection = (HttpURLConnection) url.openConnection();
				// Read timeout is 10000 ms and connect timeout 15000 ms; exceeding either throws,
				// and the method returns null.
				urlConnection.setReadTimeout(10000);
				urlConnection.setConnectTimeout(15000);
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);
				
				OutputStream os = urlConnection.getOutputStream();	
				// The form body is written as UTF-8, and getOutputStream has already opened the
				// connection, so the later connect() has no further effect.
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));		
				String query = getQuery(mValuePair);
				writer.write(query);
				writer.flush();
				writer.close(); 
				os.close();
				
				urlConnection.connect();
				
				inputStream = urlConnection.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						inputStream));
				StringBuffer buffer = new StringBuffer();

				String line = "";
				while ((line = reader.readLine()) != null) 
				{
					buffer.append(line);
				}
				url_result = buffer.toString().trim();
				reader.close();
			} 
			catch (Exception exc) 
			{
				// Errors are only logged, and url_result stays null, which the listener then
				// receives.
				Log.d("Exception while fetching data", exc.toString());
			} 
			finally 
			{
				// A failing close here throws IOException out of this method to getServerResult.
				if(inputStream != null)		
					inputStream.close();
				if(urlConnection != null)
					urlConnection.disconnect();
			}
			return url_result;
		}
		//===========================WebService Calling with post End===============================================
		private String getQuery(List<serverKeyValue> params)
				throws UnsupportedEncodingException {
			// Joins the pairs as name=value with "&" between them, each side URL-encoded: (mobile,
			// "98 7") and (id, "a&b") give "mobile=98+7&id=a%26b", and an empty list gives "".
			StringBuilder result = new StringBuilder();
			boolean first = true;

			for (serverKeyValue pair : params) {
				if (first)
					first = false;
				else
					result.append("&");

				result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
				result.append("=");
				// A null name or value makes URLEncoder throw, which the POST method's catch turns
				// into a null result.
				result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			System.out.println("string++++++" + result.toString());
			return result.toString();
		}
}
