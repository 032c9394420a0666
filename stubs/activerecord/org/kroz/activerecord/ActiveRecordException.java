// Stand-in for the org.kroz.activerecord library, which no registry serves: the error its calls throw.
package org.kroz.activerecord;

public class ActiveRecordException extends Exception {

	public ActiveRecordException(String message, Throwable cause) {
		super(message, cause);
	}
}
