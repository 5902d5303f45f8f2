/*
 * Wraps a native image engine identified by a handle that the constructor creates. Each method
 * passes that handle to a NativeImage call and turns its int status into a boolean, with 1 meaning
 * success. The null checks guard nativeImage, which the constructor always sets. Path arguments go
 * through PathUtil.toNativePath before they reach native code.
 */
package scan.idcard.reg;

public class ImageEngine
{
 public static final int FORMAT_NONE = 0;
  public static final int FORMAT_GRAY = 1;
  public static final int ERROR_GENERAL = -1;
  public static final int ERROR_PARAM = -2;
  public static final int ERROR_FILE = -3;
  /**
   * 0 means no engine. finalize resets it to 0 after freeing.
   */
  protected long engineHandle = 0L;
  protected long savedHandle = 0L;
  protected NativeImage nativeImage = null;

  public ImageEngine()
  {
    this.nativeImage = new NativeImage();
    this.engineHandle = this.nativeImage.createEngine();
  }

  public void finalize()
  {
    // The zero check frees the native engine only once, even though ImageProcessor calls finalize
    // explicitly and the collector may call it again.
    if ((this.nativeImage != null) && (this.engineHandle != 0L))
    {
      this.nativeImage.freeImage(this.engineHandle);
      this.nativeImage.closeEngine(this.engineHandle);
      this.engineHandle = 0L;
      this.savedHandle = 0L;
    }
  }

  public boolean initImage(int paramInt1, int paramInt2)
  {
    if (this.nativeImage == null)
      return false;
    return this.nativeImage.initImage(this.engineHandle, paramInt1, paramInt2) == 1;
  }

  /**
   * The array must be non-null, since its length is read, and the name must be non-null, since
   * equals is called on it.
   */
  public boolean loadImage(byte[] paramArrayOfByte, String paramString)
  {
    if (this.nativeImage == null)
      return false;
    boolean flag = this.nativeImage.loadmemjpg(this.engineHandle, paramArrayOfByte, paramArrayOfByte.length) == 1;
    // The name "no_need" skips saving. Any other name saves a copy to imageRoot +
    // "/hotcard/images/idc/" + name, so "a.jpg" goes to that folder as a.jpg. The save result is
    // ignored, and the return value reflects only the load.
    if(flag&&!paramString.equals("no_need")){
        String fpath = ConfigStore.imageRoot +"/hotcard/images/idc/" +paramString;
        this.nativeImage.saveImage(this.engineHandle, PathUtil.toNativePath(fpath));
    }
    return flag;
  }

  public boolean saveImage(String paramString)
  {
    if (this.nativeImage == null)
      return false;
    return this.nativeImage.saveImage(this.engineHandle, PathUtil.toNativePath(paramString)) == 1;
  }

  public boolean setSaveParams(byte[] paramArrayOfByte, int paramInt1, int paramInt2, int paramInt3)
  {
    if (this.nativeImage == null)
      return false;
    return this.nativeImage.setSaveParams(this.engineHandle, paramArrayOfByte, paramInt1, paramInt2, paramInt3) == 1;
  }

  public boolean isGrayImage()
  {
    if (this.nativeImage == null)
      return false;
    return this.nativeImage.isGrayImage(this.engineHandle) == 1;
  }

  public int getWidth()
  {
    if (this.nativeImage == null)
      return 0;
    return this.nativeImage.getImageWidth(this.engineHandle);
  }

  public int getHeight()
  {
    if (this.nativeImage == null)
      return 0;
    return this.nativeImage.getImageHeight(this.engineHandle);
  }

  public int getComponents()
  {
    if (this.nativeImage == null)
      return 0;
    return this.nativeImage.getImageComponent(this.engineHandle);
  }

  public byte[] getData()
  {
    if (this.nativeImage == null)
      return null;
    return this.nativeImage.getImageData(this.engineHandle);
  }

  /**
   * OcrAdapter passes this address, with the width, height and component count, to
   * BcrEngine.setImage.
   */
  public long getDataAddress()
  {
    if (this.nativeImage == null)
      return 0L;
    return this.nativeImage.getImageDataEx(this.engineHandle);
  }

  public boolean scaleImage(String paramString1, String paramString2, int paramInt1, int paramInt2)
  {
    if (this.nativeImage == null)
      return false;
    return this.nativeImage.scale(PathUtil.toNativePath(paramString1), PathUtil.toNativePath(paramString2), paramInt1, paramInt2) == 1;
  }

  /**
   * ImageProcessor.readInfo relies on a true result here before it reads width, height and
   * components from this engine.
   */
  public boolean applyProperty(String paramString)
  {
    if (this.nativeImage == null)
      return false;
    return this.nativeImage.getProperty(this.engineHandle, PathUtil.toNativePath(paramString)) == 1;
  }
}
