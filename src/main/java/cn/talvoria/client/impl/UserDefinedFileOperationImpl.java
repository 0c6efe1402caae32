/*
 * Handles personal-space files and the space lifecycle (create, list, query, clean, destroy) over
 * HTTP through the inherited send, fetch, call and url helpers. Every upload goes through one
 * private upload that maps a server refusal with status 404 to StorageNotExist and any other
 * status to SelfDefinedException. Space queries use GET and map only 404, while space actions use
 * POST and turn every refusal into SelfDefinedException. Replies are JSON parsed with the
 * inherited gson, except the boolean actions, which parse the plain body.
 */
package cn.talvoria.client.impl;

import cn.talvoria.client.FileExistException;
import cn.talvoria.client.Operation;
import cn.talvoria.client.SelfDefinedException;
import cn.talvoria.client.SpaceOperation;
import cn.talvoria.client.StorageNotExist;
import cn.talvoria.client.StorageType;
import cn.talvoria.client.TransferProgress;
import cn.talvoria.client.UserSpaceFileOperation;
import cn.talvoria.client.entity.FileInfo;
import cn.talvoria.client.entity.FileUploadResult;
import cn.talvoria.client.entity.ServerInfo;
import cn.talvoria.client.entity.StorageSpace;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

/**
 * 个人空间文件操作及仓库操作的实现<br>
 * 参数顺序按调用方(FileManager): upload(上传用户, 仓库ID, ...), download(文件记录ID, 下载用户, ...),
 * getFileShareURL(文件记录ID, null, ...), deleteFile(文件记录ID, 仓库ID或空, ...);
 * userName、department两个参数为应用的appKey及appSecret
 *
 */
public class UserDefinedFileOperationImpl extends HttpFileOperation implements UserSpaceFileOperation, SpaceOperation {
	/**
	 * Storage type code, sent as storageType with each upload from this class.
	 */
	private static final String TYPE = String.valueOf(StorageType.PERSIST.getValue());

	public UserDefinedFileOperationImpl(HttpClient hc) {
		super(hc);
	}

	public FileInfo upload(String storageId, String path, String userName, String department, File file, ServerInfo mainServer) throws NoSuchAlgorithmException, IOException, StorageNotExist, SelfDefinedException {
		// The path argument is what goes out as the storageId parameter, and check is off.
		return upload(path, userName, department, file, mainServer, null, false).getFileInfo();
	}

	public FileInfo upload(String storageId, String path, String userName, String department, File file, ServerInfo mainServer, TransferProgress progress) throws NoSuchAlgorithmException, IOException, StorageNotExist {
		try {
			FileUploadResult result = upload(path, userName, department, file, mainServer, progress, false);
			return result == null ? null : result.getFileInfo();
		} catch (SelfDefinedException e) {
			// This overload does not declare SelfDefinedException, so a refusal other than 404
			// reaches the caller as an IOException with the same message and cause.
			throw new IOException(e.getMessage(), e);
		}
	}

	public FileUploadResult uploadWithCheck(String storageId, String path, String userName, String department, File file, ServerInfo mainServer) throws NoSuchAlgorithmException, IOException, StorageNotExist, SelfDefinedException {
		return upload(path, userName, department, file, mainServer, null, true);
	}

	public FileUploadResult uploadWithCheck(String storageId, String path, String userName, String department, File file, ServerInfo mainServer, TransferProgress progress) throws NoSuchAlgorithmException, IOException, StorageNotExist, SelfDefinedException {
		return upload(path, userName, department, file, mainServer, progress, true);
	}

	/**
	 * spaceId receives the public methods' path argument. A 404 from the server means the space is
	 * missing, and every other refusal status is reported as SelfDefinedException with the
	 * server's message.
	 */
	private FileUploadResult upload(String spaceId, String appKey, String appSecret, File file, ServerInfo server, TransferProgress progress, boolean check) throws NoSuchAlgorithmException, IOException, StorageNotExist, SelfDefinedException {
		try {
			return send(server, file, progress, check, appKey, appSecret, "storageType", TYPE, "storageId", spaceId);
		} catch (ServerRefusal e) {
			if (e.status == 404) {
				throw new StorageNotExist(e.getMessage());
			}
			throw new SelfDefinedException(e.getMessage());
		}
	}

	public File download(String storageId, String path, File dstFile, String userName, String department, ServerInfo mainServer) throws FileExistException, IOException {
		return download(storageId, path, dstFile, userName, department, mainServer, null);
	}

	public File download(String storageId, String path, File dstFile, String userName, String department, ServerInfo mainServer, TransferProgress progress) throws FileExistException, IOException {
		// The first argument becomes the path segment after the download base, and the second
		// argument is not part of the request.
		return fetch(url(mainServer, Operation.Download, "/" + storageId, userName, department), dstFile, progress);
	}

	//分享链接以普通HTTP GET即可下载
	public String getFileShareURL(String storageId, String path, String userName, String department, ServerInfo mainServer) {
		return mainServer.getURL(Operation.ProxyDownload) + "/" + storageId;
	}

	public StorageSpace createSpace(StorageSpace storage, String userName, String department, ServerInfo mainServer) throws SelfDefinedException, IOException {
		// Owner, total size and upload limit go as decimal strings to the create action, and the
		// JSON reply is parsed into a new StorageSpace.
		return gson.fromJson(space("create", userName, department, mainServer, "owner", storage.getOwner(),
				"spaceSize", String.valueOf(storage.getSpaceSize()), "limitSize", String.valueOf(storage.getLimitSize())), StorageSpace.class);
	}

	//storageIds为各仓库的所有者, 每人创建一个仓库
	public List<StorageSpace> batchCreateSpace(List<String> storageIds, long spaceSize, long limitSize, String userName, String department, ServerInfo mainServer) throws SelfDefinedException, IOException {
		// These checks run before any request: a null or empty owner list or a negative size
		// throws IllegalArgumentException, while zero sizes pass.
		if (storageIds == null || storageIds.isEmpty() || spaceSize < 0 || limitSize < 0) {
			throw new IllegalArgumentException("storageIds is empty or size is negative");
		}
		// Owners go as one comma-joined value, so ["u1","u2"] becomes "u1,u2". The TypeToken keeps
		// the List element type that erasure would otherwise hide from gson.
		return gson.fromJson(space("batchCreate", userName, department, mainServer, "owner", String.join(",", storageIds),
				"spaceSize", String.valueOf(spaceSize), "limitSize", String.valueOf(limitSize)), new TypeToken<List<StorageSpace>>(){}.getType());
	}

	public List<FileInfo> getSpaceFileList(String storageId, String userName, String department, ServerInfo mainServer) throws IOException, StorageNotExist {
		// This is a GET to the space path plus "/list", and a 404 surfaces as StorageNotExist.
		return gson.fromJson(get("/list", storageId, userName, department, mainServer), new TypeToken<List<FileInfo>>(){}.getType());
	}

	public StorageSpace getStorage(String storageId, String userName, String department, ServerInfo mainServer) throws IOException, StorageNotExist {
		return gson.fromJson(get("/get", storageId, userName, department, mainServer), StorageSpace.class);
	}

	public boolean deleteFile(String storageId, String fileId, String userName, String department, ServerInfo mainServer) throws IOException, SelfDefinedException {
		// The first argument is sent as recordId and the second as storageId, in the call order
		// this class expects. parseBoolean gives true only for a body of "true" in any letter
		// case, and any other reply gives false.
		return Boolean.parseBoolean(space("deleteFile", userName, department, mainServer, "recordId", storageId, "storageId", fileId));
	}

	public boolean cleanSpaceFile(String storageId, String userName, String department, ServerInfo mainServer) throws SelfDefinedException, IOException {
		return Boolean.parseBoolean(space("clean", userName, department, mainServer, "storageId", storageId));
	}

	public boolean destroySpace(String storageId, String userName, String department, ServerInfo mainServer) throws SelfDefinedException, IOException {
		return Boolean.parseBoolean(space("destroy", userName, department, mainServer, "storageId", storageId));
	}

	public void batchDestorySpace(List<String> storageIds, String userName, String department, ServerInfo mainServer) throws SelfDefinedException, IOException {
		// The reply is not read, but a refusal still throws SelfDefinedException. The ids are
		// comma-joined as in batchCreateSpace, and the list must not be null.
		space("batchDestroy", userName, department, mainServer, "storageId", String.join(",", storageIds));
	}

	//仓库查询, 仓库不存在时抛出StorageNotExist
	private String get(String tail, String storageId, String appKey, String appSecret, ServerInfo server) throws IOException, StorageNotExist {
		try {
			// storageId is passed to url with the credentials, and refusals other than 404 are
			// rethrown unchanged.
			return call(new HttpGet(url(server, Operation.Space, tail, appKey, appSecret, "storageId", storageId)));
		} catch (ServerRefusal e) {
			if (e.status == 404) {
				throw new StorageNotExist(e.getMessage());
			}
			throw e;
		}
	}

	//仓库操作, 服务器拒绝时抛出SelfDefinedException
	private String space(String action, String appKey, String appSecret, ServerInfo server, String... params) throws SelfDefinedException, IOException {
		try {
			// params are name-value pairs in order, handed to url after the credentials, and the
			// action name becomes the last path segment.
			return call(new HttpPost(url(server, Operation.Space, "/" + action, appKey, appSecret, params)));
		} catch (ServerRefusal e) {
			throw new SelfDefinedException(e.getMessage());
		}
	}
}
