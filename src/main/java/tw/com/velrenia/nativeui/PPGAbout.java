package tw.com.velrenia.nativeui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.Papago;

public class PPGAbout extends PPGBaseActivity{

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        setContentView(R.layout.about);
        
        JavaSOption pppoption = PapagoJNI.Jni_GetPPGOption();
        StringBuffer sb = new StringBuffer();
        // AppVersion
        sb.append(PapagoJNI.getAppVersion() + "\n");
        // MapVersion
        sb.append(pppoption.strMapVersion + "\n\n");
		sb.append(getResources().getString(R.string.ids_native_about_copyright_msg));
		sb.append(getResources().getString(R.string.ids_native_about_copyright));
        ((TextView)findViewById(R.id.about_txt)).setText(sb);     
        
        // A registered install hides the button and shows a red thank-you; Html.fromHtml turns the
        // font tag into the colour.
        boolean isreg = PapagoJNI.Jni_CheckRegisterCode();
        if(isreg)
        {
        	((Button)findViewById(R.id.RegistryBtn)).setVisibility(View.INVISIBLE);
        	String regInfo = "<font color=#ff2222>";
        	regInfo += getResources().getString(R.string.ids_native_msg_thanksforregistry);
        	regInfo += "</font>";
        	((TextView)findViewById(R.id.reg_txt)).setText(Html.fromHtml(regInfo));
        	
        }
        else
        {
        	((Button)findViewById(R.id.RegistryBtn)).setVisibility(View.VISIBLE);
        	String btntext = getResources().getString(R.string.ids_native_btn_registry);
        	((Button)findViewById(R.id.RegistryBtn)).setText(btntext);
        	((Button)findViewById(R.id.RegistryBtn)).setOnClickListener(new RegDateCheckListener(this));
        	// A positive Jni_GetRegTdate result is formatted into the trial-count message, so 5
        	// fills the string's placeholder with 5; zero or less shows the overdue text instead.
        	int date = PapagoJNI.Jni_GetRegTdate();
        	String regInfo = "<font color=#ff2222>";
        	if(date > 0)
        		regInfo += String.format(getResources().getString(R.string.ids_native_msg_regtrydatecount), date);
        	else
        		regInfo += getResources().getString(R.string.alert_dialog_OverDueContext);
        	
        	regInfo += "</font>";
        	((TextView)findViewById(R.id.reg_txt)).setText(Html.fromHtml(regInfo));
        }
    }
	
	@Override
	public void onResume() {
		super.onResume();
        //load background
		DisplayMetrics dmetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dmetrics);
        // The background follows the orientation, decided by comparing the display's height with
        // its width, and is reloaded on every resume.
        if(dmetrics.heightPixels > dmetrics.widthPixels)
        {
        	//portrait
        	findViewById(R.id.about_bg).setBackgroundDrawable(new BitmapDrawable(ImageUtility.loadBitmap(this, R.drawable.bg_setting_pro, Bitmap.Config.RGB_565, 2)));
        }
        else{
        	//landscape
        	findViewById(R.id.about_bg).setBackgroundDrawable(new BitmapDrawable(ImageUtility.loadBitmap(this, R.drawable.bg_setting_land, Bitmap.Config.RGB_565, 2)));
        }
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

    /**
     * DIALOG_REGISTRE offers submit plus a second button handled by RegisterTryListener;
     * DIALOG_OVERDUE offers only submit.
     */
    private static final int DIALOG_REGISTRE = 28;
    private static final int DIALOG_OVERDUE = 29;
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id) {
        	case DIALOG_REGISTRE:{
        		LayoutInflater factory = LayoutInflater.from(this);
                final View view = factory.inflate(R.layout.login_view, null);
                final EditText codetxtview = (EditText)view.findViewById(R.id.register_code);
                // The soft keyboard is requested and the field is limited to digits and focused,
                // so a code can be typed at once.
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(codetxtview, InputMethodManager.SHOW_FORCED);
				codetxtview.setInputType(InputType.TYPE_CLASS_NUMBER);
				codetxtview.requestFocus();
				codetxtview.setFocusable(true);
                DialogInterface.OnClickListener onOKlistener = new RegisterCodeDialogListener(this, codetxtview);
            	String msg = getResources().getString(R.string.ids_native_reg_imei) + PapagoJNI.getIMEI(); 
                // The dialog is not cancelable, so it closes only through its buttons; the title
                // joins the IMEI label with PapagoJNI.getIMEI().
                dialog = new AlertDialog.Builder(PPGAbout.this)
					.setIcon(R.drawable.icon_logo)
	                .setTitle(msg)
	                .setMessage(getResources().getString(R.string.ids_native_reg_code))
	                .setView(view)
	                .setCancelable(false)
	                .setPositiveButton(getResources().getString(R.string.ids_native_reg_btn1), onOKlistener)
	                .setNegativeButton(getResources().getString(R.string.ids_native_reg_btn2), new RegisterTryListener(this))
	                .create();
        		break;
        	}
        	// Same form as DIALOG_REGISTRE but with only a submit button handled by
        	// RegisterCodeSubmitListener. Because cancel is disabled, submitting a code is the
        	// only way out.
        	case DIALOG_OVERDUE:{
        		LayoutInflater factory = LayoutInflater.from(this);
                final View view = factory.inflate(R.layout.login_view, null);
                final EditText codetxtview = (EditText)view.findViewById(R.id.register_code);
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(codetxtview, InputMethodManager.SHOW_FORCED);
				codetxtview.setInputType(InputType.TYPE_CLASS_NUMBER);
				codetxtview.requestFocus();
				codetxtview.setFocusable(true);
                DialogInterface.OnClickListener onOKlistener = new RegisterCodeSubmitListener(this, codetxtview);
            	String msg = getResources().getString(R.string.ids_native_reg_imei)+ PapagoJNI.getIMEI(); 
                dialog = new AlertDialog.Builder(PPGAbout.this)
					.setIcon(R.drawable.icon_logo)
	                .setTitle(msg)
	                .setMessage(getResources().getString(R.string.ids_native_reg_code))
	                .setView(view)
	                .setCancelable(false)
	                .setPositiveButton(getResources().getString(R.string.ids_native_reg_btn1), onOKlistener)
	                .create();
        		break;
        	}
        }
        return dialog;
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed without closing when skip-register mode is off, the install is
		// unregistered and the trial count is zero or less.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(!Papago.appController.getSkipRegisterMode())
			{
				boolean isreg = PapagoJNI.Jni_CheckRegisterCode();
		        if(isreg)
		        {
		        	this.finish();
		        	return true;
		        }
		        else
		        {
					int date = PapagoJNI.Jni_GetRegTdate();
		        	// This if guards only the finish call; return true runs in both cases.
		        	if(date > 0)
		        	this.finish();
		        	return true;
		        			
		        }
		        
			}
			else
			{
				// In skip-register mode the activity finishes, and the key still goes on to the
				// superclass handler.
				this.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

    
}
