/*
 * Shows a dialog with a four-column grid of stickers, with full-width ad placeholder rows mixed
 * in. onCreate builds the grid layout manager first, because setData reads its span count. setData
 * then fills the inherited mData, nativePositions and listOfRealPositions lists before
 * StickersAdapter receives them.
 */
package norlenor.com.myapplication.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import norlenor.com.myapplication.R;
import norlenor.com.myapplication.adapters.AdapterWithNative;
import norlenor.com.myapplication.adapters.StickersAdapter;
import norlenor.com.myapplication.customComponents.square.SquareImageViewMinValue;
import norlenor.com.myapplication.helpers.ResourcesHelper;
import norlenor.com.myapplication.models.NativeAdSettings;
import norlenor.com.myapplication.utils.Utilities;

public class StickersDialog extends NativeDialog {
    private ImageView bg;
    private ImageView stickersTitle;
    private SquareImageViewMinValue done;
    private RecyclerView stickerList;
    GridLayoutManager gridLayoutManager;

    private void findViews() {
        bg = findViewById(R.id.bg);
        stickersTitle = findViewById(R.id.stickers_title);
        done = findViewById(R.id.done);
        stickerList = findViewById(R.id.stickerList);

    }

    public StickersDialog(@NonNull Context context) {
        super(context);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_stickers);
        findViews();
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Four columns; the span lookup below reads mData, so it only works once setData has
        // filled it.
        gridLayoutManager = new GridLayoutManager(mContext, 4, LinearLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int sz = 1;
                // Ad and placeholder items take all four spans, so each one fills a whole row.
                if (mData.get(position) instanceof AdapterWithNative.NativeAdItem ||
                        mData.get(position) instanceof AdapterWithNative.EmptyItem)
                    sz = 4;
                return sz;

            }
        });
        // Must run after gridLayoutManager is assigned, because setData calls getSpanCount, and
        // before the adapter is built so the adapter gets the filled lists.
        setData();
        stickerList.setLayoutManager(gridLayoutManager);
        mAdapter = new StickersAdapter(Utilities.getActivity(mContext), mData, new NativeAdSettings(), listOfRealPositions);
        stickerList.setAdapter(mAdapter);
    }

    public void setData() {
        // One integer per counted sticker drawable, from 0 to n-1; these are the sticker indices.
        int digitsStickers = ResourcesHelper.countDrawableWithDigits("sticker_");
        nativePositions.clear();
        mData.clear();
        for (int i = 0; i < digitsStickers; i++)
            mData.add(i);
        // Native ad slot after the first two rows, then after every five rows
        int delay = gridLayoutManager.getSpanCount() * 2;
        // With 4 spans the first placeholder goes at index 8, after two rows, and the next at 8 +
        // 21 = 29. That leaves 20 stickers, or five rows, between them, and the +1 skips the
        // placeholder just inserted.
        while (delay < mData.size()) {
            mData.add(delay, new AdapterWithNative.EmptyItem());
            nativePositions.add(delay);
            delay += gridLayoutManager.getSpanCount() * 5 + 1;
        }
        // Maps each list index to its sticker index, or -1 for a placeholder. With 10 stickers,
        // indices 0–7 map to 0–7, index 8 maps to -1, and indices 9–10 map to 8–9.
        int realPosition = 0;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i) instanceof Integer) {
                listOfRealPositions.add(realPosition++);
            } else
                listOfRealPositions.add(-1);

        }
    }

}
