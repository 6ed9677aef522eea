/*
 * Signs a user in by phone number and password against the "user" node of Firebase Realtime
 * Database, where each account is a child keyed by its phone number. A click on the sign-in button
 * checks connectivity, reads the whole node once, and compares the typed password with the stored
 * one. On a match, the loaded User is put in Commom.currentUser before Home starts. The fields may
 * arrive prefilled from a "BUNDLE" extra that SignUp sends after registering. A second path,
 * opened from the forgot-password text, reads the same node and checks a typed email against the
 * account's stored email.
 */
package com.calrolin.admin.appgoimon;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rey.material.widget.CheckBox;
import com.calrolin.admin.appgoimon.Commom.Commom;
import com.calrolin.admin.appgoimon.model.User;

import es.dmoral.toasty.Toasty;

import io.paperdb.Paper;

public class SignIn extends AppCompatActivity {
    //presentation layer
    EditText edtPhone,edtPassword;
    Button btnSignIn;
    CheckBox ckbRemember;
    TextView txtForgotPwd;

    FirebaseDatabase database;
    /**
     * The sign-in click and the forgot-password dialog share this reference, and each of them
     * reads it once per request.
     */
    DatabaseReference table_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        edtPassword = findViewById(R.id.edtPassword);
        edtPhone = findViewById(R.id.edtPhone);
        btnSignIn = findViewById(R.id.btnSignIn);
        ckbRemember = findViewById(R.id.ckbRemember);
        txtForgotPwd = findViewById(R.id.txtForgotPwd);


        //Init Paper
        Paper.init(this);

        //Init Firebase
        database = FirebaseDatabase.getInstance();
        table_user = database.getReference("user");

        txtForgotPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showForgotPwdDialog();
            }
        });
        // SignUp passes the new phone and password under the keys TK and MK, inside a Bundle
        // stored as the extra "BUNDLE". A plain launch has no such extra, so both fields are
        // cleared instead.
        Bundle bundle = getIntent().getBundleExtra("BUNDLE");

        if (bundle == null) {
            edtPhone.setText("");
            edtPassword.setText("");
        }else {
            String tk = bundle.getString("TK");
            String mk = bundle.getString("MK");
            // Concatenating with an empty string turns a missing key into the text "null" rather
            // than throwing. For example, a bundle without TK puts null in the phone field.
            edtPhone.setText("" + tk);
            edtPassword.setText("" + mk);
        }

        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no connection, the click only shows a toast and makes no database call.
                if (Commom.isConnectedToInternet(getBaseContext()))
                {
                    //action save password
                    if(ckbRemember.isChecked())
                    {
                        Paper.book().write("User",edtPhone.getText().toString());
                        Paper.book().write("Password",edtPassword.getText().toString());
                    }
                    // Every branch of the callback below dismisses this dialog, including the
                    // cancelled case, so it does not stay on screen after the read ends.
                    final ProgressDialog mDialog = new ProgressDialog(SignIn.this);
                    mDialog.setMessage("Xin ch\u01a1\u0300...");
                    mDialog.show();
                    // A single-value listener delivers the current contents of the whole user node
                    // once and then detaches, so each click costs one full read of all accounts.
                    table_user.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            // The phone is read from the field when the data arrives, not at click
                            // time. It is trimmed so that surrounding spaces do not change the
                            // child key, e.g. " 12345 " looks up child 12345.
                            String phone = edtPhone.getText().toString().trim();

                            // An empty phone stops here with an error on the phone field and no
                            // lookup.
                            if (phone.isEmpty()) {
                                edtPhone.setError("S\u00f4\u0301 \u0111i\u00ea\u0323n thoa\u0323i kh\u00f4ng \u0111\u01b0\u01a1\u0323c \u0111\u00ea\u0309 tr\u00f4\u0301ng");
                                mDialog.dismiss();
                            } else {
                                //check if user exists
                                if (snapshot.child (phone).exists())
                                {
                                    //get User info
                                    mDialog.dismiss();
                                    // Records written by SignUp carry only name, password and
                                    // email, because the phone is the key. The phone is therefore
                                    // copied from the key onto the object before the object is
                                    // shared.
                                    User user = snapshot.child(phone).getValue(User.class);
                                    user.setPhone(phone); //set phone
                                    // The typed password is trimmed before the comparison,
                                    // matching SignUp, which trims it before storing.
                                    if (user.getPassword().equals(edtPassword.getText().toString().trim()))
                                    {
                                        Intent homeIntent = new Intent(getApplication(),Home.class);
                                        // Setting the shared user before startActivity means it
                                        // already holds the account when Home is launched.
                                        Commom.currentUser = user;
                                        startActivity(homeIntent);
                                        finish(); //dong class signin de back k ve lai dc
                                        // The toast is shown after finish() and still appears,
                                        // because a toast is not tied to this activity's window.
                                        Toasty.success(SignIn.this, "\u0110\u0103ng nh\u00e2\u0323p tha\u0300nh c\u00f4ng", Toast.LENGTH_SHORT, true).show();
                                    }
                                    else
                                        Toasty.error(SignIn.this, "Sai m\u00e2\u0323t kh\u00e2\u0309u", Toast.LENGTH_SHORT, true).show();

                                } else {
                                    mDialog.dismiss();
                                    // An unknown phone key ends here with a warning toast, after
                                    // the dialog has been dismissed.
                                    Toasty.warning(SignIn.this, "Ta\u0300i khoa\u0309n kh\u00f4ng t\u00f4\u0300n ta\u0323i", Toast.LENGTH_SHORT, true).show();
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            mDialog.dismiss();
                            // A cancelled read, such as a permission denial, shows the error's
                            // text as it is.
                            Toasty.error(SignIn.this, error.toString(), Toast.LENGTH_SHORT, true).show();
                        }
                    });


                }
                else {
                    Toasty.info(SignIn.this,"Vui lo\u0300ng ki\u00ea\u0309m tra k\u00ea\u0301t n\u00f4\u0301i cu\u0309a ba\u0323n",Toast.LENGTH_SHORT,true).show();
                    return;
                }
            }
        });

    }

    /**
     * Builds a dialog with its own phone and email fields from forgot_password_layout. The local
     * edtPhone shadows the activity's sign-in field, so the sign-in form is not read in this
     * method.
     */
    private void showForgotPwdDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Qu\u00ean m\u00e2\u0323t kh\u00e2\u0309u");
        builder.setMessage("Nh\u00e2\u0323p \u0111i\u0323a chi\u0309 email \u0111\u00ea\u0309 l\u00e2\u0301y la\u0323i m\u00e2\u0323t kh\u00e2\u0309u");

        LayoutInflater inflater = this.getLayoutInflater();
        View forgot_view = inflater.inflate(R.layout.forgot_password_layout,null);

        builder.setView(forgot_view);
        builder.setIcon(R.drawable.ic_security_black_24dp);

        final MaterialEditText edtPhone = forgot_view.findViewById(R.id.edtPhone);
        final MaterialEditText edtEmail = forgot_view.findViewById(R.id.edtEmail);

        builder.setPositiveButton("Co\u0301", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The database is read only when the positive button is pressed, and once per
                // press.
                table_user.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        String tk = edtPhone.getText().toString().trim();
                        String em = edtEmail.getText().toString().trim();
                        // The account is looked up first. A missing record leads to the not-found
                        // toast, and only a found record goes on to the phone and email checks.
                        User user = snapshot.child(tk).getValue(User.class);
                        if (user == null)
                        {
                            Toasty.info(SignIn.this,"Ta\u0300i khoa\u0309n kh\u00f4ng t\u00f4\u0300n ta\u0323i",Toast.LENGTH_SHORT,true).show();
                        }else {
                            if (tk.isEmpty()) {
                                Toasty.error(SignIn.this, "S\u00f4\u0301 \u0111i\u00ea\u0323n thoa\u0323i kh\u00f4ng \u0111\u01b0\u01a1\u0323c d\u00ea\u0309 tr\u00f4\u0301ng", Toast.LENGTH_SHORT, true).show();
                            }
                            else {
                                if (em.isEmpty() || !em.equals(user.getEmail())) {
                                    Toasty.warning(SignIn.this, "\u0110i\u0323a chi\u0309 email kh\u00f4ng \u0111u\u0301ng", Toast.LENGTH_SHORT, true).show();
                                } else {
                                    Toasty.info(SignIn.this, "M\u00e2\u0323t kh\u00e2\u0309u cu\u0309a ba\u0323n la\u0300 " + user.getPassword(), Toast.LENGTH_LONG, true).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        Toasty.error(SignIn.this, error.toString(), Toast.LENGTH_SHORT, true).show();
                    }
                });
            }
        });
        // The empty listener means this button only closes the dialog.
        builder.setNegativeButton("Kh\u00f4ng", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }

}
