/*
 * Wraps one shared Apache HttpClient used to GET a URL and return the whole body as bytes.
 * getInstance must be called first. It lazily builds the static client with its timeouts, a pooled
 * thread-safe connection manager, http and https schemes, and a proxy-aware route planner.
 * fetchBytes is static but still goes through that client. Bodies marked gzip are decompressed
 * before being returned, and any response other than 200 yields null.
 */
package com.quaretro.dong.market;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ProxySelector;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public final class httpd {
	
	/**
	 * Shared by all callers; it is built once in getInstance and never replaced.
	 */
	private static DefaultHttpClient client;
	private static httpd instance;

	public static httpd getInstance() {
		if (instance == null) {
			instance = new httpd();
		}

		if (client == null) {
			// The times below are in milliseconds: 10 s to connect, and 20 s of read silence
			// before a socket timeout.
			HttpParams params = new BasicHttpParams();
			// 设定连接超时时间
			params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
					new Integer(10000));
			params.setParameter(CoreConnectionPNames.SO_TIMEOUT, new Integer(
					20000));

			ConnManagerParams.setMaxTotalConnections(params, 200); // 设置连接池的最大连接数

			// 设置每个路由器的最大连接数
			ConnPerRouteBean connPerRoute = new ConnPerRouteBean(20);
			// At most 20 open connections to any one host route, within the pool total of 200.
			ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

			// 创建一个schemeRegistry对象，并注册 两个scheme实例：http（80），https（443）
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));

			ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(
					params, schemeRegistry);
			client = new DefaultHttpClient(manager, params);
			// Routes each request through whatever proxy the JVM's default ProxySelector picks for
			// its target.
			client.setRoutePlanner(new ProxySelectorRoutePlanner(schemeRegistry, ProxySelector.getDefault()));
		}
		return instance;
	}

	/**
	 * 从数据流中读取数据
	 * 
	 * @param inStream
	 * @return byte[]
	 */
	private static byte[] readStream(InputStream inStream) {
		// Stays null if any read or close fails, so callers get null rather than an exception.
		byte[] result = null;
		try {

			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			outStream.close();
			inStream.close();
			result = outStream.toByteArray();
		} catch (IOException e) {
			try {
				inStream.close();
			} catch (IOException e1) {
			}
		}
		return result;
	}

	/**
	 * 发起get请求,读取信息
	 * 
	 * @param urlStr
	 * @return byte[]
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	public static byte[] fetchBytes(String urlStr) throws ClientProtocolException, IOException {
		HttpGet httpGet = new HttpGet(urlStr);
		
		//设定语言
		String language = Locale.getDefault().getLanguage() + "-"+ Locale.getDefault().getCountry();
		// The default locale gives a value such as zh-CN for Chinese in China, lowered here to
		// zh-cn; an empty country leaves a trailing hyphen, as in en-.
		language = language.toLowerCase();
		httpGet.setHeader("Accept-Language", language);
		
		// Throws NullPointerException if getInstance has not yet set client.
		HttpResponse response = client.execute(httpGet);
		int statusCode = response.getStatusLine().getStatusCode();

		byte[] byteArray = null;
		HttpEntity httpEntity = response.getEntity();
		// Only a 200 response with a body is read; any other status leaves byteArray null.
		if (httpEntity != null && statusCode == HttpStatus.SC_OK) {

			// 判断是否经过GZIP压缩，如果经过GZIP，就解压
			if (response.getEntity().getContentEncoding() != null
					&& response.getEntity().getContentEncoding().getValue()
							.toLowerCase().indexOf("gzip") >= 0) {
				// The whole compressed body is buffered in memory first, then inflated through
				// readStream.
				GZIPInputStream zipStream = new GZIPInputStream(
						new ByteArrayInputStream(EntityUtils
								.toByteArray(httpEntity)));
				byteArray = readStream(zipStream);
			} else {
				byteArray = readStream(httpEntity.getContent());
			}
		} else if (httpEntity != null) {
			// 释放连接，否则连接池会被占满
			httpEntity.consumeContent();
		}
		return byteArray;
	}

}
