/*
 * Configures and runs one HTTP call through fluent setters. The url, params, method, timeout, user
 * agent, encoding, optional target type and backup flag are stored on the instance and kept
 * between requests. Each request() call runs synchronously on the calling thread through
 * callHttpRequestAndResponse. That method builds an HttpURLConnection, sends a host the cookies
 * stored for it in a static map shared by all instances, writes a POST body as UTF-8 bytes, and
 * reads a plain or gzip body. A failure becomes a status code, which transformsException then
 * turns into a thrown exception. A successful body is returned or passed on as text, or is first
 * parsed from JSON into the type given to discover.
 */
package com.solsavio.game.sdk.imp;

import android.os.Looper;
import android.util.Log;

import com.solsavio.game.sdk.GRHttp;
import com.solsavio.game.sdk.GRHttpUtility;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.base.GrRequestSend;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.sdk.net.HttpCallResult;
import com.solsavio.sdk.net.exception.NetworkException;
import com.solsavio.sdk.net.exception.TimeoutException;
import com.solsavio.sdk.net.utilss.MapEncode;
import com.solsavio.sdk.net.utilss.RuntimeContext;
import com.solsavio.sdk.net.utilss.StringHelper;
import com.solsavio.sdk.net.utilss.json.JsonUtility;
import com.solsavio.sdk.net.utilss.reflection.ReflectionUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

public class GRHttpUtilitySDK implements GRHttpUtility {

	/**
	 * Values for HttpCallResult.state: 200 is compared with the server's response code, while 408
	 * and 444 are set in the catch block of callHttpRequestAndResponse when the connection throws,
	 * so they can appear without the server sending them.
	 */
	public static final int CALLRESULT_OK = 200;
	public static final int CALLRESULT_TIMEOUT = 408;
	public static final int CALLRESULT_SERVER_ERROR = 555;
	public static final int CALLRESULT_USER_ERROR = 444;

	public enum HttpMethod {
		GET, POST
	}
	
	String proxyHost;
	String proxyPort;
	/**
	 * Created only in init, so init must run before registerException or registerExceptionEntry
	 * touch it.
	 */
	private TreeMap<Integer, Class<? extends Exception>> dicExceptionClass; // 异常与异常类的映射关系

	
	private String url;
	private String params;
	private String httpMethod;
	private int timeout;
	private String userAgent;
	private String encode;
	/**
	 * Cleared by checkUrl, so one call to backup(true) triggers the reachability check for the
	 * next request only.
	 */
	private boolean isBackup = false;

	/**
	 * 超时设置，默认为8s
	 */
	protected static final int REQUEST_HTTP_TIMEOUT = 8 * 1000;
	/** Per host, the Set-Cookie lines of its last 200 response that set any. */
	protected static Map<String, List<String>> currentCookie = new ConcurrentHashMap<String, List<String>>();

	/**
	 * Reset to null by get() and post(), so discover must be called after choosing the method for
	 * the JSON parsing to take effect.
	 */
	private Type target = null;
	
	public String getProxyHost() {
		return proxyHost;
	}

	public GRHttp setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
		return this;
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public GRHttp setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
		return this;
	}


	private static WeakHandler mainLoopHandler;

	/**
	 * Lazily creates one static handler on the main Looper, shared by every instance and handed to
	 * GrRequestSend with each callback result.
	 */
	public static WeakHandler getMainLoopHandler() {
		if (mainLoopHandler == null) {
			mainLoopHandler = new WeakHandler(Looper.getMainLooper());
		}

		return mainLoopHandler;
	}

	public GRHttpUtilitySDK() {
		// 8000 ms, used for both the connect timeout and the read timeout unless timeout() changes
		// it.
		timeout =REQUEST_HTTP_TIMEOUT;
		encode = "utf8";
	}

	@Override
	public GRHttp init() {

		dicExceptionClass = new TreeMap<Integer, Class<? extends Exception>>();
		// Passing null leaves the freshly created empty map in place.
		registerException(null);

		return this;
	}


	

	@Override
	public GRHttp get() {
		target = null;
		httpMethod = HttpMethod.GET.toString();
		return this;
	}

	@Override
	public GRHttp post() {
		target = null;
		httpMethod = HttpMethod.POST.toString();
		return this;
	}

	@Override
	public GRHttp request(final String flag ,final GrRequestCallback requestCallback)
			throws Exception {
		// Copied to a local before the call so the parsing step uses the type that was set when
		// the request started.
		final Type target = this.target;
		
		if(isBackup){
			checkUrl(url);
		} 
		
		// The tag compared below holds the url and params as they were before the call.
		final String tag = this.url + this.params;
		
		HttpCallResult result = callHttpRequestAndResponse(url, encode,
				params, httpMethod, timeout, userAgent);

		// Throws for any state other than 200, so the steps below only ever see a successful body.
		transformsException(result);

		Object o = null;
		if (target != null) {
			o = JsonUtility.createStrongObjectFromJSON(
					ReflectionUtils.discoverType(target), result.result);
		}

		if (o != null) {			
			// The parsed object is delivered only while url and params still equal the tag; when
			// no object was parsed, the raw text is delivered with no such check.
			if(tag.equals(this.url + this.params))
			{
				GrRequestSend.doGrRequestFinished(flag, o, requestCallback,getMainLoopHandler());
			}
		} else {
			GrRequestSend.doGrRequestFinished(flag, result.result, requestCallback,getMainLoopHandler());
		}

		return this;
	}

	@Override
	public Object request() throws Exception {
		// Works the same way as the callback variant but returns the parsed object, or the raw
		// text when no target is set or parsing gave null.
		final Type target = this.target;
		
		if(isBackup){
			checkUrl(url);
		} 
		
		HttpCallResult result = callHttpRequestAndResponse(url, encode,
				params, httpMethod, timeout, userAgent);

		transformsException(result);

		Object o = null;
		if (target != null) {
			o = JsonUtility.createStrongObjectFromJSON(
					ReflectionUtils.discoverType(target), result.result);
		}

		if (o != null) {	
				return o;
		} 
		
		return result.result;
	}
	
	
	@Override
	public GRHttp url(String url) {
		this.url = url;
		return this;
	}
	
	@Override
	public GRHttp encode(String encode) {
		this.encode = encode;
		return this;
	}

	@Override
	public GRHttp params(String params) {
		this.params = params;
		return this;
	}

	@Override
	public GRHttp params(Map<String, String> params) {
		// The map is turned into one query or form string by MapEncode; GET appends it to the URL
		// and POST writes it as the body.
		this.params = MapEncode.getFormatParams(params);
		return this;
	}

	@Override
	public GRHttp timeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	@Override
	public GRHttp userAgent(String userAgent) {
		this.userAgent = userAgent;
		return this;
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return true;
	}

	@Override
	public GRHttp discover(Type target){ 
		this.target = target;		
		return this;
	}
	@Override
	public GRHttp backup(boolean backup) { 
		this.isBackup = backup;
		
		return this;
	}
	/*
	 * 检查域名
	 */
	private boolean checkUrl(String urlpath){
		// Cleared first, so a failed check does not repeat on later requests.
		isBackup = false;
		try {
			URL url = new URL(urlpath);
			HttpURLConnection urlcon = (HttpURLConnection)url.openConnection();
			urlcon.setUseCaches(false);
			urlcon.setInstanceFollowRedirects(true);
			urlcon.setConnectTimeout(timeout);
			urlcon.setReadTimeout(timeout);
			try {
				urlcon.connect();
			} catch (Exception e) {
				// Any failure (connection error, status below 100 or at least 400, or an
				// exception) sets the SDK-wide backup flag on GRSDK rather than changing this
				// request's url.
				GRSDK.getInstance().setBackup(true);
				e.printStackTrace();
				return false;
			}
			
			int statusCode = urlcon.getResponseCode();
			urlcon.disconnect();
			Log.i("solsavio", "checkUrl code = " + statusCode);
	        if (statusCode < 100 || statusCode >= 400) {
	        	GRSDK.getInstance().setBackup(true);
	        	return false;
	        }else{
	        	return true;
	        }
		} catch (Exception e) {
			GRSDK.getInstance().setBackup(true);
			e.printStackTrace();
			return false;
		}

	}


	/**
	 * 发送和接收数据
	 * 
	 * @param sUrl
	 *            服务器地址
	 * @param sParameter
	 *            发送的参数
	 * @param method
	 *            方法
	 * @param nTimeOut
	 *            超时时间
	 */
	public synchronized HttpCallResult callHttpRequestAndResponse(
			String sUrl, String sEncode, String sParameter, String method, int nTimeOut,
			String sUserAgent) {

		HttpURLConnection objConn = null;
		HttpCallResult result = new HttpCallResult();

		try {
			// GET carries the parameters in the URL ("?a=1&b=2" appended only when params are not
			// blank), while POST sends them in the body further down.
			String fullUrl = sUrl;
			boolean methodGet = method.equals(HttpMethod.GET.toString());
			if (methodGet && StringHelper.isNotBlank(sParameter)) {
				fullUrl += "?" + sParameter;
			}
			URL objURL = new URL(fullUrl);
			objConn = (HttpURLConnection) objURL.openConnection();

			objConn.setDoInput(true);
			objConn.setRequestMethod(method);
			objConn.setUseCaches(false);

			objConn.setRequestProperty("Accept-Charset", sEncode);
			objConn.setRequestProperty("Accept-Encoding", "gzip");
			objConn.setRequestProperty(
					"Accept",
					"text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
			objConn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			objConn.setRequestProperty("User-Agent", sUserAgent);

			objConn.setRequestProperty("Cache-Control", "no-cache");

			objConn.setRequestProperty("Pragma", "no-cache");

			objConn.setReadTimeout(nTimeOut);
			objConn.setConnectTimeout(nTimeOut);
			objConn.setInstanceFollowRedirects(true);

			// currentCookie is static, so every instance sends a host the cookies from that host's
			// last 200 response to any instance: the name=value part of each line, joined with
			// "; ".
			List<String> cookies = currentCookie.get(objURL.getHost());
			if (cookies != null) {
				StringBuffer currentCookieBuffer = new StringBuffer();

				for (int i = 0; i < cookies.size(); i++) {
					// Keeps only the name=value part before the first ';', so "a=1; Path=/" and
					// "b=2; HttpOnly" become "a=1; b=2" once setLength strips the trailing "; ".
					currentCookieBuffer.append(cookies.get(i).split(";")[0].trim());
					currentCookieBuffer.append("; ");
				}
				currentCookieBuffer.setLength(currentCookieBuffer.length() - 2);

				objConn.setRequestProperty("Cookie", currentCookieBuffer.toString());
			}

			if (StringHelper.isNotBlank(sParameter)) {
				if (!methodGet) {
					objConn.setDoOutput(true);

					DataOutputStream objOutStream = new DataOutputStream(
							objConn.getOutputStream());
					// The body is written with the custom encoder below and with no length prefix;
					// a body over 65535 encoded bytes throws and ends up as state 444.
					UTFwriter utfWriter = new UTFwriter(objOutStream);
					utfWriter.writeUTF(sParameter);
					objOutStream.close();
				}
			}

			result.state = objConn.getResponseCode();

			if (result.state == CALLRESULT_OK)
			{
				Map<String, List<String>> dicResponseHeaders = objConn
						.getHeaderFields();

				List<String> setCookies = dicResponseHeaders.get("Set-Cookie");

				if (setCookies != null && setCookies.size() > 0) {
					// Stored only when the 200 response sets cookies, so a response without
					// Set-Cookie keeps the previous cookies for that host.
					currentCookie.put(objURL.getHost(), setCookies);
				}

				// Both capitalizations are checked because the header map's keys are
				// case-sensitive.
				if (!dicResponseHeaders.containsKey("Content-Encoding") &&
					!dicResponseHeaders.containsKey("content-encoding")) {
					result.result = readTextResponse(objConn);
				} else {
					List<String> lsContentEncoding = dicResponseHeaders
							.get("Content-Encoding");
					if (lsContentEncoding == null) {
						lsContentEncoding = dicResponseHeaders
								.get("content-encoding");
					}

					if (lsContentEncoding.get(0).equals("gzip")) {
						result.result = readZipResponse(objConn);
					}
				}
			}
			else
			{
				// On a non-200 status, the body is not read; the text comes from a URL-decoded
				// "Exception" response header, or is "" when that header is absent.
				result.result = objConn.getHeaderField("Exception");

				if ( result.result == null )
					result.result = "";
				else
					result.result = URLDecoder.decode(result.result, "utf8");
			}
			objConn.disconnect();
		} catch (Exception ex) {
			// A timeout is detected either by exception type or by "timed out" in the message;
			// every other exception, including bad URLs and oversized bodies, is mapped to 444
			// with the exception message.
			if ( ex instanceof SocketTimeoutException
			  || (ex.getMessage() != null && ex.getMessage().indexOf("timed out") >= 0) ) {
				// Timeout
				result.state = CALLRESULT_TIMEOUT;
				result.result = getErrMsgInner(result);
				if ( result.result == null )
					result.result = ex.getMessage();
			} else {

				result.state = CALLRESULT_USER_ERROR;
				result.result = ex.getMessage();
			}

			if (objConn != null)
				objConn.disconnect();
		}

		return result;
	}

	public String getErrMsg(HttpCallResult objResult) {
		String sResult = getErrMsgInner(objResult);
		if ( sResult == null ) sResult = "未知错误";
		return sResult;
	}

	private String getErrMsgInner(HttpCallResult objResult) {
		String sResult = null;
		switch (objResult.state) {
		case CALLRESULT_TIMEOUT:
			sResult = "访问网络超时";
			break;
		case CALLRESULT_USER_ERROR:
			sResult = "客户端调用服务的方法出错，" + objResult.result;
			break;
		case CALLRESULT_SERVER_ERROR:
			sResult = "服务器出错," + objResult.result;
			break;
		}

		return sResult;
	}

	/**
	 * 读取返回内容
	 * 
	 * @return String
	 * @throws IOException
	 * @throws IOException
	 */
	public static String readTextResponse(HttpURLConnection conn)
			throws IOException, UnsupportedEncodingException, NetworkException {

		// A positive Content-Length takes the exact-size path; -1 (unknown) or 0 falls through to
		// line-by-line reading.
		int nlength = conn.getContentLength();

		RuntimeContext.writeDebugMsg("HttpUtility", String.format(
				"readResponse http length %s", String.valueOf(nlength)));

		byte[] tempBuffer = null;
		if (nlength > 0) {
			int nReadLength = 0;
			int nStepReadLength = 0;
			byte[] buffer = new byte[nlength];
			InputStream objInputStream = conn.getInputStream();

			do {
				// Each read goes to offset 0 of the spare buffer. For example, with length 10,
				// reads of 6 then 4 bytes work like this: the first 6-byte buffer becomes
				// tempBuffer, and the next 4 bytes are copied to tempBuffer[6..9].
				nStepReadLength = objInputStream.read(buffer, 0, nlength);

				RuntimeContext.writeDebugMsg("HttpUtility", String.format(
						"InputStream read length %s",
						String.valueOf(nStepReadLength)));

				if (nStepReadLength > 0) {

					// A single read returning more than the bytes still expected is treated as a
					// protocol error.
					if (nStepReadLength > nlength - nReadLength)
						throw new NetworkException("读取网络数据时出现数据逻辑错误");

					if (tempBuffer == null) {
						tempBuffer = buffer;
						buffer = new byte[nlength];
					} else {
						for (int i = 0; i < nStepReadLength; i++) {
							tempBuffer[nReadLength + i] = buffer[i];
							buffer[i] = 0;
						}
					}

					nReadLength += nStepReadLength;
				}

			} while (nReadLength < nlength && nStepReadLength != -1);

			objInputStream.close();

			if (tempBuffer != null)
				buffer = tempBuffer;

			// A stream that ends early (read returns -1 after 6 of 10 bytes) leaves nReadLength
			// short and throws here.
			if (nReadLength != nlength)
				throw new NetworkException("读取网络数据时出现数据不一致的缺陷");
			return new String(buffer, "utf-8");
		} else {
			InputStream objInputStream = conn.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					objInputStream, "utf-8"));
			String text = reader.readLine();
			// Without a length the body is read to its end, its lines joined with "\n".
			for (String line; text != null && (line = reader.readLine()) != null; ) {
				text += "\n" + line;
			}

			objInputStream.close();

			return text;
		}
	}

	public static String readZipResponse(HttpURLConnection conn)
			throws IOException {

		// The compressed body is gathered in 128-byte reads, regrowing the array each time; 300
		// bytes grow it 0, 128, 256, 300 before gunzipping.
		byte[] aryBuffer = new byte[128];
		byte[] aryContent = new byte[0];

		InputStream objResponseStream = conn.getInputStream();
		do {
			int nReadNumber = objResponseStream
					.read(aryBuffer, 0, aryBuffer.length);
			if (nReadNumber == -1)
				break;

			int nStartPos = aryContent.length;
			byte[] bTemp = aryContent;
			aryContent = new byte[aryContent.length + nReadNumber];
			System.arraycopy(bTemp, 0, aryContent, 0, bTemp.length);
			System.arraycopy(aryBuffer, 0, aryContent, nStartPos, nReadNumber);
		} while (true);

		objResponseStream.close();

		return decompressGZIPContent(aryContent);
	}

	public void registerException(
			TreeMap<Integer, Class<? extends Exception>> mapExceptionClass) {
		// A non-null map replaces the current one after clearing it; null is ignored.
		if (mapExceptionClass != null) {
			dicExceptionClass.clear();
			dicExceptionClass = mapExceptionClass;
		}
	}

	protected void registerExceptionEntry(int nErrCode,
			Class<? extends Exception> classException) {
		dicExceptionClass.put(nErrCode, classException);
	}

	// 解析Gzip
	private static String decompressGZIPContent(byte[] aryContent)
			throws IOException {
		byte[] aryDecompressedContent = new byte[0];
		GZIPInputStream objGZIPStream = null;
		byte[] aryBuffer = new byte[128];
		try {
			objGZIPStream = new GZIPInputStream(new ByteArrayInputStream(
					aryContent));
			do {
				int nReadNumber = objGZIPStream.read(aryBuffer);
				if (nReadNumber == -1)
					break;

				int nStartPos = aryDecompressedContent.length;
				byte[] aryTemp = aryDecompressedContent;
				aryDecompressedContent = new byte[aryDecompressedContent.length
						+ nReadNumber];
				System.arraycopy(aryTemp, 0, aryDecompressedContent, 0,
						aryTemp.length);
				System.arraycopy(aryBuffer, 0, aryDecompressedContent,
						nStartPos, nReadNumber);
			} while (true);

		} finally {
			if (objGZIPStream != null)
				objGZIPStream.close();
		}

		return new String(aryDecompressedContent, "utf8");
	}


	@SuppressWarnings("unused")
	protected void transformsException(HttpCallResult objResult)
			throws Exception {
		if (objResult.state != CALLRESULT_OK) {

			// A timeout throws TimeoutException; every other non-200 state throws NetworkException
			// carrying the state and result text.
			if (objResult.state == CALLRESULT_TIMEOUT)
				throw new TimeoutException();

			throw new NetworkException("服务器异常:" + objResult.state + "|result:"
					+ objResult.result);
		}
	}
	
	private class UTFwriter {

		public DataOutputStream dataOutputStream;

		public UTFwriter(DataOutputStream dataOutputStream) {
			this.dataOutputStream = dataOutputStream;

		}

		/**
		 * Counts bytes per UTF-16 unit: 1 for 1..127, 2 for 0 and 128..2047, 3 otherwise, matching
		 * the encoding in writeUTFBytes.
		 */
		private long countUTFBytes(String str) {
			int utfCount = 0;
			char[] value = str.toCharArray();

			int length = value.length;
			for (int i = 0; i < length; i++) {
				int charValue = value[i];
				if (charValue > 0 && charValue <= 127) {
					utfCount++;
				} else if (charValue <= 2047) {
					utfCount += 2;
				} else {
					utfCount += 3;
				}
			}

			return utfCount;
		}

		public final void writeUTF(String str) throws IOException {
			long utfCount = countUTFBytes(str);
			if (utfCount > 65535) {
				throw new UTFDataFormatException("UTFwrite");
			} else {
				writeUTFBytes(str, utfCount);
			}

		}

		void writeUTFBytes(String str, long count) throws IOException {
			int utfCount = (int) count;
			char[] value = str.toCharArray();

			int length = value.length;
			byte[] utfBytes = new byte[utfCount];
			int utfBytesIndex = 0;
			for (int i = 0; i < length; i++) {
				int charValue = value[i];
				if (charValue > 0 && charValue <= 127) {
					utfBytes[utfBytesIndex++] = (byte) charValue;
				} else if (charValue <= 2047) {
					// The two-byte form takes bits 6..10 and 0..5; 'é' (233) becomes 0xC3 0xA9.
					utfBytes[utfBytesIndex++] = (byte) (192 | 31 & charValue >> 6);
					utfBytes[utfBytesIndex++] = (byte) (128 | 63 & charValue);
				} else {
					// The three-byte form splits 16 bits as 4+6+6; '中' (0x4E2D) becomes 0xE4 0xB8
					// 0xAD, and each surrogate of a supplementary character is encoded on its own
					// this way.
					utfBytes[utfBytesIndex++] = (byte) (224 | 15 & charValue >> 12);
					utfBytes[utfBytesIndex++] = (byte) (128 | 63 & charValue >> 6);
					utfBytes[utfBytesIndex++] = (byte) (128 | 63 & charValue);
				}

			}

			try {
				this.dataOutputStream.write(utfBytes, 0, utfBytesIndex);
			} catch (IOException e) {
				e.printStackTrace();
				// the request fails as a client error instead of going on with a partial body
				throw e;
			}
		}

	}
	
	
}
