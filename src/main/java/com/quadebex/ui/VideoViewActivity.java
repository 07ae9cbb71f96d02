package com.quadebex.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadebex.R;
import com.quadebex.models.realm.Product;
import com.quadebex.models.realm.Video;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Plays either one URL ("single" true) or all videos of a product by id, and loops at the end.
 * Position and volume are kept across stop/start and recreation.
 */
public class VideoViewActivity extends AppCompatActivity {
    @BindView(R.id.video_view)
    SimpleExoPlayerView playerView;//плеер ExoPlayer
    @BindView(R.id.seekBar)
    AppCompatSeekBar seekBar;
    @BindView(R.id.image)
    ImageView volumeImage;
    /**
     * position is in ms. volume is on a 0-100 scale, while the player uses 0..1, so
     * 0.75f becomes 75.
     */
    private long position=0;//переменные для сохранения состояния
    private int volume=100;
    private SimpleExoPlayer player;
    private RealmResults<Video> realmResults;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        ButterKnife.bind(this);
        playerView.requestFocus();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {//сохранение состояние плеера и звука
        super.onSaveInstanceState(savedInstanceState);
        if (player != null) {
            savedInstanceState.putLong("long",player.getCurrentPosition());
            savedInstanceState.putFloat("volume",player.getVolume());
        } else {//плеер уже освобожден в onStop, берем сохраненные значения
            savedInstanceState.putLong("long",position);
            savedInstanceState.putFloat("volume",volume/100f);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cached before onStop releases the player, so the next initializePlayer resumes from
        // here.
        position=player.getCurrentPosition();//при паузне все устанавливаем в переменные активити
        volume=(int)(player.getVolume()*100);
        if (Util.SDK_INT <= 23) releasePlayer();//на API <= 23 onResume создает плеер заново
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {//восстановление состояния плеера и звука
        super.onRestoreInstanceState(savedInstanceState);
        position=savedInstanceState.getLong("long");
        // Float back to percent: 0.5f becomes 50. The cast truncates.
        volume=(int)(savedInstanceState.getFloat("volume")*100);
        // This runs after onStart, so a player created there seeks to the restored position here.
        if (player != null) player.seekTo(position);
    }

    /**
     * The parameter shadows the field of the same name. Both callers pass the field.
     */
    private void initializePlayer(Long position) {
        //инициализируем плеер
        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector());//ставим плеер к playerView
        playerView.setPlayer(player);
        seekBar.setMax(100);//настрой по умолчанию для регулирования звука
        seekBar.incrementProgressBy(1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {//при изменении настроим плеер
                playerView.showController();//показываем контроллер
                // Seek bar 0..100 maps to player volume 0..1, so 40 gives 0.4f.
                if (progress != 0) player.setVolume(progress / 100f);
                else player.setVolume(0);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The listener is attached first, so this change can reach the new player.
        seekBar.setProgress(volume);
        DataSource.Factory mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"));//ставим источник для нашего плейера
        MediaSource mediaSource=null;
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // "single" defaults to false, so a missing extra means the product playlist.
        if(getIntent().getBooleanExtra("single",false)){
            mediaSource = getSource(mediaDataSourceFactory, extractorsFactory);//если одно видео, то все просто
        }
        else mediaSource=getSource(getIntent().getIntExtra("id",-1),mediaDataSourceFactory,extractorsFactory);//если больше одного прдукта то разный механизм получения адресов видео

          player.prepare(mediaSource);//поготавливаем плеер и устанавливаем время и состояние
        // Restores the saved position in ms after prepare.
        player.seekTo(position);
        player.setPlayWhenReady(true);
        player.addListener(new ExoPlayer.EventListener() {//добавим лисенер
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState){//при завершении видео отматываем его и проигрываем заново
                    case ExoPlayer.STATE_ENDED:
                        // Window 0 at position 0, so the whole playlist starts over from the first
                        // video.
                        player.seekTo(0,0);
                        player.setPlayWhenReady(true);
                        break;

                }

            }

            @Override
            public void onPlayerError(ExoPlaybackException e) {

            }

            @Override
            public void onPositionDiscontinuity() {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }
        });
        playerView.setControllerVisibilityListener(new PlaybackControlView.VisibilityListener() {//ставим лисенер на изменение видимости контроллера, чтобы прятать и показывать регулятор звука
            @Override
            public void onVisibilityChange(int visibility) {
                // The controller's visibility value is applied directly, so the volume bar and
                // icon show and hide together with the controls.
                seekBar.setVisibility(visibility);
                volumeImage.setVisibility(visibility);
            }
        });

    }
    /**
     * Source for one video, taken from the "url" extra.
     */
    public ExtractorMediaSource getSource(DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory){//источник контента у плеера для одного видео
        return new ExtractorMediaSource(Uri.parse(getIntent().getStringExtra("url")),dataSourceFactory, extractorsFactory, null, null);//берем url видео из intent и передаем его в player
    }

    public ConcatenatingMediaSource getSource(int id, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory){//конкатинирем
        Realm realm=Realm.getDefaultInstance();
        Product product=realm.where(Product.class).equalTo("id",id).findFirst();//находим продукт по id
        ExtractorMediaSource[] mediaSources;
        // Online, every video is added by its remote URL in list order. Offline, only downloaded
        // videos are added by local URL, and the array is empty if there are none.
        if(getIntent().getBooleanExtra("internet",true)){//если в интернете то находим все видео и вручную добавляем
            mediaSources=new ExtractorMediaSource[product.getVideos().size()];
            realmResults=product.getVideos().where().findAll();
            for(int i=0;i<product.getVideos().size();i++){
                mediaSources[i]=new ExtractorMediaSource(Uri.parse(product.getVideos().get(i).getVideoUrl()),dataSourceFactory, extractorsFactory, null, null);
            }
        }
        else {//при отсуствие выбираем все загруженные видео.
            realmResults=product.getVideos().where().equalTo("isDownloaded",true).findAll();
            mediaSources=new ExtractorMediaSource[realmResults.size()];
            if(realmResults.size()>0){
                for(int i=0;i<realmResults.size();i++){
                    mediaSources[i]=new ExtractorMediaSource(Uri.parse(realmResults.get(i).getLocalUrl()),dataSourceFactory,extractorsFactory,null,null);
                }
            }
        }
        ConcatenatingMediaSource concatenatingMediaSource=new ConcatenatingMediaSource(mediaSources);//объединяет все проигрываемые видео.
        realm.close();
        return concatenatingMediaSource;
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    //на API > 23 плеер создается в onStart, иначе в onResume
    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {
            initializePlayer(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Util.SDK_INT <= 23 || player == null) {
            initializePlayer(position);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Released here to match creation in onStart (onPause releases it on API 23 and below). The
        // release in onDestroy does nothing once player is null.
        releasePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

}
