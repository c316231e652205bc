/*
 * Hosts the app's main screen: a navigation drawer, a toolbar with post and refresh buttons, a
 * three-page tab pager, a banner slot and interstitial ads. Drawer entries do not act at once:
 * each click stores an Intent in toLoaunch, or sets isShareAction, and closes the drawer, and
 * onDrawerClosed then runs it, finishing the activity only after logout. The refresh button and
 * the options menu query the Parse class UserShayari for verified rows newer or older than the
 * locally stored Item range, save them through InsertList, and then restart the activity. The
 * current user, post count, points and favourite count live in public static fields shared for the
 * whole process.
 */
package com.torvolor.hindishayari;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.torvolor.hindishayari.fragments.CategoryFragment;
import com.torvolor.hindishayari.fragments.MainFragment;
import com.torvolor.hindishayari.model.Item;
import com.torvolor.hindishayari.util.Connectivity;
import com.torvolor.hindishayari.util.Utils;
import com.cocosw.bottomsheet.BottomSheet;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.parse.CountCallback;
import com.parse.FindCallback;
import com.parse.LogOutCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This activity has a Drawer
 * Tab layout as main content view
 * CategoryFragment
 * MainFragment
 */
public class MainActivity extends AppCompatActivity {
    DrawerLayout Drawer; // Declaring DrawerLayout
    ActionBarDrawerToggle mDrawerToggle; // Declaring Action Bar Drawer Toggle
    ViewPager viewPager;
    CoordinatorLayout rootLayout;
    LinearLayout profile,rateus,shareapp,admin,myjokes,logout,fav,notLoginLayout,adContainer;
    Typeface Pacifico,bs_light;
    public Toolbar toolbar;
    /**
     * Number of UserShayari rows owned by the current user, set from the first count query in
     * setCurUser; it keeps its previous value when that query fails.
     */
    public static int postCount;
    /**
     * Points shown in the drawer: twice the verified posts minus the unverified ones, set only
     * when both count queries succeed.
     */
    public static int pointsCount;
    SweetAlertDialog pDialog;
    ImageView refreshImageView,postImageView;
    /**
     * run_counter holds how many times onCreate has run before, starting at 0 on the first launch;
     * version holds the installed versionCode and stays 0 if the package lookup fails.
     */
    public static int run_counter, version = 0;
    public static long favCount = 0;
    Utils util ;  // Global Utils
    /**
     * Read once in onCreate from ParseUser.getCurrentUser(); null means nobody is signed in, and
     * the drawer layout and the post button both branch on it.
     */
    public static ParseUser currentUser;
    /**
     * Set by drawer item clicks and consumed in onDrawerClosed, which starts it and resets it to
     * null, so an item acts only after the drawer has finished closing.
     */
    Intent toLoaunch = null; // this Intent will be fired, when you will press the desired item, it will be null at initial stage.
    /**
     * Set by the share item instead of toLoaunch; onDrawerClosed checks it only when toLoaunch is
     * null, then shows the share sheet and clears it.
     */
    public static boolean isShareAction = false;
    BottomSheet sheet;
    SharedPreferences app_preferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences are read before anything else because the run counter and the update check
        // both run ahead of the layout setup.
        super.onCreate(savedInstanceState);
        app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = app_preferences.edit();
        // getting current run
        run_counter = app_preferences.getInt("run_counter", -1);
        // Pre-increments the stored value, so the default of -1 becomes 0 on first launch and 1 on
        // the second; commit writes it synchronously before the rest of onCreate runs.
        editor.putInt("run_counter", ++run_counter);
        editor.commit();
        util = new Utils(this);
        try {
            // The versionCode of this installed package is compared with the one Utils reports; a
            // NameNotFoundException is swallowed and version stays 0.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // upgrade if new version
        if ((util.getVersionCode() != 0) && (util.getVersionCode() > version)) {
            // Reached only when Utils reports a nonzero code above the installed one, for example
            // 12 against 10; the dialog cannot be cancelled and offers the store page.
            showDialog("New version available, update NOW");
        }
        // One shared non-cancellable progress dialog, shown by getFromServer and getOLdfromServer
        // and dismissed by their callbacks or by InsertList when saving ends.
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading...");
        pDialog.setCancelable(false);
        // Must be set before setupViews, which picks the drawer layout and wires the post button
        // from this value.
        currentUser = ParseUser.getCurrentUser();
        setupViews(); // set-up content view
        // Interstitials are requested only when online at creation; later requests are chained
        // from the ad listeners.
        if(util.isConnectedToInternet()){
            loadAd();
        }
    }

    /**
     * Inflates the layout and wires every view; it must run after currentUser and util are set,
     * since it reads both.
     */
    private void setupViews(){
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        Pacifico = Typeface.createFromAsset(getAssets(), "Pacifico.ttf");
        bs_light = Typeface.createFromAsset(getAssets(), "bs_light.otf");
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        refreshImageView = (ImageView) findViewById(R.id.imgRefresh);
        postImageView = (ImageView) findViewById(R.id.imgPost);
        rootLayout = (CoordinatorLayout) findViewById(R.id.tabanim_maincontent);
        Drawer = (DrawerLayout) findViewById(R.id.activity_DrawerLayout);
        mDrawerToggle = new ActionBarDrawerToggle(this, Drawer, toolbar, R.string.app_name, R.string.app_name) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            // Closing the drawer is the single point where drawer actions run, so nothing starts
            // while the drawer animation is still playing.
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // check if drawer is closed, if yes then start the intent that was created before onClick
                if (toLoaunch != null) {
                    startActivity(toLoaunch);
                    toLoaunch = null;
                    // isFinish is true only after logout, so that path replaces this activity with
                    // LoginActivity instead of stacking it.
                    if (isFinish) {
                        finish(); // call finish only for logout
                        isFinish = false;
                    }
                } else if (isShareAction) {
                    // The sheet is built from every app that can receive plain text, with the
                    // app's short link appended to the message.
                    sheet = getShareActions(new BottomSheet.Builder(MainActivity.this)
                                    .grid().title("Share App to Your Friends"),
                            "Hey there, your friend recommended this awesome shayari App. Get it free from "+util.getShortAppUrl()
                            ).build();
                    sheet.show();
                    isShareAction = false;
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };
        // Registering the toggle as listener is what routes the open and close events to the
        // overrides above; syncState then matches the toolbar icon to the drawer state.
        Drawer.setDrawerListener(mDrawerToggle); // Drawer Listener set to the Drawer toggle
        mDrawerToggle.syncState(); // Finally we set the drawer toggle sync State
        // find view for drawer items
        profile = (LinearLayout) findViewById(R.id.profile);
        notLoginLayout = (LinearLayout) findViewById(R.id.notLoginLayout);
        rateus = (LinearLayout) findViewById(R.id.rateus);
        myjokes = (LinearLayout) findViewById(R.id.myjokes);
        fav = (LinearLayout) findViewById(R.id.myfav);
        shareapp = (LinearLayout) findViewById(R.id.shareus);
        admin = (LinearLayout) findViewById(R.id.admin);
        logout = (LinearLayout) findViewById(R.id.logout);
        adContainer = (LinearLayout) findViewById(R.id.adContainer);
        // Signed-in users get the profile header, counts, my shayari and logout entries; otherwise
        // those are hidden and the sign-in row is shown.
        if (currentUser != null) {
            notLoginLayout.setVisibility(View.INVISIBLE);
            profile.setVisibility(View.VISIBLE);
            setCurUser(currentUser);
            myjokes.setVisibility(View.VISIBLE);
            logout.setVisibility(View.VISIBLE);
        } else {
            notLoginLayout.setVisibility(View.VISIBLE);
            profile.setVisibility(View.INVISIBLE);
            myjokes.setVisibility(View.GONE);
            logout.setVisibility(View.GONE);
        }
        admin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLoaunch = new Intent(MainActivity.this, AdminActivity.class);
                Drawer.closeDrawers(); // finally, close drawers
            }
        });
        // assign task for drawer items
        profile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                toLoaunch = new Intent(MainActivity.this, ProfileActivity.class);
                Drawer.closeDrawers(); // finally, close drawers
            }
        });
        // Clears toLoaunch first so that onDrawerClosed reaches the isShareAction branch instead
        // of starting a stale intent.
        shareapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLoaunch = null;
                isShareAction = true;
                Drawer.closeDrawers();
            }
        });
        rateus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String appPackageName = getPackageName();
                toLoaunch = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                // The launch waits for the drawer to close, so with no store app the web page is queued now.
                if (toLoaunch.resolveActivity(getPackageManager()) == null) {
                    toLoaunch = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                }
                Drawer.closeDrawers(); // finally, close drawers
            }
        });
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLoaunch = new Intent(MainActivity.this, FavoriteActivity.class);
                Drawer.closeDrawers(); // finally, close drawers
            }
        });
        myjokes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toLoaunch = new Intent(MainActivity.this, MyShayariActivity.class);
                Drawer.closeDrawers(); // finally, close drawers
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer item only closes after the background logout reports back; the
                // ParseException is not inspected, so LoginActivity is queued either way.
                ParseUser.logOutInBackground(new LogOutCallback() {
                    @Override
                    public void done(ParseException e) {
                        toLoaunch = new Intent(MainActivity.this, LoginActivity.class);
                        isFinish = true;
                        Drawer.closeDrawers(); // finally, close drawers
                    }
                });
            }
        });
        notLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toLoaunch = new Intent(MainActivity.this, LoginActivity.class);
                Drawer.closeDrawers(); // finally, close drawers
            }
        });

        // set listener for clicks
        postImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting needs a signed-in user; without one, a dialog offers the sign-in screen
                // instead of PostActivity.
                if(currentUser!=null){
                    Intent i = new Intent(MainActivity.this, PostActivity.class);
                    startActivity(i);
                }else{
                    /* if user is not loged in, show alert dialog */
                    SweetAlertDialog pDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                    pDialog.setTitleText("Sign In Required");
                    pDialog.setContentText("To post new Shayari, you have to sign in first");
                    pDialog.setCancelText("LATER");
                    pDialog.setConfirmText("SIGN IN");
                    pDialog.setCustomImage(R.drawable.icon_signin_dialog);
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            Intent i = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(i);
                        }
                    });
                    pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                    pDialog.setCancelable(false);
                    pDialog.show();
                }
            }
        });

        // The server fetch starts only after the user confirms, since it needs a network
        // connection.
        refreshImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SweetAlertDialog pDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                pDialog.setTitleText("Get New Shayari");
                pDialog.setContentText("Get latest shayari from server, this required working Internet connection");
                pDialog.setCancelText("NO");
                pDialog.setConfirmText("GET"); pDialog.setCustomImage(R.drawable.icon_refresh_dialog);
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        getFromServer();
                    }
                });
                pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
                pDialog.setCancelable(false);
                pDialog.show();
            }
        });

        // The pager must have its adapter before setupWithViewPager, which builds the tabs from
        // the adapter's page titles.
        viewPager = (ViewPager) findViewById(R.id.tabanim_viewpager);
        setupViewPager(viewPager);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabanim_tabs);
        // Applies bs_light to the tab text views; this runs before setupWithViewPager creates the
        // tabs.
        Utils.overrideFonts(this, tabLayout, bs_light);
        tabLayout.setupWithViewPager(viewPager);
        // Tab selection is mirrored onto the pager explicitly; reselecting or leaving a tab does
        // nothing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Utils decides whether a banner is shown and which network serves it: "fb" in any case
        // selects the Facebook banner, any other value selects AdMob.
        if(util.isShowSingleBanner()){
            if(util.getBannerNetworkType().equalsIgnoreCase("fb")) {
                // Create a banner's ad view with a unique placement ID
                // 1. add Facebook Ad Banner
                final AdView adView = new AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
                // The banner view is added to adContainer only after an ad has loaded, replacing
                // whatever was there; on error the container is left unchanged.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                        Log.d("DEBUG","fb ad loaded");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }
                });
                // Request an ad
                adView.loadAd();
            }else{
                final com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(this);
                mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                mAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                // Same pattern as the Facebook banner: the AdMob view enters the container only on
                // load, and a failure is only logged.
                mAdView.setAdListener(new com.google.android.gms.ads.AdListener(){
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded(); Log.d("DEBUG", "admob ad loaded");
                        adContainer.removeAllViews();
                        adContainer.addView(mAdView);
                    }
                    @Override
                    public void onAdFailedToLoad(int i) {
                        Log.d("DEBUG", "admob onAdFailedToLoad"); super.onAdFailedToLoad(i);
                    }
                });
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }
        }

    }
    /**
     * Page order here fixes tab order: position 0 and 1 are MainFragment instances with arguments
     * 0 and 1, position 2 is the category list.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(MainFragment.newInstance(0), "LATEST");
        adapter.addFrag(MainFragment.newInstance(1), "BEST");
        adapter.addFrag(new CategoryFragment(), "CATEGORIES");
        viewPager.setAdapter(adapter);
    }
    /**
     * Keeps fragments and titles in two parallel lists; addFrag appends to both, so an index gives
     * a matching pair.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
        @Override
        public int getCount() {
            // The page count is fixed at three to match the three addFrag calls in setupViewPager;
            // adding or removing a page needs this value changed too.
            return 3;
        }
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Fills the drawer header from the Parse user: name, email, a round initial badge, and the
     * favourite, posted and points counts.
     */
    public void setCurUser(final ParseUser currentUser){
        ColorGenerator generator = ColorGenerator.MATERIAL;
        // ColorGenerator.MATERIAL maps the same name to the same colour, so a user's badge keeps
        // its colour across launches.
        int color2 = generator.getColor(currentUser.getString("name"));
        TextDrawable drawable2 = TextDrawable.builder()
                .buildRound(""+ currentUser.getString("name").charAt(0), color2);
        TextView username = (TextView) findViewById(R.id.username);
        username.setText(currentUser.getString("name"));
        TextView useremail = (TextView) findViewById(R.id.useremail);
        useremail.setText(currentUser.getEmail());
        username.setTypeface(Typeface.createFromAsset(getAssets(), "bs_light.otf"));
        ImageView image = (ImageView) findViewById(R.id.image_view);
        image.setImageDrawable(drawable2);
        final TextView posted = (TextView) findViewById(R.id.txtPosted);
        final TextView favorite = (TextView) findViewById(R.id.txtFav);
        final TextView points = (TextView) findViewById(R.id.txtPoints);

        // The favourite count comes from the local database and is shown even when offline; posted
        // and points need the server.
        favCount = getFavCount();
        favorite.setText(""+favCount);

        if(!util.isConnectedToInternet()){
            // if no internet connection
            posted.setText("-"); points.setText("-");
        }else {
            // Counts all rows owned by this user, verified or not; the points query runs only
            // inside its callback because the formula needs this count.
            ParseQuery<ParseObject> query = ParseQuery.getQuery("UserShayari");
            query.whereEqualTo("userID", currentUser.getObjectId());
            query.countInBackground(new CountCallback() {
                public void done(final int count, ParseException e) {
                    // a failed count shows "-", as offline, and leaves the stored counts as they were
                    if (e != null) { posted.setText("-"); points.setText("-"); return; }
                    posted.setText("" + count);
                    postCount = count;
                    //  Add Points Count
                    ParseQuery<ParseObject> query2 = ParseQuery.getQuery("UserShayari");
                    // Second count adds the isVerified filter, giving the verified subset of the
                    // first count.
                    query2.whereEqualTo("userID", currentUser.getObjectId());
                    query2.whereEqualTo("isVerified", true);
                    query2.countInBackground(new CountCallback() {
                        @Override
                        public void done(int i, ParseException e) {
                            if (e != null) { points.setText("-"); return; }
                            // Verified posts earn two points and each unverified one costs one:
                            // with 8 posts of which 5 are verified, 5*2 - (8-5) = 7.
                            pointsCount = i*2- (count-i);
                            points.setText(""+ pointsCount);
                        }
                    });
                }
            });
        }
    }


    /**
     * Each return to this screen shows a ready interstitial, preferring Facebook; clearing the
     * flag stops it showing twice, and its dismissal listener loads the next one.
     */
    protected void onResume() {
        super.onResume();
        if(isAdmobAdLoaded || isFBAdLoaded){
            if(isFBAdLoaded){
                interstitialFbAd.show();
                isFBAdLoaded = false;
            }else if(isAdmobAdLoaded){
                interstitialAdmob.show();
                isAdmobAdLoaded = false;
            }
        }
    }
    /**
     * Static, so the last press time outlives this activity instance; its start value of 0 means
     * the first press shows the toast.
     */
    private static long back_pressed;

    @Override
    public void onBackPressed() {
        // An open drawer absorbs the back press so it never exits the app directly.
        if (Drawer.isDrawerOpen(Gravity.LEFT)) {
            Drawer.closeDrawers();
        } else {
            // Exits only on a second press within 2000 ms: pressed at 10000 and again at 11500
            // exits, since 12000 > 11500; pressed again at 12500 shows the toast once more.
            if (back_pressed + 2000 > System.currentTimeMillis()) {
                super.onBackPressed();
            }
            else {
                Toast.makeText(getBaseContext(), "Press once again to exit!",
                        Toast.LENGTH_SHORT).show();
            }
            // Updated on every press outside the drawer, so each toast starts a new two-second
            // window.
            back_pressed = System.currentTimeMillis();
        }
    }
    /**
     * Set with toLoaunch only by the logout callback, telling onDrawerClosed to finish this
     * activity after starting the login screen.
     */
    public boolean isFinish = false;
    /**
     * Builds a share chooser without the system dialog: each app that handles text/plain sends
     * gets one grid cell, and a tap starts that app directly.
     */
    private BottomSheet.Builder getShareActions(BottomSheet.Builder builder, final String shareText) {
        final PackageManager pm = getPackageManager();
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        // The list is kept final because the click listener below indexes into it with the sheet
        // item id.
        final List<ResolveInfo> list = pm.queryIntentActivities(shareIntent, 0);
        for (int i = 0; i < list.size(); i++) {
            // Item ids equal list positions, so the which value received by the listener is a
            // valid index into list.
            builder.sheet(i, list.get(i).loadIcon(pm), list.get(i).loadLabel(pm));
        }
        builder.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final ActivityInfo activity = list.get(which).activityInfo;
                final ComponentName name = new ComponentName(activity.applicationInfo.packageName,
                        activity.name);
                // Cloning leaves the template intent untouched, so each tap targets only the
                // chosen component.
                final Intent newIntent = (Intent) shareIntent.clone();
                // NEW_TASK with RESET_TASK_IF_NEEDED opens the target app in its own task rather
                // than on top of this one.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                newIntent.setComponent(name);
                startActivity(newIntent);
            }
        });
        return builder;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    /**
     * The only handled item fetches older shayari; every item, handled or not, is reported as
     * consumed by returning true.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_get_old:
                getOLdfromServer();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Fetches verified shayari newer than the newest stored Item and saves them; with nothing
     * stored, it fetches from the start of the server data.
     */
    public void getFromServer(){

        if (!util.isConnectedToInternet()) {
            showNoInternetDialog();
        }else {
            pDialog.show();
            ParseQuery<ParseObject> query = ParseQuery.getQuery("UserShayari");
            // Sugar ORM find with order "Item_Time DESC" and limit "1" returns at most the single
            // newest stored item, and its time is the lower bound for the server query. With none
            // stored there is no bound.
            List<Item> listItems = Item.find(Item.class, null, null , null, "Item_Time DESC", "1" );
            if(listItems.size()>0){
                query.whereGreaterThan("createdAt", new Date(listItems.get(0).getItemTime()));
            }
            // Ascending order with a limit returns the oldest rows after the bound, so several
            // refreshes fill the gap in order: with 100 new rows and a limit of 40, rows 1 to 40
            // come first.
            query.addAscendingOrder("createdAt");
            // NETWORK_ELSE_CACHE asks the server first and falls back to Parse's cached result for
            // this query if the network call fails.
            query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
            query.whereEqualTo("isVerified",true);
            // A fast connection gets a page of 40 rows, a slower one 20.
            if(Connectivity.isConnectedFast(this)){
                query.setLimit(40);
            }else{
                query.setLimit(20);
            }
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> list, ParseException e) {
                    if (e == null && list!=null) {
                        Log.d("DEBUG", "Success call back");
                        if(list.size()>0) {
                            // Saving runs off the main thread; the progress dialog stays up until
                            // InsertList finishes and restarts the screen.
                            new InsertList(list).execute("");
                        }else{
                            pDialog.dismiss();
                            SweetAlertDialog pDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            pDialog.setTitleText("Complete");
                            pDialog.setContentText("No new shayari found, try later...");
                            pDialog.show();
                        }
                    }else{
                        // failed
                        Log.d("DEBUG", "ParseException "+e.getMessage());
                        pDialog.dismissWithAnimation();
                    }
                }
            });
        }

    }

    /**
     * Saves each fetched ParseObject as a local Item on a background thread, then restarts
     * MainActivity so the pager and its fragments are built anew.
     */
    private class InsertList extends  AsyncTask<String,Void,String> {
        List<ParseObject> temp ;
        public InsertList(List<ParseObject> arg0) { temp = arg0; }
        @Override
        protected void onPreExecute() { }
        @Override
        protected void onProgressUpdate(Void... values) { }
        @Override
        protected String doInBackground(String... params) {
            for(int i=0 ; i< temp.size(); i++){
                ParseObject po = temp.get(i);
                // Copies id, text, name, status, creation time in milliseconds, the best flag, the
                // verified flag and the type id; the seventh argument is false for every fetched
                // row.
                Item item = new Item(po.getObjectId(),po.getString("shayariText"), po.getString("name"), po.getString("status"), po.getCreatedAt().getTime(), po.getBoolean("isBest"), false, po.getBoolean("isVerified"),po.getInt("shayariTypeId") );
                item.save();
            }
            return "Executed";
        }
        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so the shared progress dialog can be dismissed before a new
            // MainActivity starts and this one finishes.
            pDialog.dismissWithAnimation();
            startActivity(new Intent(MainActivity.this, MainActivity.class));
            finish();
        }
    }

    /**
     * A local dialog shadows the shared pDialog field, so showing it leaves the progress dialog
     * untouched.
     */
    void showNoInternetDialog(){
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        pDialog.setTitleText("No Internet");
        pDialog.setContentText("Please enable Internet connection and then try again");
        pDialog.setCancelable(false);
        pDialog.setCustomImage(R.drawable.icon_no_internet_dialog);
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        });
        pDialog.show();
    }

    /**
     * Counts stored Items whose is_Fav column equals 1; the matching rows are all loaded and only
     * their number is kept.
     */
    private int getFavCount(){
        List<Item> items = Select.from(Item.class).where(Condition.prop("is_Fav").eq(1)).list();
        return items.size();
    }

    /**
     * This method will find old shayari, which are older than oldest shayari, stored in local database
     * */
    private void getOLdfromServer() {
        if (!util.isConnectedToInternet()) {
            showNoInternetDialog();
        }else {
            pDialog.show();
            // Mirror of getFromServer for the other end of the range: it fetches verified rows
            // created before the oldest stored Item.
            ParseQuery<ParseObject> query = ParseQuery.getQuery("UserShayari");
            // The same lookup in ascending order gives the oldest stored item, whose time becomes
            // the upper bound for the server query. With none stored there is no bound.
            List<Item> listItems = Item.find(Item.class, null, null , null, "Item_Time ASC", "1" );
            if(listItems.size()>0){
                query.whereLessThan("createdAt", new Date(listItems.get(0).getItemTime()));
            }
            // Descending order with a limit returns the rows just before the bound, newest first,
            // so repeated calls walk further back in time.
            query.addDescendingOrder("createdAt");
            query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
            query.whereEqualTo("isVerified", true);
            // Older pages are larger: 60 rows on a fast connection, 30 otherwise.
            if(Connectivity.isConnectedFast(this)){
                query.setLimit(60);
            }else{
                query.setLimit(30);
            }
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> list, ParseException e) {
                    if (e == null && list!=null) {
                        Log.d("DEBUG", "Success call back");
                        if(list.size()>0) {
                            new InsertList(list).execute("");
                        }else{
                            pDialog.dismiss();
                            SweetAlertDialog pDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            pDialog.setTitleText("Complete");
                            pDialog.setContentText("No new shayari found, try later...");
                            pDialog.show();
                        }
                    }else{
                        // failed
                        Log.d("DEBUG", "ParseException "+e.getMessage());
                        pDialog.dismissWithAnimation();
                    }
                }
            });
        }
    }



    /**
     * ########################### ADMOB and FB Interstitial Ad Handling ###########################
     * */

    private com.facebook.ads.InterstitialAd interstitialFbAd;
    private InterstitialAd interstitialAdmob;
    /**
     * Set true by a load callback and cleared by a failure or by onResume when the ad is shown, so
     * each loaded ad is displayed once.
     */
    private boolean isAdmobAdLoaded = false, isFBAdLoaded = false;
    /**
     * Counts interstitial failures on either network for this activity instance; fallbacks stop
     * once it reaches 3.
     */
    int adFailCounter  = 0;

    /**
     * Loads a Facebook interstitial; a load failure falls back to AdMob, and a dismissal loads the
     * next ad through loadAd.
     */
    void loadFBAd() {
        // 2. add Facebook Ad Interstitial
        interstitialFbAd = new com.facebook.ads.InterstitialAd(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
        interstitialFbAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                isFBAdLoaded = false;
                adFailCounter++;
                // Failures alternate networks until the third: Facebook fails (1), AdMob is tried
                // and fails (2), Facebook is tried and fails (3), and no further fallback happens.
                if(adFailCounter<3) {
                    loadAdmobAd();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                isFBAdLoaded = true;
            }
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Chaining the next load from dismissal keeps one ad ready for the next onResume.
                loadAd();
            }
        });
        interstitialFbAd.loadAd();
    }

    /**
     * AdMob counterpart of loadFBAd, sharing adFailCounter so fallbacks between the two networks
     * stay bounded.
     */
    void loadAdmobAd(){
        // 1. add Admob Ad Interstitial
        interstitialAdmob = new InterstitialAd(this);
        interstitialAdmob.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAdmob.setAdListener(new com.google.android.gms.ads.AdListener(){
            @Override
            public void onAdFailedToLoad(int i) {
                Log.d("DEBUG", "onAdFailedToLoad");
                super.onAdFailedToLoad(i);
                // A failure clears the ready flag and falls back to Facebook while fewer than
                // three failures have occurred.
                isAdmobAdLoaded = false;adFailCounter++;
                if(adFailCounter<3) {
                    loadFBAd();
                }
            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                isAdmobAdLoaded = true;
            }
            @Override
            public void onAdClosed() {
                // Closing the ad requests a new one from whichever network Utils currently names.
                super.onAdClosed();
                loadAd();
            }
        });
        interstitialAdmob.loadAd(adRequest);
    }

    /**
     * Picks the interstitial network from Utils: "fb" in any case selects Facebook, any other
     * value selects AdMob.
     */
    private void loadAd() {
        if(util.getAdNetworkType().equalsIgnoreCase("fb")) {
            loadFBAd();
        }else{
            loadAdmobAd();
        }
    }
    /**
     * ########################### END ADMOB and FB Interstitial Ad Handling ###########################
     * */

    /**
     * Shows a custom dialog with the given text and a button that opens the app's store page
     * */
    void showDialog(String txt) {
        // The dialog cannot be dismissed by touching outside or pressing back; only its two
        // buttons close it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.rate_dialog);

        // The window is stretched to full width, centred, and dims the screen behind it; the
        // dialog layout is set first so these attributes apply to it.
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.CENTER;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        // set the custom dialog components - text and two buttons
        TextView text = (TextView) dialog.findViewById(R.id.dialogText);
        text.setText(txt);
        TextView btnDismiss = (TextView) dialog.findViewById(R.id.later);
        TextView btnOk = (TextView) dialog.findViewById(R.id.now);

        // add click listener for buttons
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Unlike the drawer's rate entry, this starts at once, so a missing store app is
                // caught as ActivityNotFoundException and the web page opens instead.
                dialog.dismiss();
                String appPackageName = getPackageName();
                Intent toLoaunch;
                try {
                    toLoaunch = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                    startActivity(toLoaunch);
                } catch (android.content.ActivityNotFoundException anfe) {
                    toLoaunch = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                    startActivity(toLoaunch);
                }
            }
        });
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
