/*
 * Final step of a password reset: shows the phone passed as EXTRA_PHONE in a locked field, checks
 * the new password and its confirmation, and posts phone, password and password_confirmation to
 * the reset endpoint. A 200 or 201 reply opens LoginActivity with that phone; any other reply or a
 * network failure shows a message in errorText. The progress dialog is shown before the call and
 * dismissed in the callbacks.
 */
package com.garlalia.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.baseClasses.BaseActivity;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.network.SocketManager;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import logging.Logger;

public class NewPasswordActivity extends BaseActivity {
    private Button submitButton;
    private TextInputEditText phoneInput;
    private TextInputLayout phoneLayout;
    private TextInputEditText passwordInput;
    private TextInputLayout passwordLayout;
    private TextInputEditText confirmPasswordInput;
    private TextInputLayout confirmPasswordLayout;
    private TextView errorText;
    private SocketManager apiClient;
    private String phone;
    ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);


        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryStatusBarColor));
        window.setNavigationBarColor(this.getResources().getColor(R.color.colorPrimaryNavigationBarColor));


        apiClient = SocketManager.getInstance();


        Intent sourceIntent = getIntent();
        // The phone from the previous screen is the only source here; it is sent unchanged and
        // passed on to LoginActivity.
        phone = sourceIntent.getStringExtra("EXTRA_PHONE");

        submitButton  = (Button) findViewById(R.id.btnSubmit);

        phoneInput  = (TextInputEditText) findViewById(R.id.edtPhone);
        phoneLayout  = (TextInputLayout) findViewById(R.id.tilPhone);
        passwordInput  = (TextInputEditText) findViewById(R.id.edtPassword);
        passwordLayout  = (TextInputLayout) findViewById(R.id.tilPassword);
        confirmPasswordInput  = (TextInputEditText) findViewById(R.id.edtConfirmPassword);
        confirmPasswordLayout  = (TextInputLayout) findViewById(R.id.tilConfirmPassword);

        phoneInput.setText(phone);
        // Several settings together make the phone field read-only: no focus, disabled, no cursor,
        // no key listener, and a grey background.
        phoneInput.setFocusable(false);
        phoneInput.setEnabled(false);
        phoneInput.setCursorVisible(false);
        phoneInput.setKeyListener(null);
        phoneInput.setBackgroundColor(Color.LTGRAY);
        errorText  = (TextView) findViewById(R.id.tvFormErrorMsg);

        // Done on the confirmation field, the last input, hides the keyboard and runs submit;
        // phoneInput's window token identifies the same window.
        confirmPasswordInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(MyApplication.getAppContext().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
                    submitButton.performClick();
                    return true;
                }
                return false;
            }
        });



        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Resetting Password");

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordInput.getText().toString().trim();
                String confirmPassword = confirmPasswordInput.getText().toString().trim();


                phoneLayout.setErrorEnabled(false);
                confirmPasswordLayout.setErrorEnabled(false);
                passwordLayout.setErrorEnabled(false);
                // Checks run in order and stop at the first failure, so only one error shows:
                // password under three characters, then confirmation under three, then mismatch.
                // Both values are trimmed, so "abc " matches "abc".
                if(password.length()<3){
                    passwordLayout.setErrorEnabled(true);
                    passwordLayout.setError("Password too Short");
                    passwordLayout.setFocusable(true);
                    errorText.setVisibility(View.INVISIBLE);

                }
                else if(confirmPassword.length()<3){
                    confirmPasswordLayout.setErrorEnabled(true);
                    confirmPasswordLayout.setError("Confirm password too Short");
                    confirmPasswordLayout.setFocusable(true);
                    errorText.setVisibility(View.INVISIBLE);
                }
                else if (!confirmPassword.equals(password)){
                    confirmPasswordLayout.setErrorEnabled(true);
                    confirmPasswordLayout.setError("Passwords don't match");
                    confirmPasswordLayout.setFocusable(true);
                    errorText.setVisibility(View.INVISIBLE);
                }
                else{

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("phone", phone);
                    params.put("password", password);
                    params.put("password_confirmation", confirmPassword);

                    progressDialog.show();
                    // Hidden for the new attempt; the failure paths make it visible again.
                    errorText.setVisibility(View.GONE);
                    apiClient.getApi().resetPassword(params).enqueue(new Callback<GenericAPIResponse>() {
            @Override
            public void onFailure(Call<GenericAPIResponse> apiCall, Throwable t) {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText("unknown error");

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onResponse(Call<GenericAPIResponse> apiCall, Response<GenericAPIResponse> response) {
                // Only 200 and 201 count as success; any other code, including other 2xx codes,
                // takes the error branch.
                final int code = response.code();
                if (code == 200 || code == 201) { //Success web code.

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }


                    // EXTRA_PHONE lets LoginActivity prefill the number, keeping its last nine
                    // characters; this activity is not finished here.
                    Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                    intent.putExtra("EXTRA_BLOCK_BACK", true);
                    intent.putExtra("EXTRA_PHONE", phone);
                    startActivity(intent);

                } else {
                    // This default stays if the error body fails to parse or parses to null;
                    // otherwise the parsed message is shown.
                    String message = "Error Occurred";

                    try {
                        Gson gson = new Gson();
                        try {

                            GenericAPIResponse errorParsed = gson.fromJson(response.errorBody().charStream(), GenericAPIResponse.class);
                            if (errorParsed != null) {
                                message = errorParsed.getMessage();
                            }
                        } catch (Exception error) {

                            Logger.logException(error);

                        }
                    } finally {
                        errorText.setVisibility(View.VISIBLE);
                        GenericAPIResponse decodedResponse = response.body();
                        errorText.setText(message);

                    }


                }
                // Dismisses after the error branch; on success the dialog is already closed, so
                // the isShowing check skips it.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }


            }
        });

                }



            }
        });
    }


    /**
     * Adds nothing beyond the base class's onStart.
     */
    @Override
    public void onStart() {
        super.onStart();


    }
}
