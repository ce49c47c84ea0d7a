package com.valteren.presentation.utils;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	/**
	 * Create an image for the wine and copy it to the application path.
	 */
	public static void copyToPhotoFolder(File clickedFile,
			Long rowId) {
		// A null rowId becomes the text "null", giving "null.jpg".
		copyToPhotoFolder(clickedFile, rowId + "");
	}
	
	/**
	 * Create an image for the wine and copy it to the application path.
	 */
	public static void copyToPhotoFolder(File clickedFile,
			String rowId) {
		try {
			// Target box, swapped below for portrait sources so the long side stays 640.
			int requiredWidth = 640;
			int requiredHeight = 480;
			
			// First decode with inJustDecodeBounds=true to check dimensions
		    final BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inJustDecodeBounds = true;
		    options.inDither = false;                     //Disable Dithering mode
		    options.inPurgeable = true;                   //Tell to gc that whether it needs free memory, the Bitmap can be cleared  
		    options.inInputShareable = true;              //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
		    // Bounds-only decode: fills outWidth and outHeight without allocating pixels.
		    BitmapFactory.decodeFile(clickedFile.getAbsolutePath(), options);
		    
		    BitmapFactory.Options newOptions = new BitmapFactory.Options(); 
		    // Unreadable bounds leave the factor at 1, and then the loop below never runs.
		    if (options.outHeight > 0 && options.outWidth > 0) {
		    	options.inJustDecodeBounds = false;
		    	newOptions.inSampleSize = 2;
		    } else {
		    	newOptions.inSampleSize = 1;
		    }
		    
		    if (options.outHeight > options.outWidth) {
		    	int temp_width = requiredWidth;
		    	requiredWidth = requiredHeight;
		    	requiredHeight = temp_width;
		    }
		    
		    // Increase the sample size while the image is still larger than the required size
		    while (options.outWidth/newOptions.inSampleSize > requiredWidth && 
		    		options.outHeight/newOptions.inSampleSize > requiredHeight) { 
		    	 // For a 3264x2448 source, factor 5 gives 652x489, still larger on both sides; 6
		    	 // gives 544x408 and stops.
		    	 newOptions.inSampleSize ++;
		    }
		    
		    Bitmap bitmap = BitmapFactory.decodeFile(clickedFile.getAbsolutePath(), newOptions);
		    
		    if (bitmap != null) {
		    	// Stretches to exactly the target box whatever the aspect ratio, e.g. 544x408
		    	// becomes 640x480.
		    	bitmap = Bitmap.createScaledBitmap(bitmap, requiredWidth, requiredHeight, false);
		    } else {
		    	// Not a decodable image: nothing is written, so an existing photo is kept.
		    	return;
		    }
			// The folder is not created here, so createDirIfNotExist must already have run.
			// Otherwise the open fails and only a stack trace is printed.
			File out = new File(FileConstants.IMAGE_FILE_PATH + rowId + FileConstants.IMAGE_EXTENSION);
			FileOutputStream outStream = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 75, outStream); 
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void createDirIfNotExist() {
		File file = new File(FileConstants.IMAGE_FILE_PATH);
		if (!file.exists())
			file.mkdirs();
	}
	
	/**
	 * Create an image for the wine and copy it to the application path.
	 */
	public static void copyToPhotoFolder(byte[] imageMap, Long rowId) {
		FileOutputStream out;
		try {
			// Bytes are written unchanged, without scaling. Errors return silently, so callers
			// can't tell whether the file was written.
			createDirIfNotExist();
			File file = new File(FileConstants.IMAGE_FILE_PATH + rowId + FileConstants.IMAGE_EXTENSION);
			out = new FileOutputStream(file);
			out.write(imageMap);
			out.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {

		}
	}
	
	/**
	 * Deletes a photo if exists.
	 * @param rowId
	 */
	public static void deletePhoto(Long rowId) {
		File file = new File(FileConstants.IMAGE_FILE_PATH + rowId + FileConstants.IMAGE_EXTENSION);
		if (file.exists())
			file.delete();
	}
	
	/**
	 * Translate file to byte[].
	 * @param file
	 */
	public static byte[] fileToByte(File file) {
		byte[] bytes = null;
		try {
			FileInputStream fin = new FileInputStream(file);
			// The array is sized to the file length at this moment; the method returns null when
			// the file can't be opened.
			bytes = new byte[(int) file.length()];

			fin.read(bytes);
			fin.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {

		}
		return bytes;
	}
	
	public static File convertImageUriToFile(Uri imageUri, Activity activity) {
	    Cursor cursor = null;
	    try {
	        String[] proj = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.ORIENTATION };
	        // Only DATA is read. Returns null when the query yields no row; getColumnIndexOrThrow
	        // throws if the column is absent. The cursor is not managed by the activity, as it is
	        // closed below.
	        cursor = activity.getContentResolver().query(imageUri, proj, null, null, null);
	        int file_ColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        if (cursor.moveToFirst()) {
	            String file = cursor.getString(file_ColumnIndex);
	            return new File(file);
	        }
	        return null;
	    } finally {
	        if (cursor != null) {
	            cursor.close();
	        }
	    }
	}

}
