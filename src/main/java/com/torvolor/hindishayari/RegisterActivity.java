/*
 * Signs up a new user with a name, email and password. onCreate staggers the form's entry
 * animations, loads the device's Google accounts through getData so the email can be picked from a
 * bottom sheet, and wires the register button. The button runs fieldValidat, title-cases the name
 * and calls signUpInBackground. The sign-up callback turns the shared progress dialog into a
 * success or error alert. Confirming success links this device's installation to the new user
 * through linkUserInstallation, opens MainActivity and closes this screen.
 */
package com.torvolor.hindishayari;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torvolor.hindishayari.util.Utils;
import com.cocosw.bottomsheet.BottomSheet;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

import java.util.ArrayList;

public class RegisterActivity extends Activity {
    // UI references.
    TextView nosharing, login;
    Button register;
    EditText name, pass, email;
    RelativeLayout orLayout, emailLayout, passLayout, nameLayout;
    BottomSheet sheet;
    /**
     * Holds one Item per Google account found by getData, with the account type as key and the
     * account name as value. The bottom sheet and its click listener both index into it.
     */
    ArrayList<Item> list;

    SweetAlertDialog pDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        login = (TextView) findViewById(R.id.login);
        nosharing = (TextView) findViewById(R.id.nosharing);
        name = (EditText) findViewById(R.id.username);
        pass = (EditText) findViewById(R.id.pass);
        email = (EditText) findViewById(R.id.email);
        register = (Button) findViewById(R.id.register);
        orLayout = (RelativeLayout) findViewById(R.id.orLayout);
        emailLayout = (RelativeLayout) findViewById(R.id.emailLayout);
        passLayout = (RelativeLayout) findViewById(R.id.passlayout);
        nameLayout = (RelativeLayout) findViewById(R.id.nameLayout);

        Typeface bs_light = Typeface.createFromAsset(getAssets(), "bs_light.otf");

        Utils.overrideFonts(this, nosharing, bs_light);

        // Timeline: the three input rows start at 200 ms, the note at 900 ms, the register button
        // at 1600 ms, the divider row at 2300 ms and the login link at 2700 ms. Each view becomes
        // visible just as its animation starts.
        animateView(nameLayout, 200, Techniques.SlideInLeft, 700);
        animateView(emailLayout, 200, Techniques.SlideInRight, 700);
        animateView(passLayout, 200, Techniques.SlideInLeft, 700);
        animateView(nosharing, 900, Techniques.SlideInDown, 700);
        animateView(register, 1600, Techniques.SlideInUp, 700);
        animateView(orLayout, 2300, Techniques.SlideInUp, 400);
        animateView(login, 2700, Techniques.FadeIn, 400);

        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Going to login only finishes this screen, which returns to whichever activity
                // launched it.
                finish();
            }
        });

        // Must run after the email field is bound, because getData changes how that field takes
        // focus and clicks depending on whether accounts were found.
        list = getData();
        register.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if (fieldValidat()) {
                    pDialog = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#ff4444"));
                    pDialog.setTitleText("Registering...");
                    pDialog.setCancelable(false);
                    pDialog.show();
                    // The email doubles as the username, so the same text is both the login id and
                    // the contact address.
                    ParseUser user = new ParseUser();
                    user.setUsername(email.getText().toString());


                    // Title-cases each space-separated word, e.g. "hello  WORLD" becomes "Hello
                    // World". Leading and trailing spaces are dropped first.
                    String str = name.getText().toString().trim();
                    String[] words = str.split(" ");
                    StringBuilder ret = new StringBuilder();
                    // An empty trimmed name gives an empty first word. In that case ret stays
                    // empty and the stored name is "".
                    if (words[0].length() > 0) {
                        ret.append(Character.toUpperCase(words[0].charAt(0)) + words[0].subSequence(1, words[0].length()).toString().toLowerCase());
                        for (int i = 1; i < words.length; i++) {
                            ret.append(" ");
                            // consecutive spaces yield empty words
                            if (words[i].length() > 0) {
                                ret.append(Character.toUpperCase(words[i].charAt(0)) + words[i].subSequence(1, words[i].length()).toString().toLowerCase());
                            }
                        }
                    }
                    String titleCaseValue = ret.toString();


                    user.put("name", titleCaseValue);
                    user.setPassword(pass.getText().toString());
                    user.setEmail(email.getText().toString());
                    // Every new user starts with zero points.
                    user.put("points", 0);
                    user.signUpInBackground(new SignUpCallback() {

                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                pDialog.setTitleText("Succeed!")
                                        .setContentText("You have successfully registered")
                                        .setConfirmText("OK")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                // Order matters: the installation is linked while
                                                // the new user is current, then MainActivity is
                                                // started, then this screen is finished.
                                                Intent i = new Intent(RegisterActivity.this, MainActivity.class);
                                                linkUserInstallation();
                                                startActivity(i);
                                                LoginActivity.fa.finish();
                                                finish();
                                            }
                                        })
                                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            } else {
                                pDialog.setTitleText("Ooops!")
                                        .setContentText("" + e.getMessage())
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

        });
    }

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

    /**
     * Checks name, email and password in that order and shakes the row of the first empty one. A
     * password whose trimmed length is under 6 also shakes its row and shows a toast. Returns true
     * only when every check passes. Example: "abc12" has 5 characters and is rejected.
     */
    protected boolean fieldValidat() {
        boolean cmp = false;
        if (Utils.isEditTextEmpty(name)) {
            YoYo.with(Techniques.Tada)
                    .duration(800)
                    .playOn(nameLayout);
        } else if (Utils.isEditTextEmpty(email)) {
            YoYo.with(Techniques.Tada)
                    .duration(800)
                    .playOn(emailLayout);

        } else if (Utils.isEditTextEmpty(pass)) {
            YoYo.with(Techniques.Tada)
                    .duration(800)
                    .playOn(passLayout);
        } else if (pass.getText().toString().trim().length() < 6) {
            YoYo.with(Techniques.Tada)
                    .duration(800)
                    .playOn(passLayout);

            Toast.makeText(this, "Password is minmum 6 character long", Toast.LENGTH_SHORT).show();
        } else
            cmp = true;

        return cmp;
    }

    /**
     * Adds one sheet entry per account, using the loop index as the entry id. The listener treats
     * which as an index into list, so choosing entry i writes the account name of list.get(i) into
     * the email field.
     */
    private void getEmailActions() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this).sheet(R.menu.main)
                .title("Select Your Email");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        for (int i = 0; i < list.size(); i++) {
            builder.sheet(i, getResources().getDrawable(R.drawable.ic_email),
                    list.get(i).getValue());
        }
        builder.listener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                email.setText(list.get(which).getValue());


            }
        });
        sheet = builder.build();
        sheet.show();
    }

    /**
     * Any exception while reading accounts is logged and handled like the no-account case. The
     * email field is left typeable and the returned list is empty.
     */
    private ArrayList<Item> getData() {
        ArrayList<Item> items = new ArrayList<Item>();
        Account[] accounts = null;
        try {
            AccountManager acm = AccountManager.get(this);
            accounts = acm.getAccountsByType("com.google");

            Log.d("DEBUG", "Total Account: " + accounts.length);
            // With at least one account the email field becomes a picker: it no longer takes
            // focus, and a tap opens the account sheet instead.
            if (accounts.length > 0) {
                for (Account acc : accounts) {
                    Item item = new Item(acc.type, acc.name);
                    items.add(item);
                }
                disableEditText(email);
            } else {
                email.setFocusable(true);

                email.setClickable(false);
                email.setCursorVisible(true);
            }
        } catch (Exception e) {
            Log.d("DEBUG", "Exception:" + e);
            email.setFocusable(true);

            email.setClickable(false);
            email.setCursorVisible(true);
        }

        return items;
    }

    /**
     * A plain key/value pair. Here the key is the account type, and the value is the account name
     * that is shown and copied into the email field.
     */
    class Item {
        private String key;
        private String value;

        public Item(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }

    /**
     * Stops the field from taking focus and hides its cursor, so tapping replaces typing. The tap
     * handler is attached to the email field, which is the only field passed in here.
     */
    private void disableEditText(EditText editText) {
        editText.setFocusable(false);
        editText.setCursorVisible(false);
        email.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getEmailActions();

            }
        });
    }

    /**
     * Stores the user's email on this device's installation and copies the installation's id onto
     * the user, saving both in the background without waiting. It relies on
     * ParseUser.getCurrentUser returning the user who has just signed up.
     */
    void linkUserInstallation() {
        ParseInstallation currentInstall = ParseInstallation.getCurrentInstallation();
        currentInstall.put("userEmail", ParseUser.getCurrentUser().getEmail());
        currentInstall.saveInBackground();

        ParseUser.getCurrentUser().put("installationId", currentInstall.getString("installationId"));
        ParseUser.getCurrentUser().saveInBackground();
    }
}
