/*
 * Holds one beneficiary as plain string fields with getters and setters. It implements
 * Serializable so that BenDetailAdapter can pass a whole record as an Intent extra.
 * verification_status is compared to "1" to decide whether the Verify label appears, and remitid
 * and id are sent as request parameters.
 */
package com.lanlevel;

import java.io.Serializable;

public class BenDetailsBinder implements Serializable{

	String remitid;
	String remit_nmbr;
	String id;
	String name;
	String mobile;
	String accnt_nmber;
	String ifsc_code;
	String verification_status;

	public String getRemitid() {
		return remitid;
	}

	public void setRemitid(String remitid) {
		this.remitid = remitid;
	}

	public String getRemit_nmbr() {
		return remit_nmbr;
	}

	public void setRemit_nmbr(String remit_nmbr) {
		this.remit_nmbr = remit_nmbr;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAccnt_nmber() {
		return accnt_nmber;
	}

	public void setAccnt_nmber(String accnt_nmber) {
		this.accnt_nmber = accnt_nmber;
	}

	public String getIfsc_code() {
		return ifsc_code;
	}

	public void setIfsc_code(String ifsc_code) {
		this.ifsc_code = ifsc_code;
	}

	public String getVerification_status() {
		return verification_status;
	}

	public void setVerification_status(String verification_status) {
		this.verification_status = verification_status;
	}
}
