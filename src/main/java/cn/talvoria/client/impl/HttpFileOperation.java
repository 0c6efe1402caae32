/*
 * Base for the file server's HTTP clients: it builds request URLs that carry the app key, secret
 * and name/value parameters, runs requests on the shared HttpClient, and turns any status other
 * than 200 into a ServerRefusal holding the body text. send hashes the file with MD5 and can first
 * ask the server's check endpoint for a quick transfer. Otherwise it posts a multipart body whose
 * progress callback may abort the request. fetch streams a GET response into a file and stops when
 * the callback returns false. All JSON replies go through the shared gson.
 */
package cn.talvoria.client.impl;

import cn.talvoria.client.FileExistException;
import cn.talvoria.client.Operation;
import cn.talvoria.client.ProgressFileBody;
import cn.talvoria.client.TransferProgress;
import cn.talvoria.client.entity.FileInfo;
import cn.talvoria.client.entity.FileUploadResult;
import cn.talvoria.client.entity.ServerInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 文件服务器HTTP访问: 参数在请求地址中, 应答为JSON; 服务器拒绝时返回错误状态码及错误信息
 *
 */
abstract class HttpFileOperation {
	/**
	 * Shared by every request; each response is read, consumed or aborted, which releases its
	 * connection back to the client.
	 */
	protected final HttpClient hc;
	protected final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
			.setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	//服务器拒绝请求: 状态码及错误信息
	static class ServerRefusal extends IOException {
		private static final long serialVersionUID = 1L;
		/**
		 * The HTTP status code of the refused request; the exception message is the response body.
		 */
		final int status;

		ServerRefusal(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	protected HttpFileOperation(HttpClient hc) {
		this.hc = hc;
	}

	//params为名称、值交替排列, 值为null的参数略去
	protected String url(ServerInfo server, Operation operation, String tail, String appKey, String appSecret, String... params) {
		// appKey and appSecret always come first. Example: params ("fileName", "a b.dat", "md5",
		// null) gives base + tail + "?appKey=…&appSecret=…&fileName=a+b.dat", and md5 is dropped
		// because its value is null.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("appKey", appKey));
		pairs.add(new BasicNameValuePair("appSecret", appSecret));
		// Testing i + 1 < length makes a trailing name with no value ignored rather than an index
		// error.
		for (int i = 0; i + 1 < params.length; i += 2) {
			if (params[i + 1] != null) {
				pairs.add(new BasicNameValuePair(params[i], params[i + 1]));
			}
		}
		return server.getURL(operation) + tail + "?" + URLEncodedUtils.format(pairs, "UTF-8");
	}

	/**
	 * The whole body is read before the status is checked, so the connection is released on
	 * success and on refusal alike.
	 */
	protected String call(HttpUriRequest request) throws IOException {
		HttpResponse response = hc.execute(request);
		HttpEntity entity = response.getEntity();
		// A body-less reply becomes "", which send reads as "the server does not have the file".
		String text = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
		int status = response.getStatusLine().getStatusCode();
		// Only exactly 200 counts as success; even 201 or 204 throws.
		if (status != 200) {
			throw new ServerRefusal(status, text);
		}
		return text;
	}

	/**
	 * 上传文件; check为true时先以MD5询问服务器, 服务器已有相同内容时不再传送(秒传)<br>
	 * progress返回false时取消上传, 返回null
	 */
	protected FileUploadResult send(ServerInfo server, File file, TransferProgress progress, boolean check, String appKey, String appSecret,
			String... params) throws NoSuchAlgorithmException, IOException {
		// Copied into an ArrayList because Arrays.asList is fixed-size and addAll on it would
		// throw.
		List<String> list = new ArrayList<String>(Arrays.asList(params));
		// md5 reads the whole file before any request, so an upload reads the file twice.
		Collections.addAll(list, "fileName", file.getName(), "md5", md5(file));
		String[] all = list.toArray(new String[list.size()]);
		FileUploadResult result = new FileUploadResult();
		if (check) {
			String text = call(new HttpPost(url(server, Operation.Upload, "/check", appKey, appSecret, all)));
			// A non-empty check reply is the stored record; nothing is sent, and quickTransfer
			// marks the result.
			if (text.length() > 0) {
				result.setFileInfo(gson.fromJson(text, FileInfo.class));
				result.setQuickTransfer(true);
				return result;
			}
		}
		final HttpPost post = new HttpPost(url(server, Operation.Upload, "", appKey, appSecret, all));
		// A one-element array lets the anonymous callback set a flag that the catch block below
		// reads.
		final boolean[] cancelled = new boolean[1];
		TransferProgress watch = progress == null ? null : new TransferProgress() {
			public boolean process(long transferedBytes) {
				if (progress.process(transferedBytes)) {
					return true;
				}
				//取消: 断开连接, 服务器丢弃未传完的文件
				cancelled[0] = true;
				// Aborting makes hc.execute inside call fail with an IOException, which is caught
				// below.
				post.abort();
				return false;
			}
		};
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("file", new ProgressFileBody(file, "application/octet-stream", watch));
		post.setEntity(entity);
		try {
			result.setFileInfo(gson.fromJson(call(post), FileInfo.class));
		} catch (IOException e) {
			// Once cancelled, any IOException gives null; otherwise the error, including
			// ServerRefusal, is rethrown.
			if (cancelled[0]) {
				return null;
			}
			throw e;
		}
		return result;
	}

	/**
	 * 下载文件到dstFile; 服务器无此文件时抛出FileExistException<br>
	 * progress返回false时停止下载, 返回已写入部分内容的dstFile
	 */
	protected File fetch(String url, File dstFile, TransferProgress progress) throws FileExistException, IOException {
		HttpGet get = new HttpGet(url);
		HttpResponse response = hc.execute(get);
		int status = response.getStatusLine().getStatusCode();
		// The 404 body is consumed to free the connection before FileExistException is thrown.
		if (status == 404) {
			EntityUtils.consume(response.getEntity());
			throw new FileExistException();
		} else if (status != 200) {
			throw new ServerRefusal(status, EntityUtils.toString(response.getEntity(), "UTF-8"));
		}
		InputStream in = response.getEntity().getContent();
		OutputStream out;
		try {
			out = new FileOutputStream(dstFile);
		} catch (IOException e) {
			//目标文件无法打开: 断开连接, 释放其占用的连接
			get.abort();
			throw e;
		}
		boolean cancelled = false;
		try {
			byte[] buffer = new byte[4096];
			long readBytes = 0;
			// The flag is tested before each read, so nothing more is read once progress returns
			// false.
			for (int l; !cancelled && (l = in.read(buffer)) != -1;) {
				out.write(buffer, 0, l);
				readBytes += l;
				// progress receives the running total, e.g. 4096 and then 8192 for two full reads;
				// with a null progress the download never cancels.
				cancelled = progress != null && !progress.process(readBytes);
			}
		} finally {
			// Closing out first keeps whatever was written; a cancelled download leaves a partial
			// dstFile.
			out.close();
			// abort drops the rest of the body instead of reading it; the normal path closes the
			// stream, which ends the response.
			if (cancelled) {
				get.abort();
			} else {
				in.close();
			}
		}
		return dstFile;
	}

	protected static String md5(File file) throws NoSuchAlgorithmException, IOException {
		DigestInputStream in = new DigestInputStream(new FileInputStream(file), MessageDigest.getInstance("MD5"));
		try {
			byte[] buffer = new byte[8192];
			// The loop only drives bytes through the digest; its empty body is intended.
			while (in.read(buffer) != -1) {
			}
		} finally {
			in.close();
		}
		// BigInteger(1, …) treats the digest as positive, and %032x pads to 32 hex digits,
		// restoring leading zeros that BigInteger drops.
		return String.format("%032x", new BigInteger(1, in.getMessageDigest().digest()));
	}
}
