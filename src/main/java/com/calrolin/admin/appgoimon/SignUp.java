/*
 * Registers a new account in the "user" node of Firebase Realtime Database, keyed by phone number.
 * A click checks connectivity, reads the whole node once, validates the fields in a fixed order,
 * and writes a User made of name, password and email under the phone key. On success, it closes
 * itself and opens SignIn with the phone and password in a "BUNDLE" extra, so the sign-in form
 * arrives filled in.
 */
package com.calrolin.admin.appgoimon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.calrolin.admin.appgoimon.Commom.Commom;
import com.calrolin.admin.appgoimon.model.User;

import es.dmoral.toasty.Toasty;

public class SignUp extends AppCompatActivity {

    //Presentation layer
    MaterialEditText edtName,edtPhone,edtPassword, edtEmail;
    Button btnSignUp;

    /**
     * These are fields rather than locals because the anonymous listener assigns them and the
     * success branch reuses tk and mk for the SignIn bundle.
     */
    String ten;
    String tk;
    String mk;
    String em;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        edtName = findViewById(R.id.edtName);
        edtPhone = findViewById(R.id.edtPhone);
        edtPassword = findViewById(R.id.edtPassword);
        edtEmail = findViewById(R.id.edtEmail);
        btnSignUp = findViewById(R.id.btnSignUp);

        //Init Firebase
        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        // Declared final so the anonymous click listener and value listener can use it.
        final DatabaseReference table_user = database.getReference("user");

        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Commom.isConnectedToInternet(getBaseContext()))
                {
                    final ProgressDialog mDialog = new ProgressDialog(SignUp.this);
                    mDialog.setMessage("Xin ch\u01a1\u0300...");
                    mDialog.show();
                    table_user.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            // Values are captured when the data arrives, not at click time, and
                            // each is trimmed at both ends.
                            tk = edtPhone.getText().toString().trim();
                            ten = edtName.getText().toString().trim();
                            mk = edtPassword.getText().toString().trim();
                            em = edtEmail.getText().toString().trim();

                            //Check if already user phone
                            if (!tk.isEmpty() && snapshot.child(tk).exists()) {
                                mDialog.dismiss();
                                edtPhone.setError("S\u00f4\u0301 \u0111i\u00ea\u0323n thoa\u0323i na\u0300y \u0111a\u0303 t\u00f4\u0300n ta\u0323i");
                            } else if(tk.isEmpty() || tk.length()>=12 ||tk.length()<=9){
                                edtPhone.setError("Vui l\u00f2ng nh\u1eadp s\u00f4\u0301 \u0111i\u00ea\u0323n thoa\u0323i h\u01a1\u0323p l\u00ea\u0323");
                                mDialog.dismiss();
                            }else if(ten.isEmpty() || ten.length()<=6){
                                edtName.setError("T\u00ean kh\u00f4ng \u0111\u01b0\u1ee3c \u0111\u00ea\u0309 tr\u1ed1ng va\u0300 l\u01a1\u0301n h\u01a1n 6 ki\u0301 t\u01b0\u0323");
                                mDialog.dismiss();
                            }else if(mk.isEmpty() || !mk.matches("[a-zA-Z0-9]+")){
                                edtPassword.requestFocus();
                                edtPassword.setError("M\u00e2\u0323t kh\u00e2\u0309u kh\u00f4ng \u0111\u01b0\u1ee3c \u0111\u1ec3 tr\u1ed1ng v\u00e0 kh\u00f4ng \u0111\u01b0\u1ee3c c\u00f3 k\u00fd t\u1ef1 \u0111\u1eb7c bi\u1ec7t");
                                mDialog.dismiss();
                            }else if(em.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(em).matches()){
                                edtEmail.setError("Vui l\u00f2ng nh\u1eadp \u0111\u1ecba ch\u1ec9 email h\u1ee3p l\u1ec7");
                                mDialog.dismiss();
                            }else{
                                mDialog.dismiss();
                                User user = new User(ten, mk, em);
                                // The write starts without a completion listener, so the steps
                                // below run right away rather than after the server confirms.
                                table_user.child(tk).setValue(user);

                                Toasty.success(SignUp.this, "\u0110\u0103ng ky\u0301 tha\u0300nh c\u00f4ng !", Toast.LENGTH_SHORT, true).show();

                                // finish() only marks the activity to close. The code after it
                                // still runs, so SignIn is started from here.
                                finish();

                                Intent intent = new Intent(getApplication(),SignIn.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("TK",tk);
                                bundle.putString("MK",mk);
                                intent.putExtra("BUNDLE",bundle);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            mDialog.dismiss();
                            // A cancelled read shows the error's text and leaves the form as it is
                            // for another try.
                            Toasty.error(SignUp.this, error.toString(), Toast.LENGTH_SHORT, true).show();
                        }
                    });
                }
                else {
                    Toasty.info(SignUp.this, "Vui lo\u0300ng ki\u00ea\u0309m tra k\u00ea\u0301t n\u00f4\u0301i cu\u0309a ba\u0323n", Toast.LENGTH_SHORT, true).show();
                    return;
                }
            }
        });
    }
}
