/*
 * Lets a signed-in user submit a new shayari for review. onCreate first calls setType to build the
 * category lists, then wires the spinner adapter, which is backed by the list that setType fills.
 * The spinner listener keeps the chosen category name and id in shTyp and shId. The post button
 * reads those fields, checks the text, the category and connectivity, then saves a "UserShayari"
 * record in the background. One progress dialog, held in pDialog, is shown while saving and is
 * then turned into a success or error alert by the save callback.
 */
package com.torvolor.hindishayari;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torvolor.hindishayari.model.ShayariType;
import com.torvolor.hindishayari.util.Utils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

public class PostActivity extends AppCompatActivity {

    private EditText text;
    Button post;
    private TextView txtPost;
    private Spinner spinner1;
    /**
     * Holds the spinner's display text once a selection is reported, such as "Pyar/Love", so this
     * initial value is replaced by whatever the spinner reports.
     */
    public String shTyp = "love";
    /**
     * Mirrors the ShayariType id of the selected entry. -1 means the placeholder or no selection,
     * and posting is refused while it is negative.
     */
    public int shId = -1;
    ParseUser currentUser;
    SweetAlertDialog pDialog;
    /**
     * labels and list are filled in parallel by setType, so index p in list (the text the spinner
     * shows) names the same category as labels.get(p).
     */
    public List<ShayariType> labels;
    ArrayAdapter<String> dataAdapter;
    List<String> list;
    Utils utl;
    private Typeface bs_light;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        // Must run before the adapter below is created, because list stays null until setType
        // fills it.
        setType();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar just installed by setSupportActionBar, which is
        // what lets the up arrow be enabled.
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


        // utl is kept for the connectivity check that the post handler makes before saving.
        utl = new Utils(this);
        bs_light = Typeface.createFromAsset(getAssets(), "bs_light.otf");
        text = (EditText) findViewById(R.id.text);
        post = (Button) findViewById(R.id.post);
        txtPost = (TextView) findViewById(R.id.txtPost);
        txtPost.setTypeface(bs_light);
        spinner1 = (Spinner) findViewById(R.id.spinner1);

        // The adapter and both listeners are attached only when a user is signed in. With no
        // current user the spinner stays empty and tapping post does nothing.
        currentUser = ParseUser.getCurrentUser();
        if (currentUser != null) {
            dataAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, list);
            dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            spinner1.setAdapter(dataAdapter);

            spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                           long arg3) {

                    Log.d("DEBUG", "" + arg0.getItemAtPosition(arg2).toString());

                    // Example: choosing position 1 gives shTyp "Pyar/Love" and shId 0, while
                    // position 0 gives the placeholder text and shId -1.
                    shTyp = arg0.getItemAtPosition(arg2).toString();
                    shId = labels.get(arg2).getId();

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                    shTyp = null;
                    shId = -1;
                }
            });
            post.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    final String sh = text.getText().toString();
                    // Checks run in order. Empty text shakes the text box, then a missing category
                    // shakes the spinner, then lack of connectivity shows a dialog. Nothing is
                    // sent unless all three pass.
                    if (Utils.isEditTextEmpty(text)) {
                        YoYo.with(Techniques.Tada)
                                .duration(700)
                                .playOn(text);
                    } else {
                        if (shId < 0) {
                            YoYo.with(Techniques.Tada)
                                    .duration(700)
                                    .playOn(spinner1);
                        } else {
                            if (!utl.isConnectedToInternet()) {
                                showNoInternetDialog();
                            } else {
                                // The dialog cannot be cancelled, so the user cannot dismiss it
                                // while the save runs. The callback later reuses this same
                                // instance and changes its type instead of opening a new dialog.
                                pDialog = new SweetAlertDialog(PostActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                                pDialog.getProgressHelper().setBarColor(Color.parseColor("#ff4444"));
                                pDialog.setTitleText("Posting...");
                                pDialog.setCancelable(false);
                                pDialog.show();

                                // The record copies the author's name, email and object id from
                                // the current user and stores both the category name and its
                                // numeric id. Every new post starts unverified with status
                                // "Verification Pending".
                                ParseObject po = new ParseObject("UserShayari");
                                po.put("shayariText", sh);
                                po.put("name", currentUser.get("name"));
                                po.put("email", currentUser.getEmail());
                                po.put("userID", currentUser.getObjectId());
                                po.put("shayariType", shTyp);
                                po.put("shayariTypeId", shId);
                                po.put("isVerified", false);
                                po.put("status", "Verification Pending");

                                po.saveInBackground(new SaveCallback() {

                                    @Override
                                    public void done(ParseException arg0) {
                                        if (arg0 == null) {
                                            // Once the post is saved, the user's postCount is
                                            // incremented and saved. Its result is only logged.
                                            currentUser.increment("postCount");
                                            currentUser.saveInBackground(new SaveCallback() {
                                                @Override
                                                public void done(ParseException arg0) {
                                                    Log.d("DEBUG", "save call back");
                                                }
                                            });
                                            // The box is cleared only on success, so the text is
                                            // still there for a retry when saving fails.
                                            text.setText("");
                                            pDialog.setTitleText("Posted successfully!")
                                                    .setContentText("Please wait for some time. We will Verify it and then it will be Updated Here")
                                                    .setConfirmText("OK")
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                            sweetAlertDialog.dismissWithAnimation();
                                                        }
                                                    })
                                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                        } else {
                                            // On failure the server's message is shown in the same
                                            // dialog, and the text box is left as it was.
                                            pDialog.setTitleText("Ooops!")
                                                    .setContentText("" + arg0.getMessage())
                                                    .setConfirmText("OK")
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                            sweetAlertDialog.dismissWithAnimation();
                                                        }
                                                    })
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                        }
                                    }
                                });
                            }
                        }
                    }


                }
            });
        }

    }

    /**
     * Builds 21 categories: the placeholder with id -1, then ids 0 to 19, so each id equals its
     * position minus one. Only the names are copied into list for the spinner. labels keeps the
     * full objects so the selection listener can read the id by position.
     */
    private void setType() {
        labels = new ArrayList<>();
        list = new ArrayList<>();

        labels.add(new ShayariType(-1, "Tap to Select Shayari Type", getResources().getDrawable(R.drawable.ic_launcher)));
        labels.add(new ShayariType(0, "Pyar/Love", getResources().getDrawable(R.drawable.love)));
        labels.add(new ShayariType(1, "Bewafaa", getResources().getDrawable(R.drawable.bewafaa)));
        labels.add(new ShayariType(2, "Sad", getResources().getDrawable(R.drawable.ic_type_heartbreak)));
        labels.add(new ShayariType(3, "Dosti/Friendship", getResources().getDrawable(R.drawable.dosti)));
        labels.add(new ShayariType(4, "Dard", getResources().getDrawable(R.drawable.dard)));
        labels.add(new ShayariType(5, "Attitude", getResources().getDrawable(R.drawable.attitude)));
        labels.add(new ShayariType(6, "Gazal", getResources().getDrawable(R.drawable.gazal)));
        labels.add(new ShayariType(7, "Intzaar", getResources().getDrawable(R.drawable.intzar)));
        labels.add(new ShayariType(8, "Judai", getResources().getDrawable(R.drawable.judai)));
        labels.add(new ShayariType(9, "Inspire", getResources().getDrawable(R.drawable.inspire)));
        labels.add(new ShayariType(10, "Funny", getResources().getDrawable(R.drawable.funny)));
        labels.add(new ShayariType(11, "Yaad", getResources().getDrawable(R.drawable.ic_type_heartbreak)));
        labels.add(new ShayariType(12, "Miss You", getResources().getDrawable(R.drawable.ic_type_heartbreak)));
        labels.add(new ShayariType(13, "Good Morning", getResources().getDrawable(R.drawable.gm)));
        labels.add(new ShayariType(14, "Good Night", getResources().getDrawable(R.drawable.gn)));
        labels.add(new ShayariType(15, "Happy Janmashtami", getResources().getDrawable(R.drawable.ic_type_heartbreak)));
        labels.add(new ShayariType(16, "Happy Diwali", getResources().getDrawable(R.drawable.ic_type_heartbreak)));
        labels.add(new ShayariType(17, "Eid Mubarak", getResources().getDrawable(R.drawable.ic_type_heartbreak)));
        labels.add(new ShayariType(18, "Mom Special", getResources().getDrawable(R.drawable.ic_type_heartbreak)));
        labels.add(new ShayariType(19, "Other", getResources().getDrawable(R.drawable.other)));

        for (int i = 0; i < labels.size(); i++) {
            list.add(labels.get(i).getName());
        }
    }

    /**
     * Shows a separate alert held in a local variable, so the progress dialog field is untouched.
     * The alert cannot be cancelled and closes only through its confirm button.
     */
    void showNoInternetDialog() {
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
}
