package com.garlalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.resources.R;
import com.app.resources.StandInApplication;
import com.garlalia.app.activity.SelectGameActivity;
import com.garlalia.app.activity.dialogs.DepositNudgeActivity;
import com.garlalia.app.activity.dialogs.DepositPromoActivity;
import com.garlalia.app.activity.wallet.DepositActivity;
import com.garlalia.app.activity.wallet.SwapActivity;
import com.garlalia.app.activity.wallet.WalletActivity;
import com.garlalia.app.activity.wallet.WithdrawActivity;
import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

/** The wallet from the home screen's Wallet tab, against the stand-in's wallet (phones 714000000-099). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StandInApplication.class, qualifiers = "w411dp-h731dp-xhdpi")
public class WalletTest {
    /**
     * Set by signedInWallet, so toWallet and the promo test can go back to the home screen's tabs.
     */
    private Activity home;

    private static void waitFor(Phone phone, BooleanSupplier done) {
        // At most 100 steps of 50 ms, about 5 s of simulated time, before the final assert fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) phone.pass(50);
        assertTrue(done.getAsBoolean());
    }

    private static String text(Phone phone, int id) { return ((TextView) phone.screen.findViewById(id)).getText().toString(); }

    /**
     * String.valueOf turns a missing toast into "null", so the equals checks fail instead of
     * throwing.
     */
    private static String toast() { return String.valueOf(ShadowToast.getTextOfLatestToast()); }

    private static int count(String request) {
        return (int) StandInApplication.server.requests().stream().filter(request::equals).count();
    }

    /** Signs in and opens the Wallet tab of the home screen. */
    private Phone signedInWallet(String number) throws Exception {
        Phone phone = Phone.signedIn(number);
        assertEquals(SelectGameActivity.class, phone.screen.getClass());
        home = phone.screen;
        return toWallet(phone, "0");
    }

    /** Back on the home screen, the Wallet tab again; waits for this Kash balance. */
    private Phone toWallet(Phone phone, String kash) {
        // The Wallet tab is reached from home, so the screen is set back to home before the tap.
        phone.screen = home;
        phone.tap(R.id.action_wallet);
        assertTrue(phone.follow(3000));
        assertEquals(WalletActivity.class, phone.screen.getClass());
        // Waits for both the expected Kash balance and the transaction list, because the balance
        // alone can show before the list loads.
        waitFor(phone, () -> text(phone, R.id.currency_amount_primary).equals(kash) && phone.texts().contains("Transactions"));
        return phone;
    }

    /** From the wallet: Deposit, an M-Pesa prompt for 100 Kash and one for the default 20 KES of Coins. */
    private static void deposit(Phone phone) {
        phone.tap(R.id.deposit);
        assertTrue(phone.follow(3000));
        assertEquals(DepositActivity.class, phone.screen.getClass());
        phone.tap(3);   // the 100 chip of the Kash amounts
        phone.tap(R.id.kash_button);
        waitFor(phone, () -> prompt().contains("100 KES"));
        phone.tap(R.id.coins_button);
        // The Coins amount is left at its default, which the prompt shows as 20 KES.
        waitFor(phone, () -> prompt().contains("20 KES"));
    }

    /**
     * Keeps the message of the last still-showing dialog that has the deposit_manually button, or
     * "" if there is none, so contains checks stay false until a prompt appears.
     */
    private static String prompt() {
        String shown = "";
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.deposit_manually) != null) shown = ((TextView) d.findViewById(R.id.message)).getText().toString();
        return shown;
    }

    @Test
    public void walletTabShowsBalancesAndPromoAndTakesAMissingTransactionCode() throws Exception {
        Phone phone = signedInWallet("714000001");
        assertTrue(phone.texts().containsAll(List.of("Deposit bonus", "Get bonus Coins on your first deposit", "No Transactions found")));
        int sent = count("POST /api/v2/wallet/fix-transaction");
        phone.tap(R.id.fix_missing_transactions);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.transaction_code_tiet)).setText("QLK7ABC123");
        dialog.findViewById(R.id.check_transactions).performClick();
        // After the check, the test expects a toast, exactly one fix-transaction request and a
        // dismissed dialog.
        waitFor(phone, () -> toast().equals("Checking Transactions"));
        assertEquals(sent + 1, count("POST /api/v2/wallet/fix-transaction"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anEmptyTransactionCodeIsRefusedOnTheScreen() throws Exception {
        Phone phone = signedInWallet("714000002");
        int sent = count("POST /api/v2/wallet/fix-transaction");
        phone.tap(R.id.fix_missing_transactions);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.check_transactions).performClick();
        phone.pass(200);
        // An empty code only sets the field's error, and the request count stays the same.
        assertEquals("Transaction Code is empty", ((TextInputLayout) dialog.findViewById(R.id.transaction_code_til)).getError().toString());
        assertEquals(sent, count("POST /api/v2/wallet/fix-transaction"));
    }

    @Test
    public void depositByMpesaPromptAndByDialling() throws Exception {
        Phone phone = signedInWallet("714000003");
        deposit(phone);
        assertTrue(prompt().contains("M-pesa prompt of 20 KES"));

        // With CALL_PHONE granted, the dial button can start an ACTION_CALL intent.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        phone.tap(R.id.dial_button);
        Intent call = null;
        // Up to 100 rounds take the next started intent. Any intent that is not the call is built
        // and set up as an activity, so a screen it opens can still go on to start the call.
        for (int i = 0; i < 100 && call == null; i++) {
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && Intent.ACTION_CALL.equals(next.getAction())) call = next;
            else if (next != null) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            phone.pass(50);
        }
        // The # of the dial code is encoded as %23 in the tel URI.
        assertEquals("tel:*334%23", call.getData().toString());

        toWallet(phone, "100");
        // The 20 KES of Coins shows as 20,000, i.e. 1,000 Coins per KES.
        assertEquals("20,000", text(phone, R.id.currency_amount_secondary));
        String today = new SimpleDateFormat("dd MMMM").format(new Date());   // the day header over both
        waitFor(phone, () -> phone.texts().containsAll(List.of(today, "Purchase Kash", "Purchase Coins", "Invite and earn")));
    }

    @Test
    public void theSelectedAmountStaysSelectedWhenTappedAgain() throws Exception {
        Phone phone = signedInWallet("714000009");
        phone.tap(R.id.deposit);
        assertTrue(phone.follow(3000));
        phone.tap(3);   // the 100 chip of the Kash amounts, twice
        phone.tap(3);
        // A second tap on the checked chip leaves it checked, and the stake stays 100.
        assertTrue(((Chip) phone.screen.findViewById(3)).isChecked());
        assertEquals("100", text(phone, R.id.game_stake_text));
    }

    @Test
    public void withdrawKashRedeemCoinsAndAnAmountOverTheBalance() throws Exception {
        Phone phone = signedInWallet("714000004");
        deposit(phone);
        toWallet(phone, "100");
        // Only requests after this index are checked at the end, so earlier tests' withdrawals
        // don't count.
        int before = StandInApplication.server.requests().size();
        phone.tap(R.id.withdraw);
        assertTrue(phone.follow(3000));
        assertEquals(WithdrawActivity.class, phone.screen.getClass());
        phone.tap(R.id.layout_withdraw_cash_button);   // the preset 100
        // Withdrawing the preset 100 takes Kash from 100 to 0.
        waitFor(phone, () -> text(phone, R.id.currency_amount_primary).equals("0"));
        phone.tap(R.id.layout_redeem_coins_button);    // the first option, 1,000 Coins for 1 Kash
        // Redeeming 1,000 Coins takes Coins from 20,000 to 19,000 and Kash from 0 to 1.
        waitFor(phone, () -> text(phone, R.id.currency_amount_secondary).equals("19,000"));
        assertEquals("1", text(phone, R.id.currency_amount_primary));

        phone.tap(R.id.layout_redeem_referral_coins_button);
        // The referral-points redeem is refused by a toast on the screen, with no request, as the
        // list below shows.
        assertEquals("you have insufficient funds to redeem 100,000 Points", toast());
        phone.type(R.id.layout_withdraw_kash_amount_edit_text, "500");
        phone.tap(R.id.layout_withdraw_cash_button);
        // 500 is more than the 1 Kash left, yet it is still sent, and the refusal comes back as a
        // toast.
        waitFor(phone, () -> toast().equals("Insufficient Kash balance"));
        assertEquals("1", text(phone, R.id.currency_amount_primary));
        // The list is withdraw, redeem, withdraw: the refused 500 withdrawal was sent to the
        // server, but the referral redeem was not.
        assertEquals(List.of("POST /api/v1/withdraw", "POST /api/v1/redeem", "POST /api/v1/withdraw"),
                StandInApplication.server.requests().subList(before, StandInApplication.server.requests().size()).stream()
                        .filter(r -> r.contains("withdraw") || r.contains("redeem")).toList());
    }

    @Test
    public void redeemKashWithOnlyKashInTheWallet() throws Exception {
        Phone phone = signedInWallet("714000010");
        phone.tap(R.id.deposit);
        assertTrue(phone.follow(3000));
        phone.tap(3);   // the 100 chip of the Kash amounts; no Coins bought
        phone.tap(R.id.kash_button);
        waitFor(phone, () -> prompt().contains("100 KES"));
        toWallet(phone, "100");
        assertEquals("0", text(phone, R.id.currency_amount_secondary));
        phone.tap(R.id.withdraw);
        assertTrue(phone.follow(3000));
        int sent = count("POST /api/v1/redeem");
        phone.tap(R.id.layout_redeem_cash_button);     // the first option, 1 Kash for 1,000 Coins
        // 1 Kash is swapped for 1,000 Coins: Kash goes 100 to 99 and Coins 0 to 1,000.
        waitFor(phone, () -> text(phone, R.id.currency_amount_secondary).equals("1,000"));
        assertEquals("99", text(phone, R.id.currency_amount_primary));
        assertEquals(sent + 1, count("POST /api/v1/redeem"));
    }

    @Test
    public void redeemTheCoinsAmountPickedAmongTheTypedSuggestions() throws Exception {
        Phone phone = signedInWallet("714000011");
        deposit(phone);
        toWallet(phone, "100");
        phone.tap(R.id.withdraw);
        assertTrue(phone.follow(3000));
        ((ShadowViewRootImpl) Shadow.extract(phone.screen.getWindow().getDecorView().getParent())).callWindowFocusChanged(true);
        AutoCompleteTextView amount = phone.screen.findViewById(R.id.layout_redeem_coins_amount_edit_text);
        amount.requestFocus();
        phone.type(R.id.layout_redeem_coins_amount_edit_text, "5");   // leaves 5,000 and 50,000
        waitFor(phone, amount::isPopupShowing);
        ListView suggestions = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        assertEquals("5,000 Coins for 5 Kash", suggestions.getItemAtPosition(0).toString());
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        phone.tap(R.id.layout_redeem_coins_button);
        // Picking 5,000 Coins for 5 Kash takes Coins from 20,000 to 15,000 and Kash from 100 to
        // 105.
        waitFor(phone, () -> text(phone, R.id.currency_amount_secondary).equals("15,000"));
        assertEquals("105", text(phone, R.id.currency_amount_primary));
    }

    @Test
    public void aWithdrawalOutsideTheLimitsIsNotSent() throws Exception {
        Phone phone = signedInWallet("714000005");
        phone.tap(R.id.withdraw);
        assertTrue(phone.follow(3000));
        int sent = count("POST /api/v1/withdraw");
        phone.type(R.id.layout_withdraw_kash_amount_edit_text, "99");
        phone.tap(R.id.layout_withdraw_cash_button);
        // 99 is below the 100 minimum, so the field's error explains the range and nothing is
        // sent.
        assertEquals("value should be between 100 and 100,000",
                ((TextInputLayout) phone.screen.findViewById(R.id.layout_withdraw_kash_input_layout)).getError().toString());
        assertEquals(sent, count("POST /api/v1/withdraw"));
    }

    @Test
    public void swapCoinsForKash() throws Exception {
        Phone phone = signedInWallet("714000006");
        deposit(phone);
        toWallet(phone, "100");
        phone.tap(R.id.swap);
        assertTrue(phone.follow(3000));
        assertEquals(SwapActivity.class, phone.screen.getClass());
        assertTrue(phone.texts().containsAll(List.of("Swap Coins to Kash", "Rate: 1,000 Coins = 1 Kash", "1,000 Coins → 1 Kash")));
        phone.tap(R.id.btn_swap);
        // One swap turns 1,000 Coins into 1 Kash: Coins go 20,000 to 19,000 and Kash 100 to 101.
        waitFor(phone, () -> text(phone, R.id.currency_amount_secondary).equals("19,000"));
        assertEquals("101", text(phone, R.id.currency_amount_primary));
    }

    @Test
    public void aSwapOverTheBalanceIsRefusedByTheServer() throws Exception {
        Phone phone = signedInWallet("714000007");
        phone.tap(R.id.swap);
        assertTrue(phone.follow(3000));
        int sent = count("POST /api/v1/swap");
        phone.tap(R.id.btn_swap);
        // With an empty wallet the swap is still sent; only the server refuses it.
        waitFor(phone, () -> count("POST /api/v1/swap") == sent + 1);
        // Leaves time for the refusal to arrive, so a balance change after it would be caught;
        // Coins must stay 0.
        phone.pass(300);
        assertEquals("0", text(phone, R.id.currency_amount_secondary));
    }

    @Test
    public void depositNudgeAndFirstDepositPromo() throws Exception {
        Phone phone = signedInWallet("714000008");
        phone.tap(R.id.banner_CTA);   // the wallet's "Deposit bonus" banner
        assertTrue(phone.follow(3000));
        assertEquals(DepositNudgeActivity.class, phone.screen.getClass());
        assertTrue(phone.texts().contains("Deposit & Get a Bonus"));

        phone.screen = home;
        phone.tap(R.id.button8);      // the home screen's (hidden) debug row: Deposit Promo
        assertTrue(phone.follow(3000));
        assertEquals(DepositPromoActivity.class, phone.screen.getClass());
        assertTrue(phone.texts().containsAll(List.of("Your first deposit", "Deposit now and get 100 bonus Coins", "Withdraw to M-Pesa", "Deposit")));
        phone.tap(R.id.cta_button);
        assertTrue(phone.follow(3000));
        // The promo's call to action leads on to the deposit screen.
        assertEquals(DepositActivity.class, phone.screen.getClass());
    }
}
