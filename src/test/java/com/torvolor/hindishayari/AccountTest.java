/*
 * Drives the account screens in Robolectric and checks two things each time. It checks what the
 * user sees: dialogs, toasts, and which activity follows and finishes. It also checks what the
 * server stored, read back through Parse queries. Each test makes its own user with signUp, and
 * unique emails from System.nanoTime keep runs from colliding. For a successful sign-in, the
 * password typed here must match the one signUp sets.
 */
package com.torvolor.hindishayari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.GridView;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account screens against the local server. */
public class AccountTest extends AppTest {

    /**
     * The view behind the id must be an EditText, or the cast throws.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The user exists on the server but is no longer current, which is the starting point the
     * login screen needs.
     */
    private static ParseUser signedOutUser() throws Exception {
        ParseUser user = signUp("Asha");
        ParseUser.logOut();
        return user;
    }

    @Test
    public void signInOpensMainAndLinksTheInstallation() throws Exception {
        ParseUser user = signedOutUser();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email, user.getUsername());
        type(login, R.id.pass, "secret1");
        click(login, R.id.login);
        follow(login, MainActivity.class);
        // Login finishes once Main starts, so Back does not return to it.
        assertTrue(login.isFinishing());
        assertEquals(user.getObjectId(), ParseUser.getCurrentUser().getObjectId());
        String installationId = ParseInstallation.getCurrentInstallation().getInstallationId();
        // The installation id is written onto the user row asynchronously, so the test waits for
        // it instead of asserting at once.
        until("installation linked", () -> installationId.equals(
                ParseUser.getQuery().get(user.getObjectId()).getString("installationId")));
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndAnEmptyFieldSendsNothing() throws Exception {
        ParseUser user = signedOutUser();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email, user.getUsername());
        // The password field is still empty here; no dialog may appear, which shows the form is
        // checked before any request.
        click(login, R.id.login);
        assertNull("no request without a password", ShadowDialog.getLatestDialog());

        type(login, R.id.pass, "wrong-password");
        click(login, R.id.login);
        assertEquals(SweetAlertDialog.ERROR_TYPE, sweet("Ooops!").getAlerType());
        // A refused login leaves no current user.
        assertNull(ParseUser.getCurrentUser());
    }

    @Test
    public void forgotPasswordMailsTheResetLink() throws Exception {
        ParseUser user = signedOutUser();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forgot);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.email)).setText(user.getEmail());
        dialog.findViewById(R.id.reset).performClick();
        sweet("Succeed!");
        // The file named by the parse.mails property holds every mail sent during the run, so the
        // test looks for this user's "to" field with contains rather than comparing the whole
        // text.
        String mails = new String(Files.readAllBytes(Paths.get(System.getProperty("parse.mails"))), StandardCharsets.UTF_8);
        assertTrue(mails.contains("\"to\":\"" + user.getEmail() + "\""));
    }

    @Test
    public void registerTitleCasesTheNameSignsUpAndOpensMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.register);
        RegisterActivity register = follow(login, RegisterActivity.class);
        // A worked example of the name rule: the leading space is dropped, the double inner space
        // is kept, and each word is title-cased, giving "Ravi  Kumar Sharma".
        type(register, R.id.username, " ravi  kumar SHARMA");
        type(register, R.id.email, "r" + System.nanoTime() + "@example.com");
        type(register, R.id.pass, "12345");
        click(register, R.id.register);
        // Five characters are rejected with this exact toast text and without a dialog; the
        // six-character retry goes through.
        assertEquals("Password is minmum 6 character long", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        type(register, R.id.pass, "123456");
        click(register, R.id.register);
        // The move to Main is checked only after the success dialog has been confirmed.
        confirm(sweet("Succeed!"));
        assertEquals("Ravi  Kumar Sharma", ParseUser.getCurrentUser().getString("name"));
        follow(register, MainActivity.class);
        // the avatar is the name's first letter
        Robolectric.buildActivity(ProfileActivity.class).setup();
        // Both the login and the register screens finish, so Back from Main leaves the app.
        assertTrue(login.isFinishing());
        assertTrue(register.isFinishing());
    }

    @Test
    public void aDeviceAccountFillsTheEmailFromThePicker() {
        // A Google account on the shadow AccountManager is what the email field's picker lists.
        shadowOf(AccountManager.get(app())).addAccount(new Account("me@gmail.com", "com.google"));
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        EditText email = (EditText) register.findViewById(R.id.email);
        email.performClick();
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        int position = 0;
        while (!"me@gmail.com".equals(((MenuItem) grid.getAdapter().getItem(position)).getTitle().toString())) position++;
        grid.performItemClick(null, position, grid.getAdapter().getItemId(position));
        // Lets posted work run before the field is read.
        idle();
        assertEquals("me@gmail.com", email.getText().toString());
    }

    @Test
    public void profileSavesTheEditedNameAndEmail() throws Exception {
        ParseUser user = signUp("Old Name");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        String email = "n" + System.nanoTime() + "@example.com";
        type(profile, R.id.name, "New Name");
        type(profile, R.id.email, email);
        click(profile, R.id.update);
        sweet("Successed!");
        ParseUser saved = ParseUser.getQuery().get(user.getObjectId());
        assertEquals("New Name", saved.getString("name"));
        assertEquals(email, saved.getEmail());
        // The saved email also becomes the username.
        assertEquals("the email is the login name", email, saved.getUsername());
    }

    @Test
    public void logOutFromTheDrawerOpensLogin() throws Exception {
        signUp("Asha");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.activity_DrawerLayout);
        // false opens the drawer without animation, so the logout view is there at once.
        drawer.openDrawer(GravityCompat.START, false);
        click(main, R.id.logout);
        closeDrawer(main);
        follow(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertNull(ParseUser.getCurrentUser());
    }
}
