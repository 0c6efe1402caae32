/*
 * Checked exception for a storage that is missing, created with or without a message.
 */
package cn.talvoria.client;

/**
 * 该异常指服务器上该user的storage不存在
 *
 */
public class StorageNotExist extends Exception {
	private static final long serialVersionUID = 1L;
	
	public StorageNotExist() {
		
	}
	
	public StorageNotExist(String message) {
		super(message);
	}
}
