/*
 * Holds one file record returned by the file server; Gson fills the five fields from the JSON
 * reply, and only getters are offered, so instances are read-only to callers.
 */
package cn.talvoria.client.entity;

import com.google.gson.annotations.Expose;

/**
 * 文件实体类, 与文件服务器端的文件记录字段对应<br>
 *
 */
public class FileInfo {
	@Expose
	private String recordId;
	@Expose
	private String fileName;
	@Expose
	private long fileSize;
	//file pool中的快捷访问路径
	@Expose
	private String path;
	//副本数
	@Expose
	private int replica;

	public String getRecordId() {
		return recordId;
	}
	public String getFileName() {
		return fileName;
	}
	public long getFileSize() {
		return fileSize;
	}
	public String getPath() {
		return path;
	}
	public int getReplica() {
		return replica;
	}
}
