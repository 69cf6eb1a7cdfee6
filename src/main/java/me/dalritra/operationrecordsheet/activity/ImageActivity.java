/*
 * Pages through the shared list of Base64 image strings in a ViewPager, with a position counter
 * and an optional delete action. The adapter reads BitmapAndStringUtils.images directly on every
 * call, so deleting removes the entry from the list other screens also use. After a delete the
 * pager is told the data changed and the counter is refreshed, or the activity finishes once no
 * images remain.
 */
package me.dalritra.operationrecordsheet.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.operationrecordsheet.R;

import me.dalritra.operationrecordsheet.utils.BitmapAndStringUtils;

/**
 * 查看反馈单图片：左右滑动浏览 BitmapAndStringUtils.images 中的图片。
 * extra "isShow"（默认 true）为 true 时可删除当前图片（新增、修改界面），详情界面传 false 只能查看。
 */
public class ImageActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private TextView index;
    private TextView delete;
    private ImagePagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        // A missing extra falls back to true, so callers that pass nothing get the delete button.
        boolean isShow = getIntent().getBooleanExtra("isShow", true);
        viewPager = (ViewPager) findViewById(R.id.vp_image);
        index = (TextView) findViewById(R.id.tv_image_index);
        delete = (TextView) findViewById(R.id.tv_image_delete);
        delete.setVisibility(isShow ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(this);
        findViewById(R.id.iv_image_back).setOnClickListener(this);

        adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        // Sets the counter for the first page; the page listener only updates it when the page
        // changes.
        showIndex();
    }

    private void showIndex() {
        int size = BitmapAndStringUtils.images.size();
        // Example: the third of five images shows 3/5, and an empty list shows 0/0 rather than
        // 1/0.
        index.setText(size == 0 ? "0/0" : (viewPager.getCurrentItem() + 1) + "/" + size);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_image_back) {
            finish();
        } else if (id == R.id.tv_image_delete) {
            int position = viewPager.getCurrentItem();
            // Guards the remove call when the current item is not inside the list, such as when it
            // is already empty.
            if (position < BitmapAndStringUtils.images.size()) {
                BitmapAndStringUtils.images.remove(position);
                // The list was changed in place, so the adapter has to be notified at once for the
                // pager's item count to match getCount.
                adapter.notifyDataSetChanged();
            }
            if (BitmapAndStringUtils.images.isEmpty()) {
                finish();
            } else {
                showIndex();
            }
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return BitmapAndStringUtils.images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImageActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Each page decodes its string anew; a string that cannot be decoded shows the
            // placeholder drawable instead.
            Bitmap bitmap = BitmapAndStringUtils.stringToBitmap(BitmapAndStringUtils.images.get(position));
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(R.drawable.image_placeholder_record);
            }
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 删除图片后全部重建
            return POSITION_NONE;
        }
    }
}
