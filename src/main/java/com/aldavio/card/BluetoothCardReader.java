/*
 * Wraps a Bluetooth card reader and a camera-based ID card recognizer behind methods that return
 * an int status, 1 for success and -1 for failure. The reader side keeps static state that every
 * instance shares. initDevice installs the channel and builds the protocol, GsmCard and
 * SimCardOperator objects on it, and initialize reconnects, handshakes and moves initState to 1.
 * Nearly every device call then checks that initState is 1, takes the DeviceUtil lock, forwards to
 * one of those objects, releases the lock and passes the result back. The recognizer side forwards
 * to a per-instance IdCardScanner without checking initState or taking the lock. ID card reading
 * chains detection, a raw read, parsing and conversion of the photo into a bitmap file.
 */
package com.aldavio.card;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import cn.com.selnorio.idcr.DecodeWlt;

import java.io.FileOutputStream;

import scan.idcard.reg.IdCardScanner;
import slam.ajni.DeviceUtil;
import slam.ajni.IDCardInfo;
import slam.ajni.IdCardDecoder;
import slam.ajni.Psam_information_cls;

/**
 * 蓝牙读卡设备操作类
 */
public class BluetoothCardReader {
    /**
     * getVersion copies this string as raw bytes into the caller's buffer when the requested type
     * is above 0x05, without asking the reader.
     */
    private static final String VERSION          = "2015.04.10-17:30:00";
    private static final String LOG_TAG          = "BlueMethod";
    /**
     * 读卡器通道
     */
    private static BluetoothLink device                = null;
    /**
     * 读卡器协议
     */
    private static DeviceProtocol cardCommands   = null;
    /**
     * SIM卡读写(IMSI/短信中心)
     */
    private static GsmCard MCE                   = null;
    /**
     * SIM卡操作类
     */
    private static SimCardOperator RCC           = null;
    /**
     * 设备初始化状态 -1:未初始化 0:初始化中 1:已初始化
     */
    protected static byte initState              = -1;
    /**
     * Held per instance, unlike the static reader fields, and used by every recognizer method from
     * initScanner onward; none of those methods consult initState or the lock.
     */
    private IdCardScanner obj = null;


    /**
     * 蓝牙读卡器构造器
     */
    public BluetoothCardReader() {
        // The field starts null, so construction always fetches the scanner through getInstance,
        // and the recognizer methods rely on it being set from then on.
        if(null == this.obj){
            this.obj = IdCardScanner.getInstance();
        }
    }

    /**
     * 初始化读卡操作器
     * @param bleDevice 设备通道信息
     */
    public void initDevice(BluetoothLink bleDevice) {
        // These fields are static, so the new channel applies to every instance. initState is left
        // as is, so initialize reconnects and handshakes over the new channel only while the state
        // is -1, for example after disconnect.
        device = bleDevice;
        //------协议栈初始化
        if (null != cardCommands) {
            cardCommands = null;
        }
        // GsmCard and SimCardOperator below both take this protocol object, so it has to be built
        // first, and all three then talk over the same channel.
        cardCommands = new DeviceProtocol(bleDevice);
        //------初始化SIM卡读写
        if (null != MCE) {
            MCE = null;
        }
        MCE = new GsmCard(cardCommands);
        //------初始化SIM卡操作类
        if (null != RCC) {
            RCC = null;
        }
        RCC = new SimCardOperator(cardCommands);
    }

    public void initLibDir(String filePath) {
        // The path goes straight to the scanner with no state check or lock, so this can be called
        // before or after the reader is initialized.
        obj.setLicense(filePath);
        Log.i(LOG_TAG," initLibDir ok!");
    }


    /**
     * @brief 设备初始化
     * @comment 重新建立蓝牙连接并与读卡器握手
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int initialize() {
        // Stays -1 when the lock is not obtained, when the reconnect fails or when an exception is
        // thrown. Otherwise it becomes the handshake result, or 1 when the reader was already set
        // up.
        int res = -1;
        try {
            // If the lock is not obtained, nothing is touched and -1 is returned.
            if (DeviceUtil.acquireLock()) {
                Log.e(LOG_TAG, "Mini_init mInitok = " + initState);
                // Only state -1 reconnects. At state 0 or 1 the lock is released and 1 is returned
                // at once, without any traffic to the reader.
                if (initState == -1) {
                    // State 0 marks an attempt in progress while the lock is held, and the catch
                    // block below uses it to decide whether to reset the state and release the
                    // lock.
                    initState = 0;
                    // reconnect closes the old link, waits 500 ms and connects again.
                    if (!device.reconnect()) {
                        Log.e(LOG_TAG, "连接蓝牙设备失败!");
                        DeviceUtil.unlock();
                        // Going back to -1 lets the next initialize try the whole reconnect again.
                        initState = -1;
                    } else {
                        // initState becomes 1 only when the handshake returns exactly 1. Any other
                        // value leaves the reader uninitialized and is also what the caller gets
                        // back.
                        int handshake = cardCommands.handshake();
                        if (handshake == 1) {
                            initState = 1;
                        } else {
                            initState = -1;
                        }
                        res = handshake;
                        DeviceUtil.unlock();
                    }
                } else {
                    DeviceUtil.unlock();
                    res = 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Example: if initDevice was never called, device is null, so reconnect throws after
            // the state was set to 0. The state is then reset, the lock released and -1 returned.
            if (initState == 0) {
                initState = -1;
                DeviceUtil.unlock();
            }
        }
        return res;
    }

    /**
     * @brief 断开设备
     * @comment 关闭通道并重置初始化状态
     * @return 始终返回1
     */
    public int disconnect() {
        // Needs no lock and works in any state. Resetting initState to -1 makes every device
        // method refuse until initialize reconnects and handshakes again.
        if (null != device) {
            device.disconnect();
        }
        initState = -1;
        return 1;
    }

    /**
     * 查询蓝牙连接状态
     * @return -1：查询失败 1：连接正常
     */
    public int queryStatus() {
        try {
            // Only a fully initialized reader is queried. The handshake is sent again and its raw
            // result returned, and initState is not changed even when that result is not 1.
            if (initState == 1) {
                if (DeviceUtil.acquireLock()) {
                    try {
                        return cardCommands.handshake();
                    } finally {
                        // finally releases the lock even when the handshake throws. The exception
                        // then reaches the outer catch and the method returns -1.
                        DeviceUtil.unlock();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 获取版本信息
     * @param type 版本信息类型, 大于0x05时返回SDK版本
     * @param version 返回数据缓冲区
     * @comment 获取读卡器的版本信息
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int getVersion(byte type, byte[] version) {
        // Starts at 1, so the SDK branch succeeds even when the reader is not initialized.
        int res = 1;

        // type is a signed byte. Values 0x06 to 0x7F take the SDK branch, while 0x05 and below,
        // including negative values such as (byte) 0x80, go to the reader.
        if (type > 0x05) {
            // sdk version
            byte[] t = VERSION.getBytes();
            // This copy sits outside the try block, so the version buffer must hold at least the
            // string's bytes or arraycopy throws to the caller. No terminator is written after the
            // copied bytes.
            System.arraycopy(t, 0, version, 0, t.length);
        } else {
            try {
                if (initState == 1) {
                    if (DeviceUtil.acquireLock()) {
                        // The reader's status is passed back unchanged, so values other than 1 and
                        // -1 can reach the caller.
                        res = cardCommands.getVersion(type, version);
                        DeviceUtil.unlock();
                    } else {
                        res = -1;
                    }
                } else {
                    res = -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                res = -1;
            }
        }
        return res;
    }

    /**
     * @brief 获取读卡器电源信息
     * @param devInfo 设备信息
     * @param bat 电量
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int readInfo(byte[] devInfo, short[] bat) {
        // Same guard as most device methods: the state must be 1 and the lock obtained, and the
        // protocol result is then passed through. Every other path, including an exception, yields
        // -1.
        try {
            if (initState == 1) {
                if (DeviceUtil.acquireLock()) {
                    // devInfo and bat are output arrays that the protocol fills in.
                    int res = cardCommands.getPowerSystem(devInfo, bat);
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 检测未传输数据flash
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int queryDataflash() {
        try {
            if (initState == 1) {
                if (DeviceUtil.acquireLock()) {
                    // The result of the flash query is returned as is.
                    int res = cardCommands.queryDataflash();
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 蜂鸣器操作指令
     * @param opType 蜂鸣器操作类型
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int readCode(byte opType) {
        try {
            if (initState == 1) {
                if (DeviceUtil.acquireLock()) {
                    // Sends the buzzer operation, forwarding opType unchanged.
                    int res = cardCommands.buzzerOperate(opType);
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief LED灯操作指令
     * @param type LED灯操作类型
     * @param interval LED灯闪烁时间间隔
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int setMode(byte type, byte interval) {
        try {
            if (initState == 1) {
                if (DeviceUtil.acquireLock()) {
                    // The LED type and flash interval are forwarded unchanged.
                    int res = cardCommands.ledOperate(type, interval);
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief PSAM卡上电指令
     * @param subCmdID 卡槽
     * @param attr 端口属性
     * @param len ATR长度
     * @param atr ATR数据
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int sendCommand(byte subCmdID, byte attr, int[] len, byte[] atr) {
        try {
            if (initState == 1) {
                if (DeviceUtil.acquireLock()) {
                    // atr and len change places here compared with this method's own parameter
                    // order.
                    int res = cardCommands.powerUpPsam(subCmdID, attr, atr, len);
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief PSAM卡下电指令
     * @param subCmdID 卡槽
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int queryCode(byte subCmdID) {
        try {
            if (initState == 1) {
                if (DeviceUtil.acquireLock()) {
                    // The slot byte goes to the power-down command unchanged.
                    int res = cardCommands.powerDownPsam(subCmdID);
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 检测PSAM卡卡槽
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int queryBalance() {
        try {
            if (initState == 1) {
                if (DeviceUtil.acquireLock()) {
                    // The slot detection result is passed through as is.
                    int res = cardCommands.detectPsamSlots();
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 判断卡槽卡类型
     * @param subCmdID 卡槽
     * @return 始终返回1
     */
    public int isSupported(byte subCmdID) {
        // Returns 1 for any slot without querying the reader or checking initState.
        return 1;
    }

    /**
     * @brief APDU指令
     * @param cmd APDU命令
     * @param cmd_length 命令长度
     * @param attr 卡槽
     * @param subCmdID 返回数据
     * @param setAPDU 返回数据长度
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int transceive(byte[] cmd, char cmd_length, byte attr, byte[] subCmdID, char[] setAPDU) {
        try {
            if (initState == 1) {
                if (DeviceUtil.acquireLock()) {
                    // Passes true as the final flag, where transceiveInts passes false. subCmdID
                    // and setAPDU are filled in by psamApdu.
                    int res = cardCommands.psamApdu(cmd, cmd_length, attr, subCmdID, setAPDU, true);
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief APDU指令(int参数版本)
     * @param cmd APDU命令
     * @param cmd_length 命令长度
     * @param attr 卡槽
     * @param subCmdID 返回数据
     * @param setAPDU 返回数据长度
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int transceiveInts(byte[] cmd, int cmd_length, byte attr, byte[] subCmdID, int[] setAPDU) {
        try {
            if (initState == 1) {
                if (DeviceUtil.acquireLock()) {
                    // psamApdu writes into this converted char copy, so results reach the caller
                    // only through the copy-back below.
                    char[] chars = ByteUtil.intsToChars(setAPDU);
                    // cmd_length is narrowed to 16 bits, so for example 70000 becomes 4464.
                    int res = cardCommands.psamApdu(cmd, (char) cmd_length, attr, subCmdID, chars, false);
                    // Only the first element is copied back into the caller's int array; the other
                    // elements of chars are discarded.
                    setAPDU[0] = chars[0];
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 读PSAM卡信息
     * @param info 接口参数结构体
     * @param subCmdID 命令字
     * @param respondData 返回数据的存储区
     * @param apdu APDU命令
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int readPsamInfo(Psam_information_cls info, byte subCmdID, byte[] respondData, byte[] apdu) {
        try {
            if (initState == 1) {
                if (DeviceUtil.acquireLock()) {
                    // info and respondData are passed as references, so psamComm's output lands
                    // directly in the caller's objects.
                    int res = cardCommands.psamComm(info, subCmdID, respondData, apdu);
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief PSAM加密指令
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int setConfig(byte[] info, byte cmd, byte subCmdID, byte[] apdu, byte autoWriteSMSC, byte[] smsc) {
        try {
            if (initState == 1) {
                if (DeviceUtil.acquireLock()) {
                    // autoWriteSMSC and smsc are handed straight to psamDes together with the
                    // command bytes.
                    int res = cardCommands.psamDes(info, cmd, subCmdID, apdu, autoWriteSMSC, smsc);
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 读取PSAM卡ID
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int authenticate(byte devicetype, byte[] info, byte[] slot, byte[] cmd) {
        try {
            if (initState == 1) {
                if (DeviceUtil.acquireLock()) {
                    // devicetype and the three buffers go to getPsamId in the same order.
                    int res = cardCommands.getPsamId(devicetype, info, slot, cmd);
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief PSAM校验密码
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int verifyPassword(byte[] matching, byte key, byte[] length, byte smscLength, byte[] data) {
        try {
            if (initState == 1) {
                if (DeviceUtil.acquireLock()) {
                    // The two log lines bracket the protocol call, with the result logged at
                    // verbose level.
                    Log.d(LOG_TAG, " verifying pswd begin...");
                    int res = cardCommands.psamVerify(matching, key, length, smscLength, data);
                    Log.v(LOG_TAG, " verify res=" + res);
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief PSAM修改指令
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int verifyPasswordExt(byte[] matching, byte subCmdID, byte[] key, byte length, byte[] data, byte version, byte[] whiteLength) {
        try {
            if (initState == 1) {
                if (DeviceUtil.acquireLock()) {
                    // All seven arguments go positionally to psamModify.
                    int res = cardCommands.psamModify(matching, subCmdID, key, length, data, version, whiteLength);
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 读取ICCID
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int readSam(byte[] mode, byte[] data) {
        try {
            if (initState == 1) {
                if (DeviceUtil.acquireLock()) {
                    // Goes through the GsmCard object rather than the protocol directly and calls
                    // its readImsi, which fills data.
                    int res = MCE.readImsi(mode, data);
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 按类型读取IMSI
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int readSamData(byte lenToReadImsi, byte[] imsi, byte[] mode, byte[] mmc, byte[] mnc, byte[] msin) {
        try {
            if (initState == 1) {
                if (DeviceUtil.acquireLock()) {
                    // The requested length and the output buffers for the IMSI and its parts are
                    // forwarded to readImsiByType.
                    int res = MCE.readImsiByType(lenToReadImsi, imsi, mode, mmc, mnc, msin);
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 写IMSI
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int writeImsi(byte[] buf, byte[] AllLen) {
        try {
            // Logged before the state check, so the entry appears even when the call is refused.
            Log.e(LOG_TAG, "写IMSI接口调用开始...");
            if (initState == 1) {
                if (DeviceUtil.acquireLock()) {
                    Log.e(LOG_TAG, "获取信号量成功, 开始调用...");
                    int res = MCE.writeImsi(buf, AllLen);
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 写短信中心号码
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int selectSlot(byte[] writeSmsc, byte smsc) {
        try {
            if (initState == 1) {
                if (DeviceUtil.acquireLock()) {
                    // Forwards to MCE.writeSmsCenter with the buffer and its length byte.
                    int res = MCE.writeSmsCenter(writeSmsc, smsc);
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 未实现的指令
     * @return 始终返回-1
     */
    public int writeConfig(byte type, byte cmd, byte index, byte[] data, byte dataLength) {
        try {
            if (initState == 1) {
                // Takes the lock and releases it at once without sending anything; every path
                // returns -1.
                if (DeviceUtil.acquireLock()) {
                    DeviceUtil.unlock();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 未实现的指令
     * @return 始终返回-1
     */
    public int setConfigExt(byte type, byte cmd, byte[] info, byte[] error, byte info_length) {
        try {
            if (initState == 1) {
                // Same shape as writeConfig: the lock is taken and released, and -1 comes back on
                // every path.
                if (DeviceUtil.acquireLock()) {
                    DeviceUtil.unlock();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 查询打印机状态
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int queryCount() {
        try {
            if (initState == 1) {
                if (DeviceUtil.acquireLock()) {
                    // The printer status code from the protocol is returned unchanged.
                    int res = cardCommands.getPrinterStatus();
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 队列走纸
     * @param flag 结果标志
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int queryInfo(byte[] flag) {
        try {
            if (initState == 1) {
                if (DeviceUtil.acquireLock()) {
                    // flag receives the result of the feed request.
                    int res = cardCommands.queueFeed(flag);
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 队列存储打印文本
     * @param type 类型
     * @param input 需要打印的内容
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int writeData(byte type, byte[] input) {
        try {
            if (initState == 1) {
                if (DeviceUtil.acquireLock()) {
                    // The type byte and the text bytes go to queuePrintText as given.
                    int res = cardCommands.queuePrintText(type, input);
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 查询数据长度
     * @param flag 数据长度
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int queryLength(int[] flag) {
        try {
            if (initState == 1) {
                if (DeviceUtil.acquireLock()) {
                    // flag is the output array handed to queryUnsupported.
                    int res = cardCommands.queryUnsupported(flag);
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 队列存储打印图像
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int readSectorData(short sector, short startBlock, byte[] blockTotal, byte sectorData, byte total, byte currPack) {
        try {
            if (initState == 1) {
                if (DeviceUtil.acquireLock()) {
                    // The six arguments map positionally onto queueImage.
                    int res = cardCommands.queueImage(sector, startBlock, blockTotal, sectorData, total, currPack);
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 打印
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int queryType() {
        try {
            if (initState == 1) {
                if (DeviceUtil.acquireLock()) {
                    // Triggers the print through the protocol and passes back its status.
                    int res = cardCommands.print();
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 重置打印机
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int queryResult() {
        try {
            if (initState == 1) {
                if (DeviceUtil.acquireLock()) {
                    // Resets the printer and passes back the protocol status.
                    int res = cardCommands.resetPrinter();
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 设置打印浓度
     * @param sector 浓度值
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int setPower(byte sector) {
        try {
            if (initState == 1) {
                if (DeviceUtil.acquireLock()) {
                    // sector carries the density value given to setPrintDensity.
                    int res = cardCommands.setPrintDensity(sector);
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 检测黑标
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int queryId() {
        try {
            if (initState == 1) {
                if (DeviceUtil.acquireLock()) {
                    // The black-mark detection result is returned unchanged.
                    int res = cardCommands.detectBlackMark();
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 未实现的指令
     * @return 始终返回-1
     */
    public int release() {
        try {
            if (initState == 1) {
                // Takes the lock and releases it without sending anything, so -1 is returned
                // whatever the state. Scanner resources are freed by stopDevice.
                if (DeviceUtil.acquireLock()) {
                    DeviceUtil.unlock();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 以默认参数50初始化识别组件
     * @param context 上下文
     */
    public void initScanner(Context context) {
        try {
            // Uses a fixed limit of 50. initScannerCustom makes the same call with the caller's
            // value.
            obj.initWithLimit(context, 50);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 以指定参数初始化识别组件
     * @param context 上下文
     * @param value 初始化参数
     */
    public void initScannerCustom(Context context, int value) {
        try {
            obj.initWithLimit(context, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 拍照并做身份证识别
     * @return 失败返回-1
     */
    public int captureIdCard(byte[] mode, byte[] strResult, int[] filePath) {
        try {
            // Terminal type 0 is set before every capture. The result of takePicture passes
            // through, and only an exception gives -1.
            obj.setTerminalType(0);
            return obj.takePicture(mode, strResult, filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 释放识别组件占用的资源
     */
    public void stopDevice() {
        try {
            // Frees only the scanner's resources; the Bluetooth link and initState are left
            // untouched.
            obj.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @brief 对图片文件做识别
     * @param strBmpFile 需要识别的图片文件
     */
    public void openFile(String strBmpFile, int mode, int objPoint) {
        try {
            // The path is encoded as GBK bytes, null goes as the second argument and mode as the
            // third. The returned field array is discarded, and an encoding failure is caught and
            // printed.
            obj.recognizeToFields(strBmpFile.getBytes("GBK"), null, mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 设置标题
     * @param strTitle 标题
     */
    public void setFileName(String strTitle) {
        try {
            // Forwards the title to the scanner's setTitle.
            obj.setTitle(strTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 设置说明文字样式
     */
    public void configureFile(String strCaption, int cmd, int baudRate) {
        try {
            // The caption and two ints go to setCaptionStyle unchanged.
            obj.setCaptionStyle(strCaption, cmd, baudRate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 设置说明文字
     */
    public void deleteFile(String strCaption) {
        try {
            // Forwards to setCaption.
            obj.setCaption(strCaption);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 设置提示样式
     */
    public void writeFile(String info, int size, int mode) {
        try {
            // Forwards to setHintStyle with the three arguments in order.
            obj.setHintStyle(info, size, mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 设置提示文字样式
     */
    public void readFile(String strText, int length, int mode) {
        try {
            // Forwards to setTipStyle with the three arguments in order.
            obj.setTipStyle(strText, length, mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 设置旋转角度
     * @param degree 旋转角度
     */
    public void setBaudRate(int degree) {
        try {
            // degree is passed to setRotation unchanged.
            obj.setRotation(degree);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 设置闪光灯模式
     */
    public void setLevel(int level) {
        try {
            // level is passed to setFlashMode unchanged.
            obj.setFlashMode(level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 设置对焦模式
     */
    public void setTimeout(int timeout) {
        try {
            // The timeout argument is passed as the focus mode value.
            obj.setFocusMode(timeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 判断是否就绪
     * @return 始终返回1
     */
    public int isReady(byte mode) {
        // Always 1, whatever mode and state are, and nothing is sent to any device.
        return 1;
    }

    /**
     * @brief 设置分辨率
     * @param resX 宽度
     * @param resY 高度
     * @return 失败返回-1
     */
    public int queryPort(int resX, int resY) {
        try {
            // setResolution's own result is returned, and -1 comes only from an exception.
            return obj.setResolution(resX, resY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 识别身份证信息并写入缓冲区
     * @return 失败返回-1
     */
    public int readIdCard(byte[] picData, byte[] mode, int picInfo, byte[] strResult, int[] strSize) {
        try {
            // recognizeToBuffer fills strResult and strSize, and its status is returned unchanged.
            return obj.recognizeToBuffer(picData, mode, picInfo, strResult, strSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 设置图片去歪斜的等级
     * @param level 等级
     */
    public void setDeskewLevel(int level) {
        try {
            // Forwards the level to the scanner's setDeskewLevel.
            obj.setDeskewLevel(level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 识别身份证信息并按字段返回
     * @return 失败返回null
     */
    public String[] readIdCardFields(byte[] picData, byte[] mode, int picInfo) {
        try {
            // null is returned only when an exception occurs; otherwise whatever recognizeToFields
            // returns comes back.
            return obj.recognizeToFields(picData, mode, picInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @brief 读取身份证信息
     * @param waitTime 超时
     * @param cardInfo 成功读卡后的身份信息
     * @param cardName 照片bmp文件保存路径
     * @return 操作状态 -1:操作失败 1:操作成功 -2:未检测到卡片
     */
    public int readCardInfo(int waitTime, IDCardInfo cardInfo, String cardName) {
        // Detection writes into this 50-byte buffer, which is then handed to readPhoto as its flag
        // argument.
        byte[] flag = new byte[50];
        int res = readBuffer(flag);
        // Any detection result other than 1 is reported as -2, including -1 from an uninitialized
        // reader or a failed lock.
        if (res != 1) {
            return -2;
        }
        // readBuffer and readPhoto each take the lock themselves, so the lock is released between
        // detection and reading. alltime is fixed at 1 here.
        res = readPhoto(waitTime, flag, cardInfo, cardName, 1);
        // Any failure in the read or the bitmap conversion is reported as -1.
        if (res != 1) {
            return -1;
        }
        return res;
    }

    /**
     * @brief 检测身份证
     * @param info 返回数据
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int readBuffer(byte[] info) {
        try {
            if (initState == 1) {
                if (DeviceUtil.acquireLock()) {
                    // detectIdcard fills info, which readCardInfo then passes on to readPhoto.
                    int res = cardCommands.detectIdcard(info);
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 读取身份证信息和照片
     * @param multi 超时
     * @param flag 检测身份证返回的数据
     * @param info 身份信息存储区
     * @param bmpfile 存储的Bmp文件路径
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int readPhoto(int multi, byte[] flag, IDCardInfo info, String bmpfile, int alltime) {
        // Records whether this call holds the lock, so the outer catch releases it only in that
        // case.
        boolean locked = false;
        try {
            if (initState == 1) {
                if (DeviceUtil.acquireLock()) {
                    locked = true;
                    // Fixed 2048-byte buffers for the text record and the photo data, with length
                    // holders sized to one element.
                    byte[] personMsg = new byte[2048];
                    short[] personMsgLen = new short[1];
                    byte[] imgData = new byte[2048];
                    int[] imgDataLen = new int[1];

                    // multi is narrowed to short, so 40000 becomes -25536. A result other than 1
                    // from the reader is returned as is, not mapped to -1.
                    int res = cardCommands.readIdcard((short) multi, flag, personMsg, personMsgLen);
                    if (res != 1) {
                        DeviceUtil.unlock();
                        return res;
                    }
                    // The decoder mode is set statically before parsing. Parsing fills info,
                    // imgData and imgDataLen[0].
                    IdCardDecoder.setMode(1);
                    new IdCardDecoder().parseCardInt(personMsg, info, imgDataLen, imgData);
                    // 将照片数据写入wlt文件并转换为bmp
                    try {
                        // A fixed file in external storage that every read overwrites. The lock is
                        // held throughout, so reads through this class do not interleave on it.
                        String wlt = Environment.getExternalStorageDirectory().toString() + "/image.wlt";
                        FileOutputStream os = new FileOutputStream(wlt);
                        // If imgDataLen[0] is above 2048, write throws and the catch below gives
                        // -1.
                        os.write(imgData, 0, imgDataLen[0]);
                        os.flush();
                        os.close();
                        DecodeWlt obj1 = new DecodeWlt();
                        // The bitmap conversion result becomes the method's return value.
                        res = obj1.Wlt2Bmp(wlt, bmpfile);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A file or conversion error gives -1 but still falls through to the
                        // unlock below.
                        res = -1;
                    }
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (locked) {
                // Reached only when the exception came before or after the inner handling while
                // the lock was held.
                DeviceUtil.unlock();
            }
        }
        return -1;
    }

    /**
     * @brief 读ICCID
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int readIccidFallback(byte[] allAccessThrg, byte[] cardSectorTotal) {
        try {
            if (initState == 1) {
                // The SimCardOperator methods from here on use tryLock instead of acquireLock.
                // When it returns false, -1 comes back without touching the card.
                if (DeviceUtil.tryLock()) {
                    int res = RCC.readIccidFallback(allAccessThrg, cardSectorTotal);
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 写ICCID
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int writeIccid(byte[] info, byte fUseWhiteType) {
        try {
            if (initState == 1) {
                if (DeviceUtil.tryLock()) {
                    // The ICCID buffer and fUseWhiteType go to RCC.writeIccid.
                    int res = RCC.writeIccid(info, fUseWhiteType);
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 读IMSI
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int readSamCode(byte[] mode, byte[] lpCardInfo) {
        try {
            if (initState == 1) {
                if (DeviceUtil.tryLock()) {
                    // Calls RCC.readImsi, which fills lpCardInfo.
                    int res = RCC.readImsi(mode, lpCardInfo);
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 写短信中心号码
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int readSamInfo(byte[] info, byte mode) {
        try {
            if (initState == 1) {
                if (DeviceUtil.tryLock()) {
                    // Forwards to RCC.writeSmsCenter with the buffer and mode.
                    int res = RCC.writeSmsCenter(info, mode);
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 读MSISDN
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int readSamDetail(byte[] blocks, byte[] keyRD_A) {
        try {
            if (initState == 1) {
                if (DeviceUtil.tryLock()) {
                    // Calls RCC.readMsisdn with the two buffers.
                    int res = RCC.readMsisdn(blocks, keyRD_A);
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 写IMSI
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int readSamByte(byte[] keyRD_A, byte mode) {
        try {
            if (initState == 1) {
                if (DeviceUtil.tryLock()) {
                    // Calls RCC.writeImsi with the buffer and mode.
                    int res = RCC.writeImsi(keyRD_A, mode);
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 未实现的指令
     * @return 始终返回-1
     */
    public int executeApdu(byte[] pos1, byte pos2, byte[] pos3, byte pos4, byte[] pos5, byte pos6, byte[] pos7, byte set0, byte consoFlag) {
        try {
            if (initState == 1) {
                // Takes the lock and releases it without sending anything, so -1 comes back on
                // every path.
                if (DeviceUtil.tryLock()) {
                    DeviceUtil.unlock();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 读ICCID
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int readSamId(byte[] version, byte[] cmd) {
        try {
            if (initState == 1) {
                if (DeviceUtil.tryLock()) {
                    // Calls RCC.readIccid with version and cmd as its buffers.
                    int res = RCC.readIccid(version, cmd);
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief 未实现的指令
     * @return 始终返回-1
     */
    public int sendSamPacket(byte[] pos1, byte pos2, byte[] pos3, byte pos4, byte[] pos5, byte pos6, byte[] pos7, byte pos8, byte[] pos9,
                             byte pos10, byte[] pos11, byte pos12, byte[] pos13, byte pos14, byte[] pos15, byte pos16, byte[] pos17,
                             byte pos18, byte[] pos19, byte pos20, byte[] pos21, byte pos22, byte[] pos23, byte handscake) {
        try {
            if (initState == 1) {
                // Takes the lock and releases it without sending anything, so -1 comes back on
                // every path.
                if (DeviceUtil.tryLock()) {
                    DeviceUtil.unlock();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @brief SIM卡APDU指令
     * @param cmd APDU指令
     * @param cmdFlag 指令参数
     * @param respBuf 返回的数据包
     * @param respLen 返回数据长度
     * @return 操作状态 -1:操作失败 1:操作成功
     */
    public int readSamBlock(byte[] cmd, short cmdFlag, byte[] respBuf, short[] respLen) {
        try {
            if (initState == 1) {
                if (DeviceUtil.tryLock()) {
                    // cmdFlag is forwarded unchanged, and transmit fills respBuf and respLen.
                    int res = RCC.transmit(cmd, cmdFlag, respBuf, respLen);
                    DeviceUtil.unlock();
                    return res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

}
