/*
 * Reads local system details: whole text files, the eth0 hardware address from sysfs, and the
 * first non-loopback IP address among the network interfaces. Both lookups return null on failure
 * instead of throwing a checked exception.
 */
package com.selvarel.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class SystemInfo {
    /**
     * 读取文件
     *
     * @param file 文件
     * @return 读取的内容
     * @throws java.io.IOException IO异常
     */
    public static String readFile(String file) throws IOException {
        StringBuffer fileData = new StringBuffer(1000);
        BufferedReader reader = new BufferedReader(new FileReader(file));
        char[] buf = new char[1024];
        int numRead;

        // Reads in 1024-char chunks until end of stream; numRead limits each copy so stale chars
        // from an earlier chunk are not appended.
        while ((numRead = reader.read(buf)) != -1) {
            String readData = String.valueOf(buf, 0, numRead);
            fileData.append(readData);
        }

        reader.close();
        return fileData.toString();
    }

    /**
     * 获取mac地址，只获取eth0接口的mac地址
     *
     * @return mac地址
     */
    public static String getMacAddress() {
        String macAdd = null;
        try {
            // Uppercases the text and keeps the first 17 characters, six two-digit hex bytes with
            // five colons, which drops the trailing newline; a shorter file makes substring throw.
            macAdd = SystemInfo.readFile("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return macAdd;
    }

    /**
     * 获取本地ip地址
     *
     * @return 合法的ip地址
     */
    public static String getIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first non-loopback address in enumeration order, which may be
                    // IPv4 or IPv6 depending on interface order.
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            System.out.println("WifiPreference IpAddress" + ex.toString());
        }
        return null;
    }
}
