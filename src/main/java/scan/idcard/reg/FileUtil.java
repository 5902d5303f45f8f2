/*
 * Static helpers around java.io.File for existence checks, directory and file creation, size
 * lookup, deletion and byte copying. The helpers report every IOException through the return value
 * and never throw it. Booleans mean success, and the size helpers return -1 when no size is
 * available. Creating a path that already exists, or deleting one that is already gone, counts as
 * success.
 */
package scan.idcard.reg;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil  
{ 
	  @Override
	  public void finalize()
	  {
	  }

    // 文件存在判断
    public static boolean fileExists(String path)
    {
        // 检查文件是否存在
        if(path == null)
            return false;
        return new File(path).exists();
    }

    public static boolean isDirectory2(String path)
    {
        // 检查是否为目录
          return new File(path).isDirectory();
    }

    // 建立文件夹 
    public static boolean createDirectory(String path)
    {
        File file = new File(path);
        // mkdir creates only the last path segment, so a missing parent directory makes this
        // return false. Any existing entry at the path, even a regular file, returns true.
        if(!file.exists())
            return file.mkdir();
        else
            return true;
    }

    // 创建文件
    public static boolean createFile(String path)
    {
        File file = new File(path);
        if(!file.exists())
        {
            try  
            {
                return file.createNewFile();
            }
            catch (IOException e)
            {
                Log.e("IOException", e.getMessage());
                return false;
            }       
        }
        else        
            return true;
    }

    // 创建文件
    public static int createFileGetSize(String path)
    {
        // -1 stays the result if creation returns false or throws, 0 means a new empty file was
        // made, and an existing file gives its length: a 3000-byte file returns 3000.
        int fileLength = -1;
        File file = new File(path);
        if(!file.exists())
        {
            try  
            {
                if(file.createNewFile())
                {
                    fileLength = 0;
                }
            }
            catch (IOException e)
            {
                Log.e("IOException", e.getMessage());
            }
        }
        else        
            fileLength = (int)file.length();            
        
        return fileLength;
    }
    
    
    public static int getFileLength(String path)
    {
        File file = new File(path);       
        // The cast to int wraps for lengths of 2^31 bytes or more, so such files give a wrong or
        // negative size.
        if(file.exists())
            return (int)file.length();                
        else
            return -1;
    }

    // 删除文件
    public static boolean deleteFile(String path) 
    {
        File file = new File(path);
        if(file.exists())
        {
            return file.delete();
        }
        else
            return true;
    }
    
    // 复制文件
    public static boolean copyFile(String src, String dec)  
    {
        int byteread = 0;

        try
        {
            File f1 = new File(src);         /*获取文件名*/
            File f2 = new File(dec);         /*获取文件名*/
            
            FileInputStream in = new FileInputStream(f1);
            FileOutputStream out = new FileOutputStream(f2);

            // Each pass writes only the count just read, so the last partial chunk is not padded:
            // a 2500-byte file is copied as 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            
            while ((byteread = in.read(buffer)) != -1)
                out.write(buffer, 0, byteread);
  
            in.close();
            out.close();
            
            return true;
        }
        catch (IOException e)
        {
            Log.e("IOException", e.getMessage());
        }
        
        return false;
    }
   
}
