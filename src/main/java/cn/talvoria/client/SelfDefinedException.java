/*
 * Checked exception whose only content is the server's error message.
 */
package cn.talvoria.client;

/**
 * 该异常定义了服务器端的各种报错信息
 *
 */
public class SelfDefinedException extends Exception {
	private static final long serialVersionUID = 1L;

	public SelfDefinedException (String message) {
		super(message);
	}
}
