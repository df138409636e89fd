/*
 * Carries a phone number, an email and an address as a contact entry, each set and read through
 * plain accessors. The constructor marks the entry with type -1 through the inherited setType.
 */
package com.obdarex.mentor.core.http.entity.mentor.entry;

import com.obdarex.mentor.core.http.entity.mentor.BaseEntry;

/**
 * @ClassName: (ContactInfoEntity)
 * @Description: 联系方式
 */
public class ContactInfoEntity extends BaseEntry {

	private String phone;
	private String email;
	private String address;

	public ContactInfoEntity() {
		super();
		// 联系方式条目类型
		setType(-1);
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}
}
