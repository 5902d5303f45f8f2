/*
 * Drives the mPOS over the registered IO streams and turns its asynchronous callbacks into
 * Messages for one MessageListener. A sale runs in order: startTransaction shows the amount and
 * waits for a card, and the card-check reply leads to either requestPin or startPboc. Those
 * replies parse the card data and build both the JSON payload and the MAC input. calculateMac then
 * has the device compute the MAC over that input, and its reply returns the serial number, amount,
 * payload and MAC together. Card, PIN and payload values live in fields of the single instance
 * between calls, so each step depends on the one before it.
 */
package com.dravavel.seller.yhj.pos.mpos;

import android.os.Message;

import com.dravavel.seller.yhj.pos.callback.MessageListener;
import com.dravavel.seller.yhj.pos.support.MathUtils;
import com.dravavel.seller.yhj.pos.support.PosUtils;
import com.nexgo.oaf.api.MposInstructApi;
import com.nexgo.oaf.apiv2.APIProxy;
import com.nexgo.oaf.apiv2.CallBackCardInterface;
import com.nexgo.oaf.apiv2.CallBackDeviceInterface;
import com.nexgo.oaf.apiv2.CallBackKeyInterface;
import com.nexgo.oaf.apiv2.CallBackPeripheralInterface;
import com.nexgo.oaf.apiv2.RequestCardInterface;
import com.nexgo.oaf.apiv2.RequestDeviceInterface;
import com.nexgo.oaf.apiv2.RequestKeyInterface;
import com.nexgo.oaf.apiv2.RequestPeripheralInterface;
import com.nexgo.oaf.apiv2impl.entity.UpdateProgress;
import com.nexgo.oaf.datahub.device.display.MultiLineAttributes;
import com.nexgo.oaf.datahub.device.mpos.DateTime;
import com.nexgo.oaf.datahub.device.mpos.DeviceInfo;
import com.nexgo.oaf.datahub.device.mpos.ResultCalculationMAC;
import com.nexgo.oaf.datahub.device.mpos.WorkingKeys;
import com.nexgo.oaf.datahub.device.paymentmedium.CheckCardBean;
import com.nexgo.oaf.datahub.device.paymentmedium.PowerOnICCardBean;
import com.nexgo.oaf.datahub.device.paymentmedium.StartPbocOptionAttribute;
import com.nexgo.oaf.datahub.device.pin.ResultInputAmount;
import com.nexgo.oaf.datahub.device.pin.ResultInputPIN;
import com.nexgo.oaf.datahub.io.message.Result1LLVar;
import com.nexgo.oaf.datahub.util.ByteUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class PosController implements CallBackCardInterface, CallBackDeviceInterface, CallBackKeyInterface,
    CallBackPeripheralInterface {

    /**
     * Lazily created singleton; its constructor registers it as the callback for all four API
     * proxies, so every device reply lands in this one object.
     */
    private static PosController instance = null;

    /**
     * Must be set before any request is sent, because every reply handler calls listener.onMessage
     * directly.
     */
    private MessageListener listener;                       // 消息监听

    private RequestPeripheralInterface peripheralApi;
    private RequestDeviceInterface deviceApi;
    private RequestCardInterface cardApi;
    private RequestKeyInterface keyApi;

    private String serialNumber;                            // 交易请求传入的流水号，随mac结果返回
    private String cardNumber;                              // 卡号
    private String track2;                                  // 二磁道信息
    /**
     * Both PIN values start empty and are overwritten by each PIN reply or PBOC reply.
     */
    private String pinWithCardNo = "";                      // 卡号加密pin值
    private String defaultPin = "";                         // 全0加密pin值
    private String amount;                                  // 交易金额
    private String macData;                                 // 当作参数传入mac的计算
    private String jsonData;                                // 随mac结果返回的格式化参数

    private PosController() {
        peripheralApi = APIProxy.getPeripheral(this);
        deviceApi = APIProxy.getDevice(this);
        cardApi = APIProxy.getCard(this);
        keyApi = APIProxy.getKey(this);
    }

    public static PosController getInstance() {
        if (instance == null) {
            instance = new PosController();
        }
        return instance;
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    /**
     * Must run before any request, because all API calls travel over these streams; PosManager
     * calls it only after a successful connection.
     */
    public void initIO(InputStream is, OutputStream os) {
        MposInstructApi.getDefaultAdapter().mposRegistIO(0, is, os);
    }

    // 获取设备信息
    protected void queryDeviceInfo() {
        // Each request method pauses on the calling thread before sending (400 ms here), so these
        // methods block their caller.
        PosUtils.sleepQuietly(400L);
        deviceApi.requestDeviceInfo();
    }

    // 返回设备信息
    @Override public void onReceiveDeviceInfo(DeviceInfo deviceInfo) {
        // Reply to queryDeviceInfo: what 0 with the DeviceInfo in obj and no arg1.
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = deviceInfo;
        listener.onMessage(msg);
    }

    // 更新工作秘钥
    protected void updateWorkingKeys(WorkingKeys.WorkingKey[] workingKeys) {
        PosUtils.sleepQuietly(400L);
        keyApi.requestUpdateWorkingKey(0, 2, workingKeys);
    }

    // 更新工作秘钥回调
    @Override public void onReceiveUpdateWorkingKey(int result) {
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = result;
        listener.onMessage(msg);
    }

    // 开始交易
    protected void startTransaction(String transAmount, String orderNumber) {
        // Both values are kept for later steps: the PBOC amount, the JSON payload, the MAC input
        // and the final result map.
        this.amount = transAmount;
        this.serialNumber = orderNumber;

        //显示交易界面
        PosUtils.sleepQuietly(400L);
        // Text lines, row numbers and type values are paired by array index.
        showMultiLine(30, new String[] { "消费", "交易金额", transAmount + "元", "请插入IC卡或刷卡" },
            new int[] { 1, 2, 3, 4 }, new int[] { 2, 3, 1, 2 });
        PosUtils.sleepQuietly(200L);
        //检测磁条或ic卡
        cardApi.requestCheckCard(1 << 2 | 1 << 1 | 1 << 0, 30, 0, 3);
    }

    // 检卡结果
    @Override public void onReceiveCheckCard(CheckCardBean checkCardBean) {
        // Types 1 and 33 keep track 2 and the card number and report 1 (go to the PIN step), type
        // 2 reports 2 (go to PBOC), and type 0 reports 0 (reset). Any other type also sends arg1
        // 0.
        Message msg = Message.obtain();
        msg.what = 2;
        switch (checkCardBean.getCardType()) {
            case 0:
                msg.arg1 = 0;
                break;
            case 1:
                // Track 2 arrives as hex-encoded ASCII, so "3132" becomes "12".
                this.track2 = ByteUtils.asciiByteArray2String(ByteUtils.hexString2ByteArray(checkCardBean.getTrack2()));
                this.cardNumber = checkCardBean.getCardNumber();
                msg.arg1 = 1;
                break;
            case 2:
                msg.arg1 = 2;
                break;
            case 33:
                this.track2 = ByteUtils.asciiByteArray2String(ByteUtils.hexString2ByteArray(checkCardBean.getTrack2()));
                this.cardNumber = checkCardBean.getCardNumber();
                msg.arg1 = 1;
                break;
            default:
                break;
        }
        listener.onMessage(msg);
    }

    // 请求输入pin
    protected void requestPin() {
        // Reads cardNumber, which only a card-check reply of type 1 or 33 sets, so this must
        // follow such a reply.
        PosUtils.sleepQuietly(500L);
        //显示请输入PIN和确认键继续的界面
        showMultiLine(30, new String[] { "请持卡人输入密码：", "确认键继续..." }, new int[] { 2, 5 }, new int[] { 3, 1 });

        byte[] pinBuffer = cardNumber.getBytes();
        PosUtils.sleepQuietly(100L);
        peripheralApi.requestAppointInputPIN(0x1D, 3, 0, 1, 1, pinBuffer);
    }

    // 启动PBOC
    protected void startPboc() {
        // The authorised amount is the stored amount multiplied by 100 and then left-padded with
        // zeros; "12.50" gives 1250 before padding. startTransaction must have set amount first.
        StartPbocOptionAttribute pbocOptionAttribute = new StartPbocOptionAttribute();
        pbocOptionAttribute.setPbocProcess(0x06);
        // 强制联机
        pbocOptionAttribute.setCompulsoryOnlineId(1);
        // 授权金额
        pbocOptionAttribute.setAuthAccount(PosUtils.padLeftZeros(String.valueOf(MathUtils.multiplyToInt(amount, "100"))));
        pbocOptionAttribute.setCustomTradeType(0);
        // 启动PBOC
        PosUtils.sleepQuietly(400L);
        cardApi.requestPbocStartOption(pbocOptionAttribute);
    }

    // 密码输入结果
    @Override public void onReceiveAppointInputPIN(ResultInputPIN resultInputPin) {
        // Reply to requestPin: result 0 splits the PIN data, builds the payload and MAC input and
        // reports 0; result 1 reports 1; any other result, or a JSON error, reports -1.
        Message msg = Message.obtain();
        msg.what = 3;

        try {
            byte[] pindata = resultInputPin.getData();
            int result = resultInputPin.getResult();// 键盘输入结果
            System.out.println("---PIN----->" + result);
            if (result == 0x00) {   // 成功
                String pin = ByteUtils.byteArray2HexString(pindata).toUpperCase();

                // 16 returned bytes give 32 hex characters: the first 16 become pinWithCardNo and
                // the last 16 become defaultPin. With 16 characters or fewer, the whole string
                // becomes pinWithCardNo and defaultPin is cleared, so no value from an earlier
                // card remains.
                if (pin.length() > 16) {
                    this.pinWithCardNo = pin.substring(0, 16);  // 前16个为PinBlock
                    this.defaultPin = pin.substring(16, pin.length());   // 其余为全0加密pin值
                } else {
                    this.pinWithCardNo = pin;
                    this.defaultPin = "";
                }

                // 拼装返回的data数据
                JSONObject object = new JSONObject();
                object.put("cardNo", cardNumber);
                object.put("cardType", "00");
                object.put("defaultPin", defaultPin);
                object.put("pinWithCardNO", pinWithCardNo);
                object.put("track2", track2);
                object.put("sourcePinMode", "01");
                object.put("amount", amount);
                // jsonData and macData stay in their fields until calculateMac and its reply use
                // them. The MAC input repeats the payload values in the same order, but with the
                // amount multiplied by 100, and PosUtils.padToBlock8 combines them.
                jsonData = object.toString();

                // 拼装用于计算mac的数据
                macData = PosUtils.padToBlock8(cardNumber, "00", defaultPin, pinWithCardNo,
                    track2, "01", String.valueOf(MathUtils.multiplyToInt(amount, "100")));

                msg.arg1 = 0;
            } else if (result == 0x01) {
                msg.arg1 = 1;
            } else {
                msg.arg1 = -1;  // 其他错误
            }

            // 通知界面
            listener.onMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println(e.getMessage());

            // A failed JSON build still notifies the listener with -1, so PosManager resets the
            // device instead of the sale stalling.
            msg.arg1 = -1;
            listener.onMessage(msg);
        }
    }

    // 拿到pboc流程结果
    @Override public void onReceivePbocStartOption(byte[] bytes) {
        // Reply to startPboc, laid out as a 2-byte length, the track 2 ASCII bytes, a second
        // 2-byte length and the field 55 TLV bytes. More than 8 bytes are parsed, a non-null array
        // of 8 bytes or fewer reports 1, and null or a bad length reports -1.
        Message msg = Message.obtain();
        msg.what = 4;

        try {
            if (bytes != null && bytes.length > 8) {

                int track2len = ByteUtils.bcdByteArray2Int(bytes[0], bytes[1]);
                // The upper bound leaves room for the second length pair: in a 50-byte reply
                // track2len may be at most 46, which puts offset at 48, and bytes 48 and 49 still
                // exist.
                if (track2len < 0 || track2len > bytes.length - 4) {
                    msg.arg1 = -1;
                    listener.onMessage(msg);
                    return;
                }
                byte[] track2Bytes = new byte[track2len];
                // If the first two bytes read as 37, track 2 is bytes 2 to 38 and the field 55
                // length sits in bytes 39 and 40.
                System.arraycopy(bytes, 2 , track2Bytes, 0, track2len);
                track2 = ByteUtils.asciiByteArray2String(track2Bytes).toUpperCase();
                System.out.println("---二磁道信息--->" + track2.length() + "------>" + bytes.length);

                // 由于mpos回调信息是拼接字符，算法如下：
                // 1.取两个byte，并且转换为int值，代表磁道信息长度
                // 2.根据第一步长度，截取对应值byte为磁道二信息
                // 3.再在截取完磁道信息后，接着取两个byte转换int值，代表55域的长度
                // 4.按该长度截取出55域数据

                int offset = 2 + track2len;     // 偏移量
                int DcDatalen = ByteUtils.bcdByteArray2Int(bytes[offset], bytes[offset + 1]);
                // The field 55 length must fit after the second length pair; in the 50-byte case
                // with offset 48 it can only be 0.
                if (DcDatalen < 0 || DcDatalen > bytes.length - offset - 2) {
                    msg.arg1 = -1;
                    listener.onMessage(msg);
                    return;
                }
                byte[] DcDataBytes = new byte[DcDatalen];
                System.arraycopy(bytes, offset + 2, DcDataBytes, 0, DcDatalen);
                String dc55Data = ByteUtils.byteArray2HexString(DcDataBytes).toUpperCase();
                System.out.println("---55域数据----->" + dc55Data.length());

                // 按照标签把每一块的值都取出来（IC卡号、有效期等）
                cardNumber = ByteUtils.decodingTLV(dc55Data, "5A");
                cardNumber = cardNumber.replaceAll("[a-zA-Z]", "");  // 去除卡号中的字母
                System.out.println("---IC卡号-------->" + cardNumber.length());
                String expireDate = ByteUtils.decodingTLV(dc55Data, "5F24");
                System.out.println("---IC有效期------->" + expireDate);
                // For this path both PIN values come from tags DF36 and BF36 in the device reply,
                // not from requestPin.
                pinWithCardNo = ByteUtils.decodingTLV(dc55Data, "DF36");
                System.out.println("---卡号加密pin值--->");
                defaultPin = ByteUtils.decodingTLV(dc55Data, "BF36");
                System.out.println("---全0加密pin值---->");
                String IcNumber = ByteUtils.decodingTLV(dc55Data, "5F34");
                System.out.println("---主账号序列号---->" + IcNumber);

                // 按标签拼接55域数据
                StringBuffer sb = new StringBuffer();
                // Field 55 is rebuilt from this fixed tag list in this order, each tag passed to
                // PosUtils.formatTlv with its length string, so this list sets the output order
                // and not the card.
                sb.append(PosUtils.formatTlv(dc55Data, "9F26", "08"))
                    .append(PosUtils.formatTlv(dc55Data, "9F27", "01"))
                    .append(PosUtils.formatTlv(dc55Data, "9F10", "13"))
                    .append(PosUtils.formatTlv(dc55Data, "9F36", "02"))
                    .append(PosUtils.formatTlv(dc55Data, "9F37", "04"))
                    .append(PosUtils.formatTlv(dc55Data, "95", "05"))
                    .append(PosUtils.formatTlv(dc55Data, "9A", "03"))
                    .append(PosUtils.formatTlv(dc55Data, "9C", "01"))
                    .append(PosUtils.formatTlv(dc55Data, "9F02", "06"))
                    .append(PosUtils.formatTlv(dc55Data, "5F2A", "02"))
                    .append(PosUtils.formatTlv(dc55Data, "9F1A", "02"))
                    .append(PosUtils.formatTlv(dc55Data, "9F03", "06"))
                    .append(PosUtils.formatTlv(dc55Data, "82", "02"))
                    .append(PosUtils.formatTlv(dc55Data, "9F33", "03"));
                String DcData = sb.toString();
                System.out.println("---拼接的55域----->" + DcData.length());

                // 拼装返回的data数据
                JSONObject object = new JSONObject();
                object.put("cardNo", cardNumber);
                // "01" here differs from the "00" that the PIN path writes.
                object.put("cardType", "01");
                object.put("defaultPin", defaultPin);
                object.put("pinWithCardNO", pinWithCardNo);
                object.put("track2", track2);
                object.put("sourcePinMode", "01");
                object.put("IcNumber", IcNumber);   // IC序列号
                object.put("Expire", expireDate);   // IC有效期
                object.put("DcData", DcData);       // icData
                object.put("amount", amount);
                jsonData = object.toString();

                // Compared with the PIN path, the MAC input adds the sequence number, the expiry
                // date and the rebuilt field 55 before the amount multiplied by 100, matching the
                // extra JSON keys.
                macData = PosUtils.padToBlock8(cardNumber, "01", defaultPin, pinWithCardNo,
                    track2, "01", IcNumber, expireDate, DcData, String.valueOf(MathUtils.multiplyToInt(amount, "100")));
                System.out.println("------------>" + macData.length());
                msg.arg1 = 0;

            } else if (bytes != null && bytes.length <= 8) {
                msg.arg1 = 1;
            } else {
                msg.arg1 = -1;  // 其他错误
            }

            // 通知界面
            listener.onMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println(e.getMessage());

            msg.arg1 = -1;
            listener.onMessage(msg);
        }
    }

    // 计算mac
    protected void calculateMac() {
        // macData is set only by a successful PIN or PBOC reply, so this must come after one of
        // them.
        byte[] macStrBuffer = ByteUtils.string2ASCIIByteArray(macData);
        System.out.println("---macStr--->" + macStrBuffer.length);

        PosUtils.sleepQuietly(400L);
        cardApi.requestCalculationMAC(0, 2, 0, macStrBuffer);
    }

    // 计算mac返回值
    @Override public void onReceiveCalculationMAC(ResultCalculationMAC resultCalculationMAC) {
        // State 0 attaches a map of the serial number, amount, JSON payload and uppercase hex MAC.
        // Any other state is sent alone in arg1 with obj left null, and MessageStateHandler passes
        // both to MACCallBack.
        int result = resultCalculationMAC.getState();
        Message msg = Message.obtain();
        msg.what = 5;
        msg.arg1 = result;

        if (result == 0) {
            String byteArray2HexString = ByteUtils.byteArray2HexString(resultCalculationMAC.getMac()).toUpperCase();
            Map<String,String> map = new HashMap<>();
            map.put("implementSerialNumber", serialNumber);
            map.put("amount",amount);
            map.put("data",jsonData);
            map.put("mac",byteArray2HexString);

            msg.obj = map;
        }

        listener.onMessage(msg);
    }

    // 多行显示
    protected void showMultiLine(int timeout, String[] message, int[] rowNumberArray, int[] typeArray) {
        // Unlike the request methods, this sends without a pause, and the device's acknowledgement
        // goes to onReceiveShowMultiLine, which does nothing.
        MultiLineAttributes multiLineAttributes = PosUtils
            .buildMultiLineAttributes(timeout, message, rowNumberArray, typeArray);
        deviceApi.onShowMultiLine(multiLineAttributes);
    }

    // 重置
    protected void resetMPos() {
        // PosManager calls this after a card-check reply of type 0 and after a PIN or PBOC reply
        // of 1 or -1.
        PosUtils.sleepQuietly(400L);
        deviceApi.requestResetMPos();
    }


    /**
     * The callbacks from here on are required by the four interfaces but take no action, so those
     * replies are dropped and the listener never sees them.
     */
    @Override public void onReceiveDesByTmsKey(byte[] bytes) {
        
    }

    @Override public void onReceiveSetDefaultDisplay(int i) {
        
    }

    @Override public void onReceiveShowMultiLine(boolean b) {
        
    }

    @Override public void onReceivePosDataAndTime(DateTime dateTime) {
        
    }

    @Override public void onReceiveReset() {
        
    }

    @Override public void onReceiveUpdateMasterKey(int i) {
        
    }

    @Override public void onReceiveUpdatePrivateKey(int i) {
        
    }

    @Override public void onReceiveLoadEncryptMKey(int i) {
        
    }

    @Override public void onReceiveSetPosTerminal(int i) {
        
    }

    @Override public void onReceiveProcess(UpdateProgress updateProgress) {
        
    }

    @Override public void onReceiveUpdatePosAppAndFirmware(int i) {
        
    }

    @Override public void onReceiveUpdateCore(int i) {
        
    }

    @Override public void onReceiveCloseCheckCard(int i) {
        
    }

    @Override public void onReceiveAppointInputAmount(ResultInputAmount resultInputAmount) {
        
    }

    @Override public void onReceivePower(PowerOnICCardBean powerOnICCardBean) {
        
    }

    @Override public void onReceiveSendApdu(Result1LLVar result1LlVar) {
        
    }

    @Override public void onReceiveIccState(byte[] bytes) {
        
    }

    @Override public void onReceiveSetPKCertificate(Result1LLVar result1LlVar) {

    }

    @Override public void onReceivePbocStartQPBOCOption(byte[] bytes) {
        
    }

    @Override public void onReceivePbocSetAID(Result1LLVar result1LlVar) {
        
    }

    @Override public void onReceivePbocSetPublicKey(Result1LLVar result1LlVar) {
        
    }

    @Override public void onReceivePbocSecondAuthorize(byte[] bytes) {
        
    }

    @Override public void onReceiveDataEncryptionAndDecrypt(Result1LLVar result1LlVar) {
        
    }

    @Override public void onReceiveCheckMAC(int i) {
        
    }
}
