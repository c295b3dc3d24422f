// Stand-in for the SDK's device record (publico.entity.QvDevice): what the app and the cloud/device stand-ins pass about one device.
package com.taltalia.publico.entity;

public class QvDevice {
    private String ip = "";
    private String username = "";
    private String authCode = "";
    private int userId;
    private String umid = "";
    private String devName = "";
    private String password = "";
    private String dataEncodeKey = "";
    private String transparentBasedata = "";
    private String pwdExpiredTime = "";
    private int port;
    private int cgiPort;
    private int fromShare;
    private int isDefaultOutAuthcode = -1;
    private String defaultOutAuthcode = "";
    private int typeOfPwdEncrypted;
    private String oemid = "";
    private String powers = "";

    public QvDevice() {
    }

    public QvDevice(String ip, String username, String authCode, int userId, String umid, String devName,
                    String password, String dataEncodeKey, String transparentBasedata) {
        this.ip = ip;
        this.username = username;
        this.authCode = authCode;
        this.userId = userId;
        this.umid = umid;
        this.devName = devName;
        this.password = password;
        this.dataEncodeKey = dataEncodeKey;
        this.transparentBasedata = transparentBasedata;
    }

    public String getIp() { return ip; }
    public void setIp(String ip) { this.ip = ip; }
    public void setUsername(String username) { this.username = username; }
    public String getAuthCode() { return authCode; }
    public void setAuthCode(String authCode) { this.authCode = authCode; }
    public String getUmid() { return umid; }
    public void setUmid(String umid) { this.umid = umid; }
    public String getDevName() { return devName; }
    public void setDevName(String devName) { this.devName = devName; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getDataEncodeKey() { return dataEncodeKey; }
    public void setDataEncodeKey(String dataEncodeKey) { this.dataEncodeKey = dataEncodeKey; }
    public String getTransparentBasedata() { return transparentBasedata; }
    public void setTransparentBasedata(String transparentBasedata) { this.transparentBasedata = transparentBasedata; }
    /** Expiry of the dynamic password, in the text form the app's DateUtils reads. */
    public String getPwdExpiredTime() { return pwdExpiredTime; }
    public void setPwdExpiredTime(String pwdExpiredTime) { this.pwdExpiredTime = pwdExpiredTime; }
    public void setPort(int port) { this.port = port; }
    public int getCgiPort() { return cgiPort; }
    public void setCgiPort(int cgiPort) { this.cgiPort = cgiPort; }
    public int getFromShare() { return fromShare; }
    public void setFromShare(int fromShare) { this.fromShare = fromShare; }
    public int getIsDefaultOutAuthcode() { return isDefaultOutAuthcode; }
    public void setIsDefaultOutAuthcode(int isDefaultOutAuthcode) { this.isDefaultOutAuthcode = isDefaultOutAuthcode; }
    public String getDefaultOutAuthcode() { return defaultOutAuthcode; }
    public void setDefaultOutAuthcode(String defaultOutAuthcode) { this.defaultOutAuthcode = defaultOutAuthcode; }
    /** 1 when getPassword() holds the auth code encrypted with the SDK's password cipher. */
    public int getTypeOfPwdEncrypted() { return typeOfPwdEncrypted; }
    public void setTypeOfPwdEncrypted(int typeOfPwdEncrypted) { this.typeOfPwdEncrypted = typeOfPwdEncrypted; }
    public String getOemid() { return oemid; }
    public void setOemid(String oemid) { this.oemid = oemid; }
    public String getPowers() { return powers; }
    public void setPowers(String powers) { this.powers = powers; }
}
