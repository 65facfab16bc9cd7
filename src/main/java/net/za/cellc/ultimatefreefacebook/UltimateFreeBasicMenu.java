/*
 * Shows a dialog menu of eleven rows, each of which opens a fixed or randomly picked web address
 * in a viewer, or a text-share chooser, all through startintent. Two parallel lists, item labels
 * and icons, feed the adapter, and the dialog reports the tapped row's position to a switch. Five
 * taps on the dialog's image title append a twelfth row that the switch handles only once the
 * static unlocked flag is set. Dismissing the dialog starts a thread that waits BootTime and then
 * finishes the activity, unless a touch on the background image sets active in the meantime and
 * re-shows the same dialog.
 */
package net.za.cellc.ultimatefreefacebook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UltimateFreeBasicMenu extends Activity {

    /**
     * Background image behind the dialog, and the only way to bring the dialog back once it has
     * been dismissed.
     */
    ImageView imageViewSplash;
    /**
     * Counts taps on the dialog title; it climbs from 0 to 5 and then stays at 5.
     */
    int unlockcounter = 0 ;
    /**
     * Wait in milliseconds between a dismissal and finish(); the string parses to 250.
     */
    Long BootTime = Long.parseLong("250");
    /**
     * Static, so it is shared by every instance of this class in the process; the touch listener
     * sets it and the dismissal thread reads it.
     */
    static boolean active = false;
    /**
     * Static, so it stays true for later instances in the same process, even though the extra row
     * is only added by tapping the title again in each new instance.
     */
    static boolean unlocked = false;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // For NoTitle
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Setup View
        setContentView(R.layout.activity_ultimate_free_basic_menu);

        // Initialize imageview from xml
        imageViewSplash = (ImageView) findViewById(R.id.imageViewSplash);

        // Items to show in list menu
        final List<String> items = new ArrayList<String>();
        // A row's position here is the id the dialog passes to the click handler, so this order
        // must match switch cases 0 to 10 and the icons list.
        items.add("FB Zero");
        items.add("OLX Zero");
        items.add("News24 Zero");
        items.add("BBC Zero");
        items.add("AccuWeather");
        items.add("Wikipedia Zero");
        items.add("Bing Zero");
        items.add("WikiHow Zero");
        items.add("Careers24 Zero");
        items.add("Verify FREE Internet");
        items.add("Share our App with your friends!");

        // Icons to show in list menu
        final List<Integer> icons = new ArrayList<Integer>();
        // Kept in the same order and length as items, because both lists are handed to the adapter
        // together and both grow together at the unlock.
        icons.add(R.drawable.facebook);
        icons.add(R.drawable.olx);
        icons.add(R.drawable.news24);
        icons.add(R.drawable.bbc);
        icons.add(R.drawable.accuweather);
        icons.add(R.drawable.wikipedia);
        icons.add(R.drawable.bing);
        icons.add(R.drawable.wikihow);
        icons.add(R.drawable.careers24);
        icons.add(R.drawable.freebasics);
        icons.add(R.drawable.share);
        
        // The unlock handler calls notifyDataSetChanged on this adapter after adding to both
        // lists, so the new row shows.
        final ArrayAdapter adapter = new CustomAdaptor(this, items, icons);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        // An image button stands in as the dialog title, so that taps on it can be counted.
        ImageButton myTitle = new ImageButton(this);
        myTitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.alert_dialog));
        myTitle.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // Fifth tap on the title unlocks an extra menu entry
                if (unlockcounter == 4)
                {
                    // The equality test runs before the increment below, so the unlock lands on
                    // the fifth tap. Taps one to four raise the counter from 0 to 4; the fifth
                    // finds 4, raises it to 5 and adds the row; later taps find 5 and change
                    // nothing, so the row is added once per instance. With the two tests swapped,
                    // the fourth tap would raise the counter to 4 and then unlock at once.
                    unlockcounter ++ ;
                    Toast.makeText(getApplicationContext(), ":)", Toast.LENGTH_SHORT).show();
                    unlocked = true;
                    //Add new one
                    items.add("Dagga Magazine");
                    icons.add(R.drawable.daggamagazine);
                    adapter.notifyDataSetChanged();
                }
                if (unlockcounter < 4)
                {
                    unlockcounter ++;
                }
            }
        });
        builder.setCustomTitle(myTitle);
        // id is the tapped row's position, from 0 to 10, or 11 after the unlock.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int id) {
                // Switch statement to open intents from menu that user clicked on
                switch(id)
                {
                    case 0:
                    {
                        //Open Facebook Zero on a random (Known Zero) page.
                        List<String> list = new ArrayList<String>();
                        // Sixteen candidate pages; a fresh list is shuffled on each tap and its
                        // first element is taken, so each page has a one in sixteen chance.
                        list.add("http://free.facebook.com/SampleTechStore");
                        list.add("http://free.facebook.com/ExampleShop");
                        list.add("http://free.facebook.com/SamplePetOne");
                        list.add("http://free.facebook.com/SamplePetTwo");
                        list.add("http://free.facebook.com/SamplePetThree");
                        list.add("http://free.facebook.com/SamplePageA");
                        list.add("http://free.facebook.com/SamplePageB");
                        list.add("http://free.facebook.com/SamplePageC");
                        list.add("http://free.facebook.com/SamplePageD");
                        list.add("http://free.facebook.com/SamplePageE");
                        list.add("http://free.facebook.com/SamplePageF");
                        list.add("http://free.facebook.com/SamplePageG");
                        list.add("http://free.facebook.com/ExampleShopRoots");
                        list.add("http://free.facebook.com/ExampleShopCrystals");
                        list.add("http://free.facebook.com/SamplePageH");
                        list.add("http://free.facebook.com/SamplePageI");
                        Collections.shuffle(list);
                        String ChosenURL = list.get(0);
                        // For the "url" type the fourth argument is unused, so null is passed.
                        startintent("url", "Facebook Zero", ChosenURL, null);
                        break;
                    }
                    case 1:
                    {
                        // OLX Zero
                        List<String> list = new ArrayList<String>();
                        // Two candidates, each picked with even odds by the same
                        // shuffle-and-take-first step.
                        list.add("https://https-www-olx-co-za.0.freebasics.com/m/ads/user/0Abcd/");
                        list.add("https://https-www-olx-co-za.0.freebasics.com/m/ads/user/0Efgh/");
                        Collections.shuffle(list);
                        String ChosenURL = list.get(0);
                        startintent("url", "Zero OLX", ChosenURL, null);
                        break;
                    }
                    case 2:
                    {
                        // News24 zero
                        String ChosenURL = ("https://http-m-news24-com.0.freebasics.com/news24/");
                        startintent("url", "Zero News24", ChosenURL, null);
                        break;
                    }
                    case 3:
                    {
                        // BBC Zero
                        String ChosenURL = ("https://http-www-bbc-com.0.freebasics.com/news/popular/read");
                        startintent("url", "Zero BBC", ChosenURL, null);
                        break;
                    }
                    // Cases without braces declare their variables in the switch's shared scope,
                    // so each needs a distinct name.
                    case 4:    
                        // Weather Zero
                        String AccuWeather = ("https://www.0.freebasics.com/https/m.accuweather.com/en/za/kimberley/306166/weather-forecast/306166");
                        startintent("url", "Zero AccuWeather", AccuWeather, null);
                        break;
                    case 5:    
                        // Wikipedia Zero
                        String Wikipedia = ("https://https-en-m-wikipedia-org.0.freebasics.com/wiki/Main_Page");
                        startintent("url", "Zero Wikipedia", Wikipedia, null);
                        break;
                    case 6:
                        {
                        // Bing Zero some searches
                          List<String> list = new ArrayList<String>();
                          list.add("https://http-www-bing-com.0.freebasics.com/search?iorg_service_id_internal=&q=SampleStore+SampleSite&go=Search");
                          list.add("https://http-www-bing-com.0.freebasics.com/search?iorg_service_id_internal=&q=ExampleShop&go=Search");
                          Collections.shuffle(list);
                          String ChosenURL = list.get(0);
                          startintent("url", "Zero Bing", ChosenURL, null);
                          break;
                        }
                    case 7:    
                        // WikiHow Zero
                        String WikiHow = ("https://http-m-wikihow-com.0.freebasics.com/hello");
                        startintent("url", "Zero WikiHow", WikiHow, null);
                        break;
                    case 8:    
                        // Careers24 Zero
                        String Careers24 = ("https://http-m-careers24-com.0.freebasics.com/");
                        startintent("url", "Zero Careers24", Careers24, null);
                        break;
                    // This ChosenURL shares the switch scope, and it only avoids clashing because
                    // cases 0, 1, 2, 3 and 6 declare theirs inside braces; removing those braces
                    // would make a duplicate declaration.
                    case 9:
                        // Test Free Basics
                        String ChosenURL = ("https://0.freebasics.com");
                        startintent("url", "Checking if you can browse for FREE!", ChosenURL, null);
                        break;
                    case 10:
                    {
                        // Share app
                        String shareTxt = "Use the internet for FREE! Download the Ultimate Free Basics app from http://app-download.example/free";
                        // For "sharetxt", the second argument becomes the subject, the third the
                        // body and the fourth the chooser title.
                        startintent("sharetxt", "Try the Ultimate Free Basics App!", shareTxt, "Share the Ultimate Free Basics App");
                        break;
                    }
                    // Row 11 exists only after the unlock; if unlocked is false this case does
                    // nothing and control leaves the switch.
                    case 11:
                        // DaggaMagazine
                        if (unlocked)
                        {
                        String DaggaMagazine = ("https://www.0.freebasics.com/http/daggamagazine.com");
                        startintent("url", "Zero Dagga Magazine", DaggaMagazine, null);
                        break;
                        }
                }
            }

        });
        // Runs on every dismissal, including after an item is picked: a thread waits BootTime (250
        // ms), then finishes the activity unless a touch has set active meanwhile.
        builder.setOnDismissListener(new OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface arg0) {
                // Create new thread which will close the activity after the timer expired
            Thread timer = new Thread() {
                @Override
                public void run(){
                    Looper.prepare();
                    try{
                        // Cleared at the start of each wait, so a touch made before this dismissal
                        // doesn't cancel it; only a touch inside the 250 ms window does.
                        active = false;
                        sleep(BootTime);
                    } catch(InterruptedException e){
                        e.printStackTrace();
                    } finally {
                        // Runs after the sleep, or after an interruption, so the activity still
                        // closes if the wait is cut short, unless a touch has set active.
                        if (!active) finish();
                    }
                }
            };
            
            timer.start();
            
            }
        });
        

        // Launch the alert dialog and show it.
        final AlertDialog alert = builder.create();
        // Shown immediately on creation; it is dismissed when a row is picked, and that dismissal
        // also starts the finishing timer.
        alert.show();

        // Touch listener: show the menu again on touch
        imageViewSplash.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Only the initial press counts; returning true consumes that gesture, and any
                // other action returns false.
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    // Keeps the activity from the dismissal's timer, and shows the same dialog
                    // again, with its title, adapter and listeners; a new one from the builder
                    // can't take the title that this one still holds.
                    active = true;
                    alert.show();
                    return true;
                }
                return false;
            }
        });
        
    }
    
    /**
     * Adds nothing to the platform's default back handling.
     */
    public void onBackPressed(){
        super.onBackPressed();
    }
    
    // Do some re-usable intent things.
    private void startintent(String intent_type, String intent_name, String intent_data, String intent_data_extra){
        // Any type string other than the two checked here launches nothing.
        if (intent_type == "url")
        {
            // The toast appears before the launch; intent_data must parse as a URI for the viewer.
            Toast.makeText(getApplicationContext(), "Lauching " + intent_name, Toast.LENGTH_SHORT).show();
            Intent AppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(intent_data));
            startActivity(AppIntent);
        }
        if (intent_type == "sharetxt")
        {
            // A plain-text send wrapped in a chooser, so the user picks the app that receives the
            // text.
            Intent shareAppIntent = new Intent(Intent.ACTION_SEND); 
            shareAppIntent.setType("text/plain");
            shareAppIntent.putExtra(Intent.EXTRA_SUBJECT, intent_name);
            shareAppIntent.putExtra(Intent.EXTRA_TEXT, intent_data);
            startActivity(Intent.createChooser(shareAppIntent, intent_data_extra));
        }
        
    }

}
