package cn.talvoria.client;

import cn.talvoria.client.entity.FileInfo;
import cn.talvoria.client.entity.FileUploadResult;
import cn.talvoria.client.entity.ServerInfo;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.apache.http.client.ClientProtocolException;

/**
 * file pool文件操作接口
 *
 */
public interface FilePoolFileOperation {
	/**
	 * 上传本地文件至file pool, 该file pool的快捷访问路径设置为storageId
	 * @param storageId file pool名称
	 * @param dirArray 该文件所在目录在file pool中的快捷访问路径，创建后可以此路径访问
	 * @param replica  副本数
	 * @param userName 上传文件的用户名
	 * @param department 上传文件的用户部门
	 * @param file 待上传的文件
	 * @param mainServer 主服务器
	 * @return 
	 * @throws IOException 
	 * @throws NoSuchAlgorithmException 
	 */
	public FileInfo upload(String storageId, String[] dirArray, int replica, String userName, String department, File file, ServerInfo mainServer) throws NoSuchAlgorithmException, IOException;
	
	/**
	 * 下载文件
	 * @param storageId 下载文件所在的file pool名称
	 * @param fileId 待下载的文件ID
	 * @param dstFile 保存文件的本地路径
	 * @param userName 用户名
	 * @param department 用户部门
	 * @param mainServer 主服务器
	 * @return 
	 * @throws IOException 
	 * @throws ClientProtocolException 
	 */
	public File download(String storageId, String fileId, File dstFile, String userName, String department, ServerInfo mainServer) throws FileExistException, ClientProtocolException, IOException;
	
	/**
	 * 上传本地文件至file pool, 该file pool的快捷访问路径设置为storageId，
	 * 同时设置上传进度显示, 用户需要实现接口方法process, 当每上传一定量字节后，
	 * 该方法将被调用, 参数为已上传的字节数
	 * 
	 * @param storageId
	 * @param dirArray
	 * @param replica
	 * @param userName
	 * @param department
	 * @param file
	 * @param mainServer
	 * @param progress
	 * @return
	 * @throws IOException
	 * @throws NoSuchAlgorithmException 
	 */
	public FileInfo upload(String storageId, String[] dirArray, int replica, String userName, String department, File file, ServerInfo mainServer, TransferProgress progress) throws NoSuchAlgorithmException, IOException;
	
	/**
	 * 下载文件，同时设置下载进度显示, 用户需要实现接口方法process, 
	 * @param storageId 下载文件所在的file pool名称
	 * @param fileId 待下载的文件ID
	 * @param dstFile 保存文件的本地路径
	 * @param userName 用户名
	 * @param department 用户部门
	 * @param mainServer 主服务器
	 * @param progress 下载进进度显示
	 * @return
	 * @throws IOException 
	 * @throws ClientProtocolException 
	 */
	public File download(String storageId, String fileId, File dstFile, String userName, String department, ServerInfo mainServer, TransferProgress progress) throws FileExistException, ClientProtocolException, IOException;

	/**
	 * 获取文件分享链接
	 * @param storageId，文件所在的file pool名称
	 * @param fileId，文件ID
	 * @param userName，用户名
	 * @param department，用户部门
	 * @param mainServer，主服务器
	 * @return
	 */
	public String getFileShareURL(String storageId, String fileId, String userName, String department, ServerInfo mainServer);
	
	/**
	 * 秒传
	 * 上传本地文件至file pool
	 * 支持秒传，如果上传文件在云端已存在，FileUploadResult的isQuickTransfer为true
	 * @param storageId
	 * @param dirArray
	 * @param replica
	 * @param userName
	 * @param department
	 * @param file
	 * @param mainServer
	 * @return
	 * @throws IOException 
	 * @throws NoSuchAlgorithmException 
	 */
	FileUploadResult uploadWithCheck(String storageId, String[] dirArray, int replica, String userName, String department, File file, ServerInfo mainServer) throws NoSuchAlgorithmException, IOException;
	
	/**
	 * 秒传
	 * @param storageId
	 * @param dirArray
	 * @param replica
	 * @param userName
	 * @param department
	 * @param file
	 * @param mainServer
	 * @param progress
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws IOException
	 */
	FileUploadResult uploadWithCheck(String storageId, String[] dirArray, int replica, String userName, String department, File file, ServerInfo mainServer, TransferProgress progress) throws NoSuchAlgorithmException, IOException;
}
