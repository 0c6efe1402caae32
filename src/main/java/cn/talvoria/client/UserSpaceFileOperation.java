package cn.talvoria.client;

import cn.talvoria.client.entity.FileInfo;
import cn.talvoria.client.entity.FileUploadResult;
import cn.talvoria.client.entity.ServerInfo;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;

/**
 * 个人空间文件操作接口
 */
public interface UserSpaceFileOperation {
    /**
     * 上传本地文件至文件服务器
     * 
     * @param storageId 仓库ID子目录名称
     * @param path 需要上传的文件在仓库中（不包括仓库ID）的存放路径（绝对路径），可以此路径访问
     * @param userName 上传文件的用户名
     * @param department 上传文件的用户部门
     * @param file 待上传的文件
     * @param mainServer 主服务器
     * @return 
     * @throws IOException 
     * @throws NoSuchAlgorithmException 
     * @throws ParseException 
     * @throws SelfDefinedException 
     */
    public FileInfo upload(String storageId, String path, String userName, String department, File file, ServerInfo mainServer) throws NoSuchAlgorithmException, IOException,StorageNotExist, ParseException, SelfDefinedException ;
    
    
    /**
     * 下载文件
     * @param storageId 下载文件所在的子目录
     * @param path 待下载的文件在云仓库中的绝对路径（相对仓库）
     * @param dstFile 保存文件的本地路径
     * @param userName 用户名
     * @param department 用户部门
     * @param mainServer 主服务器
     * @return 
     * @throws IOException 
     * @throws ClientProtocolException 
     */
    public File download(String storageId, String path, File dstFile, String userName, String department, ServerInfo mainServer) throws FileExistException, ClientProtocolException, IOException;
    
    /**
     * 上传本地文件至文件服务器
     * 同时设置上传进度显示, 用户需要实现接口方法process, 当每上传一定量字节后，
     * 该方法将被调用, 参数为已上传的字节数
     * 
     * @param storageId 仓库ID子目录名称
     * @param path 需要上传的文件在仓库中（不包括仓库ID）的存放路径（绝对路径），可以此路径访问
     * @param userName 上传文件的用户名
     * @param department 上传文件的用户部门
     * @param file 待上传的文件
     * @param mainServer 主服务器
     * @param progress 上传进度显示
     * @return 
     * @throws IOException 
     * @throws StorageNotExist
     */
    public FileInfo upload(String storageId, String path, String userName, String department, File file, ServerInfo mainServer, TransferProgress progress) throws NoSuchAlgorithmException, IOException,StorageNotExist;
    
    /**
     * 下载文件，同时设置下载进度显示, 用户需要实现接口方法process, 
     * @param storageId 下载文件所在的子目录
     * @param path 待下载的文件在云仓库中的绝对路径（相对仓库）
     * @param dstFile 保存文件的本地路径
     * @param userName 用户名
     * @param department 用户部门
     * @param mainServer 主服务器
     * @param progress 下载进进度显示
     * @return
     * @throws IOException 
     * @throws ClientProtocolException 
     */
    public File download(String storageId, String path, File dstFile, String userName, String department, ServerInfo mainServer, TransferProgress progress) throws FileExistException, ClientProtocolException, IOException;
    /**
     * 获取文件分享链接
     * @param storageId，文件所在的仓库ID
     * @param path，文件在仓库中的路径
     * @param userName，用户名
     * @param department，用户部门
     * @param mainServer，主服务器
     * @return
     */
    public String getFileShareURL(String storageId, String path, String userName, String department, ServerInfo mainServer);
    /**
     * 秒传
     * 上传本地文件至文件服务器
     * 支持秒传，如果上传文件在云端已存在，FileUploadResult的isQuickTransfer方法将返回true
     * 
     * @param storageId 仓库ID子目录名称
     * @param path 需要上传的文件在仓库中（不包括仓库ID）的存放路径（绝对路径），可以此路径访问
     * @param userName 上传文件的用户名
     * @param department 上传文件的用户部门
     * @param file 待上传的文件
     * @param mainServer 主服务器
     * @return 
     * @throws IOException 
     * @throws StorageNotExist
     * @throws NoSuchAlgorithmException
     * @throws SelfDefinedException 
     * @throws ParseException 
     */
    FileUploadResult uploadWithCheck(String storageId, String path, String userName, String department, File file, ServerInfo mainServer) throws NoSuchAlgorithmException, IOException, StorageNotExist, ParseException, SelfDefinedException;
    
    /**
     * 秒传
     * 上传本地文件至文件服务器
     * 支持秒传，如果上传文件在云端已存在，FileUploadResult的isQuickTransfer方法将返回true
     * 
     * @param storageId 仓库ID子目录名称
     * @param path 需要上传的文件在仓库中（不包括仓库ID）的存放路径（绝对路径），可以此路径访问
     * @param userName 上传文件的用户名
     * @param department 上传文件的用户部门
     * @param file 待上传的文件
     * @param mainServer 主服务器
     * @param progress 上传进度显示
     * @return 
     * @throws IOException 
     * @throws StorageNotExist
     * @throws NoSuchAlgorithmException
     * @throws SelfDefinedException 
     * @throws ParseException 
     */
    FileUploadResult uploadWithCheck(String storageId, String path, String userName, String department, File file, ServerInfo mainServer, TransferProgress progress) throws NoSuchAlgorithmException, IOException, StorageNotExist, ParseException, SelfDefinedException;
}
