package com.dravavel.seller.yhj.data.info;

/**
 * Company registration form, under the keys the server takes (RegisterRequest2).
 */
public class RegisterInfo {

	public String companyPersonalName;
	public String province;
	public String region;
	public String contactName;
	public String contactPhone;
	public String website;
	public String recommendPeople;

}
