/*
 * Forwards image setup, loading, size queries and scaling to one owned ImageEngine, and can read a
 * file's width, height and component count into an ImageInfo. finalize releases the engine and
 * sets the field to null, so any forwarding call after it throws NullPointerException.
 */
package scan.idcard.reg;

public class ImageProcessor
{
  public static final int RESULT_OK = 0;
  public static final int RESULT_FAIL = 1;
  public static final int RESULT_BUSY = 2;
  public static final int RESULT_ONE = 1;
  public static final int RESULT_THREE = 3;

  private ImageEngine engine = null;

  public ImageProcessor()
  {
    this.engine = new ImageEngine();
  }

  public void finalize()
  {
    if (this.engine != null)
    {
      this.engine.finalize();
      this.engine = null;
    }
  }

  public boolean initImage(int paramInt1, int paramInt2)
  {
    return this.engine.initImage(paramInt1, paramInt2);
  }

  public boolean loadImage(byte[] paramArrayOfByte, String paramString)
  {
    return this.engine.loadImage(paramArrayOfByte, paramString);
  }

  public int getWidth()
  {
    return this.engine.getWidth();
  }

  public int getHeight()
  {
    return this.engine.getHeight();
  }

  public int getComponents()
  {
    return this.engine.getComponents();
  }

  public long getDataAddress()
  {
    return this.engine.getDataAddress();
  }

  public boolean scaleImage(String paramString1, String paramString2, int paramInt1, int paramInt2)
  {
    return this.engine.scaleImage(paramString1, paramString2, paramInt1, paramInt2);
  }

  /**
   * readInfo uses a separate ImageEngine, so the image held by the owned engine is left as it was.
   * It returns null when applyProperty fails.
   */
  public ImageInfo readInfo(String paramString)
  {
    ImageEngine localImageEngine = new ImageEngine();
    if (localImageEngine.applyProperty(paramString))
    {
      ImageInfo localImageInfo = new ImageInfo();
      localImageInfo.width = localImageEngine.getWidth();
      localImageInfo.height = localImageEngine.getHeight();
      localImageInfo.components = localImageEngine.getComponents();
      return localImageInfo;
    }
    return null;
  }

  public class ImageInfo
  {
    public int width;
    public int height;
    public int components;

    public ImageInfo()
    {
      this.width = 0;
      this.height = 0;
      this.components = 0;
    }
  }
}
