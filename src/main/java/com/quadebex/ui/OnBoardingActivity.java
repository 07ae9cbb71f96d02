/*
 * Shows a three-page introduction in a ViewPager and closes when the user skips it or presses the
 * button on the last page. The inner adapter builds each page on demand, pairing a drawable loaded
 * through Picasso with a text resource chosen by position, while the CircleIndicator follows the
 * pager. Page changes flow into onPageSelected, which hides the skip button and relabels the next
 * button on the final page. The page count and current page survive recreation through the saved
 * Bundle.
 */
package com.quadebex.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quadebex.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import me.relex.circleindicator.CircleIndicator;

public class OnBoardingActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    //назначаем butterknife вьюшки
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.indicator)
    CircleIndicator indicator;
    @BindView(R.id.skip)
    Button skip;
    @BindView(R.id.next)
    Button next;

    /**
     * The adapter's getCount reads this field. It can refer to MAX_PAGES, declared below, because
     * a static final constant is resolved at compile time. instantiateItem has a case only for
     * positions 0, 1 and 2.
     */
    private int num_pages = MAX_PAGES;//количество страниц ViewPager
    private static final int MAX_PAGES = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);
        ButterKnife.bind(this);
        pager.setAdapter(new ViewPagerAdapter());//добавляем pageradapter
        indicator.setViewPager(pager);//привязываем индикатор к пейджеру
        // The listener is registered before the saved page is restored below, so moving to a
        // restored last page reaches onPageSelected and the buttons show the final-page state.
        pager.addOnPageChangeListener(this);
        if (savedInstanceState != null) {//если savedinstanceState, то все инфрмация берется из него.
            num_pages = savedInstanceState.getInt("num_pages");
            // Passing false jumps straight to the saved page without the scroll animation.
            pager.setCurrentItem(savedInstanceState.getInt("current_page"), false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {//помещаем информацию в Bundle
        super.onSaveInstanceState(outState);
        outState.putInt("num_pages", num_pages);
        pager = findViewById(R.id.pager);
        outState.putInt("current_page", pager.getCurrentItem());
    }

    @OnClick({R.id.next, R.id.skip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.next://обрабатываем нажатие кнопки "далее" в зависимости от позиции в пейджере
                switch (pager.getCurrentItem()) {
                    // Index 2 is the last page when num_pages is 3, so next closes the activity
                    // there instead of advancing.
                    case 2:
                        finish();
                        break;
                    default:
                        pager.setCurrentItem(pager.getCurrentItem() + 1);
                        break;
                }
                break;
            case R.id.skip://обрабатываем нажатие кнопки "пропустить"
                finish();
                break;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (pager.getCurrentItem()) {//обрабатываем выбор разных страниц в пейджере
            case 0:
            case 1:
                skip.setVisibility(View.VISIBLE);
                next.setText("NEXT");
                break;
            // The last page removes skip with GONE, and pages 0 and 1 make it visible again, so
            // moving back after reaching the end shows it again.
            case 2:
                skip.setVisibility(View.GONE);
                next.setText("DONE");

                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class ViewPagerAdapter extends PagerAdapter {//реализуем PagerAdapter для нашего пейджера
        @Override
        public int getCount() {
            return num_pages;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated page itself as the key object, so a page
            // matches its key only by identity.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated without a parent; it is attached to the container further down,
            // and destroyItem detaches it when the pager drops it.
            View new_view = getLayoutInflater().inflate(R.layout.page, null);
            ImageView image = new_view.findViewById(R.id.image);
            TextView text = new_view.findViewById(R.id.text);
            Picasso picasso = Picasso.with(OnBoardingActivity.this);
            RequestCreator requestCreator = null;
            switch (position) {
                case 0:
                    requestCreator = picasso.load(R.drawable.preview);
                    text.setText(R.string.text_1);
                    break;
                case 1:
                    requestCreator = picasso.load(R.drawable.preview2);
                    text.setText(R.string.text_2);
                    break;
                case 2:
                    requestCreator = picasso.load(R.drawable.preview3);
                    text.setText(R.string.text_3);
                    break;

            }
            assert requestCreator != null;
            requestCreator.into(image);
            container.addView(new_view);
            return new_view;
        }
    }
}
