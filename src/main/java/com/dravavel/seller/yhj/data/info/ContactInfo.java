/*
 * Holds a contact's name, phone and address, each empty by default.
 */
package com.dravavel.seller.yhj.data.info;

public class ContactInfo {

	public String name = "";
	public String phone = "";
	public String address = "";
	
}
