/*
 * Collects a phone number, with the country restricted to a fixed set, validates it, and posts it
 * together with the app signature hash to the forgot-password endpoint. On success it opens
 * VerifyPhoneActivity in FORGOT_PASSWORD mode with the number and finishes. On failure it shows
 * the server's message, or a connection notice, under the form. The progress dialog is shown only
 * once a request is sent and is dismissed on each completion path. Pressing Done on the keyboard
 * hides it and triggers the same submit click.
 */
package com.garlalia.app.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.baseClasses.BaseActivity;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.network.SocketManager;

import app.util.AppSignatureHelper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

import logging.Logger;

public class ForgotPasswordActivity extends BaseActivity {

    /**
     * Package-private and shared by the submit listener and both Retrofit callbacks, which check
     * isShowing before dismissing.
     */
    ProgressDialog progressDialog;
    private SocketManager apiClient;
    private Button registerButton, submitButton;
    private TextInputEditText phoneInput;
    private TextView errorText;
    private TextInputLayout phoneLayout;
    private CountryCodePicker countryCodePicker;


    /**
     * Reacts only to request code 1 with RESULT_OK, reading the Credential parcelable and toasting
     * its id. requireNonNull throws if that extra is missing.
     */
    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1 || resultCode != RESULT_OK) {
            return;
        }
        Credential credential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
        Toast.makeText(
                this,
                "credentials\n" + Objects.requireNonNull(credential).getId(),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Routes by view id: the register id opens RegisterActivity, and the forgot-password id starts
     * another instance of this same activity. Other ids do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRegister:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.btnForgotPassword:
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        Window window = getWindow();
        // Status-bar and navigation-bar colours only take effect with translucent status cleared
        // and system-bar background drawing enabled.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryStatusBarColor));
        window.setNavigationBarColor(getResources().getColor(R.color.colorPrimaryNavigationBarColor));
        apiClient = SocketManager.getInstance();
        submitButton = (Button) findViewById(R.id.btnSubmit);
        registerButton = (Button) findViewById(R.id.btnRegister);

        phoneInput = (TextInputEditText) findViewById(R.id.edtPhone);
        phoneLayout = (TextInputLayout) findViewById(R.id.tilPhone);
        errorText = (TextView) findViewById(R.id.tvFormErrorMsg);
        countryCodePicker = (CountryCodePicker) findViewById(R.id.country_code_picker);
        // Limits the picker to the countries with ISO codes KE, TZ, NG and UG.
        countryCodePicker.setCustomMasterCountries("KE,TZ,NG,UG");
        // Registering the input lets getFullNumberWithPlus join the picked country code with the
        // typed digits into one "+"-prefixed string.
        countryCodePicker.registerCarrierNumberEditText(phoneInput);

        phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    MyApplication.getAppContext();
                    InputMethodManager imm = (InputMethodManager)
                            ForgotPasswordActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
                    // performClick runs the submit listener, so Done and a tap on Submit share one
                    // validation and request path.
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
                errorText.setVisibility(View.GONE);
                phoneLayout.setErrorEnabled(false);
                errorText.setText("");
                final String phone = countryCodePicker.getFullNumberWithPlus();
                // On a mismatch the field shows "Invalid Phone", and the return sends no request
                // and shows no progress dialog.
                if (!(Patterns.PHONE.matcher(phone).matches())) {
                    phoneLayout.setErrorEnabled(true);
                    phoneLayout.setError("Invalid Phone");
                    phoneInput.setFocusable(true);
                    errorText.setVisibility(View.GONE);
                    return;
                }
                phoneLayout.setErrorEnabled(false);
                String app_signature = "";
                AppSignatureHelper appSignatureHelper = new AppSignatureHelper(ForgotPasswordActivity.this.getBaseContext());
                try {
                    // If no hash is produced, get(0) or the helper throws. The catch leaves
                    // app_signature as the empty string, and the request is still sent.
                    app_signature = appSignatureHelper.getAppSignatureHashes().get(0);
                    Logger.info("app signature: %s", app_signature);
                } catch (Exception e) {
                    Logger.logException(e);
                }

                HashMap<String, Object> data = new HashMap<>();
                data.put("phone", phone);
                data.put("app_signature", app_signature);
                progressDialog.show();
                errorText.setVisibility(View.GONE);
                Call<GenericAPIResponse> call = apiClient.getApi().forgotPassword(data);

                call.enqueue(new Callback<GenericAPIResponse>() {
                    @Override
                    public void onFailure(Call<GenericAPIResponse> call, Throwable t) {
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText("check your connection");
                        Logger.error(t.toString());
                        // This local shadows the field but refers to the same dialog, so the
                        // dismiss below affects the shared instance.
                        Dialog progressDialog = ForgotPasswordActivity.this.progressDialog;
                        if (progressDialog != null && progressDialog.isShowing()) {
                            ForgotPasswordActivity.this.progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(Call<GenericAPIResponse> call, Response<GenericAPIResponse> response) {
                        String errorMessage = "";
                        if (response.isSuccessful()) {
                            // Both extras are needed by VerifyPhoneActivity. finish() then removes
                            // this screen, so pressing back from verification does not return
                            // here.
                            Intent intent = new Intent(ForgotPasswordActivity.this.getBaseContext(), VerifyPhoneActivity.class);
                            intent.putExtra("EXTRA_PHONE", phone);
                            intent.putExtra("EXTRA_PHONE_VERIFY_TYPE", "FORGOT_PASSWORD");
                            startActivity(intent);
                            if (ForgotPasswordActivity.this.progressDialog != null && ForgotPasswordActivity.this.progressDialog.isShowing()) {
                                ForgotPasswordActivity.this.progressDialog.dismiss();
                            }
                            finish();
                            return;
                        } else {
                            try {
                                String defaultMessage = "error occurred";
                                // errorBody() holds the failure payload. If it is missing or not
                                // JSON, the exception leaves errorMessage as "", and finally still
                                // makes the empty error text visible.
                                JSONObject json = new JSONObject(response.errorBody().string());
                                errorMessage = json.has("message") ? json.getString("message") : defaultMessage;
                                // An empty or absent "message" falls back to "error occurred". For
                                // example, {"message":""} and {"code":5} both yield the default
                                // text.
                                errorMessage = !errorMessage.equals("") ? errorMessage : defaultMessage;
                            } catch (Exception e) {
                                Logger.logException(e);
                            } finally {
                                errorText.setVisibility(View.VISIBLE);
                                errorText.setText(errorMessage);
                            }
                        }
                        // Reached only on the error path, because the success branch dismisses and
                        // returns earlier.
                        if (ForgotPasswordActivity.this.progressDialog != null && ForgotPasswordActivity.this.progressDialog.isShowing()) {
                            ForgotPasswordActivity.this.progressDialog.dismiss();
                        }
                    }
                });
            }
        });


        // Mirrors the register case in onClick, attached directly to the button here.
        this.registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ForgotPasswordActivity.this, RegisterActivity.class));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
