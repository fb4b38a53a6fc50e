/*
 * Final screen of the slideshow flow. It takes over the shared preview view, shows any stickers on
 * the Slideshow canvas without their editing controls, and clears the app's notifications. A
 * single click handler, guarded against rapid repeat taps, slides the share panel in and out,
 * starts a new project, or sends each share button to saveFile with a package name. saveFile and
 * shareViaNetwork do nothing here and are meant to be overridden; share results come back through
 * onShareTaskFinished.
 */
package norlenor.com.myapplication.activities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.stickers.StickerImageView;

import norlenor.com.myapplication.MasterActivity;
import norlenor.com.myapplication.R;
import norlenor.com.myapplication.UIApplication;
import norlenor.com.myapplication.customComponents.CustomTextView;
import norlenor.com.myapplication.helpers.share.ShareManager;
import norlenor.com.myapplication.models.Slideshow;
import norlenor.com.myapplication.utils.Constants;

public class FinishActivity extends MasterActivity implements View.OnClickListener, ShareManager.IShareTaskStatus {
	/**
	 * Time of the last accepted click, from SystemClock.elapsedRealtime(). Zero lets the first
	 * click through.
	 */
	private long mLastClickTime = 0;

	protected RelativeLayout adView;
	protected ImageView back;
	protected ImageView done;
	protected ImageView newBtn;
	protected ImageView playPauseBtn;
	protected RelativeLayout preview;
	protected RelativeLayout over;
	protected RelativeLayout progressContainer;

	protected ImageView shareHeader;
	protected LinearLayout shareContainer;

	protected LinearLayout instagram;
	protected ImageView instagramImg;
	protected CustomTextView instagramTxt;
	protected LinearLayout twitter;
	protected ImageView twitterImg;
	protected CustomTextView twitterTxt;
	protected LinearLayout facebook;
	protected ImageView facebookImg;
	protected CustomTextView facebookTxt;
	protected LinearLayout messenger;
	protected ImageView messengerImg;
	protected CustomTextView messengerTxt;
	protected LinearLayout gallery;
	protected ImageView galleryImg;
	protected CustomTextView galleryTxt;
	protected LinearLayout viber;
	protected ImageView viberImg;
	protected CustomTextView viberTxt;
	protected LinearLayout whatsapp;
	protected ImageView whatsappImg;
	protected CustomTextView whatsappTxt;
	protected LinearLayout shareApp;
	protected ImageView shareAppImg;
	protected CustomTextView shareAppTxt;
	protected ConstraintLayout container;
	/**
	 * Created on the first "done" click and reused after that. Playing it forward slides the share
	 * panel in; reversing it slides the panel out.
	 */
	ObjectAnimator translateX;

	private void findViews() {
		adView = findViewById(R.id.adView);
		back = findViewById(R.id.back);
		done = findViewById(R.id.done);
		newBtn = findViewById(R.id.newBtn);
		playPauseBtn = findViewById(R.id.playPauseBtn);
		preview = findViewById(R.id.preview);
		over = findViewById(R.id.over);

		shareHeader = findViewById(R.id.shareHeader);
		shareContainer = findViewById(R.id.shareContainer);
		instagram = findViewById(R.id.instagram);
		instagramImg = findViewById(R.id.instagramImg);
		instagramTxt = findViewById(R.id.instagramTxt);
		twitter = findViewById(R.id.twitter);
		twitterImg = findViewById(R.id.twitterImg);
		twitterTxt = findViewById(R.id.twitterTxt);
		facebook = findViewById(R.id.facebook);
		facebookImg = findViewById(R.id.facebookImg);
		facebookTxt = findViewById(R.id.facebookTxt);
		messenger = findViewById(R.id.messenger);
		messengerImg = findViewById(R.id.messengerImg);
		messengerTxt = findViewById(R.id.messengerTxt);
		gallery = findViewById(R.id.gallery);
		galleryImg = findViewById(R.id.galleryImg);
		galleryTxt = findViewById(R.id.galleryTxt);
		viber = findViewById(R.id.viber);
		viberImg = findViewById(R.id.viberImg);
		viberTxt = findViewById(R.id.viberTxt);
		whatsapp = findViewById(R.id.whatsapp);
		whatsappImg = findViewById(R.id.whatsappImg);
		whatsappTxt = findViewById(R.id.whatsappTxt);
		shareApp = findViewById(R.id.shareApp);
		shareAppImg = findViewById(R.id.shareAppImg);
		shareAppTxt = findViewById(R.id.shareAppTxt);
		progressContainer = findViewById(R.id.progressContainer);
		container = findViewById(R.id.container);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finish);

		findViews();

		shareHeader.setOnClickListener(this);
		back.setOnClickListener(this);
		done.setOnClickListener(this);
		over.setOnClickListener(this);
		instagram.setOnClickListener(this);
		twitter.setOnClickListener(this);
		facebook.setOnClickListener(this);
		messenger.setOnClickListener(this);
		gallery.setOnClickListener(this);
		viber.setOnClickListener(this);
		whatsapp.setOnClickListener(this);
		shareApp.setOnClickListener(this);
		newBtn.setOnClickListener(this);

	}

	@Override
	protected void onFirstInit() {
		super.onFirstInit();

		// A View can have only one parent. The shared preview is detached from its current parent
		// first, because addView throws IllegalStateException if it is still attached somewhere.
		RelativeLayout previewTmp = Constants.getInstance().getPreview();
		ViewGroup parent = (ViewGroup) previewTmp.getParent();
		if (parent != null) {
			parent.removeView(previewTmp);
		}
		preview.addView(previewTmp, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		// Shows each sticker with its controls hidden, so the finished preview shows the stickers
		// without editing handles. Children that are not StickerImageView are left alone.
		if (Slideshow.getInstance().canvas != null) {
			for (int count = 0; count < Slideshow.getInstance().canvas.getChildCount(); count++) {
				if (Slideshow.getInstance().canvas.getChildAt(count) instanceof StickerImageView) {
					Slideshow.getInstance().canvas.getChildAt(count).setVisibility(View.VISIBLE);
					((StickerImageView) Slideshow.getInstance().canvas.getChildAt(count)).setControlsVisibility(false);
					Slideshow.getInstance().canvas.getChildAt(count).invalidate();
				}
			}
			Slideshow.getInstance().canvas.invalidate();
		}

		NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}
	}

	@Override
	public void onClick(View view) {
		// Debounce: with the last accepted click at 5000 ms, a click at 5600 ms (600 < 1000) is
		// dropped. The timestamp is not updated for it, so a click at 6000 ms goes through.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();

		switch (view.getId()) {
			case R.id.back:
				onBackPressed();
				break;
			case R.id.done:
				if (translateX == null) {
					// Animates X from UIApplication.WIDTH to the container's current X, which is
					// read once when the animator is built. Later starts reuse that end point.
					translateX = ObjectAnimator.ofFloat(container, View.X, UIApplication.WIDTH, container.getX());
					translateX.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
							container.setVisibility(View.VISIBLE);
							// Makes the overlay a translucent dark tint while the panel is open.
							over.setBackgroundColor(Color.parseColor("#7a000000"));
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							// The end position is X == WIDTH only when the animation ran in
							// reverse. So the panel is hidden and the tint cleared only after
							// closing, not after opening.
							if (container.getX() == UIApplication.WIDTH) {
								container.setVisibility(View.INVISIBLE);
								over.setBackgroundColor(Color.TRANSPARENT);
							}
						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}
					});
				}
				translateX.start();
				break;
			case R.id.over:
				// Tapping the dimmed overlay closes the panel only while it is shown.
				if (container.getVisibility() == View.VISIBLE)
					translateX.reverse();
				break;
			case R.id.instagram:
				// Each network button passes the target app's package name. The gallery button
				// passes false to save locally, and shareApp passes no names.
				saveFile(true, "com.instagram.android");
				break;
			case R.id.twitter:
				saveFile(true, "com.twitter.android");
				break;
			case R.id.facebook:
				saveFile(true, "com.facebook.katana");
				break;
			case R.id.messenger:
				saveFile(true, "com.facebook.orca");
				break;
			case R.id.gallery:
				saveFile(false);
				break;
			case R.id.viber:
				saveFile(true, "com.viber.voip");
				break;
			case R.id.whatsapp:
				saveFile(true, "com.whatsapp");
				break;
			case R.id.shareApp:
				saveFile(true);
				break;
			case R.id.newBtn:
				// Stops playback and shows the progress overlay before going back to MainActivity
				// one second later.
				Slideshow.getInstance().stop();
				progressContainer.setVisibility(View.VISIBLE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(getApplicationContext(), MainActivity.class);
						// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity instance to
						// the front and finishes the activities above it, instead of creating a
						// new instance.
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				}, 1000);
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open share panel. Only when the panel is not visible does it leave
		// the screen.
		if (container.getVisibility() == View.VISIBLE)
			translateX.reverse();
		else
			super.onBackPressed();
	}

	/**
	 * Called by onClick with socialNetwork false for saving to the gallery, and true with zero or
	 * more package names for sharing. PhotoFinishActivity overrides it.
	 */
	protected void saveFile(boolean socialNetwork, String... packageNames) {

	}

	protected void shareViaNetwork(String... packageName) {

	}

	/**
	 * The message is shown only on failure. The interstitial is requested in both cases.
	 */
	@Override
	public void onShareTaskFinished(boolean status, String msg) {
		if (!status)
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		showInterstitial(0);
	}
}
