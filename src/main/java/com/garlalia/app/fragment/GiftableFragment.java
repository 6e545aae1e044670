/*
 * Base fragment for a list of contact rows with action buttons. It inflates one layout holding a
 * header, a pull-to-refresh list and an empty-state panel, starts in the empty state, and in
 * onViewCreated sets up the list and adapter before calling the subclass's loadContent. Subclasses
 * fill the adapter and call showContent, and row taps reach the subclass through onCtaClick
 * because the fragment registers itself with the adapter. The four request helpers share one flow:
 * check the network, show the progress dialog, post a uuid-keyed body with a bearer token, disable
 * the row's button, remove the row on success, store the returned referral data and hide the
 * dialog. Pull-to-refresh goes to the host activity's GiftActionsListener.
 */
package com.garlalia.app.fragment;

import timber.log.Timber;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapters.FeedAdapter;

import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.model.advocacy.AdvocacyResponse;
import com.garlalia.app.network.SocketManager;

import app.util.ShareUtils;

import listeners.ActivityCallbacks;
import listeners.CtaClickListener;
import listeners.GiftActionsListener;

import items.ButtonItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public abstract class GiftableFragment extends Fragment implements CtaClickListener {

    protected RecyclerView recyclerView;
    protected ProgressDialog progressDialog;
    protected FeedAdapter adapter;
    /**
     * Raw list created in onCreateView and handed to the FeedAdapter in setupAdapter; the subclass
     * shown here changes rows through adapter methods, not through this field.
     */
    protected List items;

    protected LinearLayout pageHeader;

    protected GiftActionsListener actionsListener;
    protected ActivityCallbacks referralListener;
    protected SwipeRefreshLayout swipeRefresh;

    protected ConstraintLayout emptyStateLayout;
    protected ImageView emptyStateImage, emptyStateVector;
    protected TextView emptyStateHeading, emptyStateText;

    protected Button emptyStateButton;

    protected TextView description;

    /**
     * Read only in setupRecyclerView, so a subclass must set it before onViewCreated runs for the
     * header visibility to follow it.
     */
    protected Boolean hasHeader = true;

    /**
     * Both listeners come from the host activity. If the activity does not implement
     * GiftActionsListener, the first cast throws and both fields stay null; if it implements only
     * that one, only referralListener stays null. Swipe refresh, the success path of the send
     * helpers and the empty-state refresh button all call actionsListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            actionsListener = (GiftActionsListener) context;
            referralListener = (ActivityCallbacks) context;
        } catch (ClassCastException ignored) {
        }
    }

    /**
     * Builds the view in the empty state, with the list hidden and the default "Not Available"
     * text. showContent swaps these once a subclass has rows, and a subclass may overwrite the
     * texts with its own empty state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_giftable, container, false);

        pageHeader = (LinearLayout) view.findViewById(R.id.page_header);

        // One dialog per view, reused by every request helper: each helper sets its message, shows
        // it, and hides it when the call ends.
        progressDialog = new ProgressDialog(getContext());

        description = view.findViewById(R.id.description);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        // A pull only notifies the host activity. stopRefresh is the public method that reloads
        // the list and ends the spinner.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                actionsListener.onRefreshRequested();
            }
        });

        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        items = new ArrayList<>();
        recyclerView = view.findViewById(R.id.rvWidget);

        // empty state
        emptyStateHeading = view.findViewById(R.id.empty_state_msg_heading);
        emptyStateText = view.findViewById(R.id.empty_state_msg_text);
        emptyStateLayout = view.findViewById(R.id.empty_state_layout);
        emptyStateImage = view.findViewById(R.id.empty_state_image);
        emptyStateVector = view.findViewById(R.id.empty_state_vector);
        emptyStateButton = view.findViewById(R.id.empty_state_action_button);

        swipeRefresh.setVisibility(GONE);
        emptyStateLayout.setVisibility(VISIBLE);
        emptyStateHeading.setText("Not Available");
        emptyStateText.setText("Try Gifting again tomorrow");
        // image
        emptyStateImage.setImageResource(R.drawable.error_not_found);

        emptyStateButton.setVisibility(GONE);

        return view;
    }

    /**
     * Order matters: the layout manager and the adapter must exist before loadContent, because the
     * subclass's loadContent reads and changes rows through adapter.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupRecyclerView(view);
        setupAdapter();
        loadContent();
    }

    /**
     * Called from onViewCreated and again from every stopRefresh, so implementations must
     * reconcile with rows already in the adapter instead of only appending.
     */
    protected abstract void loadContent();

    /**
     * Asks the server to drop the suggestion whose uuid is passed as phone, with checker as the
     * progress text. When offline it only shows a toast and disables the button: no request is
     * sent and no dialog is shown.
     */
    protected void denyGift(String phone, String checker, ButtonItem buttonItem) {
        if (!MyApplication.isNetworkAvailable()) {
            Toast.makeText(getContext(), "Check network connection", Toast.LENGTH_SHORT).show();
            adapter.disableButtonItem(buttonItem.getId());
            return;
        }

        HashMap<String, Object> post = new HashMap<>();
        post.put("uuid", phone);

        progressDialog.setMessage(checker);
        progressDialog.show();

        // The token is read on each call, so the next request picks up a token that has changed in
        // user data.
        String bearerToken = "Bearer " + MyApplication.getUserData().getToken();

        // Retrofit's Android default delivers this callback on the main thread, which is why it
        // touches views and the adapter directly.
        SocketManager.getInstance().getApi().denyGift(bearerToken,post).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                Timber.e(t);

                showFailureToast();
                adapter.disableButtonItem(buttonItem.getId());
                progressDialog.hide();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The button is disabled before the status is checked, so after a success or any
                // HTTP error the row cannot be tapped again; on success the row is then removed
                // outright.
                adapter.disableButtonItem(buttonItem.getId());
                if (response.isSuccessful()) {
                    adapter.removeItemsById(buttonItem.getId());
                    GenericAPIResponse responseBody = (GenericAPIResponse) response.body();
                    Timber.e(new Gson().toJson(responseBody));
                    Timber.e(response.toString());
                    Timber.e("the message is %s", responseBody.getMessage());
                    // The dialog is hidden before the data is parsed, so a parse failure or the
                    // early return below cannot leave it showing.
                    progressDialog.hide();

                    Gson gson = new Gson();
                    // getData is untyped, so it is turned into a JSON tree and read back as
                    // AdvocacyResponse. Any mismatch throws inside the try and is only logged.
                    JsonElement dataTree = gson.toJsonTree(responseBody.getData());

                    try {
                        AdvocacyResponse advocacyResponse = gson
                                .fromJson(dataTree, AdvocacyResponse.class);
                        // When the reply has no data, the row is already gone and the dialog
                        // hidden, so returning only skips storing referral data.
                        if (advocacyResponse == null) {
                            Timber.i("size is Null");
                            return;
                        }

                        MyApplication.setReferralData(advocacyResponse.getReferralData());

                    } catch (Exception e) {
                        Timber.e(e);
                    }

                } else {
                    Timber.e(new Gson().toJson(response.errorBody()));
                    JSONObject jObjError;
                    try {
                        // Error bodies are expected to be JSON with a message field. If reading
                        // the body, parsing it or getting that field fails, the generic toast is
                        // shown instead. The getContext check skips toasts once the fragment is
                        // detached.
                        jObjError = new JSONObject(response.errorBody().string());
                        if (getContext() != null) Toast.makeText(getContext(), jObjError.getString("message"), Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        if (getContext() != null) Toast.makeText(getContext(), "An error occurred", Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.hide();

                }

            }

        });
    }

    /**
     * Same flow as denyGift, but it calls denyReferral with {"uuid": uuidLinked}.
     */
    protected void denyReferral(String uuidLinked, String currentText, ButtonItem item) {
        if (!MyApplication.isNetworkAvailable()) {
            Toast.makeText(getContext(), "Check network connection", Toast.LENGTH_SHORT).show();
            adapter.disableButtonItem(item.getId());
            return;
        }

        HashMap<String, Object> post = new HashMap<>();
        post.put("uuid", uuidLinked);

        progressDialog.setMessage(currentText);
        progressDialog.show();

        String bearerToken = "Bearer " + MyApplication.getUserData().getToken();

        SocketManager.getInstance().getApi().denyReferral(bearerToken,post).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                Timber.e(t);
                showFailureToast();
                adapter.disableButtonItem(item.getId());
                progressDialog.hide();
            }

            @Override
            public void onResponse(Call call, Response response) {
                adapter.disableButtonItem(item.getId());
                if (response.isSuccessful()) {
                    adapter.removeItemsById(item.getId());
                    GenericAPIResponse responseBody = (GenericAPIResponse) response.body();
                    Timber.e(new Gson().toJson(responseBody));
                    Timber.e(response.toString());
                    Timber.e("the message is %s", responseBody.getMessage());
                    progressDialog.hide();

                    Gson gson = new Gson();
                    JsonElement dataTree = gson.toJsonTree(responseBody.getData());

                    try {
                        AdvocacyResponse advocacyResponse = gson
                                .fromJson(dataTree, AdvocacyResponse.class);
                        if (advocacyResponse == null) {
                            Timber.i("size is Null");
                            return;
                        }

                        MyApplication.setReferralData(advocacyResponse.getReferralData());

                    } catch (Exception e) {
                        Timber.e(e);
                    }

                } else {
                    Timber.e(new Gson().toJson(response.errorBody()));
                    JSONObject jObjError;
                    try {
                        jObjError = new JSONObject(response.errorBody().string());
                        if (getContext() != null) Toast.makeText(getContext(), jObjError.getString("message"), Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        if (getContext() != null) Toast.makeText(getContext(), "An error occurred", Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.hide();

                }

            }
        });
    }

    /**
     * Reverses the initial state from onCreateView and also shows the description, which the
     * subclass's showEmptyState hides.
     */
    protected void showContent() {
        swipeRefresh.setVisibility(VISIBLE);
        emptyStateLayout.setVisibility(GONE);

        description.setVisibility(VISIBLE);

    }

    /**
     * Public method the host calls to reload. When a view exists, it reruns loadContent and then
     * stops the pull spinner. Before onCreateView, swipeRefresh is still null and the call does
     * nothing.
     */
    public void stopRefresh() {
        if (swipeRefresh != null) {
            loadContent();
            Timber.i("hideProgressDialog %s", swipeRefresh.isRefreshing());
            swipeRefresh.setRefreshing(false);
        }
    }

    protected void setupRecyclerView(View view) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        if(hasHeader){
            pageHeader.setVisibility(VISIBLE);
        }else {
            pageHeader.setVisibility(GONE);
        }

    }

    /**
     * Records a gift to the contact identified by phone, then passes the filled referral message
     * and phoneFormatted to ShareUtils.shareTextViaWhatsapp. title_selected becomes the type field
     * and title_processing the dialog text. If templateMessage has no {referral-code} placeholder,
     * the message is shared unchanged.
     */
    protected void sendGift(String phone, String title_selected, String title_processing, String phoneFormatted, String templateMessage,
                            String messageUuid,ButtonItem buttonItem) {
        if (!MyApplication.isNetworkAvailable()) {
            Toast.makeText(getContext(), "Check network connection", Toast.LENGTH_SHORT).show();
            adapter.disableButtonItem(buttonItem.getId());
            return;
        }

        HashMap<String, Object> post = new HashMap<>();
        post.put("uuid", phone);
        post.put("type", title_selected);

        // An empty messageUuid leaves message_uuid out of the body. messageUuid must not be null,
        // since equals is called on it.
        if (!messageUuid.equals("")) { // we are sending different message logic
            post.put("message_uuid", messageUuid);
        }

        progressDialog.setMessage(title_processing);
        progressDialog.show();

        String bearerToken = "Bearer " + MyApplication.getUserData().getToken();

        SocketManager.getInstance().getApi().sendGift(bearerToken, post).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                Timber.e(t);
                showFailureToast();
                adapter.disableButtonItem(buttonItem.getId());
                progressDialog.hide();
            }

            @Override
            public void onResponse(Call call, Response response) {
                adapter.disableButtonItem(buttonItem.getId());
                if (response.isSuccessful()) {
                    GenericAPIResponse responseBody = (GenericAPIResponse) response.body();
                    Timber.e(new Gson().toJson(responseBody));
                    Timber.e(response.toString());
                    Timber.e("the message is %s", responseBody.getMessage());
                    progressDialog.hide();
                    // The row is removed before parsing, so it disappears even if building or
                    // sharing the message fails below.
                    adapter.removeItemsById(buttonItem.getId());

                    Gson gson = new Gson();
                    JsonElement dataTree = gson.toJsonTree(responseBody.getData());
                    String referralCode;
                    try {
                        AdvocacyResponse advocacyResponse = gson
                                .fromJson(dataTree, AdvocacyResponse.class);
                        if (advocacyResponse == null) {
                            Timber.i("size is Null");
                            return;
                        }

                        MyApplication.setReferralData(advocacyResponse.getReferralData());

                        // When the reply has a uuid, the link adds it as an si query to the user's
                        // referral code: code ABC and uuid u1 give ABC?si=u1. Without a uuid, the
                        // bare code is used.
                        if (advocacyResponse.getUuid() != null) {
                            referralCode = String.format("%s?si=%s",
                                    MyApplication.getUserData().getReferralCode(), advocacyResponse.getUuid());
                        } else {
                            referralCode = MyApplication.getUserData().getReferralCode();
                        }

                        // The host is told about the change before the share is started, and only
                        // when the reply parsed into a non-null object.
                        actionsListener.onDataChanged();

                        // Every {referral-code} in the template is replaced; for example, "Join:
                        // {referral-code}" with ABC?si=u1 becomes "Join: ABC?si=u1".
                        String referralLink = templateMessage.replace("{referral-code}", referralCode);

                        ShareUtils.shareTextViaWhatsapp(getContext(), phoneFormatted, referralLink);


                    } catch (Exception e) {
                        // Parse errors and any failure while building or starting the share are
                        // only logged; by this point the server call has succeeded and the row is
                        // gone.
                        Timber.e(e);
                    }

                } else {
                    Timber.e(new Gson().toJson(response.errorBody()));
                    JSONObject jObjError;
                    try {
                        jObjError = new JSONObject(response.errorBody().string());
                        if (getContext() != null) Toast.makeText(getContext(), jObjError.getString("message"), Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        if (getContext() != null) Toast.makeText(getContext(), "An error occurred", Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.hide();

                }

            }
        });
    }

    /**
     * Same flow as sendGift, but it calls sendReferral. Unlike the other three, a failed request
     * leaves the button enabled.
     */
    protected void sendReferral(String phone, String title_selected, String title_processing, String phoneFormatted, String templateMessage,
                            String messageUuid,ButtonItem buttonItem) {
        if (!MyApplication.isNetworkAvailable()) {
            Toast.makeText(getContext(), "Check network connection", Toast.LENGTH_SHORT).show();
            adapter.disableButtonItem(buttonItem.getId());
            return;
        }

        HashMap<String, Object> post = new HashMap<>();
        post.put("uuid", phone);
        post.put("type", title_selected);

        if (!messageUuid.equals("")) { // we are sending different message logic
            post.put("message_uuid", messageUuid);
        }

        progressDialog.setMessage(title_processing);
        progressDialog.show();

        String bearerToken = "Bearer " + MyApplication.getUserData().getToken();

        SocketManager.getInstance().getApi().sendReferral(bearerToken,post).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                Timber.e(t);
                showFailureToast();
                progressDialog.hide();
            }

            @Override
            public void onResponse(Call call, Response response) {
                adapter.disableButtonItem(buttonItem.getId());
                if (response.isSuccessful()) {
                    GenericAPIResponse responseBody = (GenericAPIResponse) response.body();
                    Timber.e(new Gson().toJson(responseBody));
                    Timber.e(response.toString());
                    Timber.e("the message is %s", responseBody.getMessage());
                    progressDialog.hide();
                    adapter.removeItemsById(buttonItem.getId());

                    Gson gson = new Gson();
                    JsonElement dataTree = gson.toJsonTree(responseBody.getData());
                    String referralCode;
                    try {
                        AdvocacyResponse advocacyResponse = gson
                                .fromJson(dataTree, AdvocacyResponse.class);
                        if (advocacyResponse == null) {
                            Timber.i("size is Null");
                            return;
                        }

                        MyApplication.setReferralData(advocacyResponse.getReferralData());
                        // Here onDataChanged runs before the referral code is built, not after
                        // it as in sendGift.
                        actionsListener.onDataChanged();
                        if (advocacyResponse.getUuid() != null) {
                            referralCode = String.format("%s?si=%s",
                                    MyApplication.getUserData().getReferralCode(), advocacyResponse.getUuid());
                        } else {
                            referralCode = MyApplication.getUserData().getReferralCode();
                        }

                        String referralLink = templateMessage.replace("{referral-code}", referralCode);

                        ShareUtils.shareTextViaWhatsapp(getContext(), phoneFormatted, referralLink);


                    } catch (Exception e) {
                        Timber.e(e);
                    }

                } else {
                    Timber.e(new Gson().toJson(response.errorBody()));
                    JSONObject jObjError;
                    try {
                        jObjError = new JSONObject(response.errorBody().string());
                        if (getContext() != null) Toast.makeText(getContext(), jObjError.getString("message"), Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        if (getContext() != null) Toast.makeText(getContext(), "An error occurred", Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.hide();

                }

            }
        });
    }

    /**
     * Wraps the shared items list, which is still empty here, and passes this fragment as the
     * CtaClickListener, so row taps reach the subclass's onCtaClick. The first rows arrive through
     * loadContent.
     */
    protected void setupAdapter() {
        Timber.i("mGroupedListRecyclerAdapter mGamersList size update %s", items.size());
        adapter = new FeedAdapter(getContext(), items, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Failure toast of the gift and referral calls; none once the fragment is no longer attached.
     */
    private void showFailureToast() {
        if (getContext() == null) return;
        // The network is checked again here because a connection can drop after the check made at
        // the start of the request.
        if (!MyApplication.isNetworkAvailable()) {
            Toast.makeText(getContext(), "Check network connection", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), "An error occurred", Toast.LENGTH_SHORT).show();
        }
    }


}
