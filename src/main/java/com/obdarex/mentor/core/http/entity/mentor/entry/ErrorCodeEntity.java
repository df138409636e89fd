/*
 * Wraps a single integer code as an entry whose type is set to -3 when it is constructed.
 */
package com.obdarex.mentor.core.http.entity.mentor.entry;

import com.obdarex.mentor.core.http.entity.mentor.BaseEntry;

public class ErrorCodeEntity extends BaseEntry {

	private int code;

	public ErrorCodeEntity() {
		super();
		// 错误码条目类型
		setType(-3);
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

}
