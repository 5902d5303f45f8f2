/*
 * Persists a ContactInfo's name, phone and address in the "user_account" SharedPreferences and
 * reads them back. Each non-empty value passes through UrlCipher with the same key in both
 * directions. saveAccount and loadAccount must agree on the preference keys: the name goes under
 * "user_name", the phone under "user_token" and the address under "push_id".
 */
package com.dravavel.seller.yhj.account.auth;

import android.content.Context;
import android.content.SharedPreferences;
import com.dravavel.seller.yhj.data.info.ContactInfo;
import com.dravavel.seller.yhj.util.UrlCipher;

public class AccountStorage {
    // Non-empty values are stored encrypted in the "user_account" preferences
    public static void saveAccount(Context context, ContactInfo account) {
        // A null or empty field stays "" rather than being encrypted, so loadAccount can tell an
        // unset value from stored ciphertext.
        String encryptedName = "";
        if (account.name != null && !"".equals(account.name)) {
            encryptedName = UrlCipher.encrypt(account.name, "CHANGEME");
        }

        String encryptedPhone = "";
        if (account.phone != null && !"".equals(account.phone)) {
            encryptedPhone = UrlCipher.encrypt(account.phone, "CHANGEME");
        }

        String encryptedAddress = "";
        if (account.address != null && !"".equals(account.address)) {
            encryptedAddress = UrlCipher.encrypt(account.address, "CHANGEME");
        }

        SharedPreferences shared = context.getSharedPreferences(
                "user_account", 0);
        SharedPreferences.Editor edit = shared.edit();
        edit.putString("user_name", encryptedName);
        edit.putString("user_token", encryptedPhone);
        edit.putString("push_id", encryptedAddress);
        // commit() writes synchronously, and all three keys are overwritten together, so a field
        // cleared to null replaces any earlier value with "".
        edit.commit();

    }

    public static ContactInfo loadAccount(Context context) {
        ContactInfo account = new ContactInfo();
        SharedPreferences shared = context.getSharedPreferences(
                "user_account", 0);
        // A missing key defaults to "", which is returned as it is without a decrypt call.
        account.name = shared.getString("user_name", "");
        if (!"".equals(account.name))
            account.name = UrlCipher.decrypt(account.name, "CHANGEME");
        account.phone = shared.getString("user_token", "");
        if (!"".equals(account.phone))
            account.phone = UrlCipher.decrypt(account.phone, "CHANGEME");
        account.address = shared.getString("push_id", "");
        if (!"".equals(account.address))
            account.address = UrlCipher.decrypt(account.address, "CHANGEME");
        return account;
    }
}
