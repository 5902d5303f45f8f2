/*
 * Runs one recognition pass. JPEG bytes are loaded into an ImageProcessor, the pixel buffer is
 * handed to a new BcrEngine, the flow may pause for a deskew confirmation, and then a card is
 * detected and its fields are read into a ScanRecord. Static volatile flags link recognize to
 * other threads. setWaiting and setConfirmed answer the deskew prompt, and cancel ends the wait
 * and calls BcrEngine.cancelRecognition.
 */
package scan.idcard.reg;

import android.os.Message;

import java.io.File;

public class OcrAdapter
{
  public static final int STATUS_0 = 0;
  public static final int STATUS_1 = 1;
  public static final int STATUS_2 = 2;
  public static final int STATUS_3 = 3;
  public static final int STATUS_4 = 4;
  public static final int STATUS_6 = 6;
  public static final int STATUS_7 = 7;
  public static final int MODE_0 = 0;
  public static final int MODE_1 = 1;
  public static final int MODE_2 = 2;
  public static final int MODE_3 = 3;
  public static final int ERROR_MINUS_2 = -2;
  public static final int ERROR_MINUS_1 = -1;
  public static final int LEVEL_0 = 0;
  public static final int LEVEL_1 = 1;
  public static final int LEVEL_2 = 2;
  public static final int LEVEL_3 = 3;
  public static final int LEVEL_4 = 4;
  public static final int FLAG_0 = 0;
  public static final int FLAG_ZERO = 0;
  private BcrEngine recognizer = new BcrEngine();
  private ImageProcessor imageProcessor = new ImageProcessor();
  /**
   * recognize sets this to true before sending the what=2 prompt and spins until setWaiting(false)
   * or cancel.
   */
  private static volatile boolean waiting=true;
  /**
   * Set to true before the prompt. If it is still true after the wait, recognize returns 3 without
   * recognizing, and setConfirmed(false) lets the pass go on.
   */
  private static volatile boolean confirmed=true;
  /**
   * Cleared at the start of each pass. A cancel arriving before the deskew check skips the prompt
   * entirely.
   */
  private static volatile boolean cancelled=false;

  public void finalize()
  {
    if (this.imageProcessor != null)
    {
      this.imageProcessor.finalize();
      this.imageProcessor = null;
    }
    if (this.recognizer != null)
    {
      this.recognizer.close();
      this.recognizer.finalize();
      this.recognizer = null;
    }
  }
  
  public static void setWaiting(boolean b){
	  waiting=b;
  }
  
  public static void setConfirmed(boolean b){
	  confirmed=b;
  }
  
  public static void cancel(){
	  cancelled = true;
	  BcrEngine.cancelRecognition();
  }

  /**
   * Returns 4 when the mode is outside 1..3, and -2 when the data folder is missing or the engine
   * or image setup fails. Returns 3 when deskew stays confirmed, which includes a cancel during
   * the wait, since that leaves confirmed true. Otherwise it returns 1 for a card whose fields
   * were read, -1 for another detected document, and -2 for no card or unread fields. For example,
   * mode 2 with detectCard and readFields both true gives 1.
   */
  public static int recognize(byte[] paramArrayOfByte, int paramInt1, int paramInt2, ScanRecord paramScanRecord, String imgpath)
  {
    int result = 1;
    int status;
    if ((paramInt1 != 1) && (paramInt1 != 2) && (paramInt1 != 3))
    {
      status = 4;
    }
    else
    {
      BcrEngine localAdapter = new BcrEngine();
      status = -2;
      cancelled = false;
      if (!new File(ConfigStore.getOcrDataDir()).exists()){
    	System.out.println("\r\n OcrAdapter: data files not exist...\r\n");
      }
      else
      {
        if (localAdapter.startBcr(ConfigStore.getOcrDataDir() + "/ScanBcr_mob.cfg", ConfigStore.getOcrDataDir(),paramInt1))
        {
          ImageProcessor localImageProcessor = new ImageProcessor();
          // The three steps short-circuit, so any failure skips recognition and status stays -2.
          if ((localImageProcessor.initImage(1, 90)) 
        		  && (localImageProcessor.loadImage(paramArrayOfByte, imgpath)) 
        		  && (localAdapter.setImage(localImageProcessor.getDataAddress(), localImageProcessor.getWidth(), localImageProcessor.getHeight(), localImageProcessor.getComponents())))
          {
            if(ConfigStore.deskewEnabled && 
            		localAdapter.needsDeskew() && !cancelled) {
          	  waiting=true;
          	  confirmed=true;
          	  //send wait confirm message
          	  Message message = new Message();
          	  message.what=2;
          	  IdCardScanner.handler.sendMessage(message);
          	  // The empty loop keeps re-reading the volatile flags, so writes from other threads
          	  // end it.
          	  while(waiting && !cancelled){	  
          	  }
          	  if(confirmed){
          		  localAdapter.releaseImage();
          	      localImageProcessor.finalize();
          	      localAdapter.close();   	        
          	      return 3; //need deskew
          	  }
            }
            
            // The card check runs before detectOther, and releaseResult is called only after one
            // of them reports a detection.
            if (localAdapter.detectCard()){
          	  if (!localAdapter.readFields(paramScanRecord, paramInt2)) 
                 result=-2;
              localAdapter.releaseResult();
            }else if(localAdapter.detectOther()){
          	  result = -1;
              localAdapter.releaseResult();
            }else{
              result = -2;
            }

            localAdapter.releaseImage();
            status = result;
          }
          localImageProcessor.finalize();
          localAdapter.close();
        }
        else
        {
      	  System.out.println("\r\n OcrAdapter: start BCR failed...\r\n");
        }
        localAdapter.finalize();
      }
    }
    return status;
  }
}
