/*
 * Shows a 40-key on-screen keyboard with delete and switch keys, and narrows a native search one
 * character at a time. Touches reach the activity through onTouchEvent and are hit-tested against
 * each key's global rectangle. Dragging over a key whose character is in the native candidate
 * string opens or moves a preview popup. Releasing on such a key appends its character, reruns the
 * native search and sends handler message 0. UpdateList copies the native results into m_List and
 * redraws the keys. setupLayout must run before anything touches viewHolder, and one shared bitmap
 * field holds the most recently decoded image.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.Papago;

import java.util.ArrayList;
import java.util.HashMap;

public class PPGQPScene_EN extends PPGBaseActivity
{

  /**
   * Adapter over m_List. It is created in setupLayout, so UpdateList must not run before
   * setupLayout or it would dereference null; after a configuration change a new adapter is bound
   * to the same m_List instance.
   */
  private HighlightListAdapter resultAdapter;
  /**
   * Holds the key, delete, switch, result-bar and grid views. setupLayout recreates it and
   * bindKeyViews fills it, so references from an earlier layout are dropped on every setupLayout
   * call.
   */
  KeyboardViews viewHolder;
  /**
   * Preview popup for the key under the finger; null means none is showing. showKeyPreview creates
   * it on the first drag and later drags only move it through updateKeyPreview, until onPause
   * dismisses it and sets it back to null.
   */
  PopupWindow _popupWindow;
  /**
   * Characters accepted so far. They are always the same characters as m_strInput.
   */
  private String m_szInputCandidate = "";
  /**
   * Inflated once and reused by every popup, so updateKeyPreview can find the image view inside it
   * without inflating again.
   */
  private View _contentView;
  /**
   * Query text shown in the result bar and passed to every native call. It grows by one character
   * per accepted key release and loses its last character per delete, so its length equals the
   * number of accepted presses minus deletes.
   */
  private String m_strInput = "";
  /**
   * Characters of the 40 keys, loaded in onCreate. Key numbers start at 1, so key N reads entry
   * N-1: key 1 reads index 0 and key 40 reads index 39; the resource array needs at least 40
   * entries.
   */
  private String m_Key[];
  /**
   * Number of the key currently previewed during a drag, or -1 for none. Comparing against it
   * keeps repeated move events inside one key from reloading the preview image; every release
   * resets it to -1.
   */
  private int m_iKeyIndex = -1;
  /**
   * Text appended to m_strInput on a key press, indexed the same way as m_Key.
   */
  private String m_szIMECandidate[];
  /**
   * Screen metrics filled in setupLayout. Width smaller than height selects the portrait "pro"
   * images and sizes; otherwise the "land" ones are used, so a square screen counts as landscape.
   */
  DisplayMetrics dm = new DisplayMetrics();
  /**
   * Search type read from the "nType" intent extra, 0 when absent. It is passed unchanged to every
   * native call and forwarded to the switch page.
   */
  int m_nType = 0;
  private int m_nOldKBIndex = -1;
  private int m_nKBIndex = -1;
  /**
   * Rows for the result grid, each a HashMap holding the display name under "Name". The adapter
   * keeps this same list, so UpdateList refills it in place and then notifies the adapter.
   */
  private ArrayList m_List = new ArrayList();
  /**
   * Preview popup width in pixels, computed in setupLayout from the screen size; m_iKeyHight is
   * the matching height.
   */
  private int m_iKeyWidth = 0;
  private int m_iKeyHight = 0;
  /**
   * Bitmap decoded most recently by setKeyImage, updateSearchBar or the preview methods. Each
   * decode overwrites it, so recycleKeyImages reaches only the last one through this field and the
   * rest through the views that show them.
   */
  private Bitmap bitmap = null;
  /**
   * Receives message 0 after each search started by a key or delete press, and message 1 on every
   * finger release.
   */
  final Handler _popHandler = new SceneMessageHandler(this);
  final Runnable refreshTask = new SceneRefreshTask(this);
  final Runnable dismissTask = new ScenePreviewDismissTask(this);
  

	
  /**
   * Returning with text already entered reruns the native search for it and rebuilds the rows and
   * key images. With empty text nothing is searched and the grid keeps whatever m_List already
   * holds.
   */
  public void onResume() {
	  super.onResume();
	  if ((this.m_strInput != null) && (this.m_strInput.length() > 0)) {
	      // Same call and trailing -1 arguments as findResult uses, but without clearing the
	      // result list or setting the search keyword first.
	      PapagoJNI.Jni_QPinFindtoResult(this.m_nType, this.m_strInput, -1, -1);
	      UpdateList();
	    }

  }
  
  /**
   * Rebuilds the list rows from the native result list. Each row is a map holding the display name
   * under "Name". The keyboard is redrawn afterwards because which keys are still candidates
   * depends on the current text.
   */
  final void UpdateList() {
	// The size is read once, and the loop then reads the native list by index.
	int nSize =PapagoJNI.FindResultItems.size();
    // Cleared first so rows from an earlier search do not stay in the grid. When the native list
    // is empty, the grid ends up empty.
    m_List.clear();

    for (int i = 0; i < nSize; i++) {
      HashMap map = new HashMap();
      // Every item must be a JavaSGisObjects; any other type throws ClassCastException here.
      JavaSGisObjects SGisObjectsTemp = (JavaSGisObjects)PapagoJNI.FindResultItems.get(i);
      map.put("Name",  SGisObjectsTemp.wcsDisplayName);
      m_List.add(map);
    }
    // Notified once, after the whole list is rebuilt, so the grid redraws one time.
    resultAdapter.notifyDataSetChanged();

    updateKeyboard();//重新顯示圖片
  }
  
  /**
   * Empties the shared native result list. When that list is null this does nothing.
   */
  private void clearFindResults() {
	    //清空搜尋結果
	    if (PapagoJNI.FindResultItems != null) {
	      PapagoJNI.FindResultItems.clear();
	    }
	  }
  
  /**
   * Must run after setContentView(R.layout.qp_en_layout), because findViewById searches the
   * current content view. View qp_kb_NN goes to keyNN, and handleTouch and updateKeyboard pair
   * keyNN with key number NN, so changing this order would show and read the wrong characters.
   */
  private void bindKeyViews() {
	viewHolder.key01 = (ImageView)findViewById(R.id.qp_kb_01);
	viewHolder.key02 = (ImageView)findViewById(R.id.qp_kb_02);
	viewHolder.key03 = (ImageView)findViewById(R.id.qp_kb_03);
	viewHolder.key04 = (ImageView)findViewById(R.id.qp_kb_04);
	viewHolder.key05 = (ImageView)findViewById(R.id.qp_kb_05);
	viewHolder.key06 = (ImageView)findViewById(R.id.qp_kb_06);
	viewHolder.key07 = (ImageView)findViewById(R.id.qp_kb_07);
	viewHolder.key08 = (ImageView)findViewById(R.id.qp_kb_08);
	viewHolder.key09 = (ImageView)findViewById(R.id.qp_kb_09);
	viewHolder.key10 = (ImageView)findViewById(R.id.qp_kb_10);
	viewHolder.key11 = (ImageView)findViewById(R.id.qp_kb_11);
	viewHolder.key12 = (ImageView)findViewById(R.id.qp_kb_12);
	viewHolder.key13 = (ImageView)findViewById(R.id.qp_kb_13);
	viewHolder.key14 = (ImageView)findViewById(R.id.qp_kb_14);
	viewHolder.key15 = (ImageView)findViewById(R.id.qp_kb_15);
	viewHolder.key16 = (ImageView)findViewById(R.id.qp_kb_16);
	viewHolder.key17 = (ImageView)findViewById(R.id.qp_kb_17);
	viewHolder.key18 = (ImageView)findViewById(R.id.qp_kb_18);
	viewHolder.key19 = (ImageView)findViewById(R.id.qp_kb_19);
	viewHolder.key20 = (ImageView)findViewById(R.id.qp_kb_20);
	viewHolder.key21 = (ImageView)findViewById(R.id.qp_kb_21);
	viewHolder.key22 = (ImageView)findViewById(R.id.qp_kb_22);
	viewHolder.key23 = (ImageView)findViewById(R.id.qp_kb_23);
	viewHolder.key24 = (ImageView)findViewById(R.id.qp_kb_24);
	viewHolder.key25 = (ImageView)findViewById(R.id.qp_kb_25);
	viewHolder.key26 = (ImageView)findViewById(R.id.qp_kb_26);
	viewHolder.key27 = (ImageView)findViewById(R.id.qp_kb_27);
	viewHolder.key28 = (ImageView)findViewById(R.id.qp_kb_28);
	viewHolder.key29 = (ImageView)findViewById(R.id.qp_kb_29);
	viewHolder.key30 = (ImageView)findViewById(R.id.qp_kb_30);
	viewHolder.key31 = (ImageView)findViewById(R.id.qp_kb_31);
	viewHolder.key32 = (ImageView)findViewById(R.id.qp_kb_32);
	viewHolder.key33 = (ImageView)findViewById(R.id.qp_kb_33);
	viewHolder.key34 = (ImageView)findViewById(R.id.qp_kb_34);
	viewHolder.key35 = (ImageView)findViewById(R.id.qp_kb_35);
	viewHolder.key36 = (ImageView)findViewById(R.id.qp_kb_36);
	viewHolder.key37 = (ImageView)findViewById(R.id.qp_kb_37);
	viewHolder.key38 = (ImageView)findViewById(R.id.qp_kb_38);
	viewHolder.key39 = (ImageView)findViewById(R.id.qp_kb_39);
	viewHolder.key40 = (ImageView)findViewById(R.id.qp_kb_40);
	viewHolder.keyDelete = (ImageView)findViewById(R.id.qp_kb_del);
	viewHolder.switchKeyboard = (ImageView) findViewById(R.id.qk_switchkb);
	viewHolder.resultLayout = (LinearLayout)findViewById(R.id.qp_result_layout);
	viewHolder.resultText = (TextView)findViewById(R.id.qk_result);
  }

  /**
   * Sizes the preview popup from the screen, loads the layout, binds views and draws the keyboard
   * for the current text. Portrait 720x1280 gives 192*720/1280 = 108 and 124*1280/768 = 206,
   * doubled to 216x412. Landscape 1280x720 gives 191 and 101, doubled to 382x202. Multiplying
   * before dividing keeps precision, and integer division drops the fraction.
   */
  public void setupLayout() {

	// Read first, because the sizing below and the orientation tests in the other methods all use
	// dm.
	getWindowManager().getDefaultDisplay().getMetrics(this.dm);

	if (this.dm.widthPixels < this.dm.heightPixels){
	  m_iKeyWidth = ((192 * this.dm.widthPixels) / 1280);
	  m_iKeyHight = ((124 * this.dm.heightPixels) / 768);
	}
	else {
	  m_iKeyWidth = ((115 * this.dm.widthPixels) / 768);
	  m_iKeyHight = ((180 * this.dm.heightPixels) / 1280);
	}

	// The preview is twice the computed key size in both directions.
	m_iKeyWidth *= 2;
	m_iKeyHight *= 2;

	// Replaces every view. On a configuration change the old key images are therefore recycled
	// before this call.
	setContentView(R.layout.qp_en_layout);

	// Initialize the viewHolder field
	viewHolder = new KeyboardViews(this);
	// viewHolder was replaced just above, so the views must be bound again before anything uses
	// them.
	bindKeyViews();

	// Both calls need resultLayout and the key views bound. updateKeyboard also asks the native
	// layer for candidates of the current m_strInput, so after a rotation the keys keep their
	// state for the text already typed.
	updateSearchBar();
	updateKeyboard();

	// Built on the existing m_List, so rows from before a rotation reappear once UpdateList runs.
	resultAdapter = new HighlightListAdapter(this,
											   m_List,
											   R.layout.qp_list);
	viewHolder.candidateGrid = (GridView)this.findViewById(R.id.qp_list);
	viewHolder.candidateGrid.setAdapter(resultAdapter);
	// Clicks on result rows go to a listener constructed with this activity.
	viewHolder.candidateGrid.setOnItemClickListener(new FindResultClickListener(this));
  }

  /**
   * Releases the key images and the result-bar background before views are replaced or destroyed.
   * Each block casts to BitmapDrawable, which the images set by this class are; any other drawable
   * type would throw ClassCastException. Last it recycles the shared bitmap field and asks for
   * garbage collection. Callers are onConfigurationChanged, before setupLayout, and onDestroy.
   */
  private void recycleKeyImages(){
	if (viewHolder.key01.getDrawable() != null)
	{
		// Clearing the image first stops the view from drawing a bitmap that is about to be
		// recycled.
		viewHolder.key01.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key01.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	}
	
	if (viewHolder.key02.getDrawable() != null)
	{
		viewHolder.key02.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key02.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
		  }
	
	if (viewHolder.key03.getDrawable() != null)
	{
		viewHolder.key03.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key03.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key04.getDrawable() != null)
	{
		viewHolder.key04.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key04.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	
	if (viewHolder.key05.getDrawable() != null)
	{
		viewHolder.key05.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key05.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key06.getDrawable() != null)
	{
		viewHolder.key06.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key06.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key07.getDrawable() != null)
	{
		viewHolder.key07.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key07.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key08.getDrawable() != null)
	{
		viewHolder.key08.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key08.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key09.getDrawable() != null)
	{
		viewHolder.key09.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key09.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key10.getDrawable() != null)
	{
		viewHolder.key10.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key10.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key11.getDrawable() != null)
	{
		viewHolder.key11.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key11.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key12.getDrawable() != null)
	{
		viewHolder.key12.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key12.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key13.getDrawable() != null)
	{
		viewHolder.key13.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key13.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key14.getDrawable() != null)
	{
		viewHolder.key14.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key14.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key15.getDrawable() != null)
	{
		viewHolder.key15.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key15.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key16.getDrawable() != null)
	{
		viewHolder.key16.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key16.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key17.getDrawable() != null)
	{
		viewHolder.key17.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key17.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key18.getDrawable() != null)
	{
		viewHolder.key18.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key18.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key19.getDrawable() != null)
	{
		viewHolder.key19.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key19.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key20.getDrawable() != null)
	{
		viewHolder.key20.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key20.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key21.getDrawable() != null)
	{
		viewHolder.key21.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key21.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key22.getDrawable() != null)
	{
		viewHolder.key22.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key22.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key23.getDrawable() != null)
	{
		viewHolder.key23.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key23.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key24.getDrawable() != null)
	{
		viewHolder.key24.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key24.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key25.getDrawable() != null)
	{
		viewHolder.key25.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key25.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key26.getDrawable() != null)
	{
		viewHolder.key26.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key26.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key27.getDrawable() != null)
	{
		viewHolder.key27.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key27.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key28.getDrawable() != null)
	{
		viewHolder.key28.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key28.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key29.getDrawable() != null)
	{
		viewHolder.key29.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key29.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key30.getDrawable() != null)
	{
		viewHolder.key30.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key30.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key31.getDrawable() != null)
	{
		viewHolder.key31.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key31.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key32.getDrawable() != null)
	{
		viewHolder.key32.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key32.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key33.getDrawable() != null)
	{
		viewHolder.key33.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key33.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key34.getDrawable() != null)
	{
		viewHolder.key34.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key34.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key35.getDrawable() != null)
	{
		viewHolder.key35.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key35.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key36.getDrawable() != null)
	{
		viewHolder.key36.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key36.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key37.getDrawable() != null)
	{
		viewHolder.key37.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key37.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key38.getDrawable() != null)
	{
		viewHolder.key38.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key38.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key39.getDrawable() != null)
	{
		viewHolder.key39.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key39.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	if (viewHolder.key40.getDrawable() != null)
	{
		viewHolder.key40.setImageResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.key40.getDrawable();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	// The result bar holds its image as a background, not as an image, so it is cleared and
	// checked through getBackground.
	if (viewHolder.resultLayout.getBackground() != null)
	{
		viewHolder.resultLayout.setBackgroundResource(0);
		BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.resultLayout.getBackground();
		if (localBitmapDrawable != null)
		{
			localBitmapDrawable.setCallback(null);
			localBitmapDrawable.getBitmap().recycle();
		}
	  }
	
	// Set to null after recycling so a later call does not recycle the same bitmap twice.
	if (bitmap != null)
	{
		bitmap.recycle();
		bitmap = null;
	  }
	
	// Only a request to the runtime; memory may not be reclaimed right away.
	System.gc();
	
}
  
  /**
   * Sets one key's image from whether its character appears in the native candidate string for the
   * current text. Key N compares m_Key[N-1] with each character. With candidates "ABC" and a key
   * entry "b", index 1 matches and the image named int_strImageID is used; with "XYZ" nothing
   * matches and the name plus "_2" is used. An empty candidate string gives every key the "_2"
   * image.
   */
  private void setKeyImage(ImageView int_key,String int_strImageID, int int_iKeyIndex)
  {
	  int int_nIndex = 0;
	  int intTmp = 0;
	  String strTmp = null;
	  String strCandidateChar = null;
	  boolean bContainFlag = false;
	  
	  Resources r = getResources();
	   
      // Fetched once per key, so one keyboard redraw makes 40 identical native calls.
      strTmp = PapagoJNI.Jni_EnKBGetCandidateString(m_nType, m_strInput, -1, -1);
      // int_iKeyIndex starts at 1, so 1 reads m_Key[0].
      strCandidateChar = m_Key[int_iKeyIndex-1];

	  // The old bitmap is detached and recycled before a new one is decoded, so redrawing all 40
	  // keys does not keep two images per key.
	  if (int_key.getDrawable() != null)
	  { 
		  BitmapDrawable localBitmapDrawable = (BitmapDrawable)int_key.getDrawable();
		  int_key.setImageResource(0);
		  localBitmapDrawable.setCallback(null);
		  localBitmapDrawable.getBitmap().recycle();
	  }
	  
      // Logs the candidate string once per key redraw.
      Log.d("qpen-log", "strTmp="+strTmp);
      // keys whose character is still a candidate get the normal image, the others the "_2" image
      while (int_nIndex < strTmp.length())
        {
          // Compares one character at a time and ignores case, so the key entries and the
          // candidate string may differ in case.
          if (strCandidateChar.equalsIgnoreCase(strTmp.substring(int_nIndex,int_nIndex+1)))
          {
        	  bContainFlag = true;
        	  // The drawable is looked up by name at run time, so the resource names must match
        	  // the strings built in updateKeyboard.
        	  intTmp = r.getIdentifier(int_strImageID, "drawable", getPackageName());
              bitmap = BitmapFactory.decodeResource(getResources(), intTmp);
              int_key.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
            // The first match is enough, and the loop stops.
            break;
          }
          int_nIndex++;
        }
      
      // Reached only when no character matched, including when the candidate string is empty.
      if (bContainFlag == false){
    	  intTmp = r.getIdentifier(int_strImageID+"_2", "drawable", getPackageName());
          bitmap = BitmapFactory.decodeResource(getResources(), intTmp);
          
          int_key.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
      }
  }
  
  /**
   * Sets the result-bar background for the current orientation. In landscape the bitmap of the
   * existing background is recycled before the new one is decoded.
   */
  private void updateSearchBar(){
	  if (this.dm.widthPixels < this.dm.heightPixels) {
		  bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.qp_searching_bar_pro_1);
	      viewHolder.resultLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
	    } else {
	    	if (viewHolder.resultLayout.getBackground() != null)
	    	{
	    	  BitmapDrawable localBitmapDrawable = (BitmapDrawable)viewHolder.resultLayout.getBackground();
	    	  localBitmapDrawable.getBitmap().recycle();
	    	}
	    	
	    	bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.qp_searching_bar_land_1);
		    viewHolder.resultLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
	    }
  }

  /**
   * Redraws all 40 keys with names from the current orientation. Key NN gets "qp_key_pro_NN" in
   * portrait or "qp_key_land_NN" in landscape with a two-digit number, and setKeyImage may add
   * "_2".
   */
  private void updateKeyboard()
  {
	  Log.d("qpen-log", "updatekeyboard 1");
	  if (dm.widthPixels < dm.heightPixels){
		  // The third argument is the one-based key number used to read m_Key.
		  setKeyImage(viewHolder.key01, "qp_key_pro_01", 1);
		  setKeyImage(viewHolder.key02, "qp_key_pro_02", 2);
		  setKeyImage(viewHolder.key03, "qp_key_pro_03", 3);
		  setKeyImage(viewHolder.key04, "qp_key_pro_04", 4);
		  setKeyImage(viewHolder.key05, "qp_key_pro_05", 5);
		  setKeyImage(viewHolder.key06, "qp_key_pro_06", 6);
		  setKeyImage(viewHolder.key07, "qp_key_pro_07", 7);
		  setKeyImage(viewHolder.key08, "qp_key_pro_08", 8);
		  setKeyImage(viewHolder.key09, "qp_key_pro_09", 9);
		  setKeyImage(viewHolder.key10, "qp_key_pro_10", 10);
		  setKeyImage(viewHolder.key11, "qp_key_pro_11", 11);
		  setKeyImage(viewHolder.key12, "qp_key_pro_12", 12);
		  setKeyImage(viewHolder.key13, "qp_key_pro_13", 13);
		  setKeyImage(viewHolder.key14, "qp_key_pro_14", 14);
		  setKeyImage(viewHolder.key15, "qp_key_pro_15", 15);
		  setKeyImage(viewHolder.key16, "qp_key_pro_16", 16);
		  setKeyImage(viewHolder.key17, "qp_key_pro_17", 17);
		  setKeyImage(viewHolder.key18, "qp_key_pro_18", 18);
		  setKeyImage(viewHolder.key19, "qp_key_pro_19", 19);
		  setKeyImage(viewHolder.key20, "qp_key_pro_20", 20);
		  setKeyImage(viewHolder.key21, "qp_key_pro_21", 21);
		  setKeyImage(viewHolder.key22, "qp_key_pro_22", 22);
		  setKeyImage(viewHolder.key23, "qp_key_pro_23", 23);
		  setKeyImage(viewHolder.key24, "qp_key_pro_24", 24);
		  setKeyImage(viewHolder.key25, "qp_key_pro_25", 25);
		  setKeyImage(viewHolder.key26, "qp_key_pro_26", 26);
		  setKeyImage(viewHolder.key27, "qp_key_pro_27", 27);
		  setKeyImage(viewHolder.key28, "qp_key_pro_28", 28);
		  setKeyImage(viewHolder.key29, "qp_key_pro_29", 29);
		  setKeyImage(viewHolder.key30, "qp_key_pro_30", 30);
		  setKeyImage(viewHolder.key31, "qp_key_pro_31", 31);
		  setKeyImage(viewHolder.key32, "qp_key_pro_32", 32);
		  setKeyImage(viewHolder.key33, "qp_key_pro_33", 33);
		  setKeyImage(viewHolder.key34, "qp_key_pro_34", 34);
		  setKeyImage(viewHolder.key35, "qp_key_pro_35", 35);
		  setKeyImage(viewHolder.key36, "qp_key_pro_36", 36);
		  setKeyImage(viewHolder.key37, "qp_key_pro_37", 37);
		  setKeyImage(viewHolder.key38, "qp_key_pro_38", 38);
		  setKeyImage(viewHolder.key39, "qp_key_pro_39", 39);
		  setKeyImage(viewHolder.key40, "qp_key_pro_40", 40);
		} else {
		  setKeyImage(viewHolder.key01, "qp_key_land_01", 1);
		  setKeyImage(viewHolder.key02, "qp_key_land_02", 2);
		  setKeyImage(viewHolder.key03, "qp_key_land_03", 3);
		  setKeyImage(viewHolder.key04, "qp_key_land_04", 4);
		  setKeyImage(viewHolder.key05, "qp_key_land_05", 5);
		  setKeyImage(viewHolder.key06, "qp_key_land_06", 6);
		  setKeyImage(viewHolder.key07, "qp_key_land_07", 7);
		  setKeyImage(viewHolder.key08, "qp_key_land_08", 8);
		  setKeyImage(viewHolder.key09, "qp_key_land_09", 9);
		  setKeyImage(viewHolder.key10, "qp_key_land_10", 10);
		  setKeyImage(viewHolder.key11, "qp_key_land_11", 11);
		  setKeyImage(viewHolder.key12, "qp_key_land_12", 12);
		  setKeyImage(viewHolder.key13, "qp_key_land_13", 13);
		  setKeyImage(viewHolder.key14, "qp_key_land_14", 14);
		  setKeyImage(viewHolder.key15, "qp_key_land_15", 15);
		  setKeyImage(viewHolder.key16, "qp_key_land_16", 16);
		  setKeyImage(viewHolder.key17, "qp_key_land_17", 17);
		  setKeyImage(viewHolder.key18, "qp_key_land_18", 18);
		  setKeyImage(viewHolder.key19, "qp_key_land_19", 19);
		  setKeyImage(viewHolder.key20, "qp_key_land_20", 20);
		  setKeyImage(viewHolder.key21, "qp_key_land_21", 21);
		  setKeyImage(viewHolder.key22, "qp_key_land_22", 22);
		  setKeyImage(viewHolder.key23, "qp_key_land_23", 23);
		  setKeyImage(viewHolder.key24, "qp_key_land_24", 24);
		  setKeyImage(viewHolder.key25, "qp_key_land_25", 25);
		  setKeyImage(viewHolder.key26, "qp_key_land_26", 26);
		  setKeyImage(viewHolder.key27, "qp_key_land_27", 27);
		  setKeyImage(viewHolder.key28, "qp_key_land_28", 28);
		  setKeyImage(viewHolder.key29, "qp_key_land_29", 29);
		  setKeyImage(viewHolder.key30, "qp_key_land_30", 30);
		  setKeyImage(viewHolder.key31, "qp_key_land_31", 31);
		  setKeyImage(viewHolder.key32, "qp_key_land_32", 32);
		  setKeyImage(viewHolder.key33, "qp_key_land_33", 33);
		  setKeyImage(viewHolder.key34, "qp_key_land_34", 34);
		  setKeyImage(viewHolder.key35, "qp_key_land_35", 35);
		  setKeyImage(viewHolder.key36, "qp_key_land_36", 36);
		  setKeyImage(viewHolder.key37, "qp_key_land_37", 37);
		  setKeyImage(viewHolder.key38, "qp_key_land_38", 38);
		  setKeyImage(viewHolder.key39, "qp_key_land_39", 39);
		  setKeyImage(viewHolder.key40, "qp_key_land_40", 40);
		}
	  
	  Log.d("qpen-log", "updatekeyboard 2");
  }


  /**
   * Clears the old results, searches again for m_strInput and records it as the search keyword.
   * Callers follow it with the handler message 0.
   */
  private void findResult(){
	    if (PapagoJNI.FindResultItems != null)
	    {
	      PapagoJNI.FindResultItems.clear();
	    }
	    PapagoJNI.Jni_QPinFindtoResult(m_nType, m_strInput, -1, -1);
	    // The keyword is recorded after the search, using the same text.
	    PapagoJNI.SetSearchKeyWord(m_strInput);		
  }
  
  /**
   * Handles a finger release at raw screen point (int_iX, int_iY) for key number int_ikeyIndex. It
   * returns false only when the point is outside the key. Inside it returns true even when the key
   * is not a candidate, which stops handleTouch from testing later keys. For example, with
   * candidates "AE" a release on "B" changes nothing but still returns true.
   */
  private boolean FindKeyPressed(ImageView int_ivKey, int int_ikeyIndex, int int_iX, int int_iY){
	  int int_nIndex;
	  int int_iInputIndex;
	  String strTmpCandidate=null;
	  String str=null;
	  Rect gvRect = new Rect();    	    
	    
	  // The key's global rectangle is compared with the raw coordinates that handleTouch passes.
	  int_ivKey.getGlobalVisibleRect(gvRect);
      if (gvRect.contains(int_iX, int_iY))
      {    	   
    	str=m_Key[int_ikeyIndex-1];
        int_nIndex = PapagoJNI.QPinCandidateResult.size();
        // The candidates depend on the text typed so far, so they are fetched fresh on every
        // release.
        strTmpCandidate = PapagoJNI.Jni_EnKBGetCandidateString(m_nType, m_strInput, -1, -1);

        for (int_iInputIndex=0; int_iInputIndex < strTmpCandidate.length(); int_iInputIndex++)
        {
        	// A key counts only when its entry equals one character of the candidate string. So
        	// each accepted press adds exactly one character to m_strInput, which is what lets the
        	// delete key remove a single character.
        	if (strTmpCandidate.substring(int_iInputIndex,int_iInputIndex+1).equalsIgnoreCase(str))
          {
        	    // m_strInput and m_szInputCandidate grow by one character together here, so they
        	    // stay the same length as long as delete trims both.
        	    m_strInput = m_strInput+m_szIMECandidate[int_ikeyIndex-1];
                // The text view is updated before the search, so it shows the new text even while
                // the search runs.
                viewHolder.resultText.setText(m_strInput);
                m_szInputCandidate = m_szInputCandidate+str;
                // Old results are cleared before findResult searches again.
                clearFindResults();
                findResult();
                // Sent only after the native result list has been refilled.
                _popHandler.sendEmptyMessage(0);
                return true;
          }
        }
        // Inside the key but not a candidate: the event counts as handled and nothing changes.
        return true;        
      }
      return false;
  }
  
  /**
   * Handles a down or move event for one key. It shows or moves the preview only when the key is a
   * candidate and differs from the key already previewed. Like FindKeyPressed, it returns true for
   * any point inside the key, so handleTouch stops at the first key that contains the point.
   */
  private boolean FindKeyMoved(ImageView int_ivKey, int int_ikeyIndex, int int_iX, int int_iY){
	
	  int int_nIndex;
	  int int_iInputIndex;
	  String strTmpCandidate=null;
	  String str=null;
	  Rect gvRect = new Rect();
	    
	  int_ivKey.getGlobalVisibleRect(gvRect);
      if (gvRect.contains(int_iX,  int_iY))
      {
    	str=m_Key[int_ikeyIndex-1];
        int_nIndex = PapagoJNI.QPinCandidateResult.size();
        strTmpCandidate = PapagoJNI.Jni_EnKBGetCandidateString(m_nType, m_strInput, -1, -1);

        for (int_iInputIndex=0; int_iInputIndex < strTmpCandidate.length(); int_iInputIndex++)
        {
        	 if (strTmpCandidate.substring(int_iInputIndex,int_iInputIndex+1).equalsIgnoreCase(str))
          {
            // Repeated moves inside the same key skip this block, so the preview image is not
            // reloaded.
            if (m_iKeyIndex != int_ikeyIndex) {
          	  m_iKeyIndex = int_ikeyIndex;
          	  
          	if (dm.widthPixels < dm.heightPixels){
  	      		// Key numbers below 10 get a leading zero: key 7 in portrait uses
  	      		// "qp_key_pro_07_3" and key 12 uses "qp_key_pro_12_3".
  	      		if(int_ikeyIndex<10){
  	      			showKeyPreview(int_ivKey, String.format("qp_key_pro_0%d_3", int_ikeyIndex ));
  	      		}else{
  	      			showKeyPreview(int_ivKey, String.format("qp_key_pro_%d_3", int_ikeyIndex ));
  	      		}
  	      	  }else{
  	  			
  	  			// The landscape names follow the same padding, for example key 3 uses
  	  			// "qp_key_land_03_3".
  	  			if(int_ikeyIndex<10){
  					showKeyPreview(int_ivKey, String.format("qp_key_land_0%d_3", int_ikeyIndex ));
  				}else{
  					showKeyPreview(int_ivKey, String.format("qp_key_land_%d_3", int_ikeyIndex ));
  				}
  	  			
  			}
        }
            
            // A candidate key ends the scan whether or not the preview changed.
            return true;
          }
        }
        return true;        
      }
      return false;
  }
  
  /**
   * Down and move events are tested against keys 1 to 40 in order for previews. A release sends
   * message 1, resets the tracked key, then tests the keys, the switch key and last the delete
   * key. The first region that contains the point handles the event and false is returned. Other
   * events, and releases outside every region, go to the base class.
   */
  final boolean handleTouch(MotionEvent paramMotionEvent)
  {
   	  // getAction is compared without masking, so ACTION_CANCEL and pointer events fall through to
   	  // the base class.
   	  if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN || paramMotionEvent.getAction() == MotionEvent.ACTION_MOVE)
      { 
    	  // Raw screen coordinates are used because the keys are tested through their global
    	  // rectangles.
    	  if (FindKeyMoved(viewHolder.key01, 1, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
          	return false;                  
    	  if (FindKeyMoved(viewHolder.key02, 2, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
          	return false;            
    	  if (FindKeyMoved(viewHolder.key03, 3, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;    		        
    	  if (FindKeyMoved(viewHolder.key04, 4, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;    		  
    	  if (FindKeyMoved(viewHolder.key05, 5, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false; 
    	  if (FindKeyMoved(viewHolder.key06, 6, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;    		
    	  if (FindKeyMoved(viewHolder.key07, 7, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;    		
    	  if (FindKeyMoved(viewHolder.key08, 8, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;    		
    	  if (FindKeyMoved(viewHolder.key09, 9, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;    		
    	  if (FindKeyMoved(viewHolder.key10, 10, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyMoved(viewHolder.key11, 11, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyMoved(viewHolder.key12, 12, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyMoved(viewHolder.key13, 13, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyMoved(viewHolder.key14, 14, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;    	 
    	  if (FindKeyMoved(viewHolder.key15, 15, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyMoved(viewHolder.key16, 16, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyMoved(viewHolder.key17, 17, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyMoved(viewHolder.key18, 18, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyMoved(viewHolder.key19, 19, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyMoved(viewHolder.key20, 20, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;    	  
    	  if (FindKeyMoved(viewHolder.key21, 21, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;          	  
    	  if (FindKeyMoved(viewHolder.key22, 22, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;          	
    	  if (FindKeyMoved(viewHolder.key23, 23, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;          	
    	  if (FindKeyMoved(viewHolder.key24, 24, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;          	
    	  if (FindKeyMoved(viewHolder.key25, 25, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;          	  
    	  if (FindKeyMoved(viewHolder.key26, 26, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;          	    	  
    	  if (FindKeyMoved(viewHolder.key27, 27, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;          	  
    	  if (FindKeyMoved(viewHolder.key28, 28, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;                  	  
    	  if (FindKeyMoved(viewHolder.key29, 29, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyMoved(viewHolder.key30, 30, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyMoved(viewHolder.key31, 31, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;          	          	  
    	  if (FindKeyMoved(viewHolder.key32, 32, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;          	      	  
    	  if (FindKeyMoved(viewHolder.key33, 33, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyMoved(viewHolder.key34, 34, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyMoved(viewHolder.key35, 35, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyMoved(viewHolder.key36, 36, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyMoved(viewHolder.key37, 37, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyMoved(viewHolder.key38, 38, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyMoved(viewHolder.key39, 39, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyMoved(viewHolder.key40, 40, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
      }     		
      else if(paramMotionEvent.getAction() == MotionEvent.ACTION_UP)
      {
    	  // Sent before any hit test, so it goes out on every release, even one outside all keys.
    	  _popHandler.sendEmptyMessage(1);
    	  // Reset so the next drag opens a preview again, even on the same key.
    	  m_iKeyIndex=-1;
    	  
    	  if (FindKeyPressed(viewHolder.key01, 1, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
          	return false;                  
    	  if (FindKeyPressed(viewHolder.key02, 2, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
          	return false;            
    	  if (FindKeyPressed(viewHolder.key03, 3, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;    		        
    	  if (FindKeyPressed(viewHolder.key04, 4, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;    		  
    	  if (FindKeyPressed(viewHolder.key05, 5, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false; 
    	  if (FindKeyPressed(viewHolder.key06, 6, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;    		
    	  if (FindKeyPressed(viewHolder.key07, 7, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;    		
    	  if (FindKeyPressed(viewHolder.key08, 8, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;    		
    	  if (FindKeyPressed(viewHolder.key09, 9, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;    		
    	  if (FindKeyPressed(viewHolder.key10, 10, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyPressed(viewHolder.key11, 11, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyPressed(viewHolder.key12, 12, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyPressed(viewHolder.key13, 13, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyPressed(viewHolder.key14, 14, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;    	 
    	  if (FindKeyPressed(viewHolder.key15, 15, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyPressed(viewHolder.key16, 16, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyPressed(viewHolder.key17, 17, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyPressed(viewHolder.key18, 18, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyPressed(viewHolder.key19, 19, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyPressed(viewHolder.key20, 20, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;    	  
    	  if (FindKeyPressed(viewHolder.key21, 21, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;          	  
    	  if (FindKeyPressed(viewHolder.key22, 22, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;          	
    	  if (FindKeyPressed(viewHolder.key23, 23, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;          	
    	  if (FindKeyPressed(viewHolder.key24, 24, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;          	
    	  if (FindKeyPressed(viewHolder.key25, 25, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;          	  
    	  if (FindKeyPressed(viewHolder.key26, 26, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;          	    	  
    	  if (FindKeyPressed(viewHolder.key27, 27, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;          	  
    	  if (FindKeyPressed(viewHolder.key28, 28, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;                  	  
    	  if (FindKeyPressed(viewHolder.key29, 29, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyPressed(viewHolder.key30, 30, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyPressed(viewHolder.key31, 31, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;          	          	  
    	  if (FindKeyPressed(viewHolder.key32, 32, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;          	      	  
    	  if (FindKeyPressed(viewHolder.key33, 33, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyPressed(viewHolder.key34, 34, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyPressed(viewHolder.key35, 35, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyPressed(viewHolder.key36, 36, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyPressed(viewHolder.key37, 37, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyPressed(viewHolder.key38, 38, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyPressed(viewHolder.key39, 39, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  if (FindKeyPressed(viewHolder.key40, 40, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))      		  
	        return false;
    	  
    	  // Reused for the switch key and then the delete key.
    	  Rect gvRect = new Rect();
	      viewHolder.switchKeyboard.getGlobalVisibleRect(gvRect);
	      if (gvRect.contains((int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))
	      {
	        // Opens the other find page with the search type, input type 1 and the text typed so
	        // far. FLAG_ACTIVITY_SINGLE_TOP reuses that page if it is already on top, and this
	        // activity is not finished.
	        Intent localIntent = new Intent();
	        localIntent.setClass(this, PPGFindPage2_SEA_VN_Road.class);
	        localIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        localIntent.putExtra("nType", m_nType);
	        localIntent.putExtra("InputType", 1);
	        localIntent.putExtra("InputKW", m_strInput);
	        startActivity(localIntent);

	        return false;
	      }
		  // Delete is tested only when there is text, so the substring below never receives a
		  // negative length. For example, "AB" becomes "A".
		  if(m_strInput.length()>0){
			//delete key
		    viewHolder.keyDelete.getGlobalVisibleRect(gvRect);
	      	if (gvRect.contains((int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY()))
	      	{
	            m_strInput = m_strInput.substring(0, m_strInput.length()-1);
	            viewHolder.resultText.setText(m_strInput);
	            // Trims m_szInputCandidate by one character as well. Both strings grew together,
	            // so it is non-empty whenever m_strInput is.
	            m_szInputCandidate = m_szInputCandidate.substring(0, m_szInputCandidate.length()-1);
	            clearFindResults();
	            findResult();
	            // Like a key press, a delete reruns the search and then sends message 0.
	            _popHandler.sendEmptyMessage(0);
	            return false;
	      	}		         	      		  
    	  }
      }  


	  // The base class decides the return value for anything not handled above.
	  return super.onTouchEvent(paramMotionEvent);
  }

  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    // All touches on the activity go through handleTouch.
    return handleTouch(paramMotionEvent);
  }
  
  /**
   * Shows the preview image for a key above that key. Once the popup exists, later calls only move
   * it and change its image. Placement: a key with left 100, right 200 and top 900, and a 216x412
   * preview, gives x = (300-216)/2 = 42 and y = 900-412 = 488. The popup spans 42 to 258 and is
   * centred on the key's middle, 150.
   */
  void showKeyPreview(ImageView int_Key, String int_strImageID)
  {
	  Resources r;
	  int viewId;
      if (_popupWindow != null)
          updateKeyPreview(int_Key, int_strImageID);
      else{    	    
    	  Rect gvRect = new Rect();
			    
    	  int_Key.getGlobalVisibleRect(gvRect);
          // Inflated only on the first preview and kept for later ones.
          if (_contentView == null)
            _contentView = LayoutInflater.from(this).inflate(R.layout.just_image, null);
          
          r = getResources();
          viewId = r.getIdentifier(int_strImageID, "drawable", this.getPackageName());
          bitmap = BitmapFactory.decodeResource(getResources(), viewId);
          
          // The image goes in as the background of the inflated image view.
          ImageView imgTmp = (ImageView) _contentView.findViewById(R.id.just_image);
          Drawable d = new BitmapDrawable(getResources(), bitmap);
          imgTmp.setBackgroundDrawable(d);

          // The size given here is replaced just below by the computed preview size, before the
          // popup is shown.
          _popupWindow = new PopupWindow(_contentView, FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
          _popupWindow.setIgnoreCheekPress();
	      _popupWindow.setWidth(m_iKeyWidth);
	      _popupWindow.setHeight(m_iKeyHight);
	      
          _popupWindow.setBackgroundDrawable(new BitmapDrawable());

          // preview is centred horizontally over the key and placed right above it
          _popupWindow.showAtLocation(viewHolder.resultLayout, Gravity.TOP|Gravity.LEFT, ((gvRect.right+gvRect.left-m_iKeyWidth)/2), (gvRect.top - m_iKeyHight));

          // Touches inside the popup go to a listener constructed with this activity.
          _popupWindow.setTouchInterceptor(new SceneTouchListener(this));  

      }
  }
  
  /**
   * Moves the existing popup over another key and loads that key's preview image. It needs
   * _popupWindow and _contentView to be non-null; showKeyPreview calls it only when the popup
   * exists, and the popup is created only after _contentView is inflated. Passing -1, -1 to update
   * keeps the popup's current size.
   */
  void updateKeyPreview(ImageView int_Key,String int_strImageID)
  {
 	  int viewId;
 	  Rect gvRect = new Rect();
 	    
      int_Key.getGlobalVisibleRect(gvRect);
 	  
	  Resources r = getResources();
  	  viewId = r.getIdentifier(int_strImageID, "drawable", this.getPackageName());
  	  // Overwrites the shared bitmap field with the new preview image.
  	  bitmap = BitmapFactory.decodeResource(this.getResources(), viewId);
  	  ImageView imgTmp = (ImageView) _contentView.findViewById(R.id.just_image);
      Drawable d = new BitmapDrawable(getResources(), bitmap);
      imgTmp.setBackgroundDrawable(d);
      // Same centring as in showKeyPreview: the popup sits centred over the key and its bottom
      // edge is at the key's top.
      _popupWindow.update(((gvRect.right+gvRect.left-m_iKeyWidth)/2), (gvRect.top - m_iKeyHight), -1, -1);
      

  }

  /**
   * Rebuilds the screen without restarting the activity. Images are recycled first because
   * setupLayout replaces every view. The typed text is put back into the new text view, and
   * UpdateList refills the grid from the native results already held. No new search is run.
   */
  public void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
    recycleKeyImages();
    setupLayout();
    viewHolder.resultText.setText(m_strInput);
    UpdateList();
  }

  /**
   * Reads the search type and key characters before setupLayout, because setupLayout redraws the
   * keyboard and setKeyImage reads m_Key and m_nType.
   */
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // Registers the activity in the shared stack; onDestroy removes it.
    Papago.activityStack.add(this);    
    getWindow().addFlags(128);
    // A missing extra gives type 0.
    m_nType = getIntent().getIntExtra("nType", 0);

	this.m_Key = getResources().getStringArray(R.array.ids_en_key);

    // Both arrays come from the same resource, so the character added to m_strInput and to
    // m_szInputCandidate on a key press is always the same.
    m_szIMECandidate = getResources().getStringArray(R.array.ids_en_key);
      setupLayout();
  }

  /**
   * Unregisters the activity and releases its images. recycleKeyImages does not read dm, so dm can
   * be cleared before it runs.
   */
  public void onDestroy()
  {
    super.onDestroy();
    Papago.activityStack.remove(this);
    this.dm = null;
    recycleKeyImages();
  }



  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    // Key code 4 finishes the activity and consumes the event; other keys go to the base class.
    if (paramInt == 4)
    {
      finish();
      return true;
    }
    return super.onKeyDown(paramInt, paramKeyEvent);
  }

  /**
   * Dismisses any preview before the activity loses focus, so a preview does not stay on screen.
   * The field is then set to null so the next drag creates a fresh popup.
   */
  public void onPause()
  {
    if (_popupWindow != null)
    {
      _popupWindow.dismiss();
      _popupWindow = null;
    }
    super.onPause();
  }
  
  public void onStop()
  {    	
  	// Only the base-class behaviour runs here.
  	super.onStop();
  }

}
