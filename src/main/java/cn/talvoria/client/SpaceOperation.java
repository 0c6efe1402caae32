package cn.talvoria.client;

import cn.talvoria.client.entity.FileInfo;
import cn.talvoria.client.entity.ServerInfo;
import cn.talvoria.client.entity.StorageSpace;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;

/**
 * 仓库操作类
 *
 */
public interface SpaceOperation {
	/**
	 * 创建仓库<br>
	 * spaceSize为0: 该仓库无总配额，即最多可用限额为该用户可用配额<br>
	 * spaceSize大于0: 该仓库总配额为设置值， 所有向该仓库上传的文件，总大小不可超过spaceSize<br>
	 * limitSize为0: 该仓存储上传文件，无单个文件限额, 该用户可用限额内的文件均可上传<br>
	 * limitSize大于0: 该仓库存储上传文件，单个文件限额为limitSize<br>
	 * 创建仓库时，由于无单个文件限额且无总配额，则仓库的最多可用限额为该用户的可用配额<br>
	 * 据此，创建仓库时，spaceSize默认为0，limitSize默认为该用户可用配额<br>
	 * @param storage
	 * @param userName
	 * @param department
	 * @param mainServer
	 * @return
	 * @throws ClientProtocolException 
	 * @throws SelfDefinedException 
	 * @throws UnsupportedEncodingException 
	 * @throws IOException 
	 */
	public StorageSpace createSpace(StorageSpace storage, String userName, String department, ServerInfo mainServer) throws UnsupportedEncodingException, SelfDefinedException, ClientProtocolException, IOException;
	
	/**
	 * 获取仓库存储的文件列表
	 * @param storageId
	 * @param userName
	 * @param department
	 * @param mainServer
	 * @return
	 * @throws StorageNotExist 
	 * @throws IOException 
	 * @throws ClientProtocolException 
	 */
	public List<FileInfo> getSpaceFileList(String storageId, String userName, String department, ServerInfo mainServer) throws ClientProtocolException, IOException, StorageNotExist;
	
	/**
	 * 删除仓库
	 * @param storageId
	 * @param userName
	 * @param department
	 * @param mainServer
	 * @return
	 * @throws IOException 
	 * @throws SelfDefinedException 
	 * @throws ParseException 
	 */
	public boolean destroySpace(String storageId, String userName, String department, ServerInfo mainServer) throws ParseException, SelfDefinedException, IOException;
	
	/**
	 * 删除仓库中存储的文件
	 * @param storageId
	 * @param userName
	 * @param department
	 * @param mainServer
	 * @return 
	 * @throws IOException 
	 * @throws SelfDefinedException 
	 * @throws ParseException 
	 */
	public boolean cleanSpaceFile(String storageId, String userName, String department, ServerInfo mainServer) throws ParseException, SelfDefinedException, IOException;
	
	/**
	 * 删除仓库中的某一个文件
	 * @param storageId
	 * @param fileId
	 * @param userName
	 * @param department
	 * @param mainServer
	 * @return
	 * @throws IOException 
	 * @throws ClientProtocolException 
	 * @throws SelfDefinedException 
	 * @throws ParseException 
	 */
	public boolean deleteFile(String storageId, String fileId, String userName, String department, ServerInfo mainServer) throws ClientProtocolException, IOException, ParseException, SelfDefinedException;
	
	/**
	 * 获取仓库信息
	 * @param storageId
	 * @param userName
	 * @param department
	 * @param mainServer
	 * @return
	 * @throws IOException 
	 * @throws ClientProtocolException 
	 * @throws ParseException 
	 * @throws StorageNotExist 
	 */
	public StorageSpace getStorage(String storageId, String userName, String department, ServerInfo mainServer) throws ClientProtocolException, IOException, ParseException, StorageNotExist;
	
	/**
	 * 批量创建仓库
	 * @param storageIds
	 * @param spaceSize
	 * @param limitSize
	 * @param userName
	 * @param department
	 * @param mainServer
	 * @return
	 * @throws SelfDefinedException
	 * @throws UnsupportedEncodingException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public List<StorageSpace> batchCreateSpace(List<String> storageIds, long spaceSize, long limitSize, String userName, String department, ServerInfo mainServer) throws IllegalArgumentException, SelfDefinedException, UnsupportedEncodingException, ClientProtocolException, IOException;
	
	/**
	 * 注意执行批量删除时，仓库里若存在文件，也会一并被删除。
	 * @param storageIds
	 * @param userName
	 * @param department
	 * @param mainServer
	 * @throws SelfDefinedException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public void batchDestorySpace(List<String> storageIds, String userName, String department, ServerInfo mainServer) throws SelfDefinedException, ClientProtocolException, IOException;

}
