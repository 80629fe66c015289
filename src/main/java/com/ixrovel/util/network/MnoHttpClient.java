/*
 * Wraps one Apache HttpClient, set up once in the constructor, to fetch text, query results and
 * file downloads; it follows 3xx responses by hand and adds cookies from the WebView cookie store.
 * The inner Request gathers a URL, params and headers, then hands them to download,
 * queryWithRetry, get or postContent. queryWithRetry makes up to two calls to queryContent, and
 * get reduces its result to the body text. The file download writes the body through a temporary
 * file by way of the stream variant. Download, post, get and shutdown synchronize on the instance,
 * and getInstance lazily builds one shared instance.
 */
package com.ixrovel.util.network;

import app.base.config.web.WebConfig;
import app.base.net.HttpHelper;
import app.base.net.http.AdditionalRequestInterceptor;
import app.base.net.http.ClientRequestInterceptor;
import app.base.net.http.ClientResponseInterceptor;
import app.base.net.http.CustomSSLSocketFactory;
import app.base.net.http.DownloadResult;
import app.base.net.http.HttpClientSettings;
import app.base.net.http.HttpCredentials;
import app.base.net.http.QueryResult;
import app.base.net.http.TrafficTags;
import app.base.net.http.WebUri;
import app.base.xml.dom.DomUtils;
import app.tasks.progress.listener.ProgressListener;
import common.Texts;
import ext.shared.utils.io.FileHelper;
import ext.shared.utils.io.StreamUtils;
import ext.shared.utils.text.StringHelper;

import android.net.TrafficStats;
import android.util.Log;
import android.webkit.CookieManager;

import com.google.common.collect.ImmutableMap;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;
import org.w3c.dom.Node;

public class MnoHttpClient {

	private static final String TAG = "MnoHttpClient";

	/**
	 * When true, download, post and queryContent each add a Cookie header taken from the WebView
	 * CookieManager for the URL being requested.
	 */
	public boolean cookiesEnabled = true;

	/**
	 * Unchecked; the file download variant catches it and returns a failure result, and its
	 * finally block then deletes the temporary file.
	 */
	public static class CancelException extends RuntimeException {

		private static final long serialVersionUID = 1L;

		public CancelException() {
			super("Cancel triggered");
		}
	}

	/**
	 * Mutable holder for one call: the caller sets the public fields, then calls download, query,
	 * getText or postText. Params go into the URL for the GET-style calls and into a form body for
	 * postText.
	 */
	public class Request {					// SUPPRESS CHECKSTYLE

		public final String url;
		public DownloadListener listener;
		public String filePath;
		/**
		 * Either map may be set to null; every use goes through orEmptyMap.
		 */
		public Map<String, String> params = new HashMap<String, String>();
		public Map<String, String> headers = new HashMap<String, String>();

		Request(String url) {
			this.url = url;
		}

		/**
		 * With no filePath set, this returns a failure without any network call; otherwise it goes
		 * through the temp-file download.
		 */
		public DownloadResult download() {

			if (filePath != null) {
				return MnoHttpClient.this.download(urlWithParams(), filePath, listener, orEmptyMap(headers));
			} else {
				return DownloadResult.failure();
			}
		}

		public QueryResult query() {
			return MnoHttpClient.this.queryWithRetry(urlWithParams(), orEmptyMap(headers));
		}

		public String getText() {
			return MnoHttpClient.this.get(urlWithParams(), orEmptyMap(headers));
		}

		/**
		 * The URL with params added to its query, as a GET sends them.
		 */
		public final String urlWithParams() {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> param : orEmptyMap(params).entrySet()) {
				pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
			}
			return pairs.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(pairs, "UTF-8");
		}

		/**
		 * The empty map returned for null is immutable.
		 */
		public final Map<String, String> orEmptyMap(Map<String, String> map) {
			return map == null ? Collections.<String, String> emptyMap() : map;
		}

		/**
		 * Params are sent as a form body to the bare url; urlWithParams is not used here.
		 */
		public String postText() {
			return MnoHttpClient.this.postContent(url, orEmptyMap(params), orEmptyMap(headers));
		}
	}

	public final WebConfig config;
	/**
	 * Only execute passes this context to the client, so attributes stored in it carry over
	 * between calls made through execute, but not into download or post.
	 */
	public final HttpContext httpContext;
	/**
	 * Set to null by shutdown.
	 */
	public DefaultHttpClient client;
	/**
	 * Consulted only by download; post and queryContent throw on 401 regardless of this flag.
	 */
	public final boolean failOnUnauthorized;
	public static MnoHttpClient instance;

	public static class HttpUnauthorizedException extends RuntimeException {

		private static final long serialVersionUID = 5926833518624179551L;

		/**
		 * Filled by queryContent from the register response headers; null when built with the
		 * one-argument constructor.
		 */
		public final String registerUrl;
		public final String url;

		public HttpUnauthorizedException(String url) {
			this(url, null);
		}

		public HttpUnauthorizedException(String url, String registerUrl) {
			super("HttpUnauthorizedException: " + url);
			this.registerUrl = registerUrl;
			this.url = url;
		}

		public String getRegisterUrl() {
			return registerUrl;
		}

		public String getUrl() {
			return url;
		}

	}

	/**
	 * Thrown by queryContent for any status of 500 or more.
	 */
	public static class HttpServerInternalErrorException extends RuntimeException {

		public final String url;
		/**
		 * Receives the response object's string form, not the body read from its entity.
		 */
		public final String htmlText;

		public HttpServerInternalErrorException(String url, String htmlText) {
			super("HttpServerInternalErrorException: " + url);
			this.url = url;
			this.htmlText = htmlText;
		}

		public String getHtmlText() {
			return htmlText;
		}

		public String getUrl() {
			return url;
		}

	}

	/**
	 * Synchronized on the class, so concurrent first calls build only one instance. It lets the
	 * client follow redirects itself, uses the default SSL factory, and leaves a 401 in download
	 * to be returned as a status.
	 */
	public static synchronized MnoHttpClient getInstance() {
		if (instance == null) {
			instance = create(true, false, SSLFactoryMode.DEFAULT);
		}
		return instance;
	}

	public static MnoHttpClient create(boolean handleRedirects, boolean failOnUnauthorized, SSLFactoryMode sslFactoryMode) {
		// User agent and web config are read from the global settings at the moment create is
		// called.
		HttpClientSettings settings = HttpClientSettings.instance;
		return new MnoHttpClient(settings.userAgent, handleRedirects, failOnUnauthorized, sslFactoryMode, settings.webConfig);
	}

	/**
	 * Protocol parameters, schemes, timeouts, interceptors and credentials are all fixed here.
	 * Afterwards only the connection-manager timeout is touched, by applyTimeout.
	 */
	public MnoHttpClient(String userAgent, boolean handleRedirects, boolean failOnUnauthorized, SSLFactoryMode sslFactoryMode, WebConfig webConfig) {
		this.config = webConfig;
		httpContext = new SyncBasicHttpContext(new BasicHttpContext());
		HttpParams httpParameters = new BasicHttpParams();

		HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");
		HttpProtocolParams.setUseExpectContinue(httpParameters, true);
		HttpProtocolParams.setUserAgent(httpParameters, userAgent);
		httpParameters.setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, handleRedirects);
		// Lets the client visit the same URL twice within one redirect chain when handleRedirects
		// is true.
		httpParameters.setBooleanParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
		httpParameters.setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// URLs with this scheme are fetched over plain sockets on port 80, exactly as http ones
		// are.
		schemeRegistry.register(new Scheme("opds", PlainSocketFactory.getSocketFactory(), 80));
		// If building the SSL factory throws, the exception is only logged and https stays
		// unregistered in the scheme registry.
		try {
			SSLSocketFactory factory;

			// ACCEPT_ALL and ANY_HOSTNAME pass their mode to CustomSSLSocketFactory; every other
			// mode uses the library's default factory.
			if (sslFactoryMode == SSLFactoryMode.ACCEPT_ALL || sslFactoryMode == SSLFactoryMode.ANY_HOSTNAME) {
				factory = new CustomSSLSocketFactory(sslFactoryMode);
			} else {
				factory = SSLSocketFactory.getSocketFactory();
			}
			schemeRegistry.register(new Scheme("https", factory, 443));
		} catch (Exception e) {
			Log.w(TAG, "" + e, e);
		}

		// Read timeout is 60 s and connect timeout 15 s. Each is written twice, once through the
		// helper and once under the raw key, and both writes set the same parameter.
		HttpConnectionParams.setSoTimeout(httpParameters, 60000);
		httpParameters.setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
		HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
		httpParameters.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
		HttpConnectionParams.setTcpNoDelay(httpParameters, true);

		// The thread-safe manager pools connections, so one client can serve calls from several
		// threads.
		ThreadSafeClientConnManager connectionManager = new ThreadSafeClientConnManager(httpParameters, schemeRegistry);

		client = new DefaultHttpClient(connectionManager, httpParameters);
		// Request interceptors run in the order they are added, so ClientRequestInterceptor runs
		// before AdditionalRequestInterceptor.
		client.addRequestInterceptor(new ClientRequestInterceptor());
		client.addResponseInterceptor(new ClientResponseInterceptor());
		client.addRequestInterceptor(new AdditionalRequestInterceptor());
		this.failOnUnauthorized = failOnUnauthorized;
		client.setCredentialsProvider(HttpCredentials.provider);
	}

	/**
	 * Redirects are followed by recursing into this method with the resolved Location. The same
	 * header map is sent on every hop, and cookies are looked up again for each hop's URL. The
	 * stream is closed in finally on every outcome, so callers cannot write to it once this
	 * returns.
	 */
	public final DownloadResult download(String urlString, OutputStream outStream, DownloadListener downloadListener, Map<String, String> headerValues) {
		synchronized (this) {
			// A null listener is replaced with the no-op listener, so the later onFileName and
			// onError calls need no null checks.
			if (downloadListener == null) {
				downloadListener = noOpListener;
			}
			HttpGet httpget = new HttpGet(urlString);
			// add header info
			for (Map.Entry<String, String> param : headerValues.entrySet()) {
				httpget.addHeader(param.getKey(), param.getValue());
			}
			if (cookiesEnabled) {
				addCookies(urlString, httpget);
			}

			HttpEntity entity = null;
			try {
				applyTimeout();
				TrafficStats.setThreadStatsTag(TrafficTags.get());
				HttpResponse rsp = client.execute(httpget);
				entity = rsp.getEntity();

				int statusCode = rsp.getStatusLine().getStatusCode();
				Map<String, String> aggregateHeaders = HttpHelper.getHeaders(rsp);

				// Only with failOnUnauthorized set does a 401 throw; otherwise it falls into the
				// non-2xx branch below and is returned as a plain status.
				if (failOnUnauthorized && statusCode == HttpStatus.SC_UNAUTHORIZED) {
					throw new HttpUnauthorizedException(urlString);
				}

				if (isRedirect(statusCode)) {

					WebUri baseUri = WebUri.parse(urlString);
					Header redirectUri = rsp.getFirstHeader("Location");
					WebUri locationUri = WebUri.parse(redirectUri.getValue());

					// A relative location is resolved against the requested URL
					if (locationUri.isRelative()) {
						WebUri.Builder b = baseUri.buildUpon();
						b.resolve(redirectUri.getValue());
						locationUri = b.build();
					}

					logDebug(TAG, "    REDIRECTED TO[" + statusCode + "]: " + locationUri);
					// When the resolved location equals the requested URL there is no recursion;
					// control falls through, and the body of this redirect response is written
					// instead.
					if (!StringHelper.areEqual(urlString, locationUri.toString())) {

						logDebug(TAG, "    Trying to download from " + locationUri);
						DownloadResult dlResult = download(locationUri.toString(), outStream, downloadListener, headerValues);
						// Headers of the final response win; the redirect adds only the keys the
						// final response lacks. Example: redirect {A:1, B:2} and final {B:3} give
						// {A:1, B:3}. Nothing is merged when the final result has no headers at
						// all.
						if (!dlResult.headers.isEmpty()) {
							// Keep the redirecting response's headers that the final response lacks
							for (Map.Entry<String, String> header : aggregateHeaders.entrySet()) {
								if (!dlResult.headers.containsKey(header.getKey())) {
									dlResult.headers.put(header.getKey(), header.getValue());
								}
							}
						}
						return dlResult;
					}
				} else if (!HttpHelper.isBetween(statusCode, 200, 207)) {
					return DownloadResult.withStatus(statusCode);
				}

				if (entity == null) {
					return DownloadResult.withStatus(statusCode);
				}

				// The last path segment is the fallback file name
				String fileName = null;
				// When the path has no segments, fileName stays null and a null Filename entry is
				// stored in the headers.
				List<String> segments = ((WebUri.Hierarchical) WebUri.parse(urlString)).getPathSegments();
				int size = segments.size();
				if (size != 0) {
					fileName = segments.get(size - 1);
				}
				aggregateHeaders.put("Filename", fileName);

				// A Content-Disposition name, when present, goes to the listener in its place; the
				// Filename header still holds the path-based name.
				String contentDisp = HttpHelper.getContentDispositionFileName(rsp);
				if (contentDisp != null) {
					downloadListener.onFileName(contentDisp);
				} else {
					downloadListener.onFileName(fileName);
				}
				// Download file
				HttpHelper.copyWithProgress(entity.getContent(), outStream, downloadListener, entity.getContentLength());
				return new DownloadResult(true, statusCode, aggregateHeaders);
			} catch (IOException e) {
				Log.e(TAG, "downloadFile-IOException[" + urlString + "]: " + e.getMessage(), e);
				downloadListener.onError("Download failed", "URL: " + urlString, e.getMessage());
				return DownloadResult.failure();
			} finally {
				// Consuming the entity releases the pooled connection, even when the body was
				// never read.
				HttpHelper.consumeQuietly(entity);
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	/**
	 * Downloads into a temporary file that replaces the target file on success.
	 */
	protected synchronized DownloadResult download(String url, String eBookPath, DownloadListener downloadListener, Map<String, String> headerValues) {
		boolean success = false;
		// Example: eBookPath "/books/x.epub" downloads into "/books/x.epub.temp", and that file
		// replaces x.epub only on success. Parent directories are created first.
		File eBookFile = new File(eBookPath);
		eBookFile.getParentFile().mkdirs();
		File tmp = new File(eBookPath + ".temp");
		try {
			DownloadResult dlResult = download(url, new FileOutputStream(tmp), downloadListener, headerValues);
			success = dlResult.success;
			if (success) {
				// The old file is deleted first because File.renameTo may not replace an existing
				// target on every platform.
				if (eBookFile.exists()) {
					eBookFile.delete();
				}
				logDebug(TAG, "RENAMING " + tmp.getAbsolutePath() + " => " + eBookFile.getAbsolutePath());
				tmp.renameTo(eBookFile);
			}
			return dlResult;
		} catch (FileNotFoundException e) {
			Log.e(TAG, "" + e.getMessage(), e);
			HttpHelper.reportException(e);
			return DownloadResult.failure();
		} catch (CancelException e) {
			Log.e(TAG, "" + e.getMessage(), e);
			return DownloadResult.failure();
		} finally {
			// After a successful rename the temp path no longer exists, so in practice this
			// removes leftovers after a failure.
			FileHelper.deleteQuietly(tmp);
		}
	}

	/**
	 * Status 200, 201 or 202 returns the body, and 401 throws. A status in the 300s re-posts the
	 * same form fields and headers to the resolved Location through postContent. Any other status,
	 * or an IOException, returns whatever content was read, which is null if nothing was read.
	 */
	public final synchronized String post(String postUrl, Map<String, String> kv, String contentType, Map<String, String> headerValues) {

		HttpPost httpPost = new HttpPost(postUrl);
		// These entries are written into the caller's map, so they stay there after the call and
		// are sent again on a redirect re-post.
		headerValues.put("Accept", "*/*");
		headerValues.put("Accept-Encoding", "gzip,deflate");
		for (Map.Entry<String, String> param : headerValues.entrySet()) {
			httpPost.addHeader(param.getKey(), param.getValue());
		}
		if (cookiesEnabled) {
			addCookies(postUrl, httpPost);
		}
		InputStream instream = null;
		HttpEntity entity = null;
		String content = null;
		try {
			// A null kv sends the POST with no body.
			if (kv != null) {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				for (Map.Entry<String, String> param : kv.entrySet()) {
					nameValuePairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
				}
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
				logDebug(TAG, "SEND - " + formEntity);

				httpPost.setEntity(formEntity);
			}
			applyTimeout();
			TrafficStats.setThreadStatsTag(TrafficTags.get());
			HttpResponse rsp = client.execute(httpPost);

			int status = rsp.getStatusLine().getStatusCode();

			// Read the content stream
			entity = rsp.getEntity();
			if (entity != null) {
				instream = entity.getContent();
				content = StreamUtils.readString(instream);
				if (instream != null) {
					try {
						instream.close();
					} catch (IOException e) {
					}
				}
			}
			HttpHelper.consumeQuietly(entity);

			if (status == HttpStatus.SC_OK || status == HttpStatus.SC_CREATED || status == HttpStatus.SC_ACCEPTED) {
				return content;
			} else if (HttpHelper.isBetween(status, 300, 399)) {

				WebUri uri = WebUri.parse(postUrl);
				Header redirectUri = rsp.getFirstHeader("Location");
				String value = redirectUri.getValue();

				WebUri.Builder b = uri.buildUpon();
				b.resolve(value);

				return postContent(b.build().toString(), kv, headerValues);
			} else if (status == HttpStatus.SC_UNAUTHORIZED) {
				throw new HttpUnauthorizedException(postUrl);
			}
			return content;
		} catch (IOException e) {
			Log.i(TAG, "HTTP POST[" + postUrl + "] failed: " + e.getMessage());
			return content;
		} finally {
			HttpHelper.consumeQuietly(entity);
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Sends the form fields with a null content type.
	 */
	public final synchronized String postContent(String postUrl, Map<String, String> kv, Map<String, String> headerValues) {
		return post(postUrl, kv, null, headerValues);
	}

	/**
	 * Sets the wait for a free pooled connection to 15 s on the client-wide parameters, which are
	 * shared by every request. Each request path calls this just before executing.
	 */
	public final void applyTimeout() {
		HttpParams httpParams = client.getParams();
		ConnManagerParams.setTimeout(httpParams, 15000L);
	}

	/**
	 * Returns the href of the first Atom link in the page whose rel is "alternate" or "related", or an empty string.
	 */
	public final String findAtomLink(String html) {
		// Worked example: html `<link a="b"/>` gives start 0 and "/>" at index 11, with no
		// "</link>", so end becomes 13 and the whole tag is taken. The next search then starts at
		// 13.
		int end = 0;
		while (true) {
			int start = html.indexOf("<link", end);
			if (start == -1) {
				return "";
			}
			end = html.indexOf("/>", start);
			int closeTag = html.indexOf("</link>", start);
			// A "<link" with neither terminator after it ends the scan, logs a warning and returns
			// an empty string.
			if (end == -1 && closeTag == -1) {
				break;
			}
			// The nearer terminator wins: "/>" is used when there is no "</link>" or it comes
			// first; otherwise the end moves past "</link>", which is 7 characters long.
			if (end != -1 && (closeTag == -1 || closeTag >= end)) {
				end += 2;
			} else {
				closeTag += 7;
				end = closeTag;
			}
			String linkTag = html.substring(start, end);
			// Each fragment is parsed on its own. A match needs an element in the Atom namespace,
			// rel "alternate" or "related", and a type starting with "application/atom+xml".
			Node node = DomUtils.findElement(HttpHelper.parseXml(new ByteArrayInputStream(linkTag.getBytes())), "http://www.w3.org/2005/Atom",
					"link");
			if (node != null && (DomUtils.getAttribute(node, "rel").equals("alternate") || DomUtils.getAttribute(node, "rel").equals("related"))
					&& DomUtils.getAttribute(node, "type").startsWith("application/atom+xml")) {
				return DomUtils.getAttribute(node, "href");
			}
		}
		Log.w(TAG, "Invalid html file");
		return "";
	}

	/**
	 * A URL without a host, or one HttpGet rejects, yields null with no request sent. Otherwise
	 * the status decides: 3xx other than 304 re-queries the resolved Location through
	 * queryWithRetry, so each hop gets its own retries; 200 returns the body; 304 and 401 throw
	 * HttpUnauthorizedException; other 4xx return the body and are reported; 500 and above, and
	 * any other status, throw.
	 */
	public final QueryResult queryContent(String originalUrl, Map<String, String> headerValues) throws IOException {
		String url = HttpHelper.encodeUrl(originalUrl).trim();
		logDebug(TAG, "doQueryContent, original url: " + originalUrl);
		logDebug(TAG, "doQueryContent, url: " + url);
		logDebug(TAG, "doQueryContent, Uri.parse(url).getHost() => " + WebUri.parse(url).getHost());

		String urlHost = WebUri.parse(url).getHost();
		if (urlHost == null) {
			return null;
		}
		HttpGet httpget = null;
		try {
			httpget = new HttpGet(url);

			if (cookiesEnabled) {
				addCookies(url, httpget);
			}
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "Invalid url " + url, e);
			return null;
		}

		HttpEntity entity = null;
		QueryResult result = null;
		try {
			applyTimeout();
			// Headers are added after the cookie header, and both are on the request before
			// execute.
			for (Map.Entry<String, String> param : headerValues.entrySet()) {
				httpget.addHeader(param.getKey(), param.getValue());
			}
			logDebug(TAG, "#### Calling client.execute() " + httpget.toString());
			HttpResponse rsp = execute(httpget);
			int statusCode = rsp.getStatusLine().getStatusCode();
			logDebug(TAG, "#### Status code: " + statusCode);
			// This is checked before the entity is taken, so the finally block has nothing to
			// consume; the catch below aborts the request instead, which releases the connection
			// without reading the body.
			if (statusCode >= 500) {
				logDebug(TAG, "#### HTTP - SERVER INTERNAL_ERROR ! HTML: " + rsp);
				throw new HttpServerInternalErrorException(url, rsp.toString());
			}
			entity = rsp.getEntity();

			String contentType = HttpHelper.getHeaderValue(rsp, HTTP.CONTENT_TYPE);
			if (isRedirect(statusCode)) {
				WebUri baseUri = WebUri.parse(url);
				Header redirectUri = rsp.getFirstHeader("Location");
				String value = redirectUri.getValue();
				WebUri.Builder b = baseUri.buildUpon();
				b.resolve(value);
				WebUri location = b.build();
				logDebug(TAG, "location: " + location.toString());
				return queryWithRetry(location.toString(), headerValues);
			} else if (statusCode == HttpStatus.SC_OK) {
				return QueryResult.create(contentType, statusCode, HttpHelper.toByteStream(rsp));
			} else if (statusCode == HttpStatus.SC_NOT_MODIFIED) {
				logDebug(TAG, "Not modified !");
				// The register URL is read from the response headers named X-OPDS-Register or
				// MnoCloud-Register and stored on the exception.
				String register = HttpHelper.getHeaderValue(rsp, "X-OPDS-Register", "MnoCloud-Register");
				throw new HttpUnauthorizedException(url, register);
			} else if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
				String register = HttpHelper.getHeaderValue(rsp, "X-OPDS-Register", "MnoCloud-Register");
				throw new HttpUnauthorizedException(url, register);
			} else if (isClientError(statusCode)) {
				// result is assigned before the report is sent, so the IllegalStateException catch
				// can still return it.
				result = QueryResult.create(contentType, statusCode, HttpHelper.toByteStream(rsp));
				ImmutableMap.Builder<String, String> properties = ImmutableMap.builder();
				properties.put("url", url);
				properties.put("statusCode", Integer.toString(statusCode));
				properties.put("contentType", Texts.orEmpty(result.getContentType()));
				properties.put("content", Texts.orEmpty(result.getContent()));
				HttpHelper.reportExceptionWithProperties(new Exception("HTTP client error: url: " + url + ", statusCode: " + statusCode), properties.build());
				return result;
			} else {
				// Statuses such as 204 or 206 end up here; the IOException is caught below, the
				// request aborted and the exception rethrown, and queryWithRetry then retries.
				throw new IOException("Ignored return code " + statusCode);
			}

		} catch (UnknownHostException e) {
			Log.w(TAG, "abort[" + url + "]: UnknownHostException " + e.getMessage());
			httpget.abort();
			throw e;
		} catch (HttpServerInternalErrorException e) {
			Log.w(TAG, "abort[" + url + "]: HttpServerInternalErrorException " + e.getMessage());
			httpget.abort();
			throw e;
		} catch (IOException e) {
			Log.w(TAG, "abort[" + url + "]: IOException " + e.getMessage(), e);
			httpget.abort();
			throw e;
		} catch (HttpUnauthorizedException e) {
			Log.w(TAG, "Unauthorized ! " + System.identityHashCode(this));
			httpget.abort();
			throw e;
		} catch (IllegalStateException e) {
			Log.w(TAG, "IllegalStateException abort[" + url + "]: " + e.getMessage());
			httpget.abort();
			// A client error result may already have been built
			return result;
		} catch (Exception e) {
			Log.w(TAG, "abort[" + url + "]: " + e.getClass().getName() + ": " + e.getMessage());
			httpget.abort();
			throw e;
		} finally {
			HttpHelper.consumeQuietly(entity);
		}
	}

	/**
	 * This is the only path that passes the shared httpContext to the client.
	 */
	public final HttpResponse execute(HttpUriRequest httpGet) throws IOException {
		TrafficStats.setThreadStatsTag(TrafficTags.get());
		return client.execute(httpGet, httpContext);
	}

	/**
	 * Adds the cookies stored for the URL to the HTTP request.
	 */
	public void addCookies(String url, HttpRequestBase httpRequest) {
		// CookieManager returns null when nothing is stored for the URL, and then no header is
		// added.
		String cookieValue = CookieManager.getInstance().getCookie(url);

		if (cookieValue != null) {
			httpRequest.addHeader("Cookie", cookieValue);
		}
	}

	/**
	 * Makes up to two attempts. HttpUnauthorizedException propagates at once. Any other exception
	 * on the first attempt is dropped and retried; on the second it is reported. After two
	 * failures the empty text/plain result with status 0 is returned. A null from queryContent is
	 * returned as is, without a retry.
	 */
	public final QueryResult queryWithRetry(final String url, final Map<String, String> headerValues) {
		final QueryResult result = QueryResult.empty("text/plain", 0);

		for (int retry = 0; retry < 2; ++retry) {
			try {
				return queryContent(url, headerValues);
			} catch (HttpUnauthorizedException e) {
				throw e;
			} catch (Exception e) {
				// 2 - 1 is the index of the last attempt, so only the final failure is reported.
				if (retry == 2 - 1) {
					HttpHelper.reportExceptionForUrl(e, url);
				}
			}
		}
		return result;
	}

	public Request newRequest(String url) {
		return new Request(url);
	}

	/**
	 * Status 0 marks the empty fallback from queryWithRetry, so a failed query returns null here,
	 * just as a null result does. HttpUnauthorizedException still propagates.
	 */
	public String get(String url, final Map<String, String> headerValues) {
		synchronized (this) {
			QueryResult queryResult = queryWithRetry(url, headerValues);
			logDebug(TAG, "get, queryResult: " + queryResult);
			if (queryResult != null) {
				String contentStr = queryResult.getContent();
				int statusCode = queryResult.getStatusCode();
				logDebug(TAG, "get, contentString: " + contentStr + ", statusCode: " + statusCode);
			}

			if (queryResult != null && queryResult.getStatusCode() != 0) {
				return queryResult.getContent();
			}
			return null;
		}
	}

	/**
	 * Shuts down the pooled connections and clears client. Methods that dereference client cannot
	 * be used on this instance afterwards.
	 */
	public synchronized void shutdown() {
		DefaultHttpClient client = this.client;
		if (client != null) {
			if (client.getConnectionManager() != null) {
				this.client.getConnectionManager().shutdown();
			}
		}
		this.client = null;
	}

	/**
	 * download calls onFileName before copying the body and onError when an IOException ends the
	 * transfer; the listener is also handed to copyWithProgress.
	 */
	public interface DownloadListener extends ProgressListener {
		void onStart();

		void onFileName(String contentDisp);

		void onError(String title, String message, String htmlTxtReason);
	}

	/**
	 * Substituted for a null listener in download; isCancelled always returns false, so it never
	 * asks for a cancel.
	 */
	public static final DownloadListener noOpListener = new DownloadListener() {
		@Override
		public void onStart() {
		}

		@Override
		public void onFileName(String contentDisp) {
		}

		@Override
		public void onProgress(int totalCount, int currentBytes, int totalBytes) {
		}

		@Override
		public boolean isCancelled() {
			return false;
		}

		@Override
		public void onMessage(String message) {
		}

		@Override
		public void onError(String title, String message, String htmlTxtReason) {
		}

	};

	/**
	 * Callers still build their message strings, including response dumps, before calling this.
	 */
	public final void logDebug(String tag, String msg) {
		// Debug logging is a no-op.
	}

	/** 304 Not Modified carries no Location, so it is no redirect. */
	public final boolean isRedirect(final int statusCode) {
		// Examples: 301 and 307 give true; 304, 299 and 400 give false.
		return statusCode >= 300 && statusCode < 400 && statusCode != HttpStatus.SC_NOT_MODIFIED;
	}

	public final boolean isClientError(final int statusCode) {
		// Range 400–499 inclusive. In queryContent a 401 is handled earlier, so this branch gets
		// the other 4xx codes, such as 404.
		return statusCode >= 400 && statusCode < 500;
	}

}
