/*
 * Shows the user's wallet: three balance labels and a transaction history grouped under date
 * headers. onCreate first fills the labels from the wallet cached in MyApplication, wires the
 * toolbar, buttons and pull-to-refresh, starts a network fetch, and builds the list from the
 * cache. When fetchWallet gets a successful response, it turns the generic response data into a
 * Wallet with Gson, updates the labels, saves the wallet back to MyApplication and rebuilds the
 * list. The list is therefore always built from the cached wallet rather than from the response
 * object. A separate dialog takes a transaction code, which sendTransactionCode posts to the
 * server behind a progress dialog.
 */
package com.garlalia.app.activity;

import timber.log.Timber;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.app.resources.MyApplication;
import com.garlalia.app.R;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.model.Transaction;
import com.garlalia.app.model.Wallet;

import com.garlalia.app.activity.baseClasses.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.FormatUtils;

import listener.ItemSelectionListener;

import items.DateHeaderItem;
import items.ListItem;
import items.TransactionItem;

import adapter.TransactionsAdapter;

import com.garlalia.app.network.SocketManager;

/**
 * The activity passes itself to TransactionsAdapter as the selection listener, which is why it
 * implements ItemSelectionListener.
 */
public class WalletActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, ItemSelectionListener {

    TextView primaryAmountText;
    TextView secondaryAmountText;
    TextView tertiaryAmountText;
    TextView tertiaryNameText;
    ProgressDialog progressDialog;
    private RelativeLayout mainToolbarLayout;
    private RecyclerView transactionsRecyclerView;
    private ArrayList<Transaction> transactions;
    /**
     * Holds the last wallet parsed from a fetch. The same object is also stored in MyApplication,
     * which is where loadTransactions reads from.
     */
    private Wallet wallet;
    /**
     * The empty list the adapter is created with. Later updates hand the adapter a new list
     * through setItems instead of filling this one.
     */
    private List<ListItem> transactionItems;
    private TransactionsAdapter transactionsAdapter;
    private ConstraintLayout emptyStateLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView emptyStateImage;
    private ImageView emptyStateVector;
    private TextView emptyStateHeading;
    private TextView emptyStateText;
    private Button emptyStateActionButton;
    private Button redeemButton;
    private Button purchaseButton;
    /**
     * A new dialog is built each time showMissingTransactionsDialog runs. A response in
     * sendTransactionCode cancels whichever instance is current.
     */
    private Dialog missingTransactionsDialog;

    /**
     * Hides the list and shows the placeholder with a Refresh button that calls fetchWallet. The
     * click listener is set again on every call.
     */
    private void showEmptyState() {
        swipeRefreshLayout.setVisibility(View.GONE);
        emptyStateLayout.setVisibility(View.VISIBLE);
        emptyStateImage.setImageResource(R.drawable.error_not_found);
        emptyStateHeading.setText("No Transactions found");
        emptyStateText.setText("Click on the refresh button");
        emptyStateImage.setVisibility(View.VISIBLE);
        emptyStateVector.setVisibility(View.GONE);
        emptyStateActionButton.setVisibility(View.VISIBLE);
        emptyStateActionButton.setText("Refresh");
        emptyStateActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchWallet();
            }
        });
    }

    /**
     * The opposite toggle to showEmptyState. Only loadTransactions calls it, and only when there
     * is at least one transaction.
     */
    private void showTransactionList() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        emptyStateLayout.setVisibility(View.GONE);
    }

    /**
     * Flattens the cached wallet's transactions into one list that mixes date headers and
     * transaction rows. A missing wallet, a null list or an empty list all lead to the empty
     * state.
     */
    private void loadTransactions() {
        if (MyApplication.getWallet() == null) {
            showEmptyState();
            return;
        }
        List<Transaction> transactions = MyApplication.getWallet().getTransactions();
        if (transactions == null) {
            showEmptyState();
            return;
        }
        // Uses Transaction's natural ordering and sorts the cached wallet's own list in place.
        // Grouping relies on this sort putting transactions from the same day next to each other.
        Collections.sort(transactions);
        List<ListItem> tmpList = new ArrayList<>();
        if (transactions.size() > 0) {
            String dateLabel = "";
            // The header test only compares against the previous row. Day labels A, A, B give five
            // entries: header A, row, row, header B, row. If the order were A, B, A, a second
            // header A would be added.
            for (Transaction item : transactions) {
                // A date header is inserted whenever the day changes
                if (!dateLabel.equals(FormatUtils.formatDayMonth(item.getCreatedAt()))) {
                    DateHeaderItem dateHeaderItem = new DateHeaderItem();
                    dateHeaderItem.setDate(FormatUtils.formatDayMonth(item.getCreatedAt()));
                    tmpList.add(dateHeaderItem);
                    dateLabel = FormatUtils.formatDayMonth(item.getCreatedAt());
                }
                TransactionItem transactionItem = new TransactionItem();
                transactionItem.setTransaction(item);
                tmpList.add(transactionItem);
            }
            showTransactionList();
            transactionsAdapter.setItems(tmpList);
            // Jumps back to the first entry so the top of the freshly sorted list is visible after
            // a refresh.
            transactionsRecyclerView.scrollToPosition(0);
        } else {
            showEmptyState();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        primaryAmountText = (TextView) findViewById(R.id.currency_amount_primary);
        secondaryAmountText = (TextView) findViewById(R.id.currency_amount_secondary);
        tertiaryAmountText = (TextView) findViewById(R.id.currency_amount_tertiary);
        tertiaryNameText = (TextView) findViewById(R.id.currency_name_tertiary);
        // Uses the cached wallet so balances appear before the network call returns. In the
        // fallback branch the referral name label keeps its layout text.
        if (com.app.resources.MyApplication.getWallet() != null) {
            primaryAmountText.setText(FormatUtils.formatNumber(MyApplication.getWallet().getBalance()));
            secondaryAmountText.setText(FormatUtils.formatNumber(MyApplication.getWallet().getCoins()));
            tertiaryAmountText.setText(FormatUtils.formatNumber(MyApplication.getWallet().getReferralPoints()));
            tertiaryNameText.setText(MyApplication.getWallet().getReferralPointsName());
        } else {
            primaryAmountText.setText("-");
            secondaryAmountText.setText("-");
            tertiaryAmountText.setText("-");
        }
        mainToolbarLayout = (RelativeLayout) findViewById(R.id.main_toolbar);
        transactionsRecyclerView = (RecyclerView) findViewById(R.id.rvTransactions);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns the toolbar here because setSupportActionBar ran on the
        // line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        emptyStateHeading = (TextView) findViewById(R.id.empty_state_msg_heading);
        emptyStateText = (TextView) findViewById(R.id.empty_state_msg_text);
        emptyStateLayout = (ConstraintLayout) findViewById(R.id.empty_state_layout);
        emptyStateImage = (ImageView) findViewById(R.id.empty_state_image);
        emptyStateVector = (ImageView) findViewById(R.id.empty_state_vector);
        emptyStateActionButton = (Button) findViewById(R.id.empty_state_action_button);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchWallet();
            }
        });
        progressDialog = new ProgressDialog(this);
        purchaseButton = (Button) findViewById(R.id.purchase);
        purchaseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Timber.d("purchase");
                Intent intent = new Intent(WalletActivity.this, DepositActivity.class);
                startActivity(intent);
            }
        });
        redeemButton = (Button) findViewById(R.id.redeem);
        redeemButton.setOnClickListener((v) -> onRedeemClicked(v));
        ((TextView) findViewById(R.id.fix_missing_transactions)).setOnClickListener((v) -> onFixMissingTransactionsClicked(v));
        // fetchWallet needs swipeRefreshLayout, which is assigned above. Its callback arrives
        // later on the main thread, after the adapter set up below exists. showEmptyState makes
        // the placeholder the default, and loadTransactions switches to the list if the cache
        // holds transactions.
        fetchWallet();
        setupRecyclerView();
        setupAdapter();
        showEmptyState();
        loadTransactions();
    }

    private void onFixMissingTransactionsClicked(View v) {
        showMissingTransactionsDialog();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {}

    @Override
    public void onItemSelected(ListItem item, Boolean isChecked) {}

    /**
     * Sends the user's token as a Bearer Authorization value and shows the refresh spinner until
     * either callback runs.
     */
    private void fetchWallet() {
        swipeRefreshLayout.setRefreshing(true);
        String auth = "Bearer " + com.app.resources.MyApplication.getUserData().getToken();
        SocketManager.getInstance().getApi().getWallet(auth).enqueue(new Callback<GenericAPIResponse>() {
            @Override
            public void onResponse(Call<GenericAPIResponse> call, Response<GenericAPIResponse> response) {
                if (response.isSuccessful()) {
                    GenericAPIResponse result = response.body();
                    Gson gson = new Gson();
                    // The response data is untyped, so it is serialized to a JSON tree and parsed
                    // again as a Wallet.
                    JsonElement jsonElement = gson.toJsonTree(result.getData());
                    try {
                        wallet = gson.fromJson(jsonElement, Wallet.class);
                        primaryAmountText.setText(FormatUtils.formatNumber(wallet.getBalance()));
                        secondaryAmountText.setText(FormatUtils.formatNumber(wallet.getCoins()));
                        tertiaryAmountText.setText(FormatUtils.formatNumber(wallet.getReferralPoints()));
                        tertiaryNameText.setText(wallet.getReferralPointsName());
                        MyApplication.saveWallet(wallet);
                        loadTransactions();
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                }
                // This line runs for successful responses too, not only for errors.
                Timber.d("Error code: %s, Error body: %s", response.code(), response.errorBody());
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<GenericAPIResponse> call, Throwable t) {
                // A network failure only stops the spinner. No message is shown and the list is
                // left unchanged.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * The progress dialog stays up until a response arrives or the call fails. Only a response
     * closes the missing-transactions dialog.
     */
    private void sendTransactionCode(String transactionCode) {
        // The request body is a single-key map with the code under transaction_code.
        HashMap<String, Object> sendObj = new HashMap<>();
        sendObj.put("transaction_code", transactionCode);
        progressDialog.setMessage("Sending Transaction Code");
        progressDialog.show();
        String auth = "Bearer " + com.app.resources.MyApplication.getUserData().getToken();
        Call<GenericAPIResponse> call = SocketManager.getInstance().getApi().fixTransactions(auth, sendObj);
        call.enqueue(new Callback<GenericAPIResponse>() {
            @Override
            public void onFailure(Call<GenericAPIResponse> call, Throwable t) {
                Timber.e(t);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(WalletActivity.this, "Try Again Later", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<GenericAPIResponse> call, Response<GenericAPIResponse> response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The dialog closes on any HTTP response, including error codes. After a network
                // failure it stays open so the user can retry.
                missingTransactionsDialog.cancel();
                int status = response.code();
                // Only 200 and 201 count as accepted. Any other status shows the same retry toast
                // as a network failure.
                if (status == 200 || status == 201) {
                    Toast.makeText(WalletActivity.this, "Checking Transactions", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(WalletActivity.this, "Try Again Later", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Must run before setupAdapter, because it creates transactionItems, which setupAdapter reads
     * and hands to the adapter.
     */
    private void setupRecyclerView() {
        transactionItems = new ArrayList<>();
        transactions = new ArrayList<>();
        // A vertical linear layout shows header and transaction rows in list order.
        transactionsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        transactionsRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void onRedeemClicked(View v) {
        Timber.d("redeem");
        startActivity(new Intent(this, WithdrawActivity.class));
    }

    /**
     * Text containing only spaces passes the length check and is sent. Empty input sets an error
     * on the field and sends nothing.
     */
    private void submitTransactionCode(TextInputEditText transactionCodeTIET, TextInputLayout transactionCodeTIL, View v) {
        String transactionCode = transactionCodeTIET.getText().toString();
        if(transactionCode.length() > 0) {
            sendTransactionCode(transactionCode);
            // Clears any earlier empty-field error once a non-empty code is sent.
            transactionCodeTIL.setError(null);
            return;
        }
        transactionCodeTIL.setError("Transaction Code is empty");
    }

    /**
     * Creates the adapter over the still-empty transactionItems. Rows appear only after
     * loadTransactions calls setItems.
     */
    private void setupAdapter() {
        Timber.i("mGamersList size update %s", transactionItems.size());
        transactionsAdapter = new TransactionsAdapter(this, transactionItems, this);
        transactionsRecyclerView.setAdapter(transactionsAdapter);
        transactionsAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a new cancelable dialog. The click handler captures the input fields of this
     * instance, so each opening submits its own text.
     */
    private void showMissingTransactionsDialog() {
        missingTransactionsDialog = new Dialog(this);
        missingTransactionsDialog.setContentView(R.layout.dialog_missing_transactions);
        missingTransactionsDialog.setCancelable(true);
        // Width and height are prepared from a copy of the window's attributes. They are applied
        // to the window only after show(), at the end of the method.
        WindowManager.LayoutParams dialogLayoutParameters = new WindowManager.LayoutParams();
        dialogLayoutParameters.copyFrom(missingTransactionsDialog.getWindow().getAttributes());
        dialogLayoutParameters.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogLayoutParameters.height = WindowManager.LayoutParams.WRAP_CONTENT;
        TextInputLayout transactionCodeTIL = missingTransactionsDialog.findViewById(R.id.transaction_code_til);
        TextInputEditText transactionCodeTIET = missingTransactionsDialog.findViewById(R.id.transaction_code_tiet);
        Button checkTransactionsButton = (Button) missingTransactionsDialog.findViewById(R.id.check_transactions);
        checkTransactionsButton.setOnClickListener((v) -> submitTransactionCode(transactionCodeTIET, transactionCodeTIL, v));
        missingTransactionsDialog.show();
        missingTransactionsDialog.getWindow().setAttributes(dialogLayoutParameters);
    }

}
