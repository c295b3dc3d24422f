/*
 * Builds each ViewPager page on demand from the file list. instantiateItem inflates a page, loads
 * a bitmap by file type, adds the page to the container and returns the page itself as the key.
 * isViewFromObject compares that key, and destroyItem removes it. The list is held, not copied, so
 * getCount follows any change to it.
 */
package com.taltalia.ubell.fileManage.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.taltalia.ubell.fileManage.view.FMLocalVideoPlayActivity;
import com.taltalia.ubell.publico.entity.FileItem;
import com.taltalia.ubell.publico.util.DeviceUtil;
import com.vimar.viewdoor.R;

import java.util.List;

/**
 * One page per album file: a picture shown whole, or a recording's first frame with a play button
 * that opens it in FMLocalVideoPlayActivity.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<FileItem> files;

    public ImagePagerAdapter(Context context, List<FileItem> files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FileItem item = files.get(position);
        View page = LayoutInflater.from(context).inflate(R.layout.fm_image_pager_item, container, false);
        ImageView image = page.findViewById(R.id.iv_image);
        ImageView play = page.findViewById(R.id.iv_play);
        // Videos show a frame from DeviceUtil and pictures go through decodePicture; when either
        // gives null, the placeholder image is shown.
        Bitmap bitmap = item.getType() == FileItem.TYPE_VIDEO
                ? DeviceUtil.readVideoFrame(item.getPath()) : decodePicture(item.getPath());
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        } else {
            image.setImageResource(R.drawable.friends_sends_pictures_no);
        }
        if (item.getType() == FileItem.TYPE_VIDEO) {
            play.setVisibility(View.VISIBLE);
            // Only video pages get a play listener; picture pages hide the button.
            play.setOnClickListener(v -> openVideo(item));
        } else {
            play.setVisibility(View.GONE);
        }
        container.addView(page);
        return page;
    }

    private void openVideo(FileItem item) {
        Intent intent = new Intent(context, FMLocalVideoPlayActivity.class);
        // The "path" extra carries the whole FileItem, and "title_info" carries its time.
        intent.putExtra("path", item);
        intent.putExtra("title_info", item.getTime());
        context.startActivity(intent);
    }

    /**
     * The picture scaled down by a power of two to about the screen's size.
     */
    private Bitmap decodePicture(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode reads only the size into options, so no pixels are loaded yet.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int sampleSize = 1;
        // Doubles the sample size while halving again would still leave both sides at least the
        // screen's size. A 4000x3000 picture on a 1080x1440 screen gives 2 (about 2000x1500),
        // because 4 would give only 1000 wide. If the bounds could not be read, outWidth and
        // outHeight are -1, the loop never runs and the size stays 1.
        while (options.outWidth / (sampleSize * 2) >= metrics.widthPixels
                && options.outHeight / (sampleSize * 2) >= metrics.heightPixels) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
