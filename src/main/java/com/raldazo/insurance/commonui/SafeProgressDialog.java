/*
 * A borderless, transparent progress dialog that shows a message line from its layout, centred and
 * without dimming the screen behind it.
 */
package com.raldazo.insurance.commonui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.raldazo.insurance.R;

public class SafeProgressDialog extends Dialog {
	private TextView tvMsg = null;
	
	public SafeProgressDialog(Context context, String strMessage) {
		super(context, R.style.progress_dialog);
		// The window feature must be requested before setContentView, or Android rejects the
		// request.
		configGlobal();
		setContentView(R.layout.progress_dialog_layout);
		getWindow().getAttributes().gravity = Gravity.CENTER;
		// A dim amount of zero leaves the content behind the dialog undimmed.
		getWindow().getAttributes().dimAmount = 0.00f;								//设置遮罩层透明度
		tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		setMessage(strMessage);
	}
	
    
    private void configGlobal(){
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    
    public void setMessage(String strMessage){
    	// Guards against a layout that lacks the message view.
    	if(tvMsg != null){
    		tvMsg.setText(strMessage);
    	}
    }
}
