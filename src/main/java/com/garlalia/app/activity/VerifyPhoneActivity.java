/*
 * A screen that confirms a six-digit one-time code sent by SMS for a phone number passed in the
 * launching intent. The code reaches the same request path from two sources: the user types it
 * into six single-digit boxes and taps submit, or the SMS Retriever broadcast delivers the message
 * and the listener fills the boxes itself. The intent's verify type picks the endpoint: a
 * password-reset check that opens the new-password screen, or an account check that opens the
 * login screen. All requests share one progress dialog and one error label, and the SMS receiver
 * is registered in onStart and removed in onStop.
 */
package com.garlalia.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.baseClasses.BaseActivity;
import com.garlalia.app.network.SocketManager;
import com.garlalia.app.receiver.SmsBroadcastReceiver;

import app.util.AppSignatureHelper;
import util.ReceiverCompat;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import logging.Logger;

import org.json.JSONObject;

public class VerifyPhoneActivity extends BaseActivity {
    private TextInputEditText phoneInput, codeInput;
    private TextInputLayout phoneInputLayout, codeInputLayout;
    private Button submitButton;
    private Button resendButton;
    private SocketManager apiClient;
    /**
     * Read once from the intent in onCreate, then sent as "phone" in every request and forwarded
     * to the next screen.
     */
    private String phoneNumber;
    /**
     * Only the exact value "FORGOT_PASSWORD" selects the password-reset endpoint; any other value
     * goes to the account verify endpoint.
     */
    private String verifyType;
    private TextView formErrorText;
    /**
     * Created in onCreate and shared by submit, resend and SMS-triggered requests; each callback
     * dismisses it only while it is showing.
     */
    ProgressDialog progressDialog;

    /**
     * Replaced with a new instance on each onStart, so the reference unregistered in onStop is
     * always the one most recently registered.
     */
    private SmsBroadcastReceiver smsReceiver;
    private SmsBroadcastReceiver.SmsListener smsListener;
    TextView otpPromptText;
    EditText otpBox1, otpBox2,  otpBox3,  otpBox4,  otpBox5,  otpBox6;

    private void extractOtp(String message) {
        final Pattern pattern = Pattern.compile("(|^)\\d{6}");
        final Matcher matcher = pattern.matcher(message);
        if (matcher.find()) {
            Logger.error("6 digit otp found in message");
        }
    }

    /**
     * Builds a listener that turns an incoming SMS into a verification request, then registers it
     * for the action that SMS Retriever broadcasts after the retriever started in onCreate catches
     * a message.
     */
    private void registerSmsReceiver() {
        smsListener = new SmsBroadcastReceiver.SmsListener() {
            @Override
            public void onSmsReceived(String message) {
                Logger.info("sms message received");

                // Takes the first run of six digits anywhere in the message; in "code 1234567" the
                // match is "123456", because find stops at the first six.
                final Pattern pattern = Pattern.compile("(\\d{6})");
                final Matcher matcher = pattern.matcher(message);
                if (matcher.find()) {
                    // The whole match is exactly six digit characters, so indexes 0 to 5 below
                    // always exist.
                    String code = matcher.group(0);
                    char[] codeChars = code.toCharArray();

                    // For the code "482913", the boxes receive 4, 8, 2, 9, 1 and 3 in order; each
                    // setText also fires that box's watcher, which moves focus on to the next box.
                    otpBox1.setText(codeChars[0] + "");
                    otpBox2.setText(codeChars[1] + "");
                    otpBox3.setText(codeChars[2] + "");
                    otpBox4.setText(codeChars[3] + "");
                    otpBox5.setText(codeChars[4] + "");
                    otpBox6.setText(codeChars[5] + "");

                    progressDialog.show();

                    HashMap<String, Object> data = new HashMap<>();

                    // Uses the same branch as the submit button, so an auto-read code and a typed
                    // code produce identical request bodies.
                    if (verifyType.equals("FORGOT_PASSWORD")) {
                        data.put("phone", phoneNumber);
                        data.put("password_reset_code", code);
                        verifyPasswordReset(data);
                    } else {
                        data.put("phone", phoneNumber);
                        data.put("verification_code", code);
                        verifyCode(data);
                    }
                }
            }

            @Override
            public void onTimeout() {
            }
        };

        smsReceiver = new SmsBroadcastReceiver();
        smsReceiver.setListener(smsListener);

        // This action string is the one SMS Retriever broadcasts; the receiver sees only that
        // action.
        IntentFilter intentFilter = new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        ReceiverCompat.register(this, smsReceiver, intentFilter);
    }

    /**
     * Sends the phone and reset code to the password-reset endpoint. Success moves on to the
     * new-password screen; a network failure or an error response instead shows a message in the
     * form error label and leaves the user on this screen to retry.
     */
    private void verifyPasswordReset(HashMap<String, Object> data) {
        progressDialog.show();
        formErrorText.setVisibility(View.GONE);
        apiClient.getApi().verifyPasswordReset(data).enqueue(new Callback() {
            @Override
            public void onFailure(Call apiCall, Throwable t) {
                formErrorText.setVisibility(View.VISIBLE);
                formErrorText.setText("unknown error");
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(Call apiCall, Response apiResponse) {
                String errorMessage = "";
                if (apiResponse.isSuccessful()) {
                    // The next screen receives the phone number under the same "EXTRA_PHONE" key
                    // that this screen reads.
                    Intent intent = new Intent(getBaseContext(), NewPasswordActivity.class);
                    intent.putExtra("EXTRA_PHONE", phoneNumber);

                    startActivity(intent);

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // Finishing removes this screen from the back stack, so pressing back on the
                    // next screen does not return to code entry.
                    VerifyPhoneActivity.this.finish();
                } else {
                    try {
                        // The error body is expected to be a JSON object; a "message" that is
                        // missing or empty becomes "error occurred".
                        JSONObject bodyObject = new JSONObject(apiResponse.errorBody().string());
                        errorMessage = bodyObject.has("message") ? bodyObject.getString("message") : "error occurred";
                        errorMessage = (errorMessage.equals("")) ? "error occurred" : errorMessage;
                    } catch (Exception e) {
                        Logger.logException(e);
                    } finally {
                        // Runs even when parsing throws, in which case errorMessage is still ""
                        // and the label is shown with no text.
                        formErrorText.setVisibility(View.VISIBLE);
                        formErrorText.setText(errorMessage);
                    }

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Same flow as verifyPasswordReset, but on success it opens LoginActivity with the phone
     * number.
     */
    private void verifyCode(HashMap<String, Object> data) {
        progressDialog.show();
        formErrorText.setVisibility(View.GONE);
        apiClient.getApi().verify(data).enqueue(new Callback() {
            @Override
            public void onFailure(Call apiCall, Throwable t) {
                formErrorText.setVisibility(View.VISIBLE);
                formErrorText.setText("unknown error");
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(Call apiCall, Response apiResponse) {
                String errorMessage = "";
                if (apiResponse.isSuccessful()) {
                    Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                    intent.putExtra("EXTRA_PHONE", phoneNumber);

                    startActivity(intent);

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    VerifyPhoneActivity.this.finish();
                } else {
                    try {
                        JSONObject bodyObject = new JSONObject(apiResponse.errorBody().string());
                        errorMessage = bodyObject.has("message") ? bodyObject.getString("message") : "error occurred";
                        errorMessage = (errorMessage.equals("")) ? "error occurred" : errorMessage;
                    } catch (Exception e) {
                        Logger.logException(e);
                    } finally {
                        formErrorText.setVisibility(View.VISIBLE);
                        formErrorText.setText(errorMessage);
                    }

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check if the request code is the one you've sent
        if (requestCode == 200 && resultCode == Activity.RESULT_OK && data != null) {
            // The SMS text is read from the SMS Retriever message extra, shown briefly in a toast
            // and passed to extractOtp.
            String message = data.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

            extractOtp(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);
        final Window window = getWindow();
        // The status bar color set below takes effect only with translucent status turned off and
        // system bar background drawing turned on.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryStatusBarColor));
        window.setNavigationBarColor(getResources().getColor(R.color.colorPrimaryNavigationBarColor));

        // SocketManager is used here only through getApi() for the verify, password-reset and
        // resend requests.
        apiClient = SocketManager.getInstance();
        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("EXTRA_PHONE");
        verifyType = intent.getStringExtra("EXTRA_PHONE_VERIFY_TYPE");
        submitButton = findViewById(R.id.btnSubmit);
        resendButton = findViewById(R.id.btnResendOTP);
        phoneInput = findViewById(R.id.edtPhone);
        phoneInputLayout = findViewById(R.id.tilPhone);
        codeInput = findViewById(R.id.edtCode);
        codeInputLayout = findViewById(R.id.tilCode);
        // The number is displayed for reference but cannot be focused, edited or typed into, so
        // the value sent is always the one from the intent.
        phoneInput.setText(phoneNumber);
        phoneInput.setFocusable(false);
        phoneInput.setEnabled(false);
        phoneInput.setCursorVisible(false);
        phoneInput.setKeyListener(null);
        phoneInput.setBackgroundColor(Color.LTGRAY);
        formErrorText = findViewById(R.id.tvFormErrorMsg);

        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing Done hides the keyboard and triggers the same click handler as the
                // submit button; other editor actions return false and are left to the default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    MyApplication.getAppContext();
                    InputMethodManager imm = (InputMethodManager) VerifyPhoneActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
                    submitButton.performClick();
                    return true;
                }
                return false;
            }
        });

        // Built before any button can be tapped, because every request path calls show() on it.
        String title = "Validating Code";
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(title);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads all six boxes at click time and joins their trimmed text in box order.
                String code = otpBox1.getText().toString().trim()
                        + otpBox2.getText().toString().trim()
                        + otpBox3.getText().toString().trim()
                        + otpBox4.getText().toString().trim()
                        + otpBox5.getText().toString().trim()
                        + otpBox6.getText().toString().trim();

                // If boxes 1 and 2 hold "4" and "8" and the rest are empty, the joined code has
                // length 2, so no request is sent and "Invalid Code" is shown.
                if (code.length() < 6) {
                    formErrorText.setText("Invalid Code");
                    formErrorText.setVisibility(View.VISIBLE);
                } else {
                    phoneInputLayout.setErrorEnabled(false);

                    progressDialog.show();

                    HashMap<String, Object> data = new HashMap<>();

                    // The key name depends on the endpoint: "password_reset_code" for the reset
                    // check and "verification_code" for the account check.
                    if (verifyType.equals("FORGOT_PASSWORD")) {
                        data.put("phone", phoneNumber);
                        data.put("password_reset_code", code);
                        verifyPasswordReset(data);
                    } else {
                        data.put("phone", phoneNumber);
                        data.put("verification_code", code);
                        verifyCode(data);
                    }
                }
            }
        });

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app's signature hash is sent with the resend request; if getting the first
                // hash throws, an empty string is sent in its place.
                AppSignatureHelper appSignatureHelper = new AppSignatureHelper(getBaseContext());
                String appSignature = "";

                try {
                    appSignature = appSignatureHelper.getAppSignatureHashes().get(0);
                    Logger.info("app signature: %s", appSignature);
                } catch (Exception e) {
                    Logger.logException(e);
                }

                HashMap<String, Object> data = new HashMap<>();
                data.put("phone", phoneNumber);
                data.put("app_signature", appSignature);

                progressDialog.show();
                formErrorText.setVisibility(View.GONE);

                // The resend always calls the forgotPassword endpoint, whatever the verify type
                // is.
                apiClient.getApi().forgotPassword(data).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call apiCall, Throwable t) {
                        formErrorText.setVisibility(View.VISIBLE);
                        formErrorText.setText("check your connection");
                        Logger.error(t.toString());
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(Call apiCall, Response apiResponse) {
                        String errorMessage = "";
                        // A success only shows a toast and leaves the boxes and screen unchanged;
                        // an error response shows the parsed message as the other requests do.
                        if (apiResponse.isSuccessful()) {
                            Toast.makeText(VerifyPhoneActivity.this, "OTP Resent", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                JSONObject bodyObject = new JSONObject(apiResponse.errorBody().string());
                                errorMessage = bodyObject.has("message") ? bodyObject.getString("message") : "error occurred";
                                errorMessage = (errorMessage.equals("")) ? "error occurred" : errorMessage;
                            } catch (Exception e) {
                                Logger.logException(e);
                            } finally {
                                formErrorText.setVisibility(View.VISIBLE);
                                formErrorText.setText(errorMessage);
                            }
                        }
                        // Placed after the if/else so the dialog closes on both success and error
                        // responses.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        });

        // The colored HTML prompt becomes a format string whose single %s takes the phone number,
        // for example "Enter OTP sent to" in grey followed by the number in a lighter color.
        String leftPrompt =  "<font color=\"#bbbbbb\">Enter OTP sent to </font>";
        String rightPrompt =  "<font color=\"#eeeeee\">%s</font>";
        String otpPrompt = String.format(leftPrompt + " " + rightPrompt, phoneNumber);

        otpPromptText = findViewById(R.id.otp);
        otpBox1 = findViewById(R.id.otp_box_1);
        otpBox2 = findViewById(R.id.otp_box_2);
        otpBox3 = findViewById(R.id.otp_box_3);
        otpBox4 = findViewById(R.id.otp_box_4);
        otpBox5 = findViewById(R.id.otp_box_5);
        otpBox6 = findViewById(R.id.otp_box_6);

        otpPromptText.setText(Html.fromHtml(otpPrompt));

        // Each watcher moves focus forward once its box holds exactly one character; emptying a
        // box does not move focus back. Box 6 has no watcher, so focus stays there after the last
        // digit.
        otpBox1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() == 1) {
                    otpBox2.requestFocus();
                }
            }
        });

        otpBox2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() == 1) {
                    otpBox3.requestFocus();
                }
            }
        });

        otpBox3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() == 1) {
                    otpBox4.requestFocus();
                }
            }
        });

        otpBox4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() == 1) {
                    otpBox5.requestFocus();
                }
            }
        });

        otpBox5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() == 1) {
                    otpBox6.requestFocus();
                }
            }
        });

        // Starts listening for an incoming SMS; a caught message arrives as the broadcast that
        // registerSmsReceiver handles, so failing to start only turns off auto-fill.
        Task<Void> task = SmsRetriever.getClient(getBaseContext()).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Successfully started retriever, expect broadcast intent
                Logger.debug("Successfully started retriever");
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failed to start retriever, inspect Exception for more details
                Logger.logException(e);
                // On failure the user is told to type the code, which still works through the
                // submit button.
                Toast.makeText(VerifyPhoneActivity.this, "Enter OTP manually", Toast.LENGTH_SHORT).show();
                Logger.error("Failed to start retriever");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with the unregister call in onStop, so the listener is active
        // only while the screen is started.
        registerSmsReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the receiver registered in the matching onStart before the next onStart creates
        // a new one.
        unregisterReceiver(smsReceiver);
    }

}
