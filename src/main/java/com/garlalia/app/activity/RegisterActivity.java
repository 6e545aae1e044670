/*
 * Collects a phone number, a name and a password pair for sign-up, checks them locally and sends
 * them to the registration endpoint. onCreate binds the views and links the country picker so its
 * validity callback keeps phoneValid current. It also installs the submit handler, where all the
 * work happens. That handler clears old errors and runs every check so all field errors show
 * together. Only when none fail does it post the form through the shared SocketManager API client.
 * A successful reply passes the phone number to VerifyPhoneActivity and closes this screen; any
 * other reply shows a message in the form-level error text.
 */
package com.garlalia.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.app.resources.MyApplication;
import com.garlalia.app.activity.baseClasses.BaseActivity;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.network.SocketManager;

import app.util.AppSignatureHelper;
import app.util.PhoneValidator;
import app.util.Placeholder;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

import org.json.JSONObject;

import logging.Logger;

public class RegisterActivity extends BaseActivity {
    ProgressDialog progressDialog;
    private TextInputLayout phoneLayout;
    private TextInputLayout nameLayout;
    private TextInputLayout passwordLayout;
    private TextInputLayout confirmPasswordLayout;
    private TextInputEditText phoneInput;
    private TextInputEditText nameInput;
    private TextInputEditText passwordInput;
    private TextInputEditText confirmPasswordInput;
    private TextView formErrorText;
    private Button submitButton;
    private Button signInButton;
    private CountryCodePicker countryCodePicker;
    private SocketManager apiClient;
    /**
     * Last phone validity reported by the country picker's listener. The submit handler may also
     * set it to true from its own fallback check, and it then stays true until the picker reports
     * a change.
     */
    private boolean phoneValid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.app.resources.R.layout.activity_register);

        Window window = getWindow();
        // Clearing the translucent status flag and letting the window draw system bar backgrounds
        // is what lets the status and navigation bar colours set below take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(com.app.resources.R.color.colorPrimaryStatusBarColor));

        window.setNavigationBarColor(getResources().getColor(com.app.resources.R.color.colorPrimaryNavigationBarColor));

        apiClient = SocketManager.getInstance();

        submitButton = findViewById(com.app.resources.R.id.btnSubmit);
        signInButton = findViewById(com.app.resources.R.id.btnSignIn);
        phoneInput = findViewById(com.app.resources.R.id.edtPhone);
        phoneLayout = findViewById(com.app.resources.R.id.tilPhone);
        nameInput = findViewById(com.app.resources.R.id.edtName);
        nameLayout = findViewById(com.app.resources.R.id.tilName);
        passwordInput = findViewById(com.app.resources.R.id.edtPassword);
        passwordLayout = findViewById(com.app.resources.R.id.tilPassword);
        confirmPasswordInput = findViewById(com.app.resources.R.id.edtConfirmPassword);
        confirmPasswordLayout = findViewById(com.app.resources.R.id.tilConfirmPassword);
        formErrorText = findViewById(com.app.resources.R.id.tvFormErrorMsg);

        countryCodePicker = findViewById(com.app.resources.R.id.country_code_picker);
        // Limits the picker's country list to these four ISO region codes; the selected code is
        // later sent as app_region.
        countryCodePicker.setCustomMasterCountries("KE,TZ,NG,UG");
        // Linking the phone field lets the picker read the typed carrier number and build the full
        // international number that is read on submit.
        countryCodePicker.registerCarrierNumberEditText(phoneInput);

        countryCodePicker.setPhoneNumberValidityChangeListener(new CountryCodePicker.PhoneNumberValidityChangeListener() {
            @Override
            public void onValidityChanged(boolean isValid) {
                phoneValid = isValid;
            }
        });
        confirmPasswordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's Done action on the last field is handled. It hides the
                // keyboard and triggers the same submit path as tapping the button, returning true
                // to consume the event; other actions return false so default handling applies.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    MyApplication.getInstance();
                    InputMethodManager inputManager = (InputMethodManager) RegisterActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
                    submitButton.performClick();
                    return true;
                }
                return false;
            }
        });

        // One dialog is created per activity and shown while the request runs; each callback path
        // dismisses it only if it is still showing.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Registering");


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone comes from the picker as a full number with a leading plus and country
                // code. The text fields are trimmed, so a password made only of spaces counts as
                // empty.
                String phone = countryCodePicker.getFullNumberWithPlus();
                String name = nameInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                String passwordConfirmation = confirmPasswordInput.getText().toString().trim();
                boolean isFormInvalid = false;
                String appSignature = "";

                // Errors from the previous attempt are cleared first so only the current attempt's
                // failures are shown.
                phoneLayout.setErrorEnabled(false);
                nameLayout.setErrorEnabled(false);
                confirmPasswordLayout.setErrorEnabled(false);
                passwordLayout.setErrorEnabled(false);
                formErrorText.setVisibility(View.GONE);
                formErrorText.setText("");

                // If the picker has not reported the number as valid, PhoneValidator gets a second
                // chance on the full number before it is rejected.
                if (!phoneValid) {
                    phoneValid = PhoneValidator.isValid(phone);
                }

                if (!phoneValid) {
                    isFormInvalid = true;
                    phoneLayout.setErrorEnabled(true);
                    phoneLayout.setError("Invalid Phone");
                    phoneLayout.setFocusable(true);
                }
                if (name.length() < 1) {
                    isFormInvalid = true;
                    nameLayout.setErrorEnabled(true);
                    nameLayout.setError("Enter Gamer Name");
                    nameLayout.setFocusable(true);
                }
                // Every check runs rather than stopping at the first, so several fields can show
                // errors at once. Later checks on the same field overwrite earlier messages. With
                // password "abc" and confirmation "", this line first sets "Passwords don't match"
                // on the confirmation field, then the empty check replaces it with "Confirm
                // password cannot be empty".
                if (!passwordConfirmation.equals(password)) {
                    isFormInvalid = true;
                    confirmPasswordLayout.setErrorEnabled(true);
                    confirmPasswordLayout.setError("Passwords don't match");
                    confirmPasswordLayout.setFocusable(true);
                }
                // Lengths 1 and 2 are too short, and length 0 is caught separately below, so a
                // password needs at least 3 characters after trimming.
                if (password.length() < 3 && password.length() > 0) {
                    isFormInvalid = true;
                    passwordLayout.setErrorEnabled(true);
                    passwordLayout.setError("Password too Short");
                    passwordLayout.setFocusable(true);
                }

                if (password.length() == 0) {
                    isFormInvalid = true;
                    passwordLayout.setErrorEnabled(true);
                    passwordLayout.setError("Password cannot be empty");
                    passwordLayout.setFocusable(true);
                }

                if (passwordConfirmation.length() == 0) {
                    isFormInvalid = true;
                    confirmPasswordLayout.setErrorEnabled(true);
                    confirmPasswordLayout.setError("Confirm password cannot be empty");
                    confirmPasswordLayout.setFocusable(true);
                }

                if (passwordConfirmation.length() < 3 && passwordConfirmation.length() > 0) {
                    isFormInvalid = true;
                    confirmPasswordLayout.setErrorEnabled(true);
                    confirmPasswordLayout.setError("Confirm password too Short");
                    confirmPasswordLayout.setFocusable(true);
                }


                if (isFormInvalid == false) {
                    AppSignatureHelper appSignatureHelper = new AppSignatureHelper(getBaseContext());
                    try {
                        // The first signature hash is sent with the request. If getting it throws,
                        // the exception is logged and the empty default is sent instead, so
                        // registration still proceeds.
                        appSignature = (String) (appSignatureHelper.getAppSignatureHashes().get(0));
                        Logger.info("app signature: %s", appSignature);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("phone", phone);
                    params.put("name", name);
                    params.put("app_region", countryCodePicker.getSelectedCountryNameCode());
                    params.put("password", password);
                    params.put("password_confirmation", passwordConfirmation);
                    params.put("app_signature", appSignature);
                    progressDialog.show();
                    new Placeholder();

                    formErrorText.setVisibility(View.GONE);

                    // The call is enqueued, so Retrofit runs it off the main thread and delivers
                    // the callbacks later; the click handler returns at once with the dialog
                    // showing.
                    apiClient.getApi().register(params).enqueue(new Callback<GenericAPIResponse>() {
                        @Override
                        public void onFailure(Call<GenericAPIResponse> apiCall, Throwable t) {
                            // A transport failure, with no HTTP response at all, shows a generic
                            // message.
                            formErrorText.setVisibility(View.VISIBLE);
                            formErrorText.setText("unknown error");
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onResponse(Call<GenericAPIResponse> apiCall,
                                Response<GenericAPIResponse> response) {
                            // On a 2xx status the phone number and a SIGNUP verify type go to
                            // VerifyPhoneActivity. finish then removes this screen so Back does
                            // not return to the filled form.
                            if (response.isSuccessful()) {
                                Intent intent = new Intent(RegisterActivity.this.getBaseContext(),
                                        VerifyPhoneActivity.class);
                                intent.putExtra("EXTRA_PHONE", phone);
                                intent.putExtra("EXTRA_PHONE_VERIFY_TYPE", "SIGNUP");
                                RegisterActivity.this.startActivity(intent);
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                RegisterActivity.this.finish();
                            } else {
                                String errorString = "";
                                try {
                                    // The error body is read as JSON and its message field is
                                    // used. A missing or empty message falls back to "error
                                    // occurred", while a body that cannot be read or parsed leaves
                                    // the text empty. The finally block shows whichever text was
                                    // reached.
                                    JSONObject json = new JSONObject(response.errorBody().string());
                                    errorString = json.has("message") ? json.getString("message") : "error occurred";
                                    errorString = errorString.equals("") ? "error occurred" : errorString;
                                } catch (Exception e) {
                                    Logger.error(e);
                                    errorString = "";
                                } finally {
                                    formErrorText.setVisibility(View.VISIBLE);
                                    formErrorText.setText(errorString);
                                }
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    });

                }


            }
        });

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the login screen without finishing this one, so Back returns here.
                RegisterActivity.this.startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
