package com.dravavel.seller.yhj.api.config;

import android.content.Context;

import java.io.InputStream;
import java.io.StringReader;
import java.util.Properties;

/**
 * The app's settings, read from assets/config.properties by init(Context). Until then the getters
 * answer with the built-in defaults below (the same values the asset holds).
 */
public class AppConfigManager {

    private static final String DEFAULTS = "baseUrl=http://127.0.0.1:18080\n"
            + "memberUrl=http://127.0.0.1:18080/member\nsmsUrl=http://127.0.0.1:18080/sms\n"
            + "mallUrl=http://127.0.0.1:18080/mall\nversionUrl=http://127.0.0.1:18080/app\n"
            + "serviceUrl=http://127.0.0.1:18080\nresourceUrl=http://127.0.0.1:18080/resource\n"
            + "appName=yhj-seller\nappKey=test-app-key\nappSecret=test-app-secret\n"
            + "merchantKey=test-merchant-key\nmerchantSecret=test-merchant-secret\n"
            + "terminalKey=0123456789ABCDEFFEDCBA9876543210\n"
            + "ftpHost=127.0.0.1\nftpPort=18021\nftpUser=pos\nftpPassword=pos123\n"
            + "serverHost=127.0.0.1\nserverPort=18583\n";

    private static AppConfigManager instance;

    private final Properties props = new Properties();

    private AppConfigManager() {
        try {
            props.load(new StringReader(DEFAULTS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized AppConfigManager getInstance() {
        if (instance == null) {
            instance = new AppConfigManager();
        }
        return instance;
    }

    public void init(Context context) {
        try {
            InputStream in = context.getAssets().open("config.properties");
            try {
                props.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getBaseUrl() { return props.getProperty("baseUrl"); }
    public String getMemberUrl() { return props.getProperty("memberUrl"); }
    public String getSmsUrl() { return props.getProperty("smsUrl"); }
    public String getMallUrl() { return props.getProperty("mallUrl"); }
    public String getVersionUrl() { return props.getProperty("versionUrl"); }
    public String getServiceUrl() { return props.getProperty("serviceUrl"); }
    public String getResourceUrl() { return props.getProperty("resourceUrl"); }
    public String getAppName() { return props.getProperty("appName"); }
    public String getAppKey() { return props.getProperty("appKey"); }
    public String getAppSecret() { return props.getProperty("appSecret"); }
    public String getMerchantKey() { return props.getProperty("merchantKey"); }
    public String getMerchantSecret() { return props.getProperty("merchantSecret"); }
    public String getTerminalKey() { return props.getProperty("terminalKey"); }
    public String getFtpHost() { return props.getProperty("ftpHost"); }
    public String getFtpPort() { return props.getProperty("ftpPort"); }
    public String getFtpUser() { return props.getProperty("ftpUser"); }
    public String getFtpPassword() { return props.getProperty("ftpPassword"); }
    public String getServerHost() { return props.getProperty("serverHost"); }
    public String getServerPort() { return props.getProperty("serverPort"); }
}
