/*
 * Drives MainActivity under Robolectric and checks what the player screen does: the track list,
 * play and pause, five-second steps, next and previous with wrap-around, the seek bar, moving on
 * when a track ends, an interstitial on every third track change, the menu's store and share
 * intents, and the exit dialog. Each test starts from a freshly launched activity whose player
 * reports every track as LENGTH ms long. Playback time and player callbacks move only as the main
 * looper's clock is advanced, so tests idle the looper after acting.
 */
package com.lanrilin.mhanaaa;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * 185000 ms is 185 s, which the screen shows as "3 min, 5 sec".
     */
    private static final int LENGTH = 185000;
    /**
     * Index of the last row: the list holds LAST + 1 = 49 tracks, rows 0 to 48.
     */
    private static final int LAST = 48;
    /**
     * Kept so a test can take the activity on through pause, stop and destroy after setup.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ListView list;

    @Before
    public void launch() {
        // Set before the activity is built, so the player it prepares at launch already reports
        // LENGTH; the 0 is the preparation delay, so prepare completes at once.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
        // setup() takes the activity through create, start and resume, as a launch would.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.listView1);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Fires the list's item-click listener with no view and the row as both position and id, so
     * the app's listener must not depend on the clicked view.
     */
    private void tap(int row) {
        list.performItemClick(null, row, row);
    }

    /**
     * The row's item must equal the shown title, and the current player must be playing.
     */
    private void assertPlaying(int row) {
        assertEquals(list.getItemAtPosition(row), text(R.id.songTitle));
        assertTrue(activity.mp.isPlaying());
    }

    /**
     * Counts the lines InterstitialAd logs under its tag, one per shown ad; Robolectric clears the
     * log between tests, so each test starts at zero.
     */
    private int interstitialsShown() {
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    /**
     * Resource id the play button's current drawable came from, which tells the play icon from the
     * pause icon.
     */
    private int playIcon() {
        return shadowOf(((ImageView) activity.findViewById(R.id.Play_bu)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void launchListsEveryTrackAndTheLoadedLength() {
        // 49 rows; 185000 ms is 3 min and 5 s, while nothing has played yet.
        assertEquals(LAST + 1, list.getCount());
        assertEquals("3 min, 5 sec", text(R.id.TotalDuration));
        assertEquals("0 min, 0 sec", text(R.id.CurrentDuration));
    }

    @Test
    public void tappingARowPlaysThatTrack() {
        // A tapped row is expected to get a new player and release this one, which leaves it in
        // END.
        MediaPlayer launched = activity.mp;
        tap(5);
        assertPlaying(5);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(launched).getState());
    }

    @Test
    public void playAtLaunchStartsTheFirstTrackWhichEndsIntoTheNext() {
        // At launch the play button starts row 0, whose data source is kept to compare later.
        click(R.id.Play_bu);
        DataSource launched = shadowOf(activity.mp).getDataSource();
        // Advancing half a second past LENGTH lets track 0 complete, and completion must start row
        // 1.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(LENGTH + 500));
        assertPlaying(1);
        click(R.id.previous_bu);
        assertPlaying(0);
        // Stepping back must reach the same data source the launch player had, so row 0 was the
        // one prepared at launch.
        assertEquals(launched, shadowOf(activity.mp).getDataSource());
    }

    @Test
    public void playButtonPausesAndResumes() {
        // Tapping starts the row, so the first click pauses it and the second resumes it.
        tap(2);
        click(R.id.Play_bu);
        assertFalse(activity.mp.isPlaying());
        assertEquals(R.drawable.play_button, playIcon());
        click(R.id.Play_bu);
        assertPlaying(2);
        assertEquals(R.drawable.puase_button, playIcon());
    }

    /** Pauses the tapped track at the given position, so that the clock does not move it. */
    private void pauseAt(int row, int position) {
        tap(row);
        click(R.id.Play_bu);
        seekTo(position);
    }

    private void seekTo(int position) {
        activity.mp.seekTo(position);
        // Robolectric's player finishes a seek through the main looper, so idling is needed before
        // the new position is read.
        shadowOf(getMainLooper()).idle();
    }

    private int positionAfterClicking(int id) {
        click(id);
        shadowOf(getMainLooper()).idle();
        return activity.mp.getCurrentPosition();
    }

    @Test
    public void forwardStepsFiveSecondsUpToTheEnd() {
        pauseAt(0, 1000);
        // From 1000 ms one forward step gives 1000 + 5000 = 6000.
        assertEquals(6000, positionAfterClicking(R.id.Forward_bu));
        seekTo(LENGTH - 2000);
        // From 183000 ms a step would reach 188000, past the end, so the position is expected to
        // stop at LENGTH = 185000.
        assertEquals(LENGTH, positionAfterClicking(R.id.Forward_bu));
    }

    @Test
    public void backStepsFiveSecondsDownToTheStart() {
        pauseAt(0, 12000);
        // 12000 - 5000 = 7000, then 2000; the third step would give -3000 and is expected to stop
        // at 0.
        assertEquals(7000, positionAfterClicking(R.id.Backward_bu));
        assertEquals(2000, positionAfterClicking(R.id.Backward_bu));
        assertEquals(0, positionAfterClicking(R.id.Backward_bu));
    }

    @Test
    public void nextWrapsFromTheLastTrackToTheFirst() {
        // Row 47: next goes to 48, the last row, then wraps to 0.
        tap(LAST - 1);
        click(R.id.Next_bu);
        assertPlaying(LAST);
        click(R.id.Next_bu);
        assertPlaying(0);
    }

    @Test
    public void previousWrapsFromTheFirstTrackToTheLast() {
        tap(1);
        click(R.id.previous_bu);
        assertPlaying(0);
        click(R.id.previous_bu);
        assertPlaying(LAST);
    }

    @Test
    public void seekBarSeeksOnceOnRelease() {
        pauseAt(0, 0);
        SeekBar bar = activity.findViewById(R.id.ProgressBar);
        // The tracking callbacks are called by hand, since setProgress alone reports only a
        // progress change.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(40000);
        bar.setProgress(60000);
        // While the thumb is held, moving the bar must not seek: -1 means no seek is pending.
        assertEquals(-1, shadowOf(activity.mp).getPendingSeek());
        listener.onStopTrackingTouch(bar);
        shadowOf(getMainLooper()).idle();
        // Only on release is the player sent to the last progress, 60000 ms, not 40000.
        assertEquals(60000, activity.mp.getCurrentPosition());
    }

    @Test
    public void elapsedTimeAndSeekBarFollowPlayback() throws InterruptedException {
        tap(0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(65));
        // 65 s on the looper clock reads as 1 min and 5 s.
        assertEquals("1 min, 5 sec", text(R.id.CurrentDuration));
        // The seek bar is moved by a thread of the app's own that wakes once a second.
        Thread.sleep(1500);
        shadowOf(getMainLooper()).idle();
        assertEquals(activity.mp.getCurrentPosition(), ((SeekBar) activity.findViewById(R.id.ProgressBar)).getProgress());
    }

    @Test
    public void theNextTrackPlaysWhenOneEnds() {
        tap(LAST - 1);
        // Each wait passes one track's end: row 47 ends into 48, and the last row ends into row 0.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(LENGTH + 500));
        assertPlaying(LAST);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(LENGTH + 500));
        assertPlaying(0);
    }

    @Test
    public void everyThirdTrackChangeShowsAnInterstitial() {
        // Changes count from the first tap: tap to row 1 is 1, next to 2 is 2, previous to 1 is 3,
        // which shows the first ad.
        tap(1);
        click(R.id.Next_bu);
        assertEquals(0, interstitialsShown());
        click(R.id.previous_bu);
        assertEquals(1, interstitialsShown());
        // Previous to row 0 is 4; the two wrapping moves are skipped; next to 1 is 5 and next to 2
        // is 6, the second ad.
        click(R.id.previous_bu);
        click(R.id.previous_bu); // wraps to the last track: not counted
        click(R.id.Next_bu); // wraps to the first track: not counted
        click(R.id.Next_bu);
        assertEquals(1, interstitialsShown());
        click(R.id.Next_bu);
        assertEquals(2, interstitialsShown());
        // Taps to rows 3 and 4 are 7 and 8, and row 4 ending into row 5 is 9, the third ad; rows 5
        // and 6 are 10 and 11, and row 7 is 12, the fourth.
        tap(3);
        tap(4);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(LENGTH + 500));
        assertEquals(3, interstitialsShown());
        tap(5);
        tap(6);
        assertEquals(3, interstitialsShown());
        tap(7);
        assertEquals(4, interstitialsShown());
    }

    @Test
    public void otherAppsOpensTheDevelopersPage() {
        // clickMenuItem gives true when the activity reports the item handled.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.otherApps));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertTrue(started.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
    }

    @Test
    public void rateOpensTheStoreOrElseItsWebPage() {
        // Robolectric does not check activities by default, so the market link is started as is.
        shadowOf(activity).clickMenuItem(R.id.rateApp);
        assertEquals("market://details?id=com.lanrilin.mhanaaa",
                shadowOf(activity).getNextStartedActivity().getDataString());

        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.lanrilin.mhanaaa");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // A browser is registered for the web page only, so the market intent now resolves to
        // nothing.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // From here an intent no activity handles throws ActivityNotFoundException, and the app is
        // expected to answer it with the web page.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.rateApp);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void shareOpensAChooserForPlainText() {
        shadowOf(activity).clickMenuItem(R.id.shareApp);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share intent itself in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));
    }

    private void answerExitDialog(int button) {
        // Back must open a dialog rather than leave; the chosen button is clicked on the latest
        // dialog, and idling runs what its handler posted.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void backAsksBeforeLeavingForFresit() {
        tap(4);
        // Declining must keep row 4 playing, keep the activity open and start nothing.
        answerExitDialog(DialogInterface.BUTTON_NEGATIVE);
        assertPlaying(4);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Confirming must stop playback, finish the activity and start fresit.
        answerExitDialog(DialogInterface.BUTTON_POSITIVE);
        MediaPlayer player = activity.mp;
        assertFalse(player.isPlaying());
        assertTrue(activity.isFinishing());
        assertEquals(fresit.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Destroying must release the player, leaving it in END, and set mp to null.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(activity.mp); // this ends the thread that moves the seek bar
        // With the player gone, a time update still scheduled would throw here.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void placeStepsMoveByTheirOwnCounter() {
        // At launch a previous place step lands on row 0 and a next one on row 1; with myPlace at
        // LAST the next step wraps to row 0.
        activity.playPreviousPlace();
        assertPlaying(0);
        activity.playNextPlace();
        assertPlaying(1);
        activity.myPlace = LAST;
        activity.playNextPlace();
        assertPlaying(0);
    }
}
