package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes bitmaps to a folder on external storage, or to internal files when external storage is
 * not writable, and builds paths, deletes files and shares images.
 */
public class SaveImage {

    /**
     * Holds the path of the last file written by SaveImageFile. It is static, so every caller
     * shares it.
     */
    public static String imagePath; 
    /**
     * Suffix for saveTemporaryImage names. It counts up for the life of the process and is never
     * reset.
     */
    static int count=1;  
    
	    
	    String saveFilePath;
	    static  String timeStamp;
	    String dirName;
	    /**
	     * Compresses bmp fully into memory, then writes it to the file that getFilePath builds.
	     * Any exception is printed and thrown on, so callers can tell that the save failed.
	     */
	    public static void SaveImageFile(Context context,Bitmap bmp,String fileName,String Dirctory,String ext,Bitmap.CompressFormat formate,int quality,boolean isrecycle) throws IOException
	    {
	   
	    try {
	    	
	        File mypath = new File(getFilePath(context,fileName,ext, Dirctory));
	     	
	    	
	    	// Any existing file is removed first, so the same name overwrites the old image.
	    	if(mypath.exists())
	    		mypath.delete();
	    	
	    	
	    	ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	    	bmp.compress(formate, quality, bytes);
	    	
	    	
			FileOutputStream fo = new FileOutputStream(getFilePath(context,fileName,ext, Dirctory));
		    
		    fo.write(bytes.toByteArray());
	    	
		    
		    // Only the folder named exactly "temp" skips the media scanner broadcast. Every other
		    // folder is announced to the gallery.
		    if(Dirctory.equals("temp") ){
			    imagePath=getFilePath(context,fileName,ext, Dirctory);

			    
			    
		    }else{
		    File f=new File(getFilePath(context,fileName, ext,Dirctory));
	    	imagePath=getFilePath(context,fileName,ext, Dirctory);
	  //--------- media scaner intent
	        galleryIntent(f, context);	   
		    }
		    
		    // The stream is closed only on success. If write throws, fo stays open.
		    fo.close();
		    
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
	    
	    // Recycling happens after the try block, so bmp is recycled only when saving did not throw.
	    // It must not be used again.
	    if(isrecycle){
	    		bmp.recycle();
	    	   }
	    }
	    
	    

	  //image named with a timestamp
	    public static void saveInGalleryImage(Context context,Bitmap bmp,String fileName,String Dirctory,String ext,Bitmap.CompressFormat formate,int quality,boolean isrecycle) throws IOException {
	    	// Seconds resolution means two saves of the same name within one second get the same
	    	// name, and the second overwrites the first. Example: "img" at 14:03:07 becomes
	    	// "/img_20xxMMdd_140307".
	    	timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

	    	// The leading separator is harmless because getFilePath already inserts "/", which
	    	// only yields a double slash.
	    	SaveImageFile(context,bmp,File.separator + fileName +"_"+ timeStamp , Dirctory,ext, formate , quality,isrecycle);
	    }	    
	  
	    
	    
	    public static void galleryIntent(File fileURL,Context context){
	        
	        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	        Uri uri = Uri.fromFile(fileURL);
	        intent.setData(uri);
	        context.sendBroadcast(intent);

	        	
	    }
	    
	  //temporary image
	    public static void saveTemporaryImage(Context context,Bitmap bmp,String fileName,String Dirctory,String ext,Bitmap.CompressFormat formate,int quality,boolean isrecycle) throws IOException {
	    	// Example: fileName "tmp" with count 3 saves "/tmp3", and the next call uses 4.
	    	SaveImageFile(context,bmp,File.separator + fileName + count , Dirctory,ext, formate , quality,isrecycle);
	    	count ++;
	    }
	    
	  //temporary image
	    public static void saveTemporaryImage1(Context context,Bitmap bmp,String fileName,String Dirctory,String ext,Bitmap.CompressFormat formate,int quality,boolean isrecycle) throws IOException {
	    	// Unlike saveTemporaryImage, no counter is added, so repeated calls overwrite the same
	    	// file.
	    	SaveImageFile(context,bmp, fileName , Dirctory,ext, formate , quality,isrecycle);
	    }
	    
		   

	    // Get file path 
	    public static String getFilePath(Context context,String fileName,String ext,String folderName)
	    {
	        File appDir = null;
	        
	        /* Get the file path from External storage directory */
	        if (isExternalStorageAvailable()) {
	            // The storage root is chosen by isExternalStorageAvailable, so the same name can
	            // resolve to a different file if the storage state changes between calls.
	            final String fullPath = Environment.getExternalStorageDirectory().getPath();
	            appDir = new File(fullPath, folderName);
	            
	        } else { 
	        	/* Get absolute file path from getFilesDir() */
	        	ContextWrapper cw =   new ContextWrapper(context); 
	            appDir = new File(cw.getFilesDir().getAbsolutePath(), folderName);
	        }
	        
	        
	        
	         // Creates the folder as a side effect. The mkdirs result is ignored.
	         if (!appDir.exists())
	        	 appDir.mkdirs();
	        
	        // Example: folder "temp", name "a", ext "png" gives ".../temp/a.png".
	        return appDir.getAbsolutePath()+"/"+fileName+"."+ext;
	    }

	    // Get file path
	    public static String getFilePathWithExtension(Context context,String fileName,String folderName)
	    {
	        File appDir = null;
	        /* Get the file path from External storage directory */
	        if (isExternalStorageAvailable()) {
	            final String fullPath = Environment.getExternalStorageDirectory().getPath();
	            appDir = new File(fullPath,folderName);
	        } else { 
	        	/* Get absolute file path from getFilesDir() */
	        	ContextWrapper cw =   new ContextWrapper(context); 
	            // Unlike the other helpers, the internal fallback uses getDir, which is a
	            // different location from getFilesDir()/folderName.
	            appDir = cw.getDir(folderName,Context.MODE_PRIVATE);
	        }
	        
	          if (!appDir.exists())
	        	 appDir.mkdirs();
	          
	  
	        // No extension is appended. fileName must already include one.
	        return appDir.getAbsolutePath()+"/"+fileName;
	    }
	    
	    
	    // get directory
	    public static Boolean getDirectory(Context context,String folderName)
	    {
	        File appDir = null;
	        
	        /* Get the file path from External storage directory */
	        if (isExternalStorageAvailable()) {
	            final String fullPath = Environment.getExternalStorageDirectory().getPath();
	            appDir = new File(fullPath,folderName);
	            
	        } else { 
	        	/* Get absolute file path from getFilesDir() */
	        	ContextWrapper cw =   new ContextWrapper(context); 
	            appDir = new File(cw.getFilesDir().getAbsolutePath(), folderName);
	        }
	        
	        
	        
	         // Only checks for existence and creates nothing, unlike getFilePath.
	         if (appDir.exists())
	        	 return true;
	        
	        return false;
	    }
	    
	    // delete directory
	    public static void deleteDirectory(Context context,String folderName)
	    {
	        File appDir = null;
	        
	        /* Get the file path from External storage directory */
	        if (isExternalStorageAvailable()) {
	            final String fullPath = Environment.getExternalStorageDirectory().getPath();
	            appDir = new File(fullPath, folderName);
	        } else { 
	        	/* Get absolute file path from getFilesDir() */
	        	ContextWrapper cw =   new ContextWrapper(context); 
	            appDir = new File(cw.getFilesDir().getAbsolutePath(), folderName);
	        }
	        
	        
	        
	         // File.delete removes only empty directories, so a folder with files stays in place.
	         if (appDir.exists())
	        	 appDir.delete();
	        
	    }
	    
	    //get full directory path
	    public static File getDirectory1(Context context,String folderName)
	    {
	        File appDir = null;
	        /* Get the file path from External storage directory */
	        if (isExternalStorageAvailable()) {
	            final String fullPath = Environment.getExternalStorageDirectory().getPath();
	            appDir = new File(fullPath,folderName);
	           
	        } else { 
	        	/* Get absolute file path from getFilesDir() */
	        	ContextWrapper cw =   new ContextWrapper(context); 
	            appDir = new File(cw.getFilesDir().getAbsolutePath(), folderName); 
	           
	        }
	        

	        return appDir;
	    }
	    
	    
	    // delete directory
	    public static void deleteDirectory(File ftoDelete)
	    {
	    	
	    	 if (ftoDelete.exists())
	    	 {
	    		 File[] files = ftoDelete.listFiles();
	    		 // listFiles() is null for a plain file or on an I/O error
	    		 if (files != null)
	    	     for(int i=0; i<files.length; i++)
	    	     {
	    	        if(files[i].isDirectory()) 
	    	        {
	    	            deleteDirectory(files[i]);
	    	        } 
	    	        else {
	    	           
	    	           files[i].delete();
	    	        }
	    	     }
	    	 }
	    	 // Runs even when ftoDelete does not exist. Children are deleted before their parent,
	    	 // because a directory cannot be removed while it still has contents.
	    	 ftoDelete.delete();

	    }


	    //delete single files
	    public static void deleteFile(Context context,String fileName,String Dirctory)
	    {
	        File appDir = null;
	        
	        /* Get the file path from External storage directory */
	        if (isExternalStorageAvailable()) {
	            final String fullPath = Environment.getExternalStorageDirectory().getPath();
	            appDir = new File(fullPath, Dirctory);
	           
	        } else { 
	        	/* Get absolute file path from getFilesDir() */
	        	ContextWrapper cw =   new ContextWrapper(context); 
	            appDir = new File(cw.getFilesDir().getAbsolutePath(), Dirctory);
	        }
		

		  if (appDir.exists()){
			  File f=new File(appDir, fileName);					
			    f.delete();
			}
  }	    
	  
	    
	    
	    public static boolean isExternalStorageAvailable() {
	        String state  = Environment.getExternalStorageState();
	        // Let we think the external storage is unavailable
	        boolean mExternalStorageAvailable = false;
	        boolean mExternalStorageWriteable = false;
	        if (Environment.MEDIA_MOUNTED.equals(state)) {
	            // Both read and write operations available
	            mExternalStorageAvailable = mExternalStorageWriteable = true;
	        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	            // Only read operation available
	            mExternalStorageAvailable = true;
	            mExternalStorageWriteable = false;
	        } else {
	            // Something else is wrong. It may be one of many other states, put we don't really care
	            mExternalStorageAvailable = mExternalStorageWriteable = false;
	        }
	        // Returns true only for MEDIA_MOUNTED. A read-only mount counts as unavailable, so the
	        // internal fallback is used.
	        return (mExternalStorageAvailable && mExternalStorageWriteable);
	    }

	    
	    //delete directory recursive
	    public static void DeleteRecursive(File fileOrDirectory) {
	        // listFiles can return null on an I/O error, and this loop does not guard against
	        // that.
	        if (fileOrDirectory.isDirectory())
	            for (File child : fileOrDirectory.listFiles())
	                DeleteRecursive(child);

	        fileOrDirectory.delete();
	    }

	    public static void shareImage(Activity activity,String imgPath,String title){
	    	Intent share = new Intent(Intent.ACTION_SEND);
	    	share.setType("image/jpg");
	    	share.putExtra(Intent.EXTRA_SUBJECT, title);
	    	// A content uri from the app's file provider, which serves only the temp folder
	    	share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(imgPath)));
	    	share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    	activity.startActivity(Intent.createChooser(share, "Share image using"));

	    }
}
