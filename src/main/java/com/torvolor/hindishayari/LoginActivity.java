/*
 * Runs the sign-in screen. It staggers view animations into place, checks that the email and
 * password fields are non-empty, and logs in with Parse in the background behind a progress dialog
 * that turns into an error dialog on failure. On success it links the Parse installation and user
 * to each other, opens MainActivity and finishes itself. A bottom-anchored dialog requests a
 * password reset email, and the register link opens RegisterActivity.
 */
package com.torvolor.hindishayari;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torvolor.hindishayari.util.Utils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;

public class LoginActivity extends Activity {
    /**
     * Assigned this in every onCreate, so it holds the most recently created LoginActivity and is
     * readable from anywhere as LoginActivity.fa.
     */
    public static Activity fa;
    /**
     * Shared by the login and reset flows; each flow creates a fresh dialog, and its callback then
     * changes that same dialog into a success or error alert.
     */
    SweetAlertDialog pDialog;

    Utils utl;
    ImageView imgRead,imgShare,imgPost;
    TextView read,share,post;
    TextView forgot;
    TextView register;
    EditText pass;
    EditText email;
    RelativeLayout upper,orLayout,emailLayout,passLayout;
    LinearLayout lower;
    Button login;
    LinearLayout highlight;
    /**
     * The forgot-password dialog; openDialog builds a new one on every tap.
     */
    Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fa = this;
        utl = new Utils(this);
        setContentView(R.layout.activity_login);
        upper = (RelativeLayout) findViewById(R.id.upper);
        lower = (LinearLayout) findViewById(R.id.lower);
        highlight = (LinearLayout) findViewById(R.id.highlight);

        pass = (EditText) findViewById(R.id.pass);
        email = (EditText) findViewById(R.id.email);
        login = (Button) findViewById(R.id.login);

        imgRead = (ImageView) findViewById(R.id.imgRead);
        imgShare = (ImageView) findViewById(R.id.imgShare);
        imgPost = (ImageView) findViewById(R.id.imgPost);

        read = (TextView) findViewById(R.id.read);
        share = (TextView) findViewById(R.id.share);
        post = (TextView) findViewById(R.id.post);
        forgot = (TextView) findViewById(R.id.forgot);
        register = (TextView) findViewById(R.id.register);

        orLayout = (RelativeLayout) findViewById(R.id.orLayout);
        emailLayout = (RelativeLayout) findViewById(R.id.emailLayout);
        passLayout = (RelativeLayout) findViewById(R.id.passlayout);

        Utils.overrideFonts(this, highlight, Typeface.createFromAsset(getAssets(), "bs_light.otf"));



        email.requestFocus();

        // animateView makes each view visible at its delay, giving a timeline: icons and captions
        // at 200 ms, fields at 900 ms, the login button and "or" row at 1400 ms, and the forgot
        // and register links at 2100 ms.
        animateView(imgRead,200,Techniques.FlipInX,700);
        animateView(imgShare,200,Techniques.FlipInX,700);
        animateView(imgPost,200,Techniques.FlipInX,700);
        animateView(read,200,Techniques.FadeIn,700);
        animateView(share,200,Techniques.FadeIn,700);
        animateView(post,200,Techniques.FadeIn,700);
        animateView(emailLayout,900,Techniques.SlideInLeft,700);
        animateView(passLayout,900,Techniques.SlideInRight,700);
        animateView(login,1400,Techniques.SlideInUp,700);
        animateView(orLayout,1400,Techniques.SlideInUp,500);
        animateView(forgot,2100,Techniques.FadeIn,300);
        animateView(register,2100,Techniques.FadeIn,300);
        // A second animation on register at the same delay; it is posted after the FadeIn, so the
        // handler runs it right after and Tada plays on the same view.
        animateView(register,2100,Techniques.Tada,500);

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this,RegisterActivity.class);
                startActivity(i);
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeds only when both fields contain text; otherwise fieldValidat has already
                // shaken the first empty field.
                if(fieldValidat()){
                    pDialog = new SweetAlertDialog(
                            LoginActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#ff4444"));
                    pDialog.setTitleText("Loging...");
                    pDialog.setCancelable(false);
                    pDialog.show();

                    // The email text is sent as the username, and neither value is trimmed.
                    ParseUser.logInInBackground(email.getText().toString(), pass.getText().toString(), new LogInCallback() {
                        @Override
                        public void done(ParseUser parseUser, ParseException e) {
                            // Success is judged by a non-null user; otherwise e supplies the
                            // message, and the + "" turns a null message into the text "null"
                            // rather than failing.
                            if (parseUser != null) {
                                pDialog.dismiss();
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                // Called before leaving, while ParseUser.getCurrentUser() returns
                                // the user just logged in, which linkUserInstallation depends on.
                                linkUserInstallation();
                                startActivity(intent);
                                // Finishing removes the login screen from the back stack, so Back
                                // from MainActivity does not return here.
                                finish();
                            } else {
                                // The same progress dialog is changed in place into an error alert
                                // whose OK button closes it with an animation.
                                pDialog.setTitleText("Ooops!")
                                        .setContentText(e.getMessage()+"")
                                        .setConfirmText("OK")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                            }
                                        })
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            }
                        } });




                }

            }
        });

        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog();
            }
        });
    }

    /**
     * Posts to a new Handler on the calling thread's looper, the main thread when called from
     * onCreate; after delay ms it makes v visible and plays the technique for duration ms. Each
     * delay counts from the moment of the call, not from the previous animation.
     */
    void animateView(final View v, long delay, final Techniques tc, final long duration){
        Handler temp = new Handler();
        temp.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setVisibility(View.VISIBLE);
                YoYo.with(tc).duration(duration).playOn(v);
            }
        },delay);
    }
    /**
     * Checks email before password and stops at the first empty field, so with both empty only
     * emailLayout shakes and the result is false.
     */
    protected boolean fieldValidat() {
        boolean valid = true;
        if (Utils.isEditTextEmpty(email)) {
            valid = false;
            YoYo.with(Techniques.Tada).duration(800).playOn(emailLayout);
        }else if (Utils.isEditTextEmpty(pass)) {
            valid = false;
            YoYo.with(Techniques.Tada).duration(800).playOn(passLayout);
        }
        return valid;
    }
    /**
     * Builds a titleless dialog with a transparent background, full width, wrapped height and
     * bottom gravity, using the DialogAnimation style for window animations.
     */
    private void openDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.setContentView(R.layout.forgot_pass_dialog);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.BOTTOM;
        // Assigned rather than OR'd, so the window's flags become exactly FLAG_DIM_BEHIND.
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        Button btnDismiss = (Button) dialog.findViewById(R.id.cancel);
        Button btnOk = (Button) dialog.findViewById(R.id.reset);

        // This local shadows the activity's email field; the reset request reads the dialog's own
        // input.
        final EditText email = (EditText)dialog.findViewById(R.id.email);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input does nothing and leaves the dialog open; the text sent is
                // the raw, untrimmed value.
                if(email.getText().toString().trim().length()>0){
                    // The input dialog closes first so that only the progress dialog remains on
                    // screen during the request.
                    dialog.dismiss();
                    pDialog = new SweetAlertDialog(
                            LoginActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#ff4444"));
                    pDialog.setTitleText("Resetting...");
                    pDialog.setCancelable(false);
                    pDialog.show();
                    ParseUser.requestPasswordResetInBackground(email.getText().toString(),
                            new RequestPasswordResetCallback() {
                                @Override
                                public void done(ParseException e) {
                                    // A null exception means the reset request succeeded; the
                                    // dialog switches to a success alert with a dismissing OK
                                    // button.
                                    if (e == null) {
                                        pDialog.setTitleText("Succeed!")
                                                .setContentText("An email was successfully sent with reset instructions.")
                                                .setConfirmText("OK")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        sDialog.dismissWithAnimation();
                                                    }
                                                })
                                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                    } else {
                                        // The failure text puts the exception message in upper
                                        // case after two line breaks; no confirm listener is set
                                        // here.
                                        pDialog.setTitleText("Ooops!")
                                                .setContentText("Something went wrong.\n\n"+e.getMessage().toUpperCase())
                                                .setConfirmText("OK")
                                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    }
                                }
                            });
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
    /**
     * Writes the user's email onto the current installation and the installation's
     * "installationId" onto the current user, saving both in the background with no callbacks. It
     * needs a logged-in current user.
     */
    void linkUserInstallation(){
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.put("userEmail",ParseUser.getCurrentUser().getEmail());
        installation.saveInBackground();
        ParseUser.getCurrentUser().put("installationId", installation.getString("installationId"));
        ParseUser.getCurrentUser().saveInBackground();
    }
}
