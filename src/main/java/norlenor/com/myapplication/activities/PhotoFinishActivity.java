/*
 * Still-image version of the finish screen, so the play/pause button is hidden. The current
 * preview is rendered to a bitmap and either saved through SaveHelper or handed to ShareManager
 * for sharing. The SaveHelper callbacks show and hide the progress overlay.
 */
package norlenor.com.myapplication.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import norlenor.com.myapplication.R;
import norlenor.com.myapplication.UIApplication;
import norlenor.com.myapplication.helpers.share.ShareManager;
import norlenor.com.myapplication.utils.Constants;
import norlenor.com.myapplication.utils.SaveHelper;

public class PhotoFinishActivity extends FinishActivity implements SaveHelper.ISaveHelperInterface {
	public static Intent getActivityIntent(Context context) {
		return new Intent(context, PhotoFinishActivity.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		playPauseBtn.setVisibility(View.GONE);
	}

	protected void saveFile(boolean socialNetwork, String... packageNames) {
		if (socialNetwork)
			shareViaNetwork(packageNames);
		else {
			// A new helper is made for each save. It is kept in a field so that later permission
			// results can be forwarded to it.
			saveHelper = new SaveHelper(this);
			saveHelper.save(Constants.getInstance().loadBitmapFromView(Constants.getInstance().getPreview()));
		}
	}

	@Override
	protected void shareViaNetwork(String... packageName) {
		if (UIApplication.isOnline(getApplicationContext())) {
			// ShareManager is set up before each share with a fresh bitmap of the preview, a store
			// listing link built from this app's package name, and the message and title strings.
			ShareManager.getInstance().initShareManagerForSharingImage(this, Constants.getInstance().loadBitmapFromView(Constants.getInstance().getPreview()), "https://play.google.com/store/apps/details?id=" + getPackageName(), getString(R.string.message), getString(R.string.title));
			// A varargs call with no arguments gives an empty array, not null. The shareApp button
			// therefore takes the no-argument branch.
			if (packageName == null || packageName.length == 0)
				ShareManager.getInstance().shareViaSocialNetworks();
			else
				ShareManager.getInstance().shareViaSocialNetworks(packageName);
		} else
			Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
	}

	SaveHelper saveHelper;

	@Override
	public void saveStart() {
		if (progressContainer != null)
			progressContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void saveFinish() {
		if (progressContainer != null)
			progressContainer.setVisibility(View.GONE);
		// The saved confirmation is shown only on success. A failure just hides the progress
		// overlay.
		Toast.makeText(this, getString(R.string.imageSaved), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void saveFailed() {
		if (progressContainer != null)
			progressContainer.setVisibility(View.GONE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarded only if a save has created a helper. Otherwise the result is ignored after the
		// base handling.
		if (saveHelper != null)
			saveHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
