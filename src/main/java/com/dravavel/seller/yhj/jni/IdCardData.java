package com.dravavel.seller.yhj.jni;

/**
 * The details read from a payer's ID card. The names are the request parameters they are sent
 * under.
 */
public class IdCardData {
	public String name;
	public String sex;
	public String nation;
	public String birthdate;
	public String address;
	public String idNo;
	public String organize;
	public String validity;
	public String devicesn;
}
