/*
 * Runs a full-screen 34-key touch keyboard that feeds its keystrokes to the native PapagoJNI input
 * engine and lists the engine's candidates in a grid. onCreate opens the engine table for the
 * intent's nType and builds the layout. initLayout sizes the key preview popup from the display,
 * binds the key views and decodes every key image. A key is drawn in its normal image only when
 * its code character appears in the engine's stats string, and in its _2 variant otherwise; only
 * such keys accept input. Touches are hit-tested by raw coordinates against every key: down and
 * move show an enlarged preview above the key, while a lift adds or deletes a key, reruns the
 * engine search and posts to messageHandler, or opens PPGFindPage2. The typed text, its codes and
 * the static PapagoJNI.QPinResult list are the state these paths share, and they survive a
 * configuration change because the layout is rebuilt in place.
 */
package tw.com.velrenia.nativeui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;
import com.ixretix.M11VietMap.Papago;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class PPGQPScene extends PPGBaseActivity {

	/**
	 * Holds the views found by bindKeyViews. initLayout replaces it with a new instance each time,
	 * so references taken before a rebuild point at the old views.
	 */
	KeyboardViews keyboard;

	/**
	 * Parallel resource arrays in which entry i belongs to key i+1. keyIds gives the text appended
	 * to inputText, and codeIds gives the code compared with single characters of the stats string
	 * and sent to the engine. Both need at least 34 entries, or the index - 1 lookups throw.
	 */
	private String[] keyIds;
	private String[] codeIds;

	/**
	 * Binds candidateList into the grid. It is created in initLayout, so refreshCandidates must
	 * not run before initLayout.
	 */
	private SimpleAdapter candidateAdapter;
	/**
	 * Enlarged key preview. Non-null means a preview is on screen, and showPreview then only moves
	 * it; onPause dismisses it and sets it back to null.
	 */
	PopupWindow popup;

	/**
	 * Inflated once and reused by every popup created afterwards, including after a layout
	 * rebuild.
	 */
	private View popupView;
	/**
	 * Display text of the accepted keys, grown in checkKeyPress together with inputCodes and
	 * shortened with it by the delete key.
	 */
	String inputText = "";
	private String inputCodes = "";
	/**
	 * Filled by initLayout. Every orientation choice in this class tests width < height, so a
	 * square display takes the landscape images and sizes.
	 */
	DisplayMetrics metrics = new DisplayMetrics();
	/**
	 * nType from the starting intent, default 0; it opens the engine table and is forwarded to
	 * PPGFindPage2.
	 */
	int pageType = 0;
	int selectedIndex = -1;
	int lastIndex = -1;
	/** City and town codes chosen from the candidates, passed to PPGFindPage2; -1 means any. */
	int cityCode = -1;
	int townCode = -1;

	/**
	 * Backing rows for candidateAdapter, one map per result with its text under ItemText. It is
	 * cleared and refilled, never reassigned, because the adapter keeps this same list object.
	 */
	private ArrayList<HashMap<String, Object>> candidateList = new ArrayList<HashMap<String, Object>>();

	/**
	 * 1-based index of the key whose preview is showing, or -1 for none. It is reset on every
	 * finger lift, so the next press shows a preview even on the same key.
	 */
	private int pressedKey = -1;

	/**
	 * Preview size in pixels, set by initLayout from the display size.
	 */
	private int popupWidth = 0;
	private int popupHeight = 0;

	/**
	 * Most recently decoded bitmap. Every decode in setKeyImage and loadKeyImages overwrites it,
	 * so after loadKeyImages it refers to the spellLayout background.
	 */
	Bitmap keyBitmap = null;

	/**
	 * Receives what 0 after a key press or delete has rerun the engine search, and what 1 on every
	 * finger lift.
	 */
	final Handler messageHandler = new QPSceneMessageHandler(this);
	final Runnable refreshRunnable = new QPSceneRefreshRunnable(this);
	final Runnable dismissRunnable = new QPSceneDismissRunnable(this);
	/**
	 * Sorts the static PapagoJNI.QPinResult list in place with QPinResultComparator, then copies
	 * each entry's strResult into candidateList in that order and notifies the adapter. Key images
	 * are reloaded afterwards, so enabled and disabled keys follow the engine's current stats
	 * string. Needs initLayout to have run, because it uses candidateAdapter and the key views.
	 */
	@SuppressWarnings("unchecked")
	final void refreshCandidates() {
		QPinResultComparator comparator = new QPinResultComparator(this);
		Collections.sort(PapagoJNI.QPinResult, comparator);
		// size is read after sorting; an empty result list leaves the grid empty.
		int i, size = PapagoJNI.QPinResult.size();
		candidateList.clear();

		for (i = 0; i < size; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemText", ((javaQPinResultData) PapagoJNI.QPinResult
					.get(i)).strResult);
			candidateList.add(map);
		}
		candidateAdapter.notifyDataSetChanged();
		loadKeyImages();
	}

	/**
	 * Empties the shared result list when it exists. Every engine search is preceded by this call,
	 * so candidates from earlier input do not stay in the list.
	 */
	final void clearResults() {
		if (PapagoJNI.QPinResult != null)
			PapagoJNI.QPinResult.clear();
	}

	/**
	 * Looks up the 34 key views, the delete and switch keys, both background layouts and the input
	 * text view in the layout that initLayout just set. It must follow setContentView, or
	 * findViewById returns null.
	 */
	private void bindKeyViews() {
		keyboard.key01 = (ImageView) findViewById(R.id.qp_kb_01);
		keyboard.key02 = (ImageView) findViewById(R.id.qp_kb_02);
		keyboard.key03 = (ImageView) findViewById(R.id.qp_kb_03);
		keyboard.key04 = (ImageView) findViewById(R.id.qp_kb_04);
		keyboard.key05 = (ImageView) findViewById(R.id.qp_kb_05);
		keyboard.key06 = (ImageView) findViewById(R.id.qp_kb_06);
		keyboard.key07 = (ImageView) findViewById(R.id.qp_kb_07);
		keyboard.key08 = (ImageView) findViewById(R.id.qp_kb_08);
		keyboard.key09 = (ImageView) findViewById(R.id.qp_kb_09);
		keyboard.key10 = (ImageView) findViewById(R.id.qp_kb_10);
		keyboard.key11 = (ImageView) findViewById(R.id.qp_kb_11);
		keyboard.key12 = (ImageView) findViewById(R.id.qp_kb_12);
		keyboard.key13 = (ImageView) findViewById(R.id.qp_kb_13);
		keyboard.key14 = (ImageView) findViewById(R.id.qp_kb_14);
		keyboard.key15 = (ImageView) findViewById(R.id.qp_kb_15);
		keyboard.key16 = (ImageView) findViewById(R.id.qp_kb_16);
		keyboard.key17 = (ImageView) findViewById(R.id.qp_kb_17);
		keyboard.key18 = (ImageView) findViewById(R.id.qp_kb_18);
		keyboard.key19 = (ImageView) findViewById(R.id.qp_kb_19);
		keyboard.key20 = (ImageView) findViewById(R.id.qp_kb_20);
		keyboard.key21 = (ImageView) findViewById(R.id.qp_kb_21);
		keyboard.key22 = (ImageView) findViewById(R.id.qp_kb_22);
		keyboard.key23 = (ImageView) findViewById(R.id.qp_kb_23);
		keyboard.key24 = (ImageView) findViewById(R.id.qp_kb_24);
		keyboard.key25 = (ImageView) findViewById(R.id.qp_kb_25);
		keyboard.key26 = (ImageView) findViewById(R.id.qp_kb_26);
		keyboard.key27 = (ImageView) findViewById(R.id.qp_kb_27);
		keyboard.key28 = (ImageView) findViewById(R.id.qp_kb_28);
		keyboard.key29 = (ImageView) findViewById(R.id.qp_kb_29);
		keyboard.key30 = (ImageView) findViewById(R.id.qp_kb_30);
		keyboard.key31 = (ImageView) findViewById(R.id.qp_kb_31);
		keyboard.key32 = (ImageView) findViewById(R.id.qp_kb_32);
		keyboard.key33 = (ImageView) findViewById(R.id.qp_kb_33);
		keyboard.key34 = (ImageView) findViewById(R.id.qp_kb_34);
		keyboard.keyDelete = (ImageView) findViewById(R.id.qp_kb_del);
		keyboard.switchKeyboard = (ImageView) findViewById(R.id.qk_switchkb);
		keyboard.resultLayout = (LinearLayout) findViewById(R.id.qp_result_layout);
		keyboard.spellLayout = (LinearLayout) findViewById(R.id.qp_kb_bg);
		keyboard.resultText = (TextView) findViewById(R.id.qk_result);

	}

	/**
	 * Builds the screen for the current orientation: measures the display, sizes the preview
	 * popup, sets qplayout, binds the views, decodes the key images and attaches the candidate
	 * grid. onCreate calls it, and onConfigurationChanged calls it again after freeing the old
	 * bitmaps.
	 */
	public void initLayout() {
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Portrait example at 720 x 1280: width 720*192/1280 = 108 and height 1280*124/768 = 206
		// after integer division. Landscape example at 1280 x 720: 1280*115/768 = 191 and
		// 720*180/1280 = 101.
		if (metrics.widthPixels < metrics.heightPixels) {
			popupWidth = metrics.widthPixels * 192 / 1280;
			popupHeight = metrics.heightPixels * 124 / 768;
		} else {
			popupWidth = metrics.widthPixels * 115 / 768;
			popupHeight = metrics.heightPixels * 180 / 1280;
		}

		// Doubling gives the final sizes: 216 x 412 and 382 x 202 for the examples above.
		popupWidth *= 2;
		popupHeight *= 2;

		setContentView(R.layout.qplayout);

		keyboard = new KeyboardViews(this);

		// Views must be bound before loadKeyImages, which sets images on them.
		bindKeyViews();
		loadKeyImages();

		candidateAdapter = new SimpleAdapter(this, candidateList,
				R.layout.qp_list, new String[] { "ItemText" },
				new int[] { R.id.qp_Candidate_words });

		// Item clicks go to QPinResultItemClickListener, which receives this activity.
		keyboard.candidateGrid = (GridView) findViewById(R.id.qp_list);
		keyboard.candidateGrid.setAdapter(candidateAdapter);

		keyboard.candidateGrid
				.setOnItemClickListener(new QPinResultItemClickListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers in Papago.activityStack, which onDestroy undoes, and keeps the screen on while
		// this scene is shown.
		super.onCreate(savedInstanceState);
		Papago.activityStack.add(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		pageType = this.getIntent().getIntExtra("nType", 0);
		// open the input table for this type.
		PapagoJNI.Jni_QpinOpenTable(pageType);

		// load qp key and code ids.
		keyIds = getResources().getStringArray(R.array.ids_qp_key);
		codeIds = getResources().getStringArray(R.array.ids_qp_code);

		// Runs after both arrays are loaded, because loadKeyImages reads codeIds through
		// setKeyImage.
		initLayout();

	}

	/**
	 * Releases the bitmaps behind the 34 key images, both layout backgrounds and keyBitmap, then
	 * asks for garbage collection. It runs on destroy and before a rebuild for a configuration
	 * change, while keyboard still refers to the views that hold those bitmaps.
	 */
	private void recycleKeyImages() {
		// The same steps repeat for every key: clear the view's image, then recycle the bitmap of
		// any BitmapDrawable the view still returns.
		if (keyboard.key01.getDrawable() != null) {
			keyboard.key01.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key01.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		if (keyboard.key02.getDrawable() != null) {
			keyboard.key02.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key02.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		if (keyboard.key03.getDrawable() != null) {
			keyboard.key03.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key03.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		if (keyboard.key04.getDrawable() != null) {
			keyboard.key04.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key04.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		if (keyboard.key05.getDrawable() != null) {
			keyboard.key05.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key05.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		if (keyboard.key06.getDrawable() != null) {
			keyboard.key06.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key06.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		if (keyboard.key07.getDrawable() != null) {
			keyboard.key07.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key07.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		if (keyboard.key08.getDrawable() != null) {
			keyboard.key08.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key08.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		if (keyboard.key09.getDrawable() != null) {
			keyboard.key09.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key09.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		if (keyboard.key10.getDrawable() != null) {
			keyboard.key10.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key10.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		if (keyboard.key11.getDrawable() != null) {
			keyboard.key11.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key11.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		if (keyboard.key12.getDrawable() != null) {
			keyboard.key12.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key12.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		if (keyboard.key13.getDrawable() != null) {
			keyboard.key13.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key13.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		if (keyboard.key14.getDrawable() != null) {
			keyboard.key14.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key14.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		if (keyboard.key15.getDrawable() != null) {
			keyboard.key15.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key15.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		if (keyboard.key16.getDrawable() != null) {
			keyboard.key16.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key16.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		if (keyboard.key17.getDrawable() != null) {
			keyboard.key17.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key17.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		if (keyboard.key18.getDrawable() != null) {
			keyboard.key18.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key18.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		if (keyboard.key19.getDrawable() != null) {
			keyboard.key19.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key19.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		if (keyboard.key20.getDrawable() != null) {
			keyboard.key20.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key20.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		if (keyboard.key21.getDrawable() != null) {
			keyboard.key21.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key21.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		if (keyboard.key22.getDrawable() != null) {
			keyboard.key22.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key22.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		if (keyboard.key23.getDrawable() != null) {
			keyboard.key23.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key23.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		if (keyboard.key24.getDrawable() != null) {
			keyboard.key24.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key24.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		if (keyboard.key25.getDrawable() != null) {
			keyboard.key25.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key25.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		if (keyboard.key26.getDrawable() != null) {
			keyboard.key26.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key26.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		if (keyboard.key27.getDrawable() != null) {
			keyboard.key27.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key27.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		if (keyboard.key28.getDrawable() != null) {
			keyboard.key28.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key28.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		if (keyboard.key29.getDrawable() != null) {
			keyboard.key29.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key29.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		if (keyboard.key30.getDrawable() != null) {
			keyboard.key30.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key30.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		if (keyboard.key31.getDrawable() != null) {
			keyboard.key31.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key31.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		if (keyboard.key32.getDrawable() != null) {
			keyboard.key32.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key32.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		if (keyboard.key33.getDrawable() != null) {
			keyboard.key33.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key33.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}

		if (keyboard.key34.getDrawable() != null) {
			keyboard.key34.setImageResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.key34.getDrawable();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		// Both layout backgrounds are set by loadKeyImages as BitmapDrawables.
		if (keyboard.resultLayout.getBackground() != null) {
			keyboard.resultLayout.setBackgroundResource(0);
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.resultLayout.getBackground();
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		// Here the drawable is read before the background is cleared, so bDrawable holds the
		// bitmap that loadKeyImages decoded for this layout.
		if (keyboard.spellLayout.getBackground() != null) {
			BitmapDrawable bDrawable = (BitmapDrawable) keyboard.spellLayout.getBackground();
			keyboard.spellLayout.setBackgroundResource(0);
			if (bDrawable != null) {
				bDrawable.setCallback(null);
				bDrawable.getBitmap().recycle();
			}
		}
		
		// Nulling it makes a repeated call skip this step.
		if (keyBitmap != null) {
			keyBitmap.recycle();
			keyBitmap = null;
		}
		
		System.gc();
	}

	/**
	 * Chooses a key's image by scanning the engine's stats string one character at a time for the
	 * key's code, ignoring case. On a match, the drawable named by prefix is decoded; otherwise
	 * prefix + _2 is used, which is also the result for an empty stats string. Example: if key 2's
	 * code were b and the stats string aBc, the second character matches and key_pro_02 loads in
	 * portrait. The stats string is fetched again on every call, 34 times per loadKeyImages.
	 */
	private void setKeyImage(ImageView key, String prefix, int index) {
		int ret_id = 0;
		boolean isFound = false;
		String strAry = PapagoJNI.Jni_QPinGetStatsAry();
		String index_code = codeIds[index - 1];
		int count = 0;
		while (count < strAry.length()) {
			if (strAry.substring(count, count + 1).equalsIgnoreCase(index_code)) {
				isFound = true;
				// The drawable is looked up by name at run time; getIdentifier returns 0 for a
				// name it does not know.
				ret_id = getResources().getIdentifier(prefix, "drawable",
						getPackageName());
				keyBitmap = BitmapFactory.decodeResource(getResources(), ret_id);
				key.setImageDrawable(new BitmapDrawable(getResources(), keyBitmap));
				break;
			}
			count++;
		}
		if (!isFound) {
			ret_id = getResources().getIdentifier(prefix + "_2",
					"drawable", getPackageName());
			keyBitmap = BitmapFactory.decodeResource(getResources(), ret_id);
			key.setImageDrawable(new BitmapDrawable(getResources(), keyBitmap));
		}
	}

	/**
	 * Sets all 34 key images, each through setKeyImage with its 1-based index, and then the two
	 * layout backgrounds. Portrait uses the key_pro_* and *_pro drawables, and the other
	 * orientation uses key_land_* and *_land. New bitmaps are decoded on every call, which comes
	 * from initLayout and after each candidate refresh.
	 */
	private void loadKeyImages() {

		if (metrics.widthPixels < metrics.heightPixels) {
			setKeyImage(keyboard.key01, "key_pro_01", 1);
			setKeyImage(keyboard.key02, "key_pro_02", 2);
			setKeyImage(keyboard.key03, "key_pro_03", 3);
			setKeyImage(keyboard.key04, "key_pro_04", 4);
			setKeyImage(keyboard.key05, "key_pro_05", 5);
			setKeyImage(keyboard.key06, "key_pro_06", 6);
			setKeyImage(keyboard.key07, "key_pro_07", 7);
			setKeyImage(keyboard.key08, "key_pro_08", 8);
			setKeyImage(keyboard.key09, "key_pro_09", 9);
			setKeyImage(keyboard.key10, "key_pro_10", 10);
			setKeyImage(keyboard.key11, "key_pro_11", 11);
			setKeyImage(keyboard.key12, "key_pro_12", 12);
			setKeyImage(keyboard.key13, "key_pro_13", 13);
			setKeyImage(keyboard.key14, "key_pro_14", 14);
			setKeyImage(keyboard.key15, "key_pro_15", 15);
			setKeyImage(keyboard.key16, "key_pro_16", 16);
			setKeyImage(keyboard.key17, "key_pro_17", 17);
			setKeyImage(keyboard.key18, "key_pro_18", 18);
			setKeyImage(keyboard.key19, "key_pro_19", 19);
			setKeyImage(keyboard.key20, "key_pro_20", 20);
			setKeyImage(keyboard.key21, "key_pro_21", 21);
			setKeyImage(keyboard.key22, "key_pro_22", 22);
			setKeyImage(keyboard.key23, "key_pro_23", 23);
			setKeyImage(keyboard.key24, "key_pro_24", 24);
			setKeyImage(keyboard.key25, "key_pro_25", 25);
			setKeyImage(keyboard.key26, "key_pro_26", 26);
			setKeyImage(keyboard.key27, "key_pro_27", 27);
			setKeyImage(keyboard.key28, "key_pro_28", 28);
			setKeyImage(keyboard.key29, "key_pro_29", 29);
			setKeyImage(keyboard.key30, "key_pro_30", 30);
			setKeyImage(keyboard.key31, "key_pro_31", 31);
			setKeyImage(keyboard.key32, "key_pro_32", 32);
			setKeyImage(keyboard.key33, "key_pro_33", 33);
			setKeyImage(keyboard.key34, "key_pro_34", 34);
		} else {
			setKeyImage(keyboard.key01, "key_land_01", 1);
			setKeyImage(keyboard.key02, "key_land_02", 2);
			setKeyImage(keyboard.key03, "key_land_03", 3);
			setKeyImage(keyboard.key04, "key_land_04", 4);
			setKeyImage(keyboard.key05, "key_land_05", 5);
			setKeyImage(keyboard.key06, "key_land_06", 6);
			setKeyImage(keyboard.key07, "key_land_07", 7);
			setKeyImage(keyboard.key08, "key_land_08", 8);
			setKeyImage(keyboard.key09, "key_land_09", 9);
			setKeyImage(keyboard.key10, "key_land_10", 10);
			setKeyImage(keyboard.key11, "key_land_11", 11);
			setKeyImage(keyboard.key12, "key_land_12", 12);
			setKeyImage(keyboard.key13, "key_land_13", 13);
			setKeyImage(keyboard.key14, "key_land_14", 14);
			setKeyImage(keyboard.key15, "key_land_15", 15);
			setKeyImage(keyboard.key16, "key_land_16", 16);
			setKeyImage(keyboard.key17, "key_land_17", 17);
			setKeyImage(keyboard.key18, "key_land_18", 18);
			setKeyImage(keyboard.key19, "key_land_19", 19);
			setKeyImage(keyboard.key20, "key_land_20", 20);
			setKeyImage(keyboard.key21, "key_land_21", 21);
			setKeyImage(keyboard.key22, "key_land_22", 22);
			setKeyImage(keyboard.key23, "key_land_23", 23);
			setKeyImage(keyboard.key24, "key_land_24", 24);
			setKeyImage(keyboard.key25, "key_land_25", 25);
			setKeyImage(keyboard.key26, "key_land_26", 26);
			setKeyImage(keyboard.key27, "key_land_27", 27);
			setKeyImage(keyboard.key28, "key_land_28", 28);
			setKeyImage(keyboard.key29, "key_land_29", 29);
			setKeyImage(keyboard.key30, "key_land_30", 30);
			setKeyImage(keyboard.key31, "key_land_31", 31);
			setKeyImage(keyboard.key32, "key_land_32", 32);
			setKeyImage(keyboard.key33, "key_land_33", 33);
			setKeyImage(keyboard.key34, "key_land_34", 34);
		}

		// The backgrounds depend only on orientation, not on the stats string.
		if (metrics.widthPixels < metrics.heightPixels) {
			keyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qp_searching_bar_pro_1);
			keyboard.resultLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), keyBitmap));

			keyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qp_spell_pro);
			keyboard.spellLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), keyBitmap));
		} else {
			keyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qp_searching_bar_land_1);
			keyboard.resultLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), keyBitmap));

			keyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qp_spell_land);
			keyboard.spellLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), keyBitmap));
		} 
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Clearing popup makes the next hover create a new window instead of updating the dismissed
	 * one.
	 */
	@Override
	public void onPause() {
		if (popup != null) {
			popup.dismiss();
			popup = null;
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Unregisters from Papago.activityStack and frees the bitmaps. metrics is nulled first, which
	 * is possible because recycleKeyImages does not read it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Papago.activityStack.remove(this);
		metrics = null;

		/* clean */
		recycleKeyImages();
	}

	/**
	 * Back calls the engine's Jni_QPinReset and finishes the activity, returning true so the
	 * default back handling does not also run. Every other key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PapagoJNI.Jni_QPinReset();
			finish();

			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * Handles a finger lift at screen point x, y for key index 1..34. When the point is inside the
	 * key's visible rectangle it returns true, which ends the caller's chain even if the key's
	 * code is absent from the stats string and nothing is typed. For a present code, the key text
	 * and code are appended, the shared results are cleared, the code is added to the engine, a
	 * search runs, and then message 0 is posted.
	 */
	private boolean checkKeyPress(ImageView key, int index, int x, int y) {
		boolean isInRange = false;
		Rect r = new Rect();
		key.getGlobalVisibleRect(r);
		if (r.contains(x, y)) {
			String index_code = codeIds[index - 1];
			String strAry = PapagoJNI.Jni_QPinGetStatsAry();
			int count = 0;
			while (count < strAry.length()) {
				if (strAry.substring(count, count + 1).equalsIgnoreCase(
						index_code)) {
					inputText += keyIds[index - 1];
					keyboard.resultText.setText(inputText);
					inputCodes += codeIds[index - 1];

					// Clearing comes before the native calls, so results for the previous input
					// are already gone from the list when the search runs.
					clearResults();
					PapagoJNI.Jni_QPinAddInput(codeIds[index - 1]);
					PapagoJNI.Jni_QPinFindResult();
					messageHandler.sendEmptyMessage(0);
					break;
				}
				count++;
			}
			isInRange = true;
		}
		return isInRange;
	}

	/**
	 * The down and move counterpart of checkKeyPress. Inside the key's rectangle it returns true,
	 * and for an enabled key that is not already previewed it records pressedKey and shows the _3
	 * preview image. Names are zero-padded below 10: in portrait, index 7 gives key_pro_07_3 and
	 * index 12 gives key_pro_12_3.
	 */
	private boolean checkKeyHover(ImageView key, int index, int x, int y) {
		boolean isInRange = false;
		Rect r = new Rect();
		key.getGlobalVisibleRect(r);
		if (r.contains(x, y)) {
			String index_code = codeIds[index - 1];
			String strAry = PapagoJNI.Jni_QPinGetStatsAry();
			int count = 0;
			while (count < strAry.length()) {
				if (strAry.substring(count, count + 1).equalsIgnoreCase(
						index_code)) {
					// Skipping the key that is already under the finger avoids reloading the
					// preview on every move event.
					if (pressedKey != index) {
						pressedKey = index;
						if (metrics.widthPixels < metrics.heightPixels) {
							if (index < 10) {
								showPreview(key, String.format(
										"key_pro_0%d_3", index));
							} else {
								showPreview(key, String.format("key_pro_%d_3",
										index));
							}
						} else {
							if (index < 10) {
								showPreview(key, String.format(
										"key_land_0%d_3", index));
							} else {
								showPreview(key, String.format(
										"key_land_%d_3", index));
							}
						}
					}
					break;
				}
				count++;
			}
			isInRange = true;
		}
		return isInRange;
	}

	/**
	 * Dispatches activity touches by comparing raw screen coordinates with the keys' global
	 * visible rectangles. Each || chain stops at the first key that contains the point. ret stays
	 * false when a key took the event, and it is the superclass result when nothing here matched.
	 */
	final boolean handleTouch(MotionEvent event) {
		boolean ret = false;

		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			if (checkKeyHover(keyboard.key01, 1, (int) event.getRawX(),
					(int) event.getRawY())
					|| checkKeyHover(keyboard.key02, 2, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyHover(keyboard.key03, 3, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyHover(keyboard.key04, 4, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyHover(keyboard.key05, 5, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyHover(keyboard.key06, 6, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyHover(keyboard.key07, 7, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyHover(keyboard.key08, 8, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyHover(keyboard.key09, 9, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyHover(keyboard.key10, 10, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyHover(keyboard.key11, 11, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyHover(keyboard.key12, 12, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyHover(keyboard.key13, 13, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyHover(keyboard.key14, 14, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyHover(keyboard.key15, 15, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyHover(keyboard.key16, 16, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyHover(keyboard.key17, 17, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyHover(keyboard.key18, 18, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyHover(keyboard.key19, 19, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyHover(keyboard.key20, 20, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyHover(keyboard.key21, 21, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyHover(keyboard.key22, 22, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyHover(keyboard.key23, 23, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyHover(keyboard.key24, 24, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyHover(keyboard.key25, 25, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyHover(keyboard.key26, 26, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyHover(keyboard.key27, 27, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyHover(keyboard.key28, 28, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyHover(keyboard.key29, 29, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyHover(keyboard.key30, 30, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyHover(keyboard.key31, 31, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyHover(keyboard.key32, 32, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyHover(keyboard.key33, 33, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyHover(keyboard.key34, 34, (int) event.getRawX(),
							(int) event.getRawY())) {
			} else {
				ret = super.onTouchEvent(event);
			}

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Message 1 is posted and pressedKey reset on every lift, before any key test, so the
			// hover state ends whatever was touched.
			messageHandler.sendEmptyMessage(1);
			pressedKey = -1;

			if (checkKeyPress(keyboard.key01, 1, (int) event.getRawX(),
					(int) event.getRawY())
					|| checkKeyPress(keyboard.key02, 2, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyPress(keyboard.key03, 3, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyPress(keyboard.key04, 4, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyPress(keyboard.key05, 5, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyPress(keyboard.key06, 6, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyPress(keyboard.key07, 7, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyPress(keyboard.key08, 8, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyPress(keyboard.key09, 9, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyPress(keyboard.key10, 10, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyPress(keyboard.key11, 11, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyPress(keyboard.key12, 12, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyPress(keyboard.key13, 13, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyPress(keyboard.key14, 14, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyPress(keyboard.key15, 15, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyPress(keyboard.key16, 16, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyPress(keyboard.key17, 17, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyPress(keyboard.key18, 18, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyPress(keyboard.key19, 19, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyPress(keyboard.key20, 20, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyPress(keyboard.key21, 21, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyPress(keyboard.key22, 22, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyPress(keyboard.key23, 23, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyPress(keyboard.key24, 24, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyPress(keyboard.key25, 25, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyPress(keyboard.key26, 26, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyPress(keyboard.key27, 27, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyPress(keyboard.key28, 28, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyPress(keyboard.key29, 29, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyPress(keyboard.key30, 30, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyPress(keyboard.key31, 31, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyPress(keyboard.key32, 32, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyPress(keyboard.key33, 33, (int) event.getRawX(),
							(int) event.getRawY())
					|| checkKeyPress(keyboard.key34, 34, (int) event.getRawX(),
							(int) event.getRawY())) {
			} else {
				// No letter key contains the point, so the switch key is tested next, then the
				// delete key.
				Rect r = new Rect();
				keyboard.switchKeyboard.getGlobalVisibleRect(r);
				if (r.contains((int) event.getRawX(), (int) event.getRawY())) {
					// Opens PPGFindPage2 with the same nType and InputType 1.
					// FLAG_ACTIVITY_SINGLE_TOP reuses that activity when it is already at the top
					// of the task.
					Intent intent = new Intent();
					intent.setClass(this, PPGFindPage2.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("nType", pageType);
					intent.putExtra("InputType", 1);
					startActivity(intent);
				} else {
					// Delete acts only on non-empty input; on an empty string, substring(0, -1)
					// would throw.
					if (inputText.length() > 0) {
						keyboard.keyDelete.getGlobalVisibleRect(r);
						if (r.contains((int) event.getRawX(),
								(int) event.getRawY())) {
							// Each string loses its last character, so the two stay aligned only
							// while every keyIds and codeIds entry is one character long.
							inputText = inputText.substring(0, inputText
									.length() - 1);
							keyboard.resultText.setText(inputText);
							inputCodes = inputCodes.substring(0, inputCodes
									.length() - 1);

							clearResults();
							// The engine drops its last input and searches again, followed by the
							// same message 0 that checkKeyPress posts.
							PapagoJNI.Jni_QPinBackSpace();
							PapagoJNI.Jni_QPinFindResult();
							messageHandler.sendEmptyMessage(0);
						} else {
							ret = super.onTouchEvent(event);
						}
					} else {
						ret = super.onTouchEvent(event);
					}
				}
			}
		} else {
			// Any other action, such as a cancel, goes to the superclass.
			ret = super.onTouchEvent(event);
		}

		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return handleTouch(event);
	}

	/**
	 * Shows the drawable named filename, enlarged, above key. If a popup is already showing, it
	 * only swaps the image and moves the popup. Otherwise it creates a popupWidth x popupHeight
	 * window positioned from the top-left of resultLayout's window. Example: a key spanning x 100
	 * to 180 with top 1000 and a 216 x 412 preview gives x = (180+100-216)/2 = 32, which centres
	 * the preview over the key, and y = 1000-412 = 588, just above it.
	 */
	void showPreview(ImageView key, String filename) {
		if (popup != null) {
			updatePreview(key, filename);
		} else {
			final Rect r = new Rect();
			key.getGlobalVisibleRect(r);
			if (popupView == null) {
				LayoutInflater inflater = LayoutInflater.from(this);
				popupView = inflater.inflate(R.layout.just_image, null);
			}
			ImageView preview = (ImageView) popupView
					.findViewById(R.id.just_image);
			preview.setImageResource(getResources().getIdentifier(filename,
					"drawable", getPackageName()));
			// The fill and wrap sizes given here are replaced by the fixed sizes set next.
			popup = new PopupWindow(popupView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			popup.setIgnoreCheekPress();
			popup.setWidth(popupWidth);
			popup.setHeight(popupHeight);
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.showAtLocation(keyboard.resultLayout, Gravity.TOP | Gravity.LEFT,
					(r.right + r.left - popupWidth) / 2, r.top - popupHeight);
			// Touches on the popup itself are passed to QPSceneTouchListener.
			popup.setTouchInterceptor(new QPSceneTouchListener(this));
		}
	}

	/**
	 * Needs popup and popupView to exist, which showPreview ensures before calling it; the
	 * position uses the same centring as showPreview.
	 */
	void updatePreview(ImageView key, String filename) {
		final Rect r = new Rect();
		key.getGlobalVisibleRect(r);
		ImageView preview = (ImageView) popupView.findViewById(R.id.just_image);
		preview.setImageResource(getResources().getIdentifier(filename,
				"drawable", getPackageName()));
		// -1 keeps the current popup size
		popup.update((r.right + r.left - popupWidth) / 2, r.top - popupHeight,
				-1, -1);
	}

	/**
	 * Rebuilds for the new orientation. The old bitmaps are freed while keyboard still points at
	 * the old views, and initLayout then recomputes metrics, the popup size and the views. The
	 * new, empty text view gets inputText back, and the grid is refilled from the results the
	 * engine list still holds.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		recycleKeyImages();
		initLayout();
		keyboard.resultText.setText(inputText);
		refreshCandidates();
	}
}
