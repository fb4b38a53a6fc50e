// A small working replacement for the me.crosswall.photo.pick library, written from this app's calls.
package me.crosswall.photo.pick.listeners;

import java.util.ArrayList;

public interface IOnSelectListener {
    void onPhotoSelected(String path, ArrayList<String> allPaths);

    void onPhotoDeSelected(String path, ArrayList<String> allPaths);

    void maxSizeReached();
}
