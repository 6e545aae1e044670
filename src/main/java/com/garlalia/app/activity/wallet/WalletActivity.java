/*
 * Shows the user's wallet: balances for several currencies, a date-grouped transaction list and an
 * optional promo banner whose colours, texts and tap target come from server data. onCreate binds
 * the views and fills the screen from the wallet cached in MyApplication, or with dashes when
 * nothing is cached, and then queues a network fetch. fetchWallet also runs on every resume, on
 * pull-to-refresh and from the empty-state button. It parses the response into a Wallet, writes it
 * to the cache and then rebuilds the list and banner. loadTransactions and showWalletPromo read
 * MyApplication's wallet rather than the wallet field, so the cache must be saved before either
 * runs. A separate dialog sends a transaction code to the server, with a progress dialog and
 * toasts reporting the result.
 */
package com.garlalia.app.activity.wallet;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.baseClasses.ThemedActivity;
import com.garlalia.app.activity.dialogs.ClaimGift;
import com.garlalia.app.activity.dialogs.DepositNudgeActivity;
import com.garlalia.app.activity.dialogs.GenericCTAListActivity;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.model.Transaction;
import com.garlalia.app.model.Wallet;
import com.garlalia.app.model.WalletPromo;
import com.garlalia.app.network.SocketManager;

import app.util.ColorHelper;
import app.util.FormatUtils;

import listeners.CtaClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import items.HeaderItem;
import items.ListItem;
import items.TransactionItem;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

import adapters.FeedAdapter;

import logging.Logger;

/**
 * The AppBarLayout offset handler and the CtaClickListener handler are both empty bodies; the
 * activity is passed to FeedAdapter as its CtaClickListener.
 */
public class WalletActivity extends ThemedActivity implements AppBarLayout.OnOffsetChangedListener, CtaClickListener {
    ProgressDialog progressDialog;
    private Wallet wallet;
    TextView secondaryNameText;
    TextView tertiaryNameText;
    TextView primaryAmountText;
    TextView secondaryAmountText;
    TextView tertiaryAmountText;
    TextView bonusNameText;
    TextView bonusAmountText;
    /**
     * The Toolbar view
     */
    private RelativeLayout mainToolbar;
    private ConstraintLayout emptyStateLayout;
    private RecyclerView transactionsRecyclerView;
    private FeedAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView emptyStateImage;
    private ImageView emptyStateVector;
    private TextView emptyStateHeadingText;
    private TextView emptyStateText;
    private Button emptyStateButton;
    private ImageButton depositButton;
    private ImageButton withdrawButton;
    private ImageButton swapButton;
    private ImageButton giftButton;
    /**
     * Starts empty in initRecyclerView and is the list FeedAdapter is constructed with; rows shown
     * later arrive through adapter.replaceItems.
     */
    private List items;
    private ArrayList pendingItems;
    private Dialog missingTransactionsDialog;
    private LinearLayout dealOfTheDayLayout;
    private TextView bannerCtaText, bannerTitleText, bannerDescriptionText;
    private LottieAnimationView dealOfTheDayAnimation;
    private View shineView;
    private Animation shineAnimation;
    private float shineRatio = 0.45f;

    /**
     * Matches the five type cases handled in showWalletPromo; promoIndex is advanced modulo this
     * value, so with 5 it runs 0, 1, 2, 3, 4 and then back to 0.
     */
    private int promoCount = 5; // total number of promo types
    private int promoIndex = 0; // current promo index
    
    
    /**
     * Text, gradient and CTA background colours go through ColorHelper.parseColorSafe, so a
     * missing or unparsable string gives white. Visibility is left to the caller.
     */
    public void showPromoBanner(
            String title,
            String description,
            String titleColor,
            String descriptionColor,
            String gradientStart,
            String gradientEnd,
            String ctaText,
            String ctaTextColor,
            String ctaBgColor,
            int animationResId
    ) {
        bannerTitleText.setText(title);
        bannerTitleText.setTextColor(ColorHelper.parseColorSafe(titleColor));
    
        bannerDescriptionText.setText(description);
        bannerDescriptionText.setTextColor(ColorHelper.parseColorSafe(descriptionColor));
    
        // animationResId is a raw resource; showWalletPromo passes a different one for each promo
        // type.
        dealOfTheDayAnimation.setAnimation(animationResId);
    
        bannerCtaText.setText(ctaText);
        bannerCtaText.setTextColor(ColorHelper.parseColorSafe(ctaTextColor));
    
        // The 8 dp and 10 dp corner radii are converted with the base context's display density,
        // so 8 dp becomes 24 px at density 3.0.
        dealOfTheDayLayout.setBackground(
                createGradientBackground(getBaseContext(), gradientStart, gradientEnd, 8)
        );
    
        bannerCtaText.setBackground(
                createSolidBackground(getBaseContext(), ctaBgColor, 10)
        );
    }
    
    
    private void showMissingTransactionsDialog() {
        // A new Dialog is built on every call and stored in the field so that
        // submitTransactionCode's response handler can cancel the one currently shown.
        missingTransactionsDialog = new Dialog(this);
        missingTransactionsDialog.setContentView(R.layout.dialog_missing_transactions);
        missingTransactionsDialog.setCancelable(true);

        // The size is prepared on a copy of the window attributes but applied only after show(),
        // so the dialog spans the screen width and sizes its height to its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(missingTransactionsDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextInputLayout transactionsCodeTIL = missingTransactionsDialog.findViewById(R.id.transaction_code_til);
        TextInputEditText transactionsCodeTIET = missingTransactionsDialog.findViewById(R.id.transaction_code_tiet);
        Button checkButton = missingTransactionsDialog.findViewById(R.id.check_transactions);
        checkButton.setOnClickListener(v -> {

            String transactionCode = transactionsCodeTIET.getText().toString();
            // Empty input shows an inline error and sends nothing; any non-empty text, including
            // whitespace only, is sent and the earlier error is cleared.
            if (transactionCode.length() > 0) {
                submitTransactionCode(transactionCode);
                transactionsCodeTIL.setError(null);
            } else transactionsCodeTIL.setError("Transaction Code is empty");
        });

        missingTransactionsDialog.show();
        missingTransactionsDialog.getWindow().setAttributes(lp);
    }

    private void fitTextLines() {
        // Posted so it runs after layout, when getLineCount reflects the measured width. If any of
        // the three name labels wraps, all three get at least two lines so the columns stay
        // aligned; otherwise each gets one.
        bonusNameText.post(() -> {
            int lines = bonusNameText.getLineCount();
            if (lines > 1 || secondaryNameText.getLineCount() > 1 || tertiaryNameText.getLineCount() > 1) {
                lines = 2;
            } else lines = 1;
            bonusNameText.setMinLines(lines);
            secondaryNameText.setMinLines(lines);
            tertiaryNameText.setMinLines(lines);
        });
        secondaryAmountText.post(() -> {
            // Starts from the smallest current size of the three amount labels in sp (pixel size
            // divided by scaledDensity), so after shrinking all three share one size.
            float sp = Math.min(secondaryAmountText.getTextSize() / getResources().getDisplayMetrics().scaledDensity,
                    Math.min(tertiaryAmountText.getTextSize() / getResources().getDisplayMetrics().scaledDensity,
                            bonusAmountText.getTextSize() / getResources().getDisplayMetrics().scaledDensity));
            // Shrinks all three amounts together by one sp while any of them wraps, never below 12
            // sp. Starting at 14 sp the sizes go to 13 and then 12, and the loop stops even if
            // text still wraps; starting at 11 sp nothing changes.
            while (secondaryAmountText.getLineCount() > 1 || tertiaryAmountText.getLineCount() > 1 || bonusAmountText.getLineCount() > 1) {
                if (sp <= 12) break;
                sp--;
                secondaryAmountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
                tertiaryAmountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
                bonusAmountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
                secondaryAmountText.requestLayout();
                tertiaryAmountText.requestLayout();
                bonusAmountText.requestLayout();
            }
        });
    }


    private void showWalletPromo() {

        // Reads the cached wallet from MyApplication, not the wallet field, which is why
        // fetchWallet saves the new wallet before calling this.
        Wallet wallet = MyApplication.getWallet();
        WalletPromo promo = wallet.getWalletPromo();
    
        // If no promo → hide banner
        if (promo == null) {
            dealOfTheDayLayout.setVisibility(View.GONE);
            return;
        }
    
        // A type that matches no case leaves the banner's visibility and listeners as they were;
        // on a fresh screen that means hidden, since onCreate sets the banner to GONE.
        switch (promo.getType()) {
    
            case "deposit_bonus":
                // Every case follows the same steps: fill the banner from the promo, attach one
                // listener to both the whole banner and its CTA so either tap does the same thing,
                // show the banner and start the shine. shineAnimation must already be loaded,
                // which is why onCreate loads it before calling this.
                showPromoBanner(
                        promo.getTitle(),
                        promo.getDescription(),
                        promo.getTitleColor(),
                        promo.getDescriptionColor(),
                        promo.getGradientStart(),
                        promo.getGradientEnd(),
                        promo.getButtonText(),
                        promo.getButtonTextColor(),
                        promo.getButtonBackgroundColor(),
                        R.raw.money_emoji
                );
    
                // CTA → navigate to deposit nudge activity
                View.OnClickListener depositBonusClick = v -> {
                    Intent intent = new Intent(getApplicationContext(), DepositNudgeActivity.class);
                    // The deposit nudge screen is chosen by this integer extra; the double_deposit
                    // case sends 2 to the same activity.
                    intent.putExtra("nudge_type", 3);
                    startActivity(intent);
                };
                dealOfTheDayLayout.setOnClickListener(depositBonusClick);
                bannerCtaText.setOnClickListener(depositBonusClick);
    
                dealOfTheDayLayout.setVisibility(View.VISIBLE);
                shineView.startAnimation(shineAnimation);
                break;
    
            case "invite_and_earn":
                showPromoBanner(
                        promo.getTitle(),
                        promo.getDescription(),
                        promo.getTitleColor(),
                        promo.getDescriptionColor(),
                        promo.getGradientStart(),
                        promo.getGradientEnd(),
                        promo.getButtonText(),
                        promo.getButtonTextColor(),
                        promo.getButtonBackgroundColor(),
                        R.raw.money_fall
                );
    
                // CTA → open referral page
                View.OnClickListener refer2ContactsClick = v -> {
                    Intent intent = new Intent(getApplicationContext(), GenericCTAListActivity.class);
                    // Opens the same activity as the send_free_gift case; only the type extra
                    // tells them apart.
                    intent.putExtra("type", "refer_to_contacts");
                    startActivity(intent);
                };
                dealOfTheDayLayout.setOnClickListener(refer2ContactsClick);
                bannerCtaText.setOnClickListener(refer2ContactsClick);
    
                dealOfTheDayLayout.setVisibility(View.VISIBLE);
                shineView.startAnimation(shineAnimation);
                break;
    
            case "free_gift":
                showPromoBanner(
                        promo.getTitle(),
                        promo.getDescription(),
                        promo.getTitleColor(),
                        promo.getDescriptionColor(),
                        promo.getGradientStart(),
                        promo.getGradientEnd(),
                        promo.getButtonText(),
                        promo.getButtonTextColor(),
                        promo.getButtonBackgroundColor(),
                        R.raw.gift_icon
                );
    
                // CTA → open claim gift page
                View.OnClickListener freeGiftClick = v -> {
                    Intent intent = new Intent(getApplicationContext(), ClaimGift.class);
                    intent.putExtra("type", "gift");
                    startActivity(intent);
                };
                dealOfTheDayLayout.setOnClickListener(freeGiftClick);
                bannerCtaText.setOnClickListener(freeGiftClick);
    
                dealOfTheDayLayout.setVisibility(View.VISIBLE);
                shineView.startAnimation(shineAnimation);
                break;
    
            case "send_free_gift":
                showPromoBanner(
                        promo.getTitle(),
                        promo.getDescription(),
                        promo.getTitleColor(),
                        promo.getDescriptionColor(),
                        promo.getGradientStart(),
                        promo.getGradientEnd(),
                        promo.getButtonText(),
                        promo.getButtonTextColor(),
                        promo.getButtonBackgroundColor(),
                        R.raw.money_send
                );
    
                // CTA → show generic CTA list
                View.OnClickListener sendGiftClick = v -> {
                    Intent intent = new Intent(getApplicationContext(), GenericCTAListActivity.class);
                    intent.putExtra("type", "gift");
                    startActivity(intent);
                };
                dealOfTheDayLayout.setOnClickListener(sendGiftClick);
                bannerCtaText.setOnClickListener(sendGiftClick);
    
                dealOfTheDayLayout.setVisibility(View.VISIBLE);
                shineView.startAnimation(shineAnimation);
                break;
    
            case "double_deposit":
                showPromoBanner(
                        promo.getTitle(),
                        promo.getDescription(),
                        promo.getTitleColor(),
                        promo.getDescriptionColor(),
                        promo.getGradientStart(),
                        promo.getGradientEnd(),
                        promo.getButtonText(),
                        promo.getButtonTextColor(),
                        promo.getButtonBackgroundColor(),
                        R.raw.money_multiply
                );
    
                // CTA → open deposit nudge activity
                View.OnClickListener depositPromoClick = v -> {
                    Intent intent = new Intent(getApplicationContext(), DepositNudgeActivity.class);
                    intent.putExtra("nudge_type", 2);
                    startActivity(intent);
                };
                dealOfTheDayLayout.setOnClickListener(depositPromoClick);
                bannerCtaText.setOnClickListener(depositPromoClick);
    
                dealOfTheDayLayout.setVisibility(View.VISIBLE);
                shineView.startAnimation(shineAnimation);
                break;
        }
    
        // Advance promo index
        promoIndex = (promoIndex + 1) % promoCount;
    }


    // Helper method to create the gradient background
    public static GradientDrawable createGradientBackground(Context context, String colorTopLeft, String colorBottomRight, float cornerRadiusDp) {
        // Both colours fall back to white when unparsable, so a missing pair gives a plain white
        // rounded rectangle.
        int startColor = ColorHelper.parseColorSafe(colorTopLeft);
        int endColor =  ColorHelper.parseColorSafe(colorBottomRight);

        int[] colors = {startColor, endColor};

        // BL_TR draws the first colour at the bottom-left and the second at the top-right,
        // whatever the parameter names say.
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.BL_TR, colors);

        gradientDrawable.setCornerRadius(dpToPx(context, cornerRadiusDp));
        return gradientDrawable;
    }

    /**
     * Rounded rectangle in one colour; an unparsable hex string gives white.
     */
    public static GradientDrawable createSolidBackground(Context context, String colorHex, float cornerRadiusDp) {
        GradientDrawable solidDrawable = new GradientDrawable();
        solidDrawable.setShape(GradientDrawable.RECTANGLE);
        solidDrawable.setColor(ColorHelper.parseColorSafe(colorHex));
        solidDrawable.setCornerRadius(dpToPx(context, cornerRadiusDp));
        return solidDrawable;
    }


    // Helper method to convert dp to pixels
    public static float dpToPx(Context context, float dp) {
        // Multiplies by the display density, so 10 dp is 10 px at density 1.0 and 25 px at 2.5;
        // the float result is not rounded.
        return dp * context.getResources().getDisplayMetrics().density;
    }


    private void showEmptyState() {

        // Hiding the whole refresh container also removes pull-to-refresh, so while the empty
        // state is up the Refresh button below is the way to reload.
        swipeRefreshLayout.setVisibility(View.GONE);
        emptyStateLayout.setVisibility(View.VISIBLE);
        emptyStateImage.setImageResource(R.drawable.error_not_found);
        emptyStateHeadingText.setText("No Transactions found");
        emptyStateText.setText("Click on the refresh button");
        emptyStateImage.setVisibility(View.VISIBLE);
        emptyStateVector.setVisibility(View.GONE);
        emptyStateButton.setVisibility(View.VISIBLE);
        emptyStateButton.setText("Refresh");
        // Refresh re-runs the network fetch, whose success path calls loadTransactions and can
        // switch back to the list.
        emptyStateButton.setOnClickListener(v -> fetchWallet());

    }

    private void showTransactionList() {

        // Reverses showEmptyState's visibility switch; the empty-state texts and button listener
        // stay set for the next time.
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        emptyStateLayout.setVisibility(View.GONE);

    }

    private void loadTransactions() {
        Wallet cachedWallet = MyApplication.getWallet();
        // A missing cached wallet and a wallet without a transaction list are treated alike and
        // both show the empty state.
        List<Transaction> transactions = cachedWallet == null ? null : cachedWallet.getTransactions();
        if (transactions == null) {
            showEmptyState();
            return;
        }
        // Sorts the returned list in place by Transaction's natural ordering, which sets the
        // display order and so where the date headers fall.
        Collections.sort(transactions);
        List transactionsList = new ArrayList<>();
        if (!transactions.isEmpty()) {
            String lastDate = "";
            // A header is added whenever the formatted day-month differs from the previous
            // transaction's. Example: dates formatting as A, A, B give header A, item, item,
            // header B, item.
            for (Transaction transaction : transactions) {
                if (!lastDate.equals(FormatUtils.formatDayMonth(transaction.getCreatedAt()))) {
                    HeaderItem headerElement = new HeaderItem();
                    headerElement.setTitle(FormatUtils.formatDayMonth(transaction.getCreatedAt()));
                    transactionsList.add(headerElement);
                    lastDate = FormatUtils.formatDayMonth(transaction.getCreatedAt());
                }
                TransactionItem transactionElement = new TransactionItem();
                transactionElement.setTransaction(transaction);
                transactionsList.add(transactionElement);
            }
            showTransactionList();
            // Replaces the adapter's whole content, then scrolls to the top so the newest grouping
            // starts in view after each reload.
            adapter.replaceItems(transactionsList);
            transactionsRecyclerView.smoothScrollToPosition(0);
        } else {
            // A non-null but empty list also shows the empty state.
            showEmptyState();
        }

    }

    /**
     * On success, updates the amount labels, the cache, the list and the banner in that order; on
     * failure or a non-success code the screen keeps what it already shows.
     */
    private void fetchWallet() {
        // The spinner is turned on here and off in both callbacks, including after a parse or
        // binding exception.
        swipeRefreshLayout.setRefreshing(true);
        // The stored token is sent as a Bearer authorization value; submitTransactionCode uses the
        // same format.
        String token = "Bearer " + MyApplication.getUserData().getToken();
        Call<GenericAPIResponse> userCall = SocketManager.getInstance().getApi().getWallet(token);
        userCall.enqueue(new Callback<GenericAPIResponse>() {
            @Override
            public void onFailure(Call<GenericAPIResponse> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(Call<GenericAPIResponse> call, Response<GenericAPIResponse> response) {
                if (response.isSuccessful()) {
                    GenericAPIResponse walletResponse = response.body();
                    Gson gson = new Gson();
                    // The untyped data payload is turned into a JSON tree and read back as a
                    // Wallet, converting whatever Gson built for it into the typed model.
                    JsonElement jsonResponse = gson.toJsonTree(walletResponse.getData());
                    try {
                        wallet = gson.fromJson(jsonResponse, Wallet.class);
                        primaryAmountText.setText(FormatUtils.formatNumber(wallet.getBalance()));
                        secondaryAmountText.setText(FormatUtils.formatNumber(wallet.getCoins()));
                        tertiaryAmountText.setText(FormatUtils.formatNumber(wallet.getReferralPoints()));
                        tertiaryNameText.setText(String.format("%s:", wallet.getReferralPointsName()));
                        bonusAmountText.setText(FormatUtils.formatNumber(wallet.getBonus_coins()));
                        // Refits label sizes because new amounts and the referral-points name
                        // change the text lengths.
                        fitTextLines();
                        // Must come before loadTransactions and showWalletPromo, which read the
                        // cache rather than this object.
                        MyApplication.saveWallet(wallet);
                        loadTransactions();
                        showWalletPromo();
                    } catch (Exception e) {
                        // Any exception while parsing or binding is logged, labels already updated
                        // keep their new text, and the spinner is still turned off below.
                        Logger.logException(e);
                    }
                }
                Logger.logError("Error code: %s, Error body: %s", response.code(), response.errorBody());
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Reports the server's answer with a toast; the progress dialog is dismissed in both callbacks
     * if it is still showing.
     */
    private void submitTransactionCode(String transactionCode) {
        HashMap<String, Object> requestData = new HashMap<>();
        // The code is sent in the request body under the transaction_code key.
        requestData.put("transaction_code", transactionCode);

        progressDialog.setMessage("Sending Transaction Code");
        progressDialog.show();

        String token = "Bearer " + MyApplication.getUserData().getToken();
        Call transactionCodeCall = SocketManager.getInstance().getApi().fixTransactions(token, requestData);
        transactionCodeCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                Logger.logException(t);
                // On a network failure the code dialog stays open, so the user can retry without
                // retyping.
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                Toast.makeText(WalletActivity.this, "Try Again Later", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                // Any HTTP response closes the code dialog, whatever its status; only 200 and 201
                // report that the check has started.
                missingTransactionsDialog.cancel();
                switch (response.code()) {
                    case 201:
                    case 200:
                        Toast.makeText(WalletActivity.this, "Checking Transactions", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(WalletActivity.this, "Try Again Later", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * Initialize recycler view
     */
    private void initRecyclerView() {
        // Both lists start empty; initAdapter must run after this because it reads items.
        items = new ArrayList();
        pendingItems = new ArrayList();
        transactionsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        transactionsRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Add empty data to recycler view
     */
    private void initAdapter() {

        Logger.logMessage("mGamersList size update %s", items.size());
        // Builds the adapter over the still-empty items list, with this activity as context and as
        // click listener.
        adapter = new FeedAdapter(this, items, this);
        transactionsRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * The adapter reports CTA taps here, and they cause no action.
     */
    @Override
    public void onCtaClick(ListItem item, Boolean isChecked) {

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int state) {


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.activity_wallet);
        primaryAmountText = findViewById(R.id.currency_amount_primary);
        secondaryAmountText = findViewById(R.id.currency_amount_secondary);
        tertiaryAmountText = findViewById(R.id.currency_amount_tertiary);
        tertiaryNameText = findViewById(R.id.currency_name_tertiary);
        bonusAmountText = findViewById(R.id.currency_bonus_amount);
        bonusNameText = findViewById(R.id.currency_name_bonus);
        secondaryNameText = findViewById(R.id.currency_name_secondary);

        // Animation Stuff
        shineView = findViewById(R.id.shine_view);
        depositButton = findViewById(R.id.deposit);
        withdrawButton = findViewById(R.id.withdraw);
        swapButton = findViewById(R.id.swap);
        giftButton = findViewById(R.id.gift);
        dealOfTheDayLayout = findViewById(R.id.deal_of_the_day_layout);
        bannerCtaText = findViewById(R.id.banner_CTA);
        bannerTitleText = findViewById(R.id.banner_title);
        bannerDescriptionText = findViewById(R.id.banner_description);

        // Hide Banner
        dealOfTheDayLayout.setVisibility(View.GONE);

        mainToolbar = (RelativeLayout) findViewById(R.id.main_toolbar);
        transactionsRecyclerView = findViewById(R.id.rvTransactions);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener((v) -> onBackPressed());
        emptyStateHeadingText = findViewById(R.id.empty_state_msg_heading);
        emptyStateText = findViewById(R.id.empty_state_msg_text);
        emptyStateLayout = findViewById(R.id.empty_state_layout);
        emptyStateImage = findViewById(R.id.empty_state_image);
        emptyStateVector = findViewById(R.id.empty_state_vector);
        emptyStateButton = findViewById(R.id.empty_state_action_button);
        swipeRefreshLayout = findViewById(R.id.swipeContainer);
        // Pull-to-refresh triggers the same fetch as onResume and the empty-state button.
        swipeRefreshLayout.setOnRefreshListener(this::fetchWallet);
        // A single ProgressDialog is created here and reused for every transaction-code
        // submission.
        progressDialog = new ProgressDialog(this);

        depositButton.setOnClickListener(view -> {
            Intent depositActivityIntent = new Intent(this, DepositActivity.class);
            startActivity(depositActivityIntent);
        });

        withdrawButton.setOnClickListener(view -> {
            Intent depositActivityIntent = new Intent(this, WithdrawActivity.class);
            startActivity(depositActivityIntent);
        });

        swapButton.setOnClickListener(view -> {
            Intent depositActivityIntent = new Intent(this, SwapActivity.class);
            startActivity(depositActivityIntent);
        });

        giftButton.setOnClickListener(view -> {
            // Same destination and extra as the send_free_gift banner case.
            Intent giftValueIntent = new Intent(getApplicationContext(), GenericCTAListActivity.class);
            giftValueIntent.putExtra("type", "gift");
            startActivity(giftValueIntent);
        });

        TextView missingTransactionsTV = findViewById(R.id.fix_missing_transactions);
        missingTransactionsTV.setOnClickListener(view -> {
            showMissingTransactionsDialog();

        });

        dealOfTheDayAnimation = findViewById(R.id.dealOfTheDayAnimation);
        dealOfTheDayAnimation.setAnimation(R.raw.money_multiply);
        // The request is only queued here; Retrofit delivers its callback on the main thread after
        // onCreate returns, so the adapter and shine animation set up below exist by the time it
        // runs.
        fetchWallet();
        initRecyclerView();
        initAdapter();
        // The empty state is shown first, and loadTransactions switches to the list only when the
        // cache holds transactions.
        showEmptyState();
        loadTransactions();
        // Loaded before showWalletPromo below, which starts it on the shine view.
        shineAnimation = AnimationUtils.loadAnimation(this, R.anim.left_right);
        // Cached values fill the screen at once; with no cache each amount shows a dash until the
        // fetch completes, and the tertiary name label keeps its layout text.
        if (MyApplication.getWallet() != null) {
            primaryAmountText.setText(FormatUtils.formatNumber(MyApplication.getWallet().getBalance()));
            secondaryAmountText.setText(FormatUtils.formatNumber(MyApplication.getWallet().getCoins()));
            tertiaryAmountText.setText(FormatUtils.formatNumber(MyApplication.getWallet().getReferralPoints()));
            tertiaryNameText.setText(String.format("%s:", MyApplication.getWallet().getReferralPointsName()));
            bonusAmountText.setText(FormatUtils.formatNumber(MyApplication.getWallet().getBonus_coins()));
            showWalletPromo();
        } else {
            primaryAmountText.setText("-");
            secondaryAmountText.setText("-");
            tertiaryAmountText.setText("-");
            bonusAmountText.setText("-");
        }
        // Runs in both branches, so the dash placeholders also get the shared line count and text
        // size.
        fitTextLines();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refetches each time the screen comes to the foreground, including the first start right
        // after onCreate's own fetch and each return from the deposit, withdraw, swap or gift
        // screens.
        fetchWallet();
    }
}
