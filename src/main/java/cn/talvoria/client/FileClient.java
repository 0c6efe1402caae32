/*
 * Hands out one shared HTTP client, with a pooled thread-safe connection manager, to the operation
 * objects that call the file server. getInstance builds the singleton once. Each getter creates
 * its operation object on first use and reuses it afterwards, and every operation object gets the
 * same client. release shuts down the connection pool that all of them share.
 */
package cn.talvoria.client;

import cn.talvoria.client.impl.FilePoolFileOperationImpl;
import cn.talvoria.client.impl.UserDefinedFileOperationImpl;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;

/**
 * 文件服务client
 *
 */
public class FileClient {
	//http client
	private HttpClient hc;

	//singleton
	private static FileClient client = null;
	//个人空间文件操作接口
	private UserSpaceFileOperation userDefined = null;
	//仓库操作接口
	private SpaceOperation spaceOperation = null;
	//file pool文件操作接口
	private FilePoolFileOperation poolOperation = null;
	
	//最大总连接数
	private final int maxTotal = 100;
	
	//default最大连接数
	private final int defaultMaxConnection = 20;
	
	/**
	 * Kept as a field so that release can shut down the pool that hc draws its connections from.
	 */
	private ThreadSafeClientConnManager cm;

	
	/**
	 * Private so that callers can only get an instance through getInstance.
	 */
	private FileClient() {
		cm = new ThreadSafeClientConnManager();
		cm.setMaxTotal(maxTotal);
		// Connections per target server are capped at 20 and the pool at 100, so five busy servers
		// can fill the whole pool.
		cm.setDefaultMaxPerRoute(defaultMaxConnection);
		
		hc = new DefaultHttpClient(cm);
		hc.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");
		hc.getParams().setParameter(CoreProtocolPNames.HTTP_ELEMENT_CHARSET, "UTF-8");
		// Connect timeout is 3000 ms, and both the content and header charsets are UTF-8.
		hc.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
	}
	
	/**
	 * Synchronized, so concurrent first calls cannot each construct their own client and pool.
	 */
	public static synchronized FileClient getInstance() {
		if (client == null) {
			client = new FileClient();
		}
		return client;
	}
	
	/**
	 * Closes the pooled connections used by every operation object this client returned, because
	 * they all share hc.
	 */
	public void release() {
		if ( null != cm ) {
			cm.shutdown();
		}
	}
	
	/**
	 * get user space operation interface
	 * @return
	 */
	public UserSpaceFileOperation getUserSpaceFileOperation() {
		if ( null == userDefined) {
			userDefined = new UserDefinedFileOperationImpl(hc);
		}
		return userDefined;
	}
	
	/**
	 * get space operation interface
	 * @return
	 */
	public SpaceOperation getSpaceOperation() {
		if ( null == spaceOperation) {
			// A second UserDefinedFileOperationImpl is created here on the same hc, separate from
			// the one behind getUserSpaceFileOperation.
			spaceOperation = new UserDefinedFileOperationImpl(hc);
		}
		return spaceOperation;
	}
	
	/**
	 * get file pool operation interface
	 * @return
	 */
	public FilePoolFileOperation getFilePoolFileOperation() {
		if ( null == poolOperation) {
			poolOperation = new FilePoolFileOperationImpl(hc);
		}
		return poolOperation;
	}
}
