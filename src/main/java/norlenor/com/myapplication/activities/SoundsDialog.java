/*
 * Shows a music list in a dialog, using the full-screen or the compact layout depending on the
 * constructor flag. The list and its adapter are built once, on the first window focus, not in
 * onCreate. When the adapter asks for music from the device, the dialog requests storage
 * permission through the host activity and then opens MusicPickerActivity for a result. Dismissing
 * the dialog also pauses playback through MusicController.
 */
package norlenor.com.myapplication.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import norlenor.com.myapplication.MasterActivity;
import norlenor.com.myapplication.MasterAppCompatActivity;
import norlenor.com.myapplication.R;
import norlenor.com.myapplication.adapters.MusicListAdapter;
import norlenor.com.myapplication.dialogs.CropDialog;
import norlenor.com.myapplication.helpers.MusicController;
import norlenor.com.myapplication.helpers.ResourcesHelper;

public class SoundsDialog extends Dialog {
	private ImageView header;
	private ImageView backBtn;
	private ImageView doneBtn;
	private RecyclerView list;
	private RelativeLayout progressContainer;
	Context mContext;
	/**
	 * Chooses both the layout and whether the done button gets a themed image.
	 */
	boolean fullscreen;
	MusicListAdapter mAdapter;
	CropDialog cropDialog;
	public String path;
	/**
	 * Focus can change many times while the dialog is open. This flag makes sure the list setup
	 * runs only on the first change.
	 */
	boolean onFirstInit = true;
	public static final int SOUND_EFFECT_CODE = 231;

	public SoundsDialog(Context context, boolean fullscreen) {
		super(context, R.style.Dialog);
		this.mContext = context;
		this.fullscreen = fullscreen;
	}

	private void findViews() {
		header = findViewById(R.id.header);
		backBtn = findViewById(R.id.back_btn);
		doneBtn = findViewById(R.id.done_btn);
		list = findViewById(R.id.list);
		progressContainer = findViewById(R.id.progressContainer);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (fullscreen)
			setContentView(R.layout.activity_sounds);
		else
			setContentView(R.layout.dialog_sounds);

		findViews();

		setDrawable();

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dialog.onBackPressed cancels the dialog when it is cancelable, and that ends in
				// the overridden dismiss, so back also pauses the music.
				onBackPressed();
			}
		});
		doneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundsDialog.this.dismiss();
			}
		});
	}

	protected void setDrawable() {
		backBtn.setImageResource(ResourcesHelper.getRes("back_btn", mContext));
		// In the compact layout the done button keeps whatever image the layout gives it.
		if (fullscreen)
			doneBtn.setImageResource(ResourcesHelper.getRes("done_btn", mContext));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (onFirstInit) {
			onFirstInit = false;
			onFirstInit();
		}
	}

	protected void onFirstInit() {
		list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
		mAdapter = new MusicListAdapter(mContext, new MusicListAdapter.ListViewClickListener() {
			@Override
			public void listViewClickListener(View v, int position) {

			}

			@Override
			public void requestMusicFromDevice() {
				// The context must be one of the two base activity types, since anything that is
				// not a MasterAppCompatActivity is cast to MasterActivity. Denial does nothing in
				// either branch.
				if (mContext instanceof MasterAppCompatActivity)
					((MasterAppCompatActivity) mContext).checkPermision(Manifest.permission.WRITE_EXTERNAL_STORAGE, 122, mContext.getString(R.string.permission_storage), mContext.getString(R.string.no_storage_permission), new MasterAppCompatActivity.IPermissionInterface() {
						@Override
						public void permissionAllowed() {
							openMusicPicker();
						}

						@Override
						public void permissionDenied() {

						}
					});
				else
					((MasterActivity) mContext).checkPermision(Manifest.permission.WRITE_EXTERNAL_STORAGE, 122, mContext.getString(R.string.permission_storage), mContext.getString(R.string.no_storage_permission), new MasterActivity.IPermissionInterface() {
						@Override
						public void permissionAllowed() {
							openMusicPicker();
						}

						@Override
						public void permissionDenied() {

						}
					});
			}
		});
		list.setAdapter(mAdapter);
	}

	/**
	 * The picker is started from the host activity with request code 27, so the chosen file is
	 * delivered to that activity's onActivityResult, not to this dialog.
	 */
	private void openMusicPicker() {
		Intent intent = new Intent(mContext, MusicPickerActivity.class);
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
		intent.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
		intent.putExtra("nononsense.intent.MODE", 0);
		// The picker starts in the Music folder under the external storage root, allows a single
		// selection and does not allow creating folders.
		intent.putExtra("nononsense.intent.START_PATH", Environment.getExternalStorageDirectory().getPath() + "/Music");
		((Activity) mContext).startActivityForResult(intent, 27);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Runs after super.dismiss, so playback stops on every close path, including the done
		// button and back.
		MusicController.getInstance().pauseMusic();
	}
}
