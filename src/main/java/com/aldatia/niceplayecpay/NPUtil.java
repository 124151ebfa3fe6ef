/*
 * Static helpers for looking up resource ids by name, hashing a string to MD5 hex, reading the
 * locale, package name and OS and app versions, testing whether a class exists, and resolving a
 * content Uri to a file path. getRealPathFromUri chooses a resolver by SDK level. On API 19 and
 * above, a document Uri is reduced to a media id and looked up in the external images table, while
 * other Uris go to the loader-based query. Several helpers return "", "en_US", false or null when
 * something fails.
 */
package com.aldatia.niceplayecpay;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Locale;

public class NPUtil {
	private final static String TAG = "NPGameLog";

	/**
	 * getIdentifier returns 0 when the name does not exist. getStringFromXml then throws
	 * Resources.NotFoundException, while the getIDFrom helpers simply return 0.
	 */
	private static int resourcesID(Context Ctx,String ResName,String ResType){

		return Ctx.getResources().getIdentifier(ResName, ResType, Ctx.getPackageName());

	}

	public static String getStringFromXml(Context ctx,String ResName){

		return ctx.getString(resourcesID(ctx,ResName,"string"));

	}

	public static int getIDFromDrawable(Context ctx,String ResName){

		return resourcesID(ctx,ResName,"drawable");

	}
	
	public static int getIDFromAnim(Context ctx,String ResName){

		return resourcesID(ctx,ResName,"anim");

	}

	public static int getIDFromLayout(Context ctx,String ResName){

		return resourcesID(ctx,ResName,"layout");

	}

	public static int getIDFromID(Context ctx,String ResName){

		return resourcesID(ctx,ResName,"id");

	}

	// md5
	public static String MD5(String md5) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		char[] charArray = md5.toCharArray();
		byte[] byteArray = new byte[charArray.length];

		for (int i = 0; i < charArray.length; i++)
			byteArray[i] = (byte) charArray[i];

		byte[] md5Bytes = md.digest(byteArray);

		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			int val = md5Bytes[i] & 0xff;
			if (val < 16)
				hexValue.append("0");
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}
	
	

	/**
	 * API 24 and above use the first entry of the locale list. A locale prints as, for example,
	 * "zh_TW", which URL encoding leaves unchanged; a locale with a script or variant such as
	 * "sr_RS_#Latn" has its "#" encoded to "%23". Any exception returns "en_US".
	 */
	public static String getCurrentLocale(Context context){
		Locale locale;
		try {
			if (Build.VERSION.SDK_INT >= 24){
				locale = context.getResources().getConfiguration().getLocales().get(0);
			}else{
				locale = context.getResources().getConfiguration().locale;
			}
			return URLEncoder.encode(locale.toString(), "UTF-8");
		} catch (Exception e) {
			return "en_US";
		}
	}
	
	
	public static String getPackgetName(Context cx){
 		return cx.getApplicationContext().getPackageName();
 	}
	
	// check class exist
    public static boolean CheckClassExist(String ClassPath){  
    	try {  
    		Class.forName(ClassPath); 
        } catch (ClassNotFoundException e) { 
        	Log.e(TAG, ClassPath +" not exist!");
        	return false;
        }

    	Log.i(TAG, ClassPath +" exist!");
    	return true;
    	
	}

	public static int getOSVersion(){
 		return Build.VERSION.SDK_INT;
 	} 
	
	/**
	 * Returns the integer versionCode as text, for example "42", or "" if the package lookup
	 * fails.
	 */
	public static String getAppVersion(Context cx){
		
		String versionCode = "";
		try {
			versionCode = String.valueOf(cx.getPackageManager().getPackageInfo(cx.getPackageName(), 0).versionCode);
		} catch (Exception e) {

			
			Log.i(TAG, e.toString());
		}
		
		return versionCode;
 	} 
	
   /**
    * API level decides the path: SDK 16, for example, uses the CursorLoader query, and SDK 21 uses
    * the document-aware path.
    */
   public static String getRealPathFromUri(Context context, Uri contentUri) { 
       if (Build.VERSION.SDK_INT < 11){
           return getRealPathFromUri_BelowApi11(context, contentUri);
       }else if (Build.VERSION.SDK_INT < 19){
           return getRealPathFromUri_Api11To18(context, contentUri); 
       }
       return getRealPathFromUri_AboveApi19(context, contentUri);
   } 

   // Return uri represented document file real local path.
   @TargetApi(Build.VERSION_CODES.KITKAT)
   private static String getRealPathFromUri_AboveApi19(Context context, Uri uri){
       String filePath = null;
       // A plain content URI, such as a media URI, is not a document, so it is queried directly.
       if (!DocumentsContract.isDocumentUri(context, uri)){
           return getRealPathFromUri_Api11To18(context, uri);
       }
       // A document id such as "image:1234" splits into ["image", "1234"] and uses "1234". An id
       // without a colon is used whole.
       String[] wholeID = DocumentsContract.getDocumentId(uri).split(":");

       if (wholeID == null){
           return null;
       }
       
       // Split at colon, use second item in the array
       String id = wholeID.length>1?wholeID[1]:wholeID[0]; 

       String[] column = {MediaStore.Images.Media.DATA};     

       // where id is equal to 
       String sel = MediaStore.Images.Media._ID + "=?";
       Cursor cursor = context.getContentResolver().
                               query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                               column, sel, new String[]{ id }, null);

       int columnIndex = cursor.getColumnIndex(column[0]);

       if (cursor.moveToFirst()){
          filePath = cursor.getString(columnIndex);
       }
       cursor.close();
       return filePath;
   }


   @SuppressWarnings("deprecation")
   private static String getRealPathFromUri_Api11To18(Context context, Uri contentUri){
	   String[] proj = { MediaStore.Images.Media.DATA };
       String result = null;

       CursorLoader cursorLoader = new CursorLoader(
               context,
               contentUri, proj, null, null, null);        
       // loadInBackground runs the query synchronously on the calling thread. A column index of -1
       // means the DATA column is absent, and that case returns null.
       Cursor cursor = cursorLoader.loadInBackground();

       if(cursor != null){
           int column_index = 
                   cursor.getColumnIndex(proj[0]);
           if (cursor.moveToFirst() && column_index >= 0){
               result = cursor.getString(column_index);
           }
           cursor.close();
       }
       return result;
   }

   private static String getRealPathFromUri_BelowApi11(Context context, Uri contentUri){ 
       String[] proj = { MediaStore.Images.Media.DATA };
       String result = null;

       // Same query as the loader path, but issued straight through the ContentResolver. A null
       // cursor or an empty result returns null.
       Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null); 
       if(cursor != null){
           int column_index = cursor.getColumnIndex(proj[0]); 
           if (cursor.moveToFirst() && column_index >= 0){
               result = cursor.getString(column_index); 
           }
           cursor.close();
       }
       return result;
   }
}
