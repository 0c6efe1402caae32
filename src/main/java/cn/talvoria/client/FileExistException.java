/*
 * Checked exception with no fields, declared by the download methods.
 */
package cn.talvoria.client;

/**
 * 该异常指服务器上文件不存在
 *
 */
public class FileExistException extends Exception {
	private static final long serialVersionUID = 1L;

}
