/*
 * Holds one specialist's search result as a plain value object: id, user name, true name, field,
 * an online flag and a serivceQueue string, each read and replaced through its own getter and
 * setter, with no checks or derived values.
 */
package cn.talvoria.smackx.consultant.entity;

public class SearchSpecialistEntity {
	private String spid;
	private String spTruename;
	private String spusername;
	private String field;
	private String serivceQueue;
	private boolean isOnline;
	
	/**
	 * Arguments come in the order spid, spusername, field, spTruename, isOnline, which differs
	 * from the field order; serivceQueue is not taken here and stays null until setSerivceQueue is
	 * called.
	 */
	public SearchSpecialistEntity(String spid,
			String spusername, String field, String spTruename,
			boolean isOnline) {
		super();
		this.setSpid(spid);
		this.setSpusername(spusername);
		this.setField(field);
		this.setSpTruename(spTruename);
		this.setOnline(isOnline);
	}
	public void setSpid(String spid) {
		this.spid = spid;
	}
	public String getSpid() {
		return spid;
	}
	public void setSpusername(String spusername) {
		this.spusername = spusername;
	}
	public String getSpusername() {
		return spusername;
	}
	public void setField(String field) {
		this.field = field;
	}
	public String getField() {
		return field;
	}
	public void setSerivceQueue(String serivceQueue) {
		this.serivceQueue = serivceQueue;
	}
	public String getSerivceQueue() {
		return serivceQueue;
	}
	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}
	public boolean isOnline() {
		return isOnline;
	}
	public void setSpTruename(String spTruename) {
		this.spTruename = spTruename;
	}
	public String getSpTruename() {
		return spTruename;
	}
	
}
