/*
 * Holds up to five candidate strings for each ID card field and joins the non-empty ones into a
 * comma-separated value. clear, which the constructor also runs, fills every slot with an empty
 * string. Callers fill slots through the public arrays and read the joined values through the
 * getters.
 */
package scan.idcard.reg;

public class ScanRecord {
	/**
	 * Length of every field array, and the number of slots clear resets.
	 */
	public static final int SIZE = 5;
	public String name[] = new String[SIZE];
	public String sex[] = new String[SIZE];
	public String nation[] = new String[SIZE];
	public String birth[] = new String[SIZE];
	public String address[] = new String[SIZE];
	public String idNumber[] = new String[SIZE];
	public String issuer[] = new String[SIZE];
	public String validFrom[] = new String[SIZE];
	public String validTo[] = new String[SIZE];

	/**
	 * 保存备注信息
	 */
	public String remark;

	public ScanRecord() {
		clear();
	}

	public void clear() {
		for (int i = 0; i < SIZE; i++) {
			name[i] = "";
			sex[i] = "";
			nation[i] = "";
			birth[i] = "";
			address[i] = "";
			idNumber[i] = "";
			issuer[i] = "";
			validFrom[i] = "";
			validTo[i] = "";
		}
		remark = "";
	}
	
	/**
	 * Skips empty slots and joins the rest in index order with commas, returning null when every
	 * slot is empty. Example: "", "A", "", "B", "" gives "A,B".
	 */
	public String getName() {
		String strName = null;
		for (String str: name) {
			// An empty slot carries the previous result forward, so leading empty slots leave it
			// null and no extra comma is added.
			if ("".equals(str)) {
				str = strName;
			} else {
				if (strName != null) {
					str = strName + "," + str;
				}
			}
			strName = str;
		}
		return strName;
	}

	/**
	 * Same join as getName, over sex.
	 */
	public String getSex() {
		String strSex = null;
		for (String str: sex) {
			if ("".equals(str)) {
				str = strSex;
			} else {
				if (strSex != null) {
					str = strSex + "," + str;
				}
			}
			strSex = str;
		}
		return strSex;
	}

	public String getNation() {
		String strNation = null;
		for (String str: nation) {
			if ("".equals(str)) {
				str = strNation;
			} else {
				if (strNation != null) {
					str = strNation + "," + str;
				}
			}
			strNation = str;
		}
		return strNation;
	}

	public String getBirth() {
		String strBirth = null;
		for (String str: birth) {
			if ("".equals(str)) {
				str = strBirth;
			} else {
				if (strBirth != null) {
					str = strBirth + "," + str;
				}
			}
			strBirth = str;
		}
		return strBirth;
	}

	public String getAddress() {
		String strAddress = null;
		for (String str: address) {
			if ("".equals(str)) {
				str = strAddress;
			} else {
				if (strAddress != null) {
					str = strAddress + "," + str;
				}
			}
			strAddress = str;
		}
		return strAddress;
	}

	/**
	 * Same join as getName; a single filled slot is returned alone, with no comma.
	 */
	public String getIdNumber() {
		String strIdNumber = null;
		for (String str: idNumber) {
			if ("".equals(str)) {
				str = strIdNumber;
			} else {
				if (strIdNumber != null) {
					str = strIdNumber + "," + str;
				}
			}
			strIdNumber = str;
		}
		return strIdNumber;
	}

	public String getIssuer() {
		String strIssuer = null;
		for (String str: issuer) {
			if ("".equals(str)) {
				str = strIssuer;
			} else {
				if (strIssuer != null) {
					str = strIssuer + "," + str;
				}
			}
			strIssuer = str;
		}
		return strIssuer;
	}

	public String getValidFrom() {
		String strValidFrom = null;
		for (String str: validFrom) {
			if ("".equals(str)) {
				str = strValidFrom;
			} else {
				if (strValidFrom != null) {
					str = strValidFrom + "," + str;
				}
			}
			strValidFrom = str;
		}
		return strValidFrom;
	}

	/**
	 * Same join as getName; returns null when every validTo slot is empty.
	 */
	public String getValidTo() {
		String strValidTo = null;
		for (String str: validTo) {
			if ("".equals(str)) {
				str = strValidTo;
			} else {
				if (strValidTo != null) {
					str = strValidTo + "," + str;
				}
			}
			strValidTo = str;
		}
		return strValidTo;
	}

	
}
