/*
 * Checked exception that carries only a detail message.
 */
package ykl.meipa.com.exception;

/**
 * 网络不可用异常
 *
 */
public class NetWorkException extends Exception{

	public NetWorkException(String detailMessage) {
		super(detailMessage);
	}
	
}
