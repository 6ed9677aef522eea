/*
 * Robolectric tests for the SignUp activity: a valid form must write the account to the in-memory
 * database, toast, finish and start SignIn with the credentials in a bundle. Each rejected form
 * must set an error on the offending field or toast about connectivity, and store nothing. The
 * helpers are package-visible because SignInTest reuses disconnect.
 */
package com.calrolin.admin.appgoimon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.calrolin.admin.appgoimon.model.User;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * Builds a fresh SignUp for each attempt and clicks submit with all four fields filled.
     */
    static SignUp signUp(String phone, String name, String password, String email) {
        SignUp activity = Robolectric.buildActivity(SignUp.class).setup().get();
        activity.edtPhone.setText(phone);
        activity.edtName.setText(name);
        activity.edtPassword.setText(password);
        activity.edtEmail.setText(email);
        activity.btnSignUp.performClick();
        return activity;
    }

    /**
     * The one-element array lets the anonymous listener hand back its result. This returns a
     * filled value only because the database here calls onDataChange before
     * addListenerForSingleValueEvent returns. A missing node yields null.
     */
    static User stored(String phone) {
        final User[] user = new User[1];
        FirebaseDatabase.getInstance().getReference("user").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                user[0] = snapshot.child(phone).getValue(User.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        return user[0];
    }

    /**
     * Clearing the active network on the shadow ConnectivityManager makes
     * Commom.isConnectedToInternet return false.
     */
    static void disconnect() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void signUpStoresUserAndOpensSignIn() {
        SignUp activity = signUp("0901000001", "Nguyen Van A", "abc123", "a@b.vn");

        User user = stored("0901000001");
        assertEquals("abc123", user.getPassword());
        assertEquals("a@b.vn", user.getEmail());
        assertEquals("\u0110\u0103ng ky\u0301 tha\u0300nh c\u00f4ng !", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // SignUp must hand the new phone back as TK and the password as MK inside the BUNDLE
        // extra.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignIn.class.getName(), intent.getComponent().getClassName());
        Bundle bundle = intent.getBundleExtra("BUNDLE");
        assertEquals("0901000001", bundle.getString("TK"));
        assertEquals("abc123", bundle.getString("MK"));
    }

    @Test
    public void signUpRefusesBadInput() {
        // Seeding this phone first tests the duplicate case: the field must be flagged and the old
        // password kept.
        FirebaseDatabase.getInstance().getReference("user").child("0901000002")
                .setValue(new User("Tran Van B", "old123", "b@b.vn"));
        assertNotNull(signUp("0901000002", "Nguyen Van A", "abc123", "a@b.vn").edtPhone.getError());
        assertEquals("old123", stored("0901000002").getPassword());

        // Each case changes one field of the valid form: a nine-digit phone, a one-word name, a
        // password with #, and an email without @.
        assertNotNull(signUp("090100003", "Nguyen Van A", "abc123", "a@b.vn").edtPhone.getError());
        assertNotNull(signUp("0901000004", "Nguyen", "abc123", "a@b.vn").edtName.getError());
        assertNotNull(signUp("0901000005", "Nguyen Van A", "abc#123", "a@b.vn").edtPassword.getError());
        assertNotNull(signUp("0901000006", "Nguyen Van A", "abc123", "a.b.vn").edtEmail.getError());
        disconnect();
        signUp("0901000007", "Nguyen Van A", "abc123", "a@b.vn");
        assertEquals("Vui lo\u0300ng ki\u00ea\u0309m tra k\u00ea\u0301t n\u00f4\u0301i cu\u0309a ba\u0323n", ShadowToast.getTextOfLatestToast());
        // The seeded duplicate 0901000002 is left out, since it is expected to exist.
        for (String phone : new String[] {"090100003", "0901000004", "0901000005", "0901000006", "0901000007"}) {
            assertNull(stored(phone));
        }
    }
}
