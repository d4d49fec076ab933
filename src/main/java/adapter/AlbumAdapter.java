/*
 * Feeds a grid with one square ImageView per image path. getView sizes each cell to a third of the
 * screen width and decodes the file at that bound through BitmapUtils. It reuses a recycled view
 * when the grid offers one, and it reads the list passed to the constructor directly on every
 * call.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import imaging.BitmapUtils;
import utils.ScreenUtils;

import java.util.ArrayList;

/**
 * Album grid adapter: one square thumbnail per image path, in list order, three to a row.
 */
public class AlbumAdapter extends BaseAdapter {
    private final ArrayList<String> paths;
    private final Context context;

    public AlbumAdapter(ArrayList<String> paths, Context context) {
        this.paths = paths;
        this.context = context;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // This is computed on every call, so a 1080-pixel-wide screen gives 360-pixel cells. A
        // recycled view keeps the layout params it was given when it was created.
        int size = ScreenUtils.getScreenWidth(context) / 3;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageView.setImageBitmap(BitmapUtils.decodeScaledBitmap(new int[]{size, size}, paths.get(position)));
        return imageView;
    }
}
