/*
 * Shows the signed-in user's profile and lets them change their name and email. onCreate sets up
 * the toolbar and then calls setCurUser. setCurUser reads the current Parse user to fill the
 * avatar, header texts, counters and edit fields, and attaches the update handler. That handler
 * runs fieldValidat first and only then saves the changed user in the background, reusing one
 * progress dialog to report the result.
 */
package com.torvolor.hindishayari;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.torvolor.hindishayari.util.Utils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

public class ProfileActivity extends AppCompatActivity {
    RelativeLayout editLayout;
    Button update;
    EditText email;
    ParseUser currentUser;
    EditText name;
    SweetAlertDialog pDialog;

    Typeface Pacifico, bs_light;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        name = (EditText) findViewById(R.id.name);
        email = (EditText) findViewById(R.id.email);
        update = (Button) findViewById(R.id.update);
        editLayout = (RelativeLayout) findViewById(R.id.editLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        Pacifico = Typeface.createFromAsset(getAssets(), "Pacifico.ttf");
        bs_light = Typeface.createFromAsset(getAssets(), "bs_light.otf");
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Setting Navigation Icon
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        //Setting Navigation Click Listner
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setCurUser();
    }

    /**
     * Assumes a signed-in user whose "name" is non-empty, because the first character of the name
     * builds the round avatar.
     */
    public void setCurUser() {
        currentUser = ParseUser.getCurrentUser();

        //TEXT DRAWABLE MAKING

        ColorGenerator generator = ColorGenerator.MATERIAL;
        // The colour is picked from the name, so the same name gets the same avatar colour each
        // time.
        int color2 = generator.getColor(currentUser.getString("name"));
        // Example: a name beginning with K produces a round badge showing K in the colour chosen
        // above.
        TextDrawable drawable1 = TextDrawable.builder()
                .buildRound("" + currentUser.getString("name").charAt(0), color2);

        Log.d("DEBUG", " points " + currentUser.getInt("points") + " posted " + currentUser.getInt("postCount")
                + " open count " + currentUser.getInt("openCount"));


        TextView txtheading = (TextView) findViewById(R.id.username);
        txtheading.setText(currentUser.getString("name"));

        TextView useremail = (TextView) findViewById(R.id.useremail);
        useremail.setText(currentUser.getEmail());
        txtheading.setTypeface(Typeface.createFromAsset(getAssets(), "bs_light.otf"));

        ImageView imageView = (ImageView) findViewById(R.id.image_view);
        imageView.setImageDrawable(drawable1);

        TextView tposted = (TextView) findViewById(R.id.txtPosted);
        TextView tfav = (TextView) findViewById(R.id.txtFav);
        TextView tpoints = (TextView) findViewById(R.id.txtPoints);

        // These counters come from static fields on MainActivity, not from the user fields logged
        // above, so they show whatever MainActivity last stored.
        tposted.setText("" + MainActivity.postCount);
        tpoints.setText("" + MainActivity.pointsCount);
        tfav.setText("" + MainActivity.favCount);

        name.setText(currentUser.getString("name"));
        email.setText(currentUser.getEmail());

        // The edit form appears 200 ms after setup and slides up over 500 ms.
        animateView(editLayout, 200, Techniques.SlideInUp, 500);
        update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The user object is changed only when validation passes, so an empty field leaves
                // it untouched.
                if (fieldValidat()) {
                    pDialog = new SweetAlertDialog(ProfileActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#ff4444"));
                    pDialog.setTitleText("Updating...");
                    pDialog.setCancelable(false);
                    pDialog.show();


                    // Email and name are set on the user together and sent in one background save.
                    // The email is also the username, as registration sets it.
                    currentUser.setEmail(email.getText().toString());
                    currentUser.setUsername(email.getText().toString());
                    currentUser.put("name", name.getText().toString());

                    currentUser.saveInBackground(new SaveCallback() {

                        @Override
                        public void done(ParseException arg0) {
                            // In both outcomes the progress dialog itself changes into a success
                            // or error alert. No confirm listener is set here.
                            if (arg0 == null) {
                                pDialog.setTitleText("Successed!")
                                        .setContentText("Your profile updated successfully.")
                                        .setConfirmText("OK")
                                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            } else {
                                pDialog.setTitleText("Ooops!")
                                        .setContentText("" + arg0.getMessage())
                                        .setConfirmText("OK")
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            }
                        }
                    });


                }
            }
        });
    }

    /**
     * Returns true only when both name and email are non-empty. Otherwise it checks name before
     * email, shakes the first empty field for 800 ms and returns false.
     */
    protected boolean fieldValidat() {
        boolean cmp = false;
        if (Utils.isEditTextEmpty(name)) {
            YoYo.with(Techniques.Tada)
                    .duration(800)
                    .playOn(name);
        } else if (Utils.isEditTextEmpty(email)) {
            YoYo.with(Techniques.Tada)
                    .duration(800)
                    .playOn(email);

        } else {
            cmp = true;
        }
        return cmp;
    }

    /**
     * Posts a Runnable to a Handler on the calling thread. After wait milliseconds the Runnable
     * makes the view visible and plays the animation for dur milliseconds.
     */
    void animateView(final View v, long wait, final Techniques tc, final long dur) {

        final Handler temp = new Handler();
        temp.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setVisibility(View.VISIBLE);
                YoYo.with(tc).duration(dur).playOn(v);
            }
        }, wait);
    }
}
