/*
 * Launches MainActivity under Robolectric with every track reporting 185000 ms, then prints the
 * title and both time fields, each under its resource entry name, and every list row with its
 * index.
 */
package com.lanrilin.tlall;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as its host would and prints what the screen shows. It is no test (mvn test
 * leaves it out): the README names the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        // Robolectric's MediaPlayer stands in for the device's: it is told each track's length.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(185000, 0));
        // setup() takes the activity through create, start and resume, so the views hold what a
        // launched screen shows.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : new int[]{R.id.songTitle, R.id.CurrentDuration, R.id.TotalDuration}) {
            TextView view = activity.findViewById(id);
            System.out.println(activity.getResources().getResourceEntryName(id) + ": " + view.getText());
        }
        ListView list = activity.findViewById(R.id.listView1);
        for (int row = 0; row < list.getCount(); row++) {
            System.out.println(row + ": " + list.getItemAtPosition(row));
        }
    }
}
