/*
 * Forwards a wlt byte array, a caller-allocated bmp array and its size to the native wlt2bmp,
 * returning its int result unchanged.
 */
package cn.com.selnorio.idcr;

/**
 * Jni调用
 *
 */
public class JniCall {

    static {
        // Runs once when the class initializes; if the library is absent, the first use of JniCall
        // fails with an error.
        System.loadLibrary("dewlt2-jni");
    }

    /**
     * 转化照片
     *
     * @param wlt     wlt
     * @param bmp     转化后数据
     * @param bmpSize 大小
     * @return int
     */
    public static int convertWltToBmp(byte[] wlt, byte[] bmp, int bmpSize) {
        return JniCall.wlt2bmp(wlt, bmp, bmpSize);
    }

    /*
  将wlt格式转换成bmp格式
  wlt:wlt格式的照片数据
  bmp:转换成bmp格式后的数据
  bmpSize:bmp数组的大小
  */
    private static native int wlt2bmp(byte[] wlt, byte[] bmp, int bmpSize);


}
