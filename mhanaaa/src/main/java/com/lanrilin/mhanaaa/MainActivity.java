/*
 * Plays a fixed set of 49 bundled audio tracks in one activity, with a title list, play/pause,
 * 5-second skips, next/previous with wraparound and a seek bar. Every track change goes through
 * playSong. It frees the current MediaPlayer, creates one for the index, starts it, refreshes the
 * labels and seek-bar range, and re-arms the completion listener so playback moves on through
 * playNext. Callers set currentSongIndex after playSong. adsnext counts non-wrapping track changes
 * so every third one shows an interstitial. Two timers share mp: a main-thread Handler refreshes
 * the elapsed label every 100 ms, and a background thread pushes seek-bar progress each second
 * until onDestroy sets mp to null.
 */
package com.lanrilin.mhanaaa;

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

@SuppressWarnings("deprecation")
public class MainActivity extends AppCompatActivity {
	private ImageView Play_bu,Forward_bu,Backward_bu,Next_bu,previous_bu;
	private TextView CurrentDuration,TotalDuration;
	private TextView songTitle;
	private InterstitialAd mInterstitial;
	private ListView mainList;
	AdRequest adRequest;
	InterstitialAd mInterstitialAd;
	private AdView mAdView;
	/**
	 * Track-change counter for interstitials: starting at 1, changes take it 1→2, 2→3, and at 3
	 * the ad is shown and the counter reset to 1, so the ad comes on every third counted change.
	 */
	int adsnext=1;
	/**
	 * Cursor used only by playNextPlace and playPreviousPlace; it is never synced with
	 * currentSongIndex.
	 */
	int myPlace=0;
	/**
	 * Skip distance in milliseconds for the Forward button; BackwardTime is the same for Backward.
	 */
	private int ForwardTime=5000;  
	private int BackwardTime=5000;
	/**
	 * Static, so its value outlives this activity instance and is shared by later ones in the same
	 * process.
	 */
	public static int  oneTimeOnly = 0;
	int seekProgress=0;
	private int currentSongIndex = 0;
	SeekBar ProgressBar;
	/**
	 * Replaced, not reused, on every track change; all code reads this field at the moment of use,
	 * so it always reaches the current player.
	 */
	MediaPlayer mp = new MediaPlayer();
	/**
	 * Must equal the length of both ListContent and resourseID (49 each); Next and previous wrap
	 * at size-1, which is 48.
	 */
	private int size = 49;
	private double startTime = 0;
	private double finalTime = 0; 
	
	/**
	 * Created with the activity on the main thread, so every runnable posted here runs on the UI
	 * thread.
	 */
	private Handler myHandler = new Handler();

	/**
	 * Index-aligned with resourseID: playSong uses one index for both the title shown and the
	 * audio played.
	 */
	private final String[] ListContent = {
			" افهم افهم يافهيم  " ,
			"ابسط حقوقي ",
			"اجهل اثرة ",
	  		" استريحي ياقبايل" ,
	  		" اطنخو ابن عمي  " ,	
	  		"اغلية يامهنا ",
	  		"ابك حنا عتيبة  ",
	  		" اعتزال ",
	  		"اقدم يابو نايف",
	  		"الا ياهاجسي  " ,
	  		"  التوبه " ,
	  		" الجرح يكبر معي  " ,
	  		" الغدراء",
	  		"الفزعه  ",
	  		"القبايل كفو",
	  		"الله من عبرتن " ,
	  		"المفارق  " ,
	  		"الناعمة" , 
	  		"الهجران لواني  " ,
	  		"انا البارحة " ,
	  		"باب الوداع " ,
	  		"بامان الله " ,
	  		"بنت الربيع " ,
	  		"تبي الصراحة " ,
	  		"تراك طالق  " ,
	  		" جرح الهجر",
	  		" رد الشمل   " ,
	  		"روق مع برقا " ,
	  		"ساكت وتدري   " ,
	  		" سطر سطر سطر " ,
	  		"سهرت في صحبتك " ,
	  		"شاش القصيد " ,
	  		" اعتيبة لا عوا الذيب لذيب " ,
	  		" عزيز النفس   " ,
	  		"عشقتك عشق  " ,
	  		"عندي طاري ياعتيبة  " ,
	  		" غني يامهنا  " ,
	  		"فزاع العرب  " ,
	  		"قبيلة حرب  " ,
	  		" قدامك عتبة واهجد ياخطر" ,
	  		" كسري الي في ضميري   " ,
	  		"محمد بن نايف  " ,
	  		"هلا يامرحباء   " ,
	  		" وش عاد لا غنا منها " ,
	  		"يا جعلكم يامطير" ,	  		
	  		"ياسيدي سلمان   " ,
	  		"  ياطويل المحبه  " ,
	  		" ياعتيبة والفخر منا وفينا " ,
	  		" ياهاجسي حنا لها " 
	      } ;
	
	// audio resources, one per list entry
    private final int[] resourseID= {
            R.raw.d00,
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
            R.raw.d18,
          	R.raw.d19,
          	R.raw.d20,
          	R.raw.d21,
          	R.raw.d22,
          	R.raw.d23,
          	R.raw.d24,
          	R.raw.d25,
          	R.raw.d26,
          	R.raw.d27,
          	R.raw.d28,
          	R.raw.d29,
          	R.raw.d30,
          	R.raw.d31,
          	R.raw.d32,
          	R.raw.d33,
          	R.raw.d34,
          	R.raw.d35,
          	R.raw.d36,
          	R.raw.d37,
          	R.raw.d38,
          	R.raw.d39,
          	R.raw.d40,
          	R.raw.d41,
          	R.raw.d42,
          	R.raw.d43,
          	R.raw.d44,
          	R.raw.d45,
          	R.raw.d46,
          	R.raw.d47,
          	R.raw.d48,
          	R.raw.d49,
          	R.raw.d50
        
    };

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_main);
	MobileAds.initialize(getApplicationContext(), getString(R.string.bner));
	MobileAds.initialize(getApplicationContext(), getString(R.string.admob_interstitial_id));	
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
	// Preloads the first track so the duration labels and seek bar have values before the user
	// picks anything; like every track, it ends into the next one. The field's own player is freed.
	mp.release();
	// MediaPlayer.create returns a player already prepared, so duration and position can be read
	// right after.
	mp = MediaPlayer.create(getApplicationContext(), resourseID[0]);
	mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer player) {
			playNext();
		}
	});

	
	mainList = (ListView) findViewById(R.id.listView1);
	mainList.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,ListContent));

     // Get Song Duration
	finalTime = mp.getDuration();
	startTime = mp.getCurrentPosition();
	// oneTimeOnly is static, so this branch runs only on the first creation in the process, not
	// on later recreations of the activity.
	if (oneTimeOnly == 0) {
		ProgressBar.setMax((int) finalTime); 
		oneTimeOnly =1;
	}
	// Minutes plus leftover seconds: for 125000 ms, toMinutes gives 2 and toSeconds gives 125
	// minus 120, so the label reads "2 min, 5 sec".
	TotalDuration.setText(String.format(
    	    "%d min, %d sec", 
    	    TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
    	    TimeUnit.MILLISECONDS.toSeconds((long) finalTime) - 
    	    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))))
    	    ;
	CurrentDuration.setText(String.format(
    	    "%d min, %d sec", 
    	    TimeUnit.MILLISECONDS.toMinutes((long) startTime),
    	    TimeUnit.MILLISECONDS.toSeconds((long) startTime) - 
    	    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))))
    	    ;
	
	
/* Listeners */
Play_bu.setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View v) {
	// The button toggles on the player's live state, and its icon is switched to show what the
	// next tap will do.
	if(mp.isPlaying()){
		if(mp!=null){
			mp.pause();
			myHandler.postDelayed(UpdateSongTime, 100);
			Play_bu.setImageResource(R.drawable.play_button);
		}
		
	}else{
		
		if(mp!=null){
			mp.start();
			Play_bu.setImageResource(R.drawable.puase_button);
		}
		
	}
	
}
});

Forward_bu.setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View v) {
	int my_cur=mp.getCurrentPosition();
	// Clamps to the end: at 58000 ms of a 60000 ms track, 58000+5000 exceeds 60000, so it seeks to
	// 60000.
	if((my_cur+ForwardTime)<=mp.getDuration()){
		mp.seekTo(my_cur+ForwardTime);
		
	}else{
		mp.seekTo(mp.getDuration());
	}
}
});

Backward_bu.setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View v) {
	int my_cur=mp.getCurrentPosition();
	// Clamps to the start: at 3000 ms, 3000-5000 is negative, so it seeks to 0.
	if((my_cur-BackwardTime)>=0){
		mp.seekTo(my_cur-BackwardTime);
		
	}else{
		mp.seekTo(0);
	}
}
});

mainList.setOnItemClickListener(new listplay());

// One interstitial is loaded here and reloaded by adshow after each close, so a later display can
// find a loaded ad.
mInterstitialAd=new InterstitialAd(this);
mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
adRequest=new AdRequest.Builder().build();
requestnewAd();
mInterstitialAd.setAdListener(new adshow());

Next_bu.setOnClickListener( new View.OnClickListener() {
@Override
public void onClick(View v) {
	// check if next song is there or not
		if(currentSongIndex < (size-1)){
			playSong(currentSongIndex+1);
			currentSongIndex = currentSongIndex + 1;
			if ((adsnext % 3) ==0) {
		        displayInterstitial();
				adsnext = 1 ; 
			} else {
				adsnext ++ ; 
			}
		}else{
			// play first song
			playSong(0);
			currentSongIndex = 0;
		}
		
	}

});


previous_bu.setOnClickListener( new View.OnClickListener() {
@Override
public void onClick(View v) {
	// At index 0 this wraps to the last track, 48, again without counting toward adsnext.
	if(currentSongIndex > 0){
		playSong(currentSongIndex-1);
		currentSongIndex = currentSongIndex - 1;
		if ((adsnext % 3) ==0) {
	        displayInterstitial();
			adsnext = 1 ; 
		} else {
			adsnext ++ ; 
		}
	}else{
		// play last song
		playSong(size-1);
		currentSongIndex = size - 1;
		
	}
	
}
});


// Range for the preloaded track; playSong sets it again for each new track.
ProgressBar.setMax(mp.getDuration()); 
ProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
                   // Fires for mythread's setProgress calls as well as drags, so it only records
                   // the value; the player seeks once, when the touch ends.
                   seekProgress=progress;
                }
                public void onStartTrackingTouch(SeekBar seekBar) {
                             
                }
                public void onStopTrackingTouch(SeekBar seekBar) {
                          mp.seekTo(seekProgress);
                }
                       });
// One progress thread per onCreate; it keeps running until mp is null.
new mythread().start();



}
private void requestnewAd(){

	// Reuses the single request built in onCreate for every load.
	mInterstitialAd.loadAd(adRequest);
	}

	public void displayInterstitial(){
	// When no ad is loaded yet, this chance is skipped; the caller has already reset adsnext, so
	// the next ad waits three more changes.
	if(mInterstitialAd.isLoaded()){
	mInterstitialAd.show();

	}

	}


public void playNextPlace(){

	myPlace++;
	// Wraps forward: from 48 the cursor becomes 49, exceeds 48, and goes back to 0.
	if(myPlace>resourseID.length-1) {
		myPlace=0;
	}
	playSong(myPlace);
}


public void playPreviousPlace(){

	myPlace--;
	// Going back from 0 gives -1, which is reset to 0, so this stays on the first track rather
	// than wrapping to the last.
	if(myPlace>resourseID.length-1 || myPlace == -1){
		myPlace=0;
	}
	playSong(myPlace);
}

/**
 * Same stepping and ad counting as the Next button; the completion listener calls it when a track
 * ends.
 */
public void playNext(){
	// check if next song is there or not
		if(currentSongIndex < (size-1)){
			playSong(currentSongIndex+1);
			currentSongIndex = currentSongIndex + 1;
			if ((adsnext % 3) ==0) {
			displayInterstitial();
		adsnext = 1 ; 
				} else {
				adsnext ++ ; 
			}
				}else{
			// play first song
					playSong(0);
				currentSongIndex = 0;
			}

			}

/**
* Function to play a song
* @param songIndex - index of song
* */
public void playSong(int songIndex){
// Play song
	mp.reset();
	// The old player is released before the field is overwritten so its native resources are
	// freed.
	mp.release();
	mp = MediaPlayer.create(getApplicationContext(),resourseID[songIndex]);
	mp.start();
	// The same index selects the title, keeping label and audio matched.
	songTitle.setText(ListContent[songIndex]);
	//Image Change
	Play_bu.setImageResource(R.drawable.puase_button);

	// set Progress bar values
	finalTime = mp.getDuration();
	startTime = mp.getCurrentPosition();
	// The seek bar's range becomes this track's length in milliseconds, matching the positions
	// mythread sets.
	ProgressBar.setMax(mp.getDuration()); 
	TotalDuration.setText(String.format(
		    "%d min, %d sec", 
		    TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
		    TimeUnit.MILLISECONDS.toSeconds((long) finalTime) - 
		    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))))
		    ;

	CurrentDuration.setText(String.format(
		    "%d min, %d sec", 
		    TimeUnit.MILLISECONDS.toMinutes((long) startTime),
		    TimeUnit.MILLISECONDS.toSeconds((long) startTime) - 
		    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))))
		    ;

	// Update elapsed time
	myHandler.postDelayed(UpdateSongTime,100);
	
	// The listener must be set on each new player, since the old one was released with its
	// listener.
	mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
	{
		public void onCompletion(MediaPlayer player)
		{
			playNext();
		}
	}
	);
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
	// Inflate the menu; this adds items to the action bar if it is present.
	getMenuInflater().inflate(R.menu.menu_main, menu);
	return true;
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	// Handle action bar item clicks here. The action bar will
	// automatically handle clicks on the Home/Up button, so long
	// as you specify a parent activity in AndroidManifest.xml.
	int id = item.getItemId();
	 // Each handled item starts a viewing or sharing activity; the catch blocks cover devices
	 // where no app accepts the first intent.
	 if (id == R.id.otherApps) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example Developer")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example Developer")));

        }
        return true;
    } else if (id == R.id.rateApp) {
    	final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
	    try {
	        // The market scheme goes to a store app first, with the web details page as the
	        // fallback when no app handles it.
	        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
	    } catch (ActivityNotFoundException anfe) {
	        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
	    }
    } else if (id == R.id.shareApp) {
    	// Plain-text share sent through a chooser so the user picks the target app.
    	Intent i = new Intent(android.content.Intent.ACTION_SEND);
	    i.setType("text/plain");
	    i.putExtra(Intent.EXTRA_SUBJECT, "محمد بن غرمان");
	    i.putExtra(android.content.Intent.EXTRA_TEXT, "شيلات  محمد بن غرمان    https://play.google.com/store/apps/details?id=com.example.songs");
	    startActivity(Intent.createChooser(i, "اختر التطبيق"));
    }
	
	// Every item, handled or not, ends by returning the superclass result.
	return super.onOptionsItemSelected(item);
}

private Runnable UpdateSongTime = new Runnable() { 
	public void run() { 
	  // Reads the field each time, so after a track change it reports the new player's position.
	  startTime = mp.getCurrentPosition(); 
	  CurrentDuration.setText(String.format(
	    	    "%d min, %d sec", 
	    	    TimeUnit.MILLISECONDS.toMinutes((long) startTime),
	    	    TimeUnit.MILLISECONDS.toSeconds((long) startTime) - 
	    	    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))))
	    	    ;
      // Reschedules itself every 100 ms; the chain ends only when onDestroy removes the callbacks.
      myHandler.postDelayed(this, 100); 
}};
@Override
public void onBackPressed() {
    new AlertDialog.Builder(this)
    .setMessage("الخروج من التطبيق")
            .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int which) {
 					// Confirming finishes this activity, stops playback and then opens the fresit
 					// activity.
 					finish();  mp.stop();
 					Intent i = new Intent(MainActivity.this,fresit.class);
 					startActivity(i);

                }})
            .setNegativeButton("لا", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();

	   
}

/**
 * Frees the player and stops the time updates. With mp null, mythread ends too.
 */
@Override
protected void onDestroy() {
	super.onDestroy();
	// Callbacks are removed before the player is released and nulled, so the label runnable does
	// not run against it afterward.
	myHandler.removeCallbacks(UpdateSongTime);
	mp.release();
	mp = null;
}

/**
 * Keeps currentSongIndex in step with the tapped row so Next and previous continue from it.
 */
class listplay implements AdapterView.OnItemClickListener{

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// The tapped row position is used directly as the track index, since the adapter holds
		// ListContent in the same order.
		playSong(index);
		currentSongIndex = index;
		if ((adsnext % 3) ==0) {
	        displayInterstitial();
			adsnext = 1 ; 
		} else {
			adsnext ++ ; 
		}
		
	}
	
}

/**
 * Loads the banner with its own request, not the interstitial's adRequest.
 */
public void loadBanner(){
((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
}

class adshow extends AdListener{
	@Override
	public void onAdClosed(){
	// Loads a new ad as soon as the shown one closes, ready for the next third track change.
	requestnewAd();
	super.onAdClosed();
	}
	}

	class mythread extends Thread
	{
	public void run()
	{
		// Checks the field once per second; the loop ends on the first pass after onDestroy sets
		// mp to null.
		while(mp!=null)
		{
			try
			{
				Thread.sleep(1000);
			}
			catch (Exception e) {
			}
			// The view update is posted to the UI thread, and the null check is repeated there
			// because mp can become null between this post and its run.
			ProgressBar.post( new Runnable () {
				public void run() {
					                  // mp is null once onDestroy has run.
					                  if (mp != null) {
					                  	ProgressBar.setProgress(mp.getCurrentPosition());
					                  }
									  }
									} ); 
		}

	}
	}
}
