/*
 * Runs a drum-pad app whose three screens (start menu, kit selection and pad grid) share one
 * layout and are switched by visibility. onCreate loads eight samples for each of three kits into
 * a SoundPool, then wires kit and pad buttons whose resource names are built from loop indices. A
 * pad tap plays its sample and records the stream id, so stopSounds can silence every tap on
 * leaving play. Screen changes go through showScreen, which may show an interstitial on every
 * second change and then posts the switch to a Handler.
 */
package com.privinia.drums;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    @SuppressWarnings("unused")
    private static final String TAG = MainActivity.class.getSimpleName();

    private GAdv adv;
    private SFun sFun;
    private boolean startGame=true;
    /**
     * Kit number from 1 to 3; showPlay uses it to pick drum_layout1 to drum_layout3.
     */
    private int choose=1;
    /**
     * Counts screen changes so showAd can skip every other one.
     */
    private int countScreens=0;

    /**
     * Indexed by kit minus one, then pad minus one, giving a sample id; for example, pad drum_2_5
     * plays sounds.get(1).get(4), loaded from raw set_2_5.
     */
    private ArrayList<ArrayList<Integer>> sounds = new ArrayList<ArrayList<Integer>>();
    /**
     * Stream ids of every pad tap since the last stopSounds; it keeps growing until that clears
     * it.
     */
    private ArrayList<Integer> streams = new ArrayList<Integer>();

    private int displayW;
    private int displayH;
    Handler guiH = new Handler();
    Runnable guiR = new Runnable() {
        @Override
        public void run() {
        }
    };

    @SuppressLint("UseSparseArrays")
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must follow setContentView because GAdv looks up the banner view in this layout.
        adv = new GAdv(this);
        sFun = new SFun(this);

        setSizes();
        setAnim();

        // At most six streams play at once.
        soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 100);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
            }
        });

        // Each chooseN, drum_N_M and set_N_M resource must exist, or getIdentifier returns 0 and
        // the lookup or load fails.
        for (int i = 1; i <= 3; i++) {
            int chooseId = getResources().getIdentifier("choose" + i, "id", getPackageName());
            final int finalI = i;
            findViewById(chooseId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChoose(finalI);
                }
            });

            sounds.add(new ArrayList<Integer>());
            for (int ii = 1; ii <= 8; ii++) {
                int rawId = getResources().getIdentifier("set_" + i + "_" + ii, "raw", getPackageName());
                // Appends to the list just added for kit i, so its positions match pad numbers 1
                // to 8.
                sounds.get(sounds.size() - 1).add(soundPool.load(this, rawId, 1));

                int keyId = getResources().getIdentifier("drum_"+i + "_" + ii, "id", getPackageName());
                final int finalJ = ii;
                findViewById(keyId).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Plays at full volume on both channels, priority 0, no loop, normal rate.
                        int stream=soundPool.play(sounds.get(finalI-1).get(finalJ-1), 1f, 1f, 0, 0, 1f);
                        streams.add(stream);
                    }
                });
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void setSizes() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        displayH = displaymetrics.heightPixels;
        displayW = displaymetrics.widthPixels;
    }

    private void setChoose(int kit) {
        choose=kit;
        showScreen(2);
    }

    public void setAnim() {
    }

    /**
     * Start opens kit selection; More opens a store search and falls back to the web store page
     * when no app handles the market scheme.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1_start:
                showScreen(1);
                break;

            case R.id.button2_more:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Studio")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Example+Studio")));
                }
                break;
        }
    }

    private Handler hdl = new Handler();
    private Runnable run;

    /**
     * Dropping pending callbacks first means only the latest request runs; posting applies the
     * visibility change after the current event finishes.
     */
    private void showScreen(final int i) {
        showAd();
        hdl.removeCallbacksAndMessages(null);
        run = new Runnable() {
            @Override
            public void run() {
                switch (i) {
                    case 0:
                        showStart();
                        break;
                    case 1:
                        showSelect();
                        break;
                    case 2:
                        showPlay();
                        break;
                }
            }
        };
        hdl.post(run);
    }

    private void showSelect() {
        findViewById(R.id.menu).setVisibility(View.INVISIBLE);
        findViewById(R.id.choose_layout).setVisibility(View.VISIBLE);
    }

    private void showPlay() {
        findViewById(R.id.choose_layout).setVisibility(View.INVISIBLE);
        findViewById(R.id.inner_layout).setVisibility(View.VISIBLE);

        findViewById(R.id.drum_layout1).setVisibility(View.INVISIBLE);
        findViewById(R.id.drum_layout2).setVisibility(View.INVISIBLE);
        findViewById(R.id.drum_layout3).setVisibility(View.INVISIBLE);

        // Shows only the chosen kit's grid; choose 2 gives drum_layout2.
        int chooseL = getResources().getIdentifier("drum_layout" + choose, "id", getPackageName());
        findViewById(chooseL).setVisibility(View.VISIBLE);

    }

    private void showStart() {
        findViewById(R.id.menu).setVisibility(View.VISIBLE);
        findViewById(R.id.choose_layout).setVisibility(View.INVISIBLE);
        findViewById(R.id.inner_layout).setVisibility(View.INVISIBLE);
        stopSounds();
        guiH.removeCallbacks(guiR);
    }

    private void showAd() {
        // Since countScreens starts at 0, an ad is requested on the 2nd, 4th, 6th change and so
        // on.
        if(countScreens%2!=0) adv.showAD(0);
        countScreens++;
    }

    //------------SoundPool---------
    private SoundPool soundPool;

    /**
     * Null entries are skipped; the list is emptied so stopped ids are not stopped again.
     */
    private void stopSounds() {
        for(int i=0; i<streams.size(); i++){
            if(streams.get(i)!=null) soundPool.stop(streams.get(i));
        }
        streams.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pool cannot be used after release, so this happens only on destroy.
        soundPool.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Silences all pad streams once the activity is no longer visible.
        stopSounds();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The menu is hidden only on the selection and play screens, so Back returns to the menu
        // from those and keeps its default behaviour on the menu.
        if (findViewById(R.id.menu).getVisibility() == View.INVISIBLE) {
            showScreen(0);
        } else {
            super.onBackPressed();
        }
    }
}
