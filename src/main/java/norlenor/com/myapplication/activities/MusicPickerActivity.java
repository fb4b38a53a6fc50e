/*
 * Builds its whole UI in code. onCreate walks the start directory recursively into files, sorts
 * the list by name ignoring case, and shows the names in a ListView that has an empty-state text.
 * The click handler depends on files and the adapter's names having the same order, which holds
 * because names is built from files after sorting.
 */
package norlenor.com.myapplication.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import norlenor.com.myapplication.R;

// Lists the audio files under the nononsense START_PATH and returns the one tapped as the result's data
// (Uri.fromFile), the way a nononsense file picker in single-file mode does
public class MusicPickerActivity extends Activity {
    /**
     * When this extra is missing, the root of external storage is scanned instead.
     */
    public static final String EXTRA_START_PATH = "nononsense.intent.START_PATH";
    /**
     * Compared with the lower-cased file name, so ".MP3" matches as well.
     */
    private static final String[] EXTENSIONS = {".mp3", ".m4a", ".wav", ".ogg", ".aac"};

    /**
     * Filled once in onCreate. Index i here is row i of the list.
     */
    private ArrayList<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String startPath = getIntent().getStringExtra(EXTRA_START_PATH);
        if (startPath == null) {
            startPath = Environment.getExternalStorageDirectory().getPath();
        }
        collect(new File(startPath));
        // The sort has to run before names is built, or the tapped row and the returned file would
        // not match.
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });

        ArrayList<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView empty = new TextView(this);
        // The text includes the scanned path. Because it is set as the list's empty view, the
        // ListView shows it only while there are no audio files.
        empty.setText(getString(R.string.no_audio_files, startPath));
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setEmptyView(empty);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                // A file Uri, whose path MasterActivity turns back into a File for request 27.
                result.setData(Uri.fromFile(files.get(position)));
                setResult(RESULT_OK, result);
                finish();
            }
        });
        root.addView(empty, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }

    private void collect(File dir) {
        // listFiles gives null for a path that is not a readable directory, and then nothing is
        // added. Directories are searched depth-first.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File file : children) {
            if (file.isDirectory()) {
                collect(file);
            } else {
                String name = file.getName().toLowerCase();
                for (String extension : EXTENSIONS) {
                    if (name.endsWith(extension)) {
                        files.add(file);
                        // Stops at the first matching extension, so a file is added only once.
                        break;
                    }
                }
            }
        }
    }
}
