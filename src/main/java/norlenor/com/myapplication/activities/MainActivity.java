/*
 * Builds the home screen from three lists: aspect choices, image-count choices and a four-column
 * grid of collage layouts. Picking an aspect records it in the shared Constants singleton. Picking
 * an image count swaps the grid's data for the matching group from Constants.getAllCollages().
 * Tapping a collage asks for storage write permission, then stores the collage and opens
 * ChoosePhotoActivity. Interstitial availability callbacks from the base class are passed on to
 * LoadingManagerNEW.
 */
package norlenor.com.myapplication.activities;

import ads.AdsController;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import norlenor.com.myapplication.MasterActivity;
import norlenor.com.myapplication.R;
import norlenor.com.myapplication.UIApplication;
import norlenor.com.myapplication.adapters.AspectAdapter;
import norlenor.com.myapplication.adapters.CollageAdapter;
import norlenor.com.myapplication.adapters.CollageNumberAdapter;
import norlenor.com.myapplication.helpers.LoadingManagerNEW;
import norlenor.com.myapplication.models.Aspect;
import norlenor.com.myapplication.models.Collage;
import norlenor.com.myapplication.utils.Constants;

public class MainActivity extends MasterActivity {
	private RecyclerView aspectList;
	private RecyclerView imageCountList;
	private RecyclerView collageList;
	private View root;
	AspectAdapter aspectAdapter;
	CollageNumberAdapter collageNumberAdapter;
	CollageAdapter mCollageAdapter;

	public static Intent getIntent(Context context) {
		return new Intent(context, MainActivity.class);
	}

	private void findViews() {
		root = findViewById(R.id.root);
		adView = findViewById(R.id.adView);
		aspectList = findViewById(R.id.aspectList);
		imageCountList = findViewById(R.id.imageCountList);
		collageList = findViewById(R.id.collageList);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so it comes ahead of any setup the base activity does there.
		AdsController.restart();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Must follow setContentView, because findViewById only finds views once the layout is
		// inflated.
		findViews();

		root.setBackgroundResource(getRes("bg"));

		LoadingManagerNEW.getInstance().cmsStarted(MainActivity.this, true);

		aspectList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

		aspectAdapter = new AspectAdapter(this, Aspect.getAllAspectsNames(), (int) UIApplication.WIDTH, new AspectAdapter.IOnAspectClickListener() {
			@Override
			public void onResItemClick(String aspectName, int itemPosition) {
				Constants.getInstance().setAspectByName(aspectName);
			}
		});
		aspectList.setAdapter(aspectAdapter);

		imageCountList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

		// The count names come from drawable resource names found by reflection, not from the
		// collage data itself.
		collageNumberAdapter = new CollageNumberAdapter(this, getAllCollageNumberNames(), (int) UIApplication.WIDTH, new CollageNumberAdapter.IOnAspectClickListener() {
			@Override
			public void onResItemClick(String aspectName, int itemPosition) {
				// mCollageAdapter is only assigned further down, which works because taps arrive
				// after onCreate returns. The tapped position is used directly as the index into
				// getAllCollages(), so the names list and the collage groups must line up one to
				// one.
				mCollageAdapter.setCollageList(Constants.getInstance().getAllCollages().get(itemPosition));
				mCollageAdapter.notifyDataSetChanged();
				Log.i("", "");
			}
		});
		imageCountList.setAdapter(collageNumberAdapter);

		// Collages are laid out four per row.
		collageList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4, RecyclerView.VERTICAL, false));

		// The grid starts on the first collage group, index 0.
		mCollageAdapter = new CollageAdapter(this, Constants.getInstance().getAllCollages().get(0), (int) UIApplication.WIDTH, new CollageAdapter.IOnAspectClickListener() {
			@Override
			public void onResItemClick(final Collage collage, int itemPosition) {
				// Request code 122 is the same one SoundsDialog uses. Denying the permission
				// finishes this activity rather than staying on the home screen.
				checkPermision(Manifest.permission.WRITE_EXTERNAL_STORAGE, 122, getString(R.string.permission_storage), getString(R.string.no_storage_permission), new IPermissionInterface() {
					@Override
					public void permissionAllowed() {
						// The chosen collage is stored in the shared singleton before the next
						// screen starts.
						Constants.getInstance().setCurrentCollage(collage);
						startActivity(ChoosePhotoActivity.getActivityIntent(MainActivity.this));
					}

					@Override
					public void permissionDenied() {
						finish();
					}
				});
			}
		});
		collageList.setAdapter(mCollageAdapter);
	}

	/**
	 * Keeps every drawable name that starts with "collage_" unless it ends with "_sel". For
	 * example, collage_3 is kept and collage_3_sel is dropped. It returns names, not resource ids.
	 */
	public ArrayList<String> getAllCollageNumberNames() {
		ArrayList<String> list = new ArrayList();

		Field[] fields = R.drawable.class.getFields();
		for (Field field : fields) {
			if (field.getName().startsWith("collage_") && !field.getName().endsWith("_sel"))
				list.add(field.getName());
		}

		return list;
	}

	@Override
	public void startinterstitialAvailable() {
		super.startinterstitialAvailable();
		// Passes along the interstitial held by the AdsController singleton.
		LoadingManagerNEW.getInstance().startInterstitialAvaiableForActionID(MainActivity.this, AdsController.getInstance().startInterstitial);
	}

	@Override
	public void startinterstitialUnAvailable() {
		super.startinterstitialUnAvailable();
		LoadingManagerNEW.getInstance().startInterstitialUnavaiableForActionID(MainActivity.this);
	}
}
