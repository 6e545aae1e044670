/*
 * Login screen that validates a phone number and password and posts them to the login endpoint
 * through the shared SocketManager client. onCreate prefills the phone from an intent extra or the
 * stored user data, binds the phone field to the country picker, and wires the buttons. The submit
 * listener builds the full number, validates it, shows the progress dialog and enqueues the call.
 * A successful reply saves the user, then either opens the mandatory update screen or initializes
 * the app and hands off to navigateAfterLogin; failures show text in errorText.
 */
package com.garlalia.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.hbb20.CountryCodePicker;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.baseClasses.BaseActivity;
import com.garlalia.app.activity.dialogs.DownloadUpdates;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.model.UserData;
import com.garlalia.app.network.SocketManager;

import app.util.PhoneValidator;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONObject;

import logging.Logger;

public class LoginActivity extends BaseActivity {

    private Button submitButton, registerButton, forgotPasswordButton;
    private TextInputEditText phoneInput;
    private TextInputEditText passwordInput;
    private TextInputLayout phoneLayout;
    private TextInputLayout passwordLayout;
    private TextView errorText;
    /**
     * Phone digits shown in phoneInput at start, without a country code; stays null when neither
     * the extra nor the stored data supplies one.
     */
    private String phone;
    private CountryCodePicker countryCodePicker;
    ProgressDialog progressDialog;
    /**
     * Holds the picker's last validity verdict; the submit handler may also set it true through
     * PhoneValidator, and it keeps that value until the picker reports a change.
     */
    private boolean phoneValid = false;


    private SocketManager apiClient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Bars are drawn opaque in the app's colours; clearing the translucent flag and adding the
        // draw-backgrounds flag are needed for the colour setters to take effect.
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryStatusBarColor));
        window.setNavigationBarColor(this.getResources().getColor(R.color.colorPrimaryNavigationBarColor));

        apiClient = SocketManager.getInstance();

        forgotPasswordButton = (Button) findViewById(R.id.btnForgotPassword);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        registerButton = (Button) findViewById(R.id.btnRegister);
        phoneInput = (TextInputEditText) findViewById(R.id.edtPhone);
        passwordInput = (TextInputEditText) findViewById(R.id.edtPassword);
        phoneLayout = (TextInputLayout) findViewById(R.id.tilPhone);
        passwordLayout = (TextInputLayout) findViewById(R.id.tilPassword);
        errorText = (TextView) findViewById(R.id.tvFormErrorMsg);


        // A phone passed in, as NewPasswordActivity does after a reset, takes precedence over
        // stored user data.
        if(getIntent().hasExtra("EXTRA_PHONE")){
            phone = getIntent().getStringExtra("EXTRA_PHONE");
            // Keeps the last nine characters, so "0712345678" becomes "712345678"; the country
            // prefix comes from the picker instead.
            phone = phone.substring(phone.length()-9);

        }
        else{
            // Spaces are removed and the last nine characters kept, with Math.max covering numbers
            // shorter than nine; any exception while reading stored data is only logged, and the
            // field then shows empty.
            try{
                if(MyApplication.getUserData().getPhone()!=null){
                    String storedPhone = MyApplication.getUserData().getPhone();
                    storedPhone = storedPhone.replaceAll("\\s+","");
                    phone = storedPhone.substring(Math.max(0, storedPhone.length() - 9));
                }

            }
            catch (Exception e){
                Logger.logException(e);
            }
        }

        phoneInput.setText(phone);

        countryCodePicker = (CountryCodePicker) findViewById(R.id.country_code_picker);

        // Limits the picker to four countries; registering phoneInput lets the picker join the
        // selected code with the typed digits and report validity through the listener.
        countryCodePicker.setCustomMasterCountries("KE,TZ,NG,UG");
        countryCodePicker.registerCarrierNumberEditText(phoneInput);
        countryCodePicker.setPhoneNumberValidityChangeListener(new CountryCodePicker.PhoneNumberValidityChangeListener(){
            @Override
            public void onValidityChanged(boolean isValidNumber) {
                phoneValid = isValidNumber;
            }
        });


        // Done on the keyboard hides it and runs the same path as tapping submit; returning true
        // consumes the action, while other actions get default handling.
        passwordInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(MyApplication.getAppContext().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);

                    submitButton.performClick();
                    return true;
                }
                return false;
            }
        });


        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Logging in");


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Earlier errors are cleared first, so only the current attempt's problems show.
                errorText.setVisibility(View.GONE);
                errorText.setText("");
                phoneLayout.setErrorEnabled(false);
                passwordLayout.setErrorEnabled(false);

                String phoneToSend = phoneInput.getText().toString();
                // When the selected code is 254, spaces are stripped and only the last nine digits
                // are written back, e.g. "0712 345 678" becomes "712345678", so the full number
                // read next has no leading zero. Shorter input is left as typed.
                if (countryCodePicker.getSelectedCountryCode().equals("254")) {
                    phoneToSend = phoneToSend.replaceAll("\\s+","");
                    int diff = phoneToSend.length() - 9;
                    if(diff>=0){

                        phoneToSend = phoneToSend.substring(phoneToSend.length()-9);
                        phoneInput.setText(phoneToSend);
                    }
                }
                // The number actually sent is the picker's code plus the field contents, not the
                // string built above.
                phoneToSend = countryCodePicker.getFullNumberWithPlus();

                String password = passwordInput.getText().toString().trim();
                boolean formInvalid = false;


                Logger.error(phoneToSend);


                if (!phoneValid) {

                    phoneValid = PhoneValidator.isValid(phoneToSend);
                }

                // Phone and password are checked independently, so both errors can show together;
                // formInvalid blocks the request if either check fails.
                if (!phoneValid) {
                    phoneLayout.setErrorEnabled(true);
                    phoneLayout.setError("Invalid Phone");
                    phoneInput.setFocusable(true);
                    errorText.setVisibility(View.GONE);
                    formInvalid = true;

                }
                // The password is trimmed before this check and before sending, so " abc " counts
                // as three characters and fails.
                if (password.length()<4) {
                    passwordLayout.setErrorEnabled(true);
                    passwordLayout.setError("Password length at least 4 characters");
                    passwordInput.setFocusable(true);
                    errorText.setVisibility(View.GONE);
                    formInvalid = true;

                }

                if (!formInvalid) {
                    passwordLayout.setErrorEnabled(false);
                    phoneLayout.setErrorEnabled(false);

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("phone", phoneToSend);
                    params.put("password", password);

                    progressDialog.show();


                    // Retrofit delivers these callbacks on the main thread on Android, so they
                    // update views directly.
                    apiClient.getApi().login(params).enqueue(new Callback<GenericAPIResponse>() {
                            @Override
                            public void onFailure(Call<GenericAPIResponse> apiCall, Throwable t) {
                                // Reached when no HTTP response arrives; a fixed connection
                                // message is shown.
                                errorText.setVisibility(View.VISIBLE);
                                errorText.setText("check your connection");
                                Logger.error(t.toString());

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }


                            }

                            @Override
                            public void onResponse(Call<GenericAPIResponse> apiCall, Response<GenericAPIResponse> response) {
                                String message = "";

                                if (response.isSuccessful()) {
                                    try {

                                        GenericAPIResponse successRes = response.body();
                                        UserData user;
                                        Gson gson = new Gson();
                                        // The "user" entry of the untyped data map is serialized
                                        // back to JSON and parsed as UserData to get a typed
                                        // model.
                                        user = gson.fromJson(gson.toJson(successRes.getData().get("user")), UserData.class);

                                        // Saved before the update check, so the user is stored on
                                        // both branches.
                                        MyApplication.saveUserData(user);


                                        if(user.getAppUpdate().getMandatoryUpdate()){

                                            Intent intent = new Intent(getBaseContext(), DownloadUpdates.class);
                                            startActivity(intent);
                                            finish();
                                            // The progress dialog is left as it is on this path
                                            return;
                                        }
                                        else{
                                            MyApplication.initApp();

                                            navigateAfterLogin();

                                            LoginActivity.this.finish();

                                        }


                                    } catch (Exception error) {

                                        // Exceptions in parsing or routing are only logged; the
                                        // dialog is then dismissed below and the screen stays with
                                        // no message.
                                        Logger.logException(error);
                                    }


                                }
                                else {
                                    try {
                                        // message becomes "error occurred" once the body parses as
                                        // JSON, and a non-empty "message" field replaces it, e.g.
                                        // {"message":"Wrong password"} shows "Wrong password". If
                                        // parsing throws, finally still shows errorText with an
                                        // empty message.
                                        JSONObject obj = new JSONObject(response.errorBody().string());
                                        message = "error occurred";
                                        String serverMessage = "";
                                        if (obj.has("message")) {
                                            serverMessage = obj.getString("message");
                                        }
                                        if (!serverMessage.equals("")) {
                                            message = serverMessage;
                                        }

                                    } catch (Exception e) {
                                        Logger.logException(e);
                                    } finally {

                                        errorText.setVisibility(View.VISIBLE);
                                        errorText.setText(message);
                                    }
                                }

                                // Reached after both the success and error branches, except the
                                // mandatory-update return.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }


                            }
                        });


                }


            }
        });


        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);

                startActivity(intent);
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);

                startActivity(intent);
            }
        });


    }

    /**
     * Opens the starting wizard while contacts or phone permission still needs asking, otherwise
     * game selection; this activity is passed in both argument positions of navigateAndFinish.
     */
    private void navigateAfterLogin() {

        if (MyApplication.shouldAskContactsPermission(LoginActivity.this) || MyApplication.shouldAskPhonePermission(LoginActivity.this)) {
            MyApplication.navigateAndFinish(LoginActivity.this, LoginActivity.this, "StartingWizard");

        } else {
            MyApplication.navigateAndFinish(LoginActivity.this, LoginActivity.this, "SelectGameActivity");
        }


    }


}
