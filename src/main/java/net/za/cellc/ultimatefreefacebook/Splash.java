package net.za.cellc.ultimatefreefacebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

/**
 * Launch screen that opens the menu activity after BootTime or on the first touch, whichever comes
 * first.
 */
public class Splash extends Activity {

    ImageView imageViewSplash;
    /**
     * Passed to sleep() as milliseconds, so the splash lasts 250 ms.
     */
    Long BootTime = Long.parseLong("250");
    static boolean active = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // For NoTitle
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Setup View
        setContentView(R.layout.activity_splash);

        // Initialize imageview from xml
        imageViewSplash = (ImageView) findViewById(R.id.imageViewSplash);

        // Touch listener: skip the splash on touch
        imageViewSplash.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                  // Checked and set under the timer's lock before EndSplash, so only the first of
                  // the touch and the timer opens the menu.
                  synchronized (Splash.class) {
                    if (active) return true;
                    active = true;
                  }
                  EndSplash();
                  return true;
                }
                return false;
            }
        });
        
        // Create new thread which will launch next intent after timer expired
        Thread timer = new Thread() {
            
            @Override
            public void run(){
                Looper.prepare();
                try{
                    active = false;
                    sleep(BootTime);
                } catch(InterruptedException e){
                    e.printStackTrace();
                } finally {
                    // Inside finally, the menu opens even if the sleep is interrupted, unless a
                    // touch set active first.
                    synchronized (Splash.class) {
                        if (!active) {
                            active = true;
                            EndSplash();
                        }
                    }
                }
            }
        };
        
        timer.start();
    }
    
    private void EndSplash(){
        // Implicit intent by action name, so it resolves only if an activity declares this action.
        Intent openMenu = new Intent("net.za.cellc.ultimatefreefacebook.UltimateFreeBasicMenu");
        startActivity(openMenu);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Finishing on pause drops the splash from the back stack once the menu covers it.
        finish();
        super.onPause();
    }
    
}
