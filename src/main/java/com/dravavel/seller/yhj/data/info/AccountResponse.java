package com.dravavel.seller.yhj.data.info;

/**
 * The member profile (MEMBER_URL), as ProfileResponseListener parses it.
 */
public class AccountResponse {

	public String id;
	public String name;
	public String birthday;
	public String phoneNumber;
	public String idCard;
	public String email;

}
