/*
 * Singleton entry point that stores capture and recognition settings in ConfigStore and drives a
 * photo and OCR flow through shared static state. takePicture starts IdCardCaptureActivity and
 * blocks on captureLock until another component releases a permit, having first written
 * captureState. The recognize methods read the image file into memory and run
 * OcrAdapter.recognize. When requireIdCard is false, they first start IdCardScanActivity and wait
 * on ocrLock. takePicture refuses to run before init, and the activity path dereferences context,
 * so it also needs init. The handler must be set elsewhere before the progress path sends its
 * message.
 */
package scan.idcard.reg;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class IdCardScanner
{
  /**
   * takePicture returns -1 at once while this is 0. initWithLimit sets it and release clears it.
   */
  private static byte initState = 0;//是否已经初始化IdCardScanner，0为否，1为是
  private static Context context = null;
  
  /**
   * takePicture resets this to 0 and reads it only after its captureLock permit arrives, so the
   * releasing side must write the state before releasing.
   */
  protected static byte captureState = 0;//拍照状态，0=初始，1=成功，2=没有身份证
  /**
   * Starts with no permits, so the first acquire blocks until another component calls release.
   */
  protected static Semaphore captureLock = new Semaphore(0);//拍照锁
  /**
   * Starts with no permits. recognizeWithProgress blocks on it, and resetOcrLock drains leftover
   * permits before each run.
   */
  protected static Semaphore ocrLock = new Semaphore(0);//识别锁
  /**
   * resetOcrLock sets it to 0 before each run. recognizeWithProgress treats 1 as a cancel and puts
   * it back to 0.
   */
  protected static byte cancelState = -1;   //是否取消了识别，0是未取消，1是取消
  /**
   * Set by the recognize entry points and read by recognizeWithProgress and recognizeDirect, which
   * take no path argument.
   */
  protected static String imagePath = null;//图片路径
  
  /**
   * Never assigned here. recognizeWithProgress sends what=1 through it, and OcrAdapter sends
   * what=2 for the deskew prompt.
   */
  protected static Handler handler = null;

  private static IdCardScanner instance = new IdCardScanner();

  private IdCardScanner()
  {
  }

  public void setLicense(String licensekey) 
  {
	    ConfigStore.licensekey = licensekey;
	    ConfigStore.licenseSet = true;
  }

  public static IdCardScanner getInstance()
  {
    return instance;
  }

  public void init(Context paramContext)
  {
    initWithLimit(paramContext, 80);
  }

  public void initWithLimit(Context paramContext, int paramInt)
  {
    ConfigStore.limit = paramInt;
    // Only the first call after construction or release stores the context. Later calls still
    // update the limit but keep the earlier context.
    if (initState == 0)
    {
      context = paramContext;
      initState = 1;
    }
  }

  public void release()
  {
    context = null;
    initState = 0;
  }

  public void setTitleStyle(String paramString, int paramInt1, int paramInt2)
  {
    ConfigStore.titleText = paramString;
    ConfigStore.titleSize = paramInt1;
    ConfigStore.titleColor = paramInt2;
  }

  public void setTitle(String paramString)
  {
    setTitleStyle(paramString, 20, -16776961);
  }

  public void setTerminalType(int paramInt)
  {
    ConfigStore.terminalType = paramInt;
    System.out.println(" Common: terminal type=" + ConfigStore.terminalType);
    // Type 2 selects button size 40 and the _71 images, and any other value selects 100 and the
    // _66 images. checkResources later looks for these same names under baseDir, so takePicture
    // returns -1 unless the chosen set exists there.
    if (paramInt == 2)
    {
      ConfigStore.buttonSize = 40;
      ConfigStore.defaultBackground = "/default_background_71.png";
      ConfigStore.pressedBackground = "/pressed_background_71.png";
      ConfigStore.cameraIcon = "/camera_71.png";
    }
    else
    {
      ConfigStore.buttonSize = 100;
      ConfigStore.defaultBackground = "/default_background_66.png";
      ConfigStore.pressedBackground = "/pressed_background_66.png";
      ConfigStore.cameraIcon = "/camera_66.png";
    }
  }

  public void setCaptionStyle(String paramString, int paramInt1, int paramInt2)
  {
    ConfigStore.captionText = paramString;
    ConfigStore.captionSize = paramInt1;
    ConfigStore.captionColor = paramInt2;
  }

  public void setCaption(String paramString)
  {
    setCaptionStyle(paramString, 20, -16777216);
  }

  public void setHintStyle(String paramString, int paramInt1, int paramInt2)
  {
    ConfigStore.hintText = paramString;
    ConfigStore.hintSize = paramInt1;
    ConfigStore.hintColor = paramInt2;
  }

  public void setTipStyle(String paramString, int paramInt1, int paramInt2)
  {
    ConfigStore.tipText = paramString;
    ConfigStore.tipSize = paramInt1;
    ConfigStore.tipColor = paramInt2;
  }

  public void setRotation(int paramInt)
  {
    ConfigStore.rotation = paramInt;
  }

  public void setFlashMode(int paramInt)
  {
    // 0 maps to off and 1 to on. Every other value, including negatives, maps to auto.
    if (paramInt == 0)
      ConfigStore.flashMode = "off";
    else if (paramInt == 1)
      ConfigStore.flashMode = "on";
    else
      ConfigStore.flashMode = "auto";
  }

  public void setFocusMode(int paramInt)
  {
    // 0 maps to macro, 1 to fixed and 2 to infinity. Any other value maps to auto.
    if (paramInt == 0)
      ConfigStore.focusMode = "macro";
    else if (paramInt == 1)
      ConfigStore.focusMode = "fixed";
    else if (paramInt == 2)
      ConfigStore.focusMode = "infinity";
    else
      ConfigStore.focusMode = "auto";
  }

  public void setRequireIdCard(boolean paramBoolean)
  {
    ConfigStore.requireIdCard = paramBoolean;
  }

  public int setResolution(int paramInt1, int paramInt2)
  {
    // Only the width is checked, and the height is stored as given. A rejected call returns -1 and
    // keeps the previous resolution: 480 by 640 is rejected because 480 is below 640.
    if (paramInt1 >= 640)
    {
      ConfigStore.resolutionWidth = paramInt1;
      ConfigStore.resolutionHeight = paramInt2;
      return 1;
    }
    return -1;
  }

  public void setDeskewLevel(int paramInt)
  {
    // The level is clamped to 0..3. 0 turns deskew off and leaves the stored deskewLevel as it
    // was, while 1..3 map to deskewLevel 0..2. For example, 5 clamps to 3 and gives level 2, and
    // -1 clamps to 0 and disables deskew.
    int i = paramInt;
    if (i < 0)
      i = 0;
    if (i > 3)
      i = 3;
    if (i == 0)
    {
      ConfigStore.deskewEnabled = false;
      return;
    }
    ConfigStore.deskewEnabled = true;
    ConfigStore.deskewLevel = (i - 1);
  }

  // 检查拍照界面所需的图片是否都存在
  private boolean checkResources()
  {
    return (new File(ConfigStore.baseDir + ConfigStore.cameraIcon).exists()) 
    		&& (new File(ConfigStore.baseDir + ConfigStore.defaultBackground).exists()) 
    		&& (new File(ConfigStore.baseDir + ConfigStore.pressedBackground).exists());
  }

  /**
   * The first array holds the target image path as GBK bytes. Returns 1 when captureState ends as
   * 1, -2 when it ends as 2 with requireIdCard set, and -1 for every other outcome or error.
   */
  public int takePicture(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, int[] paramArrayOfInt)
  {
    int i = -1;
    System.out.println(" Common: Mini_camera_play calling...");
    if (initState == 0)
    {
      System.out.println(" Common: please init first...");
      return i; 
    }
    if (paramArrayOfByte1 == null)
    {
      System.out.println(" Common: file path is null...");
      return i; 
    }
    if (!checkResources())
    {
      System.out.println(" Common: lost pic file...");
      return i; 
    }
    CapturePreviewLayout.busy = false;
    try
    {
      // The path is decoded as GBK. A directory path is rejected, and the parent directory is kept
      // in ConfigStore.imageDir, which getParent leaves null for a bare file name.
      ConfigStore.imageFile = new String(paramArrayOfByte1, "GBK");
      final File localFile = new File(ConfigStore.imageFile);
      if (localFile.isDirectory())
      {
        System.out.println(" Common: pic path illegal...");
        return i; 
      }
      ConfigStore.imageDir = localFile.getParent();
      System.out.println(" Common: 拍照文件夹为" + ConfigStore.imageDir);
      System.out.println(" Common: 拍照文件为" + ConfigStore.imageFile);
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
      System.out.println(" Common: analyse pic path fail...");
      return i; 
    }
    try
    {
      // The state and any leftover permits are cleared before the activity starts, so a permit from
      // an earlier capture does not end this wait at once and this capture's permit is not lost.
      captureState = 0;
      drainCaptureLock();
      final Intent localIntent = new Intent(context, IdCardCaptureActivity.class);
      context.startActivity(localIntent);
      // Waits with no timeout. An interrupt ends up in the catch below and returns -1.
      captureLock.acquire();
      if (captureState == 1)
      {
        System.out.println(" Common: take picture ok...");
        return 1; 
      }
      // State 2 with requireIdCard false falls through to -1, the same as any other state but 1.
      if ((captureState == 2) && (ConfigStore.requireIdCard)){
    	  System.out.println(" Common: find idcard fail...");
    	  return -2;
      }
      System.out.println(" Common: take picture fail...");
      return i; 
    }
    catch (Exception localException2)
    {
      localException2.printStackTrace();
      System.out.println(" Common: take picture fail, exception!!!");
    }	
    return i; 
  }

  /**
   * A zero-wait tryAcquire takes one permit per pass without blocking and stops once it returns
   * false, leaving the count at 0.
   */
  private void drainCaptureLock()
  {
    try
    {
      while (captureLock.tryAcquire(0L, TimeUnit.MILLISECONDS));
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  private void resetOcrLock()
  {
    try
    {
      while (ocrLock.tryAcquire(0L, TimeUnit.MILLISECONDS));
      // Clearing the cancel flag together with the drain keeps a cancel from an earlier run from
      // ending the new one.
      cancelState = 0;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  /**
   * Returns null if the wait is interrupted, the file cannot be read, the run is canceled, or
   * recognize returns anything but 1.
   */
  private ScanRecord recognizeWithProgress()
  {
    try{
    	ocrLock.acquire();
    }catch(InterruptedException e){
    	System.out.println(" Common: acquire ocr permit failed...");
    	return null;
    }
    
    ScanRecord localScanRecord = new ScanRecord();
    byte[] arrayOfByte = readFile(new File(imagePath));
    if (arrayOfByte != null)
    {
      int i = OcrAdapter.recognize(arrayOfByte, 2, 1, localScanRecord, imagePath);
      // Checked only after recognize returns, so a canceled run sends no what=1 message and yields
      // null.
      if (cancelState == 1)
      {
        cancelState = 0;
        System.out.println(" Common: recognize canceled...");
        return null;
      }
      // what=1 is sent for every finished, non-canceled run, whether recognition succeeded or not.
      Message localMessage = new Message();
      localMessage.what = 1;
      handler.sendMessage(localMessage);
      System.out.println(" Common: recognize res=" + i);
      if (i == 1)
        return localScanRecord;
    }
    return null;
  }

  /**
   * Returns a record whenever the file could be read, whatever code recognize returns. It neither
   * waits on ocrLock nor sends a handler message.
   */
  private ScanRecord recognizeDirect()
  {
    byte[] arrayOfByte = readFile(new File(imagePath));
    if (arrayOfByte != null)
    {
      ScanRecord localScanRecord = new ScanRecord();
      OcrAdapter.recognize(arrayOfByte, 2, 1, localScanRecord, imagePath);
      return localScanRecord;
    }
    return null;
  }
  
  private byte[] readFile(File paramFile)
  {
    byte[] arrayOfByte = null;
    try
    {
      // Files longer than the largest int return null, so the array size below cannot overflow.
      if (paramFile.length() > 2147483647L)
        return arrayOfByte;
      InputStream localFileInputStream = new FileInputStream(paramFile);
      byte[] buffer = new byte[(int)paramFile.length()];
      int i = 0;
      // read may return fewer bytes than requested, so the loop continues until the buffer is
      // full. An early end of stream or any exception gives null.
      while (i < buffer.length)
      {
        int j = localFileInputStream.read(buffer, i, buffer.length - i);
        if (j < 0)
          return arrayOfByte;
        i += j;
      }
      localFileInputStream.close();
      return buffer;
    }
    catch (Exception localException)
    {
      return arrayOfByte;
    }
  }

  /**
   * The path comes from the first array as GBK bytes, or else from the last takePicture path. The
   * record is written as GBK text into the third array, and its byte count goes into the int
   * array's first slot. Returns 1 on success and -1 otherwise.
   */
  public int recognizeToBuffer(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, int paramInt, byte[] paramArrayOfByte3, int[] paramArrayOfInt)
  {
    int i = -1;
    // If GBK decoding fails, imagePath keeps the last captured path.
    imagePath = ConfigStore.imageFile;
    if (paramArrayOfByte1 != null)
    {
      try
      {
        imagePath = new String(paramArrayOfByte1, "GBK");
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException)
      {
        System.out.println("\r\n Common: get file path fail \r\n");
      }
    }
    System.out.println(imagePath);
    if (!new File(imagePath).exists())
    {
      System.out.println("Common: file not exist...");
      return i; 
    }
    try
    {
      ScanRecord localScanRecord;
      if (ConfigStore.requireIdCard)
      {
        // Both branches drain ocrLock and clear cancelState first. Only the second branch launches
        // the scan activity and waits for a permit.
        resetOcrLock();
        localScanRecord = recognizeDirect();
      }
      else
      {
        resetOcrLock();
        final Intent localIntent = new Intent(context, IdCardScanActivity.class);
        context.startActivity(localIntent);
        localScanRecord = recognizeWithProgress();
      }
  	  if(localScanRecord==null){
  		  // An empty result is marked by a zero length and a leading zero byte, and the return
  		  // value stays -1.
  		  paramArrayOfInt[0] = 0;
  		  paramArrayOfByte3[0] = 0;
  	  }else{    
        String str2 = "姓名:" + localScanRecord.getName() + "\n" +
        		   	  "身份证号码:" + localScanRecord.getIdNumber() + "\n" +
        		   	  "性别:" + localScanRecord.getSex() + "\n" +
        		   	  "民族:" + localScanRecord.getNation() + "\n" +
        		   	  "出生日期:" + localScanRecord.getBirth() + "\n" +
        		   	  "住址:" + localScanRecord.getAddress() + "\n" +
        		   	  "签发机关:" + localScanRecord.getIssuer() + "\n" +
        		   	  "有效期:" + localScanRecord.getValidFrom() + "\n";
        System.out.println(str2);
        byte[] arrayOfByte1 = str2.getBytes("GBK");
        paramArrayOfInt[0] = arrayOfByte1.length;
        // The output array must be able to hold the whole encoded text, because a shorter one
        // makes arraycopy throw IndexOutOfBoundsException out of this method.
        System.arraycopy(arrayOfByte1, 0, paramArrayOfByte3, 0, paramArrayOfInt[0]);
        i = 1;
      }
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
      System.out.println(" Common: convert string fail...");
    }
    return i; 
  }

  /**
   * Uses the same path choice and the same branches as recognizeToBuffer but returns eight
   * label:value strings, or null. The ID number comes sixth here, whereas the buffer text lists it
   * second.
   */
  public String[] recognizeToFields(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, int paramInt)
  {
    imagePath = ConfigStore.imageFile;
    if (paramArrayOfByte1 != null)
    {
      try
      {
        imagePath = new String(paramArrayOfByte1, "GBK");
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException)
      {
        System.out.println("\r\n Common: get file path fail \r\n");
      }
    }
    System.out.println(imagePath);
    if (!new File(imagePath).exists())
    {
      System.out.println("Common: file not exist...");
      return null;
    }
    ScanRecord localScanRecord;
    if (ConfigStore.requireIdCard)
    {
      resetOcrLock();
      localScanRecord = recognizeDirect();
    }
    else
    {
      resetOcrLock();
      final Intent localIntent = new Intent(context, IdCardScanActivity.class);
      context.startActivity(localIntent);
      localScanRecord = recognizeWithProgress();
    }    
	if(localScanRecord!=null){
		  String[] recordd = {"姓名:" + localScanRecord.getName(),
	  		   	"性别:" + localScanRecord.getSex(),
	  		   	"民族:" + localScanRecord.getNation(),
	  		   	"出生:" + localScanRecord.getBirth(),
	  		   	"住址:" + localScanRecord.getAddress(),
	  		   	"身份证号:" + localScanRecord.getIdNumber(),
	  		   	"签发机关:" + localScanRecord.getIssuer(),
	  		   	"有效期:" + localScanRecord.getValidFrom()};
	      for(int i=0; i<recordd.length; i++)
	    	 System.out.println(recordd[i]);
	      return recordd;
	}
    return null; 
  }

  public boolean checkLicense(String paramString)
  {
    return true;
  }

  public boolean checkLicense(byte[] paramArrayOfByte, int paramInt)
  {
    return true;
  }
}
