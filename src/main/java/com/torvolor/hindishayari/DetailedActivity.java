/*
 * Shows the items of the shared Utils.itemList as swipeable pages. It starts at the position
 * passed in the "index" intent extra and may load one banner ad below the pages. The field index
 * tracks the visible page: setPage uses it at startup and onPageSelected updates it on each swipe.
 * The favorite, copy, send and share buttons all act on Utils.itemList.get(index) when clicked.
 * The pager adapter reads Utils.itemList directly, so whoever starts this activity must fill that
 * list first, as FavoriteActivity does.
 */
package com.torvolor.hindishayari;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvolor.hindishayari.model.Item;
import com.torvolor.hindishayari.util.OutlineContainer;
import com.torvolor.hindishayari.util.Utils;
import com.cocosw.bottomsheet.BottomSheet;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

public class DetailedActivity extends AppCompatActivity {

    JazzyViewPager pager;
    Typeface Pacifico;
    /**
     * Position in Utils.itemList of the item on screen. It is 0 when the intent has no extras and
     * is overwritten by onPageSelected on each swipe.
     */
    public int index=0;
    private Toolbar toolbar;
    ImageView favorite, copy, whatsapp,share;
    TextView titleText;
    public String type = "Shayari";
    Typeface bs_light;
    /**
     * Receives the banner only after an ad has loaded. Until then it keeps whatever the layout put
     * in it.
     */
    LinearLayout adContainer;
    Utils util;
    private BottomSheet sheet;
    /**
     * At most one of these two banners is created, chosen in onCreate by getBannerNetworkType.
     * onDestroy releases whichever one is non-null.
     */
    private AdView adView;
    private com.google.android.gms.ads.AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        util = new Utils(this);
        // Without extras the activity opens on the first item, because index keeps its default of
        // 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            index = extras.getInt("index");
        }
        // setupViews calls setContentView, so it has to run before the findViewById for
        // adContainer below.
        setupViews();

        adContainer = (LinearLayout) findViewById(R.id.adContainer);
        // A banner is requested only when Utils reports that a single banner should be shown. The
        // network string "fb", in any letter case, picks the Facebook banner and every other value
        // picks AdMob.
        if (util.isShowSingleBanner()) {
            if (util.getBannerNetworkType().equalsIgnoreCase("fb")) {
                adView = new AdView(this, "YOUR_FB_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
                AdListener adListener = new AdListener() {

                    @Override
                    public void onError(Ad arg0, AdError arg1) {
                    }

                    @Override
                    public void onAdLoaded(Ad arg0) {
                        // Clearing the container before adding the loaded view leaves it with
                        // exactly one child, even if the ad loads more than once.
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                        Log.d("DEBUG", "fb ad loaded");

                    }

                    @Override
                    public void onAdClicked(Ad arg0) {

                    }
                };
                adView.setAdListener(adListener);

                // Request an ad
                adView.loadAd();
            } else {
                mAdView = new com.google.android.gms.ads.AdView(this);
                mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                // SMART_BANNER lets AdMob size the banner to the screen width.
                mAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);

                mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.d("DEBUG", "admob ad loaded");
                        // Same load-then-insert pattern as the Facebook branch, so a failed AdMob
                        // request only logs and leaves the container as it was.
                        adContainer.removeAllViews();
                        adContainer.addView(mAdView);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.d("DEBUG", "admob onAdFailedToLoad");
                        super.onAdFailedToLoad(errorCode);
                    }
                });
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                mAdView.loadAd(adRequest);
            }
        }
    }

    private void setupViews() {

        // The layout must be set first so that every findViewById below finds its view.
        setContentView(R.layout.activity_detailed);
        Pacifico = Typeface.createFromAsset(getAssets(), "Pacifico.ttf");
        bs_light = Typeface.createFromAsset(getAssets(), "bs_light.otf");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) findViewById(R.id.toolbar_title);
        favorite = (ImageView) findViewById(R.id.imgFavorite);
        copy=(ImageView) findViewById(R.id.imgCopy);
        whatsapp=(ImageView) findViewById(R.id.imgWhatsapp);
        share=(ImageView) findViewById(R.id.imgShare);
        pager = (JazzyViewPager) findViewById(R.id.viewPager);
        pager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
        pager.setAdapter(new MyPagerAdapter());
        // Keeps one page on each side of the current one instantiated, so a neighbour is ready
        // when the user swipes.
        pager.setOffscreenPageLimit(1);
        pager.setPageMargin(30);
        // setPage only needs favorite, titleText and pager, which are bound above, so it can run
        // before the toolbar becomes the action bar.
        setPage(index);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the current flag and flips it. The branch below sets the same new value
                // again, persists the Item with save() and animates the icon to match, so the next
                // page visit reads the updated state.
                boolean fav = Utils.itemList.get(index).isFav();
                Utils.itemList.get(index).setFav(!fav);

                if (fav) {
                    Utils.itemList.get(index).setFav(false);
                    Utils.itemList.get(index).save();
                    animateFavImag(false);
                    Log.d("DEBUG", "fav removed");
                } else {
                    Utils.itemList.get(index).setFav(true);
                    Utils.itemList.get(index).save();
                    animateFavImag(true);
                    Log.d("DEBUG", "fav added");
                }
            }
        });

        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The copied text is the item text, a blank line and a "shared by" line with the
                // app's short URL. The send and share buttons build the same message.
                boolean copySucess = copyToClipboard(DetailedActivity.this, Utils.itemList.get(index).getItemText() + "\n\nshared by " +util.getShortAppUrl());
                if (copySucess) {
                    Toast.makeText(DetailedActivity.this, "Shayari copied successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DetailedActivity.this, "Oops, Shayari did not copied successfully, try later", Toast.LENGTH_SHORT).show();
                }

            }
        });

        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, Utils.itemList.get(index).getItemText() + "\n\nshared by " + util.getShortAppUrl());
                sendIntent.setType("text/plain");
                // Restricts the plain-text send to that one package instead of letting the system
                // offer a choice.
                sendIntent.setPackage("com.whatsapp");
                startActivity(sendIntent);
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new bottom sheet is built on each click, so it carries the current item's text
                // and the share targets installed right now.
                sheet = getShareActions(new BottomSheet.Builder(DetailedActivity.this).grid().title("Share Shayari"), Utils.itemList.get(index).getItemText() + "\n\nshared by " + util.getShortAppUrl()).build();
                sheet.show();
            }
        });

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d("DEBUG", "page selected " + position);
                // Keeping index in step here is what makes the buttons act on the visible page
                // rather than the starting one.
                index = position;
                Item temp = Utils.itemList.get(index);
                // Repeats setPage's icon and title refresh, because a swipe changes the page
                // without going through setPage.
                if (temp.isFav())
                    favorite.setImageResource(R.drawable.ic_favor_filed);
                else
                    favorite.setImageResource(R.drawable.ic_favor_empty);
                titleText.setText(temp.getItemPostedBy());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Flips the favorite icon like a card. The first 300 ms animation turns it from 0 to 90
     * degrees around the Y axis, where it is edge-on. The icon chosen by isFav is swapped in
     * onAnimationEnd, then a second 300 ms animation turns it from 90 to 180 degrees, about 600 ms
     * in all.
     */
    protected void animateFavImag(final boolean isFav) {
        final ObjectAnimator animation = ObjectAnimator.ofFloat(favorite, "rotationY", 0.0f, 90f);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {

            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                if (isFav)
                    favorite.setImageResource(R.drawable.ic_favor_filed);
                else
                    favorite.setImageResource(R.drawable.ic_favor_empty);

                // The second half starts only from the first half's end callback, so the image
                // change always happens while the icon is edge-on.
                ObjectAnimator animation2 = ObjectAnimator.ofFloat(favorite, "rotationY", 90.0f, 180f);
                animation2.setDuration(300);
                animation2.setInterpolator(new AccelerateDecelerateInterpolator());
                animation2.start();
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

        });
        animation.start();
    }

    /**
     * Sets the favorite icon and toolbar title from the item at index and moves the pager there.
     * index must be a valid position in Utils.itemList.
     */
    void setPage(int index) {
        Item temp = Utils.itemList.get(index);
        if (temp.isFav())
            favorite.setImageResource(R.drawable.ic_favor_filed);
        else
            favorite.setImageResource(R.drawable.ic_favor_empty);
        titleText.setText(temp.getItemPostedBy());
        pager.setCurrentItem(index);
    }

    /**
     * Adds one grid entry for each activity that can handle a plain-text ACTION_SEND, using the
     * list position as the entry id. The click listener can then map which straight back to
     * list.get(which).
     */
    private BottomSheet.Builder getShareActions(BottomSheet.Builder builder, final String message) {
        final PackageManager pm = getPackageManager();
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        final List<ResolveInfo> list = pm.queryIntentActivities(shareIntent, 0);
        for (int i = 0; i < list.size(); i++) {
            builder.sheet(i, list.get(i).loadIcon(pm), list.get(i).loadLabel(pm));
        }

        builder.listener(new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                final ResolveInfo res = list.get(which);
                final ActivityInfo activity = res.activityInfo;
                final ComponentName name = new ComponentName(
                        activity.applicationInfo.packageName, activity.name);
                // Cloning on each pick leaves shareIntent unchanged for later picks. The explicit
                // component sends the text to the chosen activity with no system chooser in
                // between.
                final Intent newIntent = (Intent) shareIntent.clone();
                newIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                newIntent.setComponent(name);
                startActivity(newIntent);
            }
        });
        return builder;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds one page per entry of Utils.itemList, each inflated from single_fragment and showing
     * the item's text.
     */
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return Utils.itemList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = LayoutInflater.from(DetailedActivity.this).inflate(
                    R.layout.single_fragment, container, false);
            TextView tv = (TextView) v.findViewById(R.id.textView);
            tv.setText(Utils.itemList.get(position).getItemText());
            container.addView(v, ViewPager.LayoutParams.MATCH_PARENT,
                    ViewPager.LayoutParams.MATCH_PARENT);
            // Registers the page with the pager by position. destroyItem later removes the view
            // looked up by that position rather than the obj argument it is given.
            pager.setObjectForPosition(v, position);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            container.removeView(pager.findViewFromObject(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Pages may be wrapped in an OutlineContainer, so for a wrapper its first child is
            // what gets compared with the page object.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == obj;
            } else {
                return view == obj;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Ad views are destroyed before super.onDestroy. Either may be null when no banner was
        // requested or the other network was used.
        if (adView != null) {
            adView.destroy();
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Makes v visible after delay milliseconds and then plays technique tc for duration
     * milliseconds. The no-argument Handler binds to the calling thread's Looper, so this has to
     * be called from a thread that has one, such as the main thread.
     */
    void animateView(final View v, long delay, final Techniques tc,
                     final long duration) {
        Handler temp = new Handler();
        temp.postDelayed(new Runnable() {

            @Override
            public void run() {
                v.setVisibility(View.VISIBLE);
                YoYo.with(tc).duration(duration).playOn(v);
            }
        }, delay);

    }

    /**
     * Puts text on the clipboard, using the old text clipboard below Honeycomb and ClipData from
     * Honeycomb on. Any exception, including one from a null clipboard service, makes it return
     * false so the caller shows the failure toast.
     */
    public boolean copyToClipboard(Context context, String text) {
        try {

            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {

                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            } else {

                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData
                        .newPlainText("Shayari", text);
                clipboard.setPrimaryClip(clip);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }


}
