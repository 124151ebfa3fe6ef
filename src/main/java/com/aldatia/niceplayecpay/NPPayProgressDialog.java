/*
 * A centered loading dialog whose layout, view ids, style and spinner animation are looked up by
 * resource name at runtime. createDialog resolves those ids into static fields and keeps the
 * newest instance in a static field, which setMessage and setTitile return. When the window focus
 * changes, the image view gets the animation drawable as its background and starts it.
 * createDialog must run before the other methods, because the ids stay 0 until then.
 */
package com.aldatia.niceplayecpay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

public class NPPayProgressDialog extends Dialog {
private Context context = null; 
	
	private static NPPayProgressDialog payProgressDialog;  
 
private ImageView imageView; 
private static int layout_id;
private static int image_id;
private static int txt_id;
private static int style_id;
private  static int animation_id; 
 
 public NPPayProgressDialog(Context context){  
        super(context);  
        this.context = context;  
    }  
      
    public NPPayProgressDialog(Context context, int theme) {  
        super(context, theme);  
        this.context = context;  
    }  
    /**
     * getIdentifier returns 0 for a name it cannot find. The ids are static, so each call
     * overwrites them for every existing instance too.
     */
    public static NPPayProgressDialog createDialog(Context context){

    	layout_id =context.getResources().getIdentifier("custom_progressdialog", "layout", context.getPackageName());	
    	image_id =context.getResources().getIdentifier("loadingImageView", "id", context.getPackageName());	
    	txt_id =context.getResources().getIdentifier("id_tv_loadingmsg", "id", context.getPackageName());	
    	style_id =context.getResources().getIdentifier("PayProgressDialog", "style", context.getPackageName());	
    	
    	animation_id =context.getResources().getIdentifier( 
    			"iap_progress_round", "drawable", context.getPackageName());

    	payProgressDialog = new NPPayProgressDialog(context,style_id);
    	payProgressDialog.setContentView(layout_id);
    	payProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
    	return payProgressDialog;
    	
    } 

    /**
     * Runs on every focus change, gained or lost, and sets and restarts the background each time.
     * The drawable must be an AnimationDrawable or the cast throws.
     */
    @Override  
    public void onWindowFocusChanged(boolean hasFocus){  
          
        if (payProgressDialog == null){  
            return;  
        }  
          
        ImageView imageView = findViewById(image_id);  
        imageView.setBackgroundResource(animation_id);   
          
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();  
        animationDrawable.start();  
    }  
      

    
    public NPPayProgressDialog setTitile(String strTitle){  
          
        return payProgressDialog;  
    }  
      
 
    /**
     * The text changes only when the view id resolves. The method returns the instance from the
     * last createDialog call, which is not necessarily this one.
     */
    public NPPayProgressDialog setMessage(String strMessage){  
        TextView tvMsg = findViewById(txt_id);  
          
        if (tvMsg != null)  
        	tvMsg.setText(strMessage);   
          
        return payProgressDialog;  
    }  
}
