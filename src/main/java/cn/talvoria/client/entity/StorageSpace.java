/*
 * Storage-space record whose six fields are all marked for Gson, so all of them are read and
 * written when Gson is limited to exposed fields. The sizes are longs.
 */
package cn.talvoria.client.entity;

import com.google.gson.annotations.Expose;

import java.util.Date;

/**
 * 仓库实体类, 与文件服务器端entity中的StorageSpace类字段一一对应<br>
 *
 */
public class StorageSpace {
	/**
	 * Expose only filters fields when Gson is built to exclude unannotated ones, and every field
	 * here carries it.
	 */
	@Expose
	private String storageId;
	@Expose
	private Date createDate;
	@Expose
	private String owner;
	/**
	 * Per SpaceOperation, 0 means no total quota, so the space is bounded only by the user's own
	 * quota.
	 */
	@Expose
	private long spaceSize;
	@Expose
	private long logicUsedSize;
	/**
	 * Per SpaceOperation, 0 means no per-file size limit.
	 */
	@Expose
	private long limitSize;
	
	public String getStorageId() {
		return storageId;
	}
	public void setStorageId(String storageId) {
		this.storageId = storageId;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public long getSpaceSize() {
		return spaceSize;
	}
	public void setSpaceSize(long spaceSize) {
		this.spaceSize = spaceSize;
	}
	public long getLogicUsedSize() {
		return logicUsedSize;
	}
	public void setLogicUsedSize(long logicUsedSize) {
		this.logicUsedSize = logicUsedSize;
	}
	public long getLimitSize() {
		return limitSize;
	}
	public void setLimitSize(long limitSize) {
		this.limitSize = limitSize;
	}
}
