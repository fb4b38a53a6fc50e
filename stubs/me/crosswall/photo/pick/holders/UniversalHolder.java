// A small working replacement for the me.crosswall.photo.pick library, written from this app's calls.
package me.crosswall.photo.pick.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class UniversalHolder extends RecyclerView.ViewHolder {

    public UniversalHolder(View itemView) {
        super(itemView);
    }

    public void setData(Object data, int position) {
    }
}
