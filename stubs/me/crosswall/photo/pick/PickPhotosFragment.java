// A small working replacement for the me.crosswall.photo.pick library, written from this app's calls.
package me.crosswall.photo.pick;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import me.crosswall.photo.pick.listeners.IOnSelectListener;

public class PickPhotosFragment extends Fragment implements View.OnClickListener {
    private static final int SELECTED_TINT = 0x883F51B5;

    private final ArrayList<String> photos = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private int maxSelected = -1;
    private int thumbSize;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public void setMaxSelected(int maxSelected) {
        this.maxSelected = maxSelected;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int spanCount = getArguments() == null ? 3 : getArguments().getInt(PickConfig.EXTRA_SPAN_COUNT, 3);
        if (maxSelected < 0) {
            maxSelected = getArguments() == null ? 1 : getArguments().getInt(PickConfig.EXTRA_MAX_SIZE, 1);
        }
        thumbSize = Math.max(1, getResources().getDisplayMetrics().widthPixels / spanCount);
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView imageView = new SquareImageView(parent.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setOnClickListener(PickPhotosFragment.this);
                return new RecyclerView.ViewHolder(imageView) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                String path = photos.get(position);
                ImageView imageView = (ImageView) holder.itemView;
                imageView.setTag(path);
                imageView.setContentDescription(new File(path).getName());
                imageView.setImageBitmap(thumbnail(path));
                boolean isSelected = selected.contains(path);
                imageView.setSelected(isSelected);
                if (isSelected) {
                    imageView.setColorFilter(SELECTED_TINT);
                } else {
                    imageView.clearColorFilter();
                }
            }

            @Override
            public int getItemCount() {
                return photos.size();
            }
        };
        recyclerView.setAdapter(adapter);
        scan();
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
    }

    @Override
    public void onClick(View view) {
        String path = (String) view.getTag();
        IOnSelectListener listener = getActivity() instanceof IOnSelectListener ? (IOnSelectListener) getActivity() : null;
        if (selected.remove(path)) {
            changed(path);
            if (listener != null) {
                listener.onPhotoDeSelected(path, new ArrayList<>(selected));
            }
        } else if (selected.size() >= maxSelected) {
            if (listener != null) {
                listener.maxSizeReached();
            }
        } else {
            selected.add(path);
            changed(path);
            if (listener != null) {
                listener.onPhotoSelected(path, new ArrayList<>(selected));
            }
        }
    }

    public void deselect(String path) {
        if (selected.remove(path)) {
            changed(path);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && adapter != null) {
            scan();
        }
    }

    private void changed(String path) {
        int position = photos.indexOf(path);
        if (adapter != null && position >= 0) {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Lists image files under Pictures and DCIM by extension, newest first, rather than querying
     * MediaStore as the library does.
     */
    private void scan() {
        ArrayList<File> files = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        photos.clear();
        for (File file : files) {
            photos.add(file.getAbsolutePath());
        }
        adapter.notifyDataSetChanged();
    }

    private void collect(File dir, ArrayList<File> files) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File file : children) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                collect(file, files);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp")) {
                files.add(file);
            }
        }
    }

    private Bitmap thumbnail(String path) {
        Bitmap bitmap = cache.get(path);
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 1;
            BitmapFactory.decodeFile(path, options);
            while (options.outWidth / (options.inSampleSize * 2) >= thumbSize && options.outHeight / (options.inSampleSize * 2) >= thumbSize) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                cache.put(path, bitmap);
            }
        }
        return bitmap;
    }

    private static class SquareImageView extends ImageView {
        SquareImageView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
