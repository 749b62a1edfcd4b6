/*
 * Edits one saved point of interest, passed in the intent as "mypoiobj", and writes changes back
 * through PapagoJNI. onCreate caps the field lengths, reads the mode and fills the views from the
 * record. The layer picker is opened with openLayerList, and its answer arrives in
 * onActivityResult, which updates the layer, icon and type name. Choosing the home or office layer
 * when one already exists raises a confirm dialog instead of changing anything. The changed flag
 * gathers edits across these steps and goes back to the caller as "isChange" when Back is pressed
 * outside mode 1.
 */
package tw.com.velrenia.nativeui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.Papago;

public class PPGMyPOIEdit extends PPGBaseActivity 
{
	/**
	 * Returns the launching intent itself, so the caller gets back the extras it sent plus
	 * "isChange".
	 */
	final void finishWithResult()
	{
		getIntent().putExtra("isChange", changed);
		setResult(RESULT_OK, getIntent());
		finish();
	}
	
	private void confirmHomeOrOffice (int actionCode, final JavaSMyPOIInfo myPoiObj)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);	
		// Codes other than 0 and 1 leave the dialog without a message.
		switch (actionCode)
		{
			case 0:
				builder.setMessage(R.string.ids_native_mypoi_ishome_alert);
				break;
			case 1:
				builder.setMessage(R.string.ids_native_mypoi_isoffice_alert);
				break;
		}
	    builder.setTitle(R.string.ids_native_mypoiedit_alert_title);
	    builder.setPositiveButton(R.string.ids_native_mypoiedit_alert_continue,
	    		new MyPoiResetDialogListener(this,actionCode) );
	    builder.setNegativeButton(R.string.ids_native_mypoiedit_alert_cancel,  
	    		new MyPoiEditDismissListener(this));
	    builder.create().show();
	}
	
	
	/**
	 * nType 0 marks the record as home on layer 7, and 1 marks it as office on layer 8. Any other
	 * value still sets changed and writes the record back with no field altered.
	 */
	void setHomeOrOffice(int nType)
	{
		changed = true;
		if (nType == 0) 
		{
			poiInfo.nIsHome = 1;
			poiInfo.nLayerIndex = 7;
		}
		else if (nType == 1)
		{
			poiInfo.nIsOffice = 1;
			poiInfo.nLayerIndex = 8;
		}
		PapagoJNI.Jni_UpdateMyPOI(poiInfo.nRecIndex, poiInfo);
		PapagoJNI.Jni_SaveMyPOI(poiInfo);
	}
	
	/**
	 * Fields are compared ignoring case, so editing "Cafe" to "cafe" does not count as a change.
	 * The flag is only ever set here, never cleared, so an earlier layer change keeps the result
	 * true.
	 */
	boolean hasChanges()
	{
		if ( !(((EditText)findViewById(R.id.mypoieditname)).getText().toString().equalsIgnoreCase(poiInfo.wszName))) changed = true;
		if ( !(((EditText)findViewById(R.id.mypoiedittel)).getText().toString().equalsIgnoreCase(poiInfo.wszTel))) changed = true;
		if ( !(((EditText)findViewById(R.id.mypoieditaddr)).getText().toString().equalsIgnoreCase(poiInfo.wszAddr))) changed = true;
		if ( !(((EditText)findViewById(R.id.mypoieditcomm)).getText().toString().equalsIgnoreCase(poiInfo.wszNote))) changed = true;
	
		return changed;
	}
	
	/**
	 * Copies all four text fields into the record, then saves and updates it natively, in the
	 * opposite order to setHomeOrOffice.
	 */
	void saveFields()
	{
		poiInfo.wszName = ((EditText)findViewById(R.id.mypoieditname)).getText().toString();
		poiInfo.wszTel = ((EditText)findViewById(R.id.mypoiedittel)).getText().toString();
		poiInfo.wszAddr = ((EditText)findViewById(R.id.mypoieditaddr)).getText().toString();
		poiInfo.wszNote = ((EditText)findViewById(R.id.mypoieditcomm)).getText().toString();
		PapagoJNI.Jni_SaveMyPOI(poiInfo);
		PapagoJNI.Jni_UpdateMyPOI(poiInfo.nRecIndex, poiInfo);
	}
	
	/**
	 * Mode 1 makes Back delete the record instead of returning a result.
	 */
	private int mode = 0;
	int pendingMode = 0;
	
	void openLayerList ()
	{

		// The shared layer list is cleared before the native call, so PPGMyPOILayerList shows only
		// what that call adds.
		PapagoJNI.MyPOILayerItems.clear();
		PapagoJNI.Jni_GetMyPOILayerResutlList();
		Intent intent = new Intent();			
		intent.setClass(this, PPGMyPOILayerList.class);
		// The picker reads this extra with getByteExtra, so the value is found only when it goes
		// in as a byte; otherwise the picker starts at layer 0.
		intent.putExtra("layer", poiInfo.nLayerIndex);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);	
		startActivityForResult(intent, 4);
	}
	
	void populateViews()
	{
		((TextView)findViewById(R.id.mypoitxtname)).setText(
				getResources().getString(R.string.ids_native_mypoiedit_name));
		((TextView)findViewById(R.id.mypoitxttype)).setText(
				getResources().getString(R.string.ids_native_mypoiedit_layer));
		((TextView)findViewById(R.id.mypoitxttel)).setText(
				getResources().getString(R.string.ids_native_mypoiedit_tel));
		((TextView)findViewById(R.id.mypoitxtaddr)).setText(
				getResources().getString(R.string.ids_native_mypoiedit_addr));
		((TextView)findViewById(R.id.mypoitxtcomm)).setText(
				getResources().getString(R.string.ids_native_mypoiedit_note));

			
		// The record comes only from the intent, so every later use of poiInfo depends on this
		// extra being present.
		poiInfo = (JavaSMyPOIInfo)getIntent()
			.getSerializableExtra("mypoiobj");	
		
		((EditText)findViewById(R.id.mypoieditname)).setText(poiInfo.wszName);
		ImageView iconView = (ImageView)findViewById(R.id.mypoiicontel);			
		// Icon index 3 gives the drawable name "mypoiicon0003".
		String sDrawableName = String.format("mypoiicon00%02d", poiInfo.nIconIndex);
		int nResId = Papago.getAppContext().getResources()
		.getIdentifier(sDrawableName, "drawable",
			Papago.getAppContext().getPackageName());
		iconView.setImageResource(nResId);
		iconView.setOnClickListener(new MyPoiEditIconClickListener(this));
		TextView typeView = (TextView)findViewById(R.id.mypoiedittype);
		typeView.setText(poiInfo.wszTypeName);
		typeView.setOnClickListener(new MyPoiEditTypeClickListener(this));
		
		((EditText)findViewById(R.id.mypoiedittel)).setText(poiInfo.wszTel);
		((EditText)findViewById(R.id.mypoieditaddr)).setText(poiInfo.wszAddr);
		((EditText)findViewById(R.id.mypoieditcomm)).setText(poiInfo.wszNote);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// In mode 1, Back removes the record from native storage and finishes with no result
			// set.
			if (mode == 1)
			{
				PapagoJNI.Jni_MyPOIDelete(poiInfo.nRecIndex);
				finish();
			}
			else
			{
				finishWithResult();
			}
			
			return true;	
		}
		return super.onKeyDown(keyCode, event);
	}

	JavaSMyPOIInfo poiInfo;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{ 
		super.onActivityResult(requestCode, resultCode, intent);
		Bundle extras = intent.getExtras();
		// The picker returns its starting layer on Back, so an unchanged layer skips the whole
		// block below.
		int newLayer = extras.getInt("poilayer");
		
		if (poiInfo.nLayerIndex != newLayer)
		{
			if (newLayer == 7)
			{
				// A home already exists, so the choice is left to the confirm dialog and nothing
				// is changed here.
				if (PapagoJNI.Jni_IsHome() == 1)
				{
					confirmHomeOrOffice( 0  , poiInfo);
					return;
				}
				else
					poiInfo.nIsHome = 1;
			}
			else if (newLayer == 8)
			{
				if (PapagoJNI.Jni_IsOffice() == 1)
				{
					confirmHomeOrOffice( 1  , poiInfo);
					return;
				}
				else
					poiInfo.nIsOffice = 1;
			}
			else
			{
				// Moving to any layer other than 7 or 8 clears both the home and office marks.
				poiInfo.nIsHome = 0;
				poiInfo.nIsOffice = 0;	
			}
			
			changed = true;
			// The icon index and type name are looked up natively from the new layer, then the
			// icon and type views are redrawn to match.
			poiInfo.nLayerIndex = (byte)newLayer;
			poiInfo.nIconIndex = PapagoJNI.Jni_GetMyPOIIconIndex(poiInfo.nLayerIndex);
			poiInfo.wszTypeName = PapagoJNI.Jni_GetMyPOILayerName(poiInfo.nLayerIndex);
			ImageView iconView = (ImageView)findViewById(R.id.mypoiicontel);			
			String sDrawableName = String.format("mypoiicon00%02d", poiInfo.nIconIndex);
			int nResId = Papago.getAppContext().getResources()
			.getIdentifier(sDrawableName, "drawable",
				Papago.getAppContext().getPackageName());
			iconView.setImageResource(nResId);
			TextView typeView = (TextView)findViewById(R.id.mypoiedittype);
			typeView.setText(poiInfo.wszTypeName);		
		}		
	}
	
	boolean changed = false;

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		Papago.activityStack.remove(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Papago.activityStack.add(this);
		this.getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.mypoi_edit);
		
		((EditText)findViewById(R.id.mypoieditname)).setFilters( new InputFilter[] {new InputFilter.LengthFilter(32)} );	
		((EditText)findViewById(R.id.mypoiedittel)).setFilters( new InputFilter[] {new InputFilter.LengthFilter(32)} );
		((EditText)findViewById(R.id.mypoieditaddr)).setFilters( new InputFilter[] {new InputFilter.LengthFilter(32)} );
		((EditText)findViewById(R.id.mypoieditcomm)).setFilters( new InputFilter[] {new InputFilter.LengthFilter(64)} );
		
		((Button)findViewById(R.id.SavePoiBtn)).setText(R.string.ids_native_mypoiedit_alert_save);
		((Button)findViewById(R.id.SavePoiBtn)).setOnClickListener(new MyPoiEditConfirmListener(this));
		
		mode = getIntent().getIntExtra("mode", 0);

		populateViews();
		
		// Reset after populateViews, so only the user actions that follow count as changes.
		changed = false;	
		
		
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
	}
	
	@Override
	public void onStop() 
	{
		super.onStop();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}
}
