/*
 * Acts as an Android Service that also carries static helpers for talking to remote HTTP services.
 * Each static get_app_* method builds a SOAP 1.1 envelope by string concatenation, escapes its
 * arguments through xmlText first, and POSTs the envelope with its own DefaultHttpClient. Each
 * returns the response body on status 200, or null on any other status or any exception. getRes
 * and get_info form a second route: getRes builds a form-encoded POST, and get_info runs such a
 * request on a pooled client that it shuts down afterwards. download_file shares the is_downing
 * flag and list across calls, so a call made while a download is active only queues items.
 */
package com.quaretro.dong.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.quaretro.dong.R;
import com.quaretro.dong.czutil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public final class soap extends Service {
	/**
	 * Created on the first download_file call that reaches the notification step and reused by
	 * later ones.
	 */
	private NotificationManager is_downing_nm;
	/**
	 * Rebuilt on every download_file call that is not merely queuing, and always posted under
	 * notification id 0, so each one replaces the last.
	 */
	private Notification is_downing_note;
	/**
	 * Once true, download_file stops clearing the folder and posting, and only merges new items
	 * into is_downing_list.
	 */
	private boolean is_downing = false;
	/**
	 * Pending items. The first call adds its whole list, duplicates included; calls made while
	 * downloading add only items not already equal to an entry, with two nulls counting as equal.
	 */
	private List<Object> is_downing_list = new ArrayList<Object>();

	private static String LOG_TAG="soap";
    /**
     * Gates the DUMP>> and DUMP<< request and response logging in the SOAP helpers, and is checked
     * again inside debug.
     */
    private static boolean DEBUG = true;

    /**
     * Returning null means clients cannot bind to this service; it can only be started through
     * intents such as the PendingIntent built in download_file.
     */
    @Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
   
	/**
	 * Calls cz_app_list with cmd, key and deviceid filled in and Digest left empty. All three
	 * arguments pass through xmlText first, so a null argument is sent as the text null.
	 */
	public static String get_app_list(String app_id, String app_code, String user_id) {
		app_id = xmlText(app_id);
		app_code = xmlText(app_code);
		user_id = xmlText(user_id);
		
		// Starts as "" but ends as either the body or null, because any non-200 status throws into
		// the catch below.
		String result="";
		final String NAMESPACE = "http://wap_app/app_list";
		final String URL = "http://wap.app.service.example/app_soap.asmx";
		final String METHOD_NAME = "cz_app_list";
		final String SOAP_ACTION = "http://wap_app/app_list/cz_app_list";
		
		try {
			 StringBuffer soap_dos=new StringBuffer();       //soap 头  
	            soap_dos.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");    
	            soap_dos.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ");  
	            soap_dos.append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ");    
	            soap_dos.append("xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"> ");   
	            //soap body 头  
	            StringBuffer soap_dos_body=new StringBuffer();  
	            soap_dos_body.append("<soap:Body>");  
	            // The method element carries the namespace as its default xmlns, so the child
	            // parameter elements inherit it without prefixes.
	            soap_dos_body.append("<"+METHOD_NAME+" xmlns=\""+NAMESPACE+"\"> ");    
	            // app_id was escaped above. For example, a&b is sent as a&amp;b, which keeps the
	            // envelope well-formed.
	            soap_dos_body.append("<cmd>"+app_id+"</cmd>");       //添加参数   
	            soap_dos_body.append("<key>"+app_code+"</key>"); 
	            soap_dos_body.append("<deviceid>"+user_id+"</deviceid>"); 
	            soap_dos_body.append("<Digest></Digest>");  
	            soap_dos_body.append("</"+METHOD_NAME+">");  
	            soap_dos_body.append("</soap:Body>");  
	            soap_dos_body.append("</soap:Envelope>");  
	            soap_dos.append(soap_dos_body.toString());               
	    
	            HttpPost httppost=new HttpPost(URL);  
	            httppost.setHeader("Content-Type", "text/xml; charset=utf-8");  
	    
	            // The SOAPAction value must equal the namespace plus the method name; the server
	            // uses this header to dispatch the call.
	            httppost.addHeader("SOAPAction", SOAP_ACTION);  
	            StringEntity s = new StringEntity(soap_dos.toString(),"UTF-8"); 
	            s.setContentType("text/xml");  
	            httppost.setEntity(s);              
	                
	            HttpParams httpParameters = new BasicHttpParams();  
	            // Timeouts in milliseconds: up to 1000 to obtain a pooled connection, 3000 to
	            // connect and 5000 of socket silence while reading.
	            ConnManagerParams.setTimeout(httpParameters, 1000);  
	            //设置 HttpConnectionParams connectionTimeout  
	            HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);  
	            //设置 HttpConnectionParams soTimeout  
	            HttpConnectionParams.setSoTimeout(httpParameters, 5000);  
	            httppost.setParams(httpParameters);            
	            //使用 DefaultHttpClient  
	            HttpClient httpClient = new DefaultHttpClient();  
	            //请求 HttpClient  
	            HttpResponse httpResponse = null;  
	            //取得 HttpResponse 
	            httpResponse = httpClient.execute(httppost);  
	            int s_code=httpResponse.getStatusLine().getStatusCode();
	            // Only an exact 200 counts as success; a redirect or a 500 carrying a SOAP fault
	            // also ends in the catch and returns null.
	            if(s_code==200)  
	            {  
	                // Decoded as UTF-8 to match the charset declared in the request; the whole
	                // SOAP response XML is returned unparsed.
	                result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");     //返回信息  
	                if(DEBUG) {
                        debug(LOG_TAG, new StringBuilder().append("DUMP>> ").append(soap_dos.toString()).toString());
                        debug(LOG_TAG, new StringBuilder().append("DUMP<< ").append(result).toString());
                    }
	            }
	            else
	            {
	                // Thrown only to reach the shared catch, so that a bad status and a network
	                // failure both give null.
	                throw new Exception("Get Remote Xml Error!");   
	            }
		} catch (Exception e) {
			e.printStackTrace();
			// Callers must therefore handle null as well as a body string.
			result=null;
		}
		return result;
    }
	
	/**
	 * Calls cz_app_info with cmd and deviceid only. It has the same envelope, timeouts and
	 * null-on-failure contract as get_app_list, but writes no debug dump.
	 */
	public static String get_app_info(String app_id, String user_id) {
		app_id = xmlText(app_id);
		user_id = xmlText(user_id);
		String result = "";
		final String NAMESPACE = "http://wap_app/app_list";
		final String URL = "http://wap.app.service.example/app_soap.asmx";
		final String METHOD_NAME = "cz_app_info";
		final String SOAP_ACTION = "http://wap_app/app_list/cz_app_info";
		
		try {
			 StringBuffer soap_dos=new StringBuffer();       //soap 头  
	            soap_dos.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");    
	            soap_dos.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ");  
	            soap_dos.append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ");    
	            soap_dos.append("xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"> ");   
	            //soap body 头  
	            StringBuffer soap_dos_body=new StringBuffer();  
	            soap_dos_body.append("<soap:Body>");  
	            soap_dos_body.append("<"+METHOD_NAME+" xmlns=\""+NAMESPACE+"\"> ");    
	            soap_dos_body.append("<cmd>"+app_id+"</cmd>");       //添加参数   
	            soap_dos_body.append("<deviceid>"+user_id+"</deviceid>"); 
	            soap_dos_body.append("<Digest></Digest>");  
	            soap_dos_body.append("</"+METHOD_NAME+">");  
	            soap_dos_body.append("</soap:Body>");  
	            soap_dos_body.append("</soap:Envelope>");  
	            soap_dos.append(soap_dos_body.toString());               
	    
	            HttpPost httppost=new HttpPost(URL);  
	            httppost.setHeader("Content-Type", "text/xml; charset=utf-8");  
	    
	            httppost.addHeader("SOAPAction", SOAP_ACTION);  
	            StringEntity s = new StringEntity(soap_dos.toString(),"UTF-8"); 
	            s.setContentType("text/xml");  
	            httppost.setEntity(s);              
	                
	            HttpParams httpParameters = new BasicHttpParams();  
	            ConnManagerParams.setTimeout(httpParameters, 1000);  
	            //设置 HttpConnectionParams connectionTimeout  
	            HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);  
	            //设置 HttpConnectionParams soTimeout  
	            HttpConnectionParams.setSoTimeout(httpParameters, 5000);  
	            httppost.setParams(httpParameters);            
	            //使用 DefaultHttpClient  
	            HttpClient httpClient = new DefaultHttpClient();  
	            //请求 HttpClient  
	            HttpResponse httpResponse = null;  
	            //取得 HttpResponse 
	            httpResponse = httpClient.execute(httppost);  
	            int s_code=httpResponse.getStatusLine().getStatusCode();
	            if(s_code==200)  
	            {  
	                // No DUMP logging on this path, unlike get_app_list.
	                result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");     //返回信息  
	            }
	            else
	            {
	                throw new Exception("Get Remote Xml Error!");   
	            }
		} catch (Exception e) {
			e.printStackTrace();
			result=null;
		}
		return result;
	}
	
	/**
	 * Calls cz_app_class without arguments. deviceid and Digest are sent as empty elements, so
	 * nothing needs escaping here.
	 */
	public static String get_app_class() {
		String result = "";
		final String NAMESPACE = "http://wap_app/app_list";
		final String URL = "http://wap.app.service.example/app_soap.asmx";
		final String METHOD_NAME = "cz_app_class";
		final String SOAP_ACTION = "http://wap_app/app_list/cz_app_class";
		
		try {
			 StringBuffer soap_dos=new StringBuffer();       //soap 头  
	            soap_dos.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");    
	            soap_dos.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ");  
	            soap_dos.append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ");    
	            soap_dos.append("xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"> ");   
	            //soap body 头  
	            StringBuffer soap_dos_body=new StringBuffer();  
	            soap_dos_body.append("<soap:Body>");  
	            soap_dos_body.append("<"+METHOD_NAME+" xmlns=\""+NAMESPACE+"\"> ");    
	            // Empty deviceid: this request is the same for every caller.
	            soap_dos_body.append("<deviceid></deviceid>"); 
	            soap_dos_body.append("<Digest></Digest>");  
	            soap_dos_body.append("</"+METHOD_NAME+">");  
	            soap_dos_body.append("</soap:Body>");  
	            soap_dos_body.append("</soap:Envelope>");  
	            soap_dos.append(soap_dos_body.toString());               
	    
	            HttpPost httppost=new HttpPost(URL);  
	            httppost.setHeader("Content-Type", "text/xml; charset=utf-8");  
	    
	            httppost.addHeader("SOAPAction", SOAP_ACTION);  
	            StringEntity s = new StringEntity(soap_dos.toString(),"UTF-8"); 
	            s.setContentType("text/xml");  
	            httppost.setEntity(s);              
	                
	            HttpParams httpParameters = new BasicHttpParams();  
	            ConnManagerParams.setTimeout(httpParameters, 1000);  
	            //设置 HttpConnectionParams connectionTimeout  
	            HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);  
	            //设置 HttpConnectionParams soTimeout  
	            HttpConnectionParams.setSoTimeout(httpParameters, 5000);  
	            httppost.setParams(httpParameters);            
	            //使用 DefaultHttpClient  
	            HttpClient httpClient = new DefaultHttpClient();  
	            //请求 HttpClient  
	            HttpResponse httpResponse = null;  
	            //取得 HttpResponse 
	            httpResponse = httpClient.execute(httppost);  
	            int s_code=httpResponse.getStatusLine().getStatusCode();
	            if(s_code==200)  
	            {  
	                result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");    //返回信息  
	                if(DEBUG) {
                        debug(LOG_TAG, new StringBuilder().append("DUMP>> ").append(soap_dos.toString()).toString());
                        debug(LOG_TAG, new StringBuilder().append("DUMP<< ").append(result).toString());
                    }
	            }
	            else
	            {
	                throw new Exception("Get Remote Xml Error!");   
	            }
		} catch (Exception e) {
			e.printStackTrace();
			result=null;
		}
		return result;
	}
	
	/**
	 * Calls cz_app_down with cmd and deviceid, following the same request shape, timeouts and
	 * result rules as get_app_info, plus debug dumps.
	 */
	public static String get_app_downCount(String app_id, String user_id) {
		app_id = xmlText(app_id);
		user_id = xmlText(user_id);
		
		String result="";
		final String NAMESPACE = "http://wap_app/app_list";
		final String URL = "http://wap.app.service.example/app_soap.asmx";
		final String METHOD_NAME = "cz_app_down";
		final String SOAP_ACTION = "http://wap_app/app_list/cz_app_down";
		
		try {
			 StringBuffer soap_dos=new StringBuffer();       //soap 头  
	            soap_dos.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");    
	            soap_dos.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ");  
	            soap_dos.append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ");    
	            soap_dos.append("xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"> ");   
	            //soap body 头  
	            StringBuffer soap_dos_body=new StringBuffer();  
	            soap_dos_body.append("<soap:Body>");  
	            soap_dos_body.append("<"+METHOD_NAME+" xmlns=\""+NAMESPACE+"\"> ");    
	            soap_dos_body.append("<cmd>"+app_id+"</cmd>");       //添加参数   
	            soap_dos_body.append("<deviceid>"+user_id+"</deviceid>"); 
	            soap_dos_body.append("<Digest></Digest>");  
	            soap_dos_body.append("</"+METHOD_NAME+">");  
	            soap_dos_body.append("</soap:Body>");  
	            soap_dos_body.append("</soap:Envelope>");  
	            soap_dos.append(soap_dos_body.toString());               
	    
	            HttpPost httppost=new HttpPost(URL);  
	            httppost.setHeader("Content-Type", "text/xml; charset=utf-8");  
	    
	            httppost.addHeader("SOAPAction", SOAP_ACTION);  
	            StringEntity s = new StringEntity(soap_dos.toString(),"UTF-8"); 
	            s.setContentType("text/xml");  
	            httppost.setEntity(s);              
	                
	            HttpParams httpParameters = new BasicHttpParams();  
	            ConnManagerParams.setTimeout(httpParameters, 1000);  
	            //设置 HttpConnectionParams connectionTimeout  
	            HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);  
	            //设置 HttpConnectionParams soTimeout  
	            HttpConnectionParams.setSoTimeout(httpParameters, 5000);  
	            httppost.setParams(httpParameters);            
	            //使用 DefaultHttpClient  
	            HttpClient httpClient = new DefaultHttpClient();  
	            //请求 HttpClient  
	            HttpResponse httpResponse = null;  
	            //取得 HttpResponse 
	            httpResponse = httpClient.execute(httppost);  
	            int s_code=httpResponse.getStatusLine().getStatusCode();
	            if(s_code==200)  
	            {  
	                result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");     //返回信息  
	                if(DEBUG) {
                        debug(LOG_TAG, new StringBuilder().append("DUMP>> ").append(soap_dos.toString()).toString());
                        debug(LOG_TAG, new StringBuilder().append("DUMP<< ").append(result).toString());
                    }
	            }
	            else
	            {
	                throw new Exception("Get Remote Xml Error!");   
	            }
		} catch (Exception e) {
			e.printStackTrace();
			result=null;
		}
		return result;
    }
	
	/**
	 * Escapes <, >, &, ' and " with TextUtils.htmlEncode before the value is spliced into XML.
	 * String.valueOf turns null into the four letters null instead of failing.
	 */
	private static String xmlText( String value ) {
		return TextUtils.htmlEncode( String.valueOf( value ) );
	}
	
	/**
	 * Logs at debug level only while DEBUG is true.
	 */
	private static void debug( String tag, String msg ) {
        if( DEBUG ) {
            Log.d( tag, msg );
        }
    }
	
	/**
	 * Calls cz_app_update with only the escaped user_id as deviceid; it returns the raw body or
	 * null and logs no dumps.
	 */
	public static String get_app_update(String user_id) {
		user_id = xmlText(user_id);
		
		String result="";
		final String NAMESPACE = "http://wap_app/app_list";
		final String URL = "http://wap.app.service.example/app_soap.asmx";
		final String METHOD_NAME = "cz_app_update";
		final String SOAP_ACTION = "http://wap_app/app_list/cz_app_update";
		
		try {
			 StringBuffer soap_dos=new StringBuffer();       //soap 头  
	            soap_dos.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");    
	            soap_dos.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ");  
	            soap_dos.append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ");    
	            soap_dos.append("xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"> ");   
	            //soap body 头  
	            StringBuffer soap_dos_body=new StringBuffer();  
	            soap_dos_body.append("<soap:Body>");  
	            soap_dos_body.append("<"+METHOD_NAME+" xmlns=\""+NAMESPACE+"\"> ");    
	            soap_dos_body.append("<deviceid>"+user_id+"</deviceid>"); 
	            soap_dos_body.append("<Digest></Digest>");  
	            soap_dos_body.append("</"+METHOD_NAME+">");  
	            soap_dos_body.append("</soap:Body>");  
	            soap_dos_body.append("</soap:Envelope>");  
	            soap_dos.append(soap_dos_body.toString());               
	    
	            HttpPost httppost=new HttpPost(URL);  
	            httppost.setHeader("Content-Type", "text/xml; charset=utf-8");  
	    
	            httppost.addHeader("SOAPAction", SOAP_ACTION);  
	            StringEntity s = new StringEntity(soap_dos.toString(),"UTF-8"); 
	            s.setContentType("text/xml");  
	            httppost.setEntity(s);              
	                
	            HttpParams httpParameters = new BasicHttpParams();  
	            ConnManagerParams.setTimeout(httpParameters, 1000);  
	            //设置 HttpConnectionParams connectionTimeout  
	            HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);  
	            //设置 HttpConnectionParams soTimeout  
	            HttpConnectionParams.setSoTimeout(httpParameters, 5000);  
	            httppost.setParams(httpParameters);            
	            //使用 DefaultHttpClient  
	            HttpClient httpClient = new DefaultHttpClient();  
	            //请求 HttpClient  
	            HttpResponse httpResponse = null;  
	            //取得 HttpResponse 
	            httpResponse = httpClient.execute(httppost);  
	            int s_code=httpResponse.getStatusLine().getStatusCode();
	            if(s_code==200)  
	            {  
	                result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");     //返回信息  
	            }
	            else
	            {
	                throw new Exception("Get Remote Xml Error!");   
	            }
		} catch (Exception e) {
			e.printStackTrace();
			result=null;
		}
		return result;
	}

	/**
	 * Same SOAP pattern as the catalogue calls, but sent to a separate push endpoint and
	 * namespace, with only deviceid filled in.
	 */
	public static String get_app_push(String user_id) {
		user_id = xmlText(user_id);
		
		String result="";
		final String NAMESPACE = "http://wap_push/push";
		final String URL = "http://wap.push.service.example/push.asmx";
		final String METHOD_NAME = "cz_app_push";
		final String SOAP_ACTION = "http://wap_push/push/cz_app_push";
		
		try {
			 StringBuffer soap_dos=new StringBuffer();       //soap 头  
	            soap_dos.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");    
	            soap_dos.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ");  
	            soap_dos.append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ");    
	            soap_dos.append("xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"> ");   
	            //soap body 头  
	            StringBuffer soap_dos_body=new StringBuffer();  
	            soap_dos_body.append("<soap:Body>");  
	            soap_dos_body.append("<"+METHOD_NAME+" xmlns=\""+NAMESPACE+"\"> ");    
	            soap_dos_body.append("<deviceid>"+user_id+"</deviceid>"); 
	            soap_dos_body.append("<Digest></Digest>");  
	            soap_dos_body.append("</"+METHOD_NAME+">");  
	            soap_dos_body.append("</soap:Body>");  
	            soap_dos_body.append("</soap:Envelope>");  
	            soap_dos.append(soap_dos_body.toString());               
	    
	            HttpPost httppost=new HttpPost(URL);  
	            httppost.setHeader("Content-Type", "text/xml; charset=utf-8");  
	    
	            httppost.addHeader("SOAPAction", SOAP_ACTION);  
	            StringEntity s = new StringEntity(soap_dos.toString(),"UTF-8"); 
	            s.setContentType("text/xml");  
	            httppost.setEntity(s);              
	                
	            HttpParams httpParameters = new BasicHttpParams();  
	            ConnManagerParams.setTimeout(httpParameters, 1000);  
	            //设置 HttpConnectionParams connectionTimeout  
	            HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);  
	            //设置 HttpConnectionParams soTimeout  
	            HttpConnectionParams.setSoTimeout(httpParameters, 5000);  
	            httppost.setParams(httpParameters);            
	            //使用 DefaultHttpClient  
	            HttpClient httpClient = new DefaultHttpClient();  
	            //请求 HttpClient  
	            HttpResponse httpResponse = null;  
	            //取得 HttpResponse 
	            httpResponse = httpClient.execute(httppost);  
	            int s_code=httpResponse.getStatusLine().getStatusCode();
	            if(s_code==200)  
	            {  
	                result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");     //返回信息  
	                if(DEBUG) {
                        debug(LOG_TAG, new StringBuilder().append("DUMP>> ").append(soap_dos.toString()).toString());
                        debug(LOG_TAG, new StringBuilder().append("DUMP<< ").append(result).toString());
                    }
	            }
	            else
	            {
	                throw new Exception("Get Remote Xml Error!");   
	            }
		} catch (Exception e) {
			e.printStackTrace();
			result=null;
		}
		return result;
    }
	
	/**
	 * Builds, but does not send, a UTF-8 form POST; get_info can execute the result. The caller's
	 * params come first and cmd, deviceid and token follow, so a caller pair with the same name is
	 * sent twice, not replaced.
	 */
	public static HttpPost getRes(String serverUrl, String cmd,
			List<BasicNameValuePair> params) {

		czutil c = new czutil();
		// A new czutil is created on every call, and its getDeviceId_2 value is sent as the
		// deviceid field.
		String deviceId = c.getDeviceId_2();
		String baseUrl = "http://res.service.example:8080/city-service/service";

		// A null or empty serverUrl falls back to baseUrl; any other value is used exactly as
		// given.
		String url = TextUtils.isEmpty(serverUrl) ? baseUrl : serverUrl;

		HttpPost post = new HttpPost(url);

		// A fresh list, so appending the fixed fields never changes the caller's params.
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

		if (params != null) {
			nameValuePairs.addAll(params);
		}

		nameValuePairs.add(new BasicNameValuePair("cmd", cmd));
		nameValuePairs.add(new BasicNameValuePair("deviceid", deviceId));
		// token is always sent, with an empty value.
		nameValuePairs.add(new BasicNameValuePair("token", ""));

		try {
			// If UTF-8 were rejected, the post would be returned with no body at all, not with a
			// null value.
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return post;
	}
	
	/**
	 * Fetches an image synchronously over HttpURLConnection and decodes it. It returns null for an
	 * empty or null url, a malformed url, an I/O failure, or data that BitmapFactory cannot
	 * decode.
	 */
	public static  Bitmap returnBitMap(String url) {
        URL myFileUrl = null;   
        Bitmap bitmap = null; 
        
        // TextUtils.isEmpty covers both null and "", so neither reaches new URL.
        if (TextUtils.isEmpty(url)) {
			return null;
		}
        
        try { 
            myFileUrl = new URL(url); 
        } catch (MalformedURLException e) { 
            e.printStackTrace(); 
            return null;
        } 
        try { 
            HttpURLConnection conn = (HttpURLConnection)myFileUrl.openConnection(); 
            conn.setDoInput(true); 
            conn.connect(); 
            InputStream is = conn.getInputStream(); 
            // decodeStream reads the whole stream and gives null when the bytes are not a
            // decodable image.
            bitmap = BitmapFactory.decodeStream(is); 
            // Not reached when decoding throws an IOException, so in that case the stream is left
            // open.
            is.close(); 
        } catch (IOException e) { 
            e.printStackTrace(); 
        } 
        return bitmap; 
   } 
	
	/**
	 * Either queues file_arr behind a download that is already active, or starts a new batch.
	 * Starting a batch records the items, empties the downloads folder and posts an ongoing
	 * progress notification at 1%.
	 */
	public final void download_file(List<?> file_arr) {
		File del_path;
		File[] del_files;
		int del_len;
		File del_file;
		RemoteViews contentView;
		// Tapping the notification delivers this intent back to the same service class through the
		// PendingIntent below.
		Intent intent = new Intent(this, getClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Request code 0 with no flags, so every call resolves to the same PendingIntent for this
		// intent.
		PendingIntent pd = PendingIntent.getService(this, 0, intent, 0);
		// While a batch is active, only items not already listed are added and nothing else
		// happens. For example, with [a, b] listed, passing [b, c] adds only c.
		if( is_downing ) {
			loop: for( Object item : file_arr ) {
				for( Object item1 : this.is_downing_list ) {
					// Equality by equals, with null matching only null; continue loop skips to the
					// next incoming item.
					if( item == null ? item1 == null : item.equals(item1) ) 
						continue loop;
				}
				is_downing_list.add(item);
			}
			return;
		}
		// On a fresh batch, items are added unchecked, so duplicates inside file_arr stay.
		is_downing_list.addAll(file_arr);
		// An absolute path at the filesystem root, not inside app storage.
		del_path = new File("/downloads");
		if( del_path.exists() && del_path.isDirectory() ) {
			del_files = del_path.listFiles();
			del_len = del_files.length;
			// Deletes only plain files; subfolders and their contents are left alone, and a failed
			// delete is ignored.
			for( int i=0; i<del_len; i++ ) {
				if( (del_file=del_files[i]).isFile() )
					del_file.delete();
			}
		}
		// Set before the notification is built, so any call that arrives after this point only
		// queues.
		this.is_downing = true;
		// The ticker text means downloading. The timestamp is when the batch started.
		this.is_downing_note = new Notification( android.R.drawable.stat_sys_download, "正在下载", System.currentTimeMillis() );
        // An ongoing flag keeps the notification from being cleared by the user while the batch is
        // active.
        this.is_downing_note.flags |= Notification.FLAG_ONGOING_EVENT;
		contentView = new RemoteViews(getPackageName(), R.layout.download_note);
        // download_ask starts empty; download_info and the bar start at 1 out of 100, not 0.
        contentView.setTextViewText(R.id.download_ask, "");
        contentView.setTextViewText( R.id.download_info, "1%" );
        contentView.setProgressBar( R.id.download_progress, 100, 1, false);
        this.is_downing_note.contentView = contentView;
        //把消息通知和一个activity相联系
        this.is_downing_note.contentIntent = pd;
		if( this.is_downing_nm == null ) {
			this.is_downing_nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		// Id 0 is fixed, so a later batch overwrites this notification and does not stack a new
		// one.
		this.is_downing_nm.notify(0, this.is_downing_note);
	}
	
	/**
	 * Executes a prepared request, usually one from getRes, and returns the body. It returns ""
	 * for a null response or a status other than 200, and null if an exception is thrown.
	 */
	public static String get_info(HttpPost req) {
		
		String result = "";
		DefaultHttpClient httpclient = null;
		
		try {
			
			//连接超时
			HttpParams params = new BasicHttpParams();
			// Both the connect timeout and the read timeout are 5000 ms, longer than the 3000 ms
			// connect limit in the SOAP helpers.
			params.setParameter (HttpConnectionParams.CONNECTION_TIMEOUT, new Integer(5000) );
			params.setParameter (HttpConnectionParams.SO_TIMEOUT, new Integer(5000) );
			// Pool caps of 200 in total and 20 per route; the pool is rebuilt on every call and
			// shut down in finally.
			ConnManagerParams.setMaxTotalConnections( params, 200 );
			ConnManagerParams.setMaxConnectionsPerRoute( params, new ConnPerRouteBean(20) );
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			// Only plain http on default port 80 is registered, so an https URL fails at execute
			// and yields null.
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			ClientConnectionManager conman = new ThreadSafeClientConnManager( params, schemeRegistry );
			httpclient = new DefaultHttpClient( conman, params);
			
			HttpResponse res = httpclient.execute(req);
			if (res == null) {
				// Early returns still pass through finally, so the connection manager is shut down
				// on every path.
				return result;
			}
			
			if (res.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
				return result;
			}
			
			// No charset is passed, so EntityUtils uses the response's declared charset and falls
			// back to ISO-8859-1.
			result = EntityUtils.toString(res.getEntity());
			
			return result;
		} catch(Exception e) {
			e.printStackTrace();
			// Any failure turns into null, which callers must tell apart from "", the non-200
			// result.
			result = null;
		} finally {
			if (httpclient != null)
				httpclient.getConnectionManager().shutdown();
		}
		return result;
	}
	
	/**
	 * Wraps r in an aThread, waits 500 ms on the caller's thread, then starts and returns it.
	 */
	public static Thread newThread( Runnable r ) {
		aThread bt = new aThread(r);
		try {
			// The caller is blocked for the full 500 ms before the new thread starts.
			Thread.sleep(500);
		} catch( InterruptedException ie ) {
			// An interrupt only cuts the wait short and is logged, which clears the interrupt
			// status; the thread is still started.
			ie.printStackTrace();
		}
		bt.start();
		return bt;
	}
}
