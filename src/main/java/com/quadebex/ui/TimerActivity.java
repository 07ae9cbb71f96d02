/*
 * Shows a start screen for a product, or a no-internet panel, and on request runs a five-second
 * countdown before opening VideoViewActivity for that product. The product id and the internet
 * flag arrive as intent extras and are passed on unchanged to the player screen. setVisibility
 * switches between the content, countdown and no-internet panels. The timer field is shared with
 * onDestroy, which cancels it so no tick or launch happens after the activity is gone.
 */
package com.quadebex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quadebex.R;
import com.quadebex.custom.CircleBar;
import com.quadebex.models.realm.Product;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

public class TimerActivity extends AppCompatActivity {

    @BindView(R.id.content)
    RelativeLayout content;
    @BindView(R.id.click_view)
    RelativeLayout clickView;
    @BindView(R.id.content_no_internet)
    RelativeLayout contentNoInternet;
    @BindView(R.id.timer_view)
    TextView timerView;
    @BindView(R.id.circle_bar)
    CircleBar circleBar;
    @BindView(R.id.timer_content)
    RelativeLayout timerContent;
    private CountDownTimer timer;//таймер
    @BindView(R.id.maine_image)
    ImageView maineImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
        ButterKnife.bind(this);
        //проверка при помощи intent наличие интернета
        if (getIntent().getBooleanExtra("internet", true)) {
            setVisibility(View.VISIBLE, View.GONE, View.GONE);
        } else {
            setVisibility(View.GONE, View.GONE, View.VISIBLE);
        }
        Realm realm=Realm.getDefaultInstance();
        // The id extra defaults to 0 when absent. The image URL is read before realm.close because
        // objects from a closed Realm instance can no longer be read.
        Product product=realm.where(Product.class).equalTo("id",getIntent().getIntExtra("id",0)).findFirst();
        String url=product.getImageStartTraining();
        realm.close();
        // A null or empty URL skips the load and leaves the image as laid out. Otherwise the
        // picture is scaled to 400 by 800 and center-cropped, with the primary color shown while
        // it loads.
        if(url!=null&&!url.isEmpty())Picasso.with(this).load(url).resize(400,800).centerCrop().placeholder(R.color.colorPrimary).into(maineImage);

    }

    private void setVisibility(int contentVisibility, int timerVisibility, int noInternetVisibility) {
        content.setVisibility(contentVisibility);
        timerContent.setVisibility(timerVisibility);
        contentNoInternet.setVisibility(noInternetVisibility);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) timer.cancel();
    }

    @OnClick({R.id.click_start, R.id.click_refresh, R.id.cancell, R.id.click_view})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.click_start:
                Realm realm=Realm.getDefaultInstance();//просто проверка наличия видео
                Product product=realm.where(Product.class)
                        .equalTo("id",getIntent().getIntExtra("id",0))
                        .equalTo("videos.isDownloaded",true)
                        .findFirst();
                // The query on videos.isDownloaded matches the product only if at least one of its
                // videos is downloaded, so the countdown starts only when something can be played.
                // Otherwise the tap does nothing.
                if(product!=null&&product.getVideos()!=null&&product.getVideos().size()>0)startTimer();
                realm.close();
                break;
            case R.id.click_refresh:
                setResult(RESULT_OK);//если нужно обновить продукты, устанавливаем результат.
                finish();
                break;
            case R.id.cancell:
                finish();
                break;
            case R.id.click_view:
                // Unlike click_start, this starts the countdown without checking for downloaded
                // videos.
                startTimer();
                break;

        }
    }

    public void startTimer() {//запускаем таймер
        setVisibility(View.GONE, View.VISIBLE, View.GONE);
        // The timer runs for 5000 ms and ticks about every 10 ms.
        timer = new CountDownTimer(5000, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division happens before the string join, so 4990 ms left gives 4 + 1 = 5
                // and 999 ms gives 1. The label counts whole seconds rounded up and never shows 0
                // during ticks.
                timerView.setText(millisUntilFinished / 1000 + 1 + "");
                // Progress is elapsed time in ms, so 4990 ms left sets 10, and onFinish sets the
                // full 5000.
                circleBar.setProgress(5000 - millisUntilFinished);
            }

            @Override
            public void onFinish() {
                timerView.setText("0");
                circleBar.setProgress(5000f);
                Intent intent=new Intent(TimerActivity.this,VideoViewActivity.class);
                intent.putExtra("id",getIntent().getIntExtra("id",0));//создаем intent
                intent.putExtra("single",false);//ставим false, так как видео несколько
                intent.putExtra("internet",getIntent().getBooleanExtra("internet",true));//устанавливаем действие при открытии в зависимости от наличия интернета
                startActivity(intent);//запускаем плеер
                finish();
            }
        };
     timer.start();
    }
}
