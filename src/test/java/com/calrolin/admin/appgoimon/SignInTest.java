/*
 * Robolectric tests that drive the SignIn activity the way a user would: seed an account into the
 * in-memory database, fill the fields or the forgot-password dialog, click, and then check the
 * toast, the next started activity, Commom.currentUser and what Paper stored. The database tree
 * persists for the whole process, so each test seeds its own phone number. Helpers build a fresh
 * activity per attempt, so one attempt's started Intent cannot leak into the next check.
 */
package com.calrolin.admin.appgoimon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calrolin.admin.appgoimon.Commom.Commom;
import com.calrolin.admin.appgoimon.model.User;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import io.paperdb.Paper;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static void store(String phone) {
        FirebaseDatabase.getInstance().getReference("user").child(phone).setValue(new User("Nguyen Van A", "abc123", "a@b.vn"));
    }

    /**
     * Runs a new SignIn through create, start and resume before filling the fields and clicking,
     * so the toast, field error or started Intent can be read right after this returns. The fields
     * are read directly, so they must stay visible to this package.
     */
    private static SignIn signIn(String phone, String password, boolean remember) {
        SignIn activity = Robolectric.buildActivity(SignIn.class).setup().get();
        activity.edtPhone.setText(phone);
        activity.edtPassword.setText(password);
        activity.ckbRemember.setChecked(remember);
        activity.btnSignIn.performClick();
        return activity;
    }

    /**
     * Works on an existing activity and fills the dialog's own phone and email fields, not the
     * screen's. Idling the main looper runs any posted work, so the toast exists before it is
     * read.
     */
    private static String forgot(SignIn activity, String phone, String email) {
        activity.txtForgotPwd.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtPhone)).setText(phone);
        ((EditText) dialog.findViewById(R.id.edtEmail)).setText(email);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void signInWithSignUpsBundleOpensHome() {
        store("0902000001");
        Bundle bundle = new Bundle();
        bundle.putString("TK", "0902000001");
        bundle.putString("MK", "abc123");
        // A BUNDLE extra with TK and MK keys has the same shape SignUp sends, so this checks that
        // SignIn prefills both fields from it.
        SignIn activity = Robolectric.buildActivity(SignIn.class, new Intent().putExtra("BUNDLE", bundle)).setup().get();
        assertEquals("0902000001", activity.edtPhone.getText().toString());
        assertEquals("abc123", activity.edtPassword.getText().toString());

        activity.btnSignIn.performClick();
        // Success must start Home, finish SignIn and load the stored record into
        // Commom.currentUser.
        assertEquals(Home.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("a@b.vn", Commom.currentUser.getEmail());
    }

    @Test
    public void signInErrorsOpenNoHome() {
        store("0902000002");
        // Cases run in order: wrong password, unknown phone, empty phone, which sets a field error
        // instead of a toast, then no network. Each must start no activity.
        SignIn activity = signIn("0902000002", "abc124", false);
        assertEquals("Sai m\u00e2\u0323t kh\u00e2\u0309u", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity = signIn("0902999999", "abc123", false);
        assertEquals("Ta\u0300i khoa\u0309n kh\u00f4ng t\u00f4\u0300n ta\u0323i", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity = signIn("", "abc123", false);
        assertNotNull(activity.edtPhone.getError());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Disconnecting comes last, because it removes the active network and would turn the
        // earlier cases into connectivity failures.
        SignUpTest.disconnect();
        activity = signIn("0902000002", "abc123", false);
        assertEquals("Vui lo\u0300ng ki\u00ea\u0309m tra k\u00ea\u0301t n\u00f4\u0301i cu\u0309a ba\u0323n", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rememberMeWritesPaperBookOnlyWhenTicked() {
        store("0902000003");
        // The unticked login runs first, so a null read shows it stored nothing; the ticked login
        // must then store both phone and password.
        signIn("0902000003", "abc123", false);
        assertNull(Paper.book().read("User"));
        signIn("0902000003", "abc123", true);
        assertEquals("0902000003", Paper.book().read("User"));
        assertEquals("abc123", Paper.book().read("Password"));
    }

    @Test
    public void forgotPasswordShowsPasswordOnlyForKnownPhoneAndEmail() {
        store("0902000004");
        SignIn activity = Robolectric.buildActivity(SignIn.class).setup().get();
        // Only a matching phone and email give the toast carrying the password abc123; a wrong
        // email and an unknown phone each give their own toast.
        assertEquals("M\u00e2\u0323t kh\u00e2\u0309u cu\u0309a ba\u0323n la\u0300 abc123", forgot(activity, "0902000004", "a@b.vn"));
        assertEquals("\u0110i\u0323a chi\u0309 email kh\u00f4ng \u0111u\u0301ng", forgot(activity, "0902000004", "x@b.vn"));
        assertEquals("Ta\u0300i khoa\u0309n kh\u00f4ng t\u00f4\u0300n ta\u0323i", forgot(activity, "0902999998", "a@b.vn"));
    }

    @Test
    public void homeAndUserUserOpenWithTheirLayouts() {
        // One child in each content frame shows that setContentView inflated a layout.
        ViewGroup home = Robolectric.buildActivity(Home.class).setup().get().findViewById(android.R.id.content);
        ViewGroup userUser = Robolectric.buildActivity(User_user.class).setup().get().findViewById(android.R.id.content);
        assertEquals(1, home.getChildCount());
        assertEquals(1, userUser.getChildCount());
    }
}
