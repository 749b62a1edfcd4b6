/*
 * Field holder for an on-screen keyboard screen: forty key images, delete and switch buttons,
 * result and spelling layouts, a result text and a candidate grid. The constructor sets only the
 * activity, so every view field is null until other code assigns it. The scenes then read and
 * write these fields directly, with no accessors or checks.
 */
package tw.com.velrenia.nativeui;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the views of the on-screen keyboard scenes (PPGQPScene uses keys 01-34, PPGQPScene_EN
 * keys 01-40).
 */
class KeyboardViews
{
	/**
	 * The activity the views belong to, fixed at construction and never null-checked.
	 */
	final Activity activity;
	/**
	 * The key fields are plain, non-final references, so a scene can assign any subset of them.
	 */
	ImageView key01;
	ImageView key02;
	ImageView key03;
	ImageView key04;
	ImageView key05;
	ImageView key06;
	ImageView key07;
	ImageView key08;
	ImageView key09;
	ImageView key10;
	ImageView key11;
	ImageView key12;
	ImageView key13;
	ImageView key14;
	ImageView key15;
	ImageView key16;
	ImageView key17;
	ImageView key18;
	ImageView key19;
	ImageView key20;
	ImageView key21;
	ImageView key22;
	ImageView key23;
	ImageView key24;
	ImageView key25;
	ImageView key26;
	ImageView key27;
	ImageView key28;
	ImageView key29;
	ImageView key30;
	ImageView key31;
	ImageView key32;
	ImageView key33;
	ImageView key34;
	ImageView key35;
	ImageView key36;
	ImageView key37;
	ImageView key38;
	ImageView key39;
	ImageView key40;
	ImageView keyDelete;
	ImageView switchKeyboard;
	LinearLayout resultLayout;
	LinearLayout spellLayout;
	TextView resultText;
	GridView candidateGrid;

	KeyboardViews(final Activity activity)
	{
		this.activity = activity;
	}
}
