/*
 * Uploads to and downloads from a file pool over HTTP by turning each call into the name-value
 * pairs taken by the inherited send, fetch and url helpers. All public upload and uploadWithCheck
 * overloads funnel into one private send and differ only in the progress callback and the check
 * flag. Plain upload unwraps the FileInfo from the result. Downloads and share links put the first
 * argument in the URL path.
 */
package cn.talvoria.client.impl;

import cn.talvoria.client.FileExistException;
import cn.talvoria.client.FilePoolFileOperation;
import cn.talvoria.client.Operation;
import cn.talvoria.client.StorageType;
import cn.talvoria.client.TransferProgress;
import cn.talvoria.client.entity.FileInfo;
import cn.talvoria.client.entity.FileUploadResult;
import cn.talvoria.client.entity.ServerInfo;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.apache.http.client.HttpClient;

/**
 * file pool文件操作的实现<br>
 * 参数顺序按调用方: download(文件ID, file pool名称, ...), getFileShareURL(文件ID, file pool名称, ...);
 * userName、department两个参数为应用的appKey及appSecret
 *
 */
public class FilePoolFileOperationImpl extends HttpFileOperation implements FilePoolFileOperation {
	/**
	 * Storage type code, sent as storageType with every upload from this class.
	 */
	private static final String TYPE = String.valueOf(StorageType.FILEPOOL.getValue());

	public FilePoolFileOperationImpl(HttpClient hc) {
		super(hc);
	}

	public FileInfo upload(String storageId, String[] dirArray, int replica, String userName, String department, File file, ServerInfo mainServer) throws NoSuchAlgorithmException, IOException {
		return upload(storageId, dirArray, replica, userName, department, file, mainServer, null);
	}

	public FileInfo upload(String storageId, String[] dirArray, int replica, String userName, String department, File file, ServerInfo mainServer, TransferProgress progress) throws NoSuchAlgorithmException, IOException {
		FileUploadResult result = send(storageId, dirArray, replica, userName, department, file, mainServer, progress, false);
		// A null result from send becomes null here rather than an exception, so callers must
		// check for null.
		return result == null ? null : result.getFileInfo();
	}

	public FileUploadResult uploadWithCheck(String storageId, String[] dirArray, int replica, String userName, String department, File file, ServerInfo mainServer) throws NoSuchAlgorithmException, IOException {
		return send(storageId, dirArray, replica, userName, department, file, mainServer, null, true);
	}

	public FileUploadResult uploadWithCheck(String storageId, String[] dirArray, int replica, String userName, String department, File file, ServerInfo mainServer, TransferProgress progress) throws NoSuchAlgorithmException, IOException {
		return send(storageId, dirArray, replica, userName, department, file, mainServer, progress, true);
	}

	/**
	 * Here the interface's userName and department arrive as appKey and appSecret.
	 */
	private FileUploadResult send(String pool, String[] dirArray, int replica, String appKey, String appSecret, File file, ServerInfo server, TransferProgress progress, boolean check) throws NoSuchAlgorithmException, IOException {
		// Directories are joined with "/", so {"a","b"} becomes path "a/b", and a null array sends
		// null for path. The replica count goes as its decimal string.
		return send(server, file, progress, check, appKey, appSecret, "storageType", TYPE, "storageId", pool, "path", dirArray == null ? null : String.join("/", dirArray),
				"replica", String.valueOf(replica));
	}

	public File download(String storageId, String fileId, File dstFile, String userName, String department, ServerInfo mainServer) throws FileExistException, IOException {
		return download(storageId, fileId, dstFile, userName, department, mainServer, null);
	}

	public File download(String storageId, String fileId, File dstFile, String userName, String department, ServerInfo mainServer, TransferProgress progress) throws FileExistException, IOException {
		// The first argument goes into the URL path after the download base. The second is passed
		// to url as the storageId parameter along with the app credentials.
		return fetch(url(mainServer, Operation.Download, "/" + storageId, userName, department, "storageId", fileId), dstFile, progress);
	}

	public String getFileShareURL(String storageId, String fileId, String userName, String department, ServerInfo mainServer) {
		return mainServer.getURL(Operation.ProxyDownload) + "/" + storageId;
	}
}
