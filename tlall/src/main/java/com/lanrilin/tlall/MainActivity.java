/*
 * Plays a fixed set of bundled audio tracks, listed by title, with play/pause, 5-second skips,
 * next/previous, a seek bar, banner and interstitial ads, and a menu for store and share actions.
 * All handlers share the single MediaPlayer field mp, and playSong swaps it for a new player on a
 * given track index while refreshing the title, duration text and seek bar range. Callers of
 * playSong then store the index in currentSongIndex. A background thread copies the playback
 * position onto the seek bar each second, while a handler runnable refreshes the elapsed-time text
 * every 100 ms. A counter shows an interstitial on every third counted track change, and a new one
 * is loaded after each is closed.
 */
package com.lanrilin.tlall;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {
    /**
     * Counts track changes for ads: when it is a multiple of 3 the interstitial is offered and it
     * resets to 1. Starting at 1, the changes go 1→2, 2→3, then the third shows the ad.
     */
    int adsnext=1;
    InterstitialAd mInterstitialAd;
    AdRequest adRequest;
    private AdView mAdView;
    public static int oneTimeOnly = 0;
    private InterstitialAd mInterstitial;
    /**
     * A separate index used only by playNextPlace and playPreviousPlace; nothing keeps it in step
     * with currentSongIndex.
     */
    int myPlace = 0;
    private ImageView Play_bu, Forward_bu, Backward_bu, Next_bu, previous_bu;
    private ListView mainList;
    private TextView CurrentDuration, TotalDuration, songTitle;
    SeekBar ProgressBar;
    /**
     * Holds the latest seek bar value; the player only seeks to it when a touch on the bar ends.
     */
    int seekProgress = 0;
    private int currentSongIndex = 0;
    MediaPlayer mp = new MediaPlayer();
    /**
     * Bounds the next/previous wrap; at 19 it matches the 19 titles and 19 resource ids, so
     * indexes 0 to 18 are valid in both arrays.
     */
    private int size = 19;
    /**
     * Positions and durations are in milliseconds, held as doubles and cast to long for
     * formatting.
     */
    private double startTime = 0;
    private double finalTime = 0;
    /**
     * Skip steps in milliseconds, 5 seconds each way.
     */
    private int ForwardTime = 5000;
    private int BackwardTime = 5000;
    private Handler myHandler = new Handler();

    /**
     * Title i belongs to resourseID[i]; playSong indexes both arrays with the same songIndex, so
     * their order and length must match.
     */
    private final String[] ListContent = {
            "   مانسيتك  ",
            " الترفه  ",
            "زين العيون",
            "يامعنّيني",
            " برد الجفا ",
            "الغرنوق ",
            " غاية القلب ",
            " لاتنتظر  ",
            " الله خلق في",
            " انا بسألك يالله  ",
            "   تسوى عيوني",
            "  لا تنتظر ",
            " لاتشتكي ",
            "ليتك تجمل  ",
            " وش عاد",
            " تمنيتش",
            "رياح الغرام  ",
            "تبيني ",
            "ياصاحبي "
    };


    private final int[] resourseID = new int[]{
            R.raw.d00,
            R.raw.d01,
            R.raw.d02,
            R.raw.d03,
            R.raw.d04,
            R.raw.d05,
            R.raw.d06,
            R.raw.d07,
            R.raw.d08,
            R.raw.d09,
            R.raw.d10,
            R.raw.d11,
            R.raw.d12,
            R.raw.d13,
            R.raw.d14,
            R.raw.d15,
            R.raw.d16,
            R.raw.d17,
            R.raw.d18,


    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initializes the ads SDK twice, first with the banner string and then with the
        // interstitial id, before the banner is loaded.
        MobileAds.initialize(getApplicationContext(),
                getString(R.string.bner));
        MobileAds.initialize(getApplicationContext(),
                getString(R.string.admob_interstitial_id));
        loadBanner();
        Play_bu = findViewById(R.id.Play_bu);
        Forward_bu = findViewById(R.id.Forward_bu);
        Backward_bu = findViewById(R.id.Backward_bu);
        Next_bu = findViewById(R.id.Next_bu);
        previous_bu = findViewById(R.id.previous_bu);
        CurrentDuration = findViewById(R.id.CurrentDuration);
        TotalDuration = findViewById(R.id.TotalDuration);
        songTitle = findViewById(R.id.songTitle);
        ProgressBar = findViewById(R.id.ProgressBar);
        // This first player is the first track, at currentSongIndex 0, and like every track it
        // ends into the next one. The field's own player is freed before it is replaced.
        mp.release();
        mp = MediaPlayer.create(getApplicationContext(), resourseID[0]);
        mp.setOnCompletionListener(new CompletionListener());
        mainList = (ListView) findViewById(R.id.listView1);
        mainList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ListContent));
        finalTime = mp.getDuration();
        startTime = mp.getCurrentPosition();
        // oneTimeOnly is static, so this runs once per process. The setMax call near the end of
        // onCreate still applies on every create.
        if (oneTimeOnly == 0) {
            ProgressBar.setMax((int) finalTime);
            oneTimeOnly = 1;
        }
        // Minutes come from toMinutes and seconds are the remainder: 200500 ms gives 3 minutes and
        // 200 − 180 = 20 seconds, shown as "3 min, 20 sec".
        TotalDuration.setText(String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                TimeUnit.MILLISECONDS.toSeconds((long) finalTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))));

        CurrentDuration.setText(String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                TimeUnit.MILLISECONDS.toSeconds((long) startTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));
        Play_bu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Toggles playback by the player's state; pausing also posts the elapsed-time
                // runnable, and the icon switches to match the new state.
                if (mp.isPlaying()) {
                    if (mp != null) {
                        mp.pause();
                        myHandler.postDelayed(UpdateSongTime, 100);

                        Play_bu.setImageResource(R.drawable.play_button);
                    }
                } else {
                    if (mp != null) {
                        mp.start();
                        Play_bu.setImageResource(R.drawable.puase_button);
                    }
                }
            }
        });

        Forward_bu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Jumps ahead but not past the end: at 198000 of 200500 ms, 203000 is too far, so
                // it seeks to 200500.
                int temp = mp.getCurrentPosition();

                if ((temp + ForwardTime) <= mp.getDuration()) {
                    mp.seekTo(temp + ForwardTime);
                } else {
                    mp.seekTo(mp.getDuration());
                }
            }
        });

        Backward_bu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Jumps back but not before the start: at 3000 ms, 3000 − 5000 is negative, so it
                // seeks to 0.
                int temp = mp.getCurrentPosition();

                if ((temp - BackwardTime) >= 0) {
                    mp.seekTo(temp - BackwardTime);
                } else {
                    mp.seekTo(0);
                }
            }
        });


        mainList.setOnItemClickListener(new listplay());
        // Sets up one interstitial and starts its first load at once; the adshow listener loads
        // the next after each is closed.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        adRequest = new AdRequest.Builder().build();
        requestnewAd();
        mInterstitialAd.setAdListener(new adshow());

        Next_bu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // From index 17 this plays 18; from 18 it wraps to 0, and the wrap does not
                // advance the ad counter.
                if (currentSongIndex < size - 1) {
                    playSong(currentSongIndex + 1);
                    currentSongIndex = currentSongIndex + 1;

                    if (adsnext % 3 == 0) {
                        displayInterstitial();
                        adsnext = 1;
                    } else {


                        adsnext++;
                    }
                } else {

                    playSong(0);
                    currentSongIndex = 0;
                }


            }
        });
        previous_bu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // From index 0 this wraps to size − 1, which is 18, again without touching the ad
                // counter.
                if (currentSongIndex > 0) {
                    playSong(currentSongIndex - 1);
                    currentSongIndex = currentSongIndex - 1;

                    if (adsnext % 3 == 0) {
                        displayInterstitial();
                        adsnext = 1;
                    } else {


                        adsnext++;
                    }
                } else {

                    playSong(size - 1);
                    currentSongIndex = size - 1;
                }

            }
        });

        // Gives the seek bar the track length in ms, so the ms positions set by the polling thread
        // and read by SeekListener share one scale.
        ProgressBar.setMax(mp.getDuration());
        ProgressBar.setOnSeekBarChangeListener(new SeekListener());
        new mythread().start();
    }

    /**
     * Polls once a second for as long as mp is non-null, and hands each update to the UI thread
     * through post, since views may only be changed there.
     */
    class mythread extends Thread {
        public void run() {
            while (mp != null) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {

                }
                // Posting from this worker thread queues the update on the seek bar's UI thread.
                ProgressBar.post(new ProgressUpdater());
            }
        }

        class ProgressUpdater implements Runnable {

            @Override
            public void run() {
                // mp is null once onDestroy has run.
                if (mp != null) {
                    ProgressBar.setProgress(mp.getCurrentPosition());
                }

            }
        }
    }

    /**
     * Reuses the one AdRequest built in onCreate for every load.
     */
    private void requestnewAd() {

        mInterstitialAd.loadAd(adRequest);
    }

        /**
         * Shows the interstitial only once it has loaded; if not, this chance passes and the
         * caller still resets the counter.
         */
        public void displayInterstitial () {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }

        /**
         * This moves myPlace, not currentSongIndex, to the next track and wraps to 0 after the
         * last one.
         */
        public void playNextPlace () {
            myPlace++;
            if (myPlace > resourseID.length - 1) {
                myPlace = 0;
            }
            playSong(myPlace);

        }

        /**
         * Steps myPlace back; from 0 the decrement gives −1, which is reset to 0, so track 0 plays
         * again.
         */
        public void playPreviousPlace () {
            myPlace--;
            if (myPlace > resourseID.length - 1 || myPlace == -1) {
                myPlace = 0;
            }
            playSong(myPlace);

        }

        /**
         * Does the same as the next button and is used when a track ends, so finished tracks also
         * count toward the ad counter.
         */
        public void playNext () {
            if (currentSongIndex < size - 1) {
                playSong(currentSongIndex + 1);
                currentSongIndex = currentSongIndex + 1;
                if (adsnext % 3 == 0) {
                    displayInterstitial();
                    adsnext = 1;
                } else {


                    adsnext++;
                }
            } else {

                playSong(0);
                currentSongIndex = 0;
            }

        }

        /**
         * Chains playback: each finished track starts the next through playNext, so the list keeps
         * playing and wraps after the last track.
         */
        class CompletionListener implements MediaPlayer.OnCompletionListener {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

                playNext();


            }

        }


        /**
         * Expects songIndex in 0..18. A completion listener belongs to one player, so the new
         * player needs its own. Callers update currentSongIndex afterwards.
         */
        public void playSong ( int songIndex){


            mp.reset();
            // Free the previous player before replacing it
            mp.release();
            mp = MediaPlayer.create(getApplicationContext(), resourseID[songIndex]);
            mp.start();

            // Resets the title, icon, duration text and seek bar range to the new track so the UI
            // matches the player that replaced the old one.
            songTitle.setText(ListContent[songIndex]);

            Play_bu.setImageResource(R.drawable.puase_button);

            finalTime = mp.getDuration();
            startTime = mp.getCurrentPosition();
            ProgressBar.setMax(mp.getDuration());
            TotalDuration.setText(String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) finalTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))));

            CurrentDuration.setText(String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) startTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));

            // Posts the elapsed-time runnable, which keeps posting itself from then on.
            myHandler.postDelayed(UpdateSongTime, 100);

            mp.setOnCompletionListener(new CompletionListener());

        }

        /**
         * Updates the elapsed-time text from mp on the main thread and posts itself again every
         * 100 ms, until onDestroy removes it.
         */
        private Runnable UpdateSongTime = new Runnable() {
            public void run() {
                startTime = mp.getCurrentPosition();
                CurrentDuration.setText(String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) startTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));
                myHandler.postDelayed(this, 100);
            }
        };

        @Override
        public boolean onCreateOptionsMenu (Menu menu){
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_main, menu);
            return true;
        }

        @Override
        public boolean onOptionsItemSelected (MenuItem item){
            // Items with no match here, and the rate and share items after they run, go on to the
            // default handler.
            int id = item.getItemId();


            // Opens the store's developer page and returns true, so the default handler does not
            // run for this item.
            if (id == R.id.otherApps) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Example Developer")));
                }catch (ActivityNotFoundException anfe){
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Example Developer")));
                }
                return true;
            }


            if (id == R.id.rateApp) {
                // Tries the market scheme first; if no app handles it, ActivityNotFoundException
                // switches to the web address for the same package.
                String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }


            } else if (id == R.id.shareApp) {
                // Sends a plain-text subject and message through a chooser, so the user picks the
                // target app.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "محمد بن غرمان");
                i.putExtra(Intent.EXTRA_TEXT, "شيلات  محمد بن غرمان" + "    " + "https://play.google.com/store/apps/details?id=com.example.sheilat");
                startActivity(Intent.createChooser(i, "اختر التطبيق"));
            }
            return super.onOptionsItemSelected(item);
        }




    /**
     * Must run after setContentView, because the AdView is looked up in the inflated layout.
     */
    public void loadBanner() {
        // Look up the AdView as a resource and load a request.
        AdView adView = this.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());


    }

    /**
     * Seeks only when a drag ends, so moving the thumb does not reseek on every change.
     */
    class SeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

            // Stores every change, including those from the polling thread, whatever fromUser is.
            seekProgress = progress;

        }


        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }


        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // Applies the last stored value, in ms, because the max was set to the track duration.
            mp.seekTo(seekProgress);

        }

    }

    /**
     * Asks for confirmation before leaving; the negative button does nothing, so the dialog just
     * closes.
     */
    @Override
    public void onBackPressed() {

        new AlertDialog.Builder(this)
                .setMessage("الخروج من التطبيق")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // On yes, this finishes the activity, stops playback and starts fresit.
                        finish();
                        mp.stop();

                        Intent i = new Intent(MainActivity.this,fresit.class);

                        startActivity(i);
                    }
                })
                .setNegativeButton("لا", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                    }
                })
                .show();
    }

    /**
     * Frees the player and stops the time updates. With mp null, mythread ends too.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        myHandler.removeCallbacks(UpdateSongTime);
        mp.release();
        mp = null;
    }

    /**
     * The adapter is built straight from ListContent, so the tapped position is also the track
     * index.
     */
    class listplay implements AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {


            playSong(position);
            currentSongIndex = position;
            // Every list tap counts toward the ad counter, with no wrap case to skip it.
            if (adsnext % 3 == 0) {
                displayInterstitial();
                adsnext = 1;
            } else {


                adsnext++;
            }
        }
    }
/**
 * Once the shown interstitial is closed, this loads the next one so a later displayInterstitial
 * has an ad ready.
 */
class adshow extends AdListener{
    public void onAdClosed() {
        requestnewAd();
        super.onAdClosed();
    }
}


}
