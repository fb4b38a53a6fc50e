/*
 * Finish screen for a rendered video, whose file path comes from the "path" extra. The play button
 * toggles Slideshow playback, using Slideshow's isVideoPlayer flag as the current state. Leaving
 * the screen pauses playback. Saving only registers the file with the media scanner, and sharing
 * checks connectivity before handing the file to ShareManager.
 */
package norlenor.com.myapplication.activities;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import norlenor.com.myapplication.R;
import norlenor.com.myapplication.UIApplication;
import norlenor.com.myapplication.helpers.share.ShareManager;
import norlenor.com.myapplication.models.Slideshow;

public class VideoFinishActivity extends FinishActivity {
	/**
	 * Null when the starting intent has no "path" extra.
	 */
	String path;

	public static Intent getActivityIntent(Context context) {
		return new Intent(context, VideoFinishActivity.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		path = getIntent().getStringExtra("path");

		playPauseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isVideoPlayer true means playing. The flag is flipped after the call so that it
				// matches the new state.
				if (Slideshow.getInstance().isVideoPlayer)
					Slideshow.getInstance().pauseVideo();
				else
					Slideshow.getInstance().playVideo();
				Slideshow.getInstance().isVideoPlayer = !Slideshow.getInstance().isVideoPlayer;
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Resetting the flag means the next tap of the button starts playback again.
		Slideshow.getInstance().pauseVideo();
		Slideshow.getInstance().isVideoPlayer = false;
	}

	// The video is already in external storage: gallery only has it scanned
	@Override
	protected void saveFile(boolean socialNetwork, String... packageNames) {
		if (socialNetwork)
			shareViaNetwork(packageNames);
		else {
			// Scanned as video/mp4 with no callback. The toast appears right away, without waiting
			// for the scan to finish.
			MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, new String[]{"video/mp4"}, null);
			Toast.makeText(this, getString(R.string.videoSaved), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void shareViaNetwork(String... packageName) {
		// When offline, only a toast is shown and nothing is shared.
		if (UIApplication.isOnline(getApplicationContext())) {
			ShareManager.getInstance().initShareManagerForSharingVideo(this, path, "https://play.google.com/store/apps/details?id=" + getPackageName(), getString(R.string.message), getString(R.string.title));
			ShareManager.getInstance().shareViaSocialNetworks(packageName);
		} else
			Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
	}
}
